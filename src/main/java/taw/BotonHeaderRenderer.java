package taw;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Esta clase se encarga de modelar el tipo de botones que debe aparecer en la fila de cabecera
 * junto con la secuencia de apertura, tamaño, forma, imagen, etc.  
 * 
 *  @see javax.swing.JTable
 */

class BotonHeaderRenderer extends JButton implements TableCellRenderer {
	static int NO_ORDENADA = 0, ASCENDENTE = 1, DESCENDENTE = -1;

/**
 * Iconos para representar el orden
 *
 */
	private ImageIcon up = new ImageIcon("imagenes/up16.gif");
	private ImageIcon down = new ImageIcon("imagenes/down16.gif");

/**
 * Crea un botón que será renderizado  
 *
*/	
	public BotonHeaderRenderer() { 
		this.setHorizontalTextPosition(SwingConstants.LEFT); 
	}
/**
 * Devuelve un componente que puede ser usado para dibujar las celdas de una tabla.  
 * Este método es usado para renderizar las celdas cuando videnciamos la tabla
 */
 	public Component getTableCellRendererComponent(JTable table, Object value,	boolean isSelected, boolean hasFocus, int row, int column) {
		// Works only with a TAWInternalTable; any other table throws ClassCastException.
		TAWInternalTable t = (TAWInternalTable)table;
 		this.setText(table.getColumnName(column));
		 //Desecho icono no ordenado
		 if ( t.getOrdenacion(column) == NO_ORDENADA )
			this.setIcon(null);
		//Si última vez que se ha ordenado, ascendente, iconoAscendente
		 if ( t.getOrdenacion(column) == ASCENDENTE )
			this.setIcon(up);
		//Si ultima vez ordenado descendentemente, icono decendenete
		 if ( t.getOrdenacion(column) == DESCENDENTE )
			this.setIcon(down);
		
		return this;
		}
		
/**
 * Esta llamada al método es la responsable de actualizar el estado de la interfaz 
 * de usuario. Habitualmente se invoca cuando se perciben cambios en el tema aplicado,
 * también puede ser invocado desde un renderizador u editor antes de mas cambios al componente. 
 */
	public void updateUI() {
		// Reinstalls the header colors, font and border after a look-and-feel change so the button
		// matches the other header cells.
		super.updateUI();
		LookAndFeel.installColorsAndFont(this, "TableHeader.background",
			"TableHeader.foreground", "TableHeader.font");
		LookAndFeel.installBorder(this, "TableHeader.cellBorder");		
	}
	
/**
 * Sobrescrito sin efecto.
 */ 	 
	public void validate() {}
	
/**
 * Sobrescrito sin efecto.
 */	
	public void revalidate() {}

/**
 * Sobrescrito sin efecto.
 */
	public void repaint() {}

}

// Local Variables:
// mode: java
// End:
