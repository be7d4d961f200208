/*
 * Builds a ComboMenu with blue items and a bold italic form of the default menu font, adds dotted
 * names, a separator and the hundred items MI0 to MI99, and shows it in a small frame that exits
 * on close. The listener prints the chosen item's text and action command.
 */
package tools.test;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import tools.gui.ComboMenu;

public class JComboMenuTest
{

    public static void main(String[] args)
    {
        ComboMenu cm = new ComboMenu(500);
        Font font = new JMenu().getFont();
        // Keeps the name and size of the default menu font and changes only its style.
        font = new Font(font.getName(),Font.BOLD | Font.ITALIC,font.getSize());
        cm.setMenuFont(font);
        cm.setItemColor(Color.BLUE);
        cm.add("bla2.bla3");
        cm.addSeparator();
        cm.add("bla");
        cm.add("bla2.bla4");
        for (int i = 0; i < 100; i++)
            cm.add("MI"+i);
        cm.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The cast relies on every event source being a JMenuItem.
                System.out.println(((JMenuItem)e.getSource()).getText());
                System.out.println(e.getActionCommand());
            }});
        JFrame f = new JFrame();
        f.setSize(200,300);
        f.getContentPane().setLayout(new FlowLayout());
        f.getContentPane().add(cm);
        f.setVisible(true);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    }
}
