/*
 * Shows GridItem tiles in a RecyclerView through its own GridViewHolder. onCreateViewHolder
 * inflates layoutId and attaches click, long-click and focus handlers; the click handlers pass
 * only the tapped view to the ItemListener given to setListener. onBindViewHolder fills the views
 * from the item at that position according to style, and only style 0 is handled. The list is kept
 * by reference, so edits made to it later are read on the next bind.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalroza.mediashare.R;
import com.jalroza.mediashare.entiy.GridItem;

import java.util.List;

public class GridAdapter extends RecyclerView.Adapter
{
    private Context context = null;

    private int layoutId;
    /**
     * Fixed at construction; bindItem switches on it.
     */
    private int style;

    private List<GridItem> items;

    /**
     * Stays null until setListener runs, and the handlers call it without a check, so it must be
     * set before a tile can be clicked or long-pressed.
     */
    private ItemListener listener = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder returns only GridViewHolder instances.
        bindItem((GridViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }

    public GridAdapter(Context context, int layoutId, int style, List<GridItem> list)
    {
        this.context = context;
        this.layoutId = layoutId;
        this.style = style;
        this.items = list;
    }

    public GridViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final GridViewHolder holder = new GridViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onItemClick(view);
            }
        });
        // Returning true consumes the long press, so no ordinary click follows it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                listener.onItemLongClick(view);
                return true;
            }
        });
        // Makes the tile focusable so a remote or D-pad can move onto it and the focus listener
        // below fires.
        holder.itemView.setFocusable(true);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean focused)
            {
                // Focus swaps the tile background and replaces the item's own background from
                // bindItem, which returns only when the row is bound again.
                if(focused)
                    holder.background.setBackgroundResource(R.mipmap.icon_bg_sel);
                else
                    holder.background.setBackgroundResource(R.mipmap.icon_bg);
            }
        });
        return holder;
    }

    public void bindItem(GridViewHolder holder, int position)
    {
        GridItem item = items.get(position);
        // Styles other than 0 set nothing, so those rows show whatever the inflated layout or a
        // previous bind left behind.
        switch(style)
        {
            case 0:     // pic + text
                holder.centerIcon.setVisibility(View.VISIBLE);
                holder.background.setVisibility(View.VISIBLE);
                holder.bottomText.setVisibility(View.VISIBLE);
                holder.centerIcon.setBackgroundDrawable(item.getCenterImage());
                holder.background.setBackgroundResource(item.getBgResource());
                holder.bottomText.setText(item.getBottomCtx());
                holder.centerText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty instead of failing.
        return items != null ? items.size() : 0;
    }

    public void setListener(ItemListener listener)
    {
        this.listener = listener;
    }

    public interface ItemListener
    {
        void onItemClick(View view);
        void onItemLongClick(View view);
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout item;
        private LinearLayout background;
        private TextView centerText;
        private TextView bottomText;
        private ImageView centerIcon;

        public GridViewHolder(View itemView)
        {
            super(itemView);
            background = itemView.findViewById(R.id.ll_bg);
            item = itemView.findViewById(R.id.ll_item);
            bottomText = itemView.findViewById(R.id.tv_bottom_ctx);
            centerText = itemView.findViewById(R.id.tv_center_ctx);
            centerIcon = itemView.findViewById(R.id.iv_center_icon);
        }
    }
}
