/*
 * Generic RecyclerView adapter base that inflates one layout for every row, wires click, focus and
 * key listeners onto each row view once when its holder is created, and leaves binding to
 * subclasses through convert. The listener fields are read when an event fires, not when the
 * holder is built, so they can be set or replaced at any time and also apply to rows already on
 * screen. Each callback passes holder.getAdapterPosition(), the row's current position, not the
 * one it had when created. setData replaces the whole list and redraws every row.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AdapterListeners<T> extends RecyclerView.Adapter<CommonViewHolder>
{
    private Context context = null;
    private List<T> list = null;
    private int layoutId;

    private ItemClickListener itemClickListener = null;
    private ItemActionListener itemActionListener = null;
    private OnItemKeyListener itemKeyListener = null;

    public AdapterListeners(Context context, List<T> list, int layoutId)
    {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    /**
     * Called from onBindViewHolder on every bind, including rebinds after notify calls, so it must
     * set every view it touches each time.
     */
    public abstract void convert(CommonViewHolder holder, T item, int position);

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        final CommonViewHolder holder = CommonViewHolder.of(itemView);
        // Rows must be focusable so remote or D-pad navigation can land on them and the focus
        // listener below fires.
        itemView.setFocusable(true);
        itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Position is read at click time because a recycled holder may now show another
                // item; it can be RecyclerView.NO_POSITION (-1) while a layout is pending.
                if(itemClickListener != null)
                    itemClickListener.onItemClick(view, holder, holder.getAdapterPosition());
            }
        });
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if(itemActionListener == null)
                    return;
                if(hasFocus)
                    itemActionListener.onItemFocused(view, holder, holder.getAdapterPosition());
                else
                    itemActionListener.onItemUnfocused(view, holder, holder.getAdapterPosition());
            }
        });
        itemView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event)
            {
                // False when no key listener is set, so the key keeps its default handling, such
                // as moving focus.
                return itemKeyListener != null
                        && itemKeyListener.onItemKey(view, holder.getAdapterPosition(), keyCode, event);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position)
    {
        // Never reached with a null list, because getItemCount then reports 0 rows.
        convert(holder, list.get(position), position);
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return list != null ? list.size() : 0;
    }

    public T getItem(int position)
    {
        // No bounds check: a position outside 0..size-1 throws IndexOutOfBoundsException.
        return list.get(position);
    }

    public void setData(List<T> list)
    {
        // The list is kept by reference, not copied, so later changes to it show only after a
        // notify call.
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

    public void setOnItemActionListener(ItemActionListener listener)
    {
        this.itemActionListener = listener;
    }

    public void setOnItemKeyListener(OnItemKeyListener listener)
    {
        this.itemKeyListener = listener;
    }

    public interface ItemClickListener
    {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public interface ItemActionListener
    {
        void onItemFocused(View view, CommonViewHolder holder, int position);
        void onItemUnfocused(View view, CommonViewHolder holder, int position);
    }

    public interface OnItemKeyListener
    {
        /**
         * Returning true consumes the key event; false lets the row handle it normally.
         */
        boolean onItemKey(View view, int position, int keyCode, KeyEvent event);
    }
}
