package net.valvizo.Activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * CodeActivity：点击设备码时复制到剪贴板。
 */
class AndroidIdClickListener implements View.OnClickListener {
	private CodeActivity context;

	protected AndroidIdClickListener(CodeActivity context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(context.tv.getText().toString());
		Toast.makeText(context.getApplicationContext(), "复制成功", Toast.LENGTH_SHORT).show();
	}
}
