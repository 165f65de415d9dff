/*
 * Holds the program settings in static fields that the rest of the program reads, loads them from
 * a binary file, copies them into and out of the preferences dialog, and pushes the browser
 * identification and proxy into JVM system properties. cargarConfiguracion must run first, because
 * it sets fichero, the path guardarConfiguracion writes to. The file is a fixed sequence of
 * DataOutputStream primitives with no header, so reading and writing must keep the same field
 * order. Adding a field means changing both methods, and files written in the old layout will then
 * fail to read.
 */
package taw;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

class Configuracion
{
    static String fichero;

    static boolean enableProxy = false;

    static String proxyHost = "";

    static String proxyPort = "";

    /**
     * Index shared by etiquetasIdentificacion and httpIdentificacion; aplicarConfiguracion indexes
     * the array with it directly, so it must stay within 0 to 2.
     */
    static int identificacion = 0;

    static int idioma = 0;

    static boolean enableJavascript = false;

    /**
     * Report detail level, compared against Informe.LINEA, REDUCIDO and COMPLETO when shown in the
     * dialog.
     */
    static int detalle = 0;

    static boolean altDescripcion = false;

    private static String etiquetaTAW =  "TAW";
    private static String etiquetaIExplorer = "Internet Explorer 5.0";
    private static String etiquetaNetscape = "Netscape 4.7";

    private static String httpIdTAW = "TAWEXE/1.2 [ES] WIN NT";
    private static String httpIdIExplorer = "Mozilla/4.0 (compatible; MSIE 5.0; Windows 98)";
    private static String httpIdNetscape = "Mozilla/4.7 [ES] (WinNT; I)";

    /**
     * Parallel to httpIdentificacion: label i belongs to agent string i, so both arrays must keep
     * the same order and length.
     */
    static String[] etiquetasIdentificacion = {
        etiquetaTAW,
        etiquetaIExplorer,
        etiquetaNetscape
    };

    static String[] httpIdentificacion = {
        httpIdTAW,
        httpIdIExplorer,
        httpIdNetscape
    };

    static void cargarConfiguracion()
    {
        DataInputStream dis = null;
        try
        {
            // config.cfg lives in the config folder under the working directory.
            fichero = TAWDatos.path + TAWDatos.dir + "config" + TAWDatos.dir + "config.cfg";
            dis = new DataInputStream(new FileInputStream(fichero));
            // Fields are read in exactly the order guardarConfiguracion writes them. If a read
            // fails partway, the fields read so far keep their new values and the rest keep their
            // previous ones.
            enableProxy = dis.readBoolean();
            proxyHost = dis.readUTF();
            proxyPort = dis.readUTF();
            identificacion = dis.readInt();
            idioma = dis.readInt();
            enableJavascript = dis.readBoolean();
            detalle = dis.readInt();
            altDescripcion = dis.readBoolean();
            dis.close();
        }
        catch (FileNotFoundException fnfe)
        {
            // A missing file is only printed, and every field keeps its current value, which on
            // first load is the default above.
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
                if (dis != null)
                    dis.close();
            }
            catch (IOException ioe) {}
        }
    }

    static void mostrarConfiguracion(Preferencias preferencias)
    {
        preferencias.proxyHost.setText(proxyHost);
        preferencias.proxyPort.setText(proxyPort);
        preferencias.enableProxy.setSelected(enableProxy);
        preferencias.identificacion.setSelectedIndex(identificacion);
        preferencias.idioma.setSelectedIndex(idioma);
        preferencias.enableJavascript.setSelected(enableJavascript);
        // A detalle matching none of the three cases leaves every report button as it was.
        switch(detalle)
        {
            case Informe.LINEA: preferencias.informeLinea.setSelected(true); break;
            case Informe.REDUCIDO: preferencias.informeReducido.setSelected(true); break;
            case Informe.COMPLETO: preferencias.informeCompleto.setSelected(true); break;
        }
        preferencias.altDescripcion.setSelected(altDescripcion);
    }

    static void guardarConfiguracion(Preferencias preferencias)
    {
        DataOutputStream dos = null;
        try
        {
            // Each field is taken from the dialog and written at once, in the order
            // cargarConfiguracion reads them.
            dos = new DataOutputStream(new FileOutputStream(fichero));
            enableProxy = preferencias.enableProxy.isSelected();
            dos.writeBoolean(enableProxy);
            proxyHost = preferencias.proxyHost.getText();
            dos.writeUTF(proxyHost);
            proxyPort = preferencias.proxyPort.getText();
            dos.writeUTF(proxyPort);
            identificacion = preferencias.identificacion.getSelectedIndex();
            dos.writeInt(identificacion);
            idioma = preferencias.idioma.getSelectedIndex();
            dos.writeInt(idioma);
            enableJavascript = preferencias.enableJavascript.isSelected();
            dos.writeBoolean(enableJavascript);
            // The selected report button's action command carries the detail level as digits, for
            // example "2" stores 2. A non-numeric command throws NumberFormatException, which is
            // not caught here.
            detalle = Integer.parseInt(preferencias.grupoInforme.getSelection().getActionCommand());
            dos.writeInt(detalle);
            altDescripcion = preferencias.altDescripcion.isSelected();
            dos.writeBoolean(altDescripcion);
            dos.close();
        }
        catch (FileNotFoundException fnfe)
        {
            // Both failure paths return before aplicarConfiguracion, so the system properties keep
            // their previous values.
            JOptionPane.showMessageDialog(preferencias, fnfe.getMessage(), TAWMain.rb.getString("Error.Error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        catch (IOException ioe)
        {
            JOptionPane.showMessageDialog(preferencias, ioe.getMessage(), TAWMain.rb.getString("Error.Error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        finally
        {
            try
            {
                if (dos != null)
                    dos.close();
            }
            catch (IOException ioe) {}
        }
        // Only reached after a successful write, so the new settings apply to HTTP connections
        // opened from now on.
        aplicarConfiguracion();
    }

    /**
     * Pone en vigor la identificación y el proxy guardados; el arranque la llama tras
     * cargarConfiguracion.
     */
    static void aplicarConfiguracion()
    {
        // The stored index picks the User-Agent string that the JDK HTTP client sends.
        System.setProperty("http.agent", httpIdentificacion[identificacion]);

        // Proxy properties are set when enabled and cleared when disabled.
        if (enableProxy)
        {
            System.setProperty("http.proxyHost", proxyHost);
            System.setProperty("http.proxyPort", proxyPort);
        }
        else
        {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
