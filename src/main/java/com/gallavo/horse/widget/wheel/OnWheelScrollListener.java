package com.gallavo.horse.widget.wheel;

/**
 * 监听轮子滚动事件
 */
public interface OnWheelScrollListener {
    /**
     * 滚动结束
     */
    void onScrollingFinished(WheelView wheel);

    /**
     * 滚动开始
     */
    void onScrollingStarted(WheelView wheel);
}
