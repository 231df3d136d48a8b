/*
 * Manages timeline entries, each tied to a task by taskId and to content by contentId, with a
 * creatTime used for sorting and paging. Deletes run inside a SQLite transaction on the manager's
 * database. queryTimeLineByCreatTime asks TaskManager for tasks with status 1 and returns at most
 * ten of their entries, before or after a creatTime cursor. Like the other managers, it is a
 * lazily built singleton whose public methods are synchronized on that instance.
 */
package net.valvizo.preload.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.app.MainApplication;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.entity.TimeLineEntity;

import org.droidparts.persist.sql.stmt.Delete;
import org.droidparts.persist.sql.stmt.Is;
import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.persist.sql.stmt.Where;

public class TimeLineManager extends BaseManager<TimeLineEntity> {
	private static TimeLineManager timeLineManager = null;

	public synchronized static TimeLineManager getInstance() {
		if (null == timeLineManager) {
			timeLineManager = new TimeLineManager(MainApplication.mContext);
		}
		return timeLineManager;
	}
	private TimeLineManager(Context ctx) {
		super(TimeLineEntity.class, ctx);
	}
	
	/**删除tiemLine表中对应ID的项
	 * @param tid
	 * @param cid
	 */
	public synchronized void deleteTimeLine(String tid,String cid){
		
		// setTransactionSuccessful is reached only if execute returns normally. If execute throws,
		// endTransaction in finally rolls the delete back.
		SQLiteDatabase db = getDB();
		db.beginTransaction();
    	try {
    		Where where = new Where("taskId",Is.EQUAL,tid).and("contentId", Is.EQUAL, cid);
    		Delete<TimeLineEntity> delete = delete().where(where);
    		delete.execute();
    		db.setTransactionSuccessful();
		} catch (Exception e) {
		}finally{
			db.endTransaction();
		}
	}
	
	/**删除tiemLine表中所有项
	 */
	public synchronized void deleteAllTimeLine(){
		
		SQLiteDatabase db = getDB();
		db.beginTransaction();
    	try {
    		Delete<TimeLineEntity> delete = delete();
    		delete.execute();
    		db.setTransactionSuccessful();
		} catch (Exception e) {
		}finally{
			db.endTransaction();
		}
	}
	
	/**取表中总数目
	 * @return
	 */
	public synchronized int queryLastTimeConut(){
		// Counts every row in the table, across all apps and tasks.
		int count = select().count();
		return count;
	}
	
	/**取表中时间最近的项
	 * @return
	 */
	public synchronized TimeLineEntity queryLastTimeLine(){
		TimeLineEntity timeline = null ;
		// Sorting creatTime descending with limit 1 gives the newest entry, or null when the table
		// is empty.
		Select<TimeLineEntity> select = select().orderBy("creatTime", false).limit(1);
		if(select != null){
			timeline = readFirst(select);
		}
		return timeline;
	}
	
		/**根据appid取TimeLineEntity
	 * @param aid 应用ID
	 * @return
	 */
	public synchronized List<TimeLineEntity> queryTimeLineByApp(String aid) {
		List<TimeLineEntity> list = new ArrayList<TimeLineEntity>();
		Select<TimeLineEntity> select=select().
				where("appId", Is.EQUAL, aid);
		if(select != null){
			list = readAll(select);
		}
		return list;
	}
	
	/**根据tid取TimeLineEntity
	 * @param tid 任务ID
	 * @return
	 */
	public synchronized List<TimeLineEntity> queryTimeLineByTid(String tid) {
		List<TimeLineEntity> list = new ArrayList<TimeLineEntity>();
		Select<TimeLineEntity> select=select().
				where("taskId", Is.EQUAL, tid);
		if(select != null){
			list = readAll(select);
		}
		return list;
	}
	
		/**根据创建时间取可运行任务的TimeLineEntity
		 * @param timestamp
		 * @param isGreater
		 * @return
		 */
		public synchronized List<TimeLineEntity> queryTimeLineByCreatTime(long timestamp,boolean isGreater) {
			List<TimeLineEntity> list = new ArrayList<TimeLineEntity>();
			// This holds this manager's lock while taking TaskManager's lock inside
			// queryRunnableTask.
			TaskManager taskManager = TaskManager.getInstance();
			List<TaskEntity> taskList = taskManager.queryRunnableTask();
			if(taskList!=null){
				String [] taskIdArray = new String[taskList.size()] ;
				for(int i=0;i<taskList.size();i++){
					taskIdArray[i] = taskList.get(i).taskId ;
				}
				// With no runnable task, no query runs and an empty list is returned.
				if(taskIdArray.length>0){
					Where where ;
					// A timestamp of zero or less fetches the first page with no cursor. Otherwise
					// isGreater true fetches entries newer than the timestamp, and false fetches
					// older ones, for paging.
					if(timestamp>0){
						if(isGreater){
							where = new Where("creatTime", Is.GREATER, timestamp).and("taskId", Is.IN, taskIdArray);
						}else{
							where = new Where("creatTime", Is.LESS, timestamp).and("taskId", Is.IN, taskIdArray);
						}
					}else{
						where = new Where("taskId", Is.IN, taskIdArray);
					}
					// Entries are grouped by styleType ascending and newest first within each
					// group, capped at ten per call.
					Select<TimeLineEntity> select=select().where(where).
							orderBy("styleType",true).orderBy("creatTime",false).limit(10);
					if(select != null){
						list = readAll(select);
					}
				}
			}
			return list;
		}
}
