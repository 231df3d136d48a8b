/*
 * Hands out one handler per task id, choosing the subclass by the task's type string ("1", "2",
 * "3", "7", "8") and keeping it in a static map for later calls. A null task, a null type or an
 * unknown type gives null.
 */
package net.valvizo.preload.task.handler.data;

import java.util.HashMap;
import java.util.Map;

import net.valvizo.preload.db.entity.TaskEntity;

/**
 * Task 处理工厂
 */
public class TaskHandlerFactory {

	public static String TASK_TYPE_WEIBO = "1";
	public static String TASK_TYPE_NEWS = "2";
	public static String TASK_TYPE_VEDIO = "3";
	public static String TASK_TYPE_BOOK = "7";
	public static String TASK_TYPE_MONEY = "8";
	
	public static Map<String,TaskHandler> taskHandlerMap = new HashMap<String,TaskHandler>();
	
	public static TaskHandler getTaskHandler(TaskEntity task){
		TaskHandler handler = null;
		if(task != null && task.type != null){
			// On a hit the stored handler is returned even if the task's type has since changed;
			// being a Thread, that instance can be started only once.
			if(taskHandlerMap.containsKey(task.taskId)){
				handler = taskHandlerMap.get(task.taskId);
			}else{
				if(task.type.equals(TASK_TYPE_NEWS)){
					handler = new TaskNewsHandler(task);
				}else if(task.type.equals(TASK_TYPE_VEDIO)){
					handler = new TaskVideoHandler(task);
				}else if(task.type.equals(TASK_TYPE_WEIBO)){
					handler = new TaskWeiboHandler(task);
				}else if(task.type.equals(TASK_TYPE_BOOK)){
					handler = new TaskBookHandler(task);
				}else if(task.type.equals(TASK_TYPE_MONEY)){
					handler = new TaskMoneyHandler(task);
				}
				
				// A null handler is not stored, so an unknown type is checked again on every call.
				if(handler != null){
					taskHandlerMap.put(task.taskId,handler);
				}
			}
		}
		
		return handler;
	}
	
}
