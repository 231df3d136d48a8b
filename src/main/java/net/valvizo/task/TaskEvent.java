package net.valvizo.task;

/**
 * 任务通知 TaskCallback 的事件
 */
public enum TaskEvent {
	/** 任务执行完，result 为任务的返回码 */
	POST_EXECUTED
}
