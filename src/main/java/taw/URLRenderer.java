/*
 * Renders a table cell as plain text and shows the cell's full text as its tooltip.
 */
package taw;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class URLRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // The value must be non-null, since toString is called on it before the parent renderer
        // runs.
        setToolTipText(value.toString());

        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                                   row, column);
    }
}
