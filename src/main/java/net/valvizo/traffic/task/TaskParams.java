package net.valvizo.traffic.task;

/**
 * 传给GenericTask.execute()的任务参数；现有的任务都不带参数。
 */
public class TaskParams {
}
