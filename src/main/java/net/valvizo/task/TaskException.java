/*
 * Checked exception for task failures that carries a message, a cause or both, plus an optional
 * integer status code.
 */
package net.valvizo.task;

public class TaskException extends Exception
{
    /**
     * Starts at -1 and is set only by the two constructors that take an int, so getStatusCode
     * returns -1 whenever no code was given.
     */
    private int statusCode = -1;

    public TaskException(Exception paramException)
    {
      super(paramException);
    }

    public TaskException(String paramString)
    {
      super(paramString);
    }

    public TaskException(String paramString, int paramInt)
    {
      super(paramString);
      this.statusCode = paramInt;
    }

    public TaskException(String paramString, Exception paramException)
    {
      super(paramString, paramException);
    }

    public TaskException(String paramString, Exception paramException, int paramInt)
    {
      super(paramString, paramException);
      this.statusCode = paramInt;
    }

    public int getStatusCode()
    {
      return this.statusCode;
    }
  }
