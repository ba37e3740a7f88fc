/*
 * Wraps a StickyListHeadersAdapter in SectionAdapter. Its SectionRow rows stack a group header
 * above the first item of each run of equal getHeaderId. After every draw, updateStickyHeader
 * picks the group of the first visible item, and dispatchDraw paints that header pinned over the
 * rows. dispatchTouchEvent uses the same pinned position to catch taps, and a scroll listener set
 * in the constructor watches for the list end.
 */
package com.gallavo.horse.widget.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组列表: 每组第一行上方显示分组头, 当前分组的头在滚动时停留在顶部, 下一组的头到达时把它推上去。
 * 分组头放在行内, 所以 onItemClick 的 position 与普通 ListView 相同 (计入 addHeaderView 的视图, 不计分组头)。
 * 最后一行进入可见区域时通知 OnLoadingMoreListener。
 */
public class StickyListHeadersListView extends ListView {

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
    }

    public interface OnLoadingMoreListener {
        void onLoadingMore();
    }

    private StickyListHeadersAdapter mAdapter;
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnLoadingMoreListener mOnLoadingMoreListener;

    private View mStickyHeader;
    /**
     * 顶部悬停的分组头所属的条目位置 (adapter 中), -1 表示不显示
     */
    private int mStickyPosition = -1;
    /**
     * Vertical shift of the pinned header, 0 or negative; it is negative while the next group's
     * row pushes the header up.
     */
    private int mStickyOffset;
    /**
     * True from a press inside the pinned header until the finger moves past the touch slop or
     * lifts.
     */
    private boolean mStickyTouched;
    private float mDownY;
    private final int mTouchSlop;

    /**
     * Together with mLastTotal, fires onLoadingMore once per arrival at the end, and again if the
     * row count changes while still at the end.
     */
    private boolean mWasAtEnd;
    private int mLastTotal = -1;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount also counts views added with addHeaderView, but an empty adapter
                // never triggers loading.
                boolean atEnd = mAdapter != null && mAdapter.getCount() > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount;
                // For example, at the end with 20 rows the listener fires once and later callbacks
                // stay silent; when loading raises the total to 30 while still at the end, it
                // fires again.
                if (atEnd && (!mWasAtEnd || totalItemCount != mLastTotal) && mOnLoadingMoreListener != null) {
                    mOnLoadingMoreListener.onLoadingMore();
                }
                mWasAtEnd = atEnd;
                mLastTotal = totalItemCount;
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        // Cleared so that a header view bound by the old adapter is not passed to the new one.
        mStickyHeader = null;
        mStickyPosition = -1;
        super.setAdapter(adapter == null ? null : new SectionAdapter());
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public void setOnLoadingMoreListener(OnLoadingMoreListener listener) {
        mOnLoadingMoreListener = listener;
    }

    private boolean isSectionStart(int position) {
        // Position 0 always starts a group; later positions start one when their header id differs
        // from the previous one.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    private void notifyHeaderClick(View header, int position, boolean sticky) {
        if (mOnHeaderClickListener != null) {
            mOnHeaderClickListener.onHeaderClick(this, header, position, mAdapter.getHeaderId(position), sticky);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows draw first so the pinned header paints over them, and it is recomputed on every
        // draw.
        super.dispatchDraw(canvas);
        updateStickyHeader();
        if (mStickyPosition >= 0) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + mStickyOffset);
            mStickyHeader.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 第一可见行的分组头不在原位完整显示时, 把该组的头画在顶部
     */
    private void updateStickyHeader() {
        mStickyPosition = -1;
        // Skips views added with addHeaderView; while one of them is first, first is negative and
        // nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (mAdapter == null || getChildCount() == 0 || first < 0 || first >= mAdapter.getCount()) {
            return;
        }
        int top = getPaddingTop();
        // Nothing is pinned when the first row starts a group and sits fully below the top
        // padding, because its own in-row header is then fully visible.
        if (getChildAt(0).getTop() >= top && isSectionStart(first)) {
            return;
        }
        mStickyHeader = mAdapter.getHeaderView(first, mStickyHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = mStickyHeader.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = mStickyHeader.getMeasuredHeight();
        mStickyHeader.layout(0, 0, width, height);

        mStickyOffset = 0;
        long headerId = mAdapter.getHeaderId(first);
        // Scans the visible rows for the first row of the next group, the only row that can push
        // the header.
        for (int i = 1; i < getChildCount() && first + i < mAdapter.getCount(); i++) {
            if (mAdapter.getHeaderId(first + i) != headerId) {
                // For example, with a 40 px header and the next group's row 25 px below the top
                // padding, the offset is min(0, 25 - 40) = -15; a row 60 px down gives 0.
                mStickyOffset = Math.min(0, getChildAt(i).getTop() - top - height);
                break;
            }
        }
        mStickyPosition = first;
    }

    /**
     * 按在悬停的分组头上并抬起 (未滑动) 算作点击分组头, 下面的行不再收到这次点击
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Uses the offset from the last draw, so the touch area follows the header as it is
            // pushed up.
            float stickyTop = getPaddingTop() + mStickyOffset;
            mStickyTouched = mStickyPosition >= 0 && ev.getY() >= stickyTop
                    && ev.getY() < stickyTop + mStickyHeader.getHeight();
            mDownY = ev.getY();
        } else if (mStickyTouched && action == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
            mStickyTouched = false;
        } else if (mStickyTouched && action == MotionEvent.ACTION_UP) {
            mStickyTouched = false;
            // The list already received the down event, so a copy turned into CANCEL clears its
            // pressed row and pending click before the header click is reported.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            notifyHeaderClick(mStickyHeader, mStickyPosition, true);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 把每个条目放进一行, 分组第一条的行在条目上方加上分组头
     */
    private class SectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView : new SectionRow(getContext());
            row.bind(position);
            return row;
        }
    }

    private class SectionRow extends LinearLayout {

        private View mHeader;
        private View mItem;

        SectionRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void bind(final int position) {
            // The row's previous item view is offered as convertView; if the adapter returns a
            // different view, the old one is swapped out.
            View item = mAdapter.getView(position, mItem, this);
            if (item != mItem) {
                removeView(mItem);
                mItem = item;
                addView(item);
            }
            // Headers stay in the row and are only set to GONE on non-first rows, so they can be
            // reused when the row starts a group again.
            if (isSectionStart(position)) {
                View header = mAdapter.getHeaderView(position, mHeader, this);
                if (header != mHeader) {
                    removeView(mHeader);
                    mHeader = header;
                    addView(header, 0);
                }
                header.setVisibility(VISIBLE);
                // A new listener is set on every bind, so a click reports the position the row now
                // shows.
                header.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyHeaderClick(v, position, false);
                    }
                });
            } else if (mHeader != null) {
                mHeader.setVisibility(GONE);
            }
        }
    }
}
