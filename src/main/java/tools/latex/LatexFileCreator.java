package tools.latex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tools.MyUtils;
import tools.console.Console;
import tools.shell.Shell;
import tools.shell.ShellCommand;
import tools.shell.ShellEvent;
import tools.shell.ShellException;
import tools.shell.ShellListener;

/**
 * This clas generates a latex file and runs latex on it.
 *
 */
public class LatexFileCreator
{
    /**
     * The console to print to.
     */
    private Console con;
    /**
     * Has latex been found?
     */
    private volatile boolean latexFound;
    /** Whether the probe of the constructor is still running; generate waits for it. */
    private volatile boolean probing;
    /**
     * The list of running latex runners.
     */
    private List activelatexrunners = Collections.synchronizedList(new ArrayList());
    /**
     * The filene names that shall be finally shown.
     */
    private List showresult = Collections.synchronizedList(new ArrayList());
    /**
     * The extension used for latex output.
     */
    private String outext;
    /**
     * The latex command used.
     */
    private String texcomm;
    /**
     * The command used to view the result.
     */
    private String viewer;

    /**
     * Create a latex file generator.
     * @param pdfout if false the dvi extension is used as output,
     * @param con The console used for output. May be null.
     */
    public LatexFileCreator(boolean pdfout, Console con)
    {
        this(pdfout, con, true);
    }

    /**
     * Create a latex file generator.
     * @param pdfout if false the dvi extension is used as output,
     * @param con The console used for output. May be null.
     * @param initMessages whether status messages shall be printed to the 
     * log console.
     */
    public LatexFileCreator(boolean pdfout, Console con, final boolean initMessages)
    {
        this.outext = pdfout ? LatexRunner.PDFEXT : LatexRunner.DVIEXT;
        this.texcomm = pdfout ? LatexRunner.PDFLATEX : LatexRunner.LATEX;
        this.con = con;
        latexFound = false;

        // wait a timeout to find a console output as result of using the command without parameters
        Shell sh = new Shell();
        sh.addShellListener(new ShellListener()
        {
            @Override
            public void commandExecuted(ShellEvent se) 
            { 
                if(initMessages)
                    out("The application " + texcomm + " has been located.");
                // latexFound is set from the shell callback, so it may still be false right after
                // the constructor returns.
                latexFound = true; 
            }

            @Override
            public void commandExceutionFailed(ShellEvent se)
            {
                String s = "The application " + texcomm + " is missing, ";
                if (MyUtils.isWin())
                    s += "download and install MiKTeX from the MiKTeX homepage at http://miktex.org !";
                else
                    s += "download and install latex!";
                outerr(s);
            }

            @Override
            public void shellClosed(ShellEvent se)
            {
                synchronized (LatexFileCreator.this)
                {
                    probing = false;
                    LatexFileCreator.this.notifyAll();
                }
            }

            @Override
            public void shellInterrupted(ShellEvent se)
            {
            }

            @Override
            public void shellTimeout(ShellEvent se) { 
                if(initMessages)
                    out("The application " + texcomm + " has been located.");
                latexFound = true; 
            }
        });
        // A 2 second timeout counts as success: latex started with no arguments waits for input,
        // so a timeout means the command exists.
        sh.setTimeout(2);
        try
        {
            sh.exec(new ShellCommand(texcomm));
            probing = true;
            sh.start();
        }
        catch (ShellException ex)
        {
            out("error:" + ex.getMessage());
        }
    }

    /**
     * Create a latex file generator.
     * @param pdfout if false the dvi extension is used as output,
     * @param latexFound defines wheter latex has already been identified.
     * @param con The console used for output. May be null.
     */
    public LatexFileCreator(boolean latexFound, boolean pdfout, Console con)
    {
        this.outext = pdfout ? LatexRunner.PDFEXT : LatexRunner.DVIEXT;
        this.texcomm = pdfout ? LatexRunner.PDFLATEX : LatexRunner.LATEX;
        this.con = con;
        this.latexFound = latexFound;
    }

    /**
     * Set the command to open a pdf file.
     * @param viewer the command.
     */
    public void setViewer(String viewer)
    {
        this.viewer = viewer;
    }

    /**
     * Write the latex file and run latex on it.
     * @param file the latex file to write.
     * @param dir   the output directory.
     * @param name  the file base name
     * @param showres  show the result to the user.
     * @throws IOException if the file could not be written.
     */
    public synchronized void generate(LatexFile file, String dir, String name, boolean showres) throws IOException
    {
        // the probe of the constructor decides within its timeout whether latex is there
        while (probing)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        // create output directory if need be
        File f = new File(dir);
        // Only the last directory level is created; a missing parent makes mkdir fail and raises
        // the exception.
        if (!f.exists() && !f.mkdir())
            throw new IOException("Failed to create the output directory:" + dir);

        // create latex file
        String fname = dir + MyUtils.getFileSep() + name + ".";
        String texfname = fname + LatexRunner.TEXEXT;
        boolean texwrited = false;
        f = new File(texfname);
        // An existing tex file is deleted first; if that fails, nothing is written and latex is
        // not run.
        if (!f.exists() || f.delete())
        {
            // write latex file
            try
            {
                MyUtils.writeFile(texfname, file.toString(), false);
                out("Latex file " + name + ".tex created!");
                texwrited = true;
            }
            catch (IOException e)
            {
                throw new IOException("Latex file creation failed:" + e.getMessage());
            }
        }
        else
            throw new IOException("Failed to delete the tex file:" + texfname);

        // run latex on the written file
        if (texwrited && latexFound)
        {
            String pdfname = fname + outext;
            f = new File(pdfname);
            // The old output is removed so that a failed run cannot leave a stale file to be
            // shown.
            if (!f.exists() || f.delete())
            {
                LatexRunner lr = new LatexRunner();
                lr.addLatexListener(new LatexListener()
                {
                    @Override
                    public void latexFinished(LatexEvent se)
                    {
                        // second run
                        LatexRunner lr = new LatexRunner();
                        // The next runner is added before the finished one is removed, so
                        // isRunning never briefly reports false between passes.
                        activelatexrunners.add(lr);
                        activelatexrunners.remove(se.getSource());
                        lr.addLatexListener(new LatexListener()
                        {
                            @Override
                            public void latexFinished(LatexEvent se)
                            {
                                // third run
                                LatexRunner lr = new LatexRunner();
                                activelatexrunners.add(lr);
                                activelatexrunners.remove(se.getSource());
                                lr.addLatexListener(new LatexListener()
                                {
                                    @Override
                                    public void latexFinished(LatexEvent se)
                                    {
                                        // success
                                        File outf = new File(se.getOutputFilename());
                                        String fn = MyUtils.getNameExt(outf);
                                        out("Pdf file " + fn + " created!");
                                        activelatexrunners.remove(se.getSource());
                                        // fn is the output name plus extension, matching the entry
                                        // added in generate, so only requested results are opened,
                                        // and each only once.
                                        if (showresult.contains(fn))
                                        {
                                            showresult.remove(fn);

                                            if (outf.canRead())
                                            {
                                                // A configured viewer that is not an executable file
                                                // path is replaced by a platform default, so a bare
                                                // command name set through setViewer is overwritten.
                                                if (viewer == null || !(new File(viewer).canExecute()))
                                                {
                                                    // detect a suitable viewer
                                                    if (MyUtils.isWin())
                                                        viewer = "explorer";
                                                    else if (MyUtils.isUnix())
                                                        viewer = "acroread";
                                                    else
                                                    {
                                                        // can't do anything yet
                                                        viewer = null;
                                                        outerr("OP System not supported for viewing " + fn);
                                                    }
                                                }
                                                if (viewer != null)
                                                {
                                                    // open with appropriate viewer
                                                    Shell browsershell = new Shell();
                                                    // The viewer shell is started with a timeout of 0.
                                                    browsershell.setTimeout(0);
                                                    try
                                                    {
                                                        browsershell.exec(new ShellCommand(viewer + " " + outf));
                                                        browsershell.start();
                                                        out(fn + " opened.");
                                                    }
                                                    catch (ShellException ex)
                                                    {
                                                        out(fn + " error:" + ex.getMessage());
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void latexFailed(LatexEvent se)
                                    {
                                        failed(se);
                                    }
                                });
                                // Only this final pass removes auxiliary files, because the
                                // earlier passes need them.
                                lr.start(se.getLatexFilename(), se.getOutputFilename(), 25, true);
                            }

                            @Override
                            public void latexFailed(LatexEvent se)
                            {
                                failed(se);
                            }
                        });
                        lr.start(se.getLatexFilename(), se.getOutputFilename(), 25, false);
                    }

                    @Override
                    public void latexFailed(LatexEvent se)
                    {
                        failed(se);
                    }
                });
                activelatexrunners.add(lr);
                if (showres)
                    showresult.add(name + "." + outext);
                lr.start(texfname, f.getCanonicalPath(), 25, false);
            }
            else
                throw new IOException("Failed to delete the pdf file:" + pdfname);

        }
    }

    /**
     * Process latex failure.
     * @param se  the event from latex.
     */
    private void failed(LatexEvent se)
    {
        outerr("Failed to create the pdf file " + MyUtils.getNameExt(new File(se.getOutputFilename())) + ": " + se.getResult());
        activelatexrunners.remove(se.getSource());
    }

    /**
     * Check if creation of tables is in progress.
     * @return true if yes.
     */
    public synchronized boolean isRunning()
    {
        return activelatexrunners.size() > 0;
    }

    /**
     * Interrupt and stop all running table generations.
     */
    public synchronized void interruptAllTableCreation()
    {
        // stop all active runners
        Iterator it = activelatexrunners.iterator();
        while (it.hasNext())
        {
            ((LatexRunner)it.next()).stop();
        }
        // A fresh list is used, so late callbacks from the stopped runners only touch the old
        // list.
        activelatexrunners = Collections.synchronizedList(new ArrayList());
    }

    /**
     * Print into output.
     * @param s the string to print.
     */
    public final synchronized void out(String s)
    {
        if (con != null)
            con.println(s);
    }

    /**
     * Print into error.
     * @param s the string to print.
     */
    public synchronized void outerr(String s)
    {
        if (con != null)
            con.printerr(s);
    }

    /**
     * Is latex properly installed?
     * @return true if yes.
     */
    public boolean isLatexFound()
    {
        return latexFound;
    }
}
