/*
 * Wraps one content component and shows a popup menu over it on the platform's popup mouse
 * gesture, reporting menu events and chosen items to registered PopupPanelListeners. setContent
 * installs the mouse hook and records where the menu was opened. setPopupMenu fills the menu and,
 * through setPM, attaches a selection handler to the menu items, descending into submenus. Each
 * PopupPanelEvent carries the last recorded opening positions, so those fields link the mouse hook
 * to every later event.
 */
package tools.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

@SuppressWarnings("serial")
public class PopupPanel extends JPanel {
	private JPopupMenu popupM;
	/**
	 * Used as the source of every event, reachable from the anonymous listeners.
	 */
	private PopupPanel thisPP = this;
	
	private ArrayList<PopupPanelListener> als;
	/**
	 * Last popup-trigger point, relative to the clicked component and on screen; both are null
	 * until the first trigger.
	 */
	private Point menuPos, menuScreenPos;
	
	/**
	 * When false the menu is not shown, but the positions are still recorded.
	 */
	private boolean active = true;
	
	public PopupPanel() {
		this("", new String[0], null);
	}
	
	public PopupPanel(String menuTitle, String[] menuItems, JComponent content) {
		popupM = new JPopupMenu(menuTitle);
		popupM.addPopupMenuListener(new PopupMenuListener() {
			
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				for(PopupPanelListener l:als)
					l.popupMenuWillBecomeVisible(new PopupPanelEvent(thisPP, menuPos, menuScreenPos, ""));
			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				for(PopupPanelListener l:als)
					l.popupMenuWillBecomeInvisible(new PopupPanelEvent(thisPP, menuPos, menuScreenPos, ""));
			}
			
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				for(PopupPanelListener l:als)
					l.popupMenuCanceled(new PopupPanelEvent(thisPP, menuPos, menuScreenPos, ""));
			}
		});
		
		// als is still null at this point, which works only because the handlers read it when they
		// fire, not when they are attached.
		setPopupMenu(menuTitle, menuItems);
		
		als = new ArrayList<PopupPanelListener>();
		
		if(content != null)
			setContent(content);
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public final void setContent(JComponent content) {
        MouseListener mouseListener = new MouseAdapter() {
            // Checked on both press and release, since platforms differ on which of the two is the
            // popup trigger.
            private void showIfPopupTrigger(MouseEvent mouseEvent) {
                if (mouseEvent.isPopupTrigger()) {
                	menuPos = mouseEvent.getPoint();
                	menuScreenPos = mouseEvent.getLocationOnScreen();
                	
                	if(active)
                		popupM.show(mouseEvent.getComponent(),
                			mouseEvent.getX(), mouseEvent.getY());
                }
            }
            
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                showIfPopupTrigger(mouseEvent);
            }
            
            @Override
            public void mouseReleased(MouseEvent mouseEvent) {
                showIfPopupTrigger(mouseEvent);
            }
        };

        // The hook sits on the content itself, so clicks elsewhere on the panel open no menu.
        content.addMouseListener(mouseListener);
        
        setLayout(new BorderLayout());
        add(content, BorderLayout.CENTER);
	}
	
	public void setPopupMenu(String menuTitle, ArrayList<JComponent> menuItems) {
		setPopupMenu(menuTitle, menuItems.toArray(new JComponent[menuItems.size()]));
	}
	
	public final void setPopupMenu(String menuTitle, String[] menuItems) {
		JMenuItem[] menuIt = new JMenuItem[menuItems.length];
		for(int i = 0; i < menuItems.length; i++)
			menuIt[i] = new JMenuItem(menuItems[i]);
		
		setPopupMenu(menuTitle, menuIt);
	}

	/**
	 * Only menu items and separators enter the menu and other components are skipped; a fresh
	 * separator is added in place of the given instance.
	 */
	public void setPopupMenu(String menuTitle, JComponent[] menuItems) {
		popupM.removeAll();
		
		for(JComponent c:menuItems)
			if(c instanceof JMenuItem)
				popupM.add(c);
			else if(c instanceof JSeparator)
				popupM.addSeparator();
	
		setPM(menuItems);
		
		popupM.validate();
	}
	
	/**
	 * JMenu is checked first because it is also a JMenuItem: its menu components are walked
	 * recursively, and entries that are not items stay null and are skipped.
	 */
	private void setPM(JComponent[] menuItems) {
		for(JComponent jmi:menuItems) {
			if(jmi instanceof JMenu) {
				JMenu menu = (JMenu)jmi;
				
				Component[] subs = menu.getMenuComponents();
				JMenuItem[] opts = new JMenuItem[subs.length];
				for(int i = 0; i < opts.length; i++)
					if(subs[i] instanceof JMenuItem)
						opts[i] = (JMenuItem)subs[i];
				
				setPM(opts);
			} else if(jmi instanceof JMenuItem) {
				((JMenuItem)jmi).addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						//notify all registered listeners
						for(PopupPanelListener l:als) {	
							// The action command names the option, falling back to the item text
							// when the command is null or empty.
							String option = ((JMenuItem)e.getSource()).getActionCommand();
							if(option == null || option.isEmpty())
								option = ((JMenuItem)e.getSource()).getText();
							
							l.popupOptionSelected(new PopupPanelEvent(thisPP, menuPos, menuScreenPos, option));
						}
					}
				});
			}
		}
	}
	
	public synchronized void addPopupPanelListener(PopupPanelListener l) {
		als.add(l);
	}
	
	public synchronized void removePopupPanelListener(PopupPanelListener l) {
		als.remove(l);
	}
}
