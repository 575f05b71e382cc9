/*
 * Supplies a generic RecyclerView adapter in which subclasses give a layout id per view type and
 * fill each row in bindItem. The base class inflates rows into RecyclerItemHolder objects, counts
 * the backing list and wires row clicks to one optional listener. onCreateViewHolder routes
 * through createItemHolder and onBindViewHolder through bindViewHolder, so every holder reaching
 * the bind step is a RecyclerItemHolder. Holders cache child views by id across repeated binds.
 */
package com.jalvidor.base.ui.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    private List<T> items;
    private OnItemClickListener listener = null;

    public BaseRecyclerAdapter(List<T> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createItemHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from createItemHolder,
        // whose return type is RecyclerItemHolder.
        bindViewHolder((RecyclerItemHolder) holder, position);
    }


    public RecyclerItemHolder createItemHolder(ViewGroup parent, int type) {
        return RecyclerItemHolder.create(parent, getItemLayoutId(type));
    }

    public void bindViewHolder(RecyclerItemHolder holder, final int position) {
        bindItem(holder, items.get(position), position);
        // The listener field is read at click time, so a listener set after binding still gets
        // clicks. The position reported is the one captured at bind, for example 3 for the fourth
        // row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind call reaches items.get.
        return items == null ? 0 : items.size();
    }

    public abstract int getItemLayoutId(int type);

    public abstract void bindItem(RecyclerItemHolder h, T item, int position);

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class RecyclerItemHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private SparseArray<View> views;

        private RecyclerItemHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            views = new SparseArray<>();
        }

        public static RecyclerItemHolder create(ViewGroup parent, int resId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            return new RecyclerItemHolder(view);
        }

        public <T extends View> T findView(int resId) {
            // The first lookup of an id searches the row's view tree and stores the result, and
            // later binds of the recycled holder reuse it. A stored null is searched again on each
            // call.
            View v = views.get(resId);
            if (v == null) {
                v = rootView.findViewById(resId);
                views.put(resId, v);
            }
            return (T) v;
        }

        public void setText(int resId, String text) {
            TextView textView = findView(resId);
            text = TextUtils.isEmpty(text) ? "" : text;
            textView.setText(text);
        }
    }
}
