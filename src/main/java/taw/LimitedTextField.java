/*
 * Text field over a LimitedDocument that selects all its text on focus and puts back the vacio
 * text when left empty.
 */
package taw;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

class LimitedTextField extends JTextField implements FocusListener
{
	String vacio;
    public LimitedTextField(String valor, String vacio, int columnas, int maxChars) 
	{ 
		super(new LimitedDocument(maxChars), valor, columnas);
		this.vacio=vacio;
		addFocusListener(this);
	}
	public void focusGained(FocusEvent e)
	{
		setSelectionStart(0);
		setSelectionEnd(getText().length());
	}
	public void focusLost(FocusEvent e)
	{
		// setText passes through the document's filter, so vacio must be digits within maxChars or
		// the field stays empty.
		if(getText().length()==0)
			setText(vacio);
	}
}
