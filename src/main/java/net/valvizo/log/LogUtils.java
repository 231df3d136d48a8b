/*
 * Lazily created singleton that writes debug lines to logcat and, through a ThreadLog started by
 * start, to a file, each output gated by its own flag.
 */
package net.valvizo.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
	
	private String filePath = "";
	private ThreadLog threadLog = null;
	private SimpleDateFormat logFormat = null;
	private static LogUtils instance = null;
	private boolean writeLogcat = false;
	private boolean writeFile = false;
	
	
	private LogUtils()
	{
		logFormat  = new SimpleDateFormat("yyyy-MM-dd.HH:mm:ss.SSS");
	}
	
	public static LogUtils getInstance()
	{
		if(instance == null){
			instance = new LogUtils();
		}
		return   instance;
	}
	
	/**
	 * Creates and starts the ThreadLog only when writeFile is true; otherwise the path is not
	 * stored and nothing is started.
	 */
	public void  start(String filePath)
	{
		if(  writeFile)
		{
			this.filePath = filePath;
			threadLog =  new ThreadLog(this.filePath);
			
	        if(threadLog!=null) threadLog.start();
		}

		
	}
	
	public  void stop()
	{
		if(threadLog!=null) threadLog.stop();
	}
	
	public  void clear()
	{
		if(threadLog!=null) threadLog.clear();
	}

	
	
	public void debug(String label, String message)
	{
		if( writeLogcat)
		  Log.e(label, message);
		
		if(writeFile)
		{
		 if(threadLog!=null) 
		 {
			 // Lines read as a timestamp in yyyy-MM-dd.HH:mm:ss.SSS, four dashes, the label, five
			 // dashes, then the message.
			 String  log= logFormat.format(new Date())+"----"+label+"-----"+message;
			 threadLog.logContent(log);
		 }
		}

	}

}
