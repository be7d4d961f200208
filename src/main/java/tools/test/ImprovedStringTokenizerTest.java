/*
 * Splits a settings-like line at a list of multi-character delimiters with
 * ImprovedStringTokenizer. It prints the input and the delimiters, then the pieces twice, once
 * through hasMoreTokens and nextToken and once through hasMoreElements and nextElement, each
 * separated by semicolons.
 */
package tools.test;

import tools.parser.ImprovedStringTokenizer;

/**
 * Tests class {@link ImprovedStringTokenizer}.
 *
 */
public class ImprovedStringTokenizerTest
{
    public static void main(String[] args)
    {
        String data = "Filename:C:\\Work\\Company\\Acme\\extracted\\G0.csv, Sheet:Default CSV sheet, Header:[Plant_ID|Plant Type|Market Entry|Company|Country|NoBlocks|Capacity|Lower Range|Upper Range], Transform:[Area:[rows:{[1,3606]}, cols:{[0,8]}], UniqKeys:{}, AddCols:{}, RowCond:Col(3) not in {Fpm}, Replace:, TimeS:, Encode:off]";
        String[] delims = {
            "Filename:",", Sheet:",", Header:", ", Transform:[Area:",
            ", UniqKeys:",", AddCols:", ", RowCond:",", Replace:",", TimeS:",
            ", Encode:"
        };
        ImprovedStringTokenizer tok = new ImprovedStringTokenizer(data,delims);

        System.out.println(data);
        for (int i = 0; i < delims.length; i++)
            System.out.print(delims[i]+";");
        System.out.println();

        while(tok.hasMoreTokens())
            System.out.print(tok.nextToken()+";");
        System.out.println();
        
        // A fresh tokenizer, since the first loop used up the tokens of the previous one.
        tok = new ImprovedStringTokenizer(data,delims);

        while(tok.hasMoreElements())
            System.out.print(tok.nextElement()+";");
        System.out.println();
    }
}
