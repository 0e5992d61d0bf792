/*
 * Binds play-list entries stored as SparseArray<String>, with key 0 as the name and key 1 as the
 * id in decimal text, and hides the program number. A row shows the flag and the highlight colour
 * when its parsed id and name both equal the pair given to setSelectionAndRefresh. That method
 * rebinds only the two positions it is given.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.jalroza.mediashare.R;

import java.util.List;

public class PlayListAdapter extends AdapterListeners<SparseArray<String>>
{
    private String selectedName     = null;
    private Context context         = null;
    private int selectedId          = 0;

    public PlayListAdapter(Context context, List<SparseArray<String>> list, int layoutId)
    {
        super(context, list, layoutId);
        this.context = context;
    }

    public void setSelectionAndRefresh(String name, int id, int previousPos, int selectedPos)
    {
        this.selectedName = name;
        this.selectedId = id;
        this.notifyItemChanged(previousPos);
        this.notifyItemChanged(selectedPos);
    }

    @Override
    public void convert(CommonViewHolder holder, SparseArray<String> item, int position)
    {
        holder.setVisibility(R.id.tv_play_list_program_num, View.GONE);
        // The id is compared before the name; Integer.parseInt throws NumberFormatException if key
        // 1 is not numeric, while "7", for example, parses to 7.
        if(selectedId == Integer.parseInt(item.get(1)) && selectedName.equals(item.get(0)))
        {
            holder.setVisibility(R.id.iv_play_list_flag, View.VISIBLE)
                    .setTextColor(R.id.tv_player_item_content, context, R.color.channel_color);
        }
        else
        {
            holder.setVisibility(R.id.iv_play_list_flag, View.INVISIBLE)
                    .setTextColor(R.id.tv_player_item_content, context, R.color.channel_color_normal);
        }
        // The name is set after the colour, and both are reapplied on each bind so reused rows
        // stay consistent.
        holder.setText(R.id.tv_player_item_content, item.get(0));
    }
}
