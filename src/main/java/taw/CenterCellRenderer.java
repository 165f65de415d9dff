package taw;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Esta clase se encarga de renderizar la vista de la tabla para
 * que se posicione el texto en el centro de la celda  
 * 
 *  @see DefaultTableCellRenderer
 */

class CenterCellRenderer  extends DefaultTableCellRenderer {

	/**
 	 * Crea un componente DefaultTableCellRenderer  
 	 *
	 */	
 	public CenterCellRenderer() { 
		// Centers the text both horizontally and vertically in every cell it renders.
		this.setHorizontalAlignment(SwingConstants.CENTER);
		this.setVerticalAlignment(SwingConstants.CENTER);
	}

}

// Local Variables:
// mode: java
// End:
