/*
 * Opens a saved project archive on a background thread. It reads a serialized Vector of rows from
 * a fixed zip entry, then copies each row's referenced file out of the archive into a temporary
 * .htm in the working directory's "informes" folder. Each row is repointed at that copy, and its
 * report and manual review are cleared. Progress goes to the frame after every file, and any
 * failure leaves the frame stopped with an invalid-project message. Only when every file has been
 * copied are the rows handed to the table model and the project marked loaded and unmodified.
 */
package taw;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

class AbrirProyecto extends Thread
{
  File zip;
  TAWInternalFrame frame;

  public AbrirProyecto(TAWInternalFrame frame, File zip)
  {
    super("Abrir Proyecto");
    this.zip = zip;
    this.frame = frame;
  }

  /**
   * Runs when the thread is started, so the whole load happens off the caller's thread.
   */
  public void run()
  {
    abrirProyecto(zip);
  }

  void abrirProyecto(File file)
  {
    Vector filas;

    // Marks the frame busy before any reading; every exit path below sets it back to PARADO.
    frame.setEstado(TAWInternalFrame.EXTERNO);
    frame.setStatusString(TAWMain.rb.getString("Status.Abriendo"));

    // Leo el fichero del proyecto.
    ZipFile zipFile = null;
    try
    {
      zipFile = new ZipFile(file);
      ZipEntry ze = zipFile.getEntry("datos.");
      // A missing data entry is raised as InvalidClassException so it reaches the same handler as
      // a rejected class.
      if (ze == null)
        throw new InvalidClassException("Fichero no válido");

      // Desserializo, admitiendo sólo las clases de las filas de la tabla.
      InputStream stream = zipFile.getInputStream(ze);
      ObjectInputStream ois = new ObjectInputStream(stream);
      // Only the listed classes may be deserialized; the trailing "!*" rejects every other class,
      // which makes readObject throw InvalidClassException.
      ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
        "java.util.Vector;java.util.Hashtable;java.util.Map$Entry;java.lang.Object;java.io.File;taw.InfoSite;taw.Problema;!*"));
      // If the top object is not a Vector, the cast throws ClassCastException, which is handled
      // with the format errors.
      filas = (Vector)ois.readObject();

      // Cargo ficheros.
      for (int i = 0; i < filas.size(); i++)
      {
        // Each row's file is looked up in the archive by its bare name; a missing entry aborts
        // before the table is touched.
        ze = zipFile.getEntry(((InfoSite)filas.elementAt(i)).getSource().getName());
        if (ze == null)
        {
          frame.setEstado(TAWInternalFrame.PARADO);
          frame.setStatusString(TAWMain.rb.getString("Error.ProyectoInvalido"));
          borrarStatusBar();
          return;
        }
        InputStream is = zipFile.getInputStream(ze);

        // createTempFile throws IOException if the informes folder does not exist, which ends in
        // the generic I/O handler.
        File fSalida = File.createTempFile("taw", ".htm", new File(System.getProperty("user.dir") + "/informes"));
        fSalida.deleteOnExit();
        ((InfoSite)filas.elementAt(i)).setSource(fSalida);
        ((InfoSite)filas.elementAt(i)).setInforme(null);
        ((InfoSite)filas.elementAt(i)).setRevisionManual(null);
        FileOutputStream fos = new FileOutputStream(fSalida);
        byte buf[] = new byte[8192];
        int read = 0;
        // Copies in 8 KB chunks until read returns -1, yielding between chunks.
        while ( (read = is.read(buf)) != -1)
        {
          fos.write(buf, 0, read);
          Thread.yield();
        }
        fos.close();
        is.close();

        // Si ha ido bien, actualiza el progreso.
        notificarProgreso(i + 1, filas.size());
      }
      frame.clearStatusBar();
    }
    // Controla las posibles excepciones.
    catch (InvalidClassException ivc) // El fichero no está en el formato correcto
    {
      frame.setEstado(TAWInternalFrame.PARADO);
      frame.setStatusString(TAWMain.rb.getString("Error.ProyectoInvalido"));
      borrarStatusBar();
      return;
    }
    catch (ZipException zipe) // El fichero zip no es válido
    {
      frame.setEstado(TAWInternalFrame.PARADO);
      frame.setStatusString(TAWMain.rb.getString("Error.ProyectoInvalido"));
      borrarStatusBar();
      return;
    }
    catch (ClassNotFoundException | ClassCastException cnfe) // No puede cargar algunos de los objetos serializados
    {
      frame.setEstado(TAWInternalFrame.PARADO);
      frame.setStatusString(TAWMain.rb.getString("Error.ProyectoInvalido"));
      borrarStatusBar();
      return;
    }
    catch (IOException ie) // Alguna excepción con los archivos
    {
      frame.setEstado(TAWInternalFrame.PARADO);
      frame.setStatusString(TAWMain.rb.getString("Error.ProyectoInvalido"));
      borrarStatusBar();
      return;
    }
    finally
    {
      // Runs on success and on every handled error; a failure while closing the archive is
      // ignored.
      try
      {
        if (zipFile != null)
          zipFile.close();
      }
      catch (IOException ie) {}
    }

    // Carga los datos en la tabla.
    frame.setTitle(file.getName());
    // Reached only if no handler returned, so the table is replaced only after a complete load.
    frame.setProyecto(file);
    frame.setModificado(false);
    TAWInternalTableModel tablemodel = frame.tabla.getModelo();
    // Replaces the model's whole data vector; the next line makes the table redraw with it.
    tablemodel.datos = filas;
    tablemodel.fireTableDataChanged();

    frame.setEstado(TAWInternalFrame.PARADO);
    frame.clearStatusBar();
    frame.setStatusString(TAWMain.rb.getString("Status.ProyectoCargado"));
    borrarStatusBar();
  }

  /**
   * The doubles keep the division from truncating, so 1 of 3 gives 33.3, shown as 33.
   * invokeAndWait blocks this thread until the Swing event thread has applied it.
   */
  protected void notificarProgreso(final double actual, final double total)
  {
    try
    {
      SwingUtilities.invokeAndWait(new Runnable()
        { public void run()
          { frame.setProgreso( (int)( (actual / total) * 100.0)); } });
    }
    catch (InterruptedException ie) {}
    catch (InvocationTargetException ite) {}
  }

  /**
   * Waits two seconds so the last status message can be read, then clears it; an interrupt skips
   * the clear.
   */
  protected void borrarStatusBar()
  {
    try
    {
      Thread.sleep(2000);
      frame.clearStatusBar();
    }
    catch (InterruptedException ie) {}
  }

}
