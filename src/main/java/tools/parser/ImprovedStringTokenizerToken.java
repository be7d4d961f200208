package tools.parser;

public class ImprovedStringTokenizerToken {
    private String data;
    private boolean isdelim;

    public ImprovedStringTokenizerToken() {
        this("", false);
    }

    /**
     * The second parameter marks the token as a delimiter, despite its name.
     */
    public ImprovedStringTokenizerToken(String data, boolean istoken) {
        this.data = data;
        isdelim = istoken;
    }

    public boolean isDelim() {
        return isdelim;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        // Example: a delimiter "," prints as ","(D) and a token "x" as "x"(T).
        return "\"" + data + "\"" + ((isdelim) ? "(D)" : "(T)");
    }
}
