/*
 * Names the TaoCanTraffic table and its columns and builds its create SQL, keyed by a text _ID; IF
 * NOT EXISTS lets it run again on an existing database.
 */
package net.valvizo.database.table;

import android.provider.BaseColumns;

public class TaoCanTable implements BaseColumns{
	public static final String TAG = "appinfo";
	public static final String TABLE_NAME = "TaoCanTraffic";
	public static final String FIELD_USER_AGENT = "user_agent";
	public static final String FIELD_TRAFFIC = "total_traffic";
	public static final String FIELD_CREATE_TIME = "create_time";

	public static final String CREATE_TABLE = "CREATE TABLE  IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ TaoCanTable._ID
			+" text not null, "
			+ TaoCanTable.FIELD_USER_AGENT
			+ " text, "
			+ TaoCanTable.FIELD_TRAFFIC
			+ " long, "
			+ TaoCanTable.FIELD_CREATE_TIME
			+ " date,"
			+ " PRIMARY KEY (" + TaoCanTable._ID + "))";
	

}
