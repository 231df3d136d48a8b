/*
 * Callbacks for watching a GenericTask: its name, start, progress with any object, finish with a
 * TaskResult, and cancellation.
 */
package net.valvizo.traffic.task;

public interface TaskListener {
    String getName();

    /* action */
    void onPreExecute(GenericTask task);

    void onPostExecute(GenericTask task, TaskResult result);

    void onProgressUpdate(GenericTask task, Object param);

    void onCancelled(GenericTask task);
}
