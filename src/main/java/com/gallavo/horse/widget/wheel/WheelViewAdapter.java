package com.gallavo.horse.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * wheel view的适配器
 */
public interface WheelViewAdapter {
    /**
     * 返回空条目的视图。该视图可被重复使用(如果它具有相同的布局)。如果没有可用的视图，则应返回一个新视图。
     *
     * @param cachedView 可以使用的缓存视图
     * @param parent wheel view父对象
     * @return 空视图条目视图或null
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * 返回给定项目的视图。该视图可被重复使用(如果它具有相同的布局)。如果没有可用的视图，则应返回一个新视图。
     *
     * @param index 条目索引
     * @param cachedView 可以使用的缓存视图
     * @param parent wheel view父对象
     * @return wheel view条目视图
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 返回该adapter包含的条目数量
     */
    int getItemsCount();

    /**
     * 注册一个观察者，当数据集改变时通知观察者
     *
     * @param observer 数据集观察者
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销观察者，以便它不再收到数据修改时更新
     *
     * @param observer 数据集观察者
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
