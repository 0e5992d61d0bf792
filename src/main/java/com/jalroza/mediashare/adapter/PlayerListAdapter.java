/*
 * Binds RvDataListItem rows of a player list in one of two layouts fixed at construction. Mode 0
 * shows only the name; any other mode also shows a one-based program number and a flag beside the
 * selected row. The selection is a name plus id pair set by setSelectionAndRefresh, which rebinds
 * only the previous and new positions. Selected rows use channel_color and all others use
 * channel_color_normal.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.view.View;

import com.jalroza.mediashare.R;
import com.jalroza.mediashare.entiy.RvDataListItem;
import com.jalroza.mediashare.utils.NumberFormatter;

import java.util.List;

public class PlayerListAdapter extends AdapterListeners<RvDataListItem>
{
    /**
     * No method here changes it, so the layout chosen at construction holds for the adapter's
     * whole life.
     */
    private int mode                = 0;
    private Context context         = null;
    private String selectedName     = null;
    private int selectedId          = 0;

    public PlayerListAdapter(Context context, List<RvDataListItem> list, int layoutId, int mode)
    {
        super(context, list, layoutId);
        this.context = context;
        this.mode = mode;
    }

    public void setSelectionAndRefresh(String name, int id, int previousPos, int selectedPos)
    {
        this.selectedName = name;
        this.selectedId = id;
        this.notifyItemChanged(previousPos);
        this.notifyItemChanged(selectedPos);
    }

    @Override
    public void convert(CommonViewHolder holder, RvDataListItem item, int position)
    {
        // Mode 0 hides the number and the flag entirely, so the selection shows only through the
        // text colour.
        if(mode == 0)
        {
            holder.setVisibility(R.id.tv_play_list_program_num, View.GONE)
                    .setVisibility(R.id.iv_play_list_flag, View.GONE);
            if(selectedId == item.getItem_id() && selectedName.equals(item.getItem_name()))
            {
                holder.setTextColor(R.id.tv_player_item_content, context, R.color.channel_color);
            }
            else
            {
                holder.setTextColor(R.id.tv_player_item_content, context, R.color.channel_color_normal);
            }
        }
        else
        {
            // Every non-zero mode lands here, not just 1; position 0 goes to padToFour as 1.
            holder.setVisibility(R.id.tv_play_list_program_num, View.VISIBLE)
                    .setText(R.id.tv_play_list_program_num, NumberFormatter.padToFour(position + 1));
            if(selectedId == item.getItem_id() && selectedName.equals(item.getItem_name()))
            {
                holder.setVisibility(R.id.iv_play_list_flag, View.VISIBLE)
                        .setTextColor(R.id.tv_player_item_content, context, R.color.channel_color)
                        .setTextColor(R.id.tv_play_list_program_num, context, R.color.channel_color);
            }
            else
            {
                // The flag is GONE here rather than INVISIBLE, so its space collapses on
                // unselected rows.
                holder.setTextColor(R.id.tv_play_list_program_num, context, R.color.channel_color_normal)
                        .setVisibility(R.id.iv_play_list_flag, View.GONE)
                        .setTextColor(R.id.tv_player_item_content, context, R.color.channel_color_normal);
            }
        }
        // Set in both modes after the colour branch.
        holder.setText(R.id.tv_player_item_content, item.getItem_name());
    }
}
