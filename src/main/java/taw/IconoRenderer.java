/*
 * Renders table cells whose values are ImageIcon objects as a centred icon, with the icon's
 * description as tooltip, in the table's normal or selection background.
 */
package taw;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class IconoRenderer extends DefaultTableCellRenderer
{
    public IconoRenderer()
    {
        super();
        setVerticalAlignment(JLabel.CENTER);
        setHorizontalAlignment(JLabel.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The cast is unchecked, so the column must hold only ImageIcon values; a null value fails
        // at getDescription.
        ImageIcon ic = (ImageIcon) value;
        setIcon(ic);
        setToolTipText(ic.getDescription());
        if (isSelected)
        {
            setBackground(table.getSelectionBackground());
        }
        else
        {
            setBackground(table.getBackground());
        }
        return this;
    }
}
