/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which no
 * registry serves. Written from what the app's callers use, not from the library's source.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items, one layout per item, bound by the subclass's convert.
 *
 * <p>Rows are, in order: one header row (all header views stacked, present once addHeaderView
 * was called), the data items, one footer row (likewise), and a load-more row. The load-more row
 * is present while a RequestLoadMoreListener is set, load-more is enabled and the data is not
 * empty; binding it asks the listener for the next page unless a request is already pending.
 * loadMoreComplete ends the pending request, so the next time the row is bound (for example
 * after notifyDataSetChanged, when the page did not fill the screen, or when the user scrolls to
 * the end again) the next page is requested.
 *
 * <p>getData returns the list itself, not a copy: callers add to it directly and then call
 * notifyDataSetChanged. Positions given to OnItemClickListener are indexes into getData (header
 * row excluded).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int HEADER_VIEW = 0x10000111;
    private static final int LOADING_VIEW = 0x10000222;
    private static final int FOOTER_VIEW = 0x10000333;

    /** Context of the RecyclerView the adapter is attached to; set before the first convert. */
    protected Context mContext;

    private final int layoutResId;
    private List<T> data;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;

    private OnItemClickListener onItemClickListener;

    private RequestLoadMoreListener loadMoreListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loadMoreEnabled;
    private boolean loading;

    public interface OnItemClickListener {
        /** position is the index of the clicked item in getData(). */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** data is kept as is (not copied); null means a new empty list. */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds one data item to its row. */
    protected abstract void convert(K helper, T item);

    /** The adapter's own list; changes to it show after notifyDataSetChanged. */
    public List<T> getData() {
        return data;
    }

    /** Replaces the list (kept as is; null means empty), ends any pending load-more, refreshes. */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        loading = false;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Adds a view at the end of the header row (the first row of the list). */
    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = newRowLayout(header.getContext());
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    /** Adds a view at the end of the footer row (after the last data item). */
    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = newRowLayout(footer.getContext());
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    /**
     * Sets the listener asked for the next page and enables load-more. recyclerView is the list
     * showing this adapter (not otherwise needed here). Requests are posted to the main thread, so
     * the listener never runs inside a layout pass and may update the adapter directly.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loading = false;
        loadMoreEnabled = true;
        notifyDataSetChanged();
    }

    /** false removes the load-more row (no more pages); true brings it back. */
    public void setEnableLoadMore(boolean enable) {
        int before = loadMoreCount();
        loadMoreEnabled = enable;
        if (!enable) {
            loading = false;
        }
        if (loadMoreCount() != before) {
            notifyDataSetChanged();
        }
    }

    /** The requested page has arrived (or was given up): the next bind of the row asks again. */
    public void loadMoreComplete() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return headerCount() + data.size() + footerCount() + loadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = headerCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int index = position - headers;
        if (index < data.size()) {
            return dataViewType(index);
        }
        index -= data.size();
        if (index < footerCount()) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW) {
            // A holder of its own wraps the shared header/footer layout, which is moved into
            // whichever holder is bound.
            view = new FrameLayout(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (viewType == LOADING_VIEW) {
            LinearLayout row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall));
            row.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = row;
        } else {
            view = LayoutInflater.from(mContext).inflate(layoutForViewType(viewType), parent, false);
        }
        return newHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                moveInto(headerLayout, (ViewGroup) holder.itemView);
                break;
            case FOOTER_VIEW:
                moveInto(footerLayout, (ViewGroup) holder.itemView);
                break;
            case LOADING_VIEW:
                requestLoadMore();
                break;
            default:
                bindItem(holder, position - headerCount());
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        // In a grid, header, footer and load-more rows take the full width.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW) {
                        return grid.getSpanCount();
                    }
                    return inner.getSpanSize(position);
                }
            });
        }
    }

    /** View type of the data item at index; BaseMultiItemQuickAdapter gives the item's type. */
    int dataViewType(int index) {
        return 0;
    }

    /** Layout inflated for a data row of the given view type. */
    int layoutForViewType(int viewType) {
        return layoutResId;
    }

    @SuppressWarnings("unchecked")
    private K newHolder(View view) {
        // Every caller uses BaseViewHolder itself as K.
        return (K) new BaseViewHolder(view);
    }

    private void bindItem(final K holder, int index) {
        if (onItemClickListener != null) {
            // Set before convert so a listener that convert puts on the row itself wins.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getBindingAdapterPosition();
                    int clicked = position - headerCount();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION
                            && clicked >= 0 && clicked < data.size()) {
                        onItemClickListener.onItemClick(BaseQuickAdapter.this, v, clicked);
                    }
                }
            });
        }
        convert(holder, data.get(index));
    }

    private void requestLoadMore() {
        if (loading || loadMoreListener == null || !loadMoreEnabled) {
            return;
        }
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadMoreListener != null && loadMoreEnabled) {
                    loadMoreListener.onLoadMoreRequested();
                } else {
                    loading = false;
                }
            }
        });
    }

    private int headerCount() {
        return headerLayout == null ? 0 : 1;
    }

    private int footerCount() {
        return footerLayout == null ? 0 : 1;
    }

    private int loadMoreCount() {
        return loadMoreListener != null && loadMoreEnabled && !data.isEmpty() ? 1 : 0;
    }

    private static LinearLayout newRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private static void moveInto(View child, ViewGroup holderView) {
        ViewParent parent = child.getParent();
        if (parent == holderView) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(child);
        }
        holderView.addView(child);
    }
}
