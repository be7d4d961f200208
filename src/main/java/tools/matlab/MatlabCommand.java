package tools.matlab;

import java.text.ParseException;

/**
 * A MATLAB command and the number of values it returns. The serialized form is the number,
 * a colon and the command text unchanged, so any character may stand in the command.
 */
public class MatlabCommand {
    private static final char NARGOUTDELIM = ':';

    private String command;
    private int nargout;

    public MatlabCommand(String command) {
        this(command, 0);
    }

    /**
     * @param nargout the number of values to return; with 0 or less the command runs without
     *                return values (see MatlabIO.execute)
     */
    public MatlabCommand(String command, int nargout) {
        this.command = command;
        this.nargout = nargout;
    }

    public String getCommand() {
        return command;
    }

    public int getNargout() {
        return nargout;
    }

    public boolean isEmpty() {
        return command == null || command.trim().isEmpty();
    }

    public String serialize() {
        // The "" makes this string concatenation. Without it, int + char adds numerically: 2 + ':'
        // is 60, not "2:".
        return nargout + "" + NARGOUTDELIM + command;
    }

    public static MatlabCommand deserialize(String s) throws ParseException {
        // Only the first colon splits, and nargout holds no colon, so "1:a(:,1)" keeps the command
        // "a(:,1)".
        int pos = s.indexOf(NARGOUTDELIM);
        if (pos < 0) throw new ParseException("No nargout found in the command '" + s + "'!", 0);
        try {
            // parseInt also accepts a negative nargout.
            return new MatlabCommand(s.substring(pos + 1), Integer.parseInt(s.substring(0, pos)));
        } catch (NumberFormatException ex) {
            throw new ParseException("Invalid nargout in the command '" + s + "'!", 0);
        }
    }

    @Override
    public String toString() {
        return command + " (nargout " + nargout + ")";
    }
}
