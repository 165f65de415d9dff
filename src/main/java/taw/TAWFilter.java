package taw;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro del selector de proyectos: ficheros .taw y directorios.
 */
class TAWFilter extends FileFilter
{
	public boolean accept(File f)
	{
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".taw");
	}

	public String getDescription()
	{
		return TAWMain.rb.getString("Filtro.TAW");
	}
}
