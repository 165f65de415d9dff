/*
 * Check startup, menus, new analyzers, window arrangement, editing and exit on the main window,
 * which arrancar starts once. salida holds the exit status recorded when the application asks to
 * exit, and tests set it back to null. Dialogs are answered through responder, which returns the
 * message shown and presses the named button. Some tests call cerrarTodo first, so that the frames
 * they count or arrange are only their own.
 */
package taw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static taw.Escritorio.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Trabajos 1, 2, 16, 17 y 19: arranque, nuevo analizador, ventanas, edición y salida.
 */
class ArranqueTest {
    /**
     * Localized OK text, used to find the button in dialogs.
     */
    static final String OK = UIManager.getString("OptionPane.okButtonText");

    @BeforeAll
    static void iniciar() throws Exception {
        arrancar();
    }

    @Test
    void arrancaConLaVentanaPrincipalYSusMenus() throws Exception {
        assertTrue(principal.isShowing());
        assertTrue(ventanas(SplashWindow.class, null).isEmpty(), "la presentación se cierra");
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < principal.getJMenuBar().getMenuCount(); i++)
            menus.add(principal.getJMenuBar().getMenu(i).getText());
        assertEquals(List.of("Archivo", "Edicion", "Opciones", "Ventana", "Ayuda"), menus);
        assertFalse(opcion("Archivo", "Guardar proyecto...").isEnabled());
    }

    @Test
    void sinFicheroDeReglasMuestraElErrorFatalYTermina() throws Exception {
        File reglas = new File("config/reglas.xml");
        File aparte = new File("config/reglas.xml.aparte");
        // The rules file is moved aside so cargarReglas fails; finally moves it back even if an
        // assertion fails.
        assertTrue(reglas.renameTo(aparte));
        try {
            salida = null;
            // main runs on its own thread because the error dialog is modal; an intercepted exit
            // may surface as SecurityException, which ends the thread quietly.
            Thread arranque = new Thread(() -> {
                try {
                    TAWMain.main(new String[0]);
                } catch (SecurityException e) {}
            });
            arranque.start();
            assertEquals(TAWMain.rb.getString("Error.FicheroReglas"), responder("Error Fatal", OK));
            // Waits at most ten seconds for main to return.
            arranque.join(10000);
            assertEquals(1, salida);
        } finally {
            aparte.renameTo(reglas);
            salida = null;
        }
    }

    @Test
    void nuevoAnalizadorAbreUnaVentanaConSusControles() throws Exception {
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK),
                opcion("Archivo", "Nuevo analizador").getAccelerator());
        int abiertas = principal.desktop.getAllFrames().length;
        TAWInternalFrame f = nuevoAnalizador();
        assertEquals(abiertas + 1, principal.desktop.getAllFrames().length);
        assertTrue(f.getTitle().matches("Analizador \\d+"));
        assertEquals("0", f.nivel.getText());
        assertEquals(List.of("No seguir", "Directorio", "Dominio", "Todos"),
                List.of(f.links.getItemAt(0), f.links.getItemAt(1), f.links.getItemAt(2), f.links.getItemAt(3)));
        assertTrue(f.play.isEnabled());
        assertFalse(f.stop.isEnabled());
        assertEquals(5, f.tabla.getColumnCount());
    }

    @Test
    void ventanaColocaLasVentanasYTraeLaElegida() throws Exception {
        // Only a and b remain. Tiling two frames gives ceil(sqrt 2) = 2 columns and one row, so
        // each frame is half the desktop width.
        cerrarTodo();
        TAWInternalFrame a = nuevoAnalizador();
        TAWInternalFrame b = nuevoAnalizador();
        menu("Ventana", "Mosaico");
        esperar(() -> !a.getBounds().intersects(b.getBounds()), "mosaico");
        assertEquals(principal.desktop.getWidth() / 2, a.getWidth());
        // Cascading gives both frames the same size, offset 25 pixels from each other, and leaves
        // b selected.
        menu("Ventana", "Cascada");
        esperar(() -> a.getBounds().intersects(b.getBounds()), "cascada");
        Rectangle ra = a.getBounds(), rb = b.getBounds();
        assertEquals(25, Math.abs(ra.x - rb.x));
        assertEquals(ra.getSize(), rb.getSize());
        assertTrue(b.isSelected());
        // The Window menu lists each frame by title; choosing one selects it and makes it the
        // active analyzer.
        menu("Ventana", a.getTitle());
        esperar(() -> a.isSelected() && TAWMain.internalFrame == a, "elegir " + a.getTitle());
        enEdt(() -> b.dispose());
        assertEquals(a, TAWMain.internalFrame, "cerrar otra ventana no deja sin analizador activo");
    }

    @Test
    void edicionActuaSobreElCampoConElFoco() throws Exception {
        TAWInternalFrame f = nuevoAnalizador();
        // The URL combo's editor component is a JTextField.
        JTextField campo = (JTextField) f.url.getEditor().getEditorComponent();
        enEdt(() -> {
            campo.setText("http://127.0.0.1/a.html");
            campo.requestFocusInWindow();
        });
        // Focus must be in the field, because the edit actions act on the permanent focus owner.
        esperar(campo::isFocusOwner, "foco en la URL");
        menu("Edicion", "Seleccionar todo");
        esperar(() -> "http://127.0.0.1/a.html".equals(campo.getSelectedText()), "seleccionar todo");
        menu("Edicion", "Copiar");
        // Copy then cut leaves the text on the clipboard and the field empty, so two pastes give
        // the URL twice.
        menu("Edicion", "Cortar");
        esperar(() -> campo.getText().isEmpty(), "cortar");
        menu("Edicion", "Pegar");
        menu("Edicion", "Pegar");
        esperar(() -> campo.getText().equals("http://127.0.0.1/a.htmlhttp://127.0.0.1/a.html"), "pegar");
    }

    @Test
    void salirSeNiegaDuranteUnAnalisisPreguntaPorLosResultadosYTermina() throws Exception {
        cerrarTodo();
        TAWInternalFrame f = nuevoAnalizador();
        String url = Servidor.base() + "/lento/index.html";
        enEdt(() -> {
            f.url.getEditor().setItem(url);
            boton(f, "Analizar").doClick();
        });
        // The page is held on Servidor.paso, so the analysis is still running.
        esperar(() -> Servidor.veces("/lento/index.html") > 0, "petición de la página");
        // The first exit is refused: an error dialog, the analyzer still showing and no exit
        // status.
        menu("Archivo", "Salir");
        assertEquals(TAWMain.rb.getString("OpcionSalir.Analizando.Mensaje"), responder("Error", OK));
        assertTrue(f.isShowing());
        assertNull(salida);

        // Releasing the page ends the analysis with unsaved results.
        Servidor.paso.release();
        esperar(() -> f.play.isEnabled() && f.getModificado(), "fin del análisis");
        menu("Archivo", "Salir");
        // Answering No to saving lets every frame close, and the process exits with status 0.
        assertEquals(TAWMain.rb.getString("OpcionSalir.Parado.Mensaje"),
                responder("¿Guardar cambios?", UIManager.getString("OptionPane.noButtonText")));
        esperar(() -> salida != null, "salida");
        assertEquals(0, salida);
        assertFalse(f.isShowing());
        salida = null;
    }
}
