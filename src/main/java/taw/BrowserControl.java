package taw;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

/**
 * Abre en el navegador del usuario los informes, el resumen y las páginas de ayuda.
 */
class BrowserControl
{
	/**
	 * @param fichero ruta del fichero HTML que se muestra
	 */
	public static void displayURL(String fichero)
	{
		try
		{
			// Sin soporte de java.awt.Desktop se recurre al navegador que elige xdg-open
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new File(fichero).toURI());
			else
				Runtime.getRuntime().exec(new String[] {"xdg-open", fichero});
		}
		catch (IOException e)
		{
			System.err.println("No se ha podido abrir el navegador: " + e);
		}
	}

	private BrowserControl(){}
}
