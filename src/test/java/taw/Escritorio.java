package taw;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.beans.PropertyVetoException;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Ayuda de las pruebas: arranca la aplicación una vez con TAWMain.main y la maneja como un
 * usuario, por sus menús, botones y diálogos.
 */
class Escritorio {
    static TAWMain principal;
    /** La página de prueba con problemas de las tres prioridades, como URL file:. */
    static final String INDICE = new File("src/test/resources/sitio/dir/index.html").toURI().toString();
    /** Estado con el que la aplicación pidió terminar, o null. */
    static volatile Integer salida;

    static synchronized TAWMain arrancar() throws Exception {
        if (principal == null) {
            // System.exit queda anotado en salida y no termina la JVM de las pruebas
            System.setSecurityManager(new SecurityManager() {
                public void checkPermission(Permission p) {}

                public void checkExit(int estado) {
                    if (StackWalker.getInstance().walk(s -> s.noneMatch(
                            f -> f.getClassName().startsWith("taw.TAWMain"))))
                        return;
                    salida = estado;
                    throw new SecurityException("salida " + estado);
                }
            });
            TAWMain.main(new String[0]);
            // Los informes de las pruebas parten del detalle por omisión, sea cual sea config.cfg
            Configuracion.detalle = Informe.LINEA;
            Configuracion.altDescripcion = false;
            Configuracion.enableJavascript = false;
            for (Frame f : Frame.getFrames())
                if (f instanceof TAWMain && f.isVisible())
                    principal = (TAWMain) f;
        }
        return principal;
    }

    static void enEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static void esperar(BooleanSupplier condicion, String que) throws Exception {
        long fin = System.currentTimeMillis() + 20000;
        while (!condicion.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < fin, "Sin respuesta: " + que);
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> {});
    }

    static JMenuItem opcion(String menu, String texto) throws Exception {
        List<JMenuItem> item = new ArrayList<>();
        enEdt(() -> {
            for (Component c : principal.getJMenuBar().getComponents()) {
                JMenu m = (JMenu) c;
                if (m.getText().equals(menu)) {
                    // Ventana rellena sus opciones al abrirse y las quita al cerrarse
                    m.setSelected(true);
                    for (Component i : m.getMenuComponents())
                        if (i instanceof JMenuItem && ((JMenuItem) i).getText().equals(texto))
                            item.add((JMenuItem) i);
                    m.setSelected(false);
                }
            }
        });
        if (item.isEmpty())
            throw new AssertionError("Falta la opción " + menu + " > " + texto);
        return item.get(0);
    }

    /** Pulsa la opción sin esperar: puede abrir un diálogo modal. */
    static void menu(String menu, String texto) throws Exception {
        JMenuItem item = opcion(menu, texto);
        assertTrue(item.isEnabled(), texto + " deshabilitada");
        SwingUtilities.invokeLater(item::doClick);
    }

    /** Cierra los analizadores abiertos, sin guardar sus resultados. */
    static void cerrarTodo() throws Exception {
        enEdt(() -> {
            for (JInternalFrame v : principal.desktop.getAllFrames()) {
                if (v instanceof TAWInternalFrame)
                    ((TAWInternalFrame) v).setModificado(false);
                try {
                    v.setClosed(true);
                } catch (PropertyVetoException e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    static TAWInternalFrame nuevoAnalizador() throws Exception {
        int antes = principal.contador;
        menu("Archivo", "Nuevo analizador");
        esperar(() -> principal.contador == antes + 1 && TAWMain.internalFrame != null
                && TAWMain.internalFrame.isSelected(), "nuevo analizador");
        return TAWMain.internalFrame;
    }

    /**
     * Analiza url como el usuario: escribe la URL, el nivel y el modo, y pulsa Analizar. Los
     * resultados anteriores se descartan sin preguntar.
     */
    static void analizar(TAWInternalFrame f, String url, int nivel, int modo) throws Exception {
        enEdt(() -> {
            f.setModificado(false);
            f.url.getEditor().setItem(url);
            f.nivel.setText(String.valueOf(nivel));
            f.links.setSelectedIndex(modo);
            boton(f, "Analizar").doClick();
        });
        esperar(() -> f.play.isEnabled(), "fin del análisis de " + url);
    }

    static AbstractButton boton(Container c, String texto) {
        for (AbstractButton b : todos(c, AbstractButton.class))
            if (texto.equals(b.getText()))
                return b;
        throw new AssertionError("Falta el botón " + texto);
    }

    static List<Window> ventanas(Class<?> clase, String titulo) {
        List<Window> lista = new ArrayList<>();
        for (Window w : Window.getWindows())
            if (clase.isInstance(w) && w.isShowing()
                    && (titulo == null || titulo.equals(((Dialog) w).getTitle())))
                lista.add(w);
        return lista;
    }

    static Dialog dialogo(String titulo) throws Exception {
        esperar(() -> !ventanas(Dialog.class, titulo).isEmpty(), "diálogo " + titulo);
        return (Dialog) ventanas(Dialog.class, titulo).get(0);
    }

    /** Responde a un JOptionPane con el botón de texto dado y devuelve su mensaje. */
    static String responder(String titulo, String boton) throws Exception {
        Dialog d = dialogo(titulo);
        JOptionPane panel = buscar(d, JOptionPane.class);
        pulsar(d, boton);
        esperar(() -> !d.isShowing(), "cierre de " + titulo);
        return String.valueOf(panel.getMessage());
    }

    /** Pulsa sin esperar: puede abrir un diálogo modal. */
    static void pulsar(Container c, String texto) {
        AbstractButton b = boton(c, texto);
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Elige fichero en el selector que esté abierto. */
    static void elegir(File fichero) throws Exception {
        esperar(() -> ventanas(Dialog.class, null).stream()
                .anyMatch(w -> !todos(w, JFileChooser.class).isEmpty()), "selector de ficheros");
        for (Window w : ventanas(Dialog.class, null))
            for (JFileChooser fc : todos(w, JFileChooser.class))
                SwingUtilities.invokeLater(() -> {
                    fc.setSelectedFile(fichero);
                    fc.approveSelection();
                });
    }

    static <T> T buscar(Container c, Class<T> clase) {
        List<T> lista = todos(c, clase);
        if (lista.isEmpty())
            throw new AssertionError("Falta " + clase.getSimpleName());
        return lista.get(0);
    }

    static <T> List<T> todos(Container c, Class<T> clase) {
        List<T> lista = new ArrayList<>();
        for (Component h : c.getComponents()) {
            if (clase.isInstance(h))
                lista.add(clase.cast(h));
            if (h instanceof Container)
                lista.addAll(todos((Container) h, clase));
        }
        return lista;
    }

    /** Ficheros de informes creados después de los de antes. */
    static File nuevoInforme(List<File> antes) throws Exception {
        File dir = new File(TAWDatos.path, "informes");
        esperar(() -> dir.listFiles().length > antes.size(), "nuevo fichero en informes");
        for (File f : dir.listFiles())
            if (!antes.contains(f))
                return f;
        return null;
    }

    static List<File> informes() {
        return new ArrayList<>(List.of(new File(TAWDatos.path, "informes").listFiles()));
    }
}
