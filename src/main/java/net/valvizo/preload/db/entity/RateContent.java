/*
 * Plain id, name and value triple with no table or JSON annotations.
 */
package net.valvizo.preload.db.entity;

public class RateContent {
	public String id;
	public String name;
	public String value;
}
