/*
 * Exercises the Matlab bridge in sequence: it first round-trips a nested array through
 * MatlabReturnValue serialize and deserialize, then starts a MatlabServer on port 8080 and sends
 * commands to it through a MatlabClient on the same host and port. Finally it opens a Swing window
 * holding a MatlabConsole aimed at that server and runs two commands through it. The server must
 * be started before the client and console execute anything, since both connect to it.
 */
package tools.test;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import tools.MyUtils;
import tools.matlab.MatlabClient;
import tools.matlab.MatlabCommand;
import tools.matlab.MatlabConsole;
import tools.matlab.MatlabReturnValue;
import tools.matlab.MatlabServer;

public class MatlabTest {
    public static void main(String[] args) {

        // A nested Object array holding a double array and an int array, to check that mixed
        // element types survive the string round trip.
        Object o=new Object[]{new double[]{1,5.3},new int[]{10}};
        MatlabReturnValue rr=new MatlabReturnValue(o);
        System.out.println("Original:"+rr);
        String sers=rr.serialize();
        try {
            MatlabReturnValue rr2=MatlabReturnValue.deserialize(sers);
            System.out.println("(De)serialized:"+rr2);
        } catch (ParseException ex) {
            Logger.getLogger(MatlabTest.class.getName()).log(Level.SEVERE, null, ex);
        }
        


        try {
            MatlabServer server=new MatlabServer("Matlab Server", 8080, 20000L, true, 1);
            server.start();

            MatlabClient m=new MatlabClient("Matlab Client", "localhost",8080,2000);
            m.execute(new MatlabCommand("disp('Hello word!');"));
            // The same expression is executed twice, differing only in the second MatlabCommand
            // argument (-1 versus 1), and both results are printed.
            MatlabReturnValue r=m.execute(new MatlabCommand("min([1,2,-3,5])", -1));
            System.out.println(r);
            r=m.execute(new MatlabCommand("min([1,2,-3,5])", 1));
            System.out.println(r);
            
            // History file path built from the working directory and the platform file separator.
            String historyFileName=MyUtils.getWorkingDir()+MyUtils.getFileSep()+"matlabComm.txt";
            
            MatlabConsole console=new MatlabConsole("localhost", 8080, 2000, historyFileName, null, false);
            JFrame f=new JFrame();
            f.getContentPane().setLayout(new BorderLayout());
            f.getContentPane().add(new JScrollPane(console),BorderLayout.CENTER);
            f.setSize(500,500);
            MyUtils.centerOnScreen(f);
            f.setVisible(true);
            f.addWindowListener(new WindowAdapter() {
                 @Override
                 public void windowClosing(WindowEvent e) {
                     // System.exit ends the whole JVM, so closing the window also stops everything
                     // started earlier in main.
                     System.exit(0);
                 }
            });

            // The directory is wrapped in single quotes to form a Matlab string literal; a path
            // containing a single quote would break the command.
            console.executeMatlabCommand("cd ('"+MyUtils.getWorkingDir()+"')",0, false, true);
            r=console.executeMatlabCommand("2+3", 1,false,true);

        } catch (Exception ex) {
            Logger.getLogger(MatlabTest.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
}
