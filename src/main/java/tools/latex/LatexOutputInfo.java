package tools.latex;

import java.util.Stack;

/**
 * A class providing status information for latex output production.
 * E. g. information can be given to whether the output is currently in math mode,
 * which may play a role e. g. with respect to generating spaces.
 *
 */
public class LatexOutputInfo
{
    /**
     * The current in grouping/formatting opended brackets.
     */
    private Stack<Integer> brackets = new Stack<Integer>();

    /**
     * Defines if we are in math mode.
     */
    private boolean mathMode;

    /**
     * Check if we are within math mode.
     * @return true if yes.
     */
    public boolean isInMathMode()
    {
        return mathMode;
    }
    
    /**
     * Add a new bracket level for in bracket latex expressions.
     */
    public void openStyle()
    {
        // Each style level keeps its own count, starting at 0, so nested styles close
        // independently.
        brackets.push(0);
    }
    
    /**
     * Exta bracket oppen count when output is given in brackets.
     */
    public void openBracket()
    {
        // openStyle must be called first; on an empty stack pop throws EmptyStackException, and so
        // do peek and closeStyle.
        int br = brackets.pop();
        brackets.push(++br);
    }

     /**
     * Report the number of opened brackets,
     * we need to close later
     * @return the number of opened brackets.
     */
    public int getOpenBrackets()
    {
        return brackets.peek();
    }
    
  /**
     * Discard in bracket opened bracket count and set above style back.
     */
    public void closeStyle()
    {
        brackets.pop();
    }

    /**
     * Set/Unset the math mode.
     * @param mathMode 
     */
    public void setMathMode(boolean mathMode)
    {
        this.mathMode = mathMode;
    }
}
