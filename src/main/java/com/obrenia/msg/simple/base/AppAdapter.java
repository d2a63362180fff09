/*
 * Gives the RecyclerView pages a shared base: one inflated layout for every row, a size taken from
 * the list it holds, and row clicks passed to a listener with the row's position. Subclasses only
 * bind data into AppViewHolder rows, finding child views through findView.
 */
package com.obrenia.msg.simple.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrenia.msg.simple.bean.ChatAppBean;

import java.util.List;

/**
 * Inflates the item layout it is given for each row of the list; the pages bind the rows
 * themselves in onBindViewHolder.
 */
public abstract class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as given, not copied, so getItemCount reports the caller's list as it is now.
     */
    private final List<ChatAppBean> apps;
    private final int layoutId;
    private ItemClickListener listener;

    public AppAdapter(List<ChatAppBean> apps, int layoutId) {
        this.apps = apps;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; viewType is ignored,
        // so every row uses layoutId.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final AppViewHolder holder = new AppViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it may be set after rows exist; with none
                // set, a click does nothing.
                if (listener != null) {
                    // getLayoutPosition gives the row's position as of the latest layout pass.
                    listener.onItemClick(view, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public AppViewHolder(View itemView) {
            super(itemView);
        }

        public View findView(int id) {
            return itemView.findViewById(id);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
