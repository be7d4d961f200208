/*
 * Holds a list of return arguments and converts it to and from a single line of text. Each
 * argument is stored as one object, usually a double[], int[], String or String[]. The typed
 * getters check the index and the runtime type, and throw MatlabException on a mismatch. serialize
 * writes every argument as a class id, CLASSDELIM and its elements joined by FIELDELIM; it joins
 * arguments with ARGDELIM and wraps the result in parentheses when there are two or more, and
 * deserialize reverses this. toString uses the same layout without class ids, for reading by
 * people.
 */
package tools.matlab;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class MatlabReturnValue {
    private static final char ARGDELIM = '/';   // separate the arguments
    private static final char CLASSDELIM = '%'; // separate the class name id from the data
    private static final char FIELDELIM = '!';  // separate the elements of data
    private static final char EMPTYFIELD = ' '; // data field for empty arguments
    
    /**
     * Each element is one argument, and its position is the fieldnum used by every getter and the
     * order used by serialize.
     */
    private Object[] oarr;        // all objects

    /**
     * A null gives no arguments, and an Object[] is kept as the argument array itself rather than
     * copied. Any other value becomes the single argument. Since a String[] is an Object[], it
     * yields one String argument per element, whereas an int[] or double[] is one argument.
     */
    public MatlabReturnValue(Object o) {
        if (o == null) {
            oarr = new Object[]{};
        } else if (o instanceof Object[]) {
            oarr = (Object[]) o;
        } else {
            oarr = new Object[1];
            oarr[0] = o;
        }
    }

    public Object[] getObjects() {
        return oarr;
    }

    /**
     * Returns the stored int[] itself, so changes to it are seen by this object; fieldnum must
     * satisfy 0 <= fieldnum < number of arguments.
     */
    public int[] getIntegerArray(int fieldnum) throws MatlabException {
        if (!(0<=fieldnum&&fieldnum<oarr.length)) throw new MatlabException(
                "Invalid field number "+fieldnum+" in the "+
                "return value, must be between 0 and "+oarr.length+"!");
        if (oarr[fieldnum] instanceof int[]) {
            return (int[]) oarr[fieldnum];
        } else throw new MatlabException(
                "Invalid field type "+oarr[fieldnum].getClass().getName()+
                " at pos "+fieldnum+" in the return value, required is int[]!");
    }
    
    /**
     * Accepts only an int[] of length exactly one, so an empty array or a vector fails with
     * MatlabException.
     */
    public int getInteger(int fieldnum) throws MatlabException {
        int[] arr = getIntegerArray(fieldnum);
        if (arr.length==1) return arr[0];
        else throw new MatlabException("Invalid field type int["+arr.length+
                "] at pos "+fieldnum+" in the return value, required is int!");
    }
    
    public double[] getDoubleArray(int fieldnum) throws MatlabException {
        if (!(0<=fieldnum&&fieldnum<oarr.length)) throw new MatlabException(
                "Invalid field number "+fieldnum+" in the "+
                "return value, must be between 0 and "+oarr.length+"!");
        if (oarr[fieldnum] instanceof double[]) {
            return (double[]) oarr[fieldnum];
        } else throw new MatlabException(
                "Invalid field type "+oarr[fieldnum].getClass().getName()+
                " at pos "+fieldnum+" in the return value, required is double[]!");
    }
    
    /**
     * Unwraps a one-element double[]: {2.5} gives 2.5, while {} or {1.0, 2.0} throw.
     */
    public double getDouble(int fieldnum) throws MatlabException {
        double[] arr = getDoubleArray(fieldnum);
        if (arr.length==1) return arr[0];
        else throw new MatlabException("Invalid field type double["+arr.length+
                "] at pos "+fieldnum+" in the return value, required is double!");
    }
    
    /**
     * Only a String[] element qualifies; a single String argument is rejected here and must be
     * read with getString.
     */
    public String[] getStringArray(int fieldnum) throws MatlabException {
        if (!(0<=fieldnum&&fieldnum<oarr.length)) throw new MatlabException(
                "Invalid field number "+fieldnum+" in the "+
                "return value, must be between 0 and "+oarr.length+"!");
        if (oarr[fieldnum] instanceof String[]) {
            return (String[]) oarr[fieldnum];
        } else throw new MatlabException(
                "Invalid field type "+oarr[fieldnum].getClass().getName()+
                " at pos "+fieldnum+" in the return value, required is String[]!");
    }

    
    /**
     * A String[] argument is rejected here, even one of length one.
     */
    public String getString(int fieldnum) throws MatlabException {
        if (!(0<=fieldnum&&fieldnum<oarr.length)) throw new MatlabException(
                "Invalid field number "+fieldnum+" in the "+
                "return value, must be between 0 and "+oarr.length+"!");
        if (oarr[fieldnum] instanceof String) {
            return (String) oarr[fieldnum];
        } else throw new MatlabException(
                "Invalid field type "+oarr[fieldnum].getClass().getName()+
                " at pos "+fieldnum+" in the return value, required is String!");
    }
    
    @Override
    public String toString() {
        String s = serialize(false);
        // Turns the argument separator into ';' and the element separator into ','. For
        // {double[]{1.0, 2.0}, int[]{3}} this gives "(1.0,2.0;3)". Strings are not escaped in this
        // form, so a ',' or ';' in the output may come from the data.
        return s.replaceAll("/", ";").replaceAll("!", ",").replaceAll(" ", " ");
    }
    
    public String serialize() {
        return serialize(true);
    }
    
    /**
     * With full set, the class id and CLASSDELIM go before each argument's elements and list
     * elements are escaped; without it only the bare values are written.
     */
    private String serialize(boolean full) {
        // No arguments are written as EMPTYFIELD alone, which deserialize turns back into null
        // rather than into an empty value.
        if (oarr.length==0) return EMPTYFIELD+"";
        StringBuffer s = new StringBuffer();
        for (Object o : oarr) {
            if (o instanceof double[]) {
                double[] arr = (double[]) o;
                if (full) s.append("[D").append(CLASSDELIM);
                if (arr.length>0) {
                    for (double d : arr) {
                        s.append(d);
                        s.append(FIELDELIM);
                    }
                } else {
                    // An empty array still writes a field so the argument keeps its place; the
                    // result is the class id, CLASSDELIM and EMPTYFIELD, which deserialize
                    // recognizes.
                    s.append(EMPTYFIELD);
                    s.append(FIELDELIM);
                }
            } else if (o instanceof int[]) {
                int[] arr = (int[]) o;
                if (full) s.append("[I").append(CLASSDELIM);
                if (arr.length>0) {
                    for (int d : arr) {
                        s.append(d);
                        s.append(FIELDELIM);
                    }
                } else {
                    s.append(EMPTYFIELD);
                    s.append(FIELDELIM);
                }
            } else if (o instanceof String) {
                // A single String is written unescaped; deserialize joins everything after its
                // class id back together, so a FIELDELIM inside it is kept.
                if (full) s.append("String").append(CLASSDELIM);
                s.append(o);
                s.append(FIELDELIM);
            } else if (o instanceof String[]) {
                String[] arr = (String[]) o;
                if (full) s.append("LString").append(CLASSDELIM);
                if (arr.length>0) {
                    for (String d : arr) {
                        // Escaping only in full mode keeps toString readable while letting
                        // deserialize split elements on FIELDELIM.
                        s.append(full ? escape(d) : d);
                        s.append(FIELDELIM);
                    }
                } else {
                    s.append(EMPTYFIELD);
                    s.append(FIELDELIM);
                }
            } else if (o.getClass().isArray()){
                // arrays of primitives such as boolean[] are read through reflection
                Object[] arr = new Object[java.lang.reflect.Array.getLength(o)];
                // Array.get boxes each primitive, so a boolean[] {true, false} is written as
                // "true!false" under the LString id and comes back from deserialize as a String[].
                for (int k=0; k<arr.length; k++) arr[k] = java.lang.reflect.Array.get(o, k);
                if (full) s.append("LString").append(CLASSDELIM);
                if (arr.length>0) {
                    for (Object d : arr) {
                        s.append(full ? escape(d.toString()) : d.toString());
                        s.append(FIELDELIM);
                    }
                } else {
                    s.append(EMPTYFIELD);
                    s.append(FIELDELIM);
                }
            } else {
                // Any other object is written through its toString under the String id and is read
                // back as a String, not as its own type.
                if (full) s.append("String").append(CLASSDELIM);
                s.append(o.toString());
                s.append(FIELDELIM);
            }
            // Every branch above ends with FIELDELIM, so this drops exactly that one character and
            // puts ARGDELIM in its place.
            s = s.replace(s.length()-1, s.length(), "");
            s.append(ARGDELIM);
        }
        // Removes the ARGDELIM after the last argument. For {double[]{1.0, 2.5}, "ab"} this leaves
        // "[D%1.0!2.5/String%ab", which is then wrapped as "([D%1.0!2.5/String%ab)".
        s = s.replace(s.length()-1, s.length(), "");
        if (oarr.length<=1) return s.toString();
        else return "("+s.toString()+")";
    }
    
    /** A list element may hold FIELDELIM: it is written as "\e", and a backslash as "\\". */
    private static String escape(String d) {
        // Backslashes are doubled before FIELDELIM is replaced, so the backslash written by the
        // second replace stays single. "a!b" becomes "a\eb", and a literal "\e" becomes "\\e", so
        // unescape does not read it as FIELDELIM.
        return d.replace("\\", "\\\\").replace(FIELDELIM+"", "\\e");
    }

    /**
     * Reads a backslash and the next character as one unit: "\e" gives FIELDELIM, and any other
     * pair gives the second character, so "\\" gives one backslash; a backslash at the very end is
     * kept.
     */
    private static String unescape(String d) {
        StringBuilder b = new StringBuilder();
        for (int k=0; k<d.length(); k++) {
            char c = d.charAt(k);
            if (c=='\\' && k+1<d.length()) {
                c = d.charAt(++k);
                if (c=='e') c = FIELDELIM;
            }
            b.append(c);
        }
        return b.toString();
    }

    public static MatlabReturnValue deserialize(String s) throws ParseException {
        // Parentheses are stripped only when both are present, since a single argument is written
        // without them.
        if (s.startsWith("(")&&s.endsWith(")")) s = s.substring(1, s.length()-1); // remove the brackets if present
        // Empty text or EMPTYFIELD alone means no arguments and returns null, not an empty
        // MatlabReturnValue, so callers must check for null.
        if (s.isEmpty()||s.equals(EMPTYFIELD+"")) return null;
        // an argument starts with a class name id; an ARGDELIM before anything else is a string's
        ArrayList<String> args = new ArrayList<String>();
        // The -1 limit keeps empty pieces, such as those from consecutive separators, so they can
        // be rejoined as part of a string.
        for (String a : s.split(ARGDELIM+"", -1)) {
            // A piece without a leading class id and CLASSDELIM came from an ARGDELIM inside a
            // string, so it is glued back to the previous argument. For example, "String%a/b/[I%3"
            // splits into three pieces and yields "String%a/b" and "[I%3". (?s) lets a string span
            // line breaks.
            if (args.isEmpty()||a.matches("(?s)(\\[D|\\[I|LString|String)"+CLASSDELIM+".*")) args.add(a);
            else args.add(args.remove(args.size()-1)+ARGDELIM+a);
        }
        int argn = args.size();
        Object[] oarr = new Object[argn];
        for (int i=0; i<argn; i++) {
            String arg = args.get(i);
            // StringTokenizer skips empty tokens, so "String%" gives only the class id and falls
            // into the empty-string branch below.
            StringTokenizer tok2 = new StringTokenizer(arg, CLASSDELIM+"");
            String cname = tok2.nextToken();
            // an empty array is written as EMPTYFIELD alone, which leaves no fields to read
            if (!cname.equals("String") && arg.equals(cname+CLASSDELIM+EMPTYFIELD)) tok2.nextToken();
            if (cname.equals("[D")) {
                if (tok2.hasMoreTokens()) {
                    String fields = tok2.nextToken();
                    // The tokenizer merges consecutive FIELDELIM, so the element count is the
                    // number of non-empty fields.
                    StringTokenizer tok3 = new StringTokenizer(fields, FIELDELIM+"");
                    int fieln = tok3.countTokens();
                    double[] arr = new double[fieln];
                    for (int j=0; j<fieln; j++) {
                        String dat = tok3.nextToken();
                        try {
                            arr[j] = Double.parseDouble(dat);
                        } catch (NumberFormatException nfe) {
                            // The error offset is the argument index i, not a character position
                            // in the text.
                            throw new ParseException(
                                    "Error converting the string '"+dat+"' to double!", i);
                        }
                    }
                    oarr[i] = arr;
                } else {
                    oarr[i] = new double[]{};
                }
            } else if (cname.equals("[I")) {
                if (tok2.hasMoreTokens()) {
                    String fields = tok2.nextToken();
                    StringTokenizer tok3 = new StringTokenizer(fields, FIELDELIM+"");
                    int fieln = tok3.countTokens();
                    int[] arr = new int[fieln];
                    for (int j=0; j<fieln; j++) {
                        String dat = tok3.nextToken();
                        try {
                            arr[j] = Integer.parseInt(dat);
                        } catch (NumberFormatException nfe) {
                            throw new ParseException(
                                    "Error converting the string '"+dat+"' to int!", i);
                        }
                    }
                    oarr[i] = arr;
                } else {
                    oarr[i] = new int[]{};
                }
            } else if (cname.equals("LString")) {
                // List of strings - individual entity
                if (tok2.hasMoreTokens()) {
                    // Tokens after the class id are joined again with CLASSDELIM, since list
                    // elements may contain it; the trailing extra CLASSDELIM is removed next.
                    String fields = "";
                    while (tok2.hasMoreTokens()) fields+=tok2.nextToken()+CLASSDELIM;
                    fields = fields.substring(0, fields.length()-1);
                    // Splitting on FIELDELIM works because escaped elements hold it only as "\e";
                    // each piece is then unescaped.
                    StringTokenizer tok3 = new StringTokenizer(fields, FIELDELIM+"");
                    int fieln = tok3.countTokens();
                    String[] arr = new String[fieln];
                    for (int j=0; j<fieln; j++) {
                        String dat = tok3.nextToken();
                        arr[j] = unescape(dat);
                    }
                    oarr[i] = arr;
                } else {
                    oarr[i] = new String[]{};
                }
            } else if (cname.equals("String")) {
                if (tok2.hasMoreTokens()) {
                    String fields = "";
                    while (tok2.hasMoreTokens()) fields+=tok2.nextToken()+CLASSDELIM;
                    // Drops the CLASSDELIM added after the last token, restoring the text after
                    // the class id.
                    oarr[i] = fields.substring(0, fields.length()-1);
                } else {
                    oarr[i] = "";
                }
            } else {
                // Any class id other than [D, [I, LString and String is rejected, with the
                // argument index as offset.
                throw new ParseException(
                    "Usupported class name id '"+cname+"' found!", i);
            }
        }
        // The constructor keeps oarr as the argument array, so each parsed element is one
        // argument.
        return new MatlabReturnValue(oarr);
    }
}
