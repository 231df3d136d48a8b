/*
 * Exception for task failures that can carry an integer status code besides a message or a cause.
 */
package net.valvizo.traffic.task;

public class TaskException extends Exception {

    private static final long serialVersionUID = -2623309261327598087L;
    /**
     * Stays -1 unless a constructor that takes a status code is used.
     */
    private int statusCode = -1;
    
    public TaskException(Exception e) {
    	super(e);
    }
    
	public TaskException(String detailMessage) {
		super(detailMessage);
	}
	
	public TaskException(String detailMessage, int statusCode) {
		super(detailMessage);
		this.statusCode = statusCode;
	}
	
    public TaskException(String detailMessage, Exception e) {
    	super(detailMessage, e);
    }
    
    public TaskException(String detailMessage, Exception e, int statusCode) {
    	super(detailMessage, e);
    	this.statusCode = statusCode;
    }
    
    public int getStatusCode() {
    	return statusCode;
    }
}
