package net.valvizo.ValvizoWidget;

/**
 * WheelView 开始和停止滚动时回调。
 */
public interface OnWheelScrollListener {
	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);
}
