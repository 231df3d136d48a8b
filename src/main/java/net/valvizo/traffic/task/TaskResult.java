/*
 * Outcome codes for task runs. Both tasks here return only OK or FAILED.
 */
package net.valvizo.traffic.task;

public enum TaskResult {
    OK, FAILED, CANCELLED, NOT_FOLLOWED_ERROR, IO_ERROR, AUTH_ERROR, FACE_DEFAULT, FACE_MOOD, FACE_REST
}
