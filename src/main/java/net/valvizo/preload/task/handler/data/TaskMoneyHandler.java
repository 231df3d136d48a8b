/*
 * Does no fetching: if the task entity is not ended it reports success with a null book id, and
 * TaskHandler.run sends one more when the thread finishes.
 */
package net.valvizo.preload.task.handler.data;

import net.valvizo.preload.db.entity.TaskEntity;

public class TaskMoneyHandler extends TaskHandler {

    public TaskMoneyHandler(TaskEntity task) {
        super(task);
    }

    @Override
    public void handler() {
        try {
            // task.isEnd() here is the entity's own check, not the handler's status.
            if (!task.isEnd()) {
                if (listener != null) {
                    listener.success(task,null);
                }
            }
        } catch (Exception e) {
        }
    }
}
