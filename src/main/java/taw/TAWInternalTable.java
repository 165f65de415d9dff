/*
 * Table over a TAWInternalTableModel with five columns: a fixed 20-pixel icon column, three
 * centred problem columns with button-style headers, and a URL column. A plain left double-click
 * opens the HTML report of the selected row, writing it first if the InfoSite has none. A click on
 * any header except the first flips or starts that column's sort state in ordenacion, which
 * getOrdenacion exposes, and asks the model to sort by that column.
 */
package taw;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class TAWInternalTable extends JTable
{
	/**
	 * One sort state per model column: 0 is unsorted, a first click sets 1, and repeated clicks
	 * flip the sign; only lastColumn can hold a non-zero value.
	 */
	int ordenacion[] = { 0, 0, 0, 0, 0 };
	int lastColumn = 0;

	//Datos, modelos y vistas de la tabla
	TAWInternalTableModel modelo;

	// Popup menu
	static JPopupMenu popupMenu;

	public TAWInternalTable()
	{
		super();
		modelo = new TAWInternalTableModel();
		this.setModel(modelo);
		setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		this.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					// The modifiers must equal BUTTON1_MASK exactly, so a double-click with Shift
					// or Ctrl held does nothing.
					if (e.getClickCount() == 2 && e.getModifiers() == MouseEvent.BUTTON1_MASK)
					{
						// getSelectedRow returns the lowest selected index, so with several rows
						// selected only that row's report opens.
						if (getSelectedColumnCount() > 0)
						{
							InfoSite iS = ((TAWInternalTableModel)getModel()).getInfoSite(getSelectedRow());
							setCursor(new Cursor(Cursor.WAIT_CURSOR));

							try
							{
								// The report is cached on the InfoSite and reused by later
								// double-clicks; RevisionManual's guardarCambios deletes and
								// clears it, so the next double-click writes it again.
								if (iS.getInforme() == null)
								{
									iS.setInforme(Informe.crearFicheroInforme(TAWDatos.path + TAWDatos.dir + "informes", "taw", ".htm"));
									Informe.imprimirInforme(iS.getInforme(), iS);
								}

								BrowserControl.displayURL(iS.getInforme().toString());
							}
							catch (FileNotFoundException e1)
							{
								e1.printStackTrace();
							}
							catch (IOException e1)
							{
								e1.printStackTrace();
								// A report that could not be written is built again on the
								// next double-click.
								iS.setInforme(null);
							}
							finally
							{
								// The cursor is reset whether the report opens or either exception
								// is caught.
								setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
							}
						}
					}
				}
			});
		//Objetos utilizados por la tabla
		JTableHeader tableHeader = getTableHeader();

		// El cabezal de la tabla no es cambiable
		tableHeader.setReorderingAllowed(false);

		IconoRenderer iR = new IconoRenderer();
		// Equal min, max and preferred widths plus no resizing pin column 0 at 20 pixels.
		getColumnModel().getColumn(0).setResizable(false);
		getColumnModel().getColumn(0).setCellRenderer(iR);
		getColumnModel().getColumn(0).setWidth(20);
		getColumnModel().getColumn(0).setMinWidth(20);
		getColumnModel().getColumn(0).setMaxWidth(20);
		getColumnModel().getColumn(0).setPreferredWidth(20);

		// One renderer instance serves columns 1 to 3, so they share its tooltip.
		CenterCellRenderer cCR = new CenterCellRenderer();

		cCR.setToolTipText(TAWMain.rb.getString("Problemas.Cell.Hint"));

		BotonHeaderRenderer bHR = new BotonHeaderRenderer();

		bHR.setToolTipText(TAWMain.rb.getString("ColumnaProblemas1.Hint"));

		getColumnModel().getColumn(1).setHeaderRenderer(bHR);
		getColumnModel().getColumn(1).setCellRenderer(cCR);
		getColumnModel().getColumn(1).setWidth(60);
		getColumnModel().getColumn(1).setMinWidth(60);
		getColumnModel().getColumn(1).setMaxWidth(80);
		getColumnModel().getColumn(1).setPreferredWidth(60);

		BotonHeaderRenderer bHR2 = new BotonHeaderRenderer();

		bHR2.setToolTipText(TAWMain.rb.getString("ColumnaProblemas2.Hint"));

		getColumnModel().getColumn(2).setHeaderRenderer(bHR2);
		getColumnModel().getColumn(2).setCellRenderer(cCR);
		getColumnModel().getColumn(2).setWidth(60);
		getColumnModel().getColumn(2).setMinWidth(60);
		getColumnModel().getColumn(2).setMaxWidth(80);
		getColumnModel().getColumn(2).setPreferredWidth(60);

		BotonHeaderRenderer bHR3 = new BotonHeaderRenderer();

		bHR3.setToolTipText(TAWMain.rb.getString("ColumnaProblemas3.Hint"));

		getColumnModel().getColumn(3).setHeaderRenderer(bHR3);
		getColumnModel().getColumn(3).setCellRenderer(cCR);
		getColumnModel().getColumn(3).setWidth(60);
		getColumnModel().getColumn(3).setMinWidth(60);
		getColumnModel().getColumn(3).setMaxWidth(80);
		getColumnModel().getColumn(3).setPreferredWidth(60);

		URLRenderer url = new URLRenderer();

		BotonHeaderRenderer bHR4 = new BotonHeaderRenderer();

		bHR4.setToolTipText(TAWMain.rb.getString("ColumnaURL.Hint"));

		getColumnModel().getColumn(4).setHeaderRenderer(bHR4);
		getColumnModel().getColumn(4).setCellRenderer(url);

		/*******************************************************************************/

		//Listener para el Header de la tabla
		tableHeader.addMouseListener(

			// Al hacer clic se realiza la ordenación por la
			// columna seleccionada
			new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					JTableHeader th = (JTableHeader)e.getSource();

					JTable tabla = th.getTable();

					TableColumnModel tCM = tabla.getColumnModel();

					// The click position gives a view column, which is converted to a model index,
					// so ordenacion is indexed by model column.
					int columna = tabla.convertColumnIndexToModel(tCM.getColumnIndexAtX(e.getX()));

					// Column 0 holds the icon and is never sorted.
					if (columna > 0)
					{
						// Example: clicking column 2 twice gives ordenacion[2] = 1, then -1;
						// clicking column 3 next resets column 2 to 0 and sets column 3 to 1.
						if (lastColumn == columna)
							ordenacion[columna] *= -1;
						else
						{
							ordenacion[lastColumn] = 0;
							ordenacion[columna] = 1;
						}
						lastColumn = columna;
						((TAWInternalTableModel)tabla.getModel()).sort(columna);
						tabla.getTableHeader().repaint();
					}
				}
			});
	}

	/*****************************************************************/

	// Inserta un nuevo elemento en la tabla
	public void insert(InfoSite id)
	{
		modelo.insert(id);
	}

	//Obtiene el tipo de ordenado de una columna
	public int getOrdenacion(int columna)
	{
		return ordenacion[columna];
	}

	//Obtiene la referencia del modelo de datos
	public TAWInternalTableModel getModelo()
	{
		return modelo;
	}

	//Borra la tabla
	public void clearAll()
	{
		modelo.clearAll();
	}

	//Comprueba si está vacío
	public boolean isEmpty()
	{
		// Reads the model's datos field directly; true when it holds no rows.
		return (modelo.datos.size() == 0);
	}
}
