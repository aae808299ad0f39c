/*
 * Base for list adapters. Subclasses give one item layout id and fill rows in convert, while this
 * class holds the item list and drives paging. Binding the last item asks the load-more listener
 * for the next page. It asks again only after loadMoreComplete or loadMoreFail clears the loading
 * flag. loadMoreEnd stops requests until setNewData starts a new list; addData appends one page.
 */
package com.tordabex.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app's list adapters share: one item layout, the list of items they show, and the
 * request for the next page when the last item comes into view.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.Holder> {
    private final int layoutRes;
    /**
     * Starts empty, so getItemCount and binding work before any data is set.
     */
    private List<T> data = new ArrayList<>();
    private RequestLoadMoreListener loadMoreListener;
    /**
     * Set when a page is requested. The last row can be bound again while that page is on its way,
     * for instance on scrolling or a notify, and this flag keeps it from asking twice.
     */
    private boolean loading;
    /**
     * Once set, only setNewData clears it again.
     */
    private boolean loadMoreEnd;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }

        /**
         * The result is cast to whatever view type the caller expects. Nothing is cached, so each
         * call searches the row's views again.
         */
        public <V extends View> V get(int id) {
            return itemView.findViewById(id);
        }
    }

    protected BaseRecyclerAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /** Shows these items in place of the old ones; a new list may load more again. */
    public void setNewData(List<T> data) {
        // A null list is treated as empty. A non-null list is kept by reference, so the adapter
        // shows later changes the caller makes to it.
        this.data = data != null ? data : new ArrayList<>();
        loading = false;
        // Clears the end flag, so a refreshed list can page again.
        loadMoreEnd = false;
        notifyDataSetChanged();
    }

    /** Appends a page after the items shown. */
    public void addData(List<T> more) {
        int start = data.size();
        // Example: 20 items shown and a page of 10 notifies an insert of 10 items starting at
        // position 20.
        data.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    /** The listener is asked once for each time the last item comes into view. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** The page asked for has come: the next one may be asked for. */
    public void loadMoreComplete() {
        loading = false;
    }

    /** The page asked for has failed: it may be asked for again. */
    public void loadMoreFail() {
        loading = false;
    }

    /** There is no next page: nothing more is asked for until new data is set. */
    public void loadMoreEnd(boolean gone) {
        loading = false;
        loadMoreEnd = true;
    }

    public List<T> getData() {
        return data;
    }

    /** Fills an item's views. */
    protected abstract void convert(Holder holder, T item, int position);

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        convert(holder, data.get(position), position);
        // Example: with 20 items, binding position 19 triggers a request, provided a listener is
        // set and no request is pending or ended.
        if (position == data.size() - 1 && loadMoreListener != null && !loading && !loadMoreEnd) {
            loading = true;
            // Posted, so the listener runs after this bind rather than inside RecyclerView's
            // layout pass, where changing the adapter's data is not allowed.
            holder.itemView.post(loadMoreListener::onLoadMoreRequested);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
