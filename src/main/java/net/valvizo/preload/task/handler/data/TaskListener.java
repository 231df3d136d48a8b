/*
 * Callbacks from handlers: isRefresh backs TaskHandler.isRefresh, and success carries a book id or
 * null.
 */
package net.valvizo.preload.task.handler.data;

import net.valvizo.preload.db.entity.TaskEntity;

/**
 * TaskHandler事件监听
 */
public interface TaskListener {

    public boolean isRefresh();

    public void success(TaskEntity task,String bookId);
}
