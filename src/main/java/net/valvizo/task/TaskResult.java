/*
 * Lists the result states an operation can report, including several error kinds and three FACE_
 * states.
 */
package net.valvizo.task;

public enum TaskResult
{
  /** 操作的结果状态类型 */
  OK,    // 操作成功
  
  FAILED,
  
  CANCELLED,
  
  NOT_FOLLOWED_ERROR,
  
  IO_ERROR,
  
  AUTH_ERROR,
  
  FACE_DEFAULT,
  
  FACE_MOOD,
  
  FACE_REST
}
