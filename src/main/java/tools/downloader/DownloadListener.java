package tools.downloader;

import java.util.EventListener;

/**
 * interface for files downloading from the net
 */
public interface DownloadListener extends EventListener {
	/**
	 * this event handles the
	 * successful download from the net
	 */
	public void downloadCompleted(DownloadEvent DownloadEvent);
	
	/**
	 * this event handles the 
	 * interruption of the download from the net
	 */
	public void downloadInterrupted(DownloadEvent downloadEvent);
}
