/*
 * Holds one piece of tokenizer output, its text plus a flag that says whether it was a delimiter;
 * toString shows it quoted with (D) or (T).
 */
package tools.parser;

public class ImprovedStringTokenizerToken {
    private String data;
    private boolean isdelim;

    public ImprovedStringTokenizerToken() {
        this("", false);
    }

    public ImprovedStringTokenizerToken(String data, boolean isdelim) {
        this.data = data;
        this.isdelim = isdelim;
    }

    public boolean isDelim() {
        return isdelim;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "\"" + data + "\"" + ((isdelim) ? "(D)" : "(T)");
    }
}
