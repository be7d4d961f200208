/*
 * Shows a print preview and sends either a block of text or an image to a printer, through one
 * shared modal dialog. The static print entry points load the single instance with the content and
 * options. Then init asks for a printer once through the platform print dialog, wraps the content
 * in a Printable panel and reads the page format. After that either the preview is built and
 * shown, or printing starts at once. The preview panels call the same print method the printer job
 * uses, so the preview and the spinner's page count come from the same layout that gets printed.
 */
package tools.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import tools.MyUtils;

public class PrintDialog extends JDialog {
    /**
     * The one dialog reused by every static print call, so the chosen printer, attributes, font
     * and fit setting carry over from one job to the next.
     */
    private static PrintDialog instance;
    private JFrame owner;
    private String textToPrint;
    private Image imageToPrint;
    private MessageFormat header, footer;
    private boolean runInBackround;
    /**
     * Written by the print worker and read in done on the event thread, hence volatile, like msg
     * below.
     */
    private volatile boolean complete;
    private volatile String msg;
    private PrinterJob pjob = PrinterJob.getPrinterJob();
    private PrintableText printText;
    private PrintableImage printImage;
    /**
     * Attributes filled by the platform print dialog and reused for every later print and Change
     * Printer call, so the choices made there persist.
     */
    private PrintRequestAttributeSet pas;
    /**
     * Page format used by the preview panels and the page counters; it is read again whenever the
     * printer or its attributes change.
     */
    private PageFormat pf;
    private PrintService printS;
    private JScrollPane centerSP;
    private JPanel controlP;
    private Box textControlP, imageControlP, buttonP;
    private JComboBox fontNameCB;
    private JCheckBox boldCB, italicCB;
    private JCheckBox fitCB;
    private JTextField sizeTF;
    private JLabel maxPagesL;
    private JSpinner pageS;
    private SpinnerNumberModel snm;
    /**
     * Zero-based index of the page the preview draws, one less than the spinner value.
     */
    private int viewedPage;

    /**
     * Modal, so setVisible(true) in printDialog blocks the caller until the preview is hidden.
     */
    private PrintDialog() {
        setModal(true);
    }

    public static void print(JFrame owner, String title, Image imageToPrint,
                             MessageFormat header, MessageFormat footer,
                             boolean background, boolean interactive) {
        print(owner, title, (Object) imageToPrint, header, footer, background, interactive);
    }

    public static void print(JFrame owner, String title, String textToPrint,
                             MessageFormat header, MessageFormat footer,
                             boolean background, boolean interactive) {
        print(owner, title, (Object) textToPrint, header, footer, background, interactive);
    }

    /**
     * Both public overloads funnel here with the content cast to Object, and the instanceof test
     * picks the setter, which also clears the other kind of content. If init returns false because
     * the first printer dialog was cancelled, nothing is shown or printed.
     */
    private static void print(JFrame owner, String title, Object toPrint,
                              MessageFormat header, MessageFormat footer,
                              boolean background, boolean interactive) {
        if (instance == null)
            instance = new PrintDialog();
        instance.setOwner(owner);
        instance.setTitle(title);
        if (toPrint instanceof Image)
            instance.setImageToPrint((Image) toPrint);
        else
            instance.setTextToPrint((String) toPrint);
        instance.setHeader(header);
        instance.setFooter(footer);
        instance.setRunInBackground(background);
        if (instance.init())
            if (interactive)
                instance.printDialog();
            else
                instance.print();
    }

    public void setOwner(JFrame owner) {
        this.owner = owner;
    }

    public JFrame getOwner() {
        return owner;
    }

    /**
     * Only one of text and image is non-null at a time; init and printDialog rely on that to
     * choose the text or image path.
     */
    public void setImageToPrint(Image image) {
        this.imageToPrint = image;
        textToPrint = null;
    }

    public void setTextToPrint(String text) {
        textToPrint = text;
        imageToPrint = null;
    }

    public void setFooter(MessageFormat footer) {
        this.footer = footer;
    }

    public void setHeader(MessageFormat header) {
        this.header = header;
    }

    public void setRunInBackground(boolean background) {
        runInBackround = background;
    }

    /**
     * Rebuilds the print font from the font controls and refreshes the page count, since a
     * different font changes the line height and so the paging. Example: bold and italic both
     * ticked give style BOLD | ITALIC.
     */
    private void initFont() {
        int style;
        if (boldCB.isSelected() && italicCB.isSelected())
            style = Font.BOLD | Font.ITALIC;
        else if (boldCB.isSelected())
            style = Font.BOLD;
        else if (italicCB.isSelected())
            style = Font.ITALIC;
        else
            style = Font.PLAIN;
        int size = Integer.parseInt(sizeTF.getText());
        Font f = new Font((String) fontNameCB.getSelectedItem(), style, size);
        printText.setFont(f);
        validate();
        validateSpinner();
    }

    public Font getPrintFont() {
        return printText.getFont();
    }

    /**
     * Before the preview has built the fit box, as in a non-interactive print, this returns false,
     * so nothing is scaled to fit.
     */
    private boolean isToFit() {
        if (fitCB != null)
            return fitCB.isSelected();
        return false;
    }

    /**
     * Only the first successful call shows the platform print dialog; after that printS is set and
     * the stored printer and attributes are reused. If that dialog is cancelled it returns false
     * and the job is left untouched.
     */
    private boolean init() {
        if (printS == null) {
            pas = new HashPrintRequestAttributeSet();
            if (!pjob.printDialog(pas))
                return false;
            printS = pjob.getPrintService();
        }
        if (textToPrint != null) {
            // A new text panel keeps the font and colour of the previous one, so font choices
            // survive across print calls; the very first text job starts with 9-point plain
            // Monospaced in black.
            if (printText != null)
                printText = new PrintableText(textToPrint, printText.getFont(), printText.getForeground());
            else
                printText = new PrintableText(textToPrint, new Font("Monospaced", Font.PLAIN, 9), Color.BLACK);
            pjob.setPrintable(printText);
        } else {
            printImage = new PrintableImage(imageToPrint);
            pjob.setPrintable(printImage);
        }
        pf = pjob.getPageFormat(pas);
        // Each new job starts its preview on the first page.
        viewedPage = 0;
        return true;
    }

    /**
     * Builds each part of the preview the first time it is needed and reuses it afterwards; the
     * text bar and the image bar are each built on the first job of their kind. The final block
     * puts the matching bar in place and shows the modal dialog.
     */
    public void printDialog() {
        Container c = getContentPane();
        if (centerSP == null && printS != null) {
            printS = pjob.getPrintService();
            c.setLayout(new BorderLayout());
            centerSP = new JScrollPane();
            c.add(centerSP, BorderLayout.CENTER);
            setSize(new Dimension(640, 480));
            if (owner != null)
                MyUtils.centerOnComponent(instance, owner);
            else
                MyUtils.centerOnScreen(instance);
        }
        if (controlP == null) {
            controlP = new JPanel();
            c.add(controlP, BorderLayout.NORTH);
        }
        if (fitCB == null && printS != null) {
            // Starts at 1 with an upper bound of 5 only until validateSpinner replaces the maximum
            // with the real page count.
            snm = new SpinnerNumberModel(1, 1, 5, 1);
            maxPagesL = new JLabel();
            pageS = new JSpinner(snm);
            pageS.setMaximumSize(new Dimension(40, 1000));
            ((JSpinner.DefaultEditor) pageS.getEditor()).getTextField().setEditable(false);   // read-only
            pageS.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent event) {
                    // Spinner values are one-based while print takes a zero-based page index.
                    viewedPage = ((Integer) pageS.getValue()) - 1;
                    repaint();
                }
            });
            // Page counting draws through the panel's Graphics, so the count is refreshed once the
            // dialog is on screen.
            addComponentListener(new ComponentAdapter() {
                public void componentShown(ComponentEvent e) {
                    validateSpinner();
                }
            });
            fitCB = new JCheckBox("Fit to page");
            fitCB.setSelected(false);
            fitCB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // For text, initFont re-applies the font and also revalidates the spinner; for
                    // an image the page count is refreshed directly.
                    if (textToPrint != null)
                        initFont();
                    else
                        validateSpinner();
                }
            });
        }
        if (textToPrint != null && textControlP == null && printS != null) {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            JLabel pageL = new JLabel("Page:");
            Font f = printText.getFont();
            String[] familyNames = ge.getAvailableFontFamilyNames();
            JLabel fontNameL = new JLabel("Font:");
            // Lists every locally installed font family, preselecting the family of the current
            // print font.
            fontNameCB = new JComboBox<>(familyNames);
            fontNameCB.setSelectedItem(f.getFamily());
            fontNameCB.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    initFont();
                }
            });
            boldCB = new JCheckBox("Bold");
            boldCB.setSelected(f.isBold());
            boldCB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    initFont();
                }
            });
            italicCB = new JCheckBox("Italic");
            italicCB.setSelected(f.isItalic());
            italicCB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    initFont();
                }
            });
            JLabel sizeL = new JLabel("Size:");
            sizeTF = new JTextField(5);
            sizeTF.setText(f.getSize() + "");
            // Only a positive integer size is applied; anything else turns the field red and keeps
            // the current font. Example: "0" or "12a" turn red, while "12" redraws the preview at
            // size 12.
            sizeTF.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent event) {
                    boolean ok = false;
                    try {
                        ok = Integer.parseInt(sizeTF.getText()) > 0;
                    } catch (NumberFormatException nfe) {
                    }
                    if (ok) {
                        sizeTF.setForeground(Color.BLACK);
                        initFont();
                    } else
                        sizeTF.setForeground(Color.RED);
                }
            });
            sizeTF.setMaximumSize(new Dimension(100, 20));
            textControlP = Box.createHorizontalBox();
            textControlP.add(Box.createHorizontalGlue());
            textControlP.add(pageL);
            textControlP.add(pageS);
            textControlP.add(maxPagesL);
            textControlP.add(Box.createHorizontalGlue());
            textControlP.add(fitCB);
            textControlP.add(Box.createHorizontalGlue());
            textControlP.add(fontNameL);
            textControlP.add(fontNameCB);
            textControlP.add(Box.createHorizontalGlue());
            textControlP.add(boldCB);
            textControlP.add(Box.createHorizontalGlue());
            textControlP.add(italicCB);
            textControlP.add(Box.createHorizontalGlue());
            textControlP.add(sizeL);
            textControlP.add(sizeTF);
            textControlP.add(Box.createHorizontalGlue());
            textControlP.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        } else if (imageToPrint != null && imageControlP == null && printS != null) {
            JLabel pageL = new JLabel("Page:");
            imageControlP = Box.createHorizontalBox();
            imageControlP.add(Box.createHorizontalGlue());
            imageControlP.add(pageL);
            imageControlP.add(pageS);
            imageControlP.add(maxPagesL);
            imageControlP.add(Box.createHorizontalGlue());
            imageControlP.add(fitCB);
            imageControlP.add(Box.createHorizontalGlue());
        }
        if (buttonP == null && printS != null) {
            buttonP = Box.createHorizontalBox();
            buttonP.add(Box.createHorizontalGlue());
            JButton printB = new JButton("Print");
            buttonP.add(printB);
            printB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Hiding the modal dialog lets its pending setVisible(true) call return, then
                    // the job goes to the printer.
                    setVisible(false);
                    print();
                }
            });
            buttonP.add(Box.createHorizontalGlue());
            final JButton chPrinterB = new JButton("Change Printer");
            buttonP.add(chPrinterB);
            chPrinterB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Reopens the platform dialog on the same attribute set; on OK the page format
                    // and printer are read again and the page count recomputed, since the
                    // printable area may differ.
                    if (pjob.printDialog(pas)) {
                        pf = pjob.getPageFormat(pas);
                        printS = pjob.getPrintService();
                        validateSpinner();
                    }
                }
            });
            buttonP.add(Box.createHorizontalGlue());
            buttonP.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            c.add(buttonP, BorderLayout.SOUTH);
        }
        if (printS != null) {
            // The control panel is emptied and refilled on every call because the same dialog may
            // switch between text and image content.
            controlP.removeAll();
            controlP.setLayout(new BorderLayout());
            if (textToPrint != null && fontNameCB != null) {
                controlP.add(textControlP, BorderLayout.NORTH);
                // Moves the shared page controls into the bar about to be shown.
                addPageControls(textControlP);
                centerSP.setViewportView(printText);
                setVisible(true);
            } else if (imageToPrint != null) {
                controlP.add(imageControlP, BorderLayout.NORTH);
                addPageControls(imageControlP);
                centerSP.setViewportView(printImage);
                setVisible(true);
            }
        }
    }

    /**
     * The spinner, page count and fit box are shared by the text and image bars, so they move to
     * the bar shown, at the same places in both.
     */
    private void addPageControls(Box bar) {
        bar.add(pageS, 2);
        bar.add(maxPagesL, 3);
        bar.add(fitCB, 5);
    }

    /**
     * Sets the spinner's maximum to the current page count and pulls the value down if it now lies
     * past it; through the change listener that also moves viewedPage. Example: viewing page 4 of
     * 4, a smaller font giving 3 pages sets the value to 3.
     */
    private void validateSpinner() {
        int maxPages = 0;
        if (textToPrint != null && fontNameCB != null)
            maxPages = printText.getMaxPage();
        else if (imageToPrint != null)
            maxPages = printImage.getMaxPage();
        snm.setMaximum(maxPages);
        if (((Integer) snm.getMaximum()).compareTo((Integer) snm.getNumber()) < 0)
            snm.setValue(snm.getMaximum());
        maxPagesL.setText(" / " + maxPages);
        validate();
        repaint();
    }

    public PrintService getSelectedPrintService() {
        return pjob.getPrintService();
    }

    /**
     * Runs the job through a SwingWorker, in the background when requested and otherwise
     * synchronously on the calling thread through run. A PrinterException turns into a message
     * that done shows.
     */
    public void print() {
        complete = false;
        msg = null;
        SwingWorker<Object, Object> sw = new SwingWorker<Object, Object>() {
            protected Object doInBackground() {
                try {
                    pjob.print(pas);
                } catch (PrinterException pe) {
                    msg = "Sorry, a printer error occurred";
                }
                return null;
            }

            // complete is never set true here, so any message is shown as an error. The dialog
            // stays closed after printing.
            protected void done() {
                if (msg != null) {
                    message(!complete, msg);
                }
            }
        };
        if (runInBackround)
            sw.execute();
        else
            sw.run();
    }

    private void message(boolean error, String msg) {
        int type = error ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
        JOptionPane.showMessageDialog(this, msg, "Printing", type);
    }

    /**
     * Text panel that serves both as the preview component and as the Printable handed to the
     * printer job.
     */
    class PrintableText extends JPanel implements Printable {
        private String[] text;

        public PrintableText(String text, Font font, Color foreground) {
            setText(text);
            setFont(font);
            setForeground(foreground);
        }

        public String[] getText() {
            return text;
        }

        /**
         * Counts pages by asking print for index 0, 1, 2 and so on until it answers NO_SUCH_PAGE,
         * drawing into the panel's own Graphics along the way; empty text yields 0.
         */
        public int getMaxPage() {
            int i = 0;
            while (print(getGraphics(), pf, i) != NO_SUCH_PAGE)
                i++;
            return i;
        }

        /**
         * StringTokenizer skips empty tokens, so blank lines are dropped: "a\n\nb" gives two
         * lines.
         */
        public final void setText(String text) {
            StringTokenizer tok = new StringTokenizer(text, "\n");
            this.text = new String[tok.countTokens()];
            for (int i = 0; i < this.text.length; i++)
                this.text[i] = tok.nextToken();
        }

        /**
         * Outlines the printable area in blue, then draws the viewed page with the same routine
         * the printer uses.
         */
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint(Color.BLUE);
            int xS = (int) pf.getImageableX();
            int yS = (int) pf.getImageableY();
            Rectangle2D outline = new Rectangle2D.Double(xS, yS,
                    pf.getImageableWidth(), pf.getImageableHeight());
            g2.draw(outline);
            print(g, pf, viewedPage);
        }

        /**
         * Sized to reach the far edges of the printable area, with 10 extra pixels of height, so
         * the scroll pane can show the whole page.
         */
        public Dimension getPreferredSize() {
            return new Dimension((int) (pf.getImageableX() + pf.getImageableWidth()),
                    (int) (pf.getImageableY() + pf.getImageableHeight() + 10));
        }

        /**
         * Lays out the whole text from the start on every call, skipping pages before pageIndex
         * and drawing only that page's lines; it returns NO_SUCH_PAGE once the lines run out
         * first.
         */
        public int print(Graphics g, PageFormat pf, int pageIndex) {
            Graphics2D g2 = (Graphics2D) g;
            int xShift = 2;
            double xS = pf.getImageableX();
            double w = pf.getImageableWidth();
            double yS = pf.getImageableY();
            double h = pf.getImageableHeight();
            g2.setFont(getFont());
            g2.setPaint(getForeground());
            FontMetrics fm = g2.getFontMetrics();
            int lineH = fm.getHeight();
            double maxWidth = 0;
            // From here on, coordinates are relative to the top-left corner of the printable area.
            g2.translate(xS, yS);
            for (int i = 0; i < text.length; i++) {
                Rectangle2D r = fm.getStringBounds(text[i], g);
                maxWidth = Math.max(r.getWidth() + xShift, maxWidth);
            }
            // When the widest line plus the 2-pixel margin is too wide and fit is on, only the x
            // axis is scaled, so line height and paging stay the same. Example: w 468, xS 72 and a
            // widest line of 600 give a factor of 468/672, about 0.70.
            if (maxWidth > w && isToFit()) {
                double sf = w / (maxWidth + xS);
                g2.scale(sf, 1);
            } else {
                // Otherwise the block is centred; a block that is too wide without fitting gets a
                // negative shift and overhangs both sides equally.
                int diff = (int) (w - maxWidth) / 2;
                g2.translate(diff, 0);
            }
            fm = g2.getFontMetrics();
            lineH = fm.getHeight();
            int pos = 0, page = -1;
            // page starts at -1 and each test increments it; each pass fills one page with lines
            // at y = lineH, 2·lineH and on while y stays below h. Example: h 648 and lineH 12 fit
            // 53 lines (y 12 to 636), so 120 lines give full pages 0 and 1 and 14 lines on page 2,
            // and index 3 finds no lines left.
            while (page++ < pageIndex && pos < text.length) {
                for (int y = lineH; pos < text.length && y < h; y += lineH, pos++) {
                    if (page == pageIndex)
                        g2.drawString(text[pos], xShift, y);
                }
                if (page == pageIndex)
                    return PAGE_EXISTS;
            }
            return NO_SUCH_PAGE;
        }
    }

    /**
     * Image counterpart of PrintableText, both preview panel and Printable, slicing a tall image
     * across pages.
     */
    class PrintableImage extends JPanel implements Printable {
        private Image image;

        public PrintableImage(Image image) {
            this.image = image;
        }

        /**
         * Same page counting as the text panel.
         */
        public int getMaxPage() {
            int i = 0;
            while (print(getGraphics(), pf, i) != NO_SUCH_PAGE)
                i++;
            return i;
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint(Color.BLUE);
            int xS = (int) pf.getImageableX();
            int yS = (int) pf.getImageableY();
            Rectangle2D outline = new Rectangle2D.Double(xS, yS,
                    pf.getImageableWidth(), pf.getImageableHeight());
            g2.draw(outline);
            print(g, pf, viewedPage);
        }

        public Dimension getPreferredSize() {
            return new Dimension((int) (pf.getImageableX() + pf.getImageableWidth()),
                    (int) (pf.getImageableY() + pf.getImageableHeight() + 10));
        }

        /**
         * Shrinks the image to the page width when it is wider, and also to the page height when
         * fit is on, taking the smaller factor; the scaled image is then cut into page-high
         * strips, and pageIndex picks the strip.
         */
        public int print(Graphics g, PageFormat pf, int pageIndex) {
            Graphics2D g2 = (Graphics2D) g;

            int pageX = (int) pf.getImageableX();
            int pageY = (int) pf.getImageableY();
            int pageW = (int) pf.getImageableWidth();
            int pageH = (int) pf.getImageableHeight();
            double pageRatio = (double) pageW / pageH;
            int imageW = image.getWidth(this);
            int imageH = image.getHeight(this);
            double imageRatio = (double) imageW / imageH;

            double scaleX = imageW > pageW ? (double) pageW / imageW : 1.0;
            double scaleY = isToFit() && imageH > pageH ? (double) pageH / imageH : 1.0;
            double scale = Math.min(scaleX, scaleY);
            // First source row of this page, as each page covers pageH/scale image rows. Example:
            // page 468x648 and image 936x2000 with fit off give scale 0.5; page 0 draws rows 0 to
            // 1296 at 648 high, page 1 starts at row 1296 and draws the last 704 rows at 352 high,
            // and page 2 would start at 2592, past the end, so there are two pages.
            int imageY = (int) Math.round((pageH / scale) * pageIndex);
            if (imageY < imageH) {
                int hei = (int) Math.min(pageH, ((imageH - imageY) * scale));
                // In the height-limited case pageW·imageRatio/pageRatio works out to
                // imageW·scaleY. Example: the same image with fit on gets scale 0.324 and width
                // 303, is centred 82 pixels in, and fits on one page.
                int wid = scale == 1.0 ? imageW :
                        (scaleX > scaleY) ? (int) (pageW * imageRatio / pageRatio)
                                : pageW;
                int x = pageX;
                if (wid < pageW)
                    x += (pageW - wid) / 2;
                // Copies the source rows from imageY down by hei/scale into a box starting one
                // pixel inside the top-left corner of the printable area.
                g2.drawImage(image, x + 1, pageY + 1, x + wid, pageY + hei,
                        0, imageY, imageW, imageY + (int) ((double) hei / scale),
                        this);
                return PAGE_EXISTS;
            }
            return NO_SUCH_PAGE;
        }
    }
}
