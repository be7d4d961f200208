/*
 * Stand-in for the Google Translate client, whose service can't be reached here: French goes to
 * English through Debian's Apertium, French to Spanish (apertium-fr-es) and Spanish to English
 * (apertium-en-es), line by line.
 */
package com.google.api.translate;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class Translator {

    public String translate(String text, Language from, Language to) throws Exception {
        if (from != Language.FRENCH || to != Language.ENGLISH) {
            throw new Exception("Apertium translates here from French to English only.");
        }
        return apertium("spa-eng", apertium("fr-es", text));
    }

    private static String apertium(String mode, final String text) throws IOException, InterruptedException {
        final Process p = new ProcessBuilder("apertium", "-u", mode).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Thread writer = new Thread() {
            public void run() {
                try (OutputStream out = p.getOutputStream()) {
                    out.write(text.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                }
            }
        };
        writer.start();
        String res = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("apertium " + mode + " failed with exit code " + p.exitValue());
        return res;
    }
}
