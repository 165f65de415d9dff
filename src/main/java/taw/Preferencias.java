/*
 * A modal preferences dialog over the main window shows proxy, identification, analysis and report
 * settings on four tabs and writes them back through Configuracion. The flag cerrada ties the
 * pieces together. It starts true, windowActivated loads the stored settings into the controls
 * only while it is true and then clears it, and accept, cancel and the window callbacks set it
 * again. So each showing after a close refills the controls from Configuracion, and cancelled
 * edits are dropped. Accept saves before it hides the dialog.
 */
package taw;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

class Preferencias extends JDialog implements WindowListener {
   JTabbedPane tabbedPane;

   JButton acceptButton;

   JButton cancelButton;

   JCheckBox enableProxy;

   JComboBox identificacion;

   JComboBox idioma;

   JCheckBox enableJavascript;

   JTextField proxyHost;

   LimitedTextField proxyPort;

   JRadioButton informeLinea;

   JRadioButton informeReducido;

   JRadioButton informeCompleto;

   ButtonGroup grupoInforme;

   JCheckBox altDescripcion;

   AccionCancelar accionCancelar;

   /**
    * Escape with no modifiers; the constructor binds it to the cancel action for the whole window.
    */
   KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);


   /**
    * True while the dialog is hidden and its controls must be reloaded; starting true makes the
    * first activation load the stored settings.
    */
   private boolean cerrada = true;

   TAWMain principal;

   public Preferencias(TAWMain padre) {
      super(padre);
      principal = padre;

      // initActions must run before initComponents, since cancelButton is built from
      // accionCancelar and would otherwise get a null action.
      initActions();
      initComponents();
      initEvents();

      JRootPane rp = getRootPane();
      // Enter in any focused control presses accept.
      rp.setDefaultButton(acceptButton);
      // The action's NAME value is the shared key linking the Escape stroke in the input map to
      // the action in the action map, so Escape does what the cancel button does.
      rp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, accionCancelar.getValue(Action.NAME));
      rp.getActionMap().put(accionCancelar.getValue(Action.NAME), accionCancelar);

      this.setTitle(TAWMain.rb.getString("Preferencias.Titulo"));
      // Being modal, showing the dialog blocks the caller until accept, cancel or the close box
      // hides it.
      this.setModal(true);
      this.setResizable(false);
      this.setLocationRelativeTo(padre);
   }

   private void initActions() {
      accionCancelar = new AccionCancelar(this);
   }

   private void initComponents() {
      tabbedPane = new JTabbedPane();
      tabbedPane.setBorder(TAWDatos.emptyBorder);

      acceptButton = new JButton(TAWMain.rb.getString("Preferencias.Aceptar"));
      cancelButton = new JButton(accionCancelar);
      enableProxy = new JCheckBox(TAWMain.rb.getString("Preferencias.Proxy.Habilitar"));

      enableJavascript = new JCheckBox(TAWMain.rb.getString("Preferencias.Analisis.Habilitar"));
      // The combo is built from the Configuracion.etiquetasIdentificacion array, so its selected
      // index matches the index in that array.
      identificacion = new JComboBox(Configuracion.etiquetasIdentificacion);
      grupoInforme = new ButtonGroup();
      informeLinea = new JRadioButton(TAWMain.rb.getString("Preferencias.Informe.InformeLinea"));
      informeLinea.setToolTipText(TAWMain.rb.getString("Preferencias.Informe.InformeLinea.Hint"));
      // Each report option carries its Informe constant as text in its action command, so the
      // group's selected model can be mapped back to the constant.
      informeLinea.setActionCommand(String.valueOf(Informe.LINEA));
      informeReducido = new JRadioButton(TAWMain.rb.getString("Preferencias.Informe.InformeReducido"));
      informeReducido.setToolTipText(TAWMain.rb.getString("Preferencias.Informe.InformeReducido.Hint"));
      informeReducido.setActionCommand(String.valueOf(Informe.REDUCIDO));
      informeCompleto = new JRadioButton(TAWMain.rb.getString("Preferencias.Informe.InformeCompleto"));
      informeCompleto.setToolTipText(TAWMain.rb.getString("Preferencias.Informe.InformeCompleto.Hint"));
      informeCompleto.setActionCommand(String.valueOf(Informe.COMPLETO));

      // One group makes the three options mutually exclusive; none is selected until something
      // selects one.
      grupoInforme.add(informeLinea);
      grupoInforme.add(informeReducido);
      grupoInforme.add(informeCompleto);

      altDescripcion = new JCheckBox(TAWMain.rb.getString("Preferencias.Informe.AltDescripcion"));

      idioma = new JComboBox();
      // Only one language entry is offered.
      idioma.addItem("Español");

      proxyHost = new JTextField(32);
      proxyHost.setMaximumSize(new Dimension(400, 25));
      proxyPort = new LimitedTextField("", "", 4, 4);
      proxyPort.setMaximumSize(new Dimension(80, 25));

      JPanel tab1 = new JPanel();
      tab1.setLayout(new BoxLayout(tab1, BoxLayout.Y_AXIS));
      tab1.add(enableProxy);

      // The host and port columns sit side by side; top alignment on both keeps their labels level
      // when their heights differ.
      JPanel ph = new JPanel();
      ph.setLayout(new BoxLayout(ph, BoxLayout.Y_AXIS));
      ph.add(new JLabel(TAWMain.rb.getString("Preferencias.Proxy.Servidor")));
      ph.add(proxyHost);
      // A Y_AXIS BoxLayout lines children up by their alignmentX; a label defaults to left, so the
      // field is set to left too or it would be shifted against its label.
      proxyHost.setAlignmentX(Component.LEFT_ALIGNMENT);
      ph.setAlignmentY(Component.TOP_ALIGNMENT);

      JPanel pp = new JPanel();
      pp.setLayout(new BoxLayout(pp, BoxLayout.Y_AXIS));
      pp.add(new JLabel(TAWMain.rb.getString("Preferencias.Proxy.Puerto")));
      pp.add(proxyPort);
      proxyPort.setAlignmentX(Component.LEFT_ALIGNMENT);
      pp.setAlignmentY(Component.TOP_ALIGNMENT);

      JPanel hp = new JPanel();
      hp.setLayout(new BoxLayout(hp, BoxLayout.X_AXIS));
      hp.add(ph);
      hp.add(Box.createHorizontalStrut(5));
      hp.add(pp);
      hp.setAlignmentX(Component.LEFT_ALIGNMENT);
      hp.setAlignmentY(Component.TOP_ALIGNMENT);

      // Editability starts from the checkbox, which is still unselected here, so both proxy fields
      // are read-only until the listener from initEvents sees the box selected.
      proxyHost.setEditable(enableProxy.isSelected());
      proxyPort.setEditable(enableProxy.isSelected());
      tab1.add(hp);
      tab1.setAlignmentY(Component.TOP_ALIGNMENT);
      tab1.setBorder(TAWDatos.emptyBorder);
      tabbedPane.addTab(TAWMain.rb.getString("Preferencias.Proxy"), tab1);

      JPanel tab2 = new JPanel();
      tab2.setLayout(new BoxLayout(tab2, BoxLayout.Y_AXIS));
      tab2.add(new JLabel(TAWMain.rb.getString("Preferencias.Identificacion.Identificacion")));
      tab2.add(Box.createVerticalStrut(5));
      tab2.add(identificacion);
      identificacion.setAlignmentX(Component.LEFT_ALIGNMENT);
      identificacion.setMaximumSize(new Dimension(200, 25));
      tab2.setBorder(TAWDatos.emptyBorder);
      tabbedPane.addTab(TAWMain.rb.getString("Preferencias.Identificacion"), tab2);

      JPanel tab3 = new JPanel();
      tab3.setLayout(new BoxLayout(tab3, BoxLayout.Y_AXIS));
      tab3.add(new JLabel(TAWMain.rb.getString("Preferencias.Analisis.Analisis")));
      tab3.add(Box.createVerticalStrut(5));
      tab3.add(enableJavascript);
      enableJavascript.setAlignmentX(Component.LEFT_ALIGNMENT);
      tab3.setBorder(TAWDatos.emptyBorder);
      tabbedPane.addTab(TAWMain.rb.getString("Preferencias.Analisis"), tab3);

      JPanel tab4 = new JPanel();
      tab4.setLayout(new BoxLayout(tab4, BoxLayout.Y_AXIS));
      tab4.add(informeLinea);
      tab4.add(informeReducido);
      tab4.add(informeCompleto);
      tab4.add(altDescripcion);
      tab4.setBorder(TAWDatos.emptyBorder);
      tabbedPane.addTab(TAWMain.rb.getString("Preferencias.Informe"), tab4);


      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(acceptButton);
      buttonPanel.add(Box.createHorizontalStrut(10));
      buttonPanel.add(cancelButton);
      buttonPanel.setBorder(BorderFactory.createCompoundBorder(TAWDatos.emptyBorder,
            BorderFactory.createCompoundBorder(TAWDatos.lineBorder, TAWDatos.emptyBorder)));

      this.getContentPane().add(tabbedPane, BorderLayout.CENTER);
      this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
      // pack fixes the size from the preferred sizes, and it stays that way because the dialog is
      // not resizable.
      this.pack();
   }

   private void initEvents() {
      enableProxy.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent event) {
            // Only SELECTED enables the fields; DESELECTED makes both read-only again. Setting the
            // box from code also fires this when its state changes, so loaded settings update the
            // fields too.
            final boolean hab = event.getStateChange() == ItemEvent.SELECTED;
            proxyHost.setEditable(hab);
            proxyPort.setEditable(hab);
         }
      });

      acceptButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            // The source is acceptButton, and its enclosing JDialog is this dialog.
            Preferencias d = (Preferencias) SwingUtilities.getAncestorOfClass(JDialog.class, (Component) event
                  .getSource());
            // Saving comes before hiding, and cerrada is set so the next activation reloads what
            // was just saved.
            Configuracion.guardarConfiguracion(d);
            d.cerrada = true;
            d.hide();
         }
      });

      addWindowListener(this);
   }

   public void windowActivated(WindowEvent event) {
      // Recentres over the main window on every activation, not only the first.
      setLocationRelativeTo(principal);
      if (cerrada) {
         // Stored settings are loaded once per showing. Later activations, such as focus coming
         // back from another window, find cerrada false and keep the user's unsaved edits.
         Configuracion.mostrarConfiguracion(this);
         cerrada = false;
      }
   }

   public void windowDeactivated(WindowEvent event) { }

   /**
    * The title-bar close only hides the dialog, so it sets cerrada as cancel does.
    */
   public void windowClosing(WindowEvent event) {
      cerrada = true;
   }

   /**
    * hide() does not fire this event, so accept, cancel and windowClosing set cerrada themselves.
    */
   public void windowClosed(WindowEvent event) {
      cerrada = true;
   }

   public void windowIconified(WindowEvent event) { }

   public void windowDeiconified(WindowEvent event) { }

   public void windowOpened(WindowEvent event) { }

   /**
    * Closes the dialog without saving. cancelButton and the Escape binding share this one action.
    */
   static class AccionCancelar extends AbstractAction {
      private final Preferencias preferencias;

      public AccionCancelar(Preferencias preferencias) {
         super(TAWMain.rb.getString("Preferencias.Cancelar"));
         this.preferencias = preferencias;
         // NAME repeats the text given to super, and that value is also the key for Escape in the
         // root pane's maps.
         putValue(Action.NAME, TAWMain.rb.getString("Preferencias.Cancelar"));
         putValue(Action.SHORT_DESCRIPTION, TAWMain.rb.getString("Preferencias.Cancelar.Hint"));
      }

      public void actionPerformed(ActionEvent event) {
         Dialog d = (Preferencias) SwingUtilities.getAncestorOfClass(JDialog.class, (Component) event.getSource());
         // Setting cerrada makes the next showing reload the stored settings, so the cancelled
         // edits are dropped.
         this.preferencias.cerrada = true;
         d.hide();
      }
   }
}
