/*
 * Reads include and exclude pattern lists, searches the source tree with MyUtils.fileSearch and
 * turns each hit into one shell line: a copy for a file, a mkdir for a directory, both aimed at
 * the same relative place under target. The lines of a manual file are appended after the
 * generated ones, and the whole list is written out as the batch file.
 */
package tools.test;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import tools.MyUtils;

/**
 * Test class for {@link MyUtils#fileSearch}:
 * takes a path, assembles all filenames according to given in- and exclude
 * filename patterns and writes a batch file that copies the selected files
 * to the target directory.
 */
public class FileSearchTest
{
    private static String batch = "C:\\Work\\Matlab\\Gloptlab\\Install\\Unix\\extract.bat";
    private static String path = "C:\\Work\\Matlab\\Gloptlab";
    private static String target = "C:\\Work\\Matlab\\Gloptlab\\Install\\Unix\\Gloptlab";
    private static String incfilename = "C:\\Work\\Java\\MyUtils\\tools\\test\\include_files.txt";
    private static String excfilename="C:\\Work\\Java\\MyUtils\\tools\\test\\exclude_files.txt";
    private static String manual = "C:\\Work\\Java\\MyUtils\\tools\\test\\manual.txt";
    private static String[] inlude_files;
    private static String[] exclude_files;
    /**
     * Picks copy on Windows and cp elsewhere; the mkdir command is the same on both.
     */
    private static final String copy_comm = MyUtils.isWin()?"copy":"cp";
    private static final String mkdir_comm = MyUtils.isWin()?"mkdir":"mkdir";
            public static void main(String[] args)
    {
        try
        {
            // the in- and exclude patterns, one a line
            inlude_files = MyUtils.readFile(incfilename);
            exclude_files = MyUtils.readFile(excfilename);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            // Without both pattern lists no search runs and no batch is written.
            return;
        }
        File[] f = MyUtils.fileSearch(path,inlude_files,exclude_files,null,null,"",true,true,true);
        ArrayList al = new ArrayList();
        for (int i = 0; i < f.length; i++)
        {
            String fpath = f[i].getAbsolutePath();
            // Strips the search root plus one separator: a hit at path followed by \sub\a.m gives
            // sub\a.m, which is then joined to target. This relies on every hit lying under path.
            String relfpath = fpath.substring(path.length()+1);
            if (!f[i].isDirectory())
                al.add( copy_comm+" \"" + fpath + "\" \"" + target + MyUtils.getFileSep() + relfpath+"\"");
            else
                al.add( mkdir_comm + " \"" + target + MyUtils.getFileSep() + relfpath + "\"");
        }
        try
        {
            // The batch runs commands in the order fileSearch returned the hits, followed by the
            // manual lines unchanged.
            String[] manu = MyUtils.readFile(manual);
            for (int i = 0; i < manu.length; i++)
                al.add(manu[i]);
            
            MyUtils.writeFile(batch,
                    (String[]) (String[]) al.toArray(new String[al.size()]),
                    false);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

}
