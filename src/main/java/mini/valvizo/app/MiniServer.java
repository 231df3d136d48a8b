package mini.valvizo.app;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import mini.flashapp.minits.service.MiniTsService;
import mini.flashapp.util.Utils;
import mini.flashapp.vpn.android.flashid.service.vpn.LocalVpnService;
import mini.valvizo.vpn.android.flashid.storage.repository.SystemRepository;

public class MiniServer{

	private static MiniServer instance;
	public static final String TAG = "MiniServer";
	public static final String MINI_SERVER_IP = "127.0.0.1";
	public static final int MINI_SERVER_PORT = 8000;
	/**
	 * Set by the constructor, so it is the context passed to the first getInstance call and is
	 * reused by every later call on the instance.
	 */
	public static Context mContext;
	private String miniTsConfigFile = "";
	private String miniTsSiteInfoFile = "";
	private String miniTsDownloadCachePath ="";
	private String miniTsHost = "http://"+MINI_SERVER_IP+":"+MINI_SERVER_PORT+"/tsfetch/";

	private Proxy miniTsProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(MINI_SERVER_IP, MINI_SERVER_PORT));
	
	/**
	 * initConfigFile runs first so that the repository reads at the end see the paths it stores.
	 * When storage is not mounted, those reads return whatever the repository already holds. The
	 * libraries must be loaded before any native method below is called.
	 */
	private MiniServer(Context context){
		mContext = context;

		initConfigFile();
		String path = Utils.copyFile(mContext, "/assets/libcurl.so.5");
		System.load(path);
		System.loadLibrary("video-android");
		System.loadLibrary("miniTrafficServer");
		SystemRepository system = SystemRepository.getInstance();
		miniTsConfigFile = system.getMinitsConfig();
		miniTsSiteInfoFile = system.getMinitsSiteInfo();
		miniTsDownloadCachePath = system.getMinitsDownloadCache();
	}
	
	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static MiniServer getInstance(Context context){
		if(instance == null){
			instance = new MiniServer(context);
		}
		
		return instance;
	}

	/**
	 * Implemented in the libraries loaded by the constructor.
	 */
	private native void setEnvValue(String siteInfoFile, String downloadCachePath);
	private native int startToDownTask(String url, long startPos, long endPos);
	private native int stopTaskForever(String url, int length);
	private native int stopTask(String url, int length);
	private native int stopAllTask();
	private native int getTaskProcess(String url, long[] f);
	private native long getCacheFileSize(String url, int length);
	private native long isDownCacheFileOver(String url, int length);
	private native int removeCacheFile(String url, int length);
	private native int removeAllCacheFile(long pastTime);
	private native int getRomveFileSize(long compareTime);
	private native int unablePauseZipFlag();
	private native int enablePauseZipFlag();

	/**
	 * Appends four path settings to the config copied from assets, because the FileWriter opens in
	 * append mode. Any exception is logged with an empty message if it has none. Steps after the
	 * failing one are skipped, so the repository may be only partly updated.
	 */
	private void initConfigFile(){
		boolean sdCardExist = false;
		FileWriter fw = null;
		BufferedWriter bw = null;
		try{
			sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);

			if(sdCardExist){
				SystemRepository system = SystemRepository.getInstance();
				File sdDir = Environment.getExternalStorageDirectory();                
				File miniServerLogPath = new File(sdDir.toString()+File.separator+"miniserver"+File.separator+"log"+File.separator);  
				if(!miniServerLogPath.exists()){
					miniServerLogPath.mkdirs();
				}

				File miniServerCachePath = new File(sdDir.toString()+File.separator+"miniserver"+File.separator+"cache"+File.separator);  
				if(!miniServerCachePath.exists()){
					miniServerCachePath.mkdirs();
				}

				File miniServerWwwPath = new File(sdDir.toString()+File.separator+"miniserver"+File.separator+"www"+File.separator);  
				if(!miniServerWwwPath.exists()){
					miniServerWwwPath.mkdirs();
				}


				File configFile =new File(mContext.getFilesDir().getPath()+File.separator+"config");
				miniTsConfigFile = Utils.copyFile(mContext, "/assets/config");
				String configInfo = null;
				String lineSpaceterm = System.getProperty ("line.separator");
				fw = new FileWriter(miniTsConfigFile, true);
				bw = new BufferedWriter(fw);
				configInfo = "pidFile = \""+miniServerLogPath.toString()+File.separator+"ts.debug.pid\""+lineSpaceterm;
				bw.write(configInfo);
				configInfo = "logFile = \""+miniServerLogPath.toString()+File.separator+"minits.debug\""+lineSpaceterm;
				bw.write(configInfo);
				configInfo = "diskCacheRoot = \""+miniServerCachePath.toString()+File.separator+"\""+lineSpaceterm;
				bw.write(configInfo);
				configInfo = "localDocumentRoot = \""+miniServerWwwPath.toString()+File.separator+"\""+lineSpaceterm;
				bw.write(configInfo);
				bw.flush();
				system.setMinitsConfig(miniTsConfigFile);
				
				File siteInfoFile =new File(mContext.getFilesDir().getPath()+File.separator+"siteinfo.xml");
				// If a siteinfo.xml already exists in the files directory, it is kept and only its
				// directory is recorded. Otherwise the asset copy is used.
				if(!siteInfoFile.exists()){
					miniTsSiteInfoFile = Utils.copyFile(mContext, "/assets/siteinfo.xml");
					
					// strip the file name "siteinfo.xml" to keep only its directory
					if(miniTsSiteInfoFile.length()>0)
						miniTsSiteInfoFile = miniTsSiteInfoFile.substring(0, miniTsSiteInfoFile.length()-12);
				}else{
					miniTsSiteInfoFile = mContext.getFilesDir().getPath()+File.separator;
				}

				system.setMinitsSiteInfo(miniTsSiteInfoFile);
				miniTsDownloadCachePath = sdDir.toString()+File.separator+"miniserver"+File.separator+"download_cache"+File.separator;  
				File cacheDirFile = new File(miniTsDownloadCachePath);
				if(!cacheDirFile.exists()){
					cacheDirFile.mkdirs();
				}
				system.setMinitsDownloadCache(miniTsDownloadCachePath);
			}
		}catch (Exception e) {
			String err = (e.getMessage()==null)?"":e.getMessage();
			Log.d("init err", err);
		}finally{
			try{
				if(fw!=null){
					fw.close();
				}
				if(bw!=null){
					bw.close();
				}
			}catch(Exception e){}
		}
	}

	public void startVpn(){
		LocalVpnService.startVpn(mContext, "vpnConnectionBroadcast");
	}
	
	public void stopVpn(){
		LocalVpnService.stopVpn(mContext);
	}
	
	public Intent prepareVpn(){
		Intent intent = LocalVpnService.getPrepareVpnIntent(mContext);
		return intent;
	}
	
	public void startMiniTs(){
		// The native side receives these paths before the service starts.
		setEnvValue(miniTsSiteInfoFile, miniTsDownloadCachePath);
		MiniTsService.startMiniTs(mContext, "minitsConnectionBroadcast");
	}
	
	public void stopMiniTs(){
		MiniTsService.stopMiniTs(mContext);
	}
	
	/**
	 * Retries up to tryCount times. 200, 206 or 0 returns 1, and 404 or 403 returns 0, both
	 * without further tries. Any other code triggers another try. For example, codes 500 then 206
	 * with tryCount 3 return 1 after two calls. If no attempt settles the result, including when
	 * tryCount is 0 or less, -1 is returned and the URL's cache file is removed.
	 */
	public int startDownloadTask(String url, long startPos, long endPos, int tryCount){
		int result = -1;
		
		for(int i=0;i<tryCount;i++){
			int  code = startToDownTask(url, startPos, endPos);
			Log.d("MiniServer startDownloadTask", ""+code);
			if(code == 200 || code == 206 || code == 0){
				result = 1;
				break;
			}else if(code == 404 || code == 403){
				result = 0;
				break;
			}
		}
		
		if(result<0){
			removeCacheFile(url);
		}
		return result;
	}
	
	public int stopDownloadTask(String url){
		return stopTaskForever(url, 0);
	}
	
	public int stopAllDownloadTask(){
		return stopAllTask();
	}
	
	/**
	 * Returns a two-element array filled by the native call. The native return code is discarded.
	 */
	public long[] getTaskProcess(String url){
		long[] process = new long[2];
		getTaskProcess(url, process);
		return process;
	}
	
	/**
	 * The URL must be non-null because its length is passed along.
	 */
	public long getCacheFileSize(String url){
		return getCacheFileSize(url, url.length());
	}
	
	public void removeCacheFile(String url){
		removeCacheFile(url, url.length());
	}
	
	/**
	 * Fetches the URL through the local server so that it is stored in the cache. The loop does
	 * not stop on success, so it makes tryCount requests and the result reflects only the last
	 * one. The result is true only when that request got 200 or 206 and the native check on the
	 * original URL returns a positive value.
	 */
	public boolean cacheContent(String url, int tryCount){
		boolean result = false;
		
		if(url!=null && url.length()>0){
			InputStream in = null;
			String mUrl = "";
			
			if(url.startsWith("http://")){
				mUrl = miniTsHost+url.substring(7);
			}else{
				mUrl = miniTsHost+url;
			}
			
			for(int i=0;i<tryCount;i++){
				HttpURLConnection httpCon = null;
				try {
					URL mURL = new URL(mUrl);
					httpCon = (HttpURLConnection) mURL.openConnection();
					httpCon.setRequestProperty("X-Fastsdk-Type", "1");
					httpCon.connect();
					int code = httpCon.getResponseCode();
					Log.d("MiniServer cacheContent", ""+code);
					if(code == 200 || code == 206){
						byte[] data = new byte[4096];
						in = httpCon.getInputStream();
						// drain the response so the local server fills its cache
						for (;;) {
							int readCount = in.read(data);
			                if (readCount <= 0) 
			                    break;
			            }
						
						// Uses the caller's URL, not the rewritten local one.
						long length = isDownCacheFileOver(url, url.length());
						if(length>0){
							result = true;
						}else{
							result = false;
						}						
					}else{
						result = false;
					}
				} catch (Exception e) {
					result = false;
				}
				finally{
					try{
						if(in!=null) {
							in.close();
						}
					}catch(Exception e){}
					if(httpCon!=null){
						httpCon.disconnect();
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Performs the same rewrite as cacheContent without any network access. A null URL yields an
	 * empty string.
	 */
	public String getCacheUrl(String url){
		String mUrl = "";
		if(url!=null){
			if(url.startsWith("http://")){
				mUrl = miniTsHost+url.substring(7);
			}else{
				mUrl = miniTsHost+url;
			}
		}
		
		return mUrl;
	}
	
	/**
	 * Overload keyed by time rather than URL, delegating to the native size query.
	 */
	public int getCacheFileSize(long compareTime){
		return getRomveFileSize(compareTime);
	}
	
	/**
	 * The argument is passed to the native call as its pastTime value.
	 */
	public int removeCacheFile(long seconds){
		return removeAllCacheFile(seconds);
	}
	
	public int unablePauseMiniFlag(){
		return unablePauseZipFlag();
	}
	
	public int enablePauseMiniFlag(){
		return enablePauseZipFlag();
	}
	
	/**
	 * Points at the same local endpoint as miniTsHost, so callers can route requests through it
	 * without rewriting URLs.
	 */
	public Proxy getMiniTsProxy(){
		return miniTsProxy;
	}
}
