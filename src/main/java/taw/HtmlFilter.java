package taw;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro del selector de páginas locales: ficheros .html y .htm, y directorios.
 */
class HtmlFilter extends FileFilter
{
	public boolean accept(File f)
	{
		String nombre = f.getName().toLowerCase();
		return f.isDirectory() || nombre.endsWith(".html") || nombre.endsWith(".htm");
	}

	public String getDescription()
	{
		return TAWMain.rb.getString("Filtro.HTML");
	}
}
