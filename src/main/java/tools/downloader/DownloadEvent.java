/*
 * Event a Downloader sends to its DownloadListener when a download completes, fails or is stopped,
 * carrying the URL, target file name and a status or exception message.
 */
package tools.downloader;

import java.util.EventObject;

public class DownloadEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private String sourceURL;
	private String targetFile;
	private String message;
	
	
	public DownloadEvent(Downloader d, String sourceURL,String targetFile,String message) {
		super(d);
		this.sourceURL=sourceURL;
		this.targetFile=targetFile;
		this.message=message;
	}
	
	
	public String getSourceURL(){
		return sourceURL;
	}
	
	
	public String getTargetFile(){
		return targetFile;
	}
	
	
	public String getMessage(){
		return message;
	}
}
