package com.gallavo.horse.widget.wheel;

/**
 * 监听选择项改变
 */
public interface OnWheelChangedListener {
    /**
     * 当前项改变
     *
     * @param wheel 当前项被改变的WheelView对象
     * @param oldValue 上一项数据的索引值
     * @param newValue 当前项数据的索引值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
