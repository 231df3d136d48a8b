/*
 * Stores downloaded videos per app and per task, while VideoUrlManager keeps their playable URLs
 * in separate rows. Rows with status -1 are left out by the queries that filter on status > -1.
 * The "All" queries, the clear count and the exact-status queries do not apply that filter. Paging
 * queries use the created column as a cursor. delete removes a video's cached files, URL rows, own
 * row and timeline entry together.
 */
package net.valvizo.preload.db.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mini.valvizo.app.MiniServer;

import net.valvizo.app.MainApplication;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.VideoEntity;
import net.valvizo.preload.db.entity.VideoUrlEntity;

import org.droidparts.persist.sql.stmt.Is;
import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.persist.sql.stmt.Where;

public class VideoManager extends BaseManager<VideoEntity> {

    private static VideoManager videoManager = null;

    /**
     * Lazily creates the shared instance from the application context on the first call.
     */
    public static synchronized VideoManager getInstance() {
        if (videoManager == null) {
            videoManager = new VideoManager(MainApplication.mContext);
        }
        return videoManager;
    }

    private VideoManager(Context ctx) {
        super(VideoEntity.class, ctx);
    }

    /**
     * Returns true when the video was inserted as new, or when a row with the same vid already
     * exists with status -1. Returns false for null input, for an existing row in any other
     * status, or on an exception. An existing row is never overwritten.
     */
    public synchronized boolean addVideo(VideoEntity video) {
        boolean flag = false;
        try {
            if (video != null) {
                VideoEntity dbVideo = queryVideoById(video.vid);
                if (dbVideo == null) {
                    create(video);
                    flag = true;
                } else {
                    if (dbVideo.status == -1) {
                        flag = true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return flag;
    }

    /**
     * Moves every video of the app from oldStatus to newStatus in one batch update; for example,
     * ("a1", 0, 1) turns all of that app's status-0 rows into status 1. Errors are swallowed and
     * nothing is reported.
     */
    public synchronized void updateVideoStatus(String appId, int oldStatus, int newStatus) {
        try {
            List<VideoEntity> list = queryVideoByAid(appId, oldStatus);
            if (list != null && list.size() > 0) {
                for (VideoEntity videoEntity : list) {
                    videoEntity.status = newStatus;
                }
                update(list);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 查询任务中超出最大数量的较早视频
     *
     * @param taskId 要查询的任务
     * @param maxNum 保留的最大数量，为0时返回全部视频
     * @return
     */
    public synchronized List<VideoEntity> queryVideoThanMax(String taskId, int maxNum) {
        List<VideoEntity> list = new ArrayList<VideoEntity>();
        Where where = new Where("taskId", Is.EQUAL, taskId).and("status", Is.GREATER, -1);
        // Selects the task's videos with status above -1, oldest first, so the overflow taken
        // below is always the oldest ones.
        Select<VideoEntity> select = select().where(where).orderBy("created", true);
        if (select != null) {
            List<VideoEntity> dblist = readAll(select);
            if (maxNum == 0) {
                list = dblist;
            } else {
                // With 8 videos and maxNum 5, the loop copies indices 0 to 2, the three oldest.
                // With 5 or fewer videos the result stays empty.
                if (dblist.size() > maxNum) {
                    for (int i = 0; i < dblist.size() - maxNum; i++) {
                        list.add(dblist.get(i));
                    }
                }
            }
            // Each returned video gets its URL rows attached in playOrder.
            VideoUrlManager vm = VideoUrlManager.getInstance();
            for (VideoEntity video : list) {
                List<VideoUrlEntity> urlList = vm.queryByVid(video.vid);
                video.videoUrl = urlList;
            }
        } else
            return list;

        return list;
    }

    public synchronized VideoEntity queryVideoById(String vid) {
        Select<VideoEntity> select;
        VideoEntity video = null;
        select = select().where("vid", Is.EQUAL, vid);
        if (select != null) {
            video = readFirst(select);
        }
        return video;
    }

    /**
     * Pages an app's videos with status above -1 by created. An empty maxId starts from the newest
     * or oldest end, as asc decides; otherwise only rows created before maxId are read. A count of
     * 0 or less means no limit.
     */
    public synchronized List<VideoEntity> queryVideoByAid(String appId, String maxId, int count, boolean asc) {
        Select<VideoEntity> select = null;
        List<VideoEntity> list = new ArrayList<VideoEntity>();

        Where where = null;
        if (StringUtils.isEmpty(maxId)) {
            where = new Where("appId", Is.EQUAL, appId).and("status", Is.GREATER, -1);
        } else {
            where = new Where("appId", Is.EQUAL, appId).and("status", Is.GREATER, -1).and("created", Is.LESS, maxId);
        }

        if (count > 0) {
            select = select().where(where).orderBy("created", asc).limit(count);
        } else {
            select = select().where(where).orderBy("created", asc);
        }

        if (select != null) {
            list = readAll(select);
        }
        return list;
    }

    /**
     * Same paging as queryVideoByAid, but over every status including -1. A creatTime of 0 or less
     * means no cutoff.
     */
    public synchronized List<VideoEntity> queryAllVideoByAid(String appId, long creatTime, int count, boolean asc) {
        Select<VideoEntity> select = null;
        List<VideoEntity> list = new ArrayList<VideoEntity>();

        Where where = null;
        if (creatTime > 0) {
            where = new Where("appId", Is.EQUAL, appId).and("created", Is.LESS, creatTime);
        } else {
            where = new Where("appId", Is.EQUAL, appId);
        }

        if (count > 0) {
            select = select().where(where).orderBy("created", asc).limit(count);
        } else {
            select = select().where(where).orderBy("created", asc);
        }

        if (select != null) {
            list = readAll(select);
        }
        return list;
    }

    /**
     * Videos of the app whose status equals the given value exactly; updateVideoStatus uses this
     * to find the rows it moves.
     */
    public synchronized List<VideoEntity> queryVideoByAid(String appId, int status) {
        Select<VideoEntity> select;
        List<VideoEntity> list = new ArrayList<VideoEntity>();

        Where where = new Where("appId", Is.EQUAL, appId).and("status", Is.EQUAL, status);
        select = select().where(where);

        if (select != null) {
            list = readAll(select);
        }
        return list;
    }

    /**
     * All videos of a task in any status, optionally only those created before created; no
     * ordering is applied.
     */
    public synchronized List<VideoEntity> queryAllVideoByTid(String taskId, long created) {
        Select<VideoEntity> select;
        List<VideoEntity> list = new ArrayList<VideoEntity>();
        if (created > 0) {
            Where where = new Where("taskId", Is.EQUAL, taskId).and("created", Is.LESS, created);
            select = select().where(where);
        } else {
            Where where = new Where("taskId", Is.EQUAL, taskId);
            select = select().where(where);
        }

        if (select != null) {
            list = readAll(select);
        }
        return list;
    }

    /**
     * Sums cacheSize over all URL rows of the task's videos with status above -1, optionally only
     * those created before created. For two videos with URL sizes 100 and 200, and 50, the result
     * is 350. No matching video gives 0.
     */
    public synchronized long queryVideoCache(String taskId, long created) {
        Select<VideoEntity> select;
        if (created > 0) {
            Where where = new Where("taskId", Is.EQUAL, taskId).and("status", Is.GREATER, -1).and("created", Is.LESS, created);
            select = select().where(where);
        } else {
            Where where = new Where("taskId", Is.EQUAL, taskId).and("status", Is.GREATER, -1);
            select = select().where(where);
        }
        long cacheSize = 0;
        if (select != null) {
            List<VideoEntity> dblist = readAll(select);
            if (dblist != null) {
                VideoUrlManager vm = VideoUrlManager.getInstance();
                for (VideoEntity video : dblist) {
                    List<VideoUrlEntity> urlList = vm.queryByVid(video.vid);
                    if (urlList != null) {
                        for (VideoUrlEntity videoUrl : urlList) {
                            cacheSize += videoUrl.cacheSize;
                        }
                    }
                }
            } else return cacheSize;
        } else return cacheSize;
        return cacheSize;
    }

    /**
     * Counts the app's videos created before clearTime in any status; the count comes from the
     * query rather than from loading rows.
     */
    public synchronized int queryClearVideoCountByAid(String appId, long clearTime) {
        Select<VideoEntity> select;
        Where where = new Where("appId", Is.EQUAL, appId).and("created", Is.LESS, clearTime);
        select = select().where(where);
        int count = 0;
        if (select != null) {
            count = select.count();
        }
        return count;
    }

    /**
     * Count of the app's videos with exactly this status.
     */
    public synchronized int queryVideoCountByAid(String appId, int status) {
        Select<VideoEntity> select;
        Where where = new Where("appId", Is.EQUAL, appId).and("status", Is.EQUAL, status);
        select = select().where(where);
        int count = 0;
        if (select != null) {
            count = select.count();
        }
        return count;
    }

    /**
     * Count of the channel's videos, leaving out status -1.
     */
    public synchronized int queryVideoCountByCid(String channelId) {
        Select<VideoEntity> select;
        Where where = new Where("channelId", Is.EQUAL, channelId).and("status", Is.GREATER, -1);
        select = select().where(where);
        int count = 0;
        if (select != null) {
            count = select.count();
        }
        return count;
    }

    /**
     * 删除某个视频以及相关的缓存视频文件
     *
     * @param video 要删除的视频
     */
    public synchronized long delete(VideoEntity video) {
        // Returns the summed cacheSize of the removed URL rows: 0 when video is null or has no URL
        // rows. The steps run without a transaction. If one throws, the catch ends the method, the
        // steps already done stay done, and the size summed up to that point is returned.
        long size = 0;
        try {
            if (video != null) {
                MiniServer miniServer = MainApplication.getMiniServer();
                // The cover image file is removed first, then each URL's cached file as its size
                // is added.
                miniServer.removeCacheFile(video.imgurl);
                VideoUrlManager vum = VideoUrlManager.getInstance();
                List<VideoUrlEntity> urlList = vum.queryByVid(video.vid);
                if (urlList != null) {
                    for (VideoUrlEntity videoUrl : urlList) {
                        size += videoUrl.cacheSize;
                        miniServer.removeCacheFile(videoUrl.videoUrl);
                    }
                    vum.delete(urlList);
                }
                // Resolves to the inherited delete by row id and removes the video row after its
                // URL rows are gone.
                delete(video.id);

                TimeLineManager tm = TimeLineManager.getInstance();
                tm.deleteTimeLine(video.taskId, video.vid);
            }
        } catch (Exception e) {
        }

        return size;
    }
}
