package com.gallavo.horse.widget.wheel;

/**
 * 监听选择项点击
 */
public interface OnWheelClickedListener {
    /**
     * 当前项被点击时
     *
     * @param wheel 当前项被点击的WheelView
     * @param itemIndex 当前项的索引值
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
