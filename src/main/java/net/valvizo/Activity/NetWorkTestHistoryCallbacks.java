package net.valvizo.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/*
 * NetWorkTestHistory 的按钮：返回、删除，以及删除确认框的取消和确定。
 */

/** 返回：回到测速页 */
class FloatBallTouchListener implements OnClickListener {
    private NetWorkTestHistory context;

    protected FloatBallTouchListener(NetWorkTestHistory context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(context, NetworkTest.class));
        context.finish();
        context.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}

/** 删除：先弹出确认框 */
class RedPacketCountCallback implements OnClickListener {
    private NetWorkTestHistory context;

    protected RedPacketCountCallback(NetWorkTestHistory context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        context.showDeleteDialog();
    }
}

/** 确认框的取消：只关掉确认框 */
class RpCountCallback implements OnClickListener {
    private NetWorkTestHistory context;
    private Dialog dialog;

    protected RpCountCallback(NetWorkTestHistory context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/** 确认框的确定：删除全部测试纪录并刷新列表 */
class HistoryDeleteCallback implements OnClickListener {
    private NetWorkTestHistory context;
    private Dialog dialog;

    protected HistoryDeleteCallback(NetWorkTestHistory context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        context.historyDao.deleteNetworkTestData();
        context.getDataFromDB();
        dialog.dismiss();
    }
}
