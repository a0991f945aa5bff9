/*
 * Works as a general view holder for both RecyclerView and ListView-style getView code. getHolder
 * either inflates a layout and creates a holder that tags itself on the root view, or takes the
 * holder back from a recycled convertView's tag. getView finds child views by id and caches them
 * in a SparseArray, so each id is looked up at most once per holder once it is found.
 */
package com.pridatra.npc.makeflv.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    private Context context; // 上下文
    private SparseArray<View> views; // 容器
    private View rootView; // 项布局
    private int position; // 位置
    private int layoutId;


    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        views = new SparseArray<View>();
    }

    /**
     * This constructor tags the root view with the holder, which getHolder depends on when it
     * reuses a convertView. The two-argument constructor does not set this tag.
     */
    public ViewHolder(Context context, View view, ViewGroup parent, int position) {
        super(view);
        this.context = context;
        rootView = view;
        this.position = position;
        views = new SparseArray<View>();
        rootView.setTag(this);
    }

    /**
     * 复用convertView中的ViewHolder，convertView为空时新建
     *
     * @param layoutId    项layout布局ID
     * @param position    位置
     */
    public static ViewHolder getHolder(Context context, View convertView,
                                       ViewGroup parent, int layoutId, int position) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params without adding the view to it.
            View view = LayoutInflater.from(context).inflate(layoutId, parent,
                    false);
            holder = new ViewHolder(context, view, parent, position);
            holder.layoutId = layoutId;
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused holder gets the new position, while layoutId keeps the value set when it
            // was first created.
            holder.position = position;
        }
        return holder;
    }

    /**
     * 获取相应ID的View
     *
     * @param viewId 视图组件ID
     * @return 视图组件对象
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // After the first successful lookup the cached view is returned. The cast to T is
        // unchecked, so asking for the wrong type throws ClassCastException where the caller
        // assigns the result.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

}
