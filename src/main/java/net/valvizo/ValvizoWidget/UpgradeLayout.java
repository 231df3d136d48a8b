/*
 * Shows an upgrade prompt and, on confirmation, downloads and installs an APK. setVariable must
 * run first, supplying the controller and objects[0..2] as package URL, change text and version
 * string, because the first onLayout binds the views, fills their text and wires the buttons.
 * Confirm closes the prompt, opens a progress dialog and calls down_file on a background thread.
 * That thread reports through handler4 on the thread that built the view: message 0 sets the
 * maximum, 1 updates progress, 2 closes the dialog and launches the installer, -1 shows an error
 * toast.
 */
package net.valvizo.ValvizoWidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.valvizo.Activity.BaseLayoutInterface;
import net.valvizo.Activity.R;
import net.valvizo.ActivityController.ActivityController;
import net.valvizo.ActivityController.LayoutController;
import net.valvizo.app.MainApplication;

import org.apache.http.client.ClientProtocolException;

public class UpgradeLayout extends RelativeLayout implements BaseLayoutInterface {
	private Context mContext;
	private LayoutController layoutcontroller;
	private boolean isNeedInit = true;
	public RelativeLayout layout;
	private TextView text_version_num;
	private TextView text_version_upgrade_content;
	private String upgrade_version_num;
	private String upgrade_content;
	private View textEntryView;
	private LayoutInflater factory;
	private AlertDialog alertdialog;
	private Button mButtonCancle;
	private Button mButtonSure;
	private CheckBox btn_choose;
	ProgressBar pb2;
	private String upgare_package_url;
	int fileSize;// apk大小 
	int downLoadFileSize;
	String fileEx,fileNa,filename;
	/**
	 * Created without a Looper argument, so it binds to the thread running the constructor and its
	 * handleMessage runs there, which lets it update views.
	 */
	private Handler handler4 = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// No break: after setting the maximum it falls into case 1, so the first message
				// also shows 0%.
				case 0:
					pb2.setMax(fileSize);// 设置进度条最大刻度
					// 继续执行进度更新
				case 1:
					pb2.setProgress(downLoadFileSize);// 设置下载进度条
					// Integer percent, e.g. 512000 of 1024000 bytes gives 50; fileSize is known to
					// be above zero because down_file returns before sending any progress
					// otherwise.
					int result = downLoadFileSize * 100 / fileSize;
					tv.setText(result + "%");
					break;
				case 2:
					if(alertdialog != null)
						alertdialog.dismiss();// 关闭下载对话框
					update();// 安装APK
					break;
				case -1:
					if(alertdialog != null)
						alertdialog.dismiss();// 关闭下载对话框
					String error = msg.getData().getString("error");
					Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();// 显示错误信息
					break;
				}
			}
			// Runs for every message, including ones skipped when the thread is interrupted.
			super.handleMessage(msg);
		}
	};
	TextView tv;

	public UpgradeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public UpgradeLayout(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once, on the first layout pass, because the child views must already be inflated
		// and setVariable must already have supplied the version and content text.
		if (isNeedInit == true)
		{
			isNeedInit = false;
			layout = (RelativeLayout) this.findViewById(R.id.rel02);
			text_version_num=(TextView) this.findViewById(R.id.text_version_num);
			text_version_upgrade_content=(TextView) this.findViewById(R.id.text_content);
			text_version_num.setText("发现新版本:"+upgrade_version_num);
			text_version_upgrade_content.setText(upgrade_content);
			mButtonCancle = (Button) this.findViewById(R.id.btncancle);
			mButtonSure = (Button) this.findViewById(R.id.btnsure);
			btn_choose = (CheckBox)this.findViewById(R.id.btn_single_choice1);
			new ActivityController(mContext, null);
			layout.setOnClickListener(new OnClickListener() { //吸收点击，不关闭升级框
				@Override
				public void onClick(View v) {
				}
			});
			
			mButtonSure.setOnClickListener(new OnClickListener()//设置确定按钮
			{	
				@Override
				public void onClick(View v) {
					// The prompt is cleared before the dialog opens, so the dialog and the
					// download continue after this layout is removed.
					factory = LayoutInflater.from(mContext);
					layoutcontroller.ClearView();
					textEntryView = factory.inflate(
							R.layout.processbar, null);
					
					alertdialog =new AlertDialog.Builder(mContext)//这里添加进度对话框
									.setTitle("下载中...")
									.setView(textEntryView)
									.show();
					alertdialog.setCanceledOnTouchOutside(false);
					pb2 = (ProgressBar) textEntryView.findViewById(R.id.down_pb);
					tv=(TextView) textEntryView.findViewById(R.id.tv);
					// The network and file work runs off the UI thread; its exceptions are turned
					// into message -1 so the handler can close the dialog and show the text.
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {
								down_file(upgare_package_url, "/sdcard/");
							} catch (ClientProtocolException e) {
								e.printStackTrace();
								sendErrorMsg(e.toString());
							} catch (IOException e) {
								e.printStackTrace();
								sendErrorMsg(e.toString());
							}
						}
					};
					thread.start();
				}
				
			});
			
			mButtonCancle.setOnClickListener(new OnClickListener()//取消按钮
			{
				@Override
				public void onClick(View v) {
					// A checked box sets the application-wide flag to false before closing; both
					// branches close the prompt.
					if(btn_choose.isChecked())//设置用户不关心升级，当前版本不在升级
					{
						MainApplication.IS_CHECK_UPDATE=false;						
						layoutcontroller.ClearView();
					}
					else{					
						layoutcontroller.ClearView();
					}
				}			
			});
		}
	}
	
	public void down_file(String url, String path) throws IOException {
		int i=url.lastIndexOf("/");
		filename=url.substring(i+1);
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		// Requesting identity encoding keeps the server from compressing the body, so the reported
		// Content-Length matches the bytes read.
		conn.addRequestProperty("Accept-Encoding", "identity");
		conn.connect();
		InputStream is = conn.getInputStream();
		fileSize = conn.getContentLength();// 根据响应获取文件大小
		// A missing length (-1) or zero closes the dialog and shows a toast via the handler's
		// thread, and returns without writing anything.
		if (fileSize <= 0) {
			// 在主线程显示提示
			handler4.post(new Runnable() {
				@Override
				public void run() {
					if(alertdialog != null)
						alertdialog.dismiss();// 关闭下载对话框
					Toast.makeText(mContext, "文件获取失败，请重试", Toast.LENGTH_LONG).show();
				}
			});
			is.close();
			return;
		}
		if (is == null) {
			throw new RuntimeException("stream is null");
		}
		File file1 = new File(path + filename);
		if (file1.exists()) {
			file1.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path + filename);
			byte[] buf = new byte[1024];
			downLoadFileSize= 0;
			sendMsg(0);
			// Reads in 1024-byte chunks, sending a progress message after each write; read returns
			// -1 at end of stream, which ends the loop and sends the completion message.
			while (true) {
				int numread = is.read(buf);
				if (numread <= 0) {
					sendMsg(2);// 下载完成通知安装
					break;
				}
				fos.write(buf, 0, numread);
				downLoadFileSize = downLoadFileSize + numread;// 下载进度
				sendMsg(1);
			}
		} finally {
			// The input stream is closed even if writing fails; its close errors are ignored,
			// while a failing close of the output stream still propagates.
			try {
				is.close();
			} catch (Exception ex) {
				
			}
			if (fos != null)
				fos.close();
		}
	}
	
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler4.sendMessage(msg);
	}
	
	private void sendErrorMsg(String error) {
		Message msg = new Message();
		msg.what = -1;
		// getData creates an empty Bundle when the message has none, so the error text can be
		// stored directly.
		msg.getData().putString("error", error);
		handler4.sendMessage(msg);
	}
	
	/**
	 * Opens the file named filename in the external storage root with the APK MIME type; mContext
	 * must be an Activity or the cast throws, and 2 is the request code.
	 */
	void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(Environment // 获得存储卡的路径
                .getExternalStorageDirectory(), filename)),
        "application/vnd.android.package-archive");
        ((Activity) mContext).startActivityForResult(intent,2);
	}

	@Override
	public void setVariable(Context _context, LayoutController _layoutcontroller, RelativeLayout layout, Object... objects) {
		layoutcontroller = _layoutcontroller;		
		// The three extras must be Strings in this order; fewer than three throw an index
		// exception here.
		upgare_package_url=(String) objects[0];
		upgrade_content=(String) objects[1];
		upgrade_version_num=(String) objects[2];
	}

	@Override
	public void clearData() {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the prompt; returning true consumes every key, not just Back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			layoutcontroller.ClearView();	
		}	
		return true;
	}	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside the inner panel close the prompt, because the panel's empty click
		// listener consumes its own touches before they reach here.
		layoutcontroller.ClearView();		
		return true;
	}
}
