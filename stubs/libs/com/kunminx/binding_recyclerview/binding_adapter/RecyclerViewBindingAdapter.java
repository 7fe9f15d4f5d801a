// Stand-in for KunMinX binding-recyclerview's adapters: the adapter of a RecyclerView.
package com.kunminx.binding_recyclerview.binding_adapter;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewBindingAdapter {
    public static void setAdapter(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        if (adapter != null && recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }
}
