/*
 * Saves a project as a zip archive. The first entry holds the table model's datos, written with
 * Java serialization. One entry follows per row, holding that page's source file under the file's
 * own name. During the save the frame is in the EXTERNO state and its progress bar advances per
 * page. At the end the table selection is cleared and the frame returns to PARADO.
 */
package taw;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class GuardarProyecto extends Thread
{
    TAWInternalFrame frame;

    File zip;

    GuardarProyecto(TAWInternalFrame frame, File zip)
    {
        this.frame = frame;
        this.zip = zip;
    }

    public void run()
    {
        guardarProyecto(zip);
    }

    /**
     * Runs the save on the calling thread instead of starting a new one.
     */
    void guardarProyecto()
    {
        guardarProyecto(zip);
    }

    void guardarProyecto(File file)
    {
        frame.setEstado(TAWInternalFrame.EXTERNO);
        frame.setStatusString(TAWMain.rb.getString("Status.Guardando"));
        frame.setProgreso(0);
        ZipOutputStream out = null;
        FileInputStream inputStream = null;
        try
        {
            file.createNewFile();
            FileOutputStream destino = new FileOutputStream(file);
            out = new ZipOutputStream(destino);
            ZipEntry entry = new ZipEntry("datos.");
            out.putNextEntry(entry);
            // The ObjectOutputStream wraps the zip stream, so closing oos at the end also finishes
            // and closes the archive. Only the zip entries are closed inside the loop.
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(frame.tabla.getModelo().datos);

            // Cada fuente de las paginas se guarda como una entrada mas del zip
            byte[] buf = new byte[8192];
            int bytesRead = 0;
            for (int i = 0;i < frame.tabla.getModelo().datos.size();i++)
            {
                File s = frame.tabla.getModelo().getInfoSite(i).getSource();

                inputStream = new FileInputStream(s);
                // Entries take only the source file's name, so two sources with the same name give
                // a duplicate entry, which ZipOutputStream rejects with a ZipException.
                out.putNextEntry(new ZipEntry(s.getName()));
                bytesRead = 0;
                while ((bytesRead = inputStream.read(buf)) != -1)
                {
                    out.write(buf, 0, bytesRead);
                }
                inputStream.close();
                out.closeEntry();
                // Uses invokeLater, so the saving thread does not wait for the bar to repaint.
                notificarProgreso(i + 1, frame.tabla.getModelo().datos.size());
            }
            oos.close();
        }
        catch (IOException e)
        {
            // Any IOException closes the streams, shows a dialog and returns to PARADO; the partly
            // written file stays on disk.
            try
            {
                if (inputStream != null)
                    inputStream.close();
                if (out != null)
                    out.close();
            }
            catch (IOException ioe)
            {
            }
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            frame.tabla.getSelectionModel().clearSelection();
            frame.setEstado(TAWInternalFrame.PARADO);
            frame.clearStatusBar();
            return;
        }
        frame.tabla.getSelectionModel().clearSelection();
        frame.setEstado(TAWInternalFrame.PARADO);
        frame.clearStatusBar();
        frame.setStatusString(TAWMain.rb.getString("Status.ProyectoGuardado"));
        borrarStatusBar();
    }

    protected void notificarProgreso(final double actual, final double total)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                frame.setProgreso((int)((actual / total) * 100));
            }
        });
    }

    protected void borrarStatusBar()
    {
        try
        {
            Thread.sleep(2000);
            frame.clearStatusBar();
        }
        catch (InterruptedException ie)
        {
        }
    }
}
