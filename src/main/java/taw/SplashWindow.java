/*
 * Shows an undecorated window with one bordered image label, centred on the screen and made
 * visible as soon as it is constructed.
 */
package taw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Clase SplashWindow: Ventana de presentación centrada en la pantalla
 *
 */

class SplashWindow extends JWindow
{
	public SplashWindow(String imgfile)
	{

		Toolkit tool = Toolkit.getDefaultToolkit();
		Dimension sSize = tool.getScreenSize();

		JComponent l = new JLabel(new ImageIcon(imgfile));
		l.setBorder(TAWDatos.lineBorder);

		getContentPane().add(l, BorderLayout.CENTER);

		pack();

		Dimension lSize = l.getPreferredSize();
		// The position uses the label's preferred size after pack; a 1920x1080 screen and a
		// 400x300 image place the window at (760, 390).
		setLocation(sSize.width / 2 - lSize.width / 2, sSize.height / 2 - lSize.height / 2);

		setVisible(true);
	}
}
