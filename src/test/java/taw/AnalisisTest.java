/*
 * Exercise analysis end to end through Escritorio's static helpers, against the running main
 * window and the local Servidor. Each test opens its own analyzer and drives it by typing in its
 * fields, pressing buttons and menus, and answering dialogs, then checks table rows, cell texts
 * and the status line. The pause and stop test holds each slow page on Servidor.paso, so the
 * server only answers when a permit is released. Request counters from Servidor.veces grow across
 * tests, so tests compare against values read before acting.
 */
package taw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static taw.Escritorio.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Trabajos 3, 4, 5, 6 y 15: analizar, elegir un fichero local, pausar y parar, reanalizar y
 * ordenar la tabla.
 */
class AnalisisTest {
    /**
     * Base URL of the local server, read once for every test.
     */
    static String base;

    @BeforeAll
    static void iniciar() throws Exception {
        arrancar();
        base = Servidor.base();
    }

    /**
     * URLs in view order, taken from column 4, so they reflect the current sort.
     */
    static List<String> urls(TAWInternalFrame f) {
        List<String> lista = new ArrayList<>();
        for (int i = 0; i < f.tabla.getRowCount(); i++)
            lista.add((String) f.tabla.getValueAt(i, 4));
        return lista;
    }

    /**
     * Walks the model rather than the view, so the row is found whatever the sort order; an absent
     * URL fails the test.
     */
    static InfoSite fila(TAWInternalFrame f, String url) {
        TAWInternalTableModel m = f.tabla.getModelo();
        for (int i = 0; i < m.getRowCount(); i++)
            if (m.getInfoSite(i).getUrl().equals(url))
                return m.getInfoSite(i);
        throw new AssertionError("Falta la fila " + url);
    }

    @Test
    void analizaUnSitioSegunLosEnlacesASeguir() throws Exception {
        TAWInternalFrame f = nuevoAnalizador();
        String inicio = base + "/dir/index.html";
        List<String> esperadas = new ArrayList<>(List.of(inicio));
        // Indexed by link mode, with null for the first mode. The localhost address is only
        // expected once all links are followed.
        String[] nuevas = {null, base + "/dir/pagina.html", base + "/fuera.html",
                "http://localhost:" + Servidor.puerto + "/otra.html"};
        // The same analyzer runs at depth 1 once per mode. The expected list grows by one URL per
        // mode after the first, so the last mode expects four rows.
        for (int modo = Analizador.NO_LINKS; modo <= Analizador.ALL_LINKS; modo++) {
            if (nuevas[modo] != null)
                esperadas.add(nuevas[modo]);
            analizar(f, inicio, 1, modo);
            // An exact count together with containsAll means no unexpected page was added.
            assertEquals(esperadas.size(), f.tabla.getRowCount(), "modo " + modo);
            assertTrue(urls(f).containsAll(esperadas), "modo " + modo + ": " + urls(f));
        }
        InfoSite indice = fila(f, inicio);
        assertEquals(List.of("1 / 3", "1 / 8", "2 / 1"), List.of(indice.t1, indice.t2, indice.t3));
        InfoSite pagina = fila(f, base + "/dir/pagina.html");
        assertEquals(List.of("0 / 2", "0 / 2", "0 / 1"), List.of(pagina.t1, pagina.t2, pagina.t3));
        assertEquals(inicio, f.getTitle());
        // The status is either empty or starts with Finalizado, depending on whether the status
        // line has been cleared.
        assertTrue(f.getStatusString().isEmpty() || f.getStatusString().startsWith("Finalizado"));
    }

    @Test
    void informaDeUrlIncorrectaPaginaNoHtmlYSinConexion() throws Exception {
        TAWInternalFrame f = nuevoAnalizador();
        // A URL without a protocol is rejected with a dialog. responder returns its message and
        // presses OK.
        enEdt(() -> f.url.getEditor().setItem("pagina sin protocolo"));
        pulsar(f, "Analizar");
        assertEquals(TAWMain.rb.getString("Error.URL.Mensaje"),
                responder("Fallo", ArranqueTest.OK));

        // Depth 0 and the first mode analyze only the given page.
        analizar(f, base + "/dir/texto.txt", 0, 0);
        assertEquals("No es de tipo HTML el contenido en " + base + "/dir/texto.txt", f.getStatusString());
        // Port 1 on loopback is used as an address that refuses the connection.
        analizar(f, "http://127.0.0.1:1/", 0, 0);
        assertEquals("No se ha podido establecer la conexion con http://127.0.0.1:1/", f.getStatusString());
        // None of the three failures adds a row.
        assertEquals(0, f.tabla.getRowCount());
    }

    @Test
    void elBotonDeCarpetaPoneLaUrlDelFicheroElegido() throws Exception {
        TAWInternalFrame f = nuevoAnalizador();
        File pagina = new File("src/test/resources/sitio/dir/pagina.html").getAbsoluteFile();
        AbstractButton abrir = todos(f, AbstractButton.class).stream()
                .filter(b -> b.getAction() == f.load).findFirst().get();
        // invokeLater is needed because the click opens a modal chooser, which would block this
        // thread until elegir answers it.
        SwingUtilities.invokeLater(abrir::doClick);
        elegir(pagina);
        esperar(() -> f.getUrl().equals("file:" + pagina.getPath()), "URL del fichero");
    }

    @Test
    void pausaReanudaYParaTrasLaPaginaEnCurso() throws Exception {
        TAWInternalFrame f = nuevoAnalizador();
        // Leftover permits are removed, so every slow page waits for an explicit release below.
        Servidor.paso.drainPermits();
        // Counter before the test, since earlier tests may already have requested this page.
        long indices = Servidor.veces("/lento/index.html");
        enEdt(() -> {
            f.url.getEditor().setItem(base + "/lento/index.html");
            f.nivel.setText("1");
            f.links.setSelectedIndex(Analizador.FOLDER);
            boton(f, "Analizar").doClick();
        });
        esperar(() -> Servidor.veces("/lento/index.html") > indices, "primera página");
        // Pause is pressed while the first page is still held; releasing it lets that page finish
        // into one row with the paused status.
        enEdt(() -> boton(f, "Pausar").doClick());
        Servidor.paso.release();
        esperar(() -> f.tabla.getRowCount() == 1 && f.getStatusString().equals("Análisis pausado"), "pausa");
        // One more permit is free, yet no new page may be requested while paused; the half second
        // gives a wrong request time to show.
        Servidor.paso.release();
        Thread.sleep(500);
        assertEquals(0, Servidor.veces("/lento/p1.html"), "en pausa no se pide otra página");

        // The second press resumes: the free permit serves p1, and p2 is then requested and held.
        enEdt(() -> boton(f, "Pausar").doClick());
        esperar(() -> f.tabla.getRowCount() == 2 && Servidor.veces("/lento/p2.html") == 1, "reanudar");
        // Stop while p2 is held; once released it still completes, giving three rows, and p3 is
        // never requested.
        enEdt(() -> boton(f, "Parar").doClick());
        Servidor.paso.release();
        esperar(() -> f.play.isEnabled(), "parada");
        assertEquals(3, f.tabla.getRowCount());
        assertEquals(0, Servidor.veces("/lento/p3.html"));
    }

    @Test
    void reanalizaLasFilasElegidasYLasSustituye(@TempDir Path dir) throws Exception {
        Path pagina = dir.resolve("cambia.html");
        // The first content is expected to give "0 / 2" in column 1; the second adds an image and
        // should change it to "1 / 2".
        Files.writeString(pagina, "<html lang=\"es\"><body><p>Hola</p></body></html>");
        TAWInternalFrame f = nuevoAnalizador();
        String url = pagina.toUri().toURL().toString();
        analizar(f, url, 0, 0);
        assertEquals("0 / 2", f.tabla.getValueAt(0, 1));

        Files.writeString(pagina, "<html lang=\"es\"><body><img src=\"x.gif\"></body></html>");
        enEdt(() -> f.tabla.setRowSelectionInterval(0, 0));
        menu("Opciones", "Reanalizar las URLs seleccionadas");
        esperar(() -> "1 / 2".equals(f.tabla.getValueAt(0, 1)) && f.play.isEnabled(), "reanálisis");
        // The row is replaced rather than added.
        assertEquals(1, f.tabla.getRowCount());

        // Si la revisión abierta de la fila no se deja cerrar, el analizador sigue parado
        enEdt(() -> f.tabla.setRowSelectionInterval(0, 0));
        RevisionManual rm = InformesTest.abrirRevision(f);
        // Ticking the second box leaves unsaved changes in the open review.
        enEdt(() -> InformesTest.casillas(rm).get(1).doClick());
        pulsar(f, "Reanalizar");
        responder("Cambios sin guardar", UIManager.getString("OptionPane.cancelButtonText"));
        esperar(() -> f.play.isEnabled(), "analizador parado");
        // The review is closed so it does not remain open for later tests.
        pulsar(rm, "Aceptar");
    }

    static void pulsarCabecera(TAWInternalFrame f, int columna) throws Exception {
        JTableHeader cabecera = f.tabla.getTableHeader();
        Rectangle r = cabecera.getHeaderRect(columna);
        // Synthetic single click 5 pixels inside the column's header rectangle, dispatched on the
        // event thread.
        enEdt(() -> cabecera.dispatchEvent(new MouseEvent(cabecera, MouseEvent.MOUSE_CLICKED, 0, 0,
                r.x + 5, r.y + 5, 1, false)));
    }

    @Test
    void ordenaLaTablaPorLaColumnaPulsada() throws Exception {
        TAWInternalFrame f = nuevoAnalizador();
        // Domain mode at depth 1 gives three rows from this site.
        analizar(f, base + "/dir/index.html", 1, Analizador.DOMAIN);
        List<String> ascendente = new ArrayList<>(urls(f));
        Collections.sort(ascendente);
        List<String> descendente = new ArrayList<>(ascendente);
        Collections.reverse(descendente);
        // The first click sorts ascending and the second descending.
        pulsarCabecera(f, 4);
        assertEquals(ascendente, urls(f));
        pulsarCabecera(f, 4);
        assertEquals(descendente, urls(f));
        // Por P1, la página con problemas automáticos va la última
        pulsarCabecera(f, 1);
        // Index 2 is the last of the three rows.
        assertEquals(base + "/dir/index.html", urls(f).get(2));
    }
}
