/*
 * Base thread for one task: run reloads the task by id through TaskManager, calls the subclass's
 * handler once, pauses one second and then marks itself ended. The listener set through
 * setListener is told of the end in every case, and subclasses use it for their own reports and
 * for the refresh flag.
 */
package net.valvizo.preload.task.handler.data;

import net.valvizo.app.MainApplication;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.TaskManager;

/**
 * Task 任务处理基类
 */
public abstract class TaskHandler extends Thread {
	public static final int STATUS_RUN = 1;
	public static final int STATUS_END = 2;
	public static final int STATUS_PASUE = 3;

	
	/**
	 * Starts as STATUS_END, so isEnd is true before the thread has run.
	 */
	protected int status = STATUS_END;
	protected TaskEntity task = null;
	protected TaskListener listener = null;

	public TaskHandler(TaskEntity task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			MainApplication.mLog.debug("TaskHandler",  " "+task.desc + " run " );
			status = STATUS_RUN;
			TaskManager tm = TaskManager.getInstance();
			// The handler works on the stored copy; if the id is no longer found the task becomes
			// null, handler is skipped and the listener gets a null task.
			task = tm.queryTaskById(task.taskId);
			if(task != null){
				handler();
				
				long rate = task.getExecRateValue() ;
				MainApplication.mLog.debug("TaskHandler",  " "+task.desc + " end next="+rate+"s" );
			}
			// The one-second pause comes after handler, so each run takes at least a second, even
			// with no task.
			sleep(1000);
		} catch (InterruptedException e) {
			
		} catch (Exception e) {
			
		} finally {
			// Reached on success, interruption or any other exception, so the listener always
			// hears once from here.
			status = STATUS_END;
			if(listener != null){
				listener.success(task,null);
			}
		}
		
	}

	public boolean isRun() {
		return status == STATUS_RUN;
	}
	
	public boolean isEnd() {
		return status == STATUS_END;
	}
	
	public boolean isRefresh() {
		boolean isRefresh = false;
		if(listener != null){
			isRefresh = listener.isRefresh();
		}
		return isRefresh;
	}
	
	public void setListener(TaskListener listener) {
		this.listener = listener;
	}
	
	public abstract void handler();
}
