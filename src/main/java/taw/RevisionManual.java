package taw;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * Internal frame for manually validating the problems of one table row. Checkbox edits reach the
 * Problema objects, the per-priority counts and the table only in guardarCambios.
 */
public class RevisionManual extends JInternalFrame implements VetoableChangeListener
{
	TAWInternalFrame frame;
	TAWInternalTableModel datos;
	InfoSite is;
	int fila;
	/**
	 * Set by any checkbox change in a PanelProblema. Closing only asks about saving when it is
	 * set.
	 */
	boolean modificado = false;

	// tabbedpane
	JTabbedPane tabbedPane;

	//componentes de la gui
	JPanel contentPane;
	JButton aceptar;
	JButton cancelar;

	/**
	 * @param fila Fila de la tabla donde se ha pulsado el botón para revisar manualmente el sitio
	 * @param frame Ventana interna que contiene la tabla
	 */
	public RevisionManual(int fila, TAWInternalFrame frame)
	{
		super("", true, true, true, true);
		this.fila = fila;
		this.frame = frame;
		this.datos = frame.tabla.getModelo();
		this.is = datos.getInfoSite(fila);

		initComponents();
		initEvents();

		// Closing by the title bar or by the cancelar button goes through vetoableChange.
		addVetoableChangeListener(this);
		setTitle(TAWMain.rb.getString("RevisionManual.Title") + " " + is.getUrl());
		setContentPane(contentPane);
		setFrameIcon(new ImageIcon("imagenes/preferences16.gif"));
		setSize(new Dimension(400, 400));
		setMinimumSize(new Dimension(345, 200));

		aceptar.requestFocus();
	}

	protected void initComponents()
	{
		aceptar = new JButton(TAWMain.rb.getString("RevisionManual.Aceptar"));
		cancelar = new JButton(TAWMain.rb.getString("RevisionManual.Cancelar"));

		contentPane = new JPanel();
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

		// inicialización del tabbedPane
		tabbedPane = new JTabbedPane(SwingConstants.TOP);
		// Only priorities that have problems get a tab, so there are 0 to 3 tabs. Every tab is a
		// PanelManual, which revisarProblemas relies on.
		tabbedPane.setBorder(TAWDatos.emptyBorder);

		// vamos creando las pestañas con los problemas

		if (!is.getProblemas("1M").isEmpty())
			tabbedPane.addTab(TAWMain.rb.getString("ColumnaProblemas1.Hint"), new PanelManual(this, "1M"));

		if (!is.getProblemas("2M").isEmpty())
			tabbedPane.addTab(TAWMain.rb.getString("ColumnaProblemas2.Hint"), new PanelManual(this, "2M"));

		if (!is.getProblemas("3M").isEmpty())
			tabbedPane.addTab(TAWMain.rb.getString("ColumnaProblemas3.Hint"), new PanelManual(this, "3M"));

		//creación del panel de botones
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(Component.CENTER_ALIGNMENT);

		panel.add(Box.createHorizontalGlue());
		panel.add(aceptar);
		panel.add(Box.createHorizontalStrut(10));
		panel.add(cancelar);
		panel.add(Box.createHorizontalGlue());

		panel.setBorder(BorderFactory.createCompoundBorder(TAWDatos.emptyBorder, BorderFactory.createCompoundBorder(TAWDatos.lineBorder, TAWDatos.emptyBorder)));

		contentPane.add(tabbedPane);
		contentPane.add(panel);

	}

	protected void initEvents()
	{
		// definición de la acción asociada al clic en el botón 'aceptar'
		aceptar.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// guardarCambios has to run first, because exitForm clears is and datos, which
					// it needs.
					guardarCambios();
					// Disposes directly instead of calling setClosed, so no confirmation dialog
					// appears.
					exitForm();
				}
			});
		// definición de la acción asociada al clic en el botón cancelar
		cancelar.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						// Fires vetoableChange. A veto from the dialog's cancel is swallowed here
						// and the frame stays open.
						setClosed(true);
					}
					catch (PropertyVetoException ex)
					{
						;
					}
				}
			});
	}

	/**
	 * para controlar el cierre del frame
	 */
	public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
	{
		if (evt.getPropertyName() == "closed")
		{
			// The dialog appears only when something was changed and the frame is going from open
			// to closed.
			if (modificado
				&& evt.getOldValue() == Boolean.FALSE
				&& evt.getNewValue() == Boolean.TRUE)
					{
					switch (JOptionPane.showConfirmDialog(this, TAWMain.rb.getString("RevisionManual.Salir.Mensaje"), TAWMain.rb.getString("RevisionManual.Salir.Titulo"), JOptionPane.YES_NO_CANCEL_OPTION))
					{
						case JOptionPane.YES_OPTION :
							guardarCambios();
							exitForm();
							break;
						case JOptionPane.NO_OPTION :
							exitForm();
							break;

						case JOptionPane.CANCEL_OPTION :
						case JOptionPane.CLOSED_OPTION :
							// The veto keeps the frame open with its edits intact.
							throw new PropertyVetoException("Cierre Cancelado", evt);
					}

				}
			else
				exitForm();
		}
	}

	/** Actualiza el número de problemas de cada pestaña, borra el informe
	 *  asociado al objeto is si lo hay y, si ha cambiado alguna entrada,
	 *  refresca la fila de la tabla.
	 */
	protected void guardarCambios()
	{
		// Each PanelManual writes its count of unchecked problems back to is under its priority
		// name.
		for (int i = 0; i < tabbedPane.getTabCount(); i++)
		{
			revisarProblemas(i);
		}
		// Drops the cached report, so the next double-click in the table generates a new one with
		// the current validations.
		if(is.getInforme()!= null) {
			is.getInforme().delete();
			is.setInforme(null);
		}
		if (modificado) // se pueden refrescar sólo los campos afectados.
		{
			datos.fireTableRowsUpdated(fila, fila);
			frame.setModificado(true);
		}
	}

	/** Dispose forzoso del frame
	 * 
	 */
	protected void exitForm()
	{
		// Must run before is is cleared below.
		is.setRevisionManual(null);
		try
		{
			// Gives focus back to the frame holding the table. A veto there is ignored.
			frame.setSelected(true);
		}
		catch (PropertyVetoException e)
		{
			;
		}
		// After this the window holds no data references, so a later guardarCambios or exitForm
		// would fail on null.
		datos = null;
		frame = null;
		is = null;
		dispose();
	}

	void revisarProblemas(int i)
	{
		// Every tab is a PanelManual, by construction in initComponents.
		PanelManual pMan = (PanelManual)tabbedPane.getComponentAt(i);
		pMan.actualizarProblemas();
	}

	/** Panel que muestra los problemas para una prioridad
	 *  En primer lugar agrupa todos los problemas y luego los va presentando en orden por códigos.
	 */
	static class PanelManual extends JScrollPane
	{

		Hashtable prioridad = null;
		JPanel contentPane;
		final RevisionManual revisionManual;

		public PanelManual(RevisionManual rM, String pri)
		{
			super();
			revisionManual = rM;
			// The name is the priority key ("1M", "2M" or "3M"), which actualizarProblemas uses
			// when it stores the count.
			setName(pri);
			this.getHorizontalScrollBar().setUnitIncrement(10);
			this.getVerticalScrollBar().setUnitIncrement(10);

			// Maps each problem code to a Vector of Problema. When it is null the panel gets no
			// content.
			prioridad = (Hashtable)rM.is.getProblemas().get(pri);

			if (prioridad != null)
				initComponents();
		}

		protected void initComponents()
		{
			contentPane = new JPanel();
			contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
			contentPane.setBorder(TAWDatos.emptyBorder);
			contentPane.setAlignmentY(JPanel.TOP_ALIGNMENT);

			if (prioridad != null)
			{
				Vector keys = new Vector(prioridad.keySet());
				// Code groups appear in the order given by TAWDatos.comparatorCodigos.
				Collections.sort(keys, TAWDatos.comparatorCodigos);

				for (int i = 0; i < keys.size(); i++)
				{
					String codigo = keys.elementAt(i).toString();
					Vector problemas = (Vector)prioridad.get(codigo);

					// A code with a null or empty list gets no PanelCodigo.
					if (problemas != null && problemas.size() > 0)
					{
						PanelCodigo pCod = new PanelCodigo(this, codigo, ((Descripcion)TAWDatos.descripciones.get(codigo)).getDescripcion());
						contentPane.add(pCod);

						for (int j = 0; j < problemas.size(); j++)
						{
							Problema p = (Problema)problemas.elementAt(j);
							pCod.add(new PanelProblema(this, p, codigo));
							// One general problem hides "select all" for its whole code group.
							if (p.general)
								pCod.marcarTodos.setVisible(false);
						}
					}
				}
				this.setViewportView(contentPane);
			}
		}

		/**
		 * Stores each checkbox in its Problema and counts unchecked problems across all codes of
		 * this priority. The count is stored after each code and keeps accumulating, so the last
		 * stored value is the total. For example, codes with 2 and 1 unchecked store 2, then 3.
		 */
		void actualizarProblemas()
		{
			int contador = 0;

			for (int i = 0; i < contentPane.getComponentCount(); i++)
			{
				Component c = contentPane.getComponent(i);

				if (c instanceof PanelCodigo)
				{
					PanelCodigo pMC = (PanelCodigo)c;

					for (int j = 0; j < pMC.getComponentCount(); j++)
					{
						c = pMC.getComponent(j);

						if (c instanceof PanelProblema)
						{
							((PanelProblema)c).problema.setValidado(((PanelProblema)c).validar.isSelected());
							if (!(((PanelProblema)c).validar.isSelected()))
								contador++;
						}
					}
					revisionManual.is.setNumeroProblemas(this.getName(), contador);
				}
			}
			// Only the map reference is dropped; the panels keep their own Problema references.
			prioridad = null;
		}

		/* clases internas*/

		/** Panel que contiene un código de problema y un checkbox para todos los problemas
		 */
		static class PanelCodigo extends JPanel
		{
			JCheckBox marcarTodos;
			JLabel labelCodigo;
			JLabel labelDescripcion;
			JButton ayuda;
			String codigo;
			String descripcion;
			private final PanelManual panelManual;

			PanelCodigo(PanelManual panelManual, String cod, String des)
			{
				super();
				this.panelManual = panelManual;
				this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				this.setAlignmentX(Component.LEFT_ALIGNMENT);
				this.setAlignmentY(Component.TOP_ALIGNMENT);

				this.codigo = cod;
				this.descripcion = des;
				initComponents();
				initEvents();
			}

			protected void initComponents()
			{
				JPanel panel = new JPanel();
				panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
				panel.setAlignmentX(Component.LEFT_ALIGNMENT);

				ayuda = new JButton(new ImageIcon(TAWDatos.path + "/imagenes/pregunta.gif"));
				ayuda.setMargin(new Insets(0, 0, 0, 0));
				ayuda.setHorizontalAlignment(SwingConstants.LEFT);
				ayuda.setBorderPainted(false);
				ayuda.setFocusPainted(false);
				ayuda.setToolTipText(TAWMain.rb.getString("RevisionManual.Ayuda.Hint"));
				// The button name holds the help page name, "info" + code + ".htm", which is
				// opened under infoTaw.
				ayuda.setName("info" + codigo + ".htm");

				marcarTodos = new JCheckBox("Seleccionar todos", false);
				marcarTodos.setFocusPainted(false);

				panel.add(new JLabel(codigo));
				panel.add(Box.createHorizontalStrut(5));
				panel.add(ayuda);

				this.add(panel);
				this.add(new JLabel(descripcion));
				this.add(marcarTodos);
			}

			protected void initEvents()
			{
				ayuda.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent ae)
						{
							BrowserControl.displayURL(TAWDatos.path + "/infoTaw/" + ayuda.getName());
						}
					});
				marcarTodos.addItemListener(new ItemListener()
					{
						public void itemStateChanged(ItemEvent e)
						{
							// Setting each checkbox fires that checkbox's own listener. So select
							// all also marks the window modified.
							for (int i = 0; i < PanelCodigo.this.getComponentCount(); i++)
							{
								Component c = PanelCodigo.this.getComponent(i);
								if (c instanceof PanelProblema)
									((PanelProblema)c).validar.setSelected(marcarTodos.isSelected());
							}
						}
					});
			}
		}

		/** Panel para cada problema
		 */
		static class PanelProblema extends JPanel
		{
			Problema problema;
			String codigo;
			JCheckBox validar;
			final PanelManual panelManual;

			PanelProblema(PanelManual panelManual, Problema p, String cod)
			{
				super();
				this.panelManual = panelManual;

				this.problema = p;
				this.codigo = cod;
				this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
				this.setAlignmentX(Component.LEFT_ALIGNMENT);
				this.setAlignmentY(Component.TOP_ALIGNMENT);
				initComponents();
				initEvents();
			}

			protected void initComponents()
			{
				validar = new JCheckBox();
				// Set before initEvents adds the listener, so the initial state does not mark the
				// window modified.
				validar.setSelected(problema.isValidado());
				this.add(Box.createHorizontalStrut(5));
				this.add(validar);
				this.add(Box.createHorizontalStrut(5));
				// General problems show no line number.
				if (!problema.general)
					this.add(new JLabel(TAWDatos.decimalFormat.format(problema.getNumeroLinea())));
				this.add(Box.createHorizontalStrut(5));
				this.add(new JLabel(problema.getTag()));
			}

			protected void initEvents()
			{
				validar.addItemListener(new ItemListener()
					{
						public void itemStateChanged(ItemEvent e)
						{
							panelManual.revisionManual.modificado = true;
						}
					});
			}

		}
	}
}
