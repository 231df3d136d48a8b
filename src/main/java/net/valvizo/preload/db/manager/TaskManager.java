/*
 * Stores tasks received from the server and reads them back filtered by status and app. Going by
 * the code's own comments, status 1 means running, 2 paused and 9 deleted. addTask merges a server
 * batch into the table by taskId and stamps each task with the batch's issue time. The user's
 * traffic and battery settings are written to every running task and read back from the first one
 * in queryRunTask order, so an update only shows in a get while at least one task is running.
 */
package net.valvizo.preload.db.manager;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.app.MainApplication;
import net.valvizo.preload.db.entity.TaskEntity;

import org.droidparts.persist.sql.stmt.Is;
import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.persist.sql.stmt.Where;

public class TaskManager extends BaseManager<TaskEntity> {
	private static TaskManager taskManager = null;
	
	/**
	 * Lazily builds the single instance from MainApplication.mContext; synchronized so only one
	 * gets constructed.
	 */
	public synchronized static TaskManager getInstance(){
		if (taskManager == null) {
			taskManager = new TaskManager(MainApplication.mContext);
		}
		return taskManager;
	}
	private TaskManager(Context ctx)
	{
		super(TaskEntity.class, ctx);
	}
	
	/**根据任务ID取TaskEntity
	 * @param tid 任务ID
	 * @return
	 */
	public synchronized TaskEntity queryTaskById(String tid) {
		TaskEntity task = null;
		// readFirst yields the first row with this taskId, or null when there is none, which
		// addTask treats as a new task.
		Select<TaskEntity> select=select().
				where("taskId", Is.EQUAL, tid);
		if(select != null){
			task = readFirst(select);
		}
		return task;
	}
	
	/**取任务中最大的下发时间
	 * @return
	 */
	public synchronized long queryMaxCreatTime() {
		long time = 0 ;
		// Sorting createTime descending puts the newest task first. An empty table returns 0.
		Select<TaskEntity> select=select().orderBy("createTime", false);
		TaskEntity task = readFirst(select);
		if(task != null){
			time = task.createTime ;
		}
		return time;
	}
	
	/**通过appId，查该应用下的所有任务
	 * @param aid
	 * @return
	 */
	public synchronized List<TaskEntity> queryAllTaskByAid(String aid) {
		List<TaskEntity> list = new ArrayList<TaskEntity>();
		Where where = new Where("appId",Is.EQUAL,aid);
		Select<TaskEntity> select = select().where(where);
		if(select!=null){
			list = readAll(select);
		}
		return list;
	}
	
	/**通过appId，查运行的任务
	 * @return
	 */
	public synchronized List<TaskEntity> queryTaskByAid(String aid) {
		List<TaskEntity> list = new ArrayList<TaskEntity>();
		Where where = new Where("status",Is.EQUAL,String.valueOf(1)).and("appId",Is.EQUAL,aid);
		Select<TaskEntity> select = select().where(where);
		if(select!=null){
			list = readAll(select);
		}
		return list;
	}
	/**获取所有运行中的任务
	 * @return
	 */
	public synchronized List<TaskEntity> queryRunTask() {
		List<TaskEntity> list = new ArrayList<TaskEntity>();
		Where where = new Where("status",Is.EQUAL,String.valueOf(1));
		// Running tasks come back ordered by execLevel and then by runTime. The user-setting
		// getters below read index 0 of this order.
		Select<TaskEntity> select = select().where(where).orderBy("execLevel",true).orderBy("runTime",true);
		
		if(select!=null){
			list = readAll(select);
		}
		return list;
	}
	
	/**获取所有可以运行的任务
	 * @return
	 */
	public synchronized List<TaskEntity> queryRunnableTask() {
		List<TaskEntity> list = new ArrayList<TaskEntity>();
		Where where = new Where("status",Is.EQUAL,String.valueOf(1));
		// Ordering by appId puts each app's tasks next to one another.
		Select<TaskEntity> select = select().where(where).orderBy("appId",true);
		if(select!=null){
			list = readAll(select);
		}
		return list;
	}
	
	/**获取所有暂停的任务
	 * @return
	 */
	public synchronized List<TaskEntity> queryPauseTask() {
		List<TaskEntity> list = new ArrayList<TaskEntity>();
		Where where = new Where("status",Is.EQUAL,String.valueOf(2));
		Select<TaskEntity> select = select().where(where).orderBy("appId",true);
		if(select!=null){
			list = readAll(select);
		}
		return list;
	}
	
	/**获取所有暂停或删除的任务
	 * @return
	 */
	public synchronized List<TaskEntity> queryNotRunTask() {
		List<TaskEntity> list = new ArrayList<TaskEntity>();
		Where where = new Where("status",Is.EQUAL,String.valueOf(2)).or("status",Is.EQUAL,String.valueOf(9));
		Select<TaskEntity> select = select().where(where).orderBy("appId",true);
		if(select!=null){
			list = readAll(select);
		}
		return list;
	}

	/**修改服务器返回的任务
	 * @param list
	 * @param createTimeStamp 任务下发时间
	 */
	public synchronized void addTask(TaskEntity[] list,long createTimeStamp){
		if(list == null){
			return ;
		}
		try{
			for(int i = 0; i < list.length; i++){
				TaskEntity  taskEntity = list[i];
				TaskEntity dbTaskEntity = queryTaskById(taskEntity.taskId);
				if(dbTaskEntity == null){
					//新任务
					if(taskEntity.status != 9){
						taskEntity.createTime = createTimeStamp ;//任务下发时间
						createOrUpdate(taskEntity);
					}
				}else {
					// For a known task, the server's fields are copied onto the stored row. Its
					// id, runTime, userExecRate and userBattery are left as stored.
					dbTaskEntity.icon = taskEntity.icon ;
					dbTaskEntity.type = taskEntity.type ;
					dbTaskEntity.execType = taskEntity.execType ;
					dbTaskEntity.rateContent = taskEntity.rateContent ;
					dbTaskEntity.execRate = taskEntity.execRate ;
					dbTaskEntity.startTime = taskEntity.startTime ;
					dbTaskEntity.endTime = taskEntity.endTime ;
					dbTaskEntity.range = taskEntity.range ;
					dbTaskEntity.netType = taskEntity.netType ;
					dbTaskEntity.battery = taskEntity.battery ;
					dbTaskEntity.isShow = taskEntity.isShow ;
					dbTaskEntity.isGiveup = taskEntity.isGiveup ;
					dbTaskEntity.displayOrder = taskEntity.displayOrder ;
					dbTaskEntity.desc = taskEntity.desc ;
					dbTaskEntity.param = taskEntity.param ;
					
					// A server delete always wins. Any other server status replaces only a stored
					// 9. For example, stored 2 with server 1 stays 2, but stored 9 with server 1
					// becomes 1.
					if(taskEntity.status == 9){
						//状态为删除就直接修改
						dbTaskEntity.status = 9 ;
					}else if(taskEntity.status != 9 && dbTaskEntity.status == 9){
						//任务以前是删除状态的--更改
						dbTaskEntity.status = taskEntity.status ;
					}
					dbTaskEntity.execLevel = taskEntity.execLevel ;//执行等级(数值)
					// Both new and updated tasks get the batch time, so queryMaxCreatTime
					// afterwards returns this createTimeStamp if it is the largest.
					dbTaskEntity.createTime = createTimeStamp ;//任务下发时间
					
					createOrUpdate(dbTaskEntity);
				}
			}
		}catch(Exception e){
			// An exception ends the loop. Tasks earlier in the array stay saved and later ones are
			// not written.
			Log.e("TaskManager", "addTask stopped before all tasks were stored", e);
		}
	}
	/**修改某APP下所有任务的状态
	 * @param appId
	 * @param status
	 */
	public synchronized void setTaskStatus(String appId,int status ){
		// Sets the status of every task of the app, whatever its current status. When the app has
		// no tasks, update is never called.
		List<TaskEntity> taskList = new ArrayList<TaskEntity>();
		Where where = new Where("appId",Is.EQUAL,appId);
		Select<TaskEntity> select = select().where(where);
		if (select != null) {
			taskList = readAll(select);
			if (taskList == null || taskList.size()<=0) {
				return;
			}else{
				for (int i = 0; i < taskList.size(); i++) {
					TaskEntity task = taskList.get(i);
					task.status = status ;
				}
				update(taskList);
			}
		}
	 }
		
	/**修改任务的运行时间
	 * @param appId
	 * @param runtime
	 */
	public synchronized void setTaskRuntime(String appId,long runtime ){
		// Same pattern as setTaskStatus, writing runTime to every task of the app.
		List<TaskEntity> taskList = new ArrayList<TaskEntity>();
		Where where = new Where("appId",Is.EQUAL,appId);
		Select<TaskEntity> select = select().where(where);
		if (select != null) {
			taskList = readAll(select);
			if (taskList == null || taskList.size()<=0) {
				return;
			}else{
				for (int i = 0; i < taskList.size(); i++) {
					TaskEntity task = taskList.get(i);
					task.runTime = runtime ;
				}
				update(taskList);
			}
		}
	 }
	 /**获取用户设置的执行流量
	  * @return
	  */
	 public synchronized String getUserExecRate(){
		 // Returns the first running task's setting, or null when no task is running.
		 String uer = null;
		 List<TaskEntity> list = queryRunTask();
		 if(list!=null&&list.size()>0){
			 uer = list.get(0).userExecRate;
		 }
		return uer;
	 }
	 /**更新用户设置的执行流量
	  * @param uer
	  */
	 public synchronized void updateUserExecRate(String uer){
		 // Only running tasks receive the value. Paused or deleted tasks keep their old one, and
		 // with no running task the value is not stored anywhere.
		 List<TaskEntity> list = queryRunTask();
		 if(list!=null&&list.size()>0){
			 for(int i = 0 ; i < list.size() ; i++){
				 TaskEntity temp = list.get(i);
				 temp.userExecRate = uer;
			 }
			 update(list);
		 }
	 }
	 /**获取用户设置的电量条件
	  * @return
	  */
	 public synchronized String getUserBattery(){
		 String ub = null;
		 List<TaskEntity> list = queryRunTask();
		 if(list!=null&&list.size()>0){
			 ub = list.get(0).userBattery;
		 }
		return ub;
	 }
	 /**更新用户设置的电量条件
	  * @param ub
	  */
	 public synchronized void updateUserBattery(String ub){
		 List<TaskEntity> list = queryRunTask();
		 if(list!=null&&list.size()>0){
			 for(int i = 0 ; i < list.size() ; i++){
				 TaskEntity temp = list.get(i);
				 temp.userBattery = ub;
			 }
			 update(list);
		 }
	 }
}
