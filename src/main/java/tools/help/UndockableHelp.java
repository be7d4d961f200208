/*
 * Wraps a Help panel with a button bar and shows it either docked inside the main frame or in this
 * separate frame. When docking, showHelp saves the main frame's menu bar, content pane, window
 * listeners and close operation, then puts the help panel in its place. restoreMain relies on
 * those saved values to put the main frame back. The exit button restores or hides depending on
 * the mode, and the dock button flips the mode and shows the help again.
 */
package tools.help;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import tools.gui.WrapLayout;

/**
 * A helper to use Help as stand-alone or as embedded frame.
 */
public class UndockableHelp extends JFrame {

    private static final Insets BUTTONINSETS = new Insets(1, 1, 1, 1);
    private JFrame mF;
    private Help help;
    /**
     * True while the help replaces the main frame's content; read by both buttons and by showHelp.
     */
    private boolean dock;
    /**
     * This field and the next three are filled by showHelp when docking and read back by
     * restoreMain.
     */
    private JMenuBar mainMB;
    private Container mainC;
    private WindowListener[] mainWL;
    private int mainWindowCloseOp;
    private JPanel menuP;

    /**
     * Main constructor.<br>
     * @param mainF
     * @param h
     * @param docked
     * @param title
     */
    public UndockableHelp(JFrame mainF, Help h, boolean docked, String title) {
        this(mainF, h, docked, title, "Exit Help", "Dock Help", "Undock Help");
    }

    /**
     * Constructor to add labels for the buttons used in this helper.
     * @param mainF
     * @param help
     * @param docked
     * @param title
     * @param exitMIText
     * @param dockMIText
     * @param undockMIText
     */
    public UndockableHelp(JFrame mainF, Help help, boolean docked, String title, String exitMIText, String dockMIText, String undockMIText) {
        super(title);
        this.mF = mainF;
        this.help = help;
        dock = docked;
        // Built once and added to a new panel on each showHelp call; a Swing component has one
        // parent, so adding it moves it there.
        menuP = new JPanel(new WrapLayout(WrapLayout.LEFT, 1, 1));
        JButton exitB = new JButton(exitMIText);
        exitB.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (dock) {
                    // When docked, exiting puts the main frame's own menu bar and content back;
                    // the separate frame is not shown.
                    restoreMain();
                } else {
                    setVisible(false);
                }
            }
        });
        exitB.setMargin(BUTTONINSETS);
        menuP.add(exitB);
        JButton dockB = new JButton(docked ? undockMIText : dockMIText);
        dockB.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Docking hides this frame before the panel moves into the main frame; undocking
                // restores the main frame first, then shows the panel here.
                dock = !dock;
                if (dock) {
                    setVisible(false);
                    showHelp();
                } else {
                    restoreMain();
                    showHelp();
                }
                // The label names the action the next click will perform.
                dockB.setText(dock ? undockMIText : dockMIText);
            }
        });
        dockB.setMargin(BUTTONINSETS);
        menuP.add(dockB);
    }

    /**
     * Shows the Help component and saves some settings for the main frame
     */
    public void showHelp() {
        JSplitPane helpP = help.getPanel();
        JPanel p = new JPanel(new BorderLayout());
        p.add(menuP, BorderLayout.NORTH);
        p.add(helpP, BorderLayout.CENTER);
        if (dock) {
            mainMB = mF.getJMenuBar();
            mF.setJMenuBar(null);
            mainC = mF.getContentPane();
            mainWL = mF.getWindowListeners();
            mainWindowCloseOp = mF.getDefaultCloseOperation();
            // Called with no arguments, this removes every listener of the main frame; they are
            // kept in mainWL for restoreMain.
            setWindowListeners();
            // Closing the main window while docked therefore runs the adapter below instead of the
            // saved close operation.
            mF.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            mF.setContentPane(p);
            mF.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent e) {
                    // Deferred so the restore runs after the closing event has finished; the
                    // window stays open and gets its original UI back.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            restoreMain();
                        }
                    });
                }
            });
        } else {
            // A height of 0 means this frame was never sized, so the first undocked show copies
            // the main frame's size, 50 pixels lower; later shows keep the size and position the
            // frame already has.
            if (getHeight() == 0) {
                setSize(mF.getSize());
                setLocation(new Point(mF.getX(), mF.getY() + 50));
            }
            setContentPane(p);
            setVisible(true);
        }
        mF.validate();
    }

    private void restoreMain() {
        mF.setJMenuBar(mainMB);
        mF.setContentPane(mainC);
        // Replaces all current listeners, including the closing adapter added while docked, with
        // the saved ones.
        setWindowListeners(mainWL);
        mF.setDefaultCloseOperation(mainWindowCloseOp);
        mF.validate();
    }

    private void setWindowListeners(WindowListener... wls) {
        for (WindowListener wl : mF.getWindowListeners()) {
            mF.removeWindowListener(wl);
        }
        for (WindowListener wl : wls) {
            mF.addWindowListener(wl);
        }
    }
}
