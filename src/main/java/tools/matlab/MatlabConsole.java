package tools.matlab;

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import tools.MyUtils;
import tools.console.JTextPaneConsole;

/**
 * A console for MATLAB commands: a command typed after the prompt runs on a MatlabServer when
 * Enter is pressed, and its printed output or its error is shown below it. The up and down keys
 * walk through the command history, which is kept in a file.
 */
public class MatlabConsole extends JTextPaneConsole {
    public static final String PROMPT = ">> ";

    private MatlabClient client;
    private String historyFile;
    private Vector<String> history = new Vector<String>();
    private int historyPos;
    private boolean debug;
    private int inputStart; // where the typed command starts

    /**
     * @param timeout     milliseconds to wait for the server's reply
     * @param historyFile the file of the command history, read at start and extended by each
     *                    command; null keeps no file
     * @param font        the console's font, or null for the default one
     * @param debug       whether each command and its reply are written to System.err
     */
    public MatlabConsole(String host, int port, int timeout, String historyFile, Font font, boolean debug)
            throws IOException {
        super(font);
        client = new MatlabClient("Matlab Console", host, port, timeout);
        this.historyFile = historyFile;
        this.debug = debug;
        if (historyFile != null && new File(historyFile).exists()) {
            history.addAll(Arrays.asList(MyUtils.readFile(historyFile)));
        }
        historyPos = history.size();
        setEditable(true);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // The caret is moved behind the prompt before any key acts, so earlier output
                // cannot be edited.
                if (getCaretPosition() < inputStart) setCaretPosition(getDocument().getLength());
                switch (e.getKeyCode()) {
                case KeyEvent.VK_ENTER:
                    e.consume();
                    // The command is taken and cleared on the event thread before the worker
                    // starts, so later typing cannot change it.
                    final String command = setInput("");
                    // The command runs on its own thread, so waiting for the server does not
                    // freeze the console.
                    new Thread("Matlab console command") {
                        @Override
                        public void run() {
                            try {
                                executeMatlabCommand(command, 0, false, true);
                            } catch (MatlabException ex) {
                                // shown in the console
                            }
                        }
                    }.start();
                    break;
                case KeyEvent.VK_UP:
                case KeyEvent.VK_DOWN:
                    e.consume();
                    // historyPos stays in [0, size]. size stands for the empty new line. Example:
                    // with 3 entries at position 3, up shows entry 2.
                    historyPos = Math.max(0, Math.min(history.size(),
                            historyPos + (e.getKeyCode() == KeyEvent.VK_UP ? -1 : 1)));
                    setInput(historyPos < history.size() ? history.get(historyPos) : "");
                    break;
                case KeyEvent.VK_BACK_SPACE:
                    // A backspace at the input start would erase the prompt.
                    if (getCaretPosition() <= inputStart) e.consume();
                }
            }
        });
        // The first prompt goes in at once: an insert queued for the event thread could meet a
        // caller that shows the console from its own thread, and the two would lock each other.
        try {
            getDocument().insertString(0, PROMPT, emphText);
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        }
        inputStart = PROMPT.length();
        setCaretPosition(inputStart);
    }

    /**
     * Runs a command on the server.
     * @param nargout the number of values to return; with 0 or less the printed output returns
     * @param silent  whether nothing is shown in the console
     * @param history whether the command goes to the history
     * @return the values, or null if there are none
     * @throws MatlabException if the server could not be reached or MATLAB reported an error
     */
    public MatlabReturnValue executeMatlabCommand(String command, int nargout, boolean silent, boolean history)
            throws MatlabException {
        // The command goes to the history before it runs, so failing commands are kept too.
        if (history) addHistory(command);
        if (!silent) append(command + "\n");
        try {
            MatlabReturnValue r = client.execute(new MatlabCommand(command, nargout));
            if (debug) System.err.println("Matlab console: " + command + " -> " + r);
            if (!silent && r != null) {
                for (Object o : r.getObjects()) {
                    println(o instanceof String ? MyUtils.removeChars((String) o, 1, "\n")
                            : new MatlabReturnValue(o).toString());
                }
            }
            return r;
        } catch (MatlabException ex) {
            if (!silent) printerr(ex.getMessage());
            throw ex;
        } finally {
            // A new prompt follows both a reply and an error.
            if (!silent) prompt();
        }
    }

    private void addHistory(String command) {
        // The command thread adds here while the event thread reads in the key handler. Vector's
        // methods are synchronized.
        history.add(command);
        historyPos = history.size();
        if (historyFile == null) return;
        try {
            MyUtils.writeFile(historyFile, command + "\n", true);
        } catch (IOException ex) {
            printerr("The history file " + historyFile + " could not be written: " + ex.getMessage());
        }
    }

    /**
     * Shows the prompt and puts the caret behind it, after all output queued before.
     */
    private void prompt() {
        appendemph(PROMPT);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The length is read on the event thread, after the output queued before, so the
                // input starts behind it.
                inputStart = getDocument().getLength();
                setCaretPosition(inputStart);
            }
        });
    }

    /**
     * Replaces the typed command, on the event thread.
     * @return the replaced command
     */
    private String setInput(String s) {
        Document doc = getDocument();
        try {
            String old = doc.getText(inputStart, doc.getLength() - inputStart);
            doc.remove(inputStart, doc.getLength() - inputStart);
            doc.insertString(inputStart, s, normalText);
            return old;
        } catch (BadLocationException ex) {
            // Nothing is submitted when the positions no longer fit the document.
            return "";
        }
    }
}
