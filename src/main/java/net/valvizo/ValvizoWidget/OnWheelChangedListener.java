package net.valvizo.ValvizoWidget;

/**
 * WheelView 当前项变化时回调。
 */
public interface OnWheelChangedListener {
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
