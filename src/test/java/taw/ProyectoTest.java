/*
 * Saves, opens and exports projects through the Archivo menu, picking the target in the open file
 * chooser and waiting for the window's status text. A saved project is a zip whose "datos." entry
 * holds a serialized Vector of InfoSite rows, followed by a copy of each analyzed source. Opening
 * checks both the zip format and the contents of that entry. The XML export is parsed with DTD
 * validation, so any validity error fails the test.
 */
package taw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static taw.Escritorio.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Trabajos 10 a 13: guardar y abrir proyectos, y exportar a HTML y a XML.
 */
class ProyectoTest {
    @BeforeAll
    static void iniciar() throws Exception {
        arrancar();
    }

    static TAWInternalFrame analizado() throws Exception {
        TAWInternalFrame f = nuevoAnalizador();
        analizar(f, INDICE, 0, 0);
        // The flag is set on the EDT after the analysis has ended, so the window stays marked as
        // modified whatever the analysis itself did.
        enEdt(() -> f.setModificado(true));
        return f;
    }

    @Test
    void guardaYAbreUnProyecto(@TempDir Path dir) throws Exception {
        TAWInternalFrame f = analizado();
        menu("Archivo", "Guardar proyecto...");
        // The chooser gets "sitio" without an extension; the file checked below is sitio.taw, so
        // the extension is added on saving.
        elegir(dir.resolve("sitio").toFile());
        File taw = dir.resolve("sitio.taw").toFile();
        esperar(() -> f.getStatusString().equals("Proyecto guardado"), "proyecto guardado");
        try (ZipFile zip = new ZipFile(taw)) {
            List<String> entradas = Collections.list(zip.entries()).stream().map(e -> e.getName())
                    .collect(Collectors.toList());
            // Exactly two entries, in this order: the row data, then the copy of the page source
            // under its own name.
            assertEquals(List.of("datos.", f.tabla.getModelo().getInfoSite(0).getSource().getName()), entradas);
            Vector<?> filas = (Vector<?>) new ObjectInputStream(zip.getInputStream(zip.getEntry("datos."))).readObject();
            assertEquals(INDICE, ((InfoSite) filas.get(0)).getUrl());
        }

        // Every window is closed first, so the opened project must come up in a new window titled
        // after the file.
        cerrarTodo();
        menu("Archivo", "Abrir proyecto...");
        elegir(taw);
        esperar(() -> TAWMain.internalFrame != null && "sitio.taw".equals(TAWMain.internalFrame.getTitle())
                && TAWMain.internalFrame.tabla.getRowCount() == 1, "proyecto abierto en una ventana nueva");
        TAWInternalFrame g = TAWMain.internalFrame;
        // Column 4 holds the URL and columns 1 to 3 the counts shown as "a / b".
        assertEquals(List.of(INDICE, "1 / 3", "1 / 8", "2 / 1"), List.of(g.tabla.getValueAt(0, 4),
                g.tabla.getValueAt(0, 1), g.tabla.getValueAt(0, 2), g.tabla.getValueAt(0, 3)));
        assertTrue(InformesTest.informe(g, 0).contains("Lineas: 0004"), "el informe usa la copia abierta");
    }

    @Test
    void unProyectoInvalidoSeRechaza(@TempDir Path dir) throws Exception {
        File malo = dir.resolve("malo.taw").toFile();
        Files.writeString(malo.toPath(), "no es un proyecto");
        TAWInternalFrame f = nuevoAnalizador();
        menu("Archivo", "Abrir proyecto...");
        elegir(malo);
        esperar(() -> f.getStatusString().equals("Fichero inválido o corrupto"), "proyecto inválido");
        assertEquals(0, f.tabla.getRowCount());

        // Un zip con datos. que no son filas de la tabla tampoco se carga
        File ajeno = dir.resolve("ajeno.taw").toFile();
        // A valid zip whose "datos." entry holds a Vector of Date, not InfoSite, so rejecting it
        // needs a check of the contents, not only of the zip format.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ajeno))) {
            zip.putNextEntry(new ZipEntry("datos."));
            new ObjectOutputStream(zip).writeObject(new Vector<>(List.of(new Date())));
        }
        // Waits for the first error message to clear; otherwise the leftover message would satisfy
        // the next wait before the second file is even read.
        esperar(() -> f.getStatusString().isEmpty(), "barra de estado borrada");
        menu("Archivo", "Abrir proyecto...");
        elegir(ajeno);
        esperar(() -> f.getStatusString().equals("Fichero inválido o corrupto"), "proyecto ajeno");
        assertEquals(0, f.tabla.getRowCount());
    }

    @Test
    void exportaInformesAHtml(@TempDir Path dir) throws Exception {
        TAWInternalFrame f = analizado();
        File destino = dir.resolve("web").toFile();
        menu("Archivo", "Exportar informes a HTML...");
        elegir(destino);
        esperar(() -> f.getStatusString().equals("Exportado proyecto"), "exportación HTML");
        String index = Files.readString(new File(destino, "index.html").toPath());
        // The index links each row's report with a backslash path, and row 0's files are named
        // 0inf.html and 0url.html.
        assertTrue(index.contains("<A href=\"informes\\0inf.html\">Informe</A>"));
        assertTrue(index.contains("<TD align=\"center\">NO</TD><TD align=\"center\">1 / 3</TD>"));
        File informes = new File(destino, "informes");
        assertTrue(Files.readString(new File(informes, "resumen.html").toPath()).contains("1.1a: Imagen sin texto"));
        // 0url.html must be identical, as text, to the row's stored source copy.
        assertEquals(Files.readString(f.tabla.getModelo().getInfoSite(0).getSource().toPath()),
                Files.readString(new File(informes, "0url.html").toPath()));
        assertTrue(Files.readString(new File(informes, "0inf.html").toPath()).contains("Resultados:"));
    }

    @Test
    void exportaAXmlValidoSegunSuDtd(@TempDir Path dir) throws Exception {
        TAWInternalFrame f = nuevoAnalizador();
        // Una URL con & en su consulta
        analizar(f, INDICE + "?a=1&b=2", 0, 0);
        enEdt(() -> f.setModificado(true));
        menu("Archivo", "Exportar a XML...");
        elegir(dir.resolve("informe").toFile());
        esperar(() -> f.getStatusString().equals("Exportado proyecto"), "exportación XML");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        // DefaultHandler ignores recoverable errors, so rethrowing them here turns any DTD
        // validity error into a test failure.
        db.setErrorHandler(new DefaultHandler() {
            public void error(SAXParseException e) throws SAXParseException {
                throw e;
            }
        });
        Document xml = db.parse(dir.resolve("informe.xml").toFile());
        Element problema = null;
        for (int i = 0; i < xml.getElementsByTagName("problema").getLength(); i++) {
            Element p = (Element) xml.getElementsByTagName("problema").item(i);
            if (p.getAttribute("codigo").equals("1.1a"))
                problema = p;
            if (p.getAttribute("codigo").equals("6.3"))
                assertEquals("Compruebe que la página se puede usar con los programas y objetos desactivados.",
                        p.getAttribute("descripcion"));
        }
        Element pagina = (Element) problema.getElementsByTagName("pagina").item(0);
        assertEquals(INDICE + "?a=1&b=2", pagina.getAttribute("url"));
        // Taken from the first pagina of the last problem whose code is 1.1a.
        Element linea = (Element) pagina.getElementsByTagName("linea").item(0);
        assertEquals("0004", linea.getAttribute("numero"));
        assertEquals("1", linea.getAttribute("ocurrencias"));
    }
}
