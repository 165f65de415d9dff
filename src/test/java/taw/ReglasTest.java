/*
 * Checks the rules under the tasks directly, mostly without the GUI: config/reglas.xml against the
 * tables TAWDatos loads, entity decoding in XmlLoader, chained META and INPUT rules, the ordering
 * of codes and link filtering in Analizador. The application is still started once, since the
 * tests read TAWDatos.descripciones and etiquetas. The helper comprobar runs every rule of one tag
 * over a text on a fresh Analizador, and problemas reads the resulting count for one priority and
 * code.
 */
package taw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import gnu.regexp.RE;
import gnu.regexp.RESyntax;

/**
 * Las reglas en que descansan los trabajos: el fichero de reglas, las reglas encadenadas, el
 * orden de los códigos y el filtrado de enlaces.
 */
class ReglasTest {
    @BeforeAll
    static void iniciar() throws Exception {
        Escritorio.arrancar();
    }

    @Test
    void cadaReglaSeCargaTalComoEstaEscritaYCompila() throws Exception {
        NodeList reglas = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("config/reglas.xml")).getElementsByTagName("regla");
        int cargadas = 0;
        for (int i = 0; i < reglas.getLength(); i++) {
            Element regla = (Element) reglas.item(i);
            // The rule's tag is the nombre of its parent element; "*" marks a rule that belongs to
            // no tag.
            String etiqueta = ((Element) regla.getParentNode()).getAttribute("nombre");
            String exp = regla.getElementsByTagName("exp_reg").item(0).getTextContent();
            String codigo = regla.getAttribute("codigo");
            Descripcion d = (Descripcion) TAWDatos.descripciones.get(codigo);
            assertEquals(regla.getElementsByTagName("descripcion").item(0).getTextContent(), d.getDescripcion());
            assertEquals(regla.getAttribute("prioridad"), d.getPrioridad(), codigo);
            // Expressions joined with "__" are compiled part by part, case-insensitive with Perl5
            // syntax; the RE constructor throws on a malformed part and fails the test.
            for (String parte : exp.split("__"))
                new RE(parte, RE.REG_ICASE, new RESyntax(RESyntax.RE_SYNTAX_PERL5_S));
            // Rules under "*" are checked for description and syntax only, as they are not in the
            // etiquetas table, and they are not counted in cargadas.
            if (etiqueta.equals("*"))
                continue;
            boolean encontrada = false;
            // The whole list is scanned; a match needs both the expression and the code of the
            // same entry.
            for (Object r : (Vector<?>) TAWDatos.etiquetas.get(etiqueta))
                encontrada |= ((String[]) r)[0].equals(exp) && ((String[]) r)[1].equals(codigo);
            assertTrue(encontrada, etiqueta + " " + codigo + " " + exp);
            cargadas++;
        }
        assertTrue(cargadas > 15);
        // The general counters must match the numbers of general rules of each kind in the file.
        assertEquals(2, TAWDatos.general1M);
        assertEquals(2, TAWDatos.general2M);
        assertEquals(1, TAWDatos.general3M);
    }

    @Test
    void elTextoDeLasReglasAdmiteEntidades(@TempDir Path dir) throws Exception {
        Path fichero = dir.resolve("reglas.xml");
        // Entities in both exp_reg and descripcion must reach memory decoded: &lt; becomes < and
        // &amp; becomes &.
        Files.writeString(fichero, "<reglas><etiqueta nombre=\"IMG\"><regla codigo=\"1.1a\" prioridad=\"1A\" tipo_error=\"-\">"
                + "<exp_reg>&lt;img\\s.*</exp_reg><descripcion>&lt;img&gt; sin alt &amp; sin título</descripcion></regla></etiqueta></reglas>");
        XmlLoader cargador = new XmlLoader(fichero.toString());
        cargador.loadXmlToMemory();
        assertEquals("<img\\s.*", ((String[]) ((Vector<?>) cargador.getTablaEtiquetas().get("IMG")).get(0))[0]);
        assertEquals("<img> sin alt & sin título", ((Descripcion) cargador.getTablaDescripciones().get("1.1a")).getDescripcion());
    }

    static Analizador comprobar(String etiqueta, String texto) throws Exception {
        // NO_LINKS with level 0 keeps the check to the given text; inicializarAnalizador must run
        // before comprobarEtiqueta.
        Analizador a = new Analizador("http://127.0.0.1/", 0, Analizador.NO_LINKS, null);
        a.inicializarAnalizador();
        for (Object r : (Vector<?>) TAWDatos.etiquetas.get(etiqueta))
            a.comprobarEtiqueta((String[]) r, texto);
        return a;
    }

    static int problemas(Analizador a, String prioridad, String codigo) {
        Hashtable<?, ?> tabla = (Hashtable<?, ?>) a.getErrores().get(prioridad);
        // Yields 0 when the priority table or the code is absent, else the number of stored
        // occurrences.
        return (tabla == null || tabla.get(codigo) == null) ? 0 : ((Vector<?>) tabla.get(codigo)).size();
    }

    @Test
    void lasReglasEncadenadasSoloCompruebanDondeCasaLaPrimera() throws Exception {
        // A refresh with only a delay gives 7.4; one with a URL part, in upper case and split
        // across lines, gives 7.5 instead, and a META without refresh gives neither.
        Analizador recarga = comprobar("META", "<meta http-equiv=\"refresh\" content=\"30\">");
        assertEquals(List.of(1, 0), List.of(problemas(recarga, "2A", "7.4"), problemas(recarga, "2A", "7.5")));
        Analizador redireccion = comprobar("META", "<META HTTP-EQUIV=\"Refresh\"\nCONTENT=\"0; URL=otra.html\">");
        assertEquals(List.of(0, 1), List.of(problemas(redireccion, "2A", "7.4"), problemas(redireccion, "2A", "7.5")));
        Analizador otra = comprobar("META", "<meta name=\"author\" content=\"x\">");
        assertEquals(0, otra.getErrores2A());

        // An image input without alt gives one 1A problem; with alt, or with another input type,
        // it gives none.
        assertEquals(1, comprobar("INPUT", "<input type=\"image\" src=\"b.gif\">").getErrores1A());
        assertEquals(0, comprobar("INPUT", "<input type=\"image\" src=\"b.gif\" alt=\"Buscar\">").getErrores1A());
        assertEquals(0, comprobar("INPUT", "<input type=\"text\" name=\"q\">").getErrores1A());
        // Las recomendaciones generales cuentan desde el principio de cada página
        assertEquals(2, otra.getErrores1M());
    }

    @Test
    void losCodigosSeOrdenanPorSuNumeroDePauta() {
        // Ordering is by number, not by text: 3.3 comes before 10.4 and 2.1 before 14.1, and
        // letters order within one number, so 1.1a comes before 1.1b.
        List<String> codigos = new ArrayList<>(List.of("14.3", "2.1", "1.1b", "12.1", "1.1a", "10.4", "3.3", "13.1"));
        Collections.sort(codigos, TAWDatos.comparatorCodigos);
        assertEquals(List.of("1.1a", "1.1b", "2.1", "3.3", "10.4", "12.1", "13.1", "14.3"), codigos);
        Vector<Problema> recomendaciones = new Vector<>();
        // The same comparator also orders Problema objects by their code.
        recomendaciones.add(new Problema(0, "", 0, "14.1", "1M", true));
        recomendaciones.add(new Problema(0, "", 0, "2.1", "1M", true));
        Collections.sort(recomendaciones, TAWDatos.comparatorCodigos);
        assertEquals("2.1", recomendaciones.get(0).getCodigo());
    }

    @Test
    void losEnlacesSeFiltranPorEsquemaYDestino(@TempDir Path dir) throws Exception {
        Path pagina = dir.resolve("enlaces.html");
        Files.writeString(pagina, "<html><body>"
                + "<a href=\"ftp://h/x\">1</a><a href=\"news:grupo\">2</a><a href=\"telnet://h\">3</a>"
                + "<a href=\"javascript:abrir()\">4</a><a href=\"https://h/x\">5</a><a href=\"MAILTO:web\">6</a>"
                + "<a href=\"web@h.es\">7</a><a href=\"b.html#parte\">8</a><a href=\"http://127.0.0.1\">9</a>"
                + "<area href=\"c.html\"><frame src=\"d.html\"><a>10</a></body></html>");
        Analizador a = new Analizador(pagina.toUri().toURL().toString(), 1, Analizador.ALL_LINKS, null);
        assertTrue(a.analizarPagina());
        URL carpeta = dir.toUri().toURL();
        assertEquals(List.of(new URL("http://127.0.0.1/"), new URL(carpeta, "c.html"), new URL(carpeta, "d.html")),
                new ArrayList<>(a.getListaNivel()));

        // Sin página leída las rutas se resuelven contra la dirección; sin fichero en ella,
        // Directorio se queda en el dominio
        Analizador b = new Analizador("http://127.0.0.1", 1, Analizador.FOLDER, null);
        // Nothing is read at this address, so analizarPagina returns false.
        assertFalse(b.analizarPagina());
        // A root-relative path resolves against the address itself.
        assertEquals(new URL("http://127.0.0.1/otra/x.html"), b.comprobarSeguirLinks(b.getURL(), "/otra/x.html"));
        // In FOLDER mode a link to another host yields null.
        assertNull(b.comprobarSeguirLinks(b.getURL(), "http://localhost/x.html"));
        assertEquals("http://www.ejemplo.es", new Analizador("www.ejemplo.es", 0, 0, null).getURL().toString());
        // NO_LINKS forces the maximum level to 0 even when 3 is requested.
        assertEquals(0, new Analizador("http://127.0.0.1/a/", 3, Analizador.NO_LINKS, null).getNivelMaximo());
    }
}
