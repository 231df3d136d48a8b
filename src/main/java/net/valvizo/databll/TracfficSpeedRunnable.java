package net.valvizo.databll;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads from URLString and reports to mHandler. It sends the connection latency, up to ten
 * throttled speed updates and a final status, each speed as a SpeedInfo in Message.obj, or
 * MSG_CONETCT_ERR_STATUS when the address is bad or the network fails.
 */
public class TracfficSpeedRunnable implements Runnable {
    private Handler mHandler;
 // The size of the file to download, in bytes (ie: 1MB)
    public static final int EXPECTED_SIZE_IN_BYTES = 1048576;

    // How often to send progress updates to the Activity
    public static final int UPDATE_THRESHOLD = 500;

    public static final int MSG_UPDATE_STATUS = 0;
    public static final int MSG_UPDATE_CONNECTION_TIME = 1;
    public static final int MSG_COMPLETE_STATUS = 2;
    public static final int MSG_CONETCT_ERR_STATUS = 4;

    // Kilobits (1024 bits) per second.
    public static final double EDGE_THRESHOLD = 176;

    /**
     * Bytes to kilobits, where a kilobit is 1024 bits.
     */
    public static final double BYTE_TO_KILOBIT = 8.0D/1024.0D;
    public static final double KILOBIT_TO_MEGABIT = 1.0D/1024.0D;

 // Keep reference to URL
    private String URLString;
    
    
    public TracfficSpeedRunnable(Handler _mHandler,String _urlString){
    	mHandler = _mHandler;
    	URLString = _urlString;
    }
    
    
    public TracfficSpeedRunnable(Handler _mHandler){
    	 mHandler = _mHandler;
    }
    
    
    /**
     * Must be called before run when the one-argument constructor was used. With no URL, run ends
     * in the caught MalformedURLException and sends MSG_CONETCT_ERR_STATUS.
     */
    public void SetUrlString(String _urlString){
    	
    	URLString = _urlString;
    }
    
	@Override
	public void run() {
		InputStream stream = null;
	    int bytesIn = 0;
	    int threshold = 0;

	    try {
	        String downloadFileUrl = URLString;

	        // Open a stream from the URL and time it.
	        long startCon = System.currentTimeMillis();
	        URL url;
	        url = new URL(downloadFileUrl);
	        URLConnection con = url.openConnection();

	        // Bypass caching.
	        con.setUseCaches(false);

	        stream = con.getInputStream();
	        long connectionLatency = System.currentTimeMillis() - startCon;
	        // Notify listeners about how long it took to open the connection
	        Message msgUpdateConnection = Message.obtain(mHandler, MSG_UPDATE_CONNECTION_TIME);
	        msgUpdateConnection.arg1 = (int) connectionLatency;
	        // removeHandler may clear mHandler at any time. It is checked before each send so no
	        // further messages go out.
	        Handler handler = mHandler;
	        if(handler == null) {
	        	return;
	        }
	        handler.sendMessage(msgUpdateConnection);
	        
	        
	        long startRead = System.currentTimeMillis();
	        long speedDownloadNowTime = System.currentTimeMillis();
	        long speedDownloadDuration = 0;
	        // Measuring ends after ten progress updates
	        int sendMessageCount = 0;
	       while (true) {
	            // Reads one byte at a time so timing can be checked after every byte.
	            int data = stream.read();
	            if (data == -1) {
	                break;
	            }
	            bytesIn++;
	            threshold++;
	            
	            // Throttle the message updates
	            if (speedDownloadDuration  < UPDATE_THRESHOLD) {
	            	speedDownloadDuration  = System.currentTimeMillis() - speedDownloadNowTime;
	                continue;
	            }

	            // A percentage of 1 MiB. It passes 100 when the file is larger.
	            int progress = (int) (((double) bytesIn / (double) EXPECTED_SIZE_IN_BYTES) * 100.0);
	            Message msg = Message.obtain(mHandler, MSG_UPDATE_STATUS, calculate(speedDownloadDuration, threshold));
	            msg.arg1 = progress;
	            msg.arg2 = bytesIn;
	            handler = mHandler;
	            if(handler !=null) {
	        
	            handler.sendMessage(msg);
	        
	            speedDownloadNowTime = System.currentTimeMillis(); 
	            threshold=0;
	            sendMessageCount ++;
	            // At most ten status updates are sent, then the loop ends. If the handler was
	            // removed, it ends at the first update point.
	            if(sendMessageCount <= 9) {
	            	speedDownloadDuration  = System.currentTimeMillis() - speedDownloadNowTime;
	            	continue;
	            }
	            }
	            break;
	       }
	        
	        long downloadDuration = System.currentTimeMillis() - startRead;
	       
	        //正常情况下的下载时间
	        if (downloadDuration == 0) {
	            downloadDuration = 1;
	        }
	        handler = mHandler;
	        if(handler == null) {
	        	return;
	        }
	        // Supply the caller with the final status.
	        Message msg = Message.obtain(handler, MSG_COMPLETE_STATUS, calculate(downloadDuration, bytesIn));
	        msg.arg1 = bytesIn;
	     
	        handler.sendMessage(msg);

	    } catch (MalformedURLException e) {
	        Handler handler = mHandler;
	        if(handler != null) {
	        	handler.sendMessage(Message.obtain(handler, MSG_CONETCT_ERR_STATUS));
	        }
	    } catch (IOException e) {
	        Handler handler = mHandler;
	        if(handler != null) {
	        	handler.sendMessage(Message.obtain(handler, MSG_CONETCT_ERR_STATUS));
	        }
	    }
	    finally {
	        // The stream is closed on every path, including early returns.
	        if (stream != null) {
	            try {
	                stream.close();
	            } catch (IOException ignored) {
	            }
	        }
	    }
	}
	

	/**
     * Stops progress updates from being sent
     */
    public void removeHandler() {
    	mHandler = null;
    }


    
    public class SpeedInfo {
        public double kilobits;
        public double megabits;
        public double downspeed;

        public SpeedInfo() {
        	 kilobits =0;
        	 megabits = 0;
        	 downspeed = 0;
        }
    }
  
    private SpeedInfo calculate(long downloadTime, long bytesIn) {
        SpeedInfo info = new SpeedInfo();
        // Divides in floating point, then truncates to whole bytes per second. For example, 1500
        // bytes in 1000 ms gives 1500 bytes/s.
        long bytespersecond = (long) (((double) bytesIn / downloadTime) * 1000);
        double kilobits = bytespersecond * BYTE_TO_KILOBIT;
        double megabits = kilobits * KILOBIT_TO_MEGABIT;
        // Integer division. For example, 1999 bytes/s gives 1.
        info.downspeed = (bytespersecond/1000);
        info.kilobits = kilobits;
        info.megabits = megabits;
        return info;
    }
}
