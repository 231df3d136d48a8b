package net.valvizo.Activity;

/** 自定义图表控件读取的属性组: 每个字段就是同名的 R.styleable 值 */
public class AppStyleables {

	/** 属性组, R.styleable */
	public static final class ChartStyleables {
		public static final int[] ColorPicker = R.styleable.ColorPicker;
		public static final int[] MainChart = R.styleable.MainChart;
		public static final int[] MyButton = R.styleable.MyButton;
		public static final int[] MyButton1 = R.styleable.MyButton1;
		public static final int[] PersonalSet = R.styleable.PersonalSet;
		public static final int[] TaoCanUsedLayout = R.styleable.TaoCanUsedLayout;
	}
}
