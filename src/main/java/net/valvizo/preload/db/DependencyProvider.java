package net.valvizo.preload.db;

import android.content.Context;

import org.droidparts.AbstractDependencyProvider;
import org.droidparts.persist.sql.AbstractDBOpenHelper;

/**
 * droidparts 的依赖提供者(清单里 droidparts_dependency_provider 指向它)：各 Manager 的 EntityManager 从这里取预加载数据库
 */
public class DependencyProvider extends AbstractDependencyProvider {

	public DependencyProvider(Context ctx) {
		super(ctx);
	}

	@Override
	public AbstractDBOpenHelper getDBOpenHelper() {
		return PreloadDbHelper.getInstance();
	}
}
