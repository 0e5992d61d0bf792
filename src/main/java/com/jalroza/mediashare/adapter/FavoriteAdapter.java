/*
 * Binds favourites stored as SparseArray<String>, where key 0 holds the display name and key 1
 * holds the id as decimal text. A row is selected when both the parsed id and the name equal the
 * pair set by setSelection or setSelectionAndRefresh. A selected row shows the play icon, flag
 * level 1 and the highlight colour.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.jalroza.mediashare.R;

import java.util.List;

public class FavoriteAdapter extends AdapterListeners<SparseArray<String>>
{
    private Context context         = null;
    private String selectedName     = null;
    private int selectedId          = 0;

    public FavoriteAdapter(Context context, List<SparseArray<String>> list, int layoutId)
    {
        super(context, list, layoutId);
        this.context = context;
    }

    public void setSelection(String name, int id)
    {
        this.selectedName = name;
        this.selectedId = id;
        this.notifyDataSetChanged();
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
        holder.setText(R.id.tv_fav_content, item.get(0));
        // Integer.parseInt throws NumberFormatException unless key 1 holds a whole number, so each
        // item must carry a numeric id there; for example "12" matches a selectedId of 12.
        if(selectedId == Integer.parseInt(item.get(1)) && selectedName.equals(item.get(0)))
        {
            holder.setVisibility(R.id.iv_fav_play, View.VISIBLE)
                    .setImageLevel(R.id.iv_fav_flag, 1)
                    .setTextColor(R.id.tv_fav_content, context, R.color.channel_color);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the play icon's space, so the text does not shift
            // when the selection moves.
            holder.setVisibility(R.id.iv_fav_play, View.INVISIBLE)
                    .setImageLevel(R.id.iv_fav_flag, 0)
                    .setTextColor(R.id.tv_fav_content, context, R.color.channel_color_normal);
        }
    }
}
