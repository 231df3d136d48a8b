package mini.flashapp.vpn.android.common.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在一个后台线程上按提交顺序逐个执行任务
 */
public class ThreadedSerialExecutor implements Executor {
	private final ExecutorService thread = Executors.newSingleThreadExecutor();

	@Override
	public void execute(Runnable command) {
		thread.execute(command);
	}
}
