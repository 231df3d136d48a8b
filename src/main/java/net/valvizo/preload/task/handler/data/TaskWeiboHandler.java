/*
 * Weibo task handler whose handler() only checks task.isEnd() and swallows any exception.
 */
package net.valvizo.preload.task.handler.data;

import net.valvizo.preload.db.entity.TaskEntity;

/**
 * 
 * 微博预加载任务
 * 
 */
public class TaskWeiboHandler extends TaskHandler {

	public TaskWeiboHandler(TaskEntity task) {
		super(task);
	}

	/*
	 * 处理下载
	 */
	@Override
	public void handler() {
		try {
			if (!task.isEnd()) {
			}
		} catch (Exception e) {

		}
	}
}
