/*
 * Pulls new book records for an app's saved categories from the book API and stores those not yet
 * in the local database, then fetches chapter updates for locally downloaded books. For each
 * update it downloads and unzips a chapter archive under StorageUtils.BOOK_ROOT and records the
 * new chapter. Books found by BookManager.queryBookByStatus(appId, 1, 0) drive both requests. The
 * listener hears about each new book, each saved book with downloadStatus 2, and a final null-id
 * success when at least one new book was added.
 */
package net.valvizo.preload.task.handler.data;

import android.util.Log;

import com.turbomanage.httpclient.ParameterMap;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.valvizo.app.MainApplication;
import net.valvizo.common.utils.StorageUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.api.PreloadHttpApi;
import net.valvizo.preload.api.bean.BookList;
import net.valvizo.preload.api.bean.BookUpdate;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.BookManager;

/**
 * Task处理器
 * 	小说数据更新器
 */
public class TaskBookHandler extends TaskHandler {

    private BookManager bookManager = null;

    public TaskBookHandler(TaskEntity task) {
        super(task);
        bookManager = BookManager.getInstance();
    }

    @Override
    public void handler() {
        // Everything runs inside one try block, so an exception at any step, including the
        // IOException that isInsideBookRoot can throw, ends the rest of the pass.
        try {
            if (!task.isEnd()) {
                // The null check below guards only this list; an empty list sends no request
                // because both buffers stay empty.
                List<BookEntity> saveBookList = bookManager.queryBookByStatus(task.appId,1,0);
                StringBuffer csb = new StringBuffer();
                StringBuffer bsb = new StringBuffer();
                if (saveBookList != null) {
                    int updateNum = 0;
                    for (BookEntity book : saveBookList) {
                        // Every saved book adds its cid, duplicates included; cids 5 and 9 build
                        // "5,9,".
                        csb.append(book.cid + ",");
                        if(book.downloadStatus == 3){
                            // Only books with downloadStatus 3 ask for chapter updates; book "b1"
                            // at chapter 12 adds "b1_12,".
                            bsb.append(book.bookId +"_"+book.currChapter+",");
                        }
                    }
                    if (csb.length() > 0) {
                        PreloadHttpApi api = PreloadHttpApi.getInstance();
                        ParameterMap map = new ParameterMap();
                        map.put("aid", task.appId);
                        // Dropping the last character strips the trailing comma, so "5,9," is sent
                        // as "5,9".
                        map.put("cateids", csb.substring(0, csb.length() - 1));
                        BookList bookList = api.get(PreloadHttpApi.BOOK_URL, map, BookList.class);
                        if (bookList != null) {
                            BookEntity[] bookArray = bookList.books;
                            if (bookArray == null || bookArray.length == 0) {
                                MainApplication.mLog.debug("TaskHandler", " " + task.desc + " no data ");
                            }
                            for (int i = 0; bookArray != null && i < bookArray.length; i++) {
                                BookEntity book = bookArray[i];
                                BookEntity dbBook = bookManager.queryBookById(book.bookId);
                                // Only ids missing from the database are inserted; a book that
                                // already exists is left as stored.
                                if (dbBook == null) {
                                    book.hitSize = 0;
                                    book.cacheSize = 0;
                                    book.appId = task.appId;
                                    book.taskId = task.taskId;
                                    book.status = -1;
                                    // 新书籍，缓存
                                    bookManager.create(book);
                                    // updateNum counts only these inserts; chapter updates further
                                    // down never raise it.
                                    updateNum++;
                                    if (listener != null) {
                                        listener.success(task,book.bookId);
                                    }
                                }
                            }
                        }
                    }
                    if(bsb.length() > 0){
                        PreloadHttpApi api = PreloadHttpApi.getInstance();
                        ParameterMap map = new ParameterMap();
                        map.put("aid", task.appId);
                        map.put("bidchapters", bsb.substring(0, bsb.length() - 1));
                        BookUpdate bookUpdate = api.get(PreloadHttpApi.BOOK_UPDATE_URL, map, BookUpdate.class);
                        if(bookUpdate != null){
                            BookUpdate.BookUpdateItem[] items = bookUpdate.books;
                            if(items == null || items.length == 0){
                                MainApplication.mLog.debug("TaskHandler", " " + task.desc + " update no data ");
                            }
                            for(int i = 0 ; items != null && i < items.length; i ++){
                                BookUpdate.BookUpdateItem item = items[i];
                                BookEntity dbBook = bookManager.queryBookById(item.bookId);
                                // Update items whose book is not stored locally are skipped.
                                if(dbBook != null){
                                    dbBook.type = item.type;
                                    // The entity is saved before the download, so updateStatus 1
                                    // stays recorded even if the download or unzip fails; the new
                                    // chapter is saved only after the unzip.
                                    dbBook.updateStatus = 1;
                                    bookManager.update(dbBook);
                                    // Each book's archive and unzipped files go into their own
                                    // folder named by its bookId under the book root.
                                    String zipPathStr = StorageUtils.BOOK_ROOT + item.bookId+"/";
                                    // The folder is checked before any download, so a bookId that
                                    // resolves outside the root fetches nothing.
                                    if(isInsideBookRoot(zipPathStr)){
                                        String fileName = StorageUtils.downloadFile(item.url,zipPathStr,true);
                                        // The name returned by the download is checked again after
                                        // joining it to the folder, since it comes from the
                                        // download and not from the item.
                                        if(StringUtils.isNotEmpty(fileName) && isInsideBookRoot(zipPathStr + fileName)){
                                            if(StorageUtils.unzipFile(zipPathStr + fileName,zipPathStr)){
                                                dbBook.currChapter = item.chapterexist;
                                                bookManager.update(dbBook);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if(saveBookList != null && saveBookList.size() > 0){
                        for (BookEntity bookEntity : saveBookList){
                            // Saved books with downloadStatus 2 are reported one by one, whether
                            // or not either request ran.
                            if(bookEntity.downloadStatus == 2 && listener != null){
                                listener.success(task,bookEntity.bookId);
                            }
                        }
                    }
                    MainApplication.mLog.debug("TaskHandler", " " + task.desc + " 更新 " + updateNum + "数据");
                    if (updateNum > 0) {
                        if (listener != null) {
                            // TaskHandler.run also sends success(task, null) when it finishes, so
                            // after new books the listener gets this null-id call twice.
                            listener.success(task,null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("","");
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing; if the root
     * canonicalizes to /a/books, then BOOK_ROOT + "12/" gives /a/books/12 and passes, while a
     * bookId of "../x" gives /a/x and fails.
     */
    private static boolean isInsideBookRoot(String path) throws IOException {
        String root = new File(StorageUtils.BOOK_ROOT).getCanonicalPath();
        // Without the trailing separator a sibling such as /a/books2 would pass the prefix test;
        // with it, the root itself (an empty bookId gives /a/books) fails too.
        if (!root.endsWith(File.separator)) {
            root = root + File.separator;
        }
        String target = new File(path).getCanonicalPath();
        return target.startsWith(root);
    }
}
