package net.valvizo.task;

/**
 * 任务的回调，在主线程执行
 */
public interface TaskCallback {
	void execute(TaskEvent event, Object result);
}
