/*
 * Shows a modal, non-resizable about dialog. It is assembled from images in the "imagenes" folder
 * and from resource bundle texts, and its single accept button closes it. The constructor builds
 * the components and wires the button before setting modality and placement. initComponents ends
 * with pack, so the size is already known when setLocationRelativeTo centers the dialog on the
 * parent. The content is a white central panel with the application image and texts above two rows
 * of logos, and a button bar at the bottom.
 */
package taw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

class AcercaDe
    extends JDialog
{
  JPanel panelBotonera;
  JButton botonAceptar;

  /**
   * A 25-pixel empty margin, shared by every instance, that sits inside the line border of the
   * central panel.
   */
  static Border margenBorder = BorderFactory.createEmptyBorder(25,25,25,25);


  AcercaDe(TAWMain parent)
  {
    super(parent, TAWMain.rb.getString("OpcionAcercaDe"));
    // Must run before setDefaultButton and setLocationRelativeTo, because it creates botonAceptar
    // and packs the dialog to its final size.
    initComponents();
    initEvents();
    setModal(true);
    setResizable(false);
    setLocationRelativeTo(parent);
    // Closing the window disposes it, which is the same action as the accept button.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    // Pressing Enter anywhere in the dialog triggers the accept button.
    getRootPane().setDefaultButton(botonAceptar);

  }

  protected void initComponents()
  {
    // Elementos visuales.
    JComponent etiquetaAD = new JLabel(new ImageIcon("imagenes/AD_TAW.gif"));
    JComponent etiquetaFondo = new JLabel(new ImageIcon("imagenes/fondo.gif"));
    JLabel etiquetaSidar = new JLabel(new ImageIcon("imagenes/sidar.gif"));
    JLabel etiquetaCeapat = new JLabel(new ImageIcon("imagenes/ceapat.gif"));
    JLabel etiquetaImserso = new JLabel(new ImageIcon("imagenes/imserso.gif"));
    botonAceptar = new JButton(TAWMain.rb.getString("AcercaDe.Aceptar"));

    // Paneles.
    JPanel panelCentral = new JPanel();
    // Layout: panelCentral stacks panelSuperior (image beside texts) over panelInferior, which
    // holds the two logo rows.
    panelCentral.setLayout(new BoxLayout(panelCentral, BoxLayout.Y_AXIS));
    JPanel panelInferior = new JPanel();
    panelInferior.setLayout(new BoxLayout(panelInferior, BoxLayout.Y_AXIS));
    JPanel panelSuperior = new JPanel();
    panelSuperior.setLayout(new BoxLayout(panelSuperior, BoxLayout.X_AXIS));
    JPanel panelTextos = new JPanel();
    panelTextos.setLayout(new BoxLayout(panelTextos, BoxLayout.Y_AXIS));
    JPanel panelLogosSuperiores = new JPanel();
    panelLogosSuperiores.setLayout(new BoxLayout(panelLogosSuperiores, BoxLayout.X_AXIS));

    // Logos superiores.
    panelLogosSuperiores.add(etiquetaImserso);
    panelLogosSuperiores.add(Box.createHorizontalStrut(5));
    panelLogosSuperiores.add(etiquetaCeapat);
    panelLogosSuperiores.setAlignmentX(Component.CENTER_ALIGNMENT);
    panelLogosSuperiores.setBackground(Color.white);

    // Panel inferior (Logos inferiores)
    panelInferior.add(panelLogosSuperiores);
    panelInferior.add(Box.createVerticalStrut(10));

    JPanel panelLogosInferiores = new JPanel();
    panelLogosInferiores.setLayout(new BoxLayout(panelLogosInferiores, BoxLayout.X_AXIS));
    panelLogosInferiores.add(etiquetaSidar);
    // The glue pushes the "realizado por" block to the right edge, away from the logo on the left.
    panelLogosInferiores.add(Box.createHorizontalGlue());
    // Panel de "realizado por".
    JPanel panelRealizado = new JPanel();
    panelRealizado.setLayout(new BoxLayout(panelRealizado, BoxLayout.Y_AXIS));
    JComponent etiquetaRealizado = new JLabel(TAWMain.rb.getString("AcercaDe.RealizadoPor"));
    panelRealizado.add(etiquetaRealizado);
    etiquetaRealizado.setAlignmentX(Component.LEFT_ALIGNMENT);
    panelRealizado.add(etiquetaFondo);
    etiquetaFondo.setAlignmentX(Component.LEFT_ALIGNMENT);
    // Non-opaque panels here let the white background of panelInferior show through.
    panelRealizado.setOpaque(false);

    panelLogosInferiores.add(panelRealizado);
    panelLogosInferiores.setOpaque(false);

    panelInferior.add(panelLogosInferiores);
    panelInferior.setBackground(Color.white);
    panelInferior.setAlignmentX(Component.LEFT_ALIGNMENT);

    // Panel central.
    panelSuperior.add(etiquetaAD);
    panelTextos.add(new JLabel(TAWMain.rb.getString("Aplicacion.Nombre")));
    // Only the "Versión" prefix is fixed text; the number comes from the bundle.
    panelTextos.add(new JLabel("Versión " + TAWMain.rb.getString("Aplicacion.Version")));
    panelTextos.add(new JLabel(TAWMain.rb.getString("AcercaDe.NormasValidacion.Parte1")));
    JComponent etiquetaParte2 = new JLabel(TAWMain.rb.getString("AcercaDe.NormasValidacion.Parte2"));
    panelTextos.add(etiquetaParte2);
    panelTextos.setOpaque(false);
    panelSuperior.add(Box.createHorizontalStrut(10));
    panelSuperior.add(panelTextos);
    etiquetaParte2.setOpaque(false);
    etiquetaAD.setOpaque(false);
    panelSuperior.setAlignmentX(Component.LEFT_ALIGNMENT);
    panelSuperior.setBackground(Color.white);

    panelCentral.add(panelSuperior);
    panelCentral.add(Box.createVerticalStrut(10));
    panelCentral.add(panelInferior);
    panelCentral.setBackground(Color.white);
    // Three nested borders: the outer TAWDatos.emptyBorder, then TAWDatos.lineBorder, then the
    // 25-pixel margin inside the line.
    panelCentral.setBorder(BorderFactory.createCompoundBorder(TAWDatos.emptyBorder, BorderFactory.createCompoundBorder(TAWDatos.lineBorder, margenBorder)));


    // Botones.
    panelBotonera = new JPanel();
    panelBotonera.setLayout(new BoxLayout(panelBotonera, BoxLayout.X_AXIS));

    // Añade el contenido.
    panelBotonera.add(Box.createHorizontalGlue());
    panelBotonera.add(botonAceptar);
    panelBotonera.add(Box.createHorizontalGlue());

    panelBotonera.setBorder(BorderFactory.createCompoundBorder(TAWDatos.emptyBorder, BorderFactory.createCompoundBorder(TAWDatos.lineBorder, TAWDatos.emptyBorder)));

    getContentPane().add(panelCentral, BorderLayout.CENTER);
    getContentPane().add(panelBotonera, BorderLayout.SOUTH);
    // Sizes the dialog to its content; because it is not resizable, this size is final.
    pack();
  }

  protected void initEvents()
  {
    botonAceptar.addActionListener(new ActionListener()
        { public void actionPerformed(ActionEvent e)
          {
            // Disposes the dialog, closing it and freeing its window resources.
            dispose();
          }
        });
  }
}
