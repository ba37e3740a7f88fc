/*
 * A vertical picker that draws a window of adapter items around mCurrentItem, each shifted by
 * mScrollOffset. Drags from the GestureDetector and fling steps from the Scroller both go through
 * doScroll, which moves the offset and changes the current item each time it passes half an item.
 * When scrolling ends, settle animates the offset back to 0. onMeasure takes the item height from
 * the first item, or from the empty item, and sizes the view to mVisibleItems rows. Item views are
 * cached in mItemViews by index modulo its length.
 */
package com.gallavo.horse.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 滚轮选择控件: 拖动、惯性滑动后停在某一项上, 中间一项为当前项
 */
public class WheelView extends View {

    private static final int SETTLE_DURATION = 300;
    private static final int DEFAULT_ITEM_DP = 40;
    private static final int[] SHADOW_COLORS = {0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF};

    private WheelViewAdapter mAdapter;
    private int mVisibleItems = 5;
    private int mCurrentItem = 0;
    /**
     * 条目相对当前项居中位置向下偏移的像素
     */
    private int mScrollOffset;
    private int mItemHeight;
    /**
     * Holds mVisibleItems + 3 views, so every item drawn in one pass, up to mVisibleItems/2 + 1 on
     * each side of the current one, gets its own slot.
     */
    private View[] mItemViews = new View[mVisibleItems + 3];
    private View mEmptyView;
    /**
     * 条目视图的父布局, 只用于 inflate, 不加入界面
     */
    private final LinearLayout mItemsParent;
    private Drawable mCenterDrawable;
    private final GradientDrawable mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
    private final GradientDrawable mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);

    private final Scroller mScroller;
    /**
     * Scroller position already applied; each step scrolls by the difference, and it is reset to 0
     * before every fling or settle because both start at 0.
     */
    private int mLastScrollerY;
    private final GestureDetector mGestureDetector;

    private final ArrayList<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final ArrayList<OnWheelClickedListener> mClickingListeners = new ArrayList<>();

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int y = mScroller.getCurrY();
                doScroll(y - mLastScrollerY);
                mLastScrollerY = y;
            }
            // When the fling ends, settle runs; a settle ends with the offset at 0, so the next
            // settle does nothing and the loop stops.
            if (mScroller.isFinished()) {
                settle();
            } else {
                postOnAnimation(this);
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemsParent = new LinearLayout(context);
        mItemsParent.setOrientation(LinearLayout.VERTICAL);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the current one, so its negation moves
                // the content with the finger.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollerY = 0;
                // The fling starts at 0 with very wide bounds, so only the velocity decides its
                // length; doScroll's end clamp does the limiting.
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postOnAnimation(mScrollStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mItemHeight > 0) {
                    // Counts rows from the centered slot; for example, with 40 px items, a center
                    // top of 80 and offset 0, a tap at y 130 gives floor(50 / 40) = 1, the item
                    // below the current one.
                    int index = mCurrentItem + (int) Math.floor((e.getY() - getCenterTop() - mScrollOffset) / mItemHeight);
                    if (index >= 0 && index < mAdapter.getItemsCount()) {
                        for (OnWheelClickedListener listener : mClickingListeners) {
                            listener.onItemClicked(WheelView.this, index);
                        }
                    }
                }
                return true;
            }
        });
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        // Resized so the slot array covers every item drawn for the new count; the old cached
        // views are dropped.
        mItemViews = new View[count + 3];
        requestLayout();
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        mCenterDrawable = getResources().getDrawable(resource);
        invalidate();
    }

    /**
     * 设置适配器; 同一适配器数据改变后再次设置, 会按新数据重新显示
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter's
        // changes trigger a relayout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // Cached views came from the old adapter and are dropped; mCurrentItem is kept and is only
        // clamped when scrolling.
        mItemViews = new View[mVisibleItems + 3];
        mEmptyView = null;
        mScroller.forceFinished(true);
        mScrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    /**
     * 直接跳到指定项, 当前项改变时通知监听
     */
    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        mScroller.forceFinished(true);
        mScrollOffset = 0;
        // Clamped to the item range; for example, 12 with 10 items becomes 9, and -3 becomes 0.
        changeItem(Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1)));
        invalidate();
    }

    private void changeItem(int item) {
        if (item != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = item;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, item);
            }
        }
    }

    /**
     * 内容下移 dy 像素, 越过半项时当前项随之改变; 两端最多多拉出一项
     */
    private void doScroll(int dy) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0 || mItemHeight == 0) {
            return;
        }
        int count = mAdapter.getItemsCount();
        int item = Math.min(mCurrentItem, count - 1);
        mScrollOffset += dy;
        // Each pass moves one item and one item height, so the offset ends within half an item of
        // the center except at the two ends.
        while (mScrollOffset > mItemHeight / 2 && item > 0) {
            item--;
            mScrollOffset -= mItemHeight;
        }
        while (mScrollOffset < -mItemHeight / 2 && item < count - 1) {
            item++;
            mScrollOffset += mItemHeight;
        }
        // For example, at item 0 with 40 px items, an offset of 55 is cut to 40 and any running
        // fling stops.
        if (Math.abs(mScrollOffset) > mItemHeight) {
            mScrollOffset = mScrollOffset > 0 ? mItemHeight : -mItemHeight;
            mScroller.forceFinished(true);
        }
        changeItem(item);
        invalidate();
    }

    /**
     * 滚动结束后把当前项移回中间
     */
    private void settle() {
        if (mScrollOffset != 0) {
            mLastScrollerY = 0;
            // Scrolls by -mScrollOffset from 0, so the content returns to center over
            // SETTLE_DURATION ms.
            mScroller.startScroll(0, 0, 0, -mScrollOffset, SETTLE_DURATION);
            postOnAnimation(mScrollStep);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mGestureDetector.onTouchEvent(event);
        // Settles only when no fling is running; otherwise the fling's last step calls settle
        // itself.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            settle();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
        // Recomputed on each measure from the first item, or from the empty item when there are
        // none, at the content width.
        mItemHeight = 0;
        if (mAdapter != null) {
            int itemWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
            View item;
            if (mAdapter.getItemsCount() > 0) {
                item = getItemView(0, itemWidth, 0);
            } else {
                item = mEmptyView = mAdapter.getEmptyItem(mEmptyView, mItemsParent);
                if (item != null) {
                    layoutItem(item, itemWidth, 0);
                }
            }
            mItemHeight = item == null ? 0 : item.getMeasuredHeight();
        }
        // Falls back to DEFAULT_ITEM_DP when there is no item view or it has no height.
        if (mItemHeight <= 0) {
            mItemHeight = (int) (DEFAULT_ITEM_DP * getResources().getDisplayMetrics().density);
        }
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private int getCenterTop() {
        // Top of the centered slot; for example, a view 200 px tall with 40 px items gives 80.
        return (getHeight() - mItemHeight) / 2;
    }

    private View getItemView(int index, int width, int height) {
        // Index modulo the array length picks the slot whose cached view is offered back to the
        // adapter for reuse.
        int slot = index % mItemViews.length;
        View view = mAdapter.getItem(index, mItemViews[slot], mItemsParent);
        mItemViews[slot] = view;
        if (view != null) {
            layoutItem(view, width, height);
        }
        return view;
    }

    /**
     * height 为 0 时按条目布局自身的高度测量
     */
    private void layoutItem(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec;
        if (height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (lp != null && lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter == null || mItemHeight == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int centerTop = getCenterTop();
        // One extra item is drawn above and below the visible window, so rows that slide in with
        // the offset are already painted.
        int half = mVisibleItems / 2 + 1;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            if (i < 0 || i >= mAdapter.getItemsCount()) {
                continue;
            }
            View item = getItemView(i, width, mItemHeight);
            if (item != null) {
                canvas.save();
                // Item i sits (i - mCurrentItem) rows from the center, plus the scroll offset.
                canvas.translate(getPaddingLeft(), centerTop + (i - mCurrentItem) * mItemHeight + mScrollOffset);
                item.draw(canvas);
                canvas.restore();
            }
        }
        mTopShadow.setBounds(0, 0, getWidth(), centerTop);
        mTopShadow.draw(canvas);
        mBottomShadow.setBounds(0, centerTop + mItemHeight, getWidth(), getHeight());
        mBottomShadow.draw(canvas);
        if (mCenterDrawable != null) {
            mCenterDrawable.setBounds(0, centerTop, getWidth(), centerTop + mItemHeight);
            mCenterDrawable.draw(canvas);
        }
    }
}
