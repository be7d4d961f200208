package tools.downloader;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JProgressBar;

/**
 * Copies a URL to a file on its own thread, reading at most downspeed bytes per chunk and pausing
 * delay ms between chunks.
 */
public class Downloader implements Runnable {
	private volatile Thread myThread = null;
	private long delay = 50;
	private String url;
	private String fname;
	private int maxsize;
	private int written;
	private DataInputStream in;
	private BufferedOutputStream fos;
	private JProgressBar pBar;
	private DownloadListener dl;
	private byte[] b;

	public Downloader(String url, String fname, int downspeed) {
		this.url=url;
		this.fname=fname;
		// Buffer size sets the chunk size, so downspeed must be positive.
		this.b=new byte[downspeed];
	}

	public void setProgressBar(JProgressBar pBar){
		this.pBar=pBar;
	}
	
	public JProgressBar getProgressBar() {
		// Built from maxsize, which is 0 before start() and -1 (taken as 0) when the server sends
		// no length.
		if (pBar==null) pBar=new JProgressBar(0,0,Math.max(maxsize,0));
		return pBar;
	}
	
	public void addDownloadListener(DownloadListener dl){
		this.dl=dl;
	}
	
	public void start() throws IOException {
		URL u = new URL(url);
		URLConnection uc = u.openConnection();
		written = 0; 
		// -1 when the length is unknown; progress then shows kilobytes instead of percent.
		maxsize = uc.getContentLength();
		if (pBar!=null){
			if (maxsize==-1) pBar.setString(""+written/1024+" kb");
			else {
				pBar.setMaximum(maxsize);
				pBar.setString(""+(int)(pBar.getPercentComplete()*100)+" %");
			}
			pBar.setStringPainted(true);
			pBar.setIndeterminate(false);
		}
		in = new DataInputStream(uc.getInputStream());
		fos = new BufferedOutputStream(new FileOutputStream(fname));
		// Starts a thread only if none is running; calling start() again still reopens the streams
		// and the file.
		if (myThread==null) {
			myThread=new Thread(this);
			myThread.start();
		}
	}
	
	public void stop() {
		// The loop checks myThread on each pass, so clearing it ends run() after the current
		// chunk, which closes the file and tells the listener.
		myThread=null;	
	}

	public void run() {
		Thread cThread=Thread.currentThread();
		while( cThread==myThread ){
			try {
				int n=in.read(b);
				// A read of -1 marks the end of the stream.
				if (n>0) {
					fos.write(b, 0, n);
					
					written+=n;
					if (pBar!=null){
						if (maxsize==-1) pBar.setString(""+written/1024+" kb");
						else {
							pBar.setValue(written);
							pBar.setString(""+(int)(pBar.getPercentComplete()*100)+" %");
						}
						pBar.validate();
						pBar.repaint();
					}
					
					Thread.sleep(delay);
				} else {
					in.close();
					fos.close();
					stop();
					if (dl!=null) dl.downloadCompleted(new DownloadEvent(this,url,fname,"Download completed."));
					return;
				}
			} catch (InterruptedException e) {
				try { in.close(); fos.close(); } catch (IOException e1) {}
				stop();
				// Failures are reported through downloadInterrupted, with the exception message as
				// the event message.
				if (dl!=null) dl.downloadInterrupted(new DownloadEvent(this,url,fname,e.getMessage()));
				return;
			} catch (IOException e) {
				try { in.close(); fos.close(); } catch (IOException e1) {}
				stop();
				if (dl!=null) dl.downloadInterrupted(new DownloadEvent(this,url,fname,e.getMessage()));
				return;
			}
		}
		// Only a stop() from outside gets here, with the streams still open.
		try { in.close(); fos.close(); } catch (IOException e1) {}
		if (dl!=null) dl.downloadInterrupted(new DownloadEvent(this,url,fname,"Download stopped."));
	}
}
