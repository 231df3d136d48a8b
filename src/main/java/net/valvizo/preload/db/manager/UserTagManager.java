/*
 * Keeps the user's interest tags in the user_tag table and the links from child tags to apps and
 * channels in user_tag_app, and uses those links to switch apps, tasks and channels on. initData
 * rebuilds both tables from a fresh tag list inside one transaction and carries over earlier
 * selections. updateUserTag then records which tags the user picked. The two updateUserApp methods
 * walk each tag's link rows through AppManager, TaskManager and ChannelManager to mark the related
 * channels selected. Every public instance method is synchronized, so calls on the shared instance
 * run one at a time.
 */
package net.valvizo.preload.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.valvizo.app.MainApplication;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.entity.ChannelEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.entity.UserTagAppEntity;
import net.valvizo.preload.db.entity.UserTagEntity;

import org.droidparts.persist.sql.stmt.Is;
import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.persist.sql.stmt.Where;

public class UserTagManager extends BaseManager<UserTagEntity> {

    /**
     * Lazily created shared instance; it stays null until getInstance completes construction.
     */
    private static UserTagManager userTagManager = null;

    /**
     * Builds the manager from the application context on the first call. If construction throws,
     * the exception is dropped and null is returned, and the next call tries again.
     */
    public static synchronized UserTagManager getInstance() {
        if (userTagManager == null) {
            try {
                userTagManager = new UserTagManager(MainApplication.mContext);
            } catch (Exception e) {
            } finally {
            }
        }
        return userTagManager;
    }

    private UserTagManager(Context ctx) {
        super(UserTagEntity.class, ctx);
    }

    /**
     * 添加用户选择的标签
     *
     * @param tagList
     */
    public synchronized void initData(UserTagEntity[] tagList) {
        // A null or empty tagList leaves both tables untouched, and the empty transaction is still
        // committed.
        SQLiteDatabase db = getDB();
        db.beginTransaction();
        try {
            if (tagList != null && tagList.length > 0) {
                // The old rows are read before the delete below, because they are the only record
                // of what the user had selected before this rebuild.
                Map<String, UserTagEntity> tagMap = queryAllTagMap();
                String sql = "delete from user_tag";
                // Both tables are emptied inside this transaction. Any exception later in the loop
                // skips setTransactionSuccessful, endTransaction then rolls back this transaction,
                // and the exception is logged.
                db.execSQL(sql);
                UserTagAppManager uta = UserTagAppManager.getInstance();
                sql = "delete from user_tag_app";
                db.execSQL(sql);

                UserTagEntity userTag;
                for (int i = 0; i < tagList.length; i++) {
                    userTag = tagList[i];

                    // Tags with pid "0" are top-level and get only a user_tag row, while every
                    // other tag also gets a link row. A null pid throws a NullPointerException at
                    // this call.
                    if (userTag.pid.equals("0")) {
                        if (tagMap.containsKey(userTag.tagId)) {
                            // If the stored copy reports isSelect() and the incoming one does not,
                            // the stored selected value is copied over, so an earlier choice
                            // survives the rebuild.
                            UserTagEntity dbTag = tagMap.get(userTag.tagId);
                            //用户以前选择的，现在不选择的情况
                            if (dbTag.isSelect() && !userTag.isSelect())
                                userTag.selected = dbTag.selected;
                        }
                        super.create(userTag);
                    } else {
                        if (tagMap.containsKey(userTag.tagId)) {
                            UserTagEntity dbTag = tagMap.get(userTag.tagId);
                            //用户以前选择的，现在不选择的情况
                            if (dbTag.isSelect() && !userTag.isSelect())
                                userTag.selected = dbTag.selected;
                        }
                        // The table was emptied above, so this lookup finds only a row inserted
                        // earlier in this same loop. A child tagId listed twice therefore yields
                        // one user_tag row but two link rows.
                        UserTagEntity dbTag = queryTagById(userTag.tagId);
                        if (dbTag == null || StringUtils.isEmpty(dbTag.tagId))
                            super.create(userTag);

                        // The link copies the app id, channel id, channel name and the custom flag
                        // as type. updateUserApp(List) later uses type to choose between finding
                        // the channel by name or by id.
                        UserTagAppEntity userTagApp = new UserTagAppEntity();
                        userTagApp.appId = userTag.aid;
                        userTagApp.tagId = userTag.tagId;
                        userTagApp.channelId = userTag.cid;
                        userTagApp.channelName = userTag.cname;
                        userTagApp.type = userTag.custom;
                        uta.create(userTagApp);
                    }
                }
            }
            // Reached both when the list was processed and when it was null or empty.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MainApplication.lLog.e(e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns every tag sorted ascending by displayOrder. updateUserTag rewrites the selection
     * flag of each row this returns.
     */
    public synchronized List<UserTagEntity> queryAllTag() {
        Select<UserTagEntity> select;
        List<UserTagEntity> list = new ArrayList<UserTagEntity>();
        select = select().orderBy("displayOrder", true);
        if (select != null) {
            list = readAll(select);
        }
        return list;
    }

    /**
     * Direct children of the given parent id, with no ordering applied.
     */
    public synchronized List<UserTagEntity> queryTagByPid(String pid) {
        Select<UserTagEntity> select;
        List<UserTagEntity> list = new ArrayList<UserTagEntity>();
        select = select().where("pid", Is.EQUAL, pid);
        if (select != null) {
            list = readAll(select);
        }
        return list;
    }

    /**
     * Children of pid whose selected column equals the given value; for example, selected 1 lists
     * the picked subtags of that parent.
     */
    public synchronized List<UserTagEntity> queryOneTagBySelect(String pid, int selected) {
        Select<UserTagEntity> select;
        List<UserTagEntity> list = new ArrayList<UserTagEntity>();
        Where where = new Where("pid", Is.EQUAL, pid).and("selected", Is.EQUAL, selected);
        select = select().where(where);
        if (select != null) {
            list = readAll(select);
        }
        return list;
    }

    /**
     * Works like queryOneTagBySelect but across all parents. It keeps rows whose pid compares
     * greater than 0, which leaves out the top-level tags stored with pid "0".
     */
    public synchronized List<UserTagEntity> queryAllTagBySelect(int selected) {
        Select<UserTagEntity> select;
        List<UserTagEntity> list = new ArrayList<UserTagEntity>();
        Where where = new Where("pid", Is.GREATER, 0).and("selected", Is.EQUAL, selected);
        select = select().where(where);
        if (select != null) {
            list = readAll(select);
        }
        return list;
    }

    /**
     * Tags whose pid is any of the given ids, matched with an SQL IN clause.
     */
    public synchronized List<UserTagEntity> querySecTagByPid(String[] pid) {
        Select<UserTagEntity> select;
        List<UserTagEntity> list = new ArrayList<UserTagEntity>();
        Where where = new Where("pid", Is.IN, pid);
        select = select().where(where);
        if (select != null) {
            list = readAll(select);
        }

        return list;
    }

    /**
     * Indexes all tags by tagId. If two rows share a tagId, the one read later replaces the
     * earlier one in the map. Returns an empty map when nothing is read.
     */
    public synchronized Map<String, UserTagEntity> queryAllTagMap() {
        Map<String, UserTagEntity> map = new HashMap<String, UserTagEntity>();
        Select<UserTagEntity> select = select();
        if (select != null) {
            List<UserTagEntity> list = readAll(select);
            if (list != null) {
                for (UserTagEntity userTagEntity : list) {
                    map.put(userTagEntity.tagId, userTagEntity);
                }
            } else return map;
        } else return map;

        return map;
    }

    /**
     * Returns the first row with this tagId, or null. It fills the row's appTagList with its link
     * rows, and updateUserApp(Map) walks that list.
     */
    public synchronized UserTagEntity queryTagById(String tagId) {
        Select<UserTagEntity> select;
        UserTagEntity userTag = null;
        select = select().where("tagId", Is.EQUAL, tagId);
        if (select != null) {
            userTag = readFirst(select);
            if (userTag != null) {
                UserTagAppManager uta = UserTagAppManager.getInstance();
                List<UserTagAppEntity> list = uta.queryTagAppList(tagId);
                userTag.appTagList = list;
            }
        }
        return userTag;
    }

    /**
     * Rewrites the selected flag of every stored tag: 1 if its tagId is a key of selTagMap, 0
     * otherwise; the map's values are ignored. For keys {"5"} and stored tags 5 and 7, tag 5
     * becomes 1 and tag 7 becomes 0. A null or empty map changes nothing, so this method cannot
     * clear all selections.
     */
    public synchronized void updateUserTag(Map<String, String> selTagMap) {
        SQLiteDatabase db = getDB();
        db.beginTransaction();
        try {
            if (selTagMap != null && selTagMap.size() > 0) {
                List<UserTagEntity> tagList = queryAllTag();
                List<UserTagEntity> updateList = new ArrayList<UserTagEntity>();
                UserTagEntity tag;
                for (int i = 0; tagList != null && i < tagList.size(); i++) {
                    tag = tagList.get(i);
                    if (selTagMap.containsKey(tag.tagId))
                        tag.selected = 1;
                    else
                        tag.selected = 0;
                    updateList.add(tag);
                }
                // One batch update of all rows inside this transaction. On failure the error is
                // logged and the transaction ends without being committed.
                update(updateList);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MainApplication.lLog.e(e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * For each selected tagId, walks the tag's link rows. When a linked app has status 1, the
     * link's channel, found by channelId, is marked selected if it is still 0. Map values are
     * ignored, and a tag with no row or no links is skipped.
     */
    public synchronized void updateUserApp(Map<String, String> selTagMap) {
        SQLiteDatabase db = getDB();
        db.beginTransaction();
        try {
            if (selTagMap != null && selTagMap.size() > 0) {
                AppManager appManager = AppManager.getInstance();
                TaskManager taskManager = TaskManager.getInstance();
                ChannelManager channelManager = ChannelManager.getInstance();
                AppEntity app;
                UserTagEntity userTagEntity;
                ChannelEntity channel;
                UserTagAppEntity userTagAppEntity;
                for (String tagId : selTagMap.keySet()) {
                    userTagEntity = queryTagById(tagId);
                    if (userTagEntity != null && userTagEntity.appTagList != null) {
                        for (int i = 0; i < userTagEntity.appTagList.size(); i++) {
                            userTagAppEntity = userTagEntity.appTagList.get(i);
                            app = appManager.queryAppById(userTagAppEntity.appId);
                            if (app != null && app.status == 1) {
                                channel = channelManager.queryChannelById(userTagAppEntity.channelId);
                                if (channel != null && channel.selected == 0) {
                                    channel.selected = 1;
                                    channelManager.update(channel);
                                }
                            }
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            MainApplication.lLog.e(e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * For each given tag, reads its link rows and switches on what they point to. A linked app in
     * status 10 is set to 1, and its tasks in status 2 are set to 1. The channel is then selected
     * whatever the app's status. Links of type 1 find it by name and create a user channel when
     * none with a non-empty cid exists. Other links find it by channelId, and a missing channel is
     * left alone.
     */
    public synchronized void updateUserApp(List<UserTagEntity> tagList) {
        SQLiteDatabase db = getDB();
        db.beginTransaction();
        try {
            if (tagList != null && tagList.size() > 0) {
                AppManager appManager = AppManager.getInstance();
                TaskManager taskManager = TaskManager.getInstance();
                ChannelManager channelManager = ChannelManager.getInstance();
                UserTagAppManager userTagAppManager = UserTagAppManager.getInstance();
                for (UserTagEntity userTagEntity : tagList) {
                    List<UserTagAppEntity> userAppList = userTagAppManager.queryTagAppList(userTagEntity.tagId);
                    if (userAppList != null && userAppList.size() > 0) {
                        for (int i = 0; i < userAppList.size(); i++) {
                            UserTagAppEntity userTagAppEntity = userAppList.get(i);
                            AppEntity app = appManager.queryAppById(userTagAppEntity.appId);
                            if (app != null && app.status == 10) {
                                app.status = 1;
                                appManager.update(app);
                                // Only tasks of apps that just moved from status 10 to 1 are
                                // touched. Tasks of apps already at 1 keep their status.
                                List<TaskEntity> taskList = taskManager.queryAllTaskByAid(app.aid);
                                for (TaskEntity taskEntity : taskList) {
                                    if (taskEntity.status == 2) {
                                        taskEntity.status = 1;
                                        taskManager.update(taskEntity);
                                    }
                                }
                            }
                            if (userTagAppEntity.type == 1) {
                                ChannelEntity dbChannel = channelManager.queryChannelByName(userTagAppEntity.channelName);
                                if (dbChannel != null && StringUtils.isNotEmpty(dbChannel.cid)) {
                                    if (dbChannel.selected == 0) {
                                        dbChannel.selected = 1;
                                        channelManager.update(dbChannel);
                                    }
                                } else {
                                    // The new channel takes the link's channel name and app id and
                                    // is stored through addUserChannel rather than create.
                                    ChannelEntity channel = new ChannelEntity(-1, userTagAppEntity.channelName, 99999999, 1, 1, userTagAppEntity.appId);
                                    channel.selected = 1;
                                    channelManager.addUserChannel(channel);
                                }
                            } else {
                                ChannelEntity dbChannel = channelManager.queryChannelById(userTagAppEntity.channelId);
                                if (dbChannel != null && StringUtils.isNotEmpty(dbChannel.cid)) {
                                    if (dbChannel.selected == 0) {
                                        dbChannel.selected = 1;
                                        channelManager.update(dbChannel);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Any exception skips this line and lands in the empty catch. endTransaction then ends
            // the transaction without committing it, and nothing is logged.
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

}
