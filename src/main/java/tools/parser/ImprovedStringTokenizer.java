/*
 * Splits a string into text pieces and the delimiters between them, keeping both in order so
 * callers can walk every element or only the text. The constructor does all the splitting up
 * front; nextElement and nextToken then consume one shared iterator, and two counters track how
 * many elements and text tokens remain.
 */
package tools.parser;

import java.util.ArrayList;
import java.util.Iterator;

public class ImprovedStringTokenizer {

    private ArrayList<ImprovedStringTokenizerToken> tokens;
    /**
     * tn counts the remaining text tokens; en counts the remaining elements of both kinds.
     */
    private int tn, en;
    private Iterator<ImprovedStringTokenizerToken> it;

    public ImprovedStringTokenizer(String s, String[] delims) {
        tokens = new ArrayList<ImprovedStringTokenizerToken>();
        tn = 0;
        en = 0;
        int di, pos, ii, ind, dn = delims.length;//delimiter index, position, delimiter number
        boolean first = true;
        while (s.length() > 0) {
            di = -1;
            pos = s.length();
            int sl = s.length();
            for (int i = 0; i < dn; i++) {
                ii = s.indexOf(delims[i]);
                if (ii == -1) {
                    continue;
                }
                // The strict comparison means that when two delimiters start at the same position,
                // the one listed first wins: with {"<", "<="} the input "<=" matches "<".
                if (ii < pos) {
                    di = i;
                    pos = ii;
                }
            }
            if (di != -1) {
                String ss = s.substring(0, pos);
                // Only an empty piece before a leading delimiter is dropped: "a,,b" gives a , "" ,
                // b, while ",a" gives , a. A trailing delimiter adds no empty token after it.
                if(!first || ss.length()>0){
                    tokens.add(new ImprovedStringTokenizerToken(ss, false));
                    tn++;
                    en++;
                }
                first = false;
                tokens.add(new ImprovedStringTokenizerToken(delims[di], true));
                en++;
                ind = pos + delims[di].length();
                if(ind < sl){
                    s = s.substring(ind, sl);
                }else{
                    s = "";
                }
            }else{
                //no more delimiters, the rest is the last token
                tokens.add(new ImprovedStringTokenizerToken(s, false));
                tn++;
                en++;
                s = "";
            }
        }
        it = tokens.iterator();
    }

    public int countTokens() {
        return tn;
    }

    public boolean hasMoreElements() {
        return en > 0;
    }

    public boolean hasMoreTokens() {
        return tn > 0;
    }

    public ImprovedStringTokenizerToken nextElement() {
        if (it.hasNext()) {
            ImprovedStringTokenizerToken t = it.next();
            en--;
            if (!t.isDelim()) {
                tn--;
            }
            return t;
        }
        return null;
    }

    public String nextToken() {
        // Delimiters passed over are still consumed and decrement en; returns null once no text
        // token remains.
        while (it.hasNext()) {
            ImprovedStringTokenizerToken t = it.next();
            en--;
            if (!t.isDelim()) {
                tn--;
                return t.getData();
            }
        }
        return null;
    }
}
