/*
 * Builds the Window menu for an MDIDesktopPane: two fixed items that cascade or tile the frames,
 * followed by one check item per open internal frame. The items are added each time the menu opens
 * and removed each time it closes, so the list always reflects the frames present at that moment.
 * Until it is first opened, the menu has no items.
 */
package taw;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Creación y gestión del menu Window
 *
 */
public class WindowMenu extends JMenu  {
    private MDIDesktopPane desktop;
    private JMenuItem cascada;
    private JMenuItem mosaico;

    public WindowMenu(MDIDesktopPane desktop) {
        super(TAWMain.rb.getString("MenuVentana"));
        setMnemonic((TAWMain.rb.getMnemonic("MenuVentana.Mnemonic")).intValue());
        this.desktop = desktop;
        
        initComponents();
        initEvents();


        addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent e) {}
            // Clearing here keeps the next rebuild from adding a second copy of every item.
            public void menuDeselected(MenuEvent e) {
                WindowMenu.this.removeAll();
            }
            public void menuSelected(MenuEvent e) {
                WindowMenu.this.construirMenuItemVentana();
            }
        });        
    }

    protected void initComponents() {
        cascada = new JMenuItem(TAWMain.rb.getString("OpcionCascada"));
        cascada.setMnemonic((TAWMain.rb.getMnemonic("OpcionCascada.Mnemonic")).intValue());
        mosaico = new JMenuItem(TAWMain.rb.getString("OpcionMosaico"));
        mosaico.setMnemonic((TAWMain.rb.getMnemonic("OpcionMosaico.Mnemonic")).intValue());
    }




    protected void initEvents() {
            cascada.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    desktop.cascadeFrames();
                }
            });

            mosaico.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    desktop.tileFrames();
                }
            });
    }


    /**
     * With two frames the menu reads Cascada, Mosaico, a separator, then two frame items with the
     * first one checked. With no frames, only the two fixed items appear, and both are disabled.
     */
    private void construirMenuItemVentana() {
        JInternalFrame[] frames = desktop.getAllFrames();

        add(cascada);
        add(mosaico);

        if (frames.length > 0)
            addSeparator();

        cascada.setEnabled(frames.length > 0);
        mosaico.setEnabled(frames.length > 0);

        for (int i = 0; i < frames.length; i++) {
            MenuItemVentana menuItem = new MenuItemVentana(this, frames[i]);
            // Only the first frame that getAllFrames returns gets a check mark; the others start
            // unchecked.
            menuItem.setState(i == 0);
            menuItem.setIcon(frames[i].getFrameIcon());
            add(menuItem);
        }
    }


    static class MenuItemVentana extends JCheckBoxMenuItem implements ActionListener {
        private JInternalFrame frame;
        private final WindowMenu menu;

        public MenuItemVentana(WindowMenu menu, JInternalFrame frame) {
            this.menu = menu;
            setText(frame.getTitle());
            this.frame = frame;
            addActionListener(this);
        }

        public JInternalFrame getFrame() {
            return frame;
        }

        /**
         * Brings the frame forward, restores it if minimised, then makes it the selected frame. If
         * a listener vetoes either change, the exception is printed and the frame stays as the
         * veto left it.
         */
        public void actionPerformed(ActionEvent e) {
            frame.moveToFront();
            try {
                frame.setIcon(false);
                frame.setSelected(true);
            } catch (PropertyVetoException ex) {
                ex.printStackTrace();
            }
        }
    }
}
