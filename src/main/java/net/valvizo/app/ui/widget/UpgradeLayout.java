/*
 * Shows an available app upgrade as an in-layout panel and, when the user confirms, downloads the
 * package and opens it with the system installer. setVariable must run first to supply the
 * controller, package URL, description and version, because onLayout copies those fields into the
 * views once, on the first layout pass. Confirming clears the panel, opens a progress dialog and
 * starts down_file on a new thread. That thread reports progress by posting integer codes to
 * handler4, which updates the dialog and, on code 2, calls update. The fields fileSize,
 * downLoadFileSize and filename pass data from the download thread to the handler and to update.
 */
package net.valvizo.app.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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

import net.valvizo.Activity.R;
import net.valvizo.ActivityController.ActivityController;
import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.common.utils.StorageUtils;

import org.apache.http.client.ClientProtocolException;

public class UpgradeLayout extends RelativeLayout implements BaseLayoutInterface {

    /**
     * Guards the one-time view binding in onLayout, which runs on every layout pass.
     */
    private boolean isNeedInit = true;
    public RelativeLayout layout;
    private TextView text_version_num;
    private TextView text_version_upgrade_content;
    private Button mButtonCancle;
    private Button mButtonSure;
    private AlertDialog alertdialog;
    /**
     * Package URL taken from data[0] in setVariable; its last path segment becomes the saved file
     * name.
     */
    private String upgare_package_url;
    private String upgrade_content;
    private String upgrade_version_num;
    private Context mContext;
    private LayoutController layoutcontroller;

    private LayoutInflater factory;
    private View textEntryView;
    ProgressBar pb2;
    TextView tv;
    /**
     * Content length reported by the server, set before code 0 is posted; the handler uses it as
     * the bar maximum and as the divisor for the percentage.
     */
    int fileSize;
    int downLoadFileSize;

    /**
     * Of these three, only filename is assigned in the code shown here; down_file and update both
     * build the file location from it.
     */
    String fileEx, fileNa, filename;

    public UpgradeLayout(Context context) {
        super(context);
        mContext = context;
    }

    public UpgradeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Without this flag each relayout would reset the texts and listeners.
        if (isNeedInit) {
            isNeedInit = false;
            layout = (RelativeLayout) findViewById(R.id.rel02);
            text_version_num = (TextView) findViewById(R.id.text_version_num);
            text_version_upgrade_content = (TextView) findViewById(R.id.text_content);
            // String concatenation turns a null version into the text "null", so setVariable has
            // to run before the first layout.
            text_version_num.setText(mContext.getString(R.string.upgrade) + upgrade_version_num);
            text_version_upgrade_content.setText(upgrade_content);
            mButtonCancle = (Button) findViewById(R.id.btncancel);
            mButtonSure = (Button) findViewById(R.id.btnok);
            new ActivityController(mContext, null);
            // A listener makes the content area clickable, so taps on it are consumed and do
            // nothing.
            layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    return;
                }
            });
            mButtonSure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is removed through the controller before the dialog opens, so only
                    // the dialog stays on screen during the download.
                    layoutcontroller.clearView();
                    factory = LayoutInflater.from(mContext);
                    // 读出自己定义的布局
                    textEntryView = factory.inflate(R.layout.processbar, null);
                    alertdialog = new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.upgrade_downloading)).setView(textEntryView).show();
                    alertdialog.setCanceledOnTouchOutside(false);
                    pb2 = (ProgressBar) textEntryView.findViewById(R.id.down_pb);
                    tv = (TextView) textEntryView.findViewById(R.id.tv);
                    // The download runs off the thread that owns the views, and progress goes back
                    // through handler4. Both caught exception types post code -2, which closes the
                    // dialog and then shows the failure toast.
                    new Thread() {
                        public void run() {
                            try {
                                down_file(upgare_package_url, net.valvizo.common.utils.StorageUtils.APK_ROOT);
                            } catch (ClientProtocolException e) {
                                e.printStackTrace();
                                sendDownloadError();
                            } catch (IOException e) {
                                e.printStackTrace();
                                sendDownloadError();
                            }
                        };
                    }.start();
                }
            });
            mButtonCancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutcontroller.clearView();
                }
            });

        }
    }

    public void down_file(String url, String path) throws IOException {
        // 下载函数
        filename = url.substring(url.lastIndexOf("/") + 1);
        URL myURL = new URL(url);
        URLConnection conn = myURL.openConnection();
        // 禁用gzip压缩，让文件大小返回正确，否则进度条无法正常显示
        conn.addRequestProperty("Accept-Encoding", "identity");
        conn.connect();
        InputStream is = conn.getInputStream();
        FileOutputStream fos = null;
        try {
            // getContentLength returns -1 when the length is unknown. The <=0 branch posts code
            // -1, which shows the toast but leaves the dialog open, and then the download
            // continues.
            this.fileSize = conn.getContentLength();// 根据响应获取文件大小
            if (this.fileSize <= 0) {
                // 在下载线程中不能直接弹Toast，交给handler处理
                Message errorMsg = new Message();
                errorMsg.what = -1;
                errorMsg.getData().putString("error", this.mContext.getString(R.string.upgrade_download_fail));
                handler4.sendMessage(errorMsg);
            }
            if (is == null) {
                throw new RuntimeException("stream is null");
            }
            // The path and name are joined with no separator in between, so path has to end with
            // one. An older file with the same name is deleted first.
            File file = new File(path + filename);
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(path + filename);
            byte buf[] = new byte[1024];
            downLoadFileSize = 0;
            // 获取到文件大小

            sendMsg(0);
            // Code 0 has just been posted to set the bar maximum. Each loop pass reads up to 1024
            // bytes, writes them and posts code 1; a read returning -1 at end of stream stops the
            // loop. A 10 MB file therefore posts about 10,240 progress messages.
            do {
                // 循环读取
                int numread = is.read(buf);
                if (numread <= 0) {
                    break;
                }
                fos.write(buf, 0, numread);
                downLoadFileSize += numread;
                // 更新进度条
                sendMsg(1);
            } while (true);
        } finally {
            // Errors while closing are swallowed, so they cannot replace an exception thrown by
            // the body.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex) {

            }
        }

        // Reached only when the read loop finishes without an exception, so the install step never
        // sees a partly written file from a failed read.
        sendMsg(2);// 下载完成，开始安装
    }

    /**
     * Uses code -2 instead of -1 so that the handler also closes the progress dialog before
     * showing the toast.
     */
    private void sendDownloadError() {
        Message errorMsg = new Message();
        errorMsg.what = -2;
        errorMsg.getData().putString("error", mContext.getString(R.string.upgrade_download_fail));
        handler4.sendMessage(errorMsg);
    }

    /**
     * Made with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that creates this view, which is where the views may be touched.
     */
    private Handler handler4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        // Sets the maximum, then falls through into case 1 so that the first
                        // progress value is drawn as well.
                        pb2.setMax(fileSize);
                        // 继续执行下面的进度更新
                    case 1:
                        pb2.setProgress(downLoadFileSize);
                        if (fileSize > 0) {
                            // The multiplication is done in long so that downloaded bytes times
                            // 100 cannot overflow int once more than about 21 MB has arrived. For
                            // example, 5,000,000 of 20,000,000 bytes gives 500,000,000 /
                            // 20,000,000 = 25, shown as "25%".
                            int result = (int) (downLoadFileSize * 100L / fileSize);
                            tv.setText(result + "%");
                        }
                        break;
                    case 2:
                        if (alertdialog != null) {
                            alertdialog.dismiss();
                        }
                        update();
                        break;
                    // Closes the dialog, then falls through into case -1 to show the error text.
                    case -2:
                        if (alertdialog != null) {
                            alertdialog.dismiss();
                        }
                        // 继续执行下面的错误提示
                    case -1:
                        String error = msg.getData().getString("error");
                        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The message carries only the code; the handler reads fileSize and downLoadFileSize when it
     * runs, so it may show a value newer than the one at posting time.
     */
    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler4.sendMessage(msg);
    }

    /**
     * Opens the downloaded file under APK_ROOT with the package-archive MIME type. File(parent,
     * child) adds the separator itself. It relies on filename having been set by down_file, and
     * the cast to Activity on the next lines requires mContext to be an Activity; the request code
     * is 2.
     */
    void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(net.valvizo.common.utils.StorageUtils.APK_ROOT, filename)), "application/vnd.android.package-archive");
        ((Activity) mContext).startActivityForResult(intent, 2);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so nothing underneath the panel receives it.
        return true;
    }

    @Override
    public void setVariable(Context _context, LayoutController _layoutcontroller, RelativeLayout actvityRelativeLayout, Object... data) {
        // data must hold at least three Strings, in this order: URL, content, version. Fewer
        // elements throws ArrayIndexOutOfBoundsException, and a non-String element throws
        // ClassCastException.
        this.layoutcontroller = _layoutcontroller;
        upgare_package_url = (String) data[0];
        upgrade_content = (String) data[1];
        upgrade_version_num = (String) data[2];
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Returning true for every key consumes all key presses while
        // the panel is shown.
        if (keyCode == 4) {// 返回
            layoutcontroller.clearView();
        }
        return true;

    }

    @Override
    public void clearData() {

    }
}
