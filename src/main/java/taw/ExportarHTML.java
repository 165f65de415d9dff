/*
 * Exports the current results table as a small static website, working on its own thread. It
 * writes a summary page, then an index table with one row per analysed page, then a copy of each
 * page's source and its report. Rows come from the frame's table model. index.html goes into the
 * chosen directory, and everything else goes into an informes subfolder that the constructor
 * creates. Status text and a progress bar on the frame show how far the export has got. Progress
 * updates are handed to the Swing event thread.
 */
package taw;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.SwingUtilities;

class ExportarHTML extends Thread
{
    TAWInternalTableModel datos;

    TAWInternalTable tabla;

    TAWInternalFrame frame;

    File directorio;

    File directorioInforme;

    ExportarHTML(File directorio, TAWInternalFrame frame)
    {
        this.datos = frame.tabla.getModelo();
        this.directorio = directorio;
        this.directorioInforme = new File(directorio, "informes");
        // The result of mkdir is ignored, so an existing informes folder is simply reused.
        directorioInforme.mkdir();
        this.frame = frame;
        this.tabla = frame.tabla;
    }

    public void run()
    {
        // Every return path sets PARADO, the same as a finished export.
        frame.setEstado(TAWInternalFrame.EXPORTANDO);
        // The row count is read once and used for both passes, so the index links and the
        // generated files share the indices 0 to n-1.
        int numeroEstados = datos.getRowCount();
        try
        {
            // The summary is built as a file and then moved into informes as resumen.html, replacing
            // an earlier one.
            Files.move(Resumen.crearResumen(tabla, false).toPath(), new File(directorioInforme, "resumen.html").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException ioe)
        {
            frame.setEstado(TAWInternalFrame.PARADO);
            return;
        }

        PrintWriter indice;
        try
        {
            // PrintWriter does not throw on write errors, so only opening the file can abort the
            // export at this stage.
            indice = new PrintWriter(new FileOutputStream(new File(directorio, "index.html")), true);
        }
        catch (FileNotFoundException fnfe)
        {
            fnfe.printStackTrace();
            frame.setEstado(TAWInternalFrame.PARADO);
            return;
        }
        // All visible text comes from the TAWMain.inf resource bundle; only the markup is fixed
        // here.
        indice.print("<HTML lang=\"es\"><BODY>");
        indice.println("<H1>" + TAWMain.inf.getString("ExportarHTML.Resumen") + "</H1><BR>");
        indice.print("<A href=\"informes\\resumen.html\">");
        indice.print(TAWMain.inf.getString("ExportarHTML.Resumen.Enlace"));
        indice.print("</A>");

        indice.println("<H1>" + TAWMain.inf.getString("ExportarHTML.Informe") + "</H1><BR>");
        indice.print("<TABLE summary=\"");
        indice.print(TAWMain.inf.getString("ExportarHTML.Table.Summary"));
        indice.print("\" border=\"1\"><TH>");
        indice.print(TAWMain.inf.getString("ExportarHTML.TH.Accesible"));
        indice.print("</TH><TH>");
        indice.print(TAWMain.inf.getString("ExportarHTML.TH.Tipo1"));
        indice.print("</TH><TH>");
        indice.print(TAWMain.inf.getString("ExportarHTML.TH.Tipo2"));
        indice.print("</TH><TH>");
        indice.print(TAWMain.inf.getString("ExportarHTML.TH.Tipo3"));
        indice.print("</TH><TH>");
        indice.print(TAWMain.inf.getString("ExportarHTML.TH.Url"));
        indice.print("</TH><TH>");
        indice.print(TAWMain.inf.getString("ExportarHTML.TH.Informe"));
        indice.println("</TH>");
        // Model columns 1, 2, 3 and 4 go under the Tipo1, Tipo2, Tipo3 and Url headers. Column 0
        // is replaced by the localized valid or invalid text.
        for (int i = 0;i < numeroEstados;i++)
        {
            indice.println("<TR>");
            String accesible;
            if (datos.esAccesible(i))
            {
                accesible = TAWMain.inf.getString("ExportarHTML.Valida");
            }
            else
            {
                accesible = TAWMain.inf.getString("ExportarHTML.Invalida");
            }
            indice.print("<TD align=\"center\">");
            indice.print(accesible);
            indice.print("</TD>");
            indice.print("<TD align=\"center\">");
            indice.print(datos.getValueAt(i, 1));
            indice.print("</TD>");
            indice.print("<TD align=\"center\">");
            indice.print(datos.getValueAt(i, 2));
            indice.print("</TD>");
            indice.print("<TD align=\"center\">");
            indice.print(datos.getValueAt(i, 3));
            indice.print("</TD>");
            // Each link uses the row index as its file-name prefix, for example row 3 links to
            // 3url.html and 3inf.html, the names the second loop writes.
            indice.print("<TD><A href=\"informes\\" + i + "url.html\">");
            indice.print(datos.getValueAt(i, 4));
            indice.print("</A></TD>");

            indice.print("<TD><A href=\"informes\\" + i + "inf.html\">");
            indice.print(TAWMain.inf.getString("ExportarHTML.Informe.Enlace"));
            indice.print("</A></TD>");

            indice.println();
            indice.println("</TR>");
        }
        // The index is closed before the slower per-page pass, so it is complete even if later
        // copies fail.
        indice.println("</TABLE></BODY></HTML>");
        indice.flush();
        indice.close();
        // The second pass copies each row's page source and writes its report; a failed copy or
        // report is printed and the export goes on.
        for (int i = 0;i < numeroEstados;i++)
        {
            frame.setStatusString(TAWMain.rb.getString("Status.Exportando") + " " + datos.getInfoSite(i).getUrl());
            // Progress counts finished rows, for example the 2nd of 4 rows shows 50%.
            notificarProgreso(i + 1, numeroEstados);
            File informeHTML = new File(directorioInforme, i + "url.html");
            try
            {
                // An existing file is overwritten by this copy, and createNewFile then returns
                // false. A missing file is created and then filled. Either way the source is
                // copied once.
                if (informeHTML.exists())
                {
                    copiarFichero(datos.getInfoSite(i).getSource(), informeHTML);
                }
                if (informeHTML.createNewFile())
                {
                    copiarFichero(datos.getInfoSite(i).getSource(), informeHTML);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                // The report goes to the row's inf.html file and is built by
                // Informe.imprimirInforme from the row's InfoSite.
                Informe.imprimirInforme(new File(directorioInforme, i + "inf.html"), datos.getInfoSite(i));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        frame.setEstado(TAWInternalFrame.PARADO);
        frame.clearStatusBar();
        frame.setStatusString(TAWMain.rb.getString("Status.Exportado"));
        // This runs on the export thread, so the two-second pause does not block the GUI.
        borrarStatusBar();
    }

    /**
     * Copies in 4 KB chunks. Errors are printed and not rethrown, so run carries on with the next
     * row.
     */
    void copiarFichero(File origen, File destino)
    {
        FileInputStream in = null;
        FileOutputStream out = null;
        try
        {
            in = new FileInputStream(origen);
            out = new FileOutputStream(destino);
            byte[] buf = new byte[4096];
            int bytesRead = 0;
            while ((bytesRead = in.read(buf)) != -1)
            {
                out.write(buf, 0, bytesRead);
            }
            // Closing again in finally has no further effect, because closing a file stream twice
            // does nothing the second time.
            in.close();
            out.close();
        }
        catch (FileNotFoundException fnfe)
        {
            fnfe.printStackTrace();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            }
            catch (IOException ioe)
            {
            }
        }
    }

    /**
     * Waits for the event thread to update the bar, so updates arrive in order. The percentage is
     * truncated, for example 1 of 3 gives 33.
     */
    protected void notificarProgreso(final double actual, final double total)
    {
        try
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    frame.setProgreso((int)((actual / total) * 100));
                }
            });
        }
        catch (InterruptedException ie)
        {}
        catch (InvocationTargetException ite)
        {}
    }

    /**
     * Keeps the final status visible for two seconds before clearing it; an interrupt skips the
     * clearing.
     */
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
