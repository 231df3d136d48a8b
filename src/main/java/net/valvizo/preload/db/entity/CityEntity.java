/*
 * Plain city node with an id, a parent id, a name and nested child cities, with no table
 * annotation.
 */
package net.valvizo.preload.db.entity;

public class CityEntity {
	static public final String TABLE_NAME ="city";
	public String id;
	public String pid;
	public String name;
	public CityEntity[] city;
}
