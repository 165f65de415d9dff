/*
 * Starts the application and builds its main window. main shows a splash window, loads and applies
 * the configuration, and loads the rules into TAWDatos; if the rules fail to load, it shows a
 * fatal error and exits with status 1, otherwise it creates the informes directory and shows the
 * frame. The constructor builds every Action first and then the menus from them, so initActions
 * must run before initMenus. Actions that work on an analyzer go through the static internalFrame,
 * and nine of them start disabled. Closing the window or choosing Salir goes through salir, which
 * ends the process only if no analyzer refuses to close.
 */
package taw;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.JTextComponent;

/**
 * Clase TAWMain: arranque de la aplicación y ventana principal, que contiene el escritorio
 * con los analizadores y los menús.
 */
public class TAWMain extends JFrame {
    // ResourceBundle elige TawRB_es o TawRB_es_ES según el idioma del sistema
    static TawRB rb = (TawRB) ResourceBundle.getBundle("taw.TawRB");
    /**
     * Both bundles are loaded when the class initializes, so a missing bundle makes getBundle
     * throw MissingResourceException before main runs.
     */
    static ResourceBundle inf = ResourceBundle.getBundle("taw.InformeRB");
    /**
     * Analizador activo; lo asigna TAWInternalFrame al activarse.
     */
    static TAWInternalFrame internalFrame = null;

    /**
     * Número de analizadores abiertos.
     */
    int contador = 0;
    /**
     * Created in the constructor before initMenus, because the Window menu is built over it.
     */
    MDIDesktopPane desktop;
    /**
     * Created on the first use of the preferences action; later uses show the same dialog again.
     */
    private Preferencias preferencias;

    /**
     * Assigned by initActions and read by initMenus; a field still null when the menus are built
     * would turn into a separator.
     */
    Action accionNuevo, accionAbrir, accionGuardar, accionGuardarComo, accionExportar, accionXML,
            accionSalir;
    Action accionCortar, accionCopiar, accionPegar, accionSeleccionarTodo;
    Action accionInforme, accionParar, accionReanalizar, accionResumen, accionSeleccionados,
            accionPreferencias;
    Action accionConsejos, accionContenidos, accionAcercaDe;

    public static void main(String[] args) {
        SplashWindow splash = new SplashWindow("imagenes/splash.gif");
        // Configuration is loaded and applied before the rules are read and before any window is
        // built.
        Configuracion.cargarConfiguracion();
        Configuracion.aplicarConfiguracion();
        // On failure the splash is disposed before the modal error dialog appears, and the process
        // exits with status 1.
        if (!cargarReglas()) {
            splash.dispose();
            JOptionPane.showMessageDialog(null, rb.getString("Error.FicheroReglas"),
                    rb.getString("Error.ErrorFatal"), JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        // Los analizadores copian cada página en informes
        new File(TAWDatos.path + TAWDatos.dir + "informes").mkdirs();
        // The frame is built only after the rules are in TAWDatos, and the splash stays up until
        // it is visible.
        TAWMain principal = new TAWMain();
        principal.setVisible(true);
        splash.dispose();
    }

    /**
     * Carga el fichero de reglas en TAWDatos. Devuelve false si falta o no es válido.
     */
    static boolean cargarReglas() {
        // Any exception up to the end of the block becomes false. This includes a missing file, a
        // parse error, and a cast or lookup failure when a code has no problem table.
        try {
            XmlLoader cargador = new XmlLoader(TAWDatos.path + TAWDatos.dir + "config" + TAWDatos.dir + "reglas.xml");
            cargador.loadXmlToMemory();
            // The recommendations of each of the three codes 1M, 2M and 3M are sorted before the
            // tables are copied into TAWDatos.
            cargador.ordenarRecomendaciones("1M");
            cargador.ordenarRecomendaciones("2M");
            cargador.ordenarRecomendaciones("3M");
            TAWDatos.etiquetas = cargador.getTablaEtiquetas();
            TAWDatos.descripciones = cargador.getTablaDescripciones();
            TAWDatos.recomendaciones = cargador.getTablaRecomendaciones();
            TAWDatos.problemas = cargador.proTable;
            // Cada página empieza con una recomendación general manual por código
            TAWDatos.general1M = ((Hashtable) TAWDatos.problemas.get("1M")).size();
            TAWDatos.general2M = ((Hashtable) TAWDatos.problemas.get("2M")).size();
            TAWDatos.general3M = ((Hashtable) TAWDatos.problemas.get("3M")).size();
        } catch (Exception e) {
            // Only logged here; main shows the dialog and exits.
            System.err.println("Fichero de reglas: " + e);
            return false;
        }
        return true;
    }

    public TAWMain() {
        // Title is the application name and version from the resource bundle, joined by a space.
        super(rb.getString("Aplicacion.Nombre") + " " + rb.getString("Aplicacion.Version"));
        desktop = new MDIDesktopPane();
        // Order matters: initMenus reads the action fields that initActions fills.
        initActions();
        initMenus();
        getContentPane().add(desktop, BorderLayout.CENTER);
        // With DO_NOTHING_ON_CLOSE the close button only calls salir, which may refuse; any other
        // close operation would hide or end the frame regardless.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                salir();
            }
        });
        // 800 by 600 pixels, centred on the screen because the relative component is null.
        setSize(800, 600);
        setLocationRelativeTo(null);
    }

    private void initActions() {
        accionNuevo = new Accion("OpcionNuevo") {
            public void actionPerformed(ActionEvent e) {
                nuevoAnalizador();
            }
        };
        accionAbrir = new Accion("OpcionAbrir") {
            // With no active analyzer, one is created first, and nuevoAnalizador selects it so
            // that it becomes internalFrame before abrirProyecto is called.
            public void actionPerformed(ActionEvent e) {
                if (internalFrame == null)
                    nuevoAnalizador();
                internalFrame.abrirProyecto();
            }
        };
        accionGuardar = new Accion("OpcionGuardar") {
            public void actionPerformed(ActionEvent e) {
                internalFrame.guardarProyecto();
            }
        };
        accionGuardarComo = new Accion("OpcionGuardarComo") {
            public void actionPerformed(ActionEvent e) {
                internalFrame.guardarProyectoComo();
            }
        };
        accionExportar = new Accion("OpcionExportarHTML") {
            public void actionPerformed(ActionEvent e) {
                // HTML export asks for a directory; cancelling yields null and nothing is
                // exported.
                File directorio = elegirFichero("OpcionExportarHTML", JFileChooser.DIRECTORIES_ONLY, null);
                if (directorio != null)
                    internalFrame.exportarHTML(directorio);
            }
        };
        accionXML = new Accion("OpcionExportarXML") {
            public void actionPerformed(ActionEvent e) {
                // XML export asks for a single file under an .xml filter; the chosen name is
                // passed on as typed, with no extension added.
                File fichero = elegirFichero("OpcionExportarXML", JFileChooser.FILES_ONLY,
                        new FileNameExtensionFilter(rb.getString("Filtro.XML"), "xml"));
                if (fichero != null)
                    internalFrame.exportarXML(fichero);
            }
        };
        accionSalir = new Accion("OpcionSalir") {
            public void actionPerformed(ActionEvent e) {
                salir();
            }
        };
        // The four edit actions share one class; each picks its operation from the key it was
        // built with.
        accionCortar = new AccionEdicion("OpcionCortar");
        accionCopiar = new AccionEdicion("OpcionCopiar");
        accionPegar = new AccionEdicion("OpcionPegar");
        accionSeleccionarTodo = new AccionEdicion("OpcionSeleccionarTodo");
        accionInforme = new Accion("OpcionInforme") {
            public void actionPerformed(ActionEvent e) {
                // Report, stop and re-analysis run the active analyzer's own actions through
                // delegar, so the menu and the analyzer's buttons share one implementation.
                delegar(internalFrame.informe, e);
            }
        };
        accionParar = new Accion("OpcionParar") {
            public void actionPerformed(ActionEvent e) {
                delegar(internalFrame.stop, e);
            }
        };
        accionReanalizar = new Accion("OpcionReanalizar") {
            public void actionPerformed(ActionEvent e) {
                delegar(internalFrame.reanalizar, e);
            }
        };
        accionResumen = new Accion("OpcionResumen") {
            public void actionPerformed(ActionEvent e) {
                // The flag is false for the summary of all pages and true for the selected-rows
                // option.
                internalFrame.resumen(false);
            }
        };
        accionSeleccionados = new Accion("OpcionSeleccionados") {
            public void actionPerformed(ActionEvent e) {
                internalFrame.resumen(true);
            }
        };
        accionPreferencias = new Accion("OpcionPreferencias") {
            public void actionPerformed(ActionEvent e) {
                if (preferencias == null)
                    preferencias = new Preferencias(TAWMain.this);
                preferencias.setVisible(true);
            }
        };
        accionConsejos = new Accion("OpcionConsejos") {
            public void actionPerformed(ActionEvent e) {
                // Help pages are resolved under TAWDatos.path and opened in the external browser;
                // AyudaTest checks that these files exist.
                BrowserControl.displayURL(TAWDatos.path + "/helpTAW/consejos.htm");
            }
        };
        accionContenidos = new Accion("OpcionContenidos") {
            public void actionPerformed(ActionEvent e) {
                BrowserControl.displayURL(TAWDatos.path + "/infoTaw/taw.htm");
            }
        };
        accionAcercaDe = new Accion("OpcionAcercaDe") {
            public void actionPerformed(ActionEvent e) {
                // A new About dialog is created on every use.
                new AcercaDe(TAWMain.this).setVisible(true);
            }
        };
        // Sin analizador no hay nada que guardar, exportar ni analizar
        Action[] ventana = {accionGuardar, accionGuardarComo, accionExportar, accionXML, accionInforme,
                accionParar, accionReanalizar, accionResumen, accionSeleccionados};
        // These nine start disabled; the new-analyzer, open, edit, preferences and help actions
        // stay enabled.
        for (int i = 0; i < ventana.length; i++)
            ventana[i].setEnabled(false);
    }

    private void initMenus() {
        JMenuBar barra = new JMenuBar();
        // Each null in these arrays becomes a separator in crearMenu.
        barra.add(crearMenu("MenuArchivo", new Action[] {accionNuevo, accionAbrir, accionGuardar,
                accionGuardarComo, null, accionExportar, accionXML, null, accionSalir}));
        barra.add(crearMenu("MenuEdicion", new Action[] {accionCortar, accionCopiar, accionPegar,
                null, accionSeleccionarTodo}));
        barra.add(crearMenu("MenuOpciones", new Action[] {accionInforme, accionParar, accionReanalizar,
                null, accionResumen, accionSeleccionados, null, accionPreferencias}));
        // The Window menu is a WindowMenu over the desktop rather than a list of actions.
        barra.add(new WindowMenu(desktop));
        barra.add(crearMenu("MenuAyuda", new Action[] {accionConsejos, accionContenidos, null,
                accionAcercaDe}));
        setJMenuBar(barra);
    }

    /**
     * Un null en acciones es un separador.
     */
    private JMenu crearMenu(String clave, Action[] acciones) {
        // Each menu key needs a text entry and a .Mnemonic entry, read without the containsKey
        // check that Accion makes.
        JMenu menu = new JMenu(rb.getString(clave));
        menu.setMnemonic(rb.getMnemonic(clave + ".Mnemonic").intValue());
        for (int i = 0; i < acciones.length; i++) {
            if (acciones[i] == null)
                menu.addSeparator();
            else
                menu.add(acciones[i]);
        }
        return menu;
    }

    /**
     * Abre un analizador nuevo, que pasa a ser el activo.
     */
    TAWInternalFrame nuevoAnalizador() {
        TAWInternalFrame frame = new TAWInternalFrame(this);
        // Counts every analyzer created; the count is never lowered here, so it also drives the
        // offset below.
        contador++;
        desktop.add(frame);
        // The offset cycles through eight positions. The first analyzer goes at 0,0, the eighth at
        // 175,175 (25 times 7), and the ninth back at 0,0 because (9 - 1) % 8 is 0.
        int desplazamiento = MDIDesktopPane.DESPLAZAMIENTO * ((contador - 1) % 8);
        frame.setLocation(desplazamiento, desplazamiento);
        frame.setVisible(true);
        // Selecting the frame makes it the active analyzer; a veto is ignored and the frame is
        // still returned.
        try {
            frame.setSelected(true);
        } catch (PropertyVetoException e) {}
        return frame;
    }

    /**
     * Las acciones del analizador buscan su ventana a partir del origen del evento, así que
     * reciben uno cuyo origen está dentro de ella.
     */
    private void delegar(Action accion, ActionEvent e) {
        // The analyzer's table serves as the event source. The id and command are copied, but the
        // modifiers and the timestamp of the menu event are left at zero by this constructor.
        accion.actionPerformed(new ActionEvent(internalFrame.tabla, e.getID(), e.getActionCommand()));
    }

    /**
     * Muestra un selector con los textos de clave. Devuelve null si se cancela.
     */
    private File elegirFichero(String clave, int modo, FileNameExtensionFilter filtro) {
        JFileChooser selector = new JFileChooser();
        // clave selects three resource keys, .Title, .ApproveButton and .ApproveButton.Hint, and
        // all three must exist.
        selector.setDialogTitle(rb.getString(clave + ".Title"));
        selector.setApproveButtonText(rb.getString(clave + ".ApproveButton"));
        selector.setApproveButtonToolTipText(rb.getString(clave + ".ApproveButton.Hint"));
        selector.setFileSelectionMode(modo);
        if (filtro != null)
            selector.setFileFilter(filtro);
        // Passing null as the text keeps the approve text set above. Any result other than
        // APPROVE_OPTION, such as cancel or error, gives null.
        if (selector.showDialog(this, null) != JFileChooser.APPROVE_OPTION)
            return null;
        return selector.getSelectedFile();
    }

    /**
     * Cierra todos los analizadores, que pueden negarse (análisis en curso, resultados sin
     * guardar), y sólo si se cierran todos termina la aplicación.
     */
    void salir() {
        JInternalFrame[] ventanas = desktop.getAllFrames();
        // Frames are closed one at a time. At the first veto the method returns, so analyzers
        // earlier in the array are already closed and later ones stay open.
        for (int i = 0; i < ventanas.length; i++) {
            // Only analyzers are closed here; other internal frames on the desktop are left as
            // they are and do not block the exit.
            if (ventanas[i] instanceof TAWInternalFrame) {
                try {
                    ventanas[i].setClosed(true);
                } catch (PropertyVetoException e) {
                    return;
                }
            }
        }
        // Un proyecto que se está guardando termina de escribirse antes de salir
        new Thread("Salir") {
            public void run() {
                // Ten spare slots cover threads started between activeCount and enumerate, which
                // drops any thread beyond the array length. It also covers only the current thread
                // group and its subgroups.
                Thread[] hilos = new Thread[Thread.activeCount() + 10];
                int n = Thread.enumerate(hilos);
                for (int i = 0; i < n; i++) {
                    try {
                        // Each GuardarProyecto thread is joined in turn; an interruption only
                        // skips the wait for that one.
                        if (hilos[i] instanceof GuardarProyecto)
                            hilos[i].join();
                    } catch (InterruptedException e) {}
                }
                System.exit(0);
            }
        }.start();
    }

    /**
     * Acción con el nombre, la tecla de acceso, el atajo y la ayuda que el recurso da a clave.
     */
    abstract static class Accion extends AbstractAction {
        Accion(String clave) {
            // The key itself must exist for the name; the mnemonic, accelerator and hint are
            // optional and are set only when present.
            super(rb.getString(clave));
            if (rb.containsKey(clave + ".Mnemonic"))
                putValue(MNEMONIC_KEY, rb.getMnemonic(clave + ".Mnemonic"));
            if (rb.containsKey(clave + ".Accelerator"))
                putValue(ACCELERATOR_KEY, rb.getAccelerator(clave + ".Accelerator"));
            if (rb.containsKey(clave + ".Hint"))
                putValue(SHORT_DESCRIPTION, rb.getString(clave + ".Hint"));
        }
    }

    /**
     * Cortar, copiar, pegar y seleccionar todo sobre el campo de texto que tiene el foco.
     */
    static class AccionEdicion extends Accion {
        private final String clave;

        AccionEdicion(String clave) {
            super(clave);
            this.clave = clave;
        }

        public void actionPerformed(ActionEvent e) {
            // The permanent focus owner is used because opening a menu can take temporary focus
            // away from the text field the user was editing.
            Component foco = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
            // Without a text component in focus, the action does nothing.
            if (!(foco instanceof JTextComponent))
                return;
            JTextComponent campo = (JTextComponent) foco;
            // Any key other than the three compared falls through to selectAll, so
            // OpcionSeleccionarTodo needs no comparison of its own.
            if (clave.equals("OpcionCortar"))
                campo.cut();
            else if (clave.equals("OpcionCopiar"))
                campo.copy();
            else if (clave.equals("OpcionPegar"))
                campo.paste();
            else
                campo.selectAll();
        }
    }
}
