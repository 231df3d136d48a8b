package net.valvizo.traffic.task;

/**
 * TaskListener的空实现：调用方只重写需要的回调，getName()必须给出。
 */
public abstract class TaskAdapter implements TaskListener {

    public abstract String getName();

    public void onPreExecute(GenericTask task) {
    }

    public void onPostExecute(GenericTask task, TaskResult result) {
    }

    public void onProgressUpdate(GenericTask task, Object param) {
    }

    public void onCancelled(GenericTask task) {
    }
}
