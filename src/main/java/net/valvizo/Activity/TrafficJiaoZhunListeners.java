package net.valvizo.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.android.pushservice.PushManager;

import net.valvizo.ActivityController.ConfigurationListener;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.app.MainApplication;
import net.valvizo.bean.ComboInfo;
import net.valvizo.service.JiaSuBaoTrafficService;
import net.valvizo.task.SyncTask;
import net.valvizo.task.TaskCallback;
import net.valvizo.task.TaskEvent;
import net.valvizo.util.AppUtils;
import net.valvizo.util.StrUtil;

/*
 * TrafficJiaoZhun（套餐校准）的监听，和新版 PackageCheckActivity 的同名控件做同样的事：
 * 总量、已用量在弹出的输入框里修改，短信查询和提示设置各是一个界面，它们返回时重新打开本界面。
 */

/** 返回按钮：和返回键一样，保存显示的套餐数值后回到首页 */
class BackClickListener implements OnClickListener {
	private TrafficJiaoZhun context;

	protected BackClickListener(TrafficJiaoZhun context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (context.getIntent().getExtras() != null) {
			AppUtils.startAnotherApp(context, "net.valvizo.Activity");
		} else {
			context.postInit();
			context.saveTrafficInfo();
			context.startActivity(new Intent(context, MainActivity.class));
			context.finish();
			context.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
}

/** 已用流量：弹出输入框，当前显示的数值作为提示 */
class UsedClickListener implements OnClickListener {
	private TrafficJiaoZhun context;

	protected UsedClickListener(TrafficJiaoZhun context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.loadingController.AddAnimation(null);
		context.loadingController.showLayoutc(LayoutFactory.RelativeLayoutEnum.TaoCanUsedExpandLayout, true,
				context.usedTxt.getText().toString());
	}
}

/** 套餐总量：弹出输入框，当前显示的数值作为提示 */
class TotalClickListener implements OnClickListener {
	private TrafficJiaoZhun context;

	protected TotalClickListener(TrafficJiaoZhun context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.loadingController.AddAnimation(null);
		context.loadingController.showLayoutc(LayoutFactory.RelativeLayoutEnum.TaoCanTotalExpandLayout, true,
				context.totalTxt.getText().toString());
	}
}

/** 发短信向运营商查询 */
class SendMsgClickListener implements OnClickListener {
	private TrafficJiaoZhun context;

	protected SendMsgClickListener(TrafficJiaoZhun context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(context, TaoCanQueryBySendMsg.class));
		context.finish();
		context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}

/** 提示设置 */
class TipSetClickListener implements OnClickListener {
	private TrafficJiaoZhun context;

	protected TipSetClickListener(TrafficJiaoZhun context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(context, TrafficTipSet.class));
		context.finish();
		context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}

/**
 * 流量提示开关：点击后 CheckBox 已是新状态，按它显示或隐藏提示设置并保存 (tip_set)；
 * 打开时和 initTipState 一样启动推送服务。
 */
class SwitchClickListener implements OnClickListener {
	private TrafficJiaoZhun context;

	protected SwitchClickListener(TrafficJiaoZhun context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		boolean checked = context.switchBtn.isChecked();
		if (checked) {
			context.tipSetLayout.setVisibility(View.VISIBLE);
			PushManager.startWork(context, 0, "YOUR_BAIDU_PUSH_API_KEY");
		} else {
			context.tipSetLayout.setVisibility(View.GONE);
		}
		SharedPreferences.Editor editor = MainApplication.sharedPreferences.edit();
		editor.putBoolean("tip_set", checked);
		editor.commit();
	}
}

/**
 * loadingController 的数据变化通知：套餐数值改变后（同步任务完成等），按保存的数值重新显示总量和已用量。
 */
class TrafficBackListener implements ConfigurationListener {
	private TrafficJiaoZhun context;

	protected TrafficBackListener(TrafficJiaoZhun context) {
		this.context = context;
	}

	@Override
	public void configurationReceiver() {
		long totalTraffic = MainApplication.sharedPreferences.getLong("trafficPackageTotal",
				JiaSuBaoTrafficService.TRAFFIC_PACKAGE);
		long usedTraffic = MainApplication.sharedPreferences.getLong("trafficPackageUsedTotal",
				JiaSuBaoTrafficService.TRAFFIC_PACKAGE_USED);
		ComboInfo comboInfo = new ComboInfo(totalTraffic, usedTraffic);
		// 总量为 0 时显示“未设置”的单位提示，文字不变
		if (String.valueOf(comboInfo.getDivTrafficPackage().floatValue()).equals("0.0")) {
			context.totalUnit.setVisibility(View.VISIBLE);
		} else {
			context.totalTxt.setText(StrUtil.getTrafficStr(comboInfo.getDivTrafficPackage().doubleValue()));
		}
		context.usedTxt.setText(StrUtil.getTrafficStr(comboInfo.getDivTrafficPackageUsed().doubleValue()));
	}
}

/**
 * postInit 推迟执行的同步：把保存的套餐数值和服务器同步，同一时间只跑一个同步任务，结果交给 taskCallback。
 */
class InitRunnable implements Runnable {
	private TrafficJiaoZhun context;

	protected InitRunnable(TrafficJiaoZhun context) {
		this.context = context;
	}

	@Override
	public void run() {
		if (context.task == null || context.task.getStatus() != AsyncTask.Status.RUNNING) {
			context.task = new SyncTask();
			context.task.setListener(context.taskCallback);
			context.task.execute();
		}
	}
}

/** 同步完成：服务器的套餐可能已存到本地，通知 loadingController 重新显示 */
class TrafficTaskCallback implements TaskCallback {
	private TrafficJiaoZhun context;

	protected TrafficTaskCallback(TrafficJiaoZhun context) {
		this.context = context;
	}

	@Override
	public void execute(TaskEvent event, Object result) {
		if (event == TaskEvent.POST_EXECUTED) {
			context.loadingController.onConfigurationChanged();
		}
	}
}
