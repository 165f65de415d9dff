/*
 * Drives the running application through the Escritorio helpers to check page reports, the manual
 * review window and summary reports, then reads the generated files from disk and counts fragments
 * in them. Each test opens its own analyzer window with nuevoAnalizador, analyzes a page and then
 * asks for a report. The informe helper first clears the row's stored report, so its wait ends
 * only when a fresh file exists. Configuracion.detalle is a static shared by every test, so
 * restaurar sets it back to LINEA after each one.
 */
package taw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static taw.Escritorio.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Trabajos 7, 8 y 9: informe de página, revisión manual e informe resumen.
 */
class InformesTest {
    /**
     * arrancar launches TAWMain.main only for its first caller and afterwards returns the same
     * window, so every test class can call it safely.
     */
    @BeforeAll
    static void iniciar() throws Exception {
        arrancar();
    }

    /**
     * Runs after each test even when an assertion fails, so a test that switched to REDUCIDO or
     * COMPLETO cannot carry that level into the next class's reports.
     */
    @AfterEach
    void restaurar() {
        Configuracion.detalle = Informe.LINEA;
    }

    static String leer(File f) throws Exception {
        // Files.readString decodes as UTF-8, which the accented fragments compared below rely on.
        return Files.readString(f.toPath());
    }

    static int veces(String texto, String trozo) {
        // Pattern.quote makes the fragment literal, so the backslash in "imagenes\\1A.gif" and the
        // dots are matched as plain characters; matches do not overlap, so counting "aa" in "aaaa"
        // gives 2.
        Matcher m = Pattern.compile(Pattern.quote(trozo)).matcher(texto);
        int n = 0;
        while (m.find())
            n++;
        return n;
    }

    /** Informe nuevo de la fila 0, pedido de una de las tres formas. */
    static String informe(TAWInternalFrame f, int forma) throws Exception {
        InfoSite sitio = f.tabla.getModelo().getInfoSite(0);
        // Without this reset, a report file left from an earlier call would satisfy the wait below
        // at once and the old file would be returned.
        sitio.setInforme(null);
        // Selects row 0 at column 4, the same cell the synthetic double click targets, so all
        // three ways of asking start from the same selection.
        enEdt(() -> f.tabla.changeSelection(0, 4, false, false));
        // forma 0 clicks the window's Informe button on the EDT, forma 1 uses the Opciones menu
        // without waiting, and any other value sends a double click.
        if (forma == 0)
            enEdt(() -> boton(f, "Informe").doClick());
        else if (forma == 1)
            menu("Opciones", "Informe");
        else {
            Rectangle r = f.tabla.getCellRect(0, 4, true);
            // A MOUSE_CLICKED event with click count 2, placed 5 pixels inside the cell rectangle,
            // so it lands on row 0, column 4 and not on a border.
            enEdt(() -> f.tabla.dispatchEvent(new MouseEvent(f.tabla, MouseEvent.MOUSE_CLICKED, 0,
                    InputEvent.BUTTON1_MASK, r.x + 5, r.y + 5, 2, false)));
        }
        // The report counts as ready only once its file has content, not merely once the reference
        // is set.
        esperar(() -> sitio.getInforme() != null && sitio.getInforme().length() > 0, "informe");
        return leer(sitio.getInforme());
    }

    @Test
    void informeDePaginaConMarcadoresProblemasYResultados(@TempDir Path dir) throws Exception {
        StringBuilder pagina = new StringBuilder("<html lang=\"es\"><head>\n"
                + "<meta http-equiv=\"refresh\" content=\"30\"></head><body>\n");
        for (int i = 0; i < 12; i++)
            pagina.append("<img src=\"f").append(i).append(".gif\">\n");
        pagina.append("<font>Aviso</font></body></html>\n");
        Path fichero = dir.resolve("imagenes.html");
        Files.writeString(fichero, pagina);
        TAWInternalFrame f = nuevoAnalizador();
        analizar(f, fichero.toUri().toURL().toString(), 0, 0);
        // Twelve IMG problems, plus the two from FONT and the META refresh, which are counted
        // below under the 2A marker.
        assertEquals("12 / 2", f.tabla.getValueAt(0, 1));

        String linea = informe(f, 0);
        assertTrue(linea.contains("<font>Aviso</font>"), "la página se reproduce");
        assertEquals(12, veces(linea, "imagenes\\1A.gif"));
        assertEquals(2, veces(linea, "imagenes\\2A.gif"), "FONT y la recarga de META");
        assertTrue(linea.contains("Lineas: 0003, 0004, 0005, 0006, 0007, 0008, 0009, 0010, 0011, 0012, 0013, 0014"));
        assertTrue(linea.contains("7.4: La página se vuelve a cargar sola"));
        assertTrue(linea.contains("Resultados:"));
        assertTrue(linea.contains("<TD class=T_texto width=\"40%\">12</TD>"));

        // REDUCIDO shows only 10 of the 12 matching lines and then the "Hay más lineas..." notice;
        // COMPLETO below shows all 12 and no notice.
        Configuracion.detalle = Informe.REDUCIDO;
        String reducido = informe(f, 1);
        assertEquals(10, veces(reducido, "&lt;img src="));
        assertTrue(reducido.contains("Linea: 0003 &lt;img src=\"f0.gif\"&gt;<br>Linea: 0004"));
        assertTrue(reducido.contains("Hay m\u00e1s lineas..."));

        Configuracion.detalle = Informe.COMPLETO;
        String completo = informe(f, 2);
        assertEquals(12, veces(completo, "&lt;img src="));
        assertFalse(completo.contains("Hay m\u00e1s lineas..."));

        // Una recarga con comillas simples y un marco sin src no cortan el informe
        Path marcos = dir.resolve("marcos.html");
        // The refresh content uses single quotes with a URL part, and the frame has no src; the
        // report must still reach its Resultados section.
        Files.writeString(marcos, "<html><head><meta http-equiv=\"refresh\" content='5; url=otra.html'></head>\n"
                + "<frameset><frame></frameset></html>\n");
        analizar(f, marcos.toUri().toURL().toString(), 0, 0);
        String conMarcos = informe(f, 0);
        assertTrue(conMarcos.contains("Encontrada redirecci\u00f3n a: otra.html<br>"));
        assertTrue(conMarcos.contains("Resultados:"));
    }

    @Test
    void revisionManualRebajaLosManualesYDescartaElInforme() throws Exception {
        TAWInternalFrame f = nuevoAnalizador();
        analizar(f, INDICE, 0, 0);
        informe(f, 0);
        File anterior = f.tabla.getModelo().getInfoSite(0).getInforme();
        // The review window opens with three tabs, one per problem type, and the first tab holds
        // six checkboxes.
        RevisionManual rm = abrirRevision(f);
        assertEquals(3, rm.tabbedPane.getTabCount());
        assertEquals("Problemas tipo 1", rm.tabbedPane.getTitleAt(0));
        List<JCheckBox> casillas = casillas(rm);
        // Seleccionar todos de 1.1d, su problema, y los de las dos recomendaciones generales
        assertEquals(6, casillas.size());
        // Checks box 1 and accepts; the row's count cell then drops to "1 / 2", the stored report
        // is cleared and its old file deleted, so the next report is rebuilt without 1.1d.
        enEdt(() -> casillas.get(1).doClick());
        pulsar(rm, "Aceptar");
        esperar(() -> "1 / 2".equals(f.tabla.getValueAt(0, 1)), "manuales rebajados");
        assertNull(f.tabla.getModelo().getInfoSite(0).getInforme());
        assertFalse(anterior.exists());
        assertFalse(informe(f, 0).contains("1.1d:"), "el problema revisado no vuelve a salir");

        // Lo marcado sin guardar se descarta al cerrar
        RevisionManual otra = abrirRevision(f);
        enEdt(() -> casillas(otra).get(3).doClick());
        pulsar(otra, "Cancelar");
        // Cancel with pending changes asks whether to save; answering with the look-and-feel's
        // "No" text discards the checked box, which the reopened window then shows unchecked.
        responder("Cambios sin guardar", UIManager.getString("OptionPane.noButtonText"));
        esperar(() -> ventanaRevision() == null, "revisión cerrada");
        assertFalse(casillas(abrirRevision(f)).get(3).isSelected());
        assertEquals("1 / 2", f.tabla.getValueAt(0, 1));
    }

    static RevisionManual abrirRevision(TAWInternalFrame f) throws Exception {
        // abrirRevision clicks the Manual button and waits until a visible RevisionManual frame
        // sits on the desktop.
        enEdt(() -> boton(f, "Manual").doClick());
        esperar(() -> ventanaRevision() != null, "revisión manual");
        return ventanaRevision();
    }

    static List<JCheckBox> casillas(RevisionManual rm) {
        return todos((RevisionManual.PanelManual) rm.tabbedPane.getComponentAt(0), JCheckBox.class);
    }

    static RevisionManual ventanaRevision() {
        // Returns the first visible RevisionManual or null, so the same call serves the waits for
        // both opening and closing.
        for (JInternalFrame v : principal.desktop.getAllFrames())
            if (v instanceof RevisionManual && v.isVisible())
                return (RevisionManual) v;
        return null;
    }

    @Test
    void resumenDeTodasLasFilasYDeLasElegidas() throws Exception {
        TAWInternalFrame f = nuevoAnalizador();
        String base = Servidor.base();
        // Level 1 in DOMAIN mode against the local test server yields three rows, including
        // fuera.html.
        analizar(f, base + "/dir/index.html", 1, Analizador.DOMAIN);
        // The list of report files taken beforehand lets nuevoInforme pick out the one file the
        // summary adds.
        List<File> antes = informes();
        menu("Opciones", "Informe Resumen...");
        String todas = leer(nuevoInforme(antes));
        assertTrue(todas.contains("En el resumen se incluyen las siguientes 3 páginas:"));
        assertTrue(todas.contains(base + "/fuera.html"));
        assertTrue(todas.contains("1.1a: Imagen sin texto alternativo (atributo alt). <i class=\"T_texto\">(1 páginas)</i>"));
        assertTrue(todas.contains("14.1: Compruebe que el texto usa el lenguaje más claro y sencillo que admite el tema. <i class=\"T_texto\">(3 páginas)</i>"));

        int fila = AnalisisTest.urls(f).indexOf(base + "/fuera.html");
        // With only the fuera.html row selected, the second summary covers one page, so neither
        // index.html nor its 1.1a problem appears.
        enEdt(() -> f.tabla.setRowSelectionInterval(fila, fila));
        antes = informes();
        menu("Opciones", "Informe Resumen para elementos seleccionados...");
        String elegidas = leer(nuevoInforme(antes));
        assertTrue(elegidas.contains("En el resumen se incluye la siguiente página:"));
        assertFalse(elegidas.contains("/dir/index.html"));
        assertFalse(elegidas.contains("1.1a:"));
    }
}
