package com.pridatra.npc.makeflv.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.pridatra.npc.makeflv.R;

public  abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Maps each header view type to a one-entry array of inner key to data; the inner key is
     * passed to ViewHolder.getHolder when the header row is created and to convertHeader when it
     * is bound.
     */
    private SparseArrayCompat<SparseArrayCompat> headerViews = new SparseArrayCompat<>();

    /**
     * Footer rows keyed by view type, each holding the ready View that becomes its holder.
     */
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    protected RecyclerView.Adapter innerAdapter;

    /**
     * When true, getItemCount adds one row at the end for the load-more item.
     */
    private boolean loadMoreEnabled = false;

    /**
     * Only read in bindLoadMore, where it decides whether the "no more" view shows once load-more
     * is off.
     */
    private boolean footerVisible = false;

    public HeaderRecyclerAndFooterWrapperAdapter(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }


    private int getInnerItemCount() {
        // A null inner adapter counts as zero rows here, though other methods call innerAdapter
        // directly.
        return innerAdapter != null ? innerAdapter.getItemCount() : 0;
    }

    public void addHeader(int itemViewType, Object data) {
        SparseArrayCompat<Object> dataCompat = new SparseArrayCompat<>();
        dataCompat.put(itemViewType, data);
        // header view types start at 1000000
        headerViews.put(headerViews.size() + 1000000, dataCompat);
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 5 inner rows, 1 footer and load-more enabled give 2 + 5 + 1 + 1 = 9
        // rows.
        int count = getInnerItemCount() + getHeaderCount() + getFooterCount();
        if (isLoadMoreEnabled()) {
            count++;
        }
        return count;

    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // Integer.MIN_VALUE is the view type of the load-more item
            if (position == innerAdapter.getItemCount() + headerViews.size() + footerViews.size() && isLoadMoreEnabled()) {
                return Integer.MIN_VALUE;
            }
            // Footer index is the position past the headers and inner rows, e.g. position 7 with 2
            // headers and 5 inner rows gives footer 0.
            return footerViews.keyAt(position - getHeaderCount() - getInnerItemCount());
        }
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    public boolean isFooterPosition(int position) {
        // True for footer rows and for the load-more row after them.
        return position >= getHeaderCount() + getInnerItemCount();
    }

    public boolean isHeaderPosition(int position) {
        return getHeaderCount() > position;
    }


    /**
     * With inner rows, the loading view shows while load-more is on; when it is off, the loading
     * view hides and the no-more view follows footerVisible. With no inner rows, only the no-more
     * view shows.
     */
    public void bindLoadMore(RecyclerView.ViewHolder holder, int position) {
        LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
        if (getInnerItemCount() > 0) {
            if (isLoadMoreEnabled()) {
                viewHolder.loadingView.setVisibility(View.VISIBLE);
            } else {
                if (footerVisible) {
                    viewHolder.noMoreView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.noMoreView.setVisibility(View.GONE);
                }
                viewHolder.loadingView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.loadingView.setVisibility(View.GONE);
            viewHolder.noMoreView.setVisibility(View.VISIBLE);
        }

    }


    public RecyclerView.ViewHolder createLoadMoreViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loadmore_layout,
                parent, false);
        return new LoadMoreViewHolder(view);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * An index inside the list replaces that header's data and keeps its view type; any other
     * index appends, e.g. with one header, index 5 still adds type 1000001.
     */
    public void setHeader(int index, int itemViewType, Object data) {
        if (headerViews.size() > index) {
            SparseArrayCompat<Object> dataCompat = new SparseArrayCompat<>();
            dataCompat.put(itemViewType, data);
            headerViews.setValueAt(index, dataCompat);
        } else if (headerViews.size() == index) {
            addHeader(itemViewType, data);
        } else {
            addHeader(itemViewType, data);
        }
    }

    public void setFooterVisible(boolean isVisible) {
        footerVisible = isVisible;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        // Forwards the attach first so the inner adapter can run its own setup before the span
        // lookup is replaced.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            final GridLayoutManager.SpanSizeLookup originalLookup = gridManager.getSpanSizeLookup();
            // Header, footer and load-more rows fill every span; inner rows keep the lookup that
            // was installed before, or take one span if there was none.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (headerViews.get(viewType) != null) {
                        return gridManager.getSpanCount();
                    } else if (footerViews.get(viewType) != null) {
                        return gridManager.getSpanCount();
                    } else if (viewType == Integer.MIN_VALUE) {
                        return gridManager.getSpanCount();
                    }
                    if (originalLookup != null) {
                        return originalLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
            gridManager.setSpanCount(gridManager.getSpanCount());
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // The header's single inner key and its data are pulled from the same entry the view
            // type points to; position is the wrapper position, not shifted.
            int key = headerViews.get(getItemViewType(position)).keyAt(0);
            convertHeader((ViewHolder) holder, position, key, headerViews.get(getItemViewType(position)).get(key));
            return;
        } else if (isFooterPosition(position)) {
            // Footer rows get no binding here, because their holders wrap ready Views; only the
            // load-more row at H+I+F is bound, and only if its holder has the load-more type.
            if (position == getInnerItemCount() + getHeaderCount() + getFooterCount()) {
                if (holder.getItemViewType() == Integer.MIN_VALUE) {
                    bindLoadMore(holder, position);
                }
            }
            return;
        }
        // The inner adapter sees its own positions, e.g. wrapper position 3 with 2 headers binds
        // inner row 1.
        innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    /**
     * Receives the holder built by ViewHolder.getHolder, the header's wrapper position, its inner
     * key and the data given to addHeader or setHeader.
     */
    protected abstract void convertHeader(ViewHolder holder, int position, int key, Object data);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types are checked first, then footers, then load-more; inner view types must not
        // equal any of these keys or their rows would be built as wrapper rows.
        if ((null != headerViews.get(viewType))) {
            return ViewHolder.getHolder(parent.getContext(), null, parent,
                    headerViews.get(viewType).keyAt(0), -1);
        } else if ((null != footerViews.get(viewType))) {
            return new ViewHolder(parent.getContext(), footerViews.get(viewType));
        } else if (viewType == Integer.MIN_VALUE) {
            return createLoadMoreViewHolder(parent, viewType);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        // Uses the layout position so that header and footer rows in a staggered grid are set to
        // full span when they reach the window.
        int position = holder.getLayoutPosition();

        if (isHeaderPosition(position)
                || isFooterPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }


    private static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public View loadingView;
        private RelativeLayout noMoreView;
        private AnimationDrawable loadingAnimation;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loading);
            noMoreView = itemView.findViewById(R.id.no_more_layout);
            ImageView loadingImage = itemView.findViewById(R.id.loading_image);
            //加载动画
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            ViewTreeObserver observer = loadingImage.getViewTreeObserver();
            // Starts the animation when the image is about to draw; the listener stays registered
            // and returns true so drawing goes on, calling start() again on every pre-draw.
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    loadingAnimation.start();
                    return true;
                }
            });
        }
    }
}
