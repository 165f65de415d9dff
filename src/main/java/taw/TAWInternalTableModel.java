/*
 * Backs a JTable listing analysed sites, one InfoSite per row, with an icon column, three problem
 * columns and the URL column. Every insert and every sort reorders the shared datos vector with
 * one ComparadorInfoSite and then fires a full data-changed event, so a row index is only valid
 * until the next insert or sort.
 */
package taw;

import java.util.Collections;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

class TAWInternalTableModel extends AbstractTableModel {
    int sortColumn = 0;

    Vector datos = new Vector();

    //Informacion del modelo de la tabla
    String[] columnNames = {"",
        TAWMain.rb.getString("ColumnaProblemas1"),
        TAWMain.rb.getString("ColumnaProblemas2"),
        TAWMain.rb.getString("ColumnaProblemas3"),
        TAWMain.rb.getString("ColumnaURL")};

    ImageIcon si_Accesible = new ImageIcon("imagenes/si_Accesible.gif", TAWMain.rb.getString("Icono.Cell.Hint.Si_Accesible"));
    ImageIcon au_Accesible = new ImageIcon("imagenes/tawAccesible.gif", TAWMain.rb.getString("Icono.Cell.Hint.1A_Accesible"));
    ImageIcon no_Accesible = new ImageIcon("imagenes/no_Accesible.gif", TAWMain.rb.getString("Icono.Cell.Hint.No_Accesible"));

    ComparadorInfoSite comparador = new ComparadorInfoSite(0);

    public TAWInternalTableModel() {
    }

    /**
     * Uses the given Vector itself rather than a copy, so later edits made through the caller's
     * reference change the rows without firing any table event.
     */
    public TAWInternalTableModel(Vector datos) {
        this.datos = datos;
    }

    public void clearAll() {
        datos.clear();
        fireTableDataChanged();
    }

    /**
     * Matching relies on InfoSite.equals. A match is swapped in at the same index, but the sort
     * that follows can still move it, so the row position is not kept.
     */
    public void insert(InfoSite nuevoSitio) {
        //Si ya existe lo reemplaza
        int position = datos.indexOf(nuevoSitio);
        if (position != -1) {
            datos.remove(position);
            datos.insertElementAt(nuevoSitio, position);
        }
        else {
            datos.addElement(nuevoSitio);
        }
        sort();
    }

    public int getRowCount() {
        return datos.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Class getColumnClass(int c) {
        // Column 0 reports ImageIcon so JTable draws the icon. All other columns report String.
        if (c == 0) return ImageIcon.class;
        return String.class;
    }

    public boolean esAccesible(int row) {
        InfoSite sitio = getInfoSite(row);
        return (sitio.t1A + sitio.t1M) == 0;
    }

    /**
     * Level 1 automatic problems outrank manual ones: t1A=2, t1M=5 gives no_Accesible; t1A=0,
     * t1M=5 gives au_Accesible; both zero gives si_Accesible.
     */
    private ImageIcon getIcono(int row) {
            InfoSite sitio = getInfoSite(row);

            if (sitio.t1A > 0) return no_Accesible;
            else if (sitio.t1M > 0) return au_Accesible;
            else return si_Accesible;
    }

    public Object getValueAt(int row, int col) {
        // A row outside 0..size-1 makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
        InfoSite sitio = (InfoSite) datos.elementAt(row);
        switch(col) {
            case 0:
                return getIcono(row);
            case 1: 
                return sitio.t1;
            case 2:
                return sitio.t2;                
            case 3:
                return sitio.t3;
            case 4:
                return sitio.url;
            default:
                return "";
        }
    }

    InfoSite getInfoSite(int row) {
        return (InfoSite)datos.elementAt(row);
    }

    void sort() {
        Collections.sort(datos, comparador);
        fireTableDataChanged();
    }

    /**
     * Stores the column both here and in the comparator, so later insert calls keep sorting by it.
     */
    void sort(int x) {
        sortColumn = x;
        comparador.setColumna(x);
        Collections.sort(datos, comparador);
        fireTableDataChanged();
    }
}
