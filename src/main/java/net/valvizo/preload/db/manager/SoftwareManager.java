/*
 * Keeps a local table of software items, each grouped under an app id, and shares one process-wide
 * instance built from the application context. addSoftwareList merges a server result into the
 * table, matching rows by sid, and the two queries read one app's rows sorted by displayOrder. Its
 * synchronized methods lock the shared instance, so a merge and a query on it do not overlap.
 */
package net.valvizo.preload.db.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.app.MainApplication;
import net.valvizo.preload.api.bean.Software;
import net.valvizo.preload.db.entity.SoftwareEntity;

import org.droidparts.persist.sql.stmt.Is;
import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.persist.sql.stmt.Where;

public class SoftwareManager extends BaseManager<SoftwareEntity> {
	private static SoftwareManager softwareManager = null;
	/**
	 * Creates the instance on the first call from whatever MainApplication.mContext holds at that
	 * moment. Being synchronized stops two threads from both constructing one.
	 */
	public synchronized static SoftwareManager getInstance(){
		if (softwareManager == null) {
			softwareManager = new SoftwareManager(MainApplication.mContext);
		}
		return softwareManager;
	}
	private SoftwareManager(Context ctx)
	{
		super(SoftwareEntity.class, ctx);
	}
	public synchronized void addSoftwareList(Software software){
		if (software != null) {
			try {
				String appId = software.aid ;
				SoftwareEntity[] softwareList = software.items;			
				// A null items array ends the loop at once, so nothing is written.
				for (int i = 0; softwareList != null && i < softwareList.length; i++) {
					SoftwareEntity soft = softwareList[i];
					// Looks up the stored row by sid, so an incoming item replaces that row
					// instead of adding a second copy.
					Select<SoftwareEntity> select=select().where("sid", Is.EQUAL, soft.sid);
					SoftwareEntity dbSoft=readFirst(select);
					if (dbSoft==null) {
						soft.appId = appId;
						soft.status = 1;
						createOrUpdate(soft);
					}
					else {
						soft.appId = appId;
						// Copying the stored id makes createOrUpdate overwrite that row, and the
						// row keeps the status it already had while the other fields take the
						// server's values.
						soft.id = dbSoft.id;
						soft.status = dbSoft.status;
						createOrUpdate(soft);
					}
				}
			}catch(Exception e){
				
			}	
		}
	}
	/**根据appId获取该应用下的所有App
	 * @param appId 
	 * @return
	 */
	public synchronized List<SoftwareEntity> querySoftByAppId(String appId) {
		List<SoftwareEntity> list = new ArrayList<SoftwareEntity>();
		Select<SoftwareEntity> select = select().where("appId", Is.EQUAL, appId).orderBy("displayOrder",true);
		if(select != null){
			list = readAll(select);
		}
		return list;
	}
	
	/**根据状态获取所有App
	 * @return
	 */
	public synchronized List<SoftwareEntity> querySoftByStatus(String appId, int status, int count) {
		List<SoftwareEntity> list = new ArrayList<SoftwareEntity>();
		Select<SoftwareEntity> select;
		Where where = new Where("status", Is.EQUAL, status).and("appId", Is.EQUAL, appId);
		// A count of zero or less returns every match. For example, count 3 with five matching
		// rows returns the three with the lowest displayOrder.
		if( count > 0 ){
			select = select().where(where).orderBy("displayOrder",true).limit(count);
		}else{
			select = select().where(where).orderBy("displayOrder",true);
		}
		
		if(select != null){
			list = readAll(select);
		}
		return list;
	}
}
