/*
 * Shows a FileList limited to csv and xls extensions in a frame and prints each chosen file name.
 * A null choice counts as cancel and disposes the frame.
 */
package tools.test;

import java.io.IOException;

import javax.swing.JFrame;

import tools.list.FileList;
import tools.list.ListEvent;
import tools.list.ListListener;

public class FileListTest
{

    /**
     * Static so the anonymous listener can dispose the frame.
     */
    static JFrame f;
    
    public static void main(String[] args)
    {
        f = new JFrame();
        String ext[] = new String[] {"csv", "xls"};
        try
        {
            // Lists csv and xls files under the folder given as argument, else a fixed Windows
            // directory.
            FileList fl = new FileList(args.length > 0 ? args[0] : "c:\\Programme\\",ext,200, "", "");
            fl.addListListener(new ListListener(){
            public void itemChoosen(ListEvent ee)
                {
                    String fname =ee.getChoosenString();
                    // A null chosen string is how the list reports a cancel.
                    if(fname!=null)
                        System.out.println("file choosen"+fname);
                    else
                    {
                        System.out.println("Canceled.");
                        f.dispose();
                    }
                    }
            });
            f.getContentPane().add(fl);
            f.setSize(fl.getPreferredSize());
            f.setVisible(true);
        }
        catch (IOException e)
        {
            // If building the list fails, only the stack trace is printed and the frame never
            // becomes visible.
            e.printStackTrace();
        }
    }

}
