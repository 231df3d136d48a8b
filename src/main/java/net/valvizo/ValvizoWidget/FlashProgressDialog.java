package net.valvizo.ValvizoWidget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度对话框（升级包、VPN客户端）：调用者设标题、样式和最大值后 show()，
 * 下载过程中 setProgress 更新进度，完成或出错时 dismiss。
 */
public class FlashProgressDialog extends ProgressDialog {

	public FlashProgressDialog(Context context) {
		super(context);
	}
}
