/*
 * Writes the current results as one XML document, grouped by problem code rather than by page. It
 * goes through every code in TAWDatos.descripciones, in the order TAWDatos.comparatorCodigos
 * gives. For each code it lists the analysed pages that have a problem table for that code's
 * priority, with line numbers and occurrence counts. Page data comes from the frame's table model.
 * run only calls exportarXML, so a direct call does the same work on the caller's thread.
 */
package taw;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

class ExportarXML extends Thread
{
    TAWInternalTableModel datos;

    TAWInternalTable tabla;

    TAWInternalFrame frame;

    File fichero;

    File directorioInforme;

    ExportarXML(File fichero, TAWInternalFrame frame)
    {
        this.datos = frame.tabla.getModelo();
        this.fichero = fichero;
        this.frame = frame;
        this.tabla = frame.tabla;
    }

    public void run()
    {
        exportarXML();
    }

    public void exportarXML()
    {
        // A name without the suffix gets it appended, so informe becomes informe.xml. The check is
        // case-sensitive, so informe.XML becomes informe.XML.xml.
        if (!(fichero.getName().endsWith(".xml")))
        {
            fichero = new File(fichero.getParentFile(), fichero.getName() + ".xml");
        }
        PrintWriter pw;
        try
        {
            // Written in the encoding that the XML declaration names.
            pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fichero), StandardCharsets.ISO_8859_1));
        }
        catch (FileNotFoundException fnfe)
        {
            // If the file cannot be opened, its error message replaces the status text and the
            // frame goes back to PARADO.
            frame.setEstado(TAWInternalFrame.PARADO);
            frame.clearStatusBar();
            frame.setStatusString(fnfe.getMessage());
            return;
        }
        frame.setStatusString(TAWMain.rb.getString("Status.Exportando"));
        pw.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>");
        String path = System.getProperty("user.dir");
        // The DTD is referenced by an absolute path under the working directory, and names the root
        // element informe.
        pw.println("<!DOCTYPE informe SYSTEM \"" + path + TAWDatos.dir + "config" + TAWDatos.dir + "export.dtd\">");
        // The root element carries the export time, formatted with TAWDatos.dateFormat, plus the
        // program name and version from the UI bundle.
        pw.println("<informe fecha=\"" + TAWDatos.dateFormat.format(new Date()) + "\" programa=\"" + TAWMain.rb.getString("Aplicacion.Nombre") + "\" version=\"" + TAWMain.rb.getString("Aplicacion.Version") + "\">");
        // The keys are copied into a Vector so they can be sorted without touching the shared
        // table.
        Vector codigos = new Vector(TAWDatos.descripciones.keySet());
        if (codigos == null)
        {
            return;
        }
        Collections.sort(codigos, TAWDatos.comparatorCodigos);
        String ultimaClave = "";
        for (int i = 0;i < codigos.size();i++)
        {
            // Progress is counted per code, not per page: with 40 codes, finishing the 10th shows
            // 25%.
            notificarProgreso(i + 1, codigos.size());
            String codigo = codigos.elementAt(i).toString();
            Descripcion descripcion = (Descripcion) TAWDatos.descripciones.get(codigo);
            // The code and the description are escaped for use in attributes; the priority is
            // written as it is.
            pw.println("<problema codigo=\"" + Informe.escaparHtml(codigo) + "\" prioridad=\"" + descripcion.getPrioridad() + "\" descripcion=\"" + Informe.escaparHtml(descripcion.getDescripcion()) + "\">");
            TAWInternalTableModel modeloTabla = (TAWInternalTableModel) tabla.getModel();
            for (int j = 0;j < modeloTabla.getRowCount();j++)
            {
                // Each page's problems are a table keyed by priority, whose values map a code to a
                // Vector of Problema. A page without this priority is left out of the code's
                // element entirely.
                Hashtable problemasPagina = (Hashtable) modeloTabla.getInfoSite(j).getProblemas().get(descripcion.getPrioridad());
                if (problemasPagina == null)
                {
                    continue;
                }
                Vector problemasCodigo = (Vector) problemasPagina.get(codigo);
                // A page that has the priority but not this code is still listed, with a zero
                // count.
                if ((problemasCodigo == null) || (problemasCodigo.size() <= 0))
                {
                    pw.println("<pagina url=\"" + Informe.escaparHtml(modeloTabla.getInfoSite(j).url) + "\" numero=\"" + 0 + "\">");
                }
                else
                {
                    pw.println("<pagina url=\"" + Informe.escaparHtml(modeloTabla.getInfoSite(j).url) + "\" problemas=\"" + problemasCodigo.size() + "\">");
                    // Agrupa los problemas consecutivos iguales en una sola linea con sus ocurrencias
                    Problema problemaPrev = (Problema) problemasCodigo.elementAt(0);
                    // Starts at zero because the loop begins at index 0 and counts the first
                    // element as equal to itself.
                    int numero = 0;
                    for (int k = 0;k < problemasCodigo.size();k++)
                    {
                        Problema problemaActual = (Problema) problemasCodigo.elementAt(k);
                        // Grouping relies on Problema.equals and on equal problems sitting next to
                        // each other: problems A, A, B produce A's line with 2 occurrences, then
                        // B's line with 1.
                        if (problemaActual.equals(problemaPrev))
                        {
                            numero++;
                        }
                        else
                        {
                            pw.println("<linea numero=\"" + TAWDatos.decimalFormat.format(problemaPrev.getNumeroLinea()) + "\" ocurrencias=\"" + numero + "\"/>");
                            problemaPrev = problemaActual;
                            numero = 1;
                        }
                    }
                    // Writes the last run, which the loop itself never prints.
                    pw.println("<linea numero=\"" + TAWDatos.decimalFormat.format(problemaPrev.getNumeroLinea()) + "\" ocurrencias=\"" + numero + "\"/>");
                }
                pw.println("</pagina>");
            }
            pw.println("</problema>");
        }
        pw.println("</informe>");
        pw.flush();
        pw.close();
        // The frame returns to PARADO only after the whole document has been written and closed.
        frame.setEstado(TAWInternalFrame.PARADO);
        frame.clearStatusBar();
        frame.setStatusString(TAWMain.rb.getString("Status.Exportado"));
        borrarStatusBar();
    }

    /**
     * Blocks until the event thread has set the bar, and truncates the percentage to an int.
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
     * Shows the final status for two seconds, then clears it, unless the thread is interrupted.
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
