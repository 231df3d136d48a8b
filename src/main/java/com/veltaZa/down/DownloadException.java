/*
 * Checked exception for download failures, holding a message and an optional extra string.
 */
package com.veltaZa.down;

public class DownloadException extends Exception{
    private String extra;
    public  DownloadException(String sMsg){
        super(sMsg);
    }
    public  DownloadException(String sMsg, String extra){
    	super(sMsg);
    	this.extra = extra;
    }
    /**
     * Returns null when the one-argument constructor was used.
     */
    public String getExtra(){
    	return extra;    
    }

}
