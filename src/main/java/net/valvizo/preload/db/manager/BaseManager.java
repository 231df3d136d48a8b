/*
 * Extends the DroidParts EntityManager so that writes run in their own SQLite transaction and are
 * synchronized on the manager instance. Each wrapped method begins a transaction, calls the
 * parent, and marks it successful only if no exception was thrown. endTransaction in finally then
 * commits, or rolls back after an exception. Exceptions are caught, some of them logged, and the
 * method returns its starting value: -1, false or null. superCreate and superUpdate call the
 * parent directly, with no transaction of their own.
 */
package net.valvizo.preload.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Collection;

import net.valvizo.app.MainApplication;

import org.droidparts.model.Entity;
import org.droidparts.persist.sql.EntityManager;
import org.droidparts.persist.sql.stmt.Delete;
import org.droidparts.persist.sql.stmt.Update;

public class BaseManager<EntityType extends Entity> extends EntityManager<EntityType> {

    public BaseManager(Class<EntityType> entityClass, Context ctx) {
        super(entityClass, ctx);
    }

    @Override
    public synchronized int create(Collection<EntityType> entities) {
        // -1 stays as the result when the parent call throws, so it is not confused with a count
        // of 0 rows.
        int count = -1;
        SQLiteDatabase db = getDB();
        db.beginTransaction();
        try {
            count = super.create(entities);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            // Commits only if setTransactionSuccessful was reached; when this runs inside a
            // caller's transaction it nests, and a failure here stops the outer one from
            // committing.
            db.endTransaction();
        }
        return count;

    }

    @Override
    public synchronized boolean create(EntityType entity) {
        boolean flag = false;
        SQLiteDatabase db = getDB();
        db.beginTransaction();
        try {
            flag = super.create(entity);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Failures are swallowed here with an empty log entry, and the method returns false.
            Log.e("", "");
        } finally {
            db.endTransaction();
        }
        return flag;
    }

    /**
     * Calls the parent create without opening a transaction, so the write joins whatever
     * transaction is already open on this thread.
     */
    public synchronized boolean superCreate(EntityType entity) {
        boolean flag = super.create(entity);
        return flag;
    }

    public synchronized boolean superUpdate(EntityType entity) {
        boolean flag = super.update(entity);
        return flag;
    }

    @Override
    public synchronized boolean createOrUpdate(EntityType entity) {
        boolean flag = false;
        SQLiteDatabase db = getDB();
        db.beginTransaction();
        try {
            flag = super.createOrUpdate(entity);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MainApplication.lLog.e(e.toString());
        } finally {
            db.endTransaction();
        }
        return flag;

    }

    @Override
    public synchronized Delete<EntityType> delete() {
        return super.delete();
    }

    @Override
    public synchronized int delete(Collection<EntityType> entities) {
        int ret = -1;
        SQLiteDatabase db = getDB();
        db.beginTransaction();
        try {
            ret = super.delete(entities);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    @Override
    public synchronized boolean delete(long id) {
        boolean flag = false;
        SQLiteDatabase db = getDB();
        db.beginTransaction();
        try {
            flag = super.delete(id);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        return flag;
    }

    @Override
    public synchronized Update<EntityType> update() {
        Update<EntityType> update = null;
        SQLiteDatabase db = getDB();
        db.beginTransaction();
        try {
            update = super.update();
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        return update;
    }

    @Override
    public synchronized int update(Collection<EntityType> entities) {
        int count = -1;
        SQLiteDatabase db = getDB();
        db.beginTransaction();
        try {
            count = super.update(entities);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public synchronized boolean update(EntityType entity) {
        boolean count = false;
        SQLiteDatabase db = getDB();
        db.beginTransaction();
        try {
            count = super.update(entity);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MainApplication.lLog.w(e.toString());
        } finally {
            db.endTransaction();
        }
        return count;
    }

}
