/*
 * Binds a list of Item objects to rows inflated from item_row, showing each row's title, a title
 * color chosen by whether the item is read, and its short text. Row taps are forwarded, with the
 * row's adapter position, to one optional listener. The adapter keeps the list it is given rather
 * than a copy, so the caller's later changes to that list show only after the adapter is notified.
 */
package com.telsatra.dk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One row a story: its title, drawn lighter once it is read, and its preview.
 */
public class SimpleRecyclerAdapter extends RecyclerView.Adapter<SimpleRecyclerAdapter.ViewHolder> {
    Context context;
    /**
     * Read by getItem, onBindViewHolder and getItemCount, so any position passed in must be below
     * this list's size.
     */
    List<Item> items;
    /**
     * Stays null until SetOnItemClickListener is called, and taps are ignored while it is null.
     */
    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SimpleRecyclerAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    public void SetOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false applies the parent's layout params without attaching the
        // row, since RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = items.get(position);
        holder.title.setText(item.getItemTitle());
        // The color is set on every bind, in both branches, because a recycled holder still
        // carries the previous row's color.
        holder.title.setTextColor(ContextCompat.getColor(context,
                item.isReaded() ? R.color.title_read : R.color.title_unread));
        holder.shortText.setText(item.getItemShortText());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, shortText;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.itemTitle);
            shortText = view.findViewById(R.id.itemShortText);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // The position is read when the tap happens, not saved at bind time, so a recycled
                // holder reports the row it shows now.
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
