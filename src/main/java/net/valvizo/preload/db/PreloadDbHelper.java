/*
 * Singleton SQLite helper that ships a prebuilt database. On first construction it copies the raw
 * resource preload7 to the app's database path as preload7.db, so the DroidParts parent opens a
 * ready schema instead of creating tables. getInstance builds the one instance from
 * MainApplication.mContext. onUpgrade only adds the brief column to weibo when moving from version
 * 7 to 8; other version pairs change nothing.
 */
package net.valvizo.preload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;

import org.droidparts.persist.sql.AbstractDBOpenHelper;

public class PreloadDbHelper extends AbstractDBOpenHelper {
	/**
	 * Changing this name makes checkDataBase look for a different file, so the resource is copied
	 * again.
	 */
	private static final String DATABASE_FILENAME = "preload7.db";
	/**
	 * onUpgrade expects 8 as newVersion for its single step from 7.
	 */
	private static final int DATABASE_VERSION = 8;
	private static PreloadDbHelper _instance = null;
	private File databaseFile = null;

	/**
	 * databaseFile must be set before checkDataBase and copyDataBase run, because both read it.
	 * The copy runs only when the file is missing, and an IOException from it becomes an Error, so
	 * construction fails.
	 */
	private PreloadDbHelper(Context ctx) {
		super(ctx, DATABASE_FILENAME, DATABASE_VERSION);
		databaseFile = ctx.getApplicationContext().getDatabasePath(
				DATABASE_FILENAME);
		boolean dbExist = false;
		dbExist = checkDataBase();
		if (!dbExist) {
			try {
				copyDataBase();
				// remove the database file of the previous schema
				File tempFile = ctx.getApplicationContext().getDatabasePath("preload.db");
				if(tempFile!=null&&tempFile.exists()){
					ctx.deleteDatabase("preload.db");
				}
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance;
	 * MainApplication.mContext must already be set.
	 */
	public static synchronized PreloadDbHelper getInstance() {
		if (_instance == null) {
			_instance = new PreloadDbHelper(MainApplication.mContext);
		}
		return _instance;
	}

	@Override
	protected void onCreateTables(SQLiteDatabase db) {
		SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS).close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any exception from the alter statement is ignored, and the upgrade still completes.
		if (oldVersion == 7 && newVersion == 8) {
			try {
				String sql = "alter table weibo add column brief text";
				db.execSQL(sql);
			} catch (Exception ex) {

			}
		}

	}

	/**
	 * Runs an asset script under sql/ inside one transaction. It joins lines until one ends with
	 * ';' and then executes the joined text with every ';' removed; for example, "create table t("
	 * followed by "a text);" runs as "create table t(a text)". An exception skips
	 * setTransactionSuccessful, so endTransaction rolls back every statement already run.
	 */
	private void importSql(SQLiteDatabase db, String sqlName) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(MainApplication.mContext
					.getAssets().open("sql/" + sqlName)));
			String line;
			String buffer = "";
			db.beginTransaction();
			while ((line = in.readLine()) != null) {
				buffer += line;
				if (line.trim().endsWith(";")) {
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {

		} finally {
			db.endTransaction();
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * True only when databaseFile is set and the file exists.
	 */
	private boolean checkDataBase() {
		boolean ret = false;
		try {
			// 检查文件是否存在
			if (databaseFile != null && databaseFile.exists()) {
				ret = true;
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Creates the parent directory (one level only), then copies the raw resource in 8 KiB chunks.
	 * A read or write failure closes both streams, deletes the partial file and rethrows, so the
	 * next construction copies again. If the output file cannot be opened, only the input is
	 * closed and no exception is thrown.
	 */
	private void copyDataBase() throws IOException {
		File f = new File(databaseFile.getParent());

		if (!f.exists()) {
			f.mkdir();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(databaseFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		InputStream fis = MainApplication.mContext.getResources()
				.openRawResource(R.raw.preload7);
		byte[] buffer = new byte[8 * 1024];
		int count = 0;

		if (fos != null) {
			try {
				while ((count = fis.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
					fos.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				try {
					fis.close();
					fos.close();
				} catch (IOException closeError) {
				}
				databaseFile.delete();
				throw e;
			}
			try {
				fis.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			fis.close();
		}
	}
}
