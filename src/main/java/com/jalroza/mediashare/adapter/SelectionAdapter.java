/*
 * Lists choices stored as SparseArray<String>, showing key 0 as text beside a fixed list_item_flag
 * icon. One row, tracked by position and starting at 0, gets the confirm_buttons background.
 * setSelection moves that background and rebinds only the two affected rows.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.jalroza.mediashare.R;

import java.util.List;

public class SelectionAdapter extends AdapterListeners<SparseArray<String>>
{
    private Context context = null;
    private int selectedPosition = 0;

    public SelectionAdapter(Context context, List<SparseArray<String>> list, int layoutId)
    {
        super(context, list, layoutId);
        this.context = context;
    }

    public void setSelection(int currentPos, int previousPos)
    {
        this.selectedPosition = currentPos;
        this.notifyItemChanged(selectedPosition);
        this.notifyItemChanged(previousPos);
    }

    @Override
    public void convert(CommonViewHolder holder, SparseArray<String> item, int position)
    {
        holder.setVisibility(R.id.linear_flag, View.VISIBLE)
                .setVisibility(R.id.flag, View.VISIBLE);
        // The flag image is the same on every row, so it carries no selection state.
        holder.setImageResource(R.id.flag, R.mipmap.list_item_flag);
        // On other rows, resource id 0 clears the background, which matters because row views are
        // reused.
        if(position == selectedPosition)
        {
            holder.setBackgroundResource(R.id.linear_bg, R.mipmap.confirm_buttons);
        }
        else
            holder.setBackgroundResource(R.id.linear_bg, 0);
        holder.setText(R.id.contents, item.get(0));
    }
}
