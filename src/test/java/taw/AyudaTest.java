/*
 * Checks that every help page named by buttons, menus, reports, the summary and the links inside
 * those pages exists on disk, and that the About dialog opens from its menu and closes.
 */
package taw;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static taw.Escritorio.*;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Trabajo 18: las páginas de ayuda que abren los botones, los menús y los enlaces de los
 * informes, y el diálogo Acerca de.
 */
class AyudaTest {
    /**
     * Captures each href value up to its closing quote or a '#', so fragments are dropped.
     */
    static final Pattern ENLACE = Pattern.compile("href=\"([^\"#]+)");

    @BeforeAll
    static void iniciar() throws Exception {
        arrancar();
    }

    /**
     * Ficheros que nombran los enlaces, como los abre el navegador; sin carpeta, sólo los file:
     * (los demás de un informe son los de la página analizada).
     */
    static List<File> enlaces(String html, File carpeta) {
        List<File> ficheros = new ArrayList<>();
        Matcher m = ENLACE.matcher(html);
        while (m.find()) {
            // Backslashes become slashes, since reports write paths such as \infoTaw\taw.htm.
            String destino = m.group(1).replace('\\', '/');
            if (destino.startsWith("file:"))
                ficheros.add(new File(destino.substring(5).replaceFirst("^//localhost", "")));
            else if (carpeta != null)
                ficheros.add(new File(carpeta, destino));
        }
        return ficheros;
    }

    @Test
    void existeCadaPaginaQueNombranBotonesMenusEInformes() throws Exception {
        List<File> nombradas = new ArrayList<>();
        for (String ruta : List.of("infoTaw/accesible.htm", "helpTAW/niveles_exploracion.htm",
                "infoTaw/taw.htm", "helpTAW/consejos.htm"))
            nombradas.add(new File(TAWDatos.path, ruta));
        // One info page is expected for each description code loaded from the rules.
        for (Object codigo : TAWDatos.descripciones.keySet())
            nombradas.add(new File(TAWDatos.path, "infoTaw/info" + codigo + ".htm"));

        TAWInternalFrame f = nuevoAnalizador();
        analizar(f, INDICE, 0, 0);
        String informe = InformesTest.informe(f, 0);
        assertTrue(informe.contains("\\infoTaw\\taw.htm#como\""));
        nombradas.addAll(enlaces(informe, null));
        nombradas.addAll(enlaces(Files.readString(Resumen.crearResumen(f.tabla, false).toPath()), null));
        // Iterates over a snapshot, so only links from the pages already listed are followed.
        // Pages added here are checked but not scanned, and reports under informes are skipped.
        for (File f2 : new ArrayList<>(nombradas))
            if (f2.isFile() && f2.getName().endsWith(".htm") && !f2.getParentFile().getName().equals("informes"))
                nombradas.addAll(enlaces(Files.readString(f2.toPath()), f2.getParentFile()));

        for (File pagina : nombradas)
            assertTrue(pagina.isFile(), "falta " + pagina);
        // The stylesheet must have been reached through those links.
        assertTrue(nombradas.contains(new File(TAWDatos.path, "infoTaw/css/default.css")));
        assertTrue(Files.readString(new File(TAWDatos.path, "infoTaw/taw.htm").toPath()).contains("name=\"como\""));
    }

    @Test
    void acercaDeSeAbreDesdeSuMenu() throws Exception {
        menu("Ayuda", "Acerca de...");
        Dialog d = dialogo("Acerca de...");
        List<String> textos = new ArrayList<>();
        for (JLabel l : todos(d, JLabel.class))
            textos.add(l.getText());
        assertTrue(textos.containsAll(List.of(TAWMain.rb.getString("Aplicacion.Nombre"), "Versión 1.2")), textos.toString());
        pulsar(d, "Aceptar");
        // Waits until the dialog is gone, so later tests do not find it open.
        esperar(() -> !d.isShowing(), "cierre de Acerca de");
    }
}
