/*
 * Document model that accepts an insertion only if it parses as an int and keeps the total length
 * within maxChars, beeping otherwise.
 */
package taw;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class LimitedDocument extends PlainDocument 
{
    int maxChars;    

	public LimitedDocument(int maxChars) 
	{ 
		this.maxChars = maxChars; 
	}

	public void insertString(int offs, String str, AttributeSet attr) throws BadLocationException 
	{
		try
		{
			// Parsing only validates: a lone "-" or an over-long digit run fails and beeps.
			Integer.parseInt(str);
			if((getLength() + str.length()) <= maxChars)
			{	super.insertString(offs, str, attr); }
			else
			{	Toolkit.getDefaultToolkit().beep();	}
		}
		catch(NumberFormatException e)
		{	Toolkit.getDefaultToolkit().beep();		}
	}
}
