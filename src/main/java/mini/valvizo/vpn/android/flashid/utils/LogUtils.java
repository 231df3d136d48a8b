/*
 * Offers static logcat helpers gated by the debug flag, plus an instance-based file logger.
 * logContent starts a thread that waits 100 ms, timestamps the text and adds it to a shared queue.
 * The writer thread started by start() polls that queue every 100 ms and appends one entry per
 * pass to a file on external storage. stop() interrupts and joins the writer, which first drains
 * what is left in the queue, and only then closes the stream.
 */
package mini.valvizo.vpn.android.flashid.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LogUtils {
	private SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss:SSS");
	private ConcurrentLinkedQueue<String> logQueue = new ConcurrentLinkedQueue<String>();
	private FileOutputStream out = null;
	private Thread writeFileThread = null;
	public static boolean debug = true; 

	/**
	 * All three static helpers log at error level through Log.e, whatever their name, and print
	 * nothing while debug is false.
	 */
	public static void err(String title, String msg){
		if(debug){
			Log.e(title, msg);
		}
	}
	
	public static void debug(String title, String msg){
		if(debug){
			Log.e(title, msg);
		}
	}
	
	public static void info(String title, String msg){
		if(debug){
			Log.e(title, msg);
		}
	}

	public void start() {
		try {
			if (out == null) {
				// 得到SD卡的路径
				String sdcardPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				// 创建文件：在哪创建，文件名是什么
				File createFile = new File(sdcardPath
						+ "/.ValviZo/Vpn/VpnLog.txt");
				// Append mode keeps entries from earlier runs. If the folder is missing, the
				// stream cannot open, the exception is printed and no writer thread is started.
				out = new FileOutputStream(createFile, true);
			}
			if (writeFileThread == null) {
				writeFileThread = new Thread(new LogFile(out, logQueue));
				writeFileThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		try {
			if (writeFileThread != null) {
				writeFileThread.interrupt();
				// join() waits for the writer's final drain, so the stream is closed only after
				// the queued entries are written.
				writeFileThread.join();
				writeFileThread = null;
			}
			if (out != null) {
				out.close();
				out = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logContent(String text) {
		// Each call gets its own thread, so entries reach the file in the order their threads
		// reach the queue, not in call order.
		new Thread(new LogRecord(logQueue, text)).start();
	}

	class LogFile implements Runnable {
		private FileOutputStream out;
		private ConcurrentLinkedQueue<String> queue;
		private boolean isRun = true;

		public LogFile(FileOutputStream out, ConcurrentLinkedQueue<String> queue) {
			this.out = out;
			this.queue = queue;
		}

		@Override
		public void run() {
			// Only one entry is written per 100 ms pass. An interrupt during the sleep ends the
			// loop, and the drain loop below then writes the rest.
			while (isRun && !Thread.currentThread().isInterrupted()) {
				if (!queue.isEmpty()) {
					try {
						out.write(queue.poll().getBytes());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					break;
				}
			}
			while (!queue.isEmpty()) {
				try {
					out.write(queue.poll().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		public void stop() {
			isRun = false;
			if (!queue.isEmpty()) {
				if (out != null) {
					try {
						out.write(queue.poll().getBytes());
						out.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	class LogRecord implements Runnable {
		private ConcurrentLinkedQueue<String> queue;
		private String contents;

		public LogRecord() {
		}

		public LogRecord(ConcurrentLinkedQueue<String> queue, String contents) {
			this.queue = queue;
			this.contents = contents;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			String time;
			// Each record formats on its own thread and SimpleDateFormat keeps internal state, so
			// formatting locks the shared instance. The pattern uses a 12-hour clock, so 13:05 is
			// written as 01:05.
			synchronized (format) {
				time = format.format(new Date());
			}
			queue.add(time + "------" + contents + "\n\r");
		}

	}
}
