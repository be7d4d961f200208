package tools.latex;

import java.util.EventListener;

/**
 * Listener interface for a latex run result.
 *
 * 
 */
public interface LatexListener extends EventListener
{
    /**
     * Event indicating that the latex run of the file has been finished
     * successfully.
     * 
     * @param se the event describing the progress.
     */
    public void latexFinished(LatexEvent se);

    /**
     * Event indicating that the latex run of the file has failed.
     * 
     * @param se the event describing the progress.
     */
    public void latexFailed(LatexEvent se);
}
