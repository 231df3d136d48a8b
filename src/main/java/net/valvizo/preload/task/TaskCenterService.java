/*
 * Runs scheduled data tasks and feeds the downloads they produce into one queue. Start commands
 * pick the action: start runs due tasks and arms a two-minute timer, wait pauses the MiniServer,
 * notify resumes it and its queue, refresh re-runs tasks one by one on its own thread, and
 * run-download starts one named download at once. Task handlers run on a shared cached pool, and
 * their success callbacks push DownloadHandlers into downloadList. startNextDownload drains
 * downloadList one at a time, and each completion starts the next. The isRefreshing and
 * isRefreshDownLoading flags are shared between the refresh thread, the timer and these listeners.
 */
package net.valvizo.preload.task;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mini.valvizo.app.MiniServer;

import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.preload.task.handler.data.TaskHandler;
import net.valvizo.preload.task.handler.data.TaskHandlerFactory;
import net.valvizo.preload.task.handler.data.TaskListener;
import net.valvizo.preload.task.handler.download.DownLoadBroadcast;
import net.valvizo.preload.task.handler.download.DownloadHandler;
import net.valvizo.preload.task.handler.download.DownloadHandlerFactory;
import net.valvizo.preload.task.handler.download.DownloadListener;

public class TaskCenterService extends Service {

	public static final String CMD_START = "CMD_START";
	public static final String CMD_WAIT = "CMD_WAIT";
	public static final String CMD_NOTIFY = "CMD_NOTIFY";
	public static final String CMD_REFRESH = "DMD_REFRESH";
	public static final String CMD_RUN_DOWNLOAD = "CMD_RUN_DOWNLOAD";
	
	public static final String DATA_ADD_BROADCAST = "net.valvizo.Activity.TaskDataAdd";
	public static final String DATA_ADD_WEIBO_BROADCAST = "item_weiebo_brocast";
	public static final String DATA_ADD_NEWS_BROADCAST = "item_news_brocast";
	public static final String DATA_ADD_SOHU_BROADCAST = "item_sohu_brocast";
	public static final String DATA_ADD_YOUKU_BROADCAST = "item_youku_brocast";
	public static final String DATA_ADD_JOKE_BROADCAST = "item_joke_brocast";
	
	public static final int AID_SINA = 1;
	public static final int AID_NEWS = 2;
	public static final int AID_SOHU = 3;
	public static final int AID_YOUKU = 4;
	public static final int AID_JOKES = 9;
	
	/**
	 * 2 * 60 * 1000 = 120000 ms between timer runs of runTask.
	 */
	private final int PERIODIC_RUN_TASK = 2 * 60 * 1000;
	
	/**
	 * Created lazily and created again after shutdown by each method that submits work.
	 */
	private ExecutorService threadPool = null;
	/**
	 * currDownloadHandler is the queue download last started; downloadList holds pending ones,
	 * with urgent ones at the front, and is changed under the service monitor.
	 */
	private DownloadHandler currDownloadHandler = null;
	private ArrayDeque<DownloadHandler> downloadList = new ArrayDeque<DownloadHandler>();
	
	private TaskCenterBinder mBinder = new TaskCenterBinder();
	
	private PreferencesUtils preferenceInstance = PreferencesUtils.getInstance();
	/**
	 * True while the refresh thread runs; the start command, the timer and a second refresh skip
	 * their work meanwhile.
	 */
	private volatile boolean isRefreshing = false;
	/**
	 * Set by the refresh thread before each task handler and cleared by startNextDownload once the
	 * queue is empty, which ends the refresh thread's wait loop.
	 */
	private volatile boolean isRefreshDownLoading = false;
	/**
	 * Boxed and null until the first refresh reads it, hence the Boolean.TRUE.equals check in the
	 * finally block.
	 */
	private Boolean isItemRefresh;
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
    /**
     * Bound clients use getService for a direct reference to this service.
     */
    public class TaskCenterBinder extends Binder{  
        public TaskCenterService getService(){  
            return TaskCenterService.this;   
        }
    } 
    
    @Override
    public boolean onUnbind(Intent intent) {
    	return super.onUnbind(intent);
    }
    
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// Android passes a null intent when it restarts a sticky service, so there is no action to
    	// dispatch.
    	if( intent == null )
    	{
    		return START_STICKY;
    	}
    	
		String cmd = intent.getAction();
		if(CMD_START.equals(cmd))
		{
			if (!isRefreshing) {
				runTask();
			}
			// Removing before posting keeps a single pending timer however many start commands
			// arrive.
			timerHandler.removeCallbacks(timerTask);
			timerHandler.postDelayed(timerTask, PERIODIC_RUN_TASK);
		}
		else if(CMD_WAIT.equals(cmd))
		{
			waitTask();
			// Clearing the flag lets the next start command or timer tick run tasks again.
			if (isRefreshing) {
				isRefreshing = false;
			}
		}
		else if(CMD_NOTIFY.equals(cmd))
		{
			notifyTask();
		}
		else if(CMD_RUN_DOWNLOAD.equals(cmd))
		{
			String taskClassName = intent.getStringExtra("taskClassName");
			String taskId = intent.getStringExtra("taskId");
			String dataId = intent.getStringExtra("dataId");
			String isDownload = intent.getStringExtra("isDownload");
			// A missing flag defaults to "0" before it goes to the handler factory.
			if(StringUtils.isEmpty(isDownload))
			{
				isDownload= "0";
			}
			startDownload(taskClassName, taskId, dataId,isDownload);
		}else if(CMD_REFRESH.equals(cmd)){
			if (!isRefreshing) {
				refreshTask();
			}
		}
		return super.onStartCommand(intent, START_STICKY, startId);
    }
		
	/**
	 * Marks the MiniServer unpaused, reads the due tasks from TaskManager and starts a handler for
	 * each runnable one; an empty or null list returns after the pool is ready.
	 */
	public void runTask(){
		MiniServer miniServer = MainApplication.getMiniServer();
		miniServer.unablePauseMiniFlag();
		
		if(threadPool == null || threadPool.isShutdown())
		{
			threadPool = Executors.newCachedThreadPool();
		}
		
		TaskManager manager = TaskManager.getInstance();
		List<TaskEntity> runTaskList = manager.queryRunTask();
		if(runTaskList == null || runTaskList.size()<=0){
			return;
		}
		
		
		for (TaskEntity taskEntity : runTaskList) {
			if( taskEntity != null )
			{
				if( taskEntity.canRun() )
				{
					// The next run time is saved before the handler starts.
					taskEntity.setNextRunTime();
					manager.update(taskEntity);
					
					TaskHandler taskHandler = TaskHandlerFactory.getTaskHandler(taskEntity);
					// Only handlers that report isEnd are started.
					if(taskHandler != null && taskHandler.isEnd())
					{
						taskHandler.setListener(tasklistener);
						threadPool.execute(taskHandler);
					}
				}
				else
				{
					// A task with a negative runTime that cannot run now still gets a next run
					// time and is saved, so it is scheduled.
					if(taskEntity.runTime < 0)
					{
						taskEntity.setNextRunTime();
						manager.update(taskEntity);
					}
				}
			}
		}
		
	}
	
	/**
	 * Applies the runTask steps to the first element only; the list must not be empty, and
	 * threadPool must already exist.
	 */
	private void refreshDownLoad(List<TaskEntity> runTaskList){

		TaskEntity taskEntity = runTaskList.get(0);
		TaskManager manager = TaskManager.getInstance();
		if(taskEntity != null)
		{
			if( taskEntity.canRun() )
			{
					taskEntity.setNextRunTime();
					manager.update(taskEntity);
					
					TaskHandler taskHandler = TaskHandlerFactory.getTaskHandler(taskEntity);
					if(taskHandler != null && taskHandler.isEnd())
					{
						taskHandler.setListener(tasklistener);
						threadPool.execute(taskHandler);
					}
			
			}
			else
			{
				if(taskEntity.runTime < 0)
				{
					taskEntity.setNextRunTime();
					manager.update(taskEntity);
				}
			}
		}
	}
	
	/**
	 * 单项刷新当前列表的下载。
	 */
	private void refreshTask() {
		// The flag is set before the thread starts, so a second refresh command sees it at once.
		isRefreshing = true;
		// A separate thread keeps the one-second wait loop off the thread that delivers start
		// commands.
		new Thread() {
			@Override
			public void run() {
				
				try {
					MiniServer miniServer = MainApplication.getMiniServer();
					miniServer.unablePauseMiniFlag();
					if (threadPool == null || threadPool.isShutdown()) {
						threadPool = Executors.newCachedThreadPool();
					}

					TaskManager manager = TaskManager.getInstance();
					List<TaskEntity> runTaskList = manager.queryRunTask();
					if (runTaskList == null || runTaskList.size() <= 0) {
						return;
					}
					// refresh_is_item selects a single-app refresh; refresh_task_id names that app
					// and defaults to -2.
					isItemRefresh = preferenceInstance.getBoolean(
							"refresh_is_item", false);
					int refreshAppId = preferenceInstance.getInt(
							"refresh_task_id", -2);
					for (TaskEntity taskEntity : runTaskList) {
						if (taskEntity != null) {
							// Tasks whose appId is "14" are skipped entirely.
							if(!taskEntity.appId.equals("14")){
								//当请求的类型是单项刷新的时候并且请求的APPID与从缓存中取到的AppID不等则跳过
								if(isItemRefresh && (Integer.parseInt(taskEntity.appId) != refreshAppId)){
									continue;
								}
								
								//返回用户可以查到的状态的APP
								List<AppEntity> queryAppByStatus = AppManager
										.getInstance().queryAppByStatus(1);
								
								// A task is refreshed only if its appId matches the aid of an app
								// with status 1.
								boolean isUserApp = false;
								for(int i = 0; i < queryAppByStatus.size(); i++){
									if(Integer.parseInt(taskEntity.appId) == Integer
											.parseInt(queryAppByStatus.get(i).aid)){
										isUserApp = true;
										break;
									}
								}
								if(isUserApp){
									// refreshRunTime is applied before canRun; unlike runTask, a
									// runnable task is not saved here.
									taskEntity.refreshRunTime();
									if(taskEntity.canRun()){
										TaskHandler taskHandler = TaskHandlerFactory
												.getTaskHandler(taskEntity);
										if (taskHandler != null
												&& taskHandler.isEnd()) {
											// Set before execute so the wait loop below cannot see
											// false before the handler's queue work begins.
											isRefreshDownLoading = true;
											taskHandler
											.setListener(refreshTasklistener);
											threadPool.execute(taskHandler);
											// 等待刷新下载队列执行完毕
											while(isRefreshDownLoading){
												try{
													sleep(1 * 1000);
												}catch (Exception ex) {
												}
											}
										}
									}else{
										if (taskEntity.runTime < 0) {
											taskEntity.refreshRunTime();
											manager.update(taskEntity);
										}
									}
								}
							}
						
						}
					}
				} catch (Exception e) {
				} finally {
					// Runs on every exit, including the early return when no tasks are due: the
					// completion broadcast goes out with an empty string and the refresh flag
					// clears.
					DownLoadBroadcast.sendCompleteBroads("");
					isRefreshing = false;
					// The single-item request is consumed, so the next refresh covers all apps
					// unless it is requested again; sendCompleteBroads resets refresh_is_item once
					// the screens have had the end broadcast.
					if(Boolean.TRUE.equals(isItemRefresh)){
						preferenceInstance.putInt("refresh_task_id", -2);
					}
				}
			}
		}.start();
		
	}
	
	/**
	 * Sets the pause flag and stops the MiniServer's downloads; downloadList and the pool are left
	 * as they are.
	 */
	public void waitTask(){
		MiniServer miniServer = MainApplication.getMiniServer();
		miniServer.enablePauseMiniFlag();
		
		miniServer.stopAllDownloadTask();
	}
	
	/**
	 * Resumes the MiniServer, runs due tasks, and restarts the queue when nothing is current or
	 * the current handler has ended.
	 */
	public void notifyTask(){
		MiniServer miniServer = MainApplication.getMiniServer();
		miniServer.unablePauseMiniFlag();
		
		runTask();
		
		if(currDownloadHandler == null || currDownloadHandler.isEnd())
		{
			startNextDownload();
		}
	}
	
	/**
	 * Bypasses the queue: the named handler runs at once with {taskId, dataId, isDownload}; an
	 * empty class name does nothing.
	 */
	public void startDownload(String taskClassName,String taskId,String dataId,String isDownload){
		if(StringUtils.isNotEmpty(taskClassName))
		{
			if(threadPool == null || threadPool.isShutdown())
			{
				threadPool = Executors.newCachedThreadPool();
			}
			
			
			DownloadHandler downloadHandler = DownloadHandlerFactory.getDownloadHandlerByName(taskClassName,new String[]{taskId,dataId,isDownload});
			if(downloadHandler != null)
			{
				threadPool.execute(downloadHandler);
			}
		}
	}
	
	/**
	 * Synchronized on the service, the same monitor the listeners lock, so polling and starting
	 * happen together. A new handler starts only when none is running; an empty queue clears
	 * isRefreshDownLoading.
	 */
	private synchronized void startNextDownload(){
		if(threadPool == null || threadPool.isShutdown())
		{
			threadPool = Executors.newCachedThreadPool();
		}
		
		if(currDownloadHandler == null || !currDownloadHandler.isRun())
		{
			if(!downloadList.isEmpty())
			{
				currDownloadHandler = downloadList.pollFirst();
				if(currDownloadHandler != null)
					threadPool.execute(currDownloadHandler);
			} else {
				isRefreshDownLoading =  false;
			}
		}
	}
	
	/**
	 * Interrupts the running download, drops pending ones and shuts the pool down without waiting;
	 * later calls create a new pool.
	 */
	public void shutdown(){
		
		if(currDownloadHandler != null && currDownloadHandler.isRun())
		{
			currDownloadHandler.interrupt();
		}
		
		if(downloadList != null)
		{
			downloadList.clear();
		}
		
		if(threadPool != null && !threadPool.isShutdown())
		{
			threadPool.shutdown();
		}
		
	}
	
	@Override
	public void onDestroy() {
		// The timer is removed first so no tick calls runTask after shutdown.
		timerHandler.removeCallbacks(timerTask);
		shutdown();
		super.onDestroy();
	}
	
	/**
	 * Milliseconds elapsed since lastTime; a lastTime 1500 ms ago gives 1500.
	 */
	private long getConsumeTime(long lastTime){
		long curTime = System.currentTimeMillis();
		long conTime = curTime - lastTime;
		return conTime;
	}
	
	/**
	 * Built when the service is constructed, so its callbacks run on the thread that created the
	 * service.
	 */
	Handler timerHandler = new Handler();
	Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			
			if (!isRefreshing) {
				runTask();
			}
			
			// Re-posting from inside the tick gives a repeating two-minute cycle until onDestroy
			// or a start command removes it.
			timerHandler.postDelayed(timerTask, PERIODIC_RUN_TASK);
		}
	};
	
	/**
	 * Turns a task's data into a DownloadHandler; execLevel below 3 goes to the front, so level 1
	 * runs before level 3, and 3 or more goes to the back.
	 */
	private TaskListener tasklistener = new TaskListener() {
		@Override
		public void success(TaskEntity task, String data) {

			DownloadHandler dHandler = DownloadHandlerFactory.getDownloadHandler(task,data);
			if(dHandler != null && dHandler.isEnd() && task.canDownload())
			{
				dHandler.setListener(downloadlistener);
				
				boolean result = false;
				
				// Queue change and start are atomic against startNextDownload on other threads.
				synchronized (TaskCenterService.this) {
					if(task.execLevel < 3)
					{
						result =  downloadList.offerFirst(dHandler);
					}else  {
						result =  downloadList.offerLast(dHandler);
					}
					
					if(result)
						startNextDownload();
				}
			}
		}

		@Override
		public boolean isRefresh() {
			return false;
		}
	};
	
	private DownloadListener downloadlistener = new DownloadListener() {

		@Override
		public void run() {
			
		}

		@Override
		public void complate() {
			// Each completion chains the next queued download.
			startNextDownload();
		}
		
		public boolean isRefresh() {
			return false;
		};
	};
	/**
	 * Refresh variant: uses refreshDownloadlistener and reports isRefresh true.
	 */
	private TaskListener refreshTasklistener = new TaskListener() {
		@Override
		public void success(TaskEntity task, String data) {

			DownloadHandler dHandler = DownloadHandlerFactory.getDownloadHandler(task,data);
			if(dHandler != null && dHandler.isEnd() && task.canDownload())
			{
				dHandler.setListener(refreshDownloadlistener);
				
				boolean result = false;
				
				synchronized (TaskCenterService.this) {
					if(task.execLevel < 3)
					{
						result =  downloadList.offerFirst(dHandler);
					}else  {
						result =  downloadList.offerLast(dHandler);
					}
					
					if(result)
						startNextDownload();
				}
			}else{
				// Nothing to download: an empty queue still ends the refresh wait loop.
				startNextDownload();
			}
		}

		@Override
		public boolean isRefresh() {
			return true;
		}
	};
	
	/**
	 * Each refresh download's completion starts the next; when the queue is empty,
	 * isRefreshDownLoading clears and the refresh thread moves to its next task.
	 */
	private DownloadListener refreshDownloadlistener = new DownloadListener() {

		@Override
		public void run() {
			
		}

		@Override
		public void complate() {
			startNextDownload();
		}
		
		public boolean isRefresh() {
			return true;
		};
	};

}
