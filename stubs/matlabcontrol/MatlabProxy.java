/*
 * Stand-in for matlabcontrol's proxy, which no registry serves, for machines without MATLAB:
 * the commands go to one GNU Octave process (octave-cli, Debian package octave). Each command
 * is sent as its UTF-8 byte codes and evaluated inside try/catch; the values come back on lines
 * tagged "@@mc " as double[] (real numbers, column by column), int[] (integer and logical
 * types), String (a char row) or String[] (a cell of strings or a char matrix), and an error as
 * Octave's message. Octave's other output goes on to System.out, its stderr to System.err.
 */
package matlabcontrol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MatlabProxy {
    private static final String TAG = "@@mc ";
    private static final String END = "@@mc-end";
    private static final String EOF = "@@mc-eof";
    // prints the value mc_v on one tagged line, a cell of strings on several
    private static final String PUT_VALUE =
        "if ischar(mc_v) && rows(mc_v) <= 1, printf('" + TAG + "S%s\\n', sprintf(' %d', double(mc_v)));"
        + " elseif iscellstr(mc_v) || ischar(mc_v), mc_v = cellstr(mc_v); printf('" + TAG + "C %d\\n', numel(mc_v));"
        + " for mc_j = 1:numel(mc_v), printf('" + TAG + "S%s\\n', sprintf(' %d', double(mc_v{mc_j}))); end;"
        + " elseif isinteger(mc_v) || islogical(mc_v), printf('" + TAG + "I%s\\n', sprintf(' %d', mc_v(:)));"
        + " elseif isnumeric(mc_v) && isreal(mc_v), printf('" + TAG + "D%s\\n', sprintf(' %.17g', mc_v(:)));"
        + " else printf('" + TAG + "E%s\\n', sprintf(' %d', double(['unsupported return type ' class(mc_v)]))); end;";

    private final Process octave;
    private final PrintWriter in;
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

    MatlabProxy(long timeout) throws IOException, MatlabConnectionException {
        octave = new ProcessBuilder("octave-cli", "--quiet", "--norc", "--no-history")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        in = new PrintWriter(octave.getOutputStream(), true);
        final BufferedReader out = new BufferedReader(new InputStreamReader(octave.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread("Octave output") {
            public void run() {
                try {
                    for (String l; (l = out.readLine()) != null;) {
                        if (l.startsWith(TAG) || l.equals(END)) lines.add(l);
                        else System.out.println(l);
                    }
                } catch (IOException e) {
                }
                lines.add(EOF);
            }
        };
        reader.setDaemon(true);
        reader.start();
        in.println("more off; printf('" + END + "\\n'); fflush(stdout);");
        String l = null;
        try {
            l = lines.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        if (!END.equals(l)) {
            octave.destroy();
            throw new MatlabConnectionException("Octave did not answer within " + timeout + " ms.");
        }
    }

    /**
     * Evaluates the command and returns its first nargout values.
     */
    public synchronized Object[] returningEval(String command, int nargout) throws MatlabInvocationException {
        StringBuilder code = new StringBuilder("char([");
        for (byte b : command.getBytes(StandardCharsets.UTF_8)) code.append(b & 0xff).append(' ');
        code.append("])");
        // The command runs through Octave's eval, so it has to be code Octave accepts. Functions
        // or syntax that only MATLAB or its toolboxes provide raise an error here that they would
        // not raise under MATLAB.
        in.println("try, mc_r = cell(1, " + nargout + "); [mc_r{1:" + nargout + "}] = eval(" + code + ");"
                + " for mc_i = 1:" + nargout + ", mc_v = mc_r{mc_i}; " + PUT_VALUE + " end;"
                + " catch mc_e, printf('" + TAG + "E%s\\n', sprintf(' %d', double(mc_e.message))); end;"
                + " clear mc_r mc_i mc_v mc_j mc_e; printf('" + END + "\\n'); fflush(stdout);");
        List<Object> values = new ArrayList<Object>();
        String error = null;
        for (String l = next(); !l.equals(END); l = next()) {
            String[] f = fields(l);
            switch (l.charAt(TAG.length())) {
            case 'D':
                double[] d = new double[f.length];
                for (int i = 0; i < f.length; i++) d[i] = Double.parseDouble(f[i].replace("Inf", "Infinity"));
                values.add(d);
                break;
            case 'I':
                int[] n = new int[f.length];
                for (int i = 0; i < f.length; i++) n[i] = Integer.parseInt(f[i]);
                values.add(n);
                break;
            case 'S':
                values.add(text(f));
                break;
            case 'C':
                String[] s = new String[Integer.parseInt(f[0])];
                for (int i = 0; i < s.length; i++) s[i] = text(fields(next()));
                values.add(s);
                break;
            // An error line makes the call throw once the end marker is read, and any values read
            // before it are dropped. The message is Octave's own, and its wording can differ from
            // the message MATLAB would give for the same fault.
            default:
                error = text(f);
            }
        }
        if (error != null) throw new MatlabInvocationException(error);
        return values.toArray();
    }

    /**
     * Ends Octave.
     */
    public void exit() {
        in.println("exit");
        in.close();
        try {
            if (!octave.waitFor(5, TimeUnit.SECONDS)) octave.destroy();
        } catch (InterruptedException e) {
            octave.destroy();
        }
    }

    private String next() throws MatlabInvocationException {
        try {
            String l = lines.take();
            if (l.equals(EOF)) {
                lines.add(EOF);
                throw new MatlabInvocationException("Octave has ended.");
            }
            return l;
        } catch (InterruptedException e) {
            throw new MatlabInvocationException("Interrupted while waiting for Octave.");
        }
    }

    private static String[] fields(String line) {
        String f = line.substring(TAG.length() + 1).trim();
        return f.isEmpty() ? new String[0] : f.split(" +");
    }

    private static String text(String[] codes) {
        byte[] b = new byte[codes.length];
        for (int i = 0; i < codes.length; i++) b[i] = (byte) Integer.parseInt(codes[i]);
        return new String(b, StandardCharsets.UTF_8);
    }
}
