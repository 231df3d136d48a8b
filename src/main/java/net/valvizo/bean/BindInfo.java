/*
 * Holds two integer values, ismain and exp, each 0 until set.
 */
package net.valvizo.bean;

public class BindInfo {
	private int ismain;
	private int exp;

	public int getIsmain() {
		return ismain;
	}

	public void setIsmain(int ismain) {
		this.ismain = ismain;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

}
