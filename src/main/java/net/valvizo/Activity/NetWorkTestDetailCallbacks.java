package net.valvizo.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.VpnService;
import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;
import java.io.FileOutputStream;

import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.app.MainApplication;
import net.valvizo.common.utils.StorageUtils;
import net.valvizo.util.StrUtil;
import net.valvizo.util.Utils;

/*
 * NetWorkTestDetail 的三个按钮：返回、开启加速、分享测速结果。
 */

/** 返回：有弹出的分享界面时先关掉它，否则回到测速页 */
class FirstPageCallback implements OnClickListener {
    private NetWorkTestDetail context;

    protected FirstPageCallback(NetWorkTestDetail context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (context.controller.getChildCount() > 0) {
            context.controller.ClearView();
        } else {
            context.startActivity(new Intent(context, NetworkTest.class));
            context.finish();
            context.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }
}

/**
 * 开启加速：需要用户同意建立 VPN 时先弹出系统确认框，结果在 NetWorkTestDetail.onActivityResult
 * 里切换代理；已经同意过就直接切换。
 */
class SecondPageCallback implements OnClickListener {
    private NetWorkTestDetail context;

    protected SecondPageCallback(NetWorkTestDetail context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = VpnService.prepare(context);
        if (intent != null) {
            context.startActivityForResult(intent, 0);
        } else if (context.proxyManager.ProxyState()) {
            context.proxyManager.closeProxy();
        } else {
            context.proxyManager.openProxy();
        }
    }
}

/** 分享：截下当前页面，和测速结果的文字一起交给分享界面 */
class FloatBallClickListener implements OnClickListener {
    private NetWorkTestDetail context;

    protected FloatBallClickListener(NetWorkTestDetail context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        String imagePath = StorageUtils.IMAGE_ROOT + "NetTestDetail.jpg";
        View view = v.getRootView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // 截图失败时不写文件，照样分享文字
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            FileOutputStream out = null;
            try {
                File file = new File(imagePath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);

        String userId = MainApplication.preferences.getString("ValvizoUserId", "");
        // 没有测速结果时按 0 算，与页面上的显示一致
        String speed = Utils.isEmpty(context.netSpeed) ? StrUtil.getTrafficSpeedStr(0f)
                : StrUtil.getTrafficSpeedStr(Float.parseFloat(context.netSpeed) * 1024);
        String delay = Utils.isEmpty(context.delayTime) ? "0" : context.delayTime;
        String shareText = context.getString(R.string.test_speed_content1) + speed
                + context.getString(R.string.test_speed_content2) + delay + "ms，" + context.speedText
                + context.getString(R.string.test_speed_content3) + userId + context.getString(R.string.test_speed_content4);
        context.controller.showLayoutc(LayoutFactory.RelativeLayoutEnum.commendshare, true, shareText, imagePath);
    }
}
