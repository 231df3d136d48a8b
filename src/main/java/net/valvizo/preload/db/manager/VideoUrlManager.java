/*
 * Stores the playable URLs of each video, one row per vid and URL pair. VideoManager reads these
 * rows to size and delete a video's cache.
 */
package net.valvizo.preload.db.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.app.MainApplication;
import net.valvizo.preload.db.entity.VideoUrlEntity;

import org.droidparts.persist.sql.stmt.Is;
import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.persist.sql.stmt.Where;

public class VideoUrlManager extends BaseManager<VideoUrlEntity> {

    private static VideoUrlManager videoUrlManager = null;

    public static synchronized VideoUrlManager getInstance() {
        if (videoUrlManager == null) {
            videoUrlManager = new VideoUrlManager(MainApplication.mContext);
        }
        return videoUrlManager;
    }

    private VideoUrlManager(Context ctx) {
        super(VideoUrlEntity.class, ctx);

    }

    /**
     * Adds the row only when no row has the same vid and videoUrl, so repeats are not duplicated.
     * Returns true whether it inserted a row or found one, and false only for null input or an
     * exception.
     */
    public synchronized boolean addVideoUrl(VideoUrlEntity videoUrl) {
        boolean flag = false;
        try {
            if (videoUrl != null) {
                VideoUrlEntity dbVideoUrl = queryVideoUrl(videoUrl.vid, videoUrl.videoUrl);
                if (dbVideoUrl == null) {
                    create(videoUrl);
                    flag = true;
                } else {
                    flag = true;
                }
            }
        } catch (Exception e) {

        }

        return flag;
    }


    /**
     * All URL rows of a video, ascending by playOrder; VideoManager sums their cacheSize and
     * removes their files.
     */
    public synchronized List<VideoUrlEntity> queryByVid(String vid) {
        List<VideoUrlEntity> list = new ArrayList<VideoUrlEntity>();
        Select<VideoUrlEntity> select = select().where("vid", Is.EQUAL, vid).orderBy("playOrder", true);
        if (select != null) {
            list = readAll(select);
        }
        return list;
    }

    /**
     * First row matching both vid and URL, or null when none exists; addVideoUrl uses it to skip
     * duplicates.
     */
    public synchronized VideoUrlEntity queryVideoUrl(String vid, String url) {
        Select<VideoUrlEntity> select;
        VideoUrlEntity videoUrl = null;
        Where where = new Where("vid", Is.EQUAL, vid).and("videoUrl", Is.EQUAL, url);
        select = select().where(where);
        if (select != null) {
            videoUrl = readFirst(select);
        }
        return videoUrl;
    }
}
