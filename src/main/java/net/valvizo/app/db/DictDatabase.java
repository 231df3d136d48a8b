/*
 * Keeps one shared SQLite connection to a dictionary database and answers lookups on its area,
 * carrier and city tables. On first use the constructor works out a path under the app's private
 * files directory, copies the bundled raw resource there when no openable database exists, and
 * then opens it. Every query method reads through the single dictDb handle and returns empty,
 * blank or null results instead of throwing. queryAllCity builds a province-to-cities grouping by
 * calling queryCity once per province row.
 */
package net.valvizo.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Pair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.preload.db.entity.CityEntity;

public class DictDatabase {

	/**
	 * Created lazily by getInstance and then reused for the life of the process.
	 */
	private static DictDatabase _instance = null;
	/**
	 * Shared by every query method; set by openDataBase.
	 */
	private SQLiteDatabase dictDb; 
	// db file name
	private static String DATABASE_FILENAME = "dict.db";
	/**
	 * Ends with a slash so the file name can be appended directly.
	 */
	private String databasePath = null;
	private Context context = null;

	/**
	 * The path must be set before createDataBase, and the copy must finish before openDataBase. A
	 * failed copy comes out of createDataBase as an Error, which this catch does not stop, so
	 * construction fails.
	 */
	private DictDatabase() {
		context = MainApplication.mContext;
		databasePath = context.getApplicationContext().getFilesDir()
				.getAbsolutePath() + "/databases/";
		try {
			this.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		openDataBase();
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized DictDatabase getInstance() {
		if (_instance == null) {
			_instance = new DictDatabase();
			return _instance;
		} else {
			return _instance;
		}
	}

	/**
	 * Also usable after close() to reopen; NO_LOCALIZED_COLLATORS lets the file open without
	 * Android's locale metadata table.
	 */
	public void openDataBase() {
		dictDb = SQLiteDatabase.openDatabase(databasePath + DATABASE_FILENAME,
				null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	private void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database", e);
			}
		}
	}

	/**
	 * Returns true only when the file opens as a database. A missing or unreadable file throws
	 * SQLiteException, which leaves checkDB null.
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = databasePath + DATABASE_FILENAME;
			// On the first call from the constructor, dictDb is still null, so the file itself is
			// opened; the bundled file is copied only when it cannot be opened.
			if (dictDb == null || !dictDb.isOpen()) {
				checkDB = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
		} catch (SQLiteException e) {
		}
		if (checkDB != null) {
			// The probe connection is closed because openDataBase opens its own.
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}

	private void copyDataBase() throws IOException {

		String databaseFilename = databasePath + DATABASE_FILENAME;
		// mkdir creates a single level, which suffices because getFilesDir returns an existing
		// directory.
		File dir = new File(databasePath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		FileOutputStream os = null;
		try {
			// Truncates any existing file at this path before the copy.
			os = new FileOutputStream(databaseFilename);
		} catch (FileNotFoundException e1) {
			throw e1;
		}
		InputStream is = context.getResources()
				.openRawResource(R.raw.dict); // 通过输入流获取数据库文件的数据
		byte[] buffer = new byte[8192]; // 数据库文件较大，所以将其分割成8K来读取
		int count = 0;
		if (os != null) {
			try {
				// read returns -1 at end of stream, so the loop stops there.
				while ((count = is.read(buffer)) > 0) {
					os.write(buffer, 0, count);
					os.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				try {
					os.close();
					is.close();
				} catch (IOException e2) {
				}
				// Deletes the partial copy so a later start does not find and open a truncated
				// database.
				new File(databaseFilename).delete();
				throw e;
			}
			try {
				is.close();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the name column of every area row in cursor order; on an error, the names read so
	 * far.
	 */
	public List<String> queryAreaList() {
		String areaSql = "";
		List<String> areaList = new ArrayList<String>();

		Cursor areaCursor = null;
		try {
			areaSql = "SELECT _id,name,code  FROM area";
			areaCursor = dictDb.rawQuery(areaSql, null);
			if (areaCursor != null) {
				while (areaCursor.moveToNext()) {
					String areaId = areaCursor.getString(0);
					String areaName = areaCursor.getString(1);
					String areaCode = areaCursor.getString(2);

					areaList.add(areaName);
				}
			}
		} catch (Exception e) {
		} finally {
			if (areaCursor != null) {
				areaCursor.close();
			}
		}
		return areaList;
	}
	
	/**
	 * Returns the name of the first area whose code matches, or an empty string when no row
	 * matches or the query fails.
	 */
	public String queryAreaName(String code) {
		String areaSql = "";
		String areaName = "";
		Cursor areaCursor = null;
		try {
			areaSql = "SELECT name  FROM area where code = ?";
			// The code is bound as a parameter, so its content is never parsed as SQL.
			areaCursor = dictDb.rawQuery(areaSql, new String[]{code});
			if (areaCursor != null) {
				if (areaCursor.moveToNext()) {
					areaName = areaCursor.getString(0);
				}
			}
		} catch (Exception e) {
		} finally {
			if (areaCursor != null) {
				areaCursor.close();
			}
		}
		return areaName;
	}
	
	/**
	 * Reverse of queryAreaName: the first matching row's code, or an empty string.
	 */
	public String queryAreaCode(String name) {
		String areaSql = "";
		String areaCode = "";
		Cursor areaCursor = null;
		try {
			areaSql = "SELECT code  FROM area where name = ?";
			areaCursor = dictDb.rawQuery(areaSql, new String[]{name});
			if (areaCursor != null) {
				if (areaCursor.moveToNext()) {
					areaCode = areaCursor.getString(0);
				}
			}
		} catch (Exception e) {
		} finally {
			if (areaCursor != null) {
				areaCursor.close();
			}
		}
		return areaCode;
	}

	

	/**
	 * Returns the name of every carrier row; any failure ends the list early.
	 */
	public List<String> queryCtpList() {
		String ctpSql = "";
		List<String> ctpList = new ArrayList<String>();

		Cursor ctpCursor = null;
		try {
			ctpSql = "SELECT _id,name,code,ctp_code  FROM carrier";
			ctpCursor = dictDb.rawQuery(ctpSql, null);
			if (ctpCursor != null) {
				while (ctpCursor.moveToNext()) {
					String ctpId = ctpCursor.getString(0);
					String ctpName = ctpCursor.getString(1);
					String ctpCode = ctpCursor.getString(2);
					String ctpOperator = ctpCursor.getString(3);

					ctpList.add(ctpName);
				}
			}
		} catch (Exception e) {
		} finally {
			if (ctpCursor != null) {
				ctpCursor.close();
			}
		}
		return ctpList;
	}

	/**
	 * A row matches only when both code and ctp_code are equal to the arguments.
	 */
	public String queryCtpName(String code, String ctpCode) {
		String ctpSql = "";
		String name = "";
		Cursor ctpCursor = null;
		try {
			ctpSql = "SELECT name  FROM carrier  where code = ?"
					+ " and ctp_code=?";
			ctpCursor = dictDb.rawQuery(ctpSql, new String[]{code, ctpCode});
			if (ctpCursor != null) {
				if (ctpCursor.moveToNext()) {
					name = ctpCursor.getString(0);
				}
			}
		} catch (Exception e) {
		} finally {
			if (ctpCursor != null) {
				ctpCursor.close();
			}
		}
		return name;
	}
	
	/**
	 * Returns {code, ctp_code} from the first carrier row with this name, for example {"A","B"}
	 * for a row with those values, or null when nothing matches.
	 */
	public String[] queryCtpCode(String name) {
		String airSql = "";
		String []ctpCode = null;
		Cursor ctpCursor = null;
		try {
			airSql = "SELECT code,ctp_code  FROM carrier where name = ?";
			ctpCursor = dictDb.rawQuery(airSql, new String[]{name});
			if (ctpCursor != null) {
				if (ctpCursor.moveToNext()) {
					String code = ctpCursor.getString(0);
					String cCode = ctpCursor.getString(1);
					ctpCode = new String[]{code,cCode};
				}
			}
		} catch (Exception e) {
		} finally {
			if (ctpCursor != null) {
				ctpCursor.close();
			}
		}
		return ctpCode;
	}

	/**
	 * The singleton stays cached after this, and later queries fail inside their catch blocks with
	 * empty results until openDataBase runs again.
	 */
	public void close() {
		if (dictDb.isOpen()) {
			dictDb.close();
		}
	}

	/**
	 * Top-level rows have pid '-1'. Each pair maps a province name to a list that starts with the
	 * province itself, followed by its direct children. For example, a province with id "1" and
	 * two rows with pid "1" yields a list of three entities.
	 */
	public List<Pair<String, List<CityEntity>>> queryAllCity() {
		List<Pair<String, List<CityEntity>>> list = new ArrayList<Pair<String, List<CityEntity>>>();
		
		Cursor cursor = null;
		try {
			String sql = "select _id, name from city where pid = '-1'";// 获取所有省信息
			cursor = dictDb.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					String name = cursor.getString(1);
					CityEntity curr = new CityEntity();
					curr.id = id;
					curr.name = name;
					List<CityEntity> cityList = queryCity(id);// 根据省的pid查询所有地区的省市地区
					// Index 0 puts the province ahead of its children.
					cityList.add(0, curr);
					Pair<String, List<CityEntity>> pair = new Pair<String, List<CityEntity>>(name, cityList);
					list.add(pair);
				}
			}
		} catch (Exception e) {
			// Pairs built before the failure are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns only the rows one level below pid, not deeper descendants.
	 */
	public List<CityEntity> queryCity(String pid) {
		List<CityEntity> list = new ArrayList<CityEntity>();
		
		Cursor cursor = null;
		try {
			String sql = "select _id, name from city where pid = ?";// 根据pid获取下级城市
			cursor = dictDb.rawQuery(sql, new String[]{pid});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					String name = cursor.getString(1);
					CityEntity city = new CityEntity();
					city.id = id;
					city.name = name;
					list.add(city);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

}
