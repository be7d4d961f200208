package tools.help;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JTextPane;

import tools.MyUtils;
import tools.latex.LatexImage;

/**
 * An image element contained in the HelpDocument text, optionally centered
 * and scaled relative to the width of the text pane.
 *
 */
public class HelpImage extends ImageIcon implements HelpElement {

	private String  resourceLoc;
	private boolean center;
	private double  scale;

	private Image im;
	private JTextPane contentTP;

	/**
	 * Reads the whole image synchronously here, so the load status reported later is always
	 * COMPLETE. The stream is closed even when reading fails.
	 */
	public HelpImage(String resourceLoc, boolean center, double scale,
			Class parent, JTextPane contentTP) throws IOException {
		super();
		this.resourceLoc=resourceLoc;
		this.center=center;
		this.scale=scale;
		this.contentTP=contentTP;
		InputStream is=null;
		try {
			is=MyUtils.getInputStream(resourceLoc,parent);
			im=ImageIO.read(is);
		}
		finally {
			if (is != null)
				is.close();
		}
	}

	public String getResourceLocation() {
		return resourceLoc;
	}

	public boolean isCentered() {
		return center;
	}

	public double getScaleFactor() {
		return scale;
	}

	/**
	 * Any factor other than exactly 1 ties the image size to the text pane width instead of the
	 * image's own pixels.
	 */
	public boolean isScaled() {
		return scale != 1;
	}

	@Override
	public Image getImage() {
		return im;
	}

	@Override
	public int getImageLoadStatus() {
		return MediaTracker.COMPLETE;
	}

	@Override
	public int getIconHeight() {
		// Example: a pane 600 wide with scale 0.5 gives width 300; a 200x100 image then gets
		// height 300*100/200 = 150, keeping the aspect ratio.
		int w,h;
		//if we need to rescale the image, keep the aspect ratio of the scaled width
		if (scale != 1) {
			// The pane width is read each call, so the icon resizes when the pane does; a pane not
			// yet laid out reports width 0 and the icon collapses.
			h=contentTP.getWidth();
			w=(int)(h*scale);
			h=(int)(w*(((double)im.getHeight(contentTP))/im.getWidth(contentTP)));
		}
		else {
			h=im.getHeight(contentTP);
		}
		return h;
	}

	@Override
	public int getIconWidth() {
		int h;
		//if we need to rescale the image, take the scaled width of the text pane
		if (scale != 1) {
			h=(int)(contentTP.getWidth()*scale);
		}
		else {
			h=im.getWidth(contentTP);
		}
		return h;
	}

	@Override
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
		// Scales the whole source image into the destination rectangle computed from the pane
		// width.
		if (scale != 1) {
			g.drawImage(im,
					x,y,x+getIconWidth(),y+getIconHeight(),
					0,0,im.getWidth(c),im.getHeight(c),
					c);
		}
		else {
			g.drawImage(im, x, y, c);
		}
	}

	/**
	 * Parse the argument of the \image command and create new
	 * HelpImage object.
	 * @param imageResoureLocator the image resource locator in turn
	 * @param parentC the class from which to grab the image.
	 */
	public static HelpImage parse(
			String imageResoureLocator, Class parentC,
			JTextPane contentTP)
	throws ParseException, IOException {
		HelpImage img=null;
		// Argument form: "path[,c][,s=factor]", where "c" centers the image and "s" sets the
		// scale. Tokens are case sensitive, and "c" must match exactly.
		StringTokenizer tok=new StringTokenizer(imageResoureLocator,",");
		if (tok.hasMoreTokens()) {
			String resourceLoc=tok.nextToken();
			boolean center=false;
			double scale=1.0;
			while (tok.hasMoreTokens()) {
				String s=tok.nextToken();
				String comm,val;
				int ind=s.indexOf("=");
				if (s.equals("c")) {
					center=true;
					continue;
				}
				else if (ind == -1) {
					throw new ParseException(
							"invalid image command '"+s+"' found",
							0);
				}
				else {
					comm=MyUtils.removeChars(s.substring(0,ind),
							0,
							" ");
					val=MyUtils.removeChars(s.substring(ind+1),
							0,
							" ");
					if (comm.equals("s")) {
						// A malformed number throws NumberFormatException rather than
						// ParseException.
						scale=Double.parseDouble(val);
					}
					else {
						throw new ParseException(
								"Unknown image command '"+s+"' found",
								0);
					}
				}
			}
			img=new HelpImage(resourceLoc,center,scale,parentC,contentTP);
		}
		else {
			throw new ParseException(
					"Missing image path in '" + imageResoureLocator + "'",
					0);
		}
		return img;
	}

	/**
	 * Create LatexImage for the embedding in the latex document. Takes the
	 * resourceLocation of the passed HelpImage, extracts it into the image directory
	 * if it is inside the JAR, and passes on the HelpImage scale factor.
	 *
	 * @param parent the Class from which to grab the input if you need to
	 * @param img the image description
	 * @param outputDirName the output directory to put the images
	 * @param imageDirName the name of the directory for the images of the docu page
	 * @param deleteImagesOnFinish whether the created files are deleted on exit
	 * @return the LaTex image
	 */
	public static LatexImage toLatexImage(Class parent,
			HelpImage img,
			String outputDirName,
			String imageDirName,
			boolean deleteImagesOnFinish) {
		LatexImage limg=null;
		if (img != null) {
			//extract the image
			String fullImgDir=outputDirName+MyUtils.getFileSep()+imageDirName;
			String imageLoc=img.getResourceLocation();
			//does images subdirectory exist?
			File tmpDir=new File(fullImgDir);
			// Only one directory level is created; if outputDirName does not exist, mkdir fails
			// silently.
			if (!tmpDir.isDirectory()) {
				tmpDir.mkdir();
				if (deleteImagesOnFinish) {
					tmpDir.deleteOnExit();
				}
			}
			// Only images inside the JAR are copied out; other locations are passed to LaTeX
			// unchanged.
			if (MyUtils.getResourceType(imageLoc).equals("jar:")) {
				//extract the image file if it is in the JAR
				String name=MyUtils.getNameExt(new File(imageLoc));
				InputStream is=null;
				String tmpFile=fullImgDir+MyUtils.getFileSep()+name;
				try {
					is=MyUtils.getInputStream(imageLoc,parent);
					MyUtils.copyToFile(is,tmpFile);
					if (deleteImagesOnFinish) {
						(new File(tmpFile)).deleteOnExit();
					}
					System.out.println("Image '"+tmpFile+"' created.");
				}
				catch (Exception e2) {
					System.err.println("Failed to create the image '"+tmpFile+
							"'!");
				}
				finally {
					if (is != null) {
						try {
							is.close();
						}
						catch (Exception e) {}
					}
				}
				// The path is relative to the output directory, for use from the LaTeX document
				// placed there.
				imageLoc="./"+imageDirName+"/"+name;
			}
			limg=new LatexImage(imageLoc,img.getScaleFactor(),null,null);
		}
		return limg;
	}

} //class HelpImage
