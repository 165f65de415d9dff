/*
 * Checks that the Preferencias dialog writes config/config.cfg on Aceptar, that its settings take
 * effect at once and that cargarConfiguracion reads them back. The previous file contents and the
 * static Configuracion fields are restored in the finally block, so later tests see the default
 * settings. The proxy settings point at the local Servidor, which records the URLs and user agent
 * it receives.
 */
package taw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static taw.Escritorio.*;

import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * Trabajo 14: las preferencias se guardan en config/config.cfg, rigen tras Aceptar y se cargan
 * en el siguiente arranque.
 */
class PreferenciasTest {
    @Test
    void preferenciasSeGuardanRigenYSeCargan() throws Exception {
        arrancar();
        String base = Servidor.base();
        File cfg = new File(TAWDatos.path, "config/config.cfg");
        // Keeps the earlier bytes, or null when there was no file, so the finally block can either
        // restore the file or delete the one created here.
        byte[] previo = cfg.exists() ? Files.readAllBytes(cfg.toPath()) : null;
        try {
            menu("Opciones", "Preferencias...");
            Dialog d = dialogo("Preferencias");
            Preferencias p = (Preferencias) d;
            enEdt(() -> {
                p.identificacion.setSelectedIndex(1);
                p.enableProxy.setSelected(true);
                p.proxyHost.setText("127.0.0.1");
                p.proxyPort.setText(String.valueOf(Servidor.puerto));
                p.informeCompleto.setSelected(true);
                p.enableJavascript.setSelected(true);
            });
            pulsar(d, "Aceptar");
            esperar(() -> !d.isShowing(), "cierre de Preferencias");
            assertTrue(cfg.exists());

            // En vigor: la identificación y el proxy llegan al servidor, y el informe es completo
            TAWInternalFrame f = nuevoAnalizador();
            // The .invalid domain never resolves, so a successful analysis of it shows that the
            // request went through the proxy set on the local server.
            String lejana = "http://sitio.invalid/dir/index.html";
            analizar(f, lejana, 0, 0);
            assertEquals(lejana, f.tabla.getValueAt(0, 4));
            assertTrue(Servidor.pedidas.contains(lejana), "pedida a través del proxy");
            assertTrue(Servidor.agente.startsWith("Mozilla/4.0 (compatible; MSIE 5.0; Windows 98)"));
            // The full report lists the line text itself, which the default LINEA detail does not.
            assertTrue(InformesTest.informe(f, 0).contains("Linea: 0004 &lt;img src=\"a.gif\"&gt;"));

            // Siguiente arranque
            Configuracion.identificacion = 0;
            Configuracion.enableProxy = false;
            Configuracion.proxyPort = "";
            Configuracion.detalle = 0;
            Configuracion.enableJavascript = false;
            Configuracion.cargarConfiguracion();
            assertEquals(1, Configuracion.identificacion);
            assertTrue(Configuracion.enableProxy);
            assertEquals(String.valueOf(Servidor.puerto), Configuracion.proxyPort);
            assertEquals(Informe.COMPLETO, Configuracion.detalle);
            assertTrue(Configuracion.enableJavascript);

            // Cerrar con el botón de la ventana descarta lo editado
            menu("Opciones", "Preferencias...");
            Dialog d2 = dialogo("Preferencias");
            // p is the dialog found first; it is edited while d2 is showing and read again after
            // d3 opens, and the edit is gone because the window was closed without Aceptar.
            enEdt(() -> p.proxyHost.setText("descartado"));
            enEdt(() -> d2.dispatchEvent(new WindowEvent(d2, WindowEvent.WINDOW_CLOSING)));
            esperar(() -> !d2.isShowing(), "cierre de Preferencias");
            menu("Opciones", "Preferencias...");
            Dialog d3 = dialogo("Preferencias");
            assertEquals("127.0.0.1", p.proxyHost.getText());

            // Sin proxy, las conexiones dejan de pasar por él
            enEdt(() -> p.enableProxy.setSelected(false));
            pulsar(d3, "Aceptar");
            esperar(() -> !d3.isShowing(), "cierre de Preferencias");
            // Accepting with the proxy unchecked clears the http.proxyHost system property.
            assertNull(System.getProperty("http.proxyHost"));
        } finally {
            if (previo == null)
                cfg.delete();
            else
                Files.write(cfg.toPath(), previo);
            Configuracion.identificacion = 0;
            Configuracion.enableProxy = false;
            Configuracion.detalle = Informe.LINEA;
            Configuracion.enableJavascript = false;
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            // Sets the agent back to the first identification entry, undoing the identification
            // choice made above.
            System.setProperty("http.agent", Configuracion.httpIdentificacion[0]);
        }
    }
}
