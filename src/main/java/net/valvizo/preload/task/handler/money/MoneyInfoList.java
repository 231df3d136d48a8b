/*
 * Gson model for a list response: msg, ver, and a nested data object whose own data field holds
 * the MoneyInfo items. Every field carries @Expose, so every field is read even when Gson is set
 * to exclude fields without that annotation.
 */
package net.valvizo.preload.task.handler.money;

import com.google.gson.annotations.Expose;

public class MoneyInfoList {
    
    @Expose
    public MoneyInfoData data;
    
    @Expose
    public String msg;
    
    @Expose
    public String ver;
    
    /**
     * Exists only to hold the inner array, so the items are reached as list.data.data.
     */
    public class MoneyInfoData{
        @Expose
        public MoneyInfo[] data;
    }
    
    public class MoneyInfo {        

        @Expose
        public String targetId;
        
        @Expose
        public String likeCount;
        
        @Expose
        public String avatarUrl;
        
        @Expose
        public String lecturerName;
        
        @Expose
        public String content;
        
        @Expose
        public String intro;
        
        @Expose
        public long updateTime;
        
        @Expose
        public String desc;
        
        @Expose
        public int extraType;
        
        @Expose
        public int isRecommended;
        
    }
    
}
