/*
 * Runs and shows accessibility analyses of web pages in one child window of the main desktop, with
 * a URL history, a level field, a link-following choice, a result table and a status bar with a
 * progress bar. The field estado drives the toolbar: every action changes it and then calls
 * habilitarAcciones, which sets what is enabled here and mirrors it onto the main window's
 * actions. An Analizador created by Play or Reanalizar reports back through paginaAnalizando and
 * progreso, which add result rows and finish pending pause and stop transitions. Saving, opening
 * and exporting run on their own threads, and the modificado flag makes closing, new runs and
 * opening ask before unsaved results are discarded.
 */
package taw;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to four sources: its own internal-frame events, vetoable changes of its own properties
 * (used to refuse closing), the table's row selection, and the analyser events of each Analizador
 * it creates.
 */
class TAWInternalFrame extends JInternalFrame implements InternalFrameListener,
        VetoableChangeListener, ListSelectionListener, AnalizadorListener {
    private JPanel panel;
    JToolBar toolBar;
    JComboBox url;
    JTextField nivel;
    JComboBox links;
    JLabel status;
    JProgressBar progress;
    JButton accesible;
    JButton ayudaLinks;
    TAWInternalTable tabla;
    TAWInternalFrame.AccionPlay play;
    TAWInternalFrame.AccionStop stop;
    TAWInternalFrame.AccionPause pause;
    AccionReanalizar reanalizar;
    AccionInforme informe;
    AccionLoad load;
    AccionManual manual;
    private JScrollPane scrollPane;
    /**
     * Shared by every frame and used only to number new titles; it only ever grows here, unlike
     * principal.contador, which counts open frames.
     */
    private static int contador = 0;
    /**
     * Holds one of the constants below; the nested actions and paginaAnalizando assign it
     * directly, so every such assignment must be followed by habilitarAcciones to keep the buttons
     * in step.
     */
    private int estado = PARADO;
    static final int ANALIZANDO = 1;
    static final int PARANDO = 2;
    static final int PARADO = 3;
    static final int PAUSANDO = 4;
    static final int PAUSADO = 5;
    /**
     * Becomes true when END_PAGE adds a row, and false when Play starts a new run or a save thread
     * is started; Play, abrirProyecto and closing consult it.
     */
    private boolean modificado = false;
    static final int EXPORTANDO = 6;
    static final int EXTERNO = 7;
    /**
     * Null until the first Save As picks a file, and reset to null by Play, so the first save
     * after a new run always asks for a name.
     */
    private File proyecto = null;
    /**
     * Only fcProyecto is created here, once for all frames; fcLoad is assigned a new chooser by
     * initComponents whenever any frame is built, so all frames share the most recent one.
     */
    private static JFileChooser fcLoad, fcProyecto = new JFileChooser();
    private TAWFilter tawFilter = new TAWFilter();
    /**
     * The current run; Play and Reanalizar replace it, while Stop and Pause call it without a null
     * check.
     */
    private Analizador analizador;
    private TAWMain principal;

    /**
     * The order matters: principal must be set before initActions, because the Stop, Reanalizar
     * and Informe constructors call setEnabled(false), which their overrides forward to principal,
     * and the actions must exist before initComponents builds buttons from them.
     */
    public TAWInternalFrame(TAWMain p) {
        super(TAWMain.rb.getString("Analizador.Titulo") + " " + TAWInternalFrame.contador, true, true, true,true);
        this.principal=p;
        initActions();
        initComponents();
        setMinimumSize(new Dimension(410,270));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addInternalFrameListener(this);
        addVetoableChangeListener(this);
        // Selection changes go to valueChanged, which updates only the row-based actions rather
        // than doing a full habilitarAcciones pass.
        tabla.getSelectionModel().addListSelectionListener(this);
        habilitarAcciones();
        pack();
        // Incremented only after the title has used the old value, so the first frame built is
        // numbered 0.
        TAWInternalFrame.contador++;
    }

    /**
     * Ignores intermediate drag events and any state other than PARADO or PAUSADO, leaving
     * enablement during a run to habilitarAcciones; inside the first branch habilitar is always
     * true, so the four actions are enabled.
     */
    public void valueChanged(ListSelectionEvent e) {
        boolean habilitar = (estado == PARADO) || (estado == PAUSADO);
        if (!e.getValueIsAdjusting() && habilitar) {
            if ((tabla.getSelectedRowCount() > 0) && (!tabla.isEmpty())) {
                reanalizar.setEnabled(habilitar);
                informe.setEnabled(habilitar);
                manual.setEnabled(habilitar);
                principal.accionSeleccionados.setEnabled(habilitar);
            } else {
                reanalizar.setEnabled(false);
                informe.setEnabled(false);
                manual.setEnabled(false);
                principal.accionSeleccionados.setEnabled(false);
            }
        }
    }

    /**
     * Maps estado to the play, stop and pause buttons: ANALIZANDO enables stop and pause,
     * EXPORTANDO and EXTERNO disable all three, PARANDO disables all three, PAUSANDO leaves only
     * stop, PARADO only play, and PAUSADO stop and pause (pause then resumes). Any other value
     * leaves those three unchanged.
     */
    public void habilitarAcciones() {
        switch (estado) {
            case ANALIZANDO:
            case EXPORTANDO:
            case EXTERNO:
                play.setEnabled(false);
                stop.setEnabled(estado == ANALIZANDO);
                pause.setEnabled(estado == ANALIZANDO);
                break;
            case PARANDO:
            case PAUSANDO:
                play.setEnabled(false);
                stop.setEnabled(estado != PARANDO);
                pause.setEnabled(false);
                break;
            case PARADO:
                play.setEnabled(true);
                stop.setEnabled(false);
                pause.setEnabled(false);
                break;
            case PAUSADO:
                play.setEnabled(false);
                stop.setEnabled(true);
                pause.setEnabled(true);
                break;
        }
        // Example: in PAUSADO with two selected rows, reanalizar, informe and manual are enabled;
        // in ANALIZANDO they and the URL, level and link inputs are disabled whatever is selected.
        // Save and export also need a non-empty table.
        boolean habilitar = (estado == PARADO) || (estado == PAUSADO);
        boolean seleccionado = tabla.getSelectedRowCount() > 0;
        reanalizar.setEnabled(habilitar && seleccionado);
        informe.setEnabled(habilitar && seleccionado);
        manual.setEnabled(habilitar && seleccionado);
        url.setEnabled(habilitar);
        load.setEnabled(habilitar);
        nivel.setEnabled(habilitar);
        links.setEnabled(habilitar);
        principal.accionGuardar.setEnabled(habilitar && !tabla.isEmpty());
        principal.accionGuardarComo.setEnabled(habilitar && !tabla.isEmpty());
        principal.accionExportar.setEnabled(habilitar && !tabla.isEmpty());
        principal.accionXML.setEnabled(habilitar && !tabla.isEmpty());
        principal.accionResumen.setEnabled(habilitar && !tabla.isEmpty());
        principal.accionSeleccionados.setEnabled(habilitar && seleccionado);
    }

    /**
     * Use this rather than writing estado directly, so the buttons follow the new state.
     */
    public void setEstado(int estado) {
        this.estado = estado;
        habilitarAcciones();
    }

    /**
     * Moves the name to the top of the URL history; removing it first keeps duplicates out, so
     * with "a" at index 2 the list becomes "a" followed by the others. The name also becomes the
     * frame title.
     */
    public void setNameURL(String name) {
        url.getEditor().setItem(name);
        url.removeItem(name);
        url.insertItemAt(name, 0);
        url.setSelectedIndex(0);
        setTitle(name);
    }

    /**
     * Stop, Reanalizar and Informe forward setEnabled to principal's actions, so this needs
     * principal to be set.
     */
    private void initActions() {
        play = new TAWInternalFrame.AccionPlay(this);
        stop = new TAWInternalFrame.AccionStop(this);
        load = new AccionLoad(this);
        pause = new TAWInternalFrame.AccionPause(this);
        informe = new AccionInforme(this);
        reanalizar = new AccionReanalizar(this);
        manual = new AccionManual(this);
    }

    /**
     * Puts the action's text under its icon, as for the other toolbar buttons.
     */
    private JButton crearBoton(Action a) {
        JButton b = new JButton(a);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        return b;
    }

    /**
     * Lays out the toolbar at the top, the scrolled result table in the centre and, at the bottom,
     * the URL row, the level and link row, and the status row.
     */
    private void initComponents() {
        toolBar = new JToolBar();
        status = new JLabel("");
        url = new JComboBox();
        nivel = new LimitedTextField("0", "0", 3, 2);
        links = new JComboBox();
        progress = new JProgressBar(0, 100);
        accesible = new JButton(
                TAWMain.rb.getString("Accesible"),
                new ImageIcon("imagenes/taw24.gif"));
        accesible.setToolTipText(TAWMain.rb.getString("Accesible.Hint"));
        accesible.setHorizontalTextPosition(SwingConstants.CENTER);
        accesible.setVerticalTextPosition(SwingConstants.BOTTOM);
        accesible.setFocusPainted(false);
        accesible.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        BrowserControl.displayURL(TAWDatos.path + "/infoTaw/accesible.htm");
                    }
                });
        tabla = new TAWInternalTable();
        toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        toolBar.add(crearBoton(play));
        toolBar.addSeparator();
        toolBar.add(crearBoton(stop));
        toolBar.addSeparator();
        toolBar.add(crearBoton(pause));
        toolBar.addSeparator();
        toolBar.add(crearBoton(reanalizar));
        toolBar.addSeparator();
        toolBar.add(crearBoton(informe));
        toolBar.addSeparator();
        toolBar.add(crearBoton(manual));
        toolBar.addSeparator();
        toolBar.add(accesible);
        toolBar.setFloatable(false);
        toolBar.setBorderPainted(true);
        toolBar.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        JPanel urlPanel = new JPanel();
        urlPanel.setLayout(new BoxLayout(urlPanel, BoxLayout.X_AXIS));
        urlPanel.setOpaque(true);
        urlPanel.add(Box.createHorizontalStrut(5));
        urlPanel.add(new JLabel(TAWMain.rb.getString("Analizador.URL")));
        urlPanel.add(Box.createHorizontalStrut(10));
        urlPanel.add(url);
        JButton b = new JButton(load);
        urlPanel.add(Box.createHorizontalStrut(5));
        urlPanel.add(b);
        urlPanel.add(Box.createHorizontalStrut(5));
        urlPanel.setToolTipText("");
        JPanel nivelPanel = new JPanel();
        nivelPanel.setLayout(new BoxLayout(nivelPanel, BoxLayout.X_AXIS));
        nivelPanel.setOpaque(true);
        nivelPanel.add(Box.createHorizontalStrut(5));
        nivelPanel.add(new JLabel(TAWMain.rb.getString("Niveles")));
        nivelPanel.add(Box.createHorizontalStrut(5));
        nivel.setMinimumSize(new Dimension(80, 25));
        nivel.setMaximumSize(new Dimension(80, 25));
        nivelPanel.add(nivel);
        nivelPanel.add(Box.createHorizontalStrut(10));
        nivelPanel.add(new JLabel(TAWMain.rb.getString("Enlaces")));
        nivelPanel.add(Box.createHorizontalStrut(5));
        // The four choices are inserted at fixed indices 0 to 3, and the first one is preselected.
        links.insertItemAt("No seguir", 0);
        links.insertItemAt("Directorio", 1);
        links.insertItemAt("Dominio", 2);
        links.insertItemAt("Todos", 3);
        links.setSelectedIndex(0);
        links.setMaximumSize(new Dimension(80, 25));
        nivelPanel.add(links);
        ayudaLinks = new JButton(new ImageIcon(TAWDatos.path + "/imagenes/pregunta.gif"));
        ayudaLinks.setBorderPainted(false);
        ayudaLinks.setFocusPainted(false);
        ayudaLinks.setMargin(new Insets(0, 0, 0, 0));
        ayudaLinks.setToolTipText(TAWMain.rb.getString("AyudaLinks.Hint"));
        ayudaLinks.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        BrowserControl.displayURL(TAWDatos.path + "/helpTAW/niveles_exploracion.htm");
                    }
                });
        nivelPanel.add(ayudaLinks);
        nivelPanel.add(Box.createHorizontalGlue());
        nivelPanel.setToolTipText("");
        JPanel statusPanel = new JPanel();
        statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
        statusPanel.add(status);
        // A zero minimum lets the label shrink; paintComponent sets its preferred and maximum
        // width from the frame width.
        status.setMinimumSize(new Dimension(0, 0));
        statusPanel.add(Box.createHorizontalGlue());
        statusPanel.add(progress);
        progress.setMaximumSize(new Dimension(100, 20));
        progress.setMinimumSize(new Dimension(100, 10));
        progress.setPreferredSize(new Dimension(100, 20));
        progress.setStringPainted(true);
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        topPanel.add(Box.createVerticalStrut(5));
        topPanel.add(urlPanel);
        topPanel.add(Box.createVerticalStrut(5));
        topPanel.add(nivelPanel);
        topPanel.add(Box.createVerticalStrut(5));
        topPanel.setMaximumSize(new Dimension(getMaximumSize().width, 120));
        topPanel.setBorder(TAWDatos.lineBorder);
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(topPanel);
        panel.add(Box.createVerticalStrut(5));
        panel.add(statusPanel);
        panel.setBorder(TAWDatos.emptyBorder);
        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        panel.setToolTipText("");
        url.setEditable(true);
        // Pressing Enter in the URL editor fires the same Play action as the toolbar button.
        url.getEditor().addActionListener(play);
        url.setMinimumSize(new Dimension(200,25));
        url.setPreferredSize(new Dimension(325,25));
        b.setPreferredSize(new Dimension(30,30));
        getContentPane().add(toolBar, BorderLayout.NORTH);
        scrollPane = new JScrollPane(tabla);
        scrollPane.setBorder(BorderFactory.createCompoundBorder(TAWDatos.emptyBorder, TAWDatos.lineBorder));
        scrollPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(panel, BorderLayout.SOUTH);
        // Rebuilt for every new frame, with an HTML filter and a custom approve button; only one
        // file can be chosen.
        fcLoad = new JFileChooser();
        fcLoad.addChoosableFileFilter(new HtmlFilter());
        fcLoad.setDialogType(JFileChooser.CUSTOM_DIALOG);
        fcLoad.setApproveButtonText(TAWMain.rb.getString("OpcionLoad"));
        fcLoad.setApproveButtonMnemonic(TAWMain.rb.getMnemonic("OpcionLoad.Mnemonic").intValue());
        fcLoad.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fcLoad.setMultiSelectionEnabled(false);
        // The shared project chooser gets this frame's tawFilter, so it always holds the filter of
        // the most recently built frame, and guardarProyectoComo compares against its own frame's
        // filter with equals.
        TAWInternalFrame.fcProyecto.setFileFilter(tawFilter);
        TAWInternalFrame.fcProyecto.setFileSelectionMode(JFileChooser.FILES_ONLY);
        TAWInternalFrame.fcProyecto.setMultiSelectionEnabled(false);
    }

    /**
     * Reads the editor text, not the selected item, so a URL that has been typed but not confirmed
     * is still returned.
     */
    public String getUrl() {
        return url.getEditor().getItem().toString();
    }

    public void setProgreso(int progreso) {
        progress.setValue(progreso);
    }

    public void setStatusString(String mensaje) {
        status.setText(mensaje);
    }

    public String getStatusString() {
        return status.getText();
    }

    /**
     * Clears only when PARADO, so a delayed clear, such as the one AccionManual schedules, does
     * not erase the messages of a run that started in the meantime.
     */
    public void clearStatusBar() {
        if (estado == PARADO) {
            status.setText("");
            progress.setValue(0);
        }
    }

    /**
     * Returns false for an empty model, otherwise true only if every row passes esAccesible; the
     * loop stops at the first failure, so for rows true, false, true it ends after index 1.
     */
    public boolean isAccesible() {
        boolean accesible = true;
        TAWInternalTableModel modelo = tabla.getModelo();
        if (modelo.datos.isEmpty())
            return false;
        for (int i = 0; (i < modelo.getRowCount()) && accesible; i++)
            accesible = modelo.esAccesible(i);
        return accesible;
    }

    /**
     * YES falls through to NO's break after a successful save, so both return true; a failed or
     * refused save, CANCEL and closing the dialog return false. A true result means the save
     * thread was started, not that it finished.
     */
    boolean confirmarGuardar() {
        switch (JOptionPane.showConfirmDialog(this, TAWMain.rb.getString("OpcionSalir.Parado.Mensaje"),
                TAWMain.rb.getString("OpcionSalir.Parado.Titulo"),
                JOptionPane.YES_NO_CANCEL_OPTION)) {
            case JOptionPane.YES_OPTION:
                if (!guardarProyecto())
                    return false;
            case JOptionPane.NO_OPTION:
                break;
            case JOptionPane.CANCEL_OPTION:
            case JOptionPane.CLOSED_OPTION:
                return false;
        }
        return true;
    }

    boolean abrirProyecto() {
        // Equivalent to !modificado || confirmarGuardar(): the dialog appears only when there are
        // unsaved results.
        if (!modificado || (modificado && confirmarGuardar())) {
            TAWInternalFrame.fcProyecto.setDialogTitle(TAWMain.rb.getString("OpcionAbrir.Title"));
            TAWInternalFrame.fcProyecto.setApproveButtonText(TAWMain.rb.getString("OpcionAbrir.ApproveButton"));
            TAWInternalFrame.fcProyecto.setApproveButtonMnemonic(TAWMain.rb.getMnemonic("OpcionAbrir.ApproveButton.Mnemonic").intValue());
            TAWInternalFrame.fcProyecto.setApproveButtonToolTipText(TAWMain.rb.getString("OpcionAbrir.ApproveButton.Hint"));
            // Returns true once the loading thread has started, and false if the user backs out of
            // either dialog.
            int respuesta = TAWInternalFrame.fcProyecto.showDialog(this, null);
            if ((respuesta == JFileChooser.APPROVE_OPTION) && (TAWInternalFrame.fcProyecto.getSelectedFile() != null)) {
                url.getEditor().setItem(null);
                Thread p = new AbrirProyecto(this, TAWInternalFrame.fcProyecto.getSelectedFile());
                p.start();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false both when there is nothing to save (empty table or no changes) and when Save
     * As is cancelled; without a project file it goes to Save As.
     */
    boolean guardarProyecto() {
        if (!tabla.isEmpty() && modificado) {
            if (proyecto != null) {
                // Each open manual-review window gets exitForm before the save thread starts.
                for (int i = 0; i < tabla.getModelo().getRowCount(); i++) {
                    InfoSite infoSite = tabla.getModelo().getInfoSite(i);
                    if (infoSite.getRevisionManual() != null)
                        infoSite.getRevisionManual().exitForm();
                }
                Thread p = new GuardarProyecto(this, proyecto);
                p.start();
                // Cleared as soon as the thread is started, not when the save has finished.
                modificado = false;
                return true;
            } else
                return guardarProyectoComo();
        }
        return false;
    }

    /**
     * Unlike guardarProyecto it ignores modificado, so an unchanged non-empty table can still be
     * written under a new name.
     */
    boolean guardarProyectoComo() {
        if (!tabla.isEmpty()) {
            TAWInternalFrame.fcProyecto.setDialogTitle(TAWMain.rb.getString("OpcionGuardar.Title"));
            TAWInternalFrame.fcProyecto.setApproveButtonText(TAWMain.rb.getString("OpcionGuardar.ApproveButton"));
            TAWInternalFrame.fcProyecto.setApproveButtonToolTipText(TAWMain.rb.getString("OpcionGuardar.ApproveButton.Hint"));
            int respuesta = TAWInternalFrame.fcProyecto.showDialog(null, null);
            if ((respuesta == JFileChooser.APPROVE_OPTION) && (TAWInternalFrame.fcProyecto.getSelectedFile() != null)) {
                proyecto = TAWInternalFrame.fcProyecto.getSelectedFile();
                // The extension is added only when the TAW filter is active and missing: "site"
                // becomes "site.taw", "site.taw" is kept, and with any other filter the name stays
                // as typed.
                if ((TAWInternalFrame.fcProyecto.getFileFilter().equals(tawFilter)) && (!proyecto.getName().endsWith(".taw")))
                    proyecto = new File(proyecto.getParentFile(), proyecto.getName() + ".taw");
                for (int i = 0; i < tabla.getModelo().getRowCount(); i++) {
                    InfoSite infoSite = tabla.getModelo().getInfoSite(i);
                    if (infoSite.getRevisionManual() != null)
                        infoSite.getRevisionManual().exitForm();
                }
                Thread p = new GuardarProyecto(this, proyecto);
                p.start();
                modificado = false;
                return true;
            }
        }
        return false;
    }

    /**
     * A directory that is missing and cannot be created stops here with an error and leaves estado
     * unchanged; otherwise EXPORTANDO is set before the thread starts, so the buttons are locked
     * first.
     */
    void exportarHTML(File directorio) {
        if ((!directorio.exists()) && (!directorio.mkdirs()))
            JOptionPane.showMessageDialog(null, "MENSAJE", "TITULO", JOptionPane.ERROR_MESSAGE);
        else {
            Thread e = new ExportarHTML(directorio, this);
            setEstado(EXPORTANDO);
            e.start();
        }
    }

    /**
     * Unlike exportarHTML, it makes no directory check before starting.
     */
    void exportarXML(File directorio) {
        Thread e = new ExportarXML(directorio, this);
        setEstado(EXPORTANDO);
        e.start();
    }

    /**
     * A failure to build the summary is shown in the status bar, and no browser is opened.
     */
    public void resumen(boolean seleccionadas) {
        try {
            BrowserControl.displayURL(Resumen.crearResumen(tabla,seleccionadas).toString());
        } catch (IOException ex) {
            setStatusString(ex.getMessage());
        }
    }

    /**
     * Resizes the status label on every paint so that it leaves 120 pixels for the 100-pixel
     * progress bar: a 500-pixel-wide frame gives a 380 by 20 label.
     */
    public void paintComponent(Graphics g) {
        Dimension d = new Dimension(getWidth() - 120, 20);
        status.setMaximumSize(d);
        status.setPreferredSize(d);
        super.paintComponent(g);
    }

    /**
     * Becomes the main window's current frame, reapplies its own enablement, and enables the
     * accesible button only when the table has rows and all of them pass isAccesible.
     */
    public void internalFrameActivated(InternalFrameEvent e) {
        TAWMain.internalFrame = this;
        habilitarAcciones();
        url.requestFocus();
        accesible.setEnabled(!tabla.modelo.datos.isEmpty() && isAccesible());
    }

    /**
     * principal.contador counts the open frames; when the last one closes, the main window's
     * document actions stay disabled until a new frame is activated.
     */
    public void internalFrameClosed(InternalFrameEvent e) {
        principal.contador--;
        principal.accionNuevo.setEnabled(true);
        principal.accionAbrir.setEnabled(true);
        // The desktop may already have activated the next frame, which then stays the current one.
        if (TAWMain.internalFrame == this)
            TAWMain.internalFrame = null;
        if (principal.contador == 0) {
            principal.accionExportar.setEnabled(false);
            principal.accionXML.setEnabled(false);
            principal.accionInforme.setEnabled(false);
            principal.accionReanalizar.setEnabled(false);
            principal.accionResumen.setEnabled(false);
            principal.accionSeleccionados.setEnabled(false);
            principal.accionGuardar.setEnabled(false);
            principal.accionGuardarComo.setEnabled(false);
        }
    }

    /**
     * Disposes every manual-review window belonging to a row of this frame's table.
     */
    public void internalFrameClosing(InternalFrameEvent e) {
        TAWInternalTableModel modelo = tabla.getModelo();
        for (int i = 0; i < modelo.getRowCount(); i++){
            InfoSite infoSite = modelo.getInfoSite(i);
            if(infoSite.getRevisionManual()!=null)
                infoSite.getRevisionManual().dispose();
        }
    }

    /**
     * Disables the main window's document actions; on the next activation habilitarAcciones
     * enables them again, reanalizar and informe through their setEnabled overrides.
     */
    public void internalFrameDeactivated(InternalFrameEvent e) {
        principal.accionExportar.setEnabled(false);
        principal.accionXML.setEnabled(false);
        principal.accionInforme.setEnabled(false);
        principal.accionReanalizar.setEnabled(false);
        principal.accionResumen.setEnabled(false);
        principal.accionSeleccionados.setEnabled(false);
        principal.accionGuardar.setEnabled(false);
        principal.accionGuardarComo.setEnabled(false);
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
    }

    public void internalFrameIconified(InternalFrameEvent e) {
    }

    public void internalFrameOpened(InternalFrameEvent e) {
    }

    /**
     * The == tests match because JInternalFrame names the property with the interned constant
     * "closed" and fires Boolean.FALSE and Boolean.TRUE. Only the open-to-closed change is
     * checked, and throwing a PropertyVetoException keeps the frame open.
     */
    public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException {
        if (e.getPropertyName() == "closed")
            if (e.getOldValue() == Boolean.FALSE & e.getNewValue() == Boolean.TRUE)
                switch (estado) {
                    // A running analysis, an export or an external state always blocks closing,
                    // after a message.
                    case ANALIZANDO:
                    case EXPORTANDO:
                    case EXTERNO:
                        JOptionPane.showMessageDialog(this,
                                TAWMain.rb.getString("OpcionSalir.Analizando.Mensaje"),
                                TAWMain.rb.getString("OpcionSalir.Analizando.Titulo"),
                                JOptionPane.ERROR_MESSAGE);
                        throw new PropertyVetoException("Estado del analizador invalido", e);
                    case PARANDO:
                    case PAUSANDO:
                        switch (JOptionPane.showConfirmDialog(this,
                                TAWMain.rb.getString("OpcionSalir.Parando.Mensaje"),
                                TAWMain.rb.getString("OpcionSalir.Parando.Titulo"),
                                JOptionPane.YES_NO_OPTION)) {
                            // NO and CANCEL fall through the empty statement to the throw, so only
                            // YES lets a stopping or pausing frame close.
                            case JOptionPane.NO_OPTION:
                            case JOptionPane.CANCEL_OPTION:
                                ;
                            case JOptionPane.CLOSED_OPTION:
                                throw new PropertyVetoException("Cierre Cancelado", e);
                        }
                        break;
                    case PARADO:
                    case PAUSADO:
                        // With unsaved results, YES closes only if the save starts, NO closes
                        // without saving, and CANCEL or closing the dialog keeps the frame open;
                        // without unsaved results it closes without asking.
                        if (modificado) {
                            switch (JOptionPane.showConfirmDialog(this,
                                    TAWMain.rb.getString("OpcionSalir.Parado.Mensaje"),
                                    TAWMain.rb.getString("OpcionSalir.Parado.Titulo"),
                                    JOptionPane.YES_NO_CANCEL_OPTION)) {
                                case JOptionPane.YES_OPTION:
                                    if (!guardarProyecto())
                                        throw new PropertyVetoException("Cierre Cancelado", e);
                                    break;
                                case JOptionPane.CANCEL_OPTION:
                                case JOptionPane.CLOSED_OPTION:
                                    throw new PropertyVetoException("Cierre Cancelado", e);
                            }
                        }
                        break;
                }
    }

    public void paginaAnalizando(AnalizadorEvent e) {
        switch (e.getTipo()) {
            // BEGIN_PAGE starts a page. If the event has no progress to show, the percentage text
            // is hidden until END_PAGE turns it back on.
            case AnalizadorEvent.BEGIN_PAGE:
                setStatusString(TAWMain.rb.getString("Status.Analizando") + " " + e.getURL());
                if (!e.isProgresoEnabled())
                    progress.setStringPainted(false);
                break;
            // Builds the row from the six error counts, URL, report file and problems that the
            // event carries, appends it and marks the frame modified; a pending pause becomes
            // PAUSADO here.
            case AnalizadorEvent.END_PAGE:
                progress.setStringPainted(true);
                progress.setValue(0);
                setStatusString(TAWMain.rb.getString("Status.Finalizado"));
                InfoSite infoSite = new InfoSite(
                        e.getErrores1A(),
                        e.getErrores1M(),
                        e.getErrores2A(),
                        e.getErrores2M(),
                        e.getErrores3A(),
                        e.getErrores3M(),
                        e.getURL(),
                        e.getFicheroReporte(),
                        e.getProblemas());
                tabla.insert(infoSite);
                modificado = true;
                if(estado == PAUSANDO){
                    estado=PAUSADO;
                    habilitarAcciones();
                    setStatusString(TAWMain.rb.getString("Status.Pausado"));
                }
                break;
            case AnalizadorEvent.LAST_PAGE:
                // LAST_PAGE ends the run, and this is where PARANDO finally becomes PARADO.
                estado=PARADO;
                habilitarAcciones();
                progress.setValue(0);
                break;
            // The error cases only update the status text and leave estado unchanged, so the run
            // goes on until LAST_PAGE.
            case AnalizadorEvent.ERROR:
                setStatusString(TAWMain.rb.getString("Error") + " " + e.getURL());
                break;
            case AnalizadorEvent.ERROR_CONEXION:
                setStatusString(TAWMain.rb.getString("Error.Conexion") + " " + e.getURL());
                break;
            case AnalizadorEvent.ERROR_NO_HTML:
                setStatusString(TAWMain.rb.getString("Error.NoHtml") + " " + e.getURL());
                break;
            case AnalizadorEvent.CONECTANDO:
                setStatusString(TAWMain.rb.getString("Status.Conectando") + " " + e.getURL());
                break;
        }
    }

    /**
     * The bar's range is 0 to 100; the progress bar clamps values outside it.
     */
    public void progreso(AnalizadorEvent e) {
        progress.setValue(e.getProgreso());
    }

    public File getProyecto() {
        return proyecto;
    }

    public void setProyecto(File proyecto) {
        this.proyecto = proyecto;
    }

    public boolean getModificado() {
        return modificado;
    }

    public void setModificado(boolean modificado) {
        this.modificado = modificado;
    }

    static class AccionPlay extends AbstractAction {
        private final TAWInternalFrame owner;

        public AccionPlay(TAWInternalFrame owner) {
            super(TAWMain.rb.getString("OpcionPlay"),
                    new ImageIcon("imagenes/play24.gif"));
            this.owner = owner;
            putValue(NAME, TAWMain.rb.getString("OpcionPlay"));
            putValue(SHORT_DESCRIPTION, TAWMain.rb.getString("OpcionPlay"));
        }

        /**
         * The Analizador is built first, so a MalformedURLException leaves the table, project and
         * state as they were. The listener is added before start so that no event is missed, and
         * Play clears the project file, the flag and the table before the run.
         */
        public void actionPerformed(ActionEvent e) {
            if (!owner.modificado || (owner.modificado && owner.confirmarGuardar())) {
                try {
                    owner.analizador=new Analizador(owner);
                    owner.analizador.addAnalizadorListener(owner);
                    owner.setNameURL(owner.url.getEditor().getItem().toString());
                    owner.proyecto = null;
                    owner.modificado = false;
                    owner.tabla.clearAll();
                    owner.estado = ANALIZANDO;
                    owner.habilitarAcciones();
                    owner.analizador.start();
                } catch (MalformedURLException ex) {
                    JOptionPane.showMessageDialog(
                            owner,
                            TAWMain.rb.getString("Error.URL.Mensaje"),
                            TAWMain.rb.getString("Error.URL.Titulo"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    static class AccionStop extends AbstractAction {
        private final TAWInternalFrame owner;

        public AccionStop(TAWInternalFrame owner) {
            super(TAWMain.rb.getString("OpcionStop"),
                    new ImageIcon("imagenes/stop24.gif"));
            this.owner = owner;
            putValue(NAME, TAWMain.rb.getString("OpcionStop"));
            putValue(SHORT_DESCRIPTION, TAWMain.rb.getString("OpcionStop.Hint"));
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            owner.analizador.parar();
            // From PAUSADO it goes straight to PARADO. Otherwise it waits in PARANDO until
            // paginaAnalizando gets the LAST_PAGE event. The pause flag is cleared in both cases.
            owner.estado = (owner.estado==PAUSADO?PARADO:PARANDO);
            owner.analizador.setPausado(false);
            owner.habilitarAcciones();
        }

        /**
         * Keeps the main window's stop action in step with this one, since habilitarAcciones
         * switches only this one.
         */
        public void setEnabled(boolean set) {
            super.setEnabled(set);
            owner.principal.accionParar.setEnabled(set);
        }
    }

    static class AccionPause extends AbstractAction {
        private final TAWInternalFrame owner;

        public AccionPause(TAWInternalFrame owner) {
            super(TAWMain.rb.getString("OpcionPause"),
                    new ImageIcon("imagenes/pause24.gif"));
            this.owner = owner;
            putValue(NAME, TAWMain.rb.getString("OpcionPause"));
            putValue(SHORT_DESCRIPTION, TAWMain.rb.getString("OpcionPause.Hint"));
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            if(owner.estado==ANALIZANDO){
                // Pausing takes two steps: PAUSANDO here, and PAUSADO only once paginaAnalizando
                // gets the END_PAGE event for the page in progress.
                owner.estado=PAUSANDO;
                owner.habilitarAcciones();
                owner.analizador.setPausado(true);
            } else {
                owner.analizador.setPausado(false);
                owner.estado=ANALIZANDO;
                owner.habilitarAcciones();
            }
        }
    }

    static class AccionLoad extends AbstractAction {
        private final TAWInternalFrame owner;

        public AccionLoad(TAWInternalFrame owner) {
            this.owner = owner;
            putValue(SMALL_ICON, new ImageIcon("imagenes/open24.gif"));
            putValue(SHORT_DESCRIPTION, TAWMain.rb.getString("OpcionLoad.Hint"));
        }

        /**
         * The frame is found as the ancestor of the clicked button, which for the button built in
         * initComponents is owner itself; a URL that cannot be built is ignored and the field is
         * left unchanged.
         */
        public void actionPerformed(ActionEvent e) {
            JButton boton = (JButton) e.getSource();
            TAWInternalFrame ventana = (TAWInternalFrame) SwingUtilities.getAncestorOfClass(TAWInternalFrame.class, boton);
            int respuesta = TAWInternalFrame.fcLoad.showDialog(ventana, null);
            if (respuesta == JFileChooser.APPROVE_OPTION)
                try {
                    ventana.setNameURL(TAWInternalFrame.fcLoad.getSelectedFile().toURL().toString());
                    owner.url.requestFocus();
                } catch (MalformedURLException ex) {}
        }
    }

    static class AccionReanalizar extends AbstractAction {
        private final TAWInternalFrame owner;

        public AccionReanalizar(TAWInternalFrame owner) {
            this.owner = owner;
            putValue(SMALL_ICON, new ImageIcon("imagenes/refresh24.gif"));
            putValue(NAME, TAWMain.rb.getString("OpcionReanalizar.Boton"));
            putValue(SHORT_DESCRIPTION, TAWMain.rb.getString("OpcionReanalizar.Hint"));
            setEnabled(false);
        }

        /**
         * One Analizador serves the whole selection: the first usable row creates it with its URL,
         * and later rows are appended to its listaEnlaces. Example: with rows 1, 3 and 4 selected
         * and row 3's review window refusing to close, row 1 starts the run and row 4 is queued.
         */
        public void actionPerformed(ActionEvent e) {
            int[] seleccionadas = owner.tabla.getSelectedRows();
            if ((seleccionadas != null) && (seleccionadas.length>0)) {
                owner.estado = ANALIZANDO;
                owner.habilitarAcciones();
                TAWInternalFrame ventana = (TAWInternalFrame) SwingUtilities.getAncestorOfClass(TAWInternalFrame.class, (JComponent) e.getSource());
                owner.analizador=null;
                for (int i = 0; i < seleccionadas.length; i++) {
                    TAWInternalTableModel modelo = (TAWInternalTableModel) owner.tabla.getModel();
                    InfoSite infoSite = modelo.getInfoSite(seleccionadas[i]);
                    if (infoSite.getRevisionManual() != null) {
                        try {
                            // The row's review window must close first; if it vetoes, the row is
                            // skipped rather than analysed under an open review.
                            infoSite.getRevisionManual().setClosed(true);
                        } catch (PropertyVetoException ex) {
                            continue;
                        }
                    }
                    try {
                        if(owner.analizador==null){
                            owner.analizador=new Analizador(infoSite.url, 0, 0, owner);
                            owner.analizador.addAnalizadorListener(ventana);
                        } else
                            owner.analizador.listaEnlaces.add(new URL(infoSite.url));
                    } catch (MalformedURLException ex) {
                        ex.printStackTrace();
                        owner.setEstado(PARADO);
                        return;
                    }
                }
                // Nothing is started if every selected row was skipped, and the frame stops again.
                if(owner.analizador!=null)
                    owner.analizador.start();
                else
                    owner.setEstado(PARADO);
            }
        }

        /**
         * Keeps the main window's reanalyse action in step with this one.
         */
        public void setEnabled(boolean set) {
            super.setEnabled(set);
            owner.principal.accionReanalizar.setEnabled(set);
        }
    }

    static class AccionInforme extends AbstractAction {
        private final TAWInternalFrame owner;

        public AccionInforme(TAWInternalFrame owner) {
            this.owner = owner;
            putValue(SMALL_ICON, new ImageIcon("imagenes/properties24.gif"));
            putValue(NAME, TAWMain.rb.getString("OpcionInforme"));
            putValue(SHORT_DESCRIPTION, TAWMain.rb.getString("OpcionInforme.Hint"));
            setEnabled(false);
        }

        /**
         * Each selected row opens its own browser view, so three selected rows give three views.
         */
        public void actionPerformed(ActionEvent e) {
            int[] seleccionadas = owner.tabla.getSelectedRows();
            for (int i = 0; i < seleccionadas.length; i++) {
                TAWInternalTableModel modelo = (TAWInternalTableModel) owner.tabla.getModel();
                InfoSite infoSite = modelo.getInfoSite(seleccionadas[i]);
                owner.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                try {
                    // The report file is written only once and kept on the InfoSite, so later
                    // requests reopen the same file.
                    if (infoSite.getInforme() == null) {
                        infoSite.setInforme(Informe.crearFicheroInforme(TAWDatos.path + TAWDatos.dir + "informes", "taw", ".htm"));
                        Informe.imprimirInforme(infoSite.getInforme(), infoSite);
                    }
                    BrowserControl.displayURL(infoSite.getInforme().toString());
                    owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // A report that could not be written is built again on the next request.
                    infoSite.setInforme(null);
                    owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    owner.setStatusString(ex.getMessage());
                }
            }
        }

        /**
         * Keeps the main window's report action in step with this one.
         */
        public void setEnabled(boolean set) {
            super.setEnabled(set);
            owner.principal.accionInforme.setEnabled(set);
        }
    }

    static class AccionManual extends AbstractAction {
        final TAWInternalFrame owner;

        public AccionManual(TAWInternalFrame owner) {
            this.owner = owner;
            putValue(SMALL_ICON, new ImageIcon("imagenes/preferences24.gif"));
            putValue(NAME, TAWMain.rb.getString("OpcionManual"));
            putValue(SHORT_DESCRIPTION, TAWMain.rb.getString("OpcionManual.Hint"));
            setEnabled(false);
        }

        /**
         * An open review window is brought back and selected; a row with no problems in its three
         * "M" lists gets only a status message; otherwise a new review window is created.
         */
        public void actionPerformed(ActionEvent e) {
            int[] seleccionadas = owner.tabla.getSelectedRows();
            if (seleccionadas != null) {
                for (int i = 0; i < seleccionadas.length; i++) {
                    InfoSite infoSite = owner.tabla.getModelo().getInfoSite(seleccionadas[i]);
                    if (infoSite.getRevisionManual() != null) {
                        try {
                            infoSite.getRevisionManual().setIcon(false);
                            infoSite.getRevisionManual().setSelected(true);
                        } catch (PropertyVetoException _e) {}
                    } else if (infoSite.getProblemas("1M").isEmpty() &&
                            infoSite.getProblemas("2M").isEmpty() &&
                            infoSite.getProblemas("3M").isEmpty()) {
                        owner.setStatusString (TAWMain.rb.getString("Error.RevisionManual.Vacio") +
                                " " + infoSite.getUrl());
                        // Borra el mensaje de la barra de estado pasados dos segundos
                        Runnable r = new Runnable() {
                            public void run(){
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException _e) {}
                                // clearStatusBar leaves the message alone if a run has started
                                // during the wait.
                                owner.clearStatusBar();
                            }
                        };
                        new Thread(r).start();
                    } else {
                        // The window is stored on the row's InfoSite, which is how later calls to
                        // this action, saving, reanalysing and closing find it; it is sized to
                        // match this frame.
                        RevisionManual rm = new RevisionManual(seleccionadas[i], owner);
                        infoSite.setRevisionManual(rm);
                        ((MDIDesktopPane)owner.getDesktopPane()).add(rm);
                        rm.setSize(new Dimension(owner.getWidth(), owner.getHeight()));
                        rm.setVisible(true);
                    }
                }
            }
        }
    }
}
