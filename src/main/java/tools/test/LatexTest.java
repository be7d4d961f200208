/*
 * Builds a LaTeX table with a nested header, writes it to a .tex file under the working directory,
 * and has a LatexRunner turn it into a PDF. On success an Explorer window is opened on the PDF's
 * folder through a Shell. The class listens to both the runner and the shell. Each callback acts
 * only when the event source is the latexrunner or browsershell field, so start() must run first
 * to set latexrunner and pdffname.
 */
package tools.test;

import java.io.File;
import java.io.IOException;

import tools.MyUtils;
import tools.latex.LatexEvent;
import tools.latex.LatexFile;
import tools.latex.LatexListener;
import tools.latex.LatexRunner;
import tools.latex.LatexTable;
import tools.latex.LatexTableHead;
import tools.latex.LatexTableHeadEntry;
import tools.latex.LatexTableWrongIndexException;
import tools.shell.Shell;
import tools.shell.ShellCommand;
import tools.shell.ShellEvent;
import tools.shell.ShellException;
import tools.shell.ShellListener;

public class LatexTest implements LatexListener , ShellListener { 
  
  /**
   * The directory ends with the file separator, so relative paths can be appended to it directly.
   */
  private static final String WORKINGDIR=System.getProperty("user.dir")+MyUtils.getFileSep();
	
  private LatexRunner latexrunner;
  private Shell browsershell;
  private String pdffname;
  
  public static void main(String[] args) {
	
    (new LatexTest()).start();
    
  }
  
  /**
   * Starts the test.
   */
  public void start() {
    // e1 spans five sub-columns. e5 and e6 each get the same three entry objects, e7 to e9, so the
    // header has three levels.
    LatexTableHeadEntry e1=new LatexTableHeadEntry("DONLP2? on {\\tt Lib3 }","c","|");
    LatexTableHeadEntry e2=new LatexTableHeadEntry("status","c","|");
    e1.addSubElement(e2);
    LatexTableHeadEntry e3=new LatexTableHeadEntry("all","r","|");
    e1.addSubElement(e3);
    LatexTableHeadEntry e4=new LatexTableHeadEntry("wrong","r","|");
    e1.addSubElement(e4);
    LatexTableHeadEntry e5=new LatexTableHeadEntry("easy location","c","|");
    e1.addSubElement(e5);
    LatexTableHeadEntry e6=new LatexTableHeadEntry("hard location","c","|");
    e1.addSubElement(e6);
    LatexTableHeadEntry e7=new LatexTableHeadEntry("+G","r","");
    // The same e7 instance is added under both e5 and e6, not a copy.
    e5.addSubElement(e7); e6.addSubElement(e7);
    LatexTableHeadEntry e8=new LatexTableHeadEntry("-G","r","");
    e5.addSubElement(e8); e6.addSubElement(e8);
    LatexTableHeadEntry e9=new LatexTableHeadEntry("I","r","|");
    e5.addSubElement(e9); e6.addSubElement(e9);
    LatexTableHead head=new LatexTableHead();
    head.addSubElement(e1);
    LatexTable tab=new LatexTable(head);
    try {
      // An index outside the table raises LatexTableWrongIndexException. It is only printed, so
      // the table is still written with whatever entries succeeded.
      tab.setEntry(2,3,"0.112 &aa");
      tab.setEntry(0,1,"$0.1^2$");
    } catch (LatexTableWrongIndexException e10) {
      e10.printStackTrace();
    }
    tab.addLineSeparatorAfter(0);
    String texfname=WORKINGDIR+"src/main/java/tools/test/LatexTest.tex";
    LatexFile file=new LatexFile();
    file.add(tab);
    System.out.println("* Tex file contents:");
    System.out.println(file);
    try {
      // If writing fails the stack trace is printed, but the runner below is still started with
      // the same path.
      MyUtils.writeFile(texfname,file.toString(),false);
      System.out.println("Tex file "+texfname+" created.");
    } catch (IOException e) {
      e.printStackTrace();
    }
    pdffname=WORKINGDIR+"src/main/java/tools/test/LatexTest.pdf";
    this.latexrunner=new LatexRunner();
    // The listener is registered before start so that a finish or failure event cannot be missed.
    latexrunner.addLatexListener(this);
    latexrunner.start(texfname,pdffname,25, true);
  }

  public void latexFinished(LatexEvent le) {
    if (le.getSource()==latexrunner) {
      System.out.println("* Pdf file "+le.getOutputFilename()+
                         " created from "+le.getLatexFilename()+".");
      System.out.println("  Status: "+le.getResult());
      this.browsershell=new Shell();
      browsershell.addShellListener(this);
      browsershell.setTimeout(0);
      browsershell.start();
      try {
        // Opens Explorer on the folder path of the PDF. An exec failure is only printed, and the
        // shell stays started.
        browsershell.exec(new ShellCommand("explorer "+MyUtils.getPath(new File(pdffname))));
      } catch (ShellException ex) {
        ex.printStackTrace();
      }
    }
  }

  public void latexFailed(LatexEvent le) {
    if (le.getSource()==this.latexrunner) {
      System.out.println("* Pdf file "+le.getOutputFilename()+
      " creation failed!");
      System.out.println("  Status: "+le.getResult());
    }
  }

  public void commandExecuted(ShellEvent se) {
    if (se.getSource()==this.browsershell) {
      System.out.println("The folder has been opened!\n");
    }
  }

  public void commandExceutionFailed(ShellEvent se) {
    if (se.getSource()==this.browsershell) {	  
      System.out.println("Could not open the folder, check the browser setting in the configuration!\n");
    }
  }

  /**
   * Close events are ignored.
   */
  public void shellClosed(ShellEvent se) {
  }

  public void shellInterrupted(ShellEvent se) {
    if (se.getSource()==this.browsershell) {	  
      System.out.println("Open the folder command interrupted!\n");
    }
  }

  /**
   * Timeout events are ignored; start() of the browser shell set the timeout to 0.
   */
  public void shellTimeout(ShellEvent se) {
  }

}
