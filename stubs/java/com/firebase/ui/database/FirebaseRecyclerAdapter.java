// Stand-in for FirebaseUI Database's FirebaseRecyclerAdapter, which is not served here: a plain
// RecyclerView.Adapter over the child values of the query's location (in the in-memory database
// stand-in) that are instances of the model class, read when the list is laid out.
package com.firebase.ui.database;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Class<T> modelClass;
    private final int modelLayout;
    private final Class<VH> viewHolderClass;
    private final Query query;

    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, Query query) {
        this.modelClass = modelClass;
        this.modelLayout = modelLayout;
        this.viewHolderClass = viewHolderClass;
        this.query = query;
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);

    /**
     * Rereads the query's value on each count and bind, keeping only children already of the model
     * class; FirebaseUI's adapter instead listens to the query and converts each child snapshot to
     * the model class.
     */
    private List<T> items() {
        List<T> items = new ArrayList<>();
        Object value = query.getValue();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                if (modelClass.isInstance(child)) {
                    items.add(modelClass.cast(child));
                }
            }
        }
        return items;
    }

    @Override
    public int getItemCount() {
        return items().size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(modelLayout, parent, false);
        try {
            return viewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        populateViewHolder(viewHolder, items().get(position), position);
    }
}
