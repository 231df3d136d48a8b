/*
 * Gives the app read access to a bundled SQLite dictionary of areas and carriers. The constructor
 * probes for the database file in the fixed app database directory. If it can't be opened, the raw
 * dict resource is copied there byte for byte. The file is then opened, and that handle is kept in
 * myDataBase for every query. Each query method runs one SELECT and closes its cursor in finally.
 * On any exception it logs and returns what it has: an empty string, a partly filled list or null.
 */
package net.valvizo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;

public class DictDatabase {
    
    private final static String TAG = "DictDatabase";
    
    //db文件拷贝目录，数据库从res/raw下的dict资源拷贝而来
    private static String DATABASE_PATH = "/data/data/net.valvizo.Activity/databases/";
    private static String DATABASE_FILENAME = "dict.db";
    private SQLiteDatabase myDataBase;
    private final Context myContext;

    /**
     * Order matters: createDataBase must run before openDataBase, because openDatabase here does
     * not create a missing file. createDataBase reports a failed copy as an Error rather than an
     * IOException, so that failure passes through this catch and out of the constructor.
     */
    public DictDatabase(Context context) {
        this.myContext = context; 
        try {
            createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }           
        openDataBase();
    }
    public void openDataBase() {
        // No OPEN_READONLY or CREATE_IF_NECESSARY flag is given, so the file opens read-write and
        // must already exist, or SQLiteException is thrown. NO_LOCALIZED_COLLATORS skips the
        // locale collator setup.
        myDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH+DATABASE_FILENAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }
    
    private void createDataBase() throws IOException {
        // The copy runs only when the probe fails, so a file already in place is never
        // overwritten.
        boolean dbExist = checkDataBase();
        if(!dbExist) {
            try {
                //拷贝数据库
                copyDataBase();
            } catch (IOException e) {
                // Callers see an Error with this fixed message; the original IOException is not
                // attached as its cause.
                throw new Error("Error copying database");
            }
        }
    }
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try{
            String myPath = DATABASE_PATH + DATABASE_FILENAME;
            // The probe runs only while no open handle exists. In the constructor myDataBase is
            // still null, so there it always runs. If a handle is already open, checkDB stays null
            // and the method reports false.
            if(myDataBase == null || !myDataBase.isOpen()){
                checkDB = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
        }catch(SQLiteException e){
            Log.e(TAG, e.getMessage());
        }
        // The probe handle is closed at once; it only shows that the file opens as a database.
        if(checkDB != null)
            checkDB.close();
        return checkDB != null ? true : false;
    }
    private void copyDataBase() throws IOException {
        String myPath = DATABASE_PATH + DATABASE_FILENAME;
        //先尝试创建文件夹
        File file = new File(DATABASE_PATH);
        // mkdir creates only the last path element, so the parent directory must already exist.
        if(!file.exists()){
            file.mkdir();
        }
        //尝试用高效的缓存方式进行拷贝
        FileOutputStream localFileOutputStream = null;
        try {
            // FileOutputStream truncates any file already at this path. If it can't be opened, the
            // failure is printed, and the method later just closes the input and returns without
            // copying.
            localFileOutputStream = new FileOutputStream(myPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //读取内部资源
        InputStream localInputStream = myContext.getResources().openRawResource(R.raw.dict); 
        // 8 KB buffer; each chunk read is written and flushed before the next read.
        byte[] buffer = new byte[1024*8];
        int count ;
        IOException copyError = null;
        if(localFileOutputStream != null){
            try {
                // read returns -1 at the end of the resource, which ends the loop.
                while((count = localInputStream.read(buffer)) > 0){
                    localFileOutputStream.write(buffer, 0, count);
                    localFileOutputStream.flush();
                }
            } catch (IOException e) {
                // A read or write failure is printed and the copy stops. The partial file is
                // deleted below and the failure is rethrown.
                e.printStackTrace();
                copyError = e;
            }
            // The input is closed before the output in one try, so if closing the input throws,
            // the output close is skipped.
            try {
                localInputStream.close();
                localFileOutputStream.close();
            } catch (IOException e) { 
                e.printStackTrace();
            }
            // Deleting the partial file makes the next probe fail again, so a later construction
            // retries the copy.
            if(copyError != null){
                new File(myPath).delete();
                throw copyError;
            }
        } else {
            try {
                localInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns only the name column of each area row, in cursor order. After an exception, the list
     * holds the rows read before it.
     */
    public List<String> queryAreaList() {
        List<String> areaList = new ArrayList<String>();
        Cursor areaCursor = null;
        try{
            String areaSql = "SELECT _id,name,code  FROM area";
            areaCursor = myDataBase.rawQuery(areaSql, null);
            if(areaCursor != null){
                while(areaCursor.moveToNext()){
                    String areaId = areaCursor.getString(0);
                    String name = areaCursor.getString(1);
                    String code = areaCursor.getString(2);
                    areaList.add(name);
                }
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }finally{
            if(areaCursor != null){
                areaCursor.close();
            }
        }
        return areaList;
    }
    /**
     * Looks up the name for an area code. Only the first matching row is used, and "" is returned
     * when none matches or the query fails.
     */
    public String queryAreaName(String areaCode) {
        String areaName = "";
        Cursor areaCursor = null;
        try{
            String areaSql = "SELECT name  FROM area where code = ?";
            areaCursor = myDataBase.rawQuery(areaSql, new String[] { areaCode });
            if(areaCursor != null && areaCursor.moveToNext()){
                areaName = areaCursor.getString(0);
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }finally{
            if(areaCursor != null){
                areaCursor.close();
            }
        }
        return areaName;
    }
    /**
     * Reverse of queryAreaName: name to code. The first match wins, and "" is returned for no
     * match or an error.
     */
    public String queryAreaCode(String areaName) {
        String areaCode = "";
        Cursor areaCursor = null;
        try{
            String areaSql = "SELECT code  FROM area where name = ?";
            areaCursor = myDataBase.rawQuery(areaSql, new String[] { areaName });
            if(areaCursor != null && areaCursor.moveToNext()){
                areaCode = areaCursor.getString(0);
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }finally{
            if(areaCursor != null){
                areaCursor.close();
            }
        }
        return areaCode;
    }
    /**
     * Returns the name column of every carrier row, in cursor order. After an exception, the list
     * holds the rows read so far.
     */
    public List<String> queryCtpList() {
        List<String> ctpList = new ArrayList<String>();
        Cursor ctpCursor = null;
        try{
            String ctpSql = "SELECT _id,name,code,ctp_code  FROM carrier";
            ctpCursor = myDataBase.rawQuery(ctpSql, null);
            if(ctpCursor != null){
                while(ctpCursor.moveToNext()){
                    String ctpId = ctpCursor.getString(0);
                    String name = ctpCursor.getString(1);
                    String code = ctpCursor.getString(2);
                    String ctpCode  = ctpCursor.getString(3);
                    ctpList.add(name);
                }
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }finally{
            if(ctpCursor != null){
                ctpCursor.close();
            }
        }
        return ctpList;
    }
    /**
     * A carrier is keyed by the pair code and ctp_code; the first argument is matched against
     * code. The first matching name is returned, or "" when none matches or the query fails.
     */
    public String queryCtpName(String areaCode, String ctpCode) {
        String carrierName = "";
        Cursor ctpCursor = null;
        try{
            String ctpSql = "SELECT name  FROM carrier  where code = ? and ctp_code=?" ;
            ctpCursor = myDataBase.rawQuery(ctpSql, new String[] { areaCode, ctpCode });
            if(ctpCursor != null && ctpCursor.moveToNext()){
                carrierName = ctpCursor.getString(0);
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }finally{
            if(ctpCursor != null){
                ctpCursor.close();
            }
        }
        return carrierName;
    }
    /**
     * Inverse of queryCtpName: returns {code, ctp_code} from the first row with this name. It
     * returns null rather than an empty array when nothing matches or the query fails, so callers
     * must check before indexing.
     */
    public String[] queryCtpCode(String name) {
        String[] carrierCode = null;
        Cursor ctpCursor = null;
        try{
            String ctpSql = "SELECT code,ctp_code  FROM carrier where name = ?";
            ctpCursor = myDataBase.rawQuery(ctpSql, new String[] { name });
            if(ctpCursor != null && ctpCursor.moveToNext()){
                String areaCode = ctpCursor.getString(0);
                String ctpCode = ctpCursor.getString(1);
                carrierCode = new String[] { areaCode, ctpCode };
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }finally{
            if(ctpCursor != null){
                ctpCursor.close();
            }
        }
        return carrierCode;
    }
    /**
     * 关闭数据库
     */
    public void close() {
        // Only an open handle is closed, so a second call does nothing.
        if(myDataBase.isOpen()){
            myDataBase.close();
        } 
    }
}
