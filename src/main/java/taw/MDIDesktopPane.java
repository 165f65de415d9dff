package taw;

import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Escritorio de la ventana principal que contiene los analizadores y las revisiones manuales,
 * y los coloca en cascada o en mosaico (menú Ventana).
 */
public class MDIDesktopPane extends JDesktopPane
{
	// Desplazamiento entre ventanas consecutivas de la cascada y entre analizadores nuevos
	static final int DESPLAZAMIENTO = 25;

	/**
	 * Coloca las ventanas no minimizadas en cascada desde la esquina superior izquierda, todas
	 * del mismo tamaño, y deja delante la última.
	 */
	public void cascadeFrames()
	{
		JInternalFrame[] ventanas = ventanasVisibles();
		Dimension d = getSize();
		int ancho = Math.max(d.width - DESPLAZAMIENTO * (ventanas.length - 1), 0);
		int alto = Math.max(d.height - DESPLAZAMIENTO * (ventanas.length - 1), 0);
		for (int i = ventanas.length - 1, x = 0; i >= 0; i--, x += DESPLAZAMIENTO)
		{
			ventanas[i].setBounds(x, x, ancho, alto);
			ventanas[i].moveToFront();
		}
	}

	/**
	 * Reparte el escritorio entre las ventanas no minimizadas en una rejilla de filas y columnas.
	 */
	public void tileFrames()
	{
		JInternalFrame[] ventanas = ventanasVisibles();
		if (ventanas.length == 0)
			return;
		int columnas = (int)Math.ceil(Math.sqrt(ventanas.length));
		int filas = (ventanas.length + columnas - 1) / columnas;
		int ancho = getWidth() / columnas;
		int alto = getHeight() / filas;
		for (int i = 0; i < ventanas.length; i++)
			ventanas[i].setBounds((i % columnas) * ancho, (i / columnas) * alto, ancho, alto);
	}

	private JInternalFrame[] ventanasVisibles()
	{
		JInternalFrame[] todas = getAllFrames();
		int n = 0;
		for (int i = 0; i < todas.length; i++)
			if (todas[i].isVisible() && !todas[i].isIcon())
				todas[n++] = todas[i];
		JInternalFrame[] visibles = new JInternalFrame[n];
		System.arraycopy(todas, 0, visibles, 0, n);
		return visibles;
	}
}
