package tools.latex;

import java.util.EventObject;

/**
 * An event indicating that latex has finished its run.
 * 
 * 
 */
public class LatexEvent extends EventObject
{
	/**
	 * Serial version id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The TeX file name which has been run.
	 */
	private String texfname;

	/**
	 * The output file name.
	 */
	private String outfname;

	/**
	 * The progrmme output.
	 */
	private String result;

	/**
	 * The source is always the runner, which LatexFileCreator uses to remove the finished runner
	 * from its active list.
	 */
	public LatexEvent(LatexRunner source, String texfname, String outfname, String result)
	{
		super(source);
		this.texfname = texfname;
		this.outfname = outfname;
		this.result = result;
	}

	/**
	 * Get the result after the run of the event.
	 * 
	 * @return the programmme run output.
	 */
	public String getResult()
	{
		return result;
	}

	/**
	 * Return the TeX file name.
	 * 
	 * @return the latex file name.
	 */
	public String getLatexFilename()
	{
		return texfname;
	}

	/**
	 * Return the output file name.
	 * 
	 * @return the output file name.
	 */
	public String getOutputFilename()
	{
		return outfname;
	}
}
