package net.valvizo.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import net.valvizo.Activity.R;

/**
 * 自定义断网日期的单选对话框：列出 dayNames，点确定时把选中的下标交给监听者。
 */
public class DaySelectorDialog {
	private Context context;
	private List<String> dayNames;
	private int selectItem;
	private OnDaySelectorClickLinstener okListener;

	public DaySelectorDialog(Context context, List<String> dayNames) {
		this.context = context;
		this.dayNames = dayNames;
	}

	public void setSelectItem(int item) {
		selectItem = item;
	}

	public void setOnOKButtonListener(OnDaySelectorClickLinstener listener) {
		okListener = listener;
	}

	public void show() {
		new AlertDialog.Builder(context)
				.setTitle(R.string.oact_custom_day)
				.setSingleChoiceItems(dayNames.toArray(new String[dayNames.size()]), selectItem,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								selectItem = which;
							}
						})
				.setPositiveButton(R.string.oact_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (okListener != null) {
							okListener.onDaySelectorOKButton(selectItem);
						}
					}
				})
				.setNegativeButton(R.string.oact_cancel, null)
				.show();
	}

	public interface OnDaySelectorClickLinstener {
		public void onDaySelectorOKButton(int item);
	}
}
