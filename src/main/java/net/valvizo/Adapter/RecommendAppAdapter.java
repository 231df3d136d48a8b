/*
 * Lists recommended apps with name, info, size, reward, a star rating and an icon, plus a button
 * whose action depends on whether "<appId>.apk" already exists under FlashDownload on external
 * storage. Icons come from AsyncAPPImageLoader: a cached bitmap shows at once, otherwise a
 * placeholder stays until the callback finds the ImageView tagged with that URL. Pressing the
 * install button sets the model's state to 1 and runs down_file on a background thread. That
 * thread reports back through handler: message 2 resets the state to 0 and opens the package
 * installer, while an IOException deletes the partial file and resets the state.
 */
package net.valvizo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.model.RecommendAppModel;
import net.valvizo.util.AsyncAPPImageLoader;

public class RecommendAppAdapter extends BaseAdapter
{
    private Context mContext;
    private ListView listview;
    private AsyncAPPImageLoader asyncImageLoader;
    private List<RecommendAppModel> dataList;
    /**
     * Scratch field overwritten by every getView call and by handler message 2, so it holds
     * whichever model was touched last, not any particular row's.
     */
    private RecommendAppModel tmodel;
    private LayoutInflater inflater;

    /**
     * Set from the response's content length in down_file and read only there, to decide whether
     * to show the failure toast.
     */
    private int fileSize;
    /**
     * Built once when the adapter is constructed and ends with a separator; getView's existence
     * check, the click-to-install path and down_file all use it.
     */
    private String DIR_PATH = Environment.getExternalStorageDirectory()
            + "/FlashDownload/";

    public RecommendAppAdapter(Context _context, List<RecommendAppModel> _data,
            ListView _list)
    {
        mContext = _context;
        dataList = _data;
        listview = _list;
        inflater = LayoutInflater.from(mContext);
        asyncImageLoader = new AsyncAPPImageLoader(_context);
    }

    @Override
    public int getCount()
    {
        return dataList.size();
    }

    @Override
    public RecommendAppModel getItem(int arg0)
    {
        return dataList.get(arg0);
    }

    /**
     * Appends to the same list object the constructor received; it does not call
     * notifyDataSetChanged, so the caller must do that before the new rows appear.
     */
    public void AddItems(List<RecommendAppModel> _data)
    {
        dataList.addAll(_data);
    }

    @Override
    public long getItemId(int arg0)
    {
        return arg0;
    }

    /**
     * Replaces the model stored at a position; the download flow uses it after changing a model's
     * state.
     */
    public void setItemId(int arg0, RecommendAppModel appModel)
    {
        dataList.set(arg0, appModel);
    }

    /**
     * Caches the seven child views of one inflated row, so findViewById runs only when a row is
     * first inflated.
     */
    private class RecommendAppViewHoder
    {
        private TextView txtAppName;
        private TextView txtSize;
        private ImageView imgAppIcon;
        private RatingBar rbProgress;
        private Button btnDownload;
        private TextView txtReward;
        private TextView txtAppInfo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        RecommendAppViewHoder holder;
        final int viewPosition = position;
        // A recycled view without a holder tag is treated like a missing view and inflated again.
        if (convertView == null || convertView.getTag() == null)
        {
            convertView = inflater.inflate(R.layout.recommend_app_item, null);
            holder = new RecommendAppViewHoder();
            holder.txtAppName = (TextView) convertView
                    .findViewById(R.id.rcItemAppName);
            holder.txtSize = (TextView) convertView
                    .findViewById(R.id.rcItemAppSize);
            holder.imgAppIcon = (ImageView) convertView
                    .findViewById(R.id.rcItemAppIcon);
            holder.rbProgress = (RatingBar) convertView
                    .findViewById(R.id.RcratingBar);
            holder.btnDownload = (Button) convertView
                    .findViewById(R.id.rcItembbtnAppDownload);
            holder.txtReward = (TextView) convertView
                    .findViewById(R.id.rcItemAppReward);
            holder.txtAppInfo = (TextView) convertView
                    .findViewById(R.id.rcItemAppInfo);
            convertView.setTag(holder);
        }
        else
        {
            holder = (RecommendAppViewHoder) convertView.getTag();
        }

        tmodel = getItem(position);
        holder.txtAppName.setText(tmodel.getAppName());
        holder.txtAppInfo.setText(tmodel.getAppInfo());
        holder.txtSize.setText(tmodel.getAppSize());
        holder.txtReward.setText(tmodel.getAppReward());
        // The rating is halved into stars with float division, so a value of 7 shows 3.5 stars.
        holder.rbProgress.setRating(tmodel.getAppRcrating() / 2f);

        String imageUrl = tmodel.getAppIconUrl();
        // The URL tag lets the load callback find the right view later. If the row has been
        // recycled for another app meanwhile, its tag no longer equals the old URL, so
        // findViewWithTag does not return it and the late image is not put on the wrong row.
        holder.imgAppIcon.setTag(imageUrl);
        Bitmap cachedImage = asyncImageLoader.loadDrawable(imageUrl,
                new AsyncAPPImageLoader.ImageCallback()
                {
                    public void imageLoaded(Bitmap imageDrawable,
                            String imageUrl)
                    {
                        ImageView imageViewByTag = (ImageView) listview
                                .findViewWithTag(imageUrl);
                        if (imageViewByTag != null)
                        {
                            imageViewByTag.setImageBitmap(imageDrawable);
                        }
                    }
                });

        // A null result means the icon is not cached yet, so the placeholder shows until the
        // callback sets the real bitmap.
        if (cachedImage == null)
        {
            holder.imgAppIcon.setImageResource(R.drawable.app_iconbg);
        }
        else
        {
            holder.imgAppIcon.setImageBitmap(cachedImage);
        }
        // The name must match the one down_file builds (appId + ".apk"), otherwise finished
        // downloads would not be recognised here.
        final String filename = tmodel.getAppId() + ".apk";
        File file = new File(DIR_PATH, filename);
        // If the file is present, the button opens it with the APK MIME type whatever the model's
        // state is, so the system offers to install it.
        if (file.exists())
        {
            holder.btnDownload.setText("已下载");
            holder.btnDownload.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(
                            Uri.fromFile(new File(DIR_PATH, filename)),
                            "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                }
            });
        }
        else
        {
            // State 0 means idle, and any other value shows the downloading label.
            if (tmodel.getAppState() == 0)
            {
                holder.btnDownload.setText("安装");
                // The listener keeps only the position and reads the model again when clicked.
                holder.btnDownload.setOnClickListener(new DownloadButtonListener(
                        viewPosition));
            }
            else
            {
                holder.btnDownload.setText("下载中");
            }
        }

        return convertView;
    }

    /******************************
     * 点击下载监听事件
     ************************************/
    private class DownloadButtonListener implements View.OnClickListener
    {
        private int mPosition;

        public DownloadButtonListener(int viewPosition)
        {
            mPosition = viewPosition;
        }

        @Override
        public void onClick(View arg0)
        {
            // The state is checked again at click time, so a click on a row that is already
            // downloading does nothing.
            final RecommendAppModel tmodel = getItem(mPosition);
            if (tmodel.getAppState() == 0)
            {
                // The state is stored and the list refreshed before the thread starts, so the row
                // switches to the downloading label at once.
                tmodel.setAppState(1);
                setItemId(mPosition, tmodel);
                notifyDataSetChanged();

                //********************** 文件下载过程 ********************//
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED))
                {
                    //设定保存的文件路径 
                    File path = new File(DIR_PATH);
                    // The exists() test lets mkdirs run only on the first download; it creates any
                    // missing parent folders too.
                    if (!path.exists())
                    {
                        //使用mkdirs()而不是mkdir() 
                        path.mkdirs();
                    }
                    // Copied into final locals so the anonymous thread can capture them.
                    final String apid = tmodel.getAppId();
                    final String downUrl = tmodel.getAppLinkurl();
                    Toast.makeText(mContext, "正在下载，请稍候...", Toast.LENGTH_SHORT)
                            .show();
                    // Network and file work run on this thread; results return through handler
                    // because views and toasts must be touched on the handler's looper thread.
                    new Thread()
                    {
                        public void run()
                        {
                            try
                            {

                                String filename = down_file(apid, downUrl,
                                        DIR_PATH);
                                // Message 2 carries the row position in arg1 and the saved file
                                // name in the bundle, which is how handleMessage knows which model
                                // to reset.
                                Message msg = handler.obtainMessage();
                                msg.what = 2;
                                msg.arg1 = mPosition;
                                Bundle bundle = new Bundle();
                                bundle.putString("filename", filename);
                                msg.setData(bundle);
                                handler.sendMessage(msg);

                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                // 下载中断：删掉不完整的文件，按钮回到"安装"，可以再试
                                new File(DIR_PATH, apid + ".apk").delete();
                                handler.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        // This tmodel is the final local captured at click time,
                                        // not the shared field, so the reset always hits the
                                        // clicked row's model.
                                        tmodel.setAppState(0);
                                        notifyDataSetChanged();
                                        Toast.makeText(mContext, "文件获取失败，请重试", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }.start();
                }
                else
                {
                    Toast.makeText(mContext, "请检查内存卡是否可用",
                            Toast.LENGTH_LONG).show();
                }

            }
        }

    }

    // 文件存储  
    public String down_file(String appId, String url, String path)
            throws IOException
    {
        // 下载函数  
        String filename = appId + ".apk";
        // 获取文件名  
        URL myURL = new URL(url);
        // Downloads url into path + appId + ".apk" and returns that bare file name; it throws
        // IOException on connection or write failure.
        URLConnection conn = myURL.openConnection();
        // Asking for the identity encoding keeps the server from compressing the body, so the
        // content length matches the bytes written.
        conn.addRequestProperty("Accept-Encoding", "identity");
        conn.connect();
        InputStream is = conn.getInputStream();
        // getContentLength returns -1 when the length is unknown; a value of 0 or below only posts
        // a toast, and the download still proceeds.
        fileSize = conn.getContentLength();
        if (fileSize <= 0)
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                    Toast.makeText(mContext, "文件获取失败，请重试", Toast.LENGTH_LONG).show();
                }
            });
        }
        if (is == null)
        {
            throw new RuntimeException("stream is null");
        }
        // The path is concatenated directly, so it must end with a separator, as DIR_PATH does.
        File file = new File(path + filename);
        // An older copy is deleted before writing starts.
        if (file.exists())
        {
            file.delete();
        }
        FileOutputStream fos = new FileOutputStream(path + filename);
        byte[] buf = new byte[1024];

        // The body is copied in 1024-byte chunks until read returns -1 at end of stream; a read of
        // 0 also ends the loop.
        while (true)
        {
            int numread = is.read(buf);
            if (numread <= 0)
            {
                break;
            }
            else
            {
                fos.write(buf, 0, numread);
            }
        }
        // A failure while closing the input stream makes the method return null instead of the
        // name.
        try
        {
            is.close();
        }
        catch (Exception ex)
        {
            filename = null;
        }

        // Only the bare name is returned; callers join it with DIR_PATH.
        return filename;
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the adapter, and its messages and posted runnables run there.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only what == 2 is handled; any other message is ignored.
            switch (msg.what)
            {
                case 2:
                    Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT)
                            .show();
                    String filename = msg.getData().getString("filename");
                    int cusPosition = msg.arg1;
                    // The model is fetched again by the position carried in arg1, and the shared
                    // tmodel field is reused for it.
                    tmodel = getItem(cusPosition);
                    tmodel.setAppState(0);
                    setItemId(cusPosition, tmodel);
                    notifyDataSetChanged();
                    // Launches the installer for the finished file with the APK MIME type.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(
                            Uri.fromFile(new File(DIR_PATH, filename)),
                            "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                    break;
            }
        }

    };

}
