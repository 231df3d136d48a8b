/*
 * Stores and queries book records for a preload feature through one lazily created instance built
 * on the BaseManager entity store. Queries filter by status, appId, cid, taskId, downloadStatus
 * and creation time. Status 0 is the preload list and status 1 a favorite, so favoriteBook moves a
 * row to 1 and isPrelaod tests for 0. Most methods are synchronized on the instance, while
 * favoriteBook and isPrelaod rely on the synchronized queries they call. favoriteBook writes the
 * row first and only then may start TaskCenterService to download the book.
 */
package net.valvizo.preload.db.manager;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.valvizo.app.MainApplication;
import net.valvizo.common.utils.StorageUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.task.TaskCenterService;

import org.droidparts.persist.sql.stmt.Is;
import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.persist.sql.stmt.Where;

public class BookManager extends BaseManager<BookEntity>
{
    /**
     * Shared instance, created by the first getInstance call and returned unchanged afterwards.
     */
    private static BookManager bookManager = null;

    public static synchronized BookManager getInstance()
    {
        if (bookManager == null)
        {
            // Built with MainApplication.mContext, so that context must already be set when the
            // first call happens.
            bookManager = new BookManager(MainApplication.mContext);
        }
        return bookManager;
    }

    private BookManager(Context context)
    {
        super(BookEntity.class, context);
    }

    public synchronized long queryMinCreatTime()
    {
        long created = 0;

        // The ascending order on created puts the oldest row first, so readFirst gives the
        // minimum; an empty table leaves the result at 0.
        Select<BookEntity> select = select().orderBy("created", true);
        BookEntity book = readFirst(select);
        if (book != null)
        {
            created = book.created;
        }
        return created;
    }

    public synchronized List<BookEntity> queryBookByStatus(String appId, int status, int limit)
    {
        List<BookEntity> bookList = new ArrayList<BookEntity>();

        Where where = new Where("status", Is.EQUAL, status).and("appId", Is.EQUAL, appId);
        Select<BookEntity> select = null;
        // A limit of zero or less means no limit, e.g. limit 0 returns every matching row, newest
        // readTime first.
        if (limit > 0)
        {
            select = select().where(where).limit(limit).orderBy("readTime", false);
        }
        else
        {
            select = select().where(where).orderBy("readTime", false);
        }
        if (select != null)
        {
            bookList = readAll(select);
        }
        return bookList;
    }

    /**
     * 按下载状态查询
     */
    public synchronized List<BookEntity> queryBookByStatus(String appId, int status, int downloadStatus, int limit)
    {
        List<BookEntity> bookList = new ArrayList<BookEntity>();

        // All three columns must match, so this returns only rows of the given status and download
        // status for the app.
        Where where = new Where("status", Is.EQUAL, status).and("appId", Is.EQUAL, appId)
                .and("downloadStatus", Is.EQUAL, downloadStatus);
        Select<BookEntity> select = null;
        if (limit > 0)
        {
            select = select().where(where).limit(limit).orderBy("readTime", false);
        }
        else
        {
            select = select().where(where).orderBy("readTime", false);
        }
        if (select != null)
        {
            bookList = readAll(select);
        }
        return bookList;
    }

    /**
     * 根据cid查询书籍列表
     */
    public synchronized List<BookEntity> queryBookByCid(String appId, String cid, int type, int limit,
            boolean isReadTimeAnti)
    {
        List<BookEntity> bookList = new ArrayList<BookEntity>();

        // The type argument is matched against the status column.
        Where where = new Where("status", Is.EQUAL, type).and("appId", Is.EQUAL, appId).and(
                "cid", Is.EQUAL, cid);
        Select<BookEntity> select = null;
        if (limit > 0)
        {
            select = select().where(where).limit(limit);
        }
        else
        {
            select = select().where(where);
        }
        // Without isReadTimeAnti no orderBy is added, and the row order is whatever the store
        // returns.
        if (isReadTimeAnti)
        {
            select = select.orderBy("readTime", false);
        }
        if (select != null)
        {
            bookList = readAll(select);
        }
        return bookList;
    }

    public synchronized BookEntity queryBookById(String bookId)
    {
        BookEntity book = null;

        // Returns null when no row has this bookId; with duplicates only the first row read is
        // returned.
        Select<BookEntity> bookSelect = select().where("bookId", Is.EQUAL, new Object[] { bookId });
        if (bookSelect != null)
        {
            book = readFirst(bookSelect);
        }
        return book;
    }

    public synchronized int queryBookCountByStatus(String appId, int status)
    {
        int count = 0;

        Where where = new Where("status", Is.EQUAL, status).and("appId", Is.EQUAL, appId);
        Select<BookEntity> select = select().where(where);
        if (select != null)
        {
            count = select.count();
        }
        return count;
    }

    public synchronized int queryClearBookCount(String appId, int status, long clearTime)
    {
        int count = 0;

        // Counts only rows created strictly before clearTime; a row created exactly at clearTime
        // is not counted.
        Where where = new Where("status", Is.EQUAL, status).and("appId", Is.EQUAL, appId)
                .and("created", Is.LESS, clearTime);
        Select<BookEntity> select = select().where(where);
        if (select != null)
        {
            count = select.count();
        }
        return count;
    }

    public synchronized List<BookEntity> queryBookByTid(String tid, int status, long createdDate, int limit)
    {
        List<BookEntity> bookList = new ArrayList<BookEntity>();

        Select<BookEntity> select = null;
        // A createdDate of zero or less drops the creation cutoff and selects every row of the
        // task with that status.
        if (createdDate > 0)
        {
            Where where = new Where("taskId", Is.EQUAL, tid).and("status", Is.EQUAL,
                    status).and("created", Is.LESS, createdDate);
            select = select().where(where);
        }
        else
        {
            Where where = new Where("taskId", Is.EQUAL, tid).and("status", Is.EQUAL, status);
            select = select().where(where);
        }
        if (select != null)
        {
            // No orderBy is set, so with a limit the rows kept depend on the store's default
            // order.
            if (limit > 0)
            {
                select = select.limit(limit);
            }
            bookList = readAll(select);
        }
        return bookList;
    }

    public synchronized long queryBookCacheSize(String tid, long createdDate)
    {
        long size = 0;

        Select<BookEntity> select = null;
        if (createdDate > 0)
        {
            // Only status 0 rows count toward the cache size, so favorited rows of the same task
            // are excluded.
            Where where = new Where("taskId", Is.EQUAL, tid).and("status", Is.EQUAL, 0).and(
                    "created", Is.LESS, createdDate);
            select = select().where(where);
        }
        else
        {
            Where where = new Where("taskId", Is.EQUAL, tid).and("status", Is.EQUAL, 0);
            select = select().where(where);
        }
        if (select != null)
        {
            List<BookEntity> books = readAll(select);
            if (books != null)
            {
                for (int i = 0; i < books.size(); ++i)
                {
                    BookEntity temp = books.get(i);
                    // Zero or negative sizes are skipped, e.g. cacheSize values 100, -1 and 50 sum
                    // to 150.
                    if (temp != null && temp.cacheSize > 0)
                    {
                        size += temp.cacheSize;
                    }
                }
            }
        }
        return size;
    }

    public boolean isPrelaod(String bookId)
    {
        boolean isDownload = false;
        // A null or empty id returns false without touching the database.
        if (StringUtils.isNotEmpty(bookId))
        {

            BookEntity book = queryBookById(bookId);
            if (book != null && book.status == 0)
            {
                isDownload = true;
            }
        }
        return isDownload;
    }

    /**
     * Returns false for a null book or when the insert or update fails, and in that case no
     * download is started.
     */
    public boolean favoriteBook(Context context, BookEntity book)
    {
        boolean boolreturn = false;
        if (book != null)
        {
            boolean isFavorite = false;
            BookEntity bookInfo = queryBookById(book.bookId);
            // Unknown book: it is inserted with status 1 and flagged for download.
            if (bookInfo == null)
            {
                isFavorite = true;
                book.status = 1;
                if (!this.create(book))
                {
                    return boolreturn;
                }
            }
            else // 开通收藏功能，先更新数据库
            {
                if (bookInfo.status != 0)
                {
                    // An existing row that is not on the preload list is also flagged for
                    // download.
                    isFavorite = true;
                }
                else
                {
                    // 从预加载列表取消，流量池增加流量
                    CacheTrafficManager cacheManager = CacheTrafficManager.getInstance();
                    // A book leaving the preload list gives its cacheSize back to the traffic pool
                    // of task "15" and is not flagged for download.
                    cacheManager.addCacheTraffic("15", bookInfo.cacheSize);
                }
                bookInfo.status = 1;
                // The stored row replaces the argument, so the update and the intent use the
                // stored id and fields.
                book = bookInfo;
                if (!this.update(book))
                {
                    return boolreturn;
                }
            }
            if (isFavorite) // 收藏非预加载列表，启动下载服务
            {
                // The intent names the handler class, task "15" and the book id so the service can
                // download this one book.
                Intent intent = new Intent(context, TaskCenterService.class).setAction("CMD_RUN_DOWNLOAD");
                intent.putExtra("taskClassName", "DownloadBookHandler");
                intent.putExtra("taskId", "15");
                intent.putExtra("dataId", book.bookId);
                context.startService(intent);
            }
            boolreturn = true;
        }
        return boolreturn;
    }

    public synchronized long delete(BookEntity book)
    {

        // The returned value is book.size, not cacheSize, and a null book yields 0.
        long size = 0;
        try
        {
            if (book != null)
            {
                size = book.size;
                // The book's directory is removed before its row. An exception here skips the row
                // delete and is swallowed, and the size read earlier is still returned.
                StorageUtils.deleteDirectory(StorageUtils.BOOK_ROOT + book.bookId + File.separator);
                delete(book.id);
            }
        }
        catch (Exception e)
        {}
        return size;
    }

}
