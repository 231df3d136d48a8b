/*
 * Measures download speed by opening a raw TCP socket to the host taken from a URL, sending a
 * hand-built HTTP GET and timing the reply as it is read. Results go to the Handler as Messages in
 * a fixed order: first the connect time, then a speed update after each window of at least 500 ms,
 * then a last-status message after the ninth update, and finally a completion message sent 1 s
 * late. removeHandler nulls the handler, and run checks it before each send, so clearing it stops
 * the run. A URL must be supplied through the constructor or SetUrlString before run starts.
 */
package net.valvizo.traffic.service;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketAddress;

import net.valvizo.proxy.NetProxyVpn;

public class TracfficSpeedRunnable implements Runnable {

    /**
     * Eight bits per byte over 1024 bits per kilobit, so 1024 bytes per second is 8 kilobits.
     */
    public static final double BYTE_TO_KILOBIT = (1.0 / 128.0 );
    public static final double KILOBIT_TO_MEGABIT = (1.0/1024.0 );
    public static final double EDGE_THRESHOLD = 176.0;
    private Handler mHandler;
    /**
     * Minimum milliseconds in a measuring window before run sends a MSG_UPDATE_STATUS.
     */
    public static final int UPDATE_THRESHOLD = 500;

    /**
     * obj is the SpeedInfo for the latest window, arg1 is percent of EXPECTED_SIZE_IN_BYTES and
     * arg2 is the total bytes read.
     */
    public static final int MSG_UPDATE_STATUS = 0;
    /**
     * obj is the SpeedInfo averaged over the whole read time, and arg1 is the total bytes.
     */
    public static final int MSG_COMPLETE_STATUS = 2;
    /**
     * Sent for connect or read failures, with obj set to Integer 0 and arg1 set to 0.
     */
    public static final int MSG_CONETCT_ERR_STATUS = 4;
    /**
     * obj is the ninth window's SpeedInfo, and arg1 is the total bytes.
     */
    public static final int MSG_LAST_STATUS = 5;
    
    /**
     * arg1 carries the connect time in milliseconds.
     */
    public static final int MSG_UPDATE_CONNECTION_TIME = 1; //update connection time
    public static final int MSG_TIMEOUT_STATUS = 3; //connection time out

    public TracfficSpeedRunnable(Handler _mHandler, String _urlString) {
        this.mHandler = _mHandler;
        URLString = _urlString.substring( _urlString.indexOf("/", 8));
        DomainStr = _urlString.substring(_urlString.indexOf("/", 6) + 1,_urlString.indexOf("/", 10));
    }

    /**
     * Leaves URLString and DomainStr null, so SetUrlString must set them before run.
     */
    public TracfficSpeedRunnable(Handler _mHandler) {
        this.mHandler = _mHandler;
    }
    
    private String URLString;
    private String DomainStr;
    public static final int EXPECTED_SIZE_IN_BYTES = 1048576;

    /**
     * Same parsing as the two-argument constructor, so one instance can be pointed at a new URL.
     */
    public void SetUrlString(String _urlString) {
        URLString = _urlString.substring( _urlString.indexOf("/", 8));
        DomainStr = _urlString.substring(_urlString.indexOf("/", 6) + 1,_urlString.indexOf("/", 10));
        
    }
    @Override
    public void run() {
        int count = 0;
        
        int bytesIn = 0;
        Socket sock = new Socket();
        try {
            //Step1：connect to the server.

            InetAddress address = InetAddress.getByName(DomainStr);
            // Binds to any local address, with the OS choosing the port.
            SocketAddress bindAddr = new InetSocketAddress((InetAddress) null, 0);
            SocketAddress remoteAddr;
            // Port 1935 is used only when the SDK is above 10 and the VPN proxy flag is set; every
            // other case uses 80.
            if(Build.VERSION.SDK_INT > 10)
            {
                if(NetProxyVpn.VPN_PROXY_STATE)
                {
                     remoteAddr = new InetSocketAddress(address,1935);
                }else{
                     remoteAddr = new InetSocketAddress(address, 80); 
                }
            }else{
                remoteAddr = new InetSocketAddress(address, 80); 
            }
            sock.bind(bindAddr);
            long startCon = System.currentTimeMillis();
            // A failed or timed-out connect, after 10 s, throws an IOException and is reported as
            // MSG_CONETCT_ERR_STATUS.
            sock.connect(remoteAddr, 10000);
            // Notify listeners about how long it took to open the connection
            Message msgUpdateConnection = Message.obtain(mHandler, MSG_UPDATE_CONNECTION_TIME);
            msgUpdateConnection.arg1 = (int) (System.currentTimeMillis() - startCon);
            Handler handler = mHandler;
            // The field is copied to a local first, so the reference that is checked is the one
            // used for sending.
            if(handler == null) 
            {
                return;
            }
            handler.sendMessage(msgUpdateConnection);

            //Step2: request data.
            StringBuffer getDat = new StringBuffer("GET " + URLString + " HTTP/1.1\r\n"); 
            getDat.append("Host: " + DomainStr + "\r\n");
            // The server closes the stream after one response, so read returns -1 and the loop can
            // end.
            getDat.append("Connection: close\r\n");
            getDat.append("Accept: */*\r\n");
            getDat.append("User-Agent: Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/27.0.1453.116 Safari/537.36\r\n");
            getDat.append("Accept-Encoding: gzip,deflate,sdch\r\n");
            getDat.append("Accept-Language: en-US,en;q=0.8,zh-CN;q=0.6,zh;q=0.4\r\n\r\n");
            //write to output buffer.
            sock.getOutputStream().write(getDat.toString().getBytes("US-ASCII"));
            
            //step3: recieve data.
            InputStream is = sock.getInputStream();
            // A read that waits more than 5 s throws SocketTimeoutException, which is an
            // IOException, and is reported as a connect error.
            sock.setSoTimeout(5000);

            long startTime = System.currentTimeMillis();
            long updateStart = System.currentTimeMillis();
            long updateDelta = 0;

            int bytesInThreshold = 0;

            byte[] buffer = new byte[10240];
            // updateDelta is measured after each read, so a message goes out on the first read
            // that finds 500 ms or more since the window began. Each window's speed uses only that
            // window's bytes.
            while(true) {
                int bytesRead = is.read(buffer, 0, buffer.length);
                if(bytesRead == -1) break;

                // Counts every byte taken off the socket, including the status line and headers.
                bytesIn += bytesRead;
                bytesInThreshold += bytesRead;

                if(updateDelta >= UPDATE_THRESHOLD) {
                    // For example, 524288 bytes read gives 50. A reply larger than 1 MiB pushes
                    // this above 100.
                    int progress =(int) ((bytesIn / (double) EXPECTED_SIZE_IN_BYTES) * 100.0);

                    Message msg = Message.obtain(mHandler, MSG_UPDATE_STATUS, calculate(updateDelta, bytesInThreshold));
                    msg.arg1 = progress;
                    msg.arg2 = bytesIn;
                    
                    handler = mHandler;
                    if(handler == null) 
                    {
                        break;
                    }
                    handler.sendMessage(msg);
                    count++;
                    // The ninth update ends reading after at least about 4.5 s (nine windows of
                    // 500 ms). The completion message below is still sent after it.
                    if(count == 9)
                    {
                        msg = Message.obtain(handler, MSG_LAST_STATUS, calculate(updateDelta, bytesInThreshold));
                        msg.arg1 = bytesIn;
                        handler.sendMessage(msg);
                        break;
                    }
                    
                    // Starts a new window with a fresh time and a zero byte count.
                    updateStart = System.currentTimeMillis();
                    
                    bytesInThreshold = 0;
                }

                updateDelta = System.currentTimeMillis() - updateStart;
            }

            long downloadTime = (System.currentTimeMillis() - startTime);
            // Keeps calculate's divisor non-zero when the stream ends within the same millisecond.
            if(downloadTime == 0) {
                downloadTime = 1;
            }
            
            handler = mHandler;
            if(handler == null) 
            {
                return;
            }
            Message msg = Message.obtain( handler, MSG_COMPLETE_STATUS, calculate(downloadTime, bytesIn) );
            msg.arg1 = bytesIn;
            handler.sendMessageDelayed(msg, 1000);
        }
        catch(MalformedURLException e) {
            Handler handler = mHandler;
            if(handler != null) 
            {
                Message msg = Message.obtain(handler, MSG_CONETCT_ERR_STATUS, 0);//indicate sub error.
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        }
        catch(IOException e) {
            Handler handler = mHandler;
            if(handler != null) 
            {
                Message msg = Message.obtain(handler, MSG_CONETCT_ERR_STATUS, 0);
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
        }
        catch(Exception e) {
        }finally{
            // Other exceptions are swallowed and send no message. The finally block closes the
            // socket on every path, including the early returns.
            if(sock != null)
            {
                try {
                    sock.close();
                } catch (IOException e) {
                }
            }
        }
    }

   
    
    /**
     * After this, run sends nothing more and stops at its next check. Messages already queued stay
     * in the Handler.
     */
    public void removeHandler()
    {
        mHandler = null;
    }
    
    /**
     * downloadTime is in ms and must be non-zero. Divides in floating point, then truncates to
     * whole bytes per second: 250000 bytes in 500 ms gives 500000 B/s, 3906.25 kilobits, about
     * 3.81 megabits, and downspeed 500. 1500 bytes in 1000 ms gives 1500 B/s.
     */
    private SpeedInfo calculate(final long downloadTime, final long bytesIn) {
        SpeedInfo info = new SpeedInfo();
        long bytespersecond;
        double kilobits;
        double megabits;
        bytespersecond = (long) (((double) bytesIn / downloadTime) * 1000);
        kilobits = bytespersecond * BYTE_TO_KILOBIT;
        megabits = kilobits * KILOBIT_TO_MEGABIT;
        
        // Integer division drops the remainder, so 1500 bytes per second gives downspeed 1.
        info.downspeed = bytespersecond/1000;
        info.kilobits = kilobits;
        info.megabits = megabits;
        return info;
    }
	
	/**
	 * Result holder passed as Message.obj, with a new instance made by each calculate call. It is
	 * an inner class, so it needs an outer instance.
	 */
	public class SpeedInfo
	{
	    public double kilobits = 0.0;
	    public double megabits = 0.0;
	    public double downspeed = 0.0;
	}

}
