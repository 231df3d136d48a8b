/*
 * Shows how much traffic one user agent saved in one month: onCreate reads the agent, month, total
 * and unit from the intent extras into fields and views, then divides the total by the days
 * counted so far to show a daily average. initChart then uses those same fields to query that
 * month's DateCurve records, sums them into seven day-of-month ranges and hands the sums to the
 * chart. Because initChart reads monthStr, userAgent and strUnit, it must run after the extras are
 * read. The back button and back key return through the injected activityController, and the share
 * button opens a share overlay through layoutcontroller.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.traffic.ui.widget.FlashTrafficChart;
import net.valvizo.app.MainApplication;
import net.valvizo.database.bean.DateCurve;
import net.valvizo.traffic.ui.model.TrafficChartItem;
import net.valvizo.databll.TrafficSavingBLL;
import net.valvizo.util.DateUtils;

public class TrafficSavingInfo extends Activity  implements BaseActivityInterface{

	private TextView txtTitle;
	private TextView txtSaveTraffic;
	private TextView txtUnit;
	private ImageButton btnBack;
	private Button btnshare;
	private TextView txtstInfo;
	/**
	 * Set only through setActivityController; both the back button and the back key call it.
	 */
	private ActivityController activityController;
	private RelativeLayout rlayout;
	private LayoutController layoutcontroller;
	/**
	 * Filled with the current display metrics in initChart before the chart is sized.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	private FlashTrafficChart flowChart;
	/**
	 * Read from the "currMonth" extra; it must match the "yyyy年M月" pattern for the average, and it
	 * is also the key for the chart query.
	 */
	private String monthStr;
	private String strUnit;
	private String userAgent;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_savinginfo);
        btnshare=(Button)findViewById(R.id.btntsinfoShare);
        new TrafficSavingBLL();
        txtTitle=(TextView)findViewById(R.id.txtstAppName);
        txtSaveTraffic=(TextView)findViewById(R.id.txtstSaveTraffic);
        txtUnit=(TextView)findViewById(R.id.txtstUnit);
        btnBack=(ImageButton)findViewById(R.id.btnstBack);
        flowChart=(FlashTrafficChart)findViewById(R.id.myflowChart);
        txtstInfo=(TextView)findViewById(R.id.txtstInfo);
        rlayout=(RelativeLayout)findViewById(R.id.txtstLockView);
        // Must run before the setOnClickListener calls below, because it is what assigns on_back
        // and on_share.
        CreateOnClickListener();
        // The callback casts its first argument to a String and does nothing else with it.
        layoutcontroller=new LayoutController(rlayout, this, new LayoutController.LayoutCallback() {
			
			@Override
			public void eventCallback(Object... objects) {
				 String action = (String)objects[0];
			}
		});
        btnBack.setOnClickListener(on_back);
        btnshare.setOnClickListener(on_share);
        Intent intent = getIntent();  
        Bundle bundle = intent.getExtras();  
       
        // With no extras, the title, total, unit and average are left unset, but initChart still
        // runs below.
        if(bundle != null){
        	userAgent=bundle.getString("userAgent");
        	monthStr=bundle.getString("currMonth");
        	txtTitle.setText(bundle.getString("userAgent"));
        	 txtSaveTraffic.setText(bundle.getString("total_after"));      	 
        	 strUnit=bundle.getString("total_unit");
        	 txtUnit.setText(strUnit);
        	 
        	 try {
        		 SimpleDateFormat format =new SimpleDateFormat("yyyy年M月", Locale.CHINA);
        		 Date date=null;
        		date=format.parse(monthStr);
        		Calendar cal = Calendar.getInstance();
        		 cal.setTime(date);
        		 // The divisor is today's day of month when the parsed month is the current month,
        		 // and otherwise the last day of that month, so a past 30-day month with
        		 // total_after "45" gives 45 / 30 = 1.5.
        		 int day=1;
			   
				
        		Calendar calcurrent = Calendar.getInstance();			   
			    if(cal.get(Calendar.YEAR)==calcurrent.get(Calendar.YEAR)
			    		&& cal.get(Calendar.MONTH)==calcurrent.get(Calendar.MONTH))//表明是当前月
			    	day=calcurrent.get(Calendar.DATE);
			    else
			    {
			    	day=cal.getActualMaximum(Calendar.DATE);
			    }
			    
        		 float flowDay=Float.parseFloat(bundle.getString("total_after"));
        		 // The "##.#" pattern keeps at most one decimal place, so 10 / 3 = 3.333 is shown
        		 // as "3.3".
        		 DecimalFormat mDecimalFormater= new DecimalFormat("##.#");     	 
        		 txtstInfo.setText("日均使用量"+mDecimalFormater.format(flowDay/day)+bundle.getString("total_unit"));
				
			} catch (ParseException e) {
				// If the month cannot be parsed, the average line is left empty and the activity
				// carries on.
				e.printStackTrace();
			} 
        	
        	 
        }
        
        initChart();
        
    }
    private void CreateOnClickListener()
	{
		 on_back = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activityController.LoadPreviousAcitvity();				
				}
			};
		 on_share = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Animation animation=AnimationUtils.loadAnimation(TrafficSavingInfo.this, R.anim.scaling_in);
					layoutcontroller.AddAnimation(animation);
					// 新浪、腾讯微博和其他平台的分享语；微信和其他分享取第二个 # 之后的文字
					String sms = "#节省流量#" + getResources().getString(R.string.ShareContentInfo);
					layoutcontroller.showLayout(LayoutFactory.RelativeLayoutEnum.ShareInfoLayout, "350", null, sms, sms, sms);
				}
			};
	}
	private View.OnClickListener on_back;
	private View.OnClickListener on_share;
	
	/*初始化图表*/
	private void initChart()
	{
		// Each range sum starts at zero, so ranges with no records are drawn as zero bars.
		BigDecimal finalafter0=new BigDecimal(0);
		BigDecimal finalafter5=new BigDecimal(0);
		BigDecimal finalafter10=new BigDecimal(0);
		BigDecimal finalafter15=new BigDecimal(0);
		BigDecimal finalafter20=new BigDecimal(0);
		BigDecimal finalafter25=new BigDecimal(0);
		BigDecimal finalafter30=new BigDecimal(0);
		
		
		DateUtils.getMinMaxTimestampForMonth(monthStr);
		//查询当前月的记录
		  
		  List<DateCurve> queryCurvelist=MainApplication.mDb.queryDate(monthStr,userAgent);
		  
		  for(int i=0;i<queryCurvelist.size();i++)
		  {
			 DateCurve dateCurve= queryCurvelist.get(i);
			 dateCurve.getTotal_after();
			 dateCurve.getTotal_before();
			
			 String access_day=dateCurve.getAccess_day();
			 // "d" gives the day of month without padding. access_day holds epoch milliseconds as
			 // text and is formatted in the default time zone.
			 SimpleDateFormat   df2   =   new   SimpleDateFormat("d");
			 String dateTime2  = df2.format(Long.valueOf(access_day)); 
			 int day=Integer.parseInt(dateTime2);
			 // The ranges are days 1-5, 6-10, 11-15, 16-20, 21-25, 26-27 and 28 onward. For
			 // example, a record on day 27 goes into finalafter25, and one on day 31 goes into
			 // finalafter30.
			 if(day<=5)
			 {
				 // Each record adds its getCompressTotal value for the unit string taken from the
				 // extras.
				 finalafter0=finalafter0.add(dateCurve.getCompressTotal(strUnit));
			 }
			 else if(day>5&&day<=10)//6-10号
			 {
				 finalafter5=finalafter5.add(dateCurve.getCompressTotal(strUnit));
			 }
			 else if(day>10&&day<=15)//11-15号
			 {
				 finalafter10=finalafter10.add(dateCurve.getCompressTotal(strUnit));
			 }
			 else if(day>15&&day<=20)//16-20号
			 {
				 finalafter15=finalafter15.add(dateCurve.getCompressTotal(strUnit));
			 }
			 else if(day>20&&day<=25)//21-25号
			 {
				 finalafter20=finalafter20.add(dateCurve.getCompressTotal(strUnit));
			 }
			 else if(day>25&&day<=27)//26-27号
			 {
				 finalafter25=finalafter25.add(dateCurve.getCompressTotal(strUnit));
			 }
			 else if(day>=28)
			 {
				 finalafter30=finalafter30.add(dateCurve.getCompressTotal(strUnit));
			 }
		  }
		
		Resources r = getResources();
		 
		int moveY = (int) r.getDimension(R.dimen.Chart_MoveY);
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		  // The chart height argument is the Chart_MoveY dimension minus 80 pixels.
		  flowChart.setWindowsWH(dm, moveY-80);
		  
		 ArrayList<TrafficChartItem> energys = new ArrayList<TrafficChartItem>();
		  
		  // The labels are the nominal start days of the ranges. The BigDecimal sums are narrowed
		  // to float for the chart.
		  energys.add(new TrafficChartItem("1", finalafter0.floatValue(), "无"));
		  energys.add(new TrafficChartItem("5", finalafter5.floatValue(), "无"));
		  energys.add(new TrafficChartItem("10", finalafter10.floatValue(), "无"));
		  energys.add(new TrafficChartItem("15", finalafter15.floatValue(), "无"));
		  energys.add(new TrafficChartItem("20", finalafter20.floatValue(), "无"));
		  energys.add(new TrafficChartItem("25", finalafter25.floatValue(), "无"));
		  energys.add(new TrafficChartItem("30", finalafter30.floatValue(), "无"));
		  flowChart.setData(energys);
	}
	@Override
	public void setActivityController(ActivityController _activitycontroller) {
		  this.activityController=_activitycontroller;
	}
	@Override
	public void exeAfterViewShow() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and handled the same way as the back button, not by the default
		// finish.
		if(keyCode ==  KeyEvent.KEYCODE_BACK){ 
			activityController.LoadPreviousAcitvity();
	           return true;
	         } 
        return super.onKeyDown(keyCode, event);				
	}
	
	

}
