/*
 * A one-method contract that lets other code ask an implementer to run doRetrieve.
 */
package net.valvizo.Activity;

public interface Refreshable {
	/**
	 * 刷新数据
	 */
	void doRetrieve();
}
