/*
 * Shows a separate empty view while its adapter has no items and hides it otherwise. An observer
 * registered on the current adapter recomputes this on change, insert and remove; setAdapter moves
 * the observer from the old adapter to the new one. Both setters refresh at once, so setEmptyView
 * and setAdapter may be called in either order.
 */
package com.valdelix.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;
    /**
     * Item-changed and moved callbacks are not overridden; neither changes the item count.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateEmptyView() {
        if (null != emptyView && getAdapter() != null) {
            boolean isEmpty = getAdapter().getItemCount() == 0;
            // Only the empty view's visibility changes; the list itself stays visible.
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (null != oldAdapter) {
            // Unregistering keeps a replaced adapter from toggling the empty view afterwards.
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (null != adapter) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }
}
