/*
 * Lists MediaOption categories as centred names on tiles and highlights one row chosen by adapter
 * position. setSelection records the new position and rebinds only the new and previous rows.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalroza.mediashare.R;
import com.jalroza.mediashare.entiy.MediaOption;

import java.util.List;

public class MediaOptionAdapter extends AdapterListeners<MediaOption> {
    private Context context = null;
    /**
     * Starts at 0, so the first row is highlighted before any setSelection call.
     */
    private int selected;

    public MediaOptionAdapter(Context context, List<MediaOption> list, int layoutId) {
        super(context, list, layoutId);
        this.context = context;
    }
    /**
     * If both positions are equal, the same row is simply rebound twice.
     */
    public void setSelection(int currentPos, int previousPos)
    {
        this.selected = currentPos;
        this.notifyItemChanged(currentPos);
        this.notifyItemChanged(previousPos);
    }
    @Override
    public void convert(CommonViewHolder holder, MediaOption item, int position) {
        if(item != null) {
            holder.setText(R.id.tv_item_name, item.getCategory_name())
                    .setVisibility(R.id.iv_item_flag, View.GONE);
            ((TextView) holder.findView(R.id.tv_item_name)).setGravity(Gravity.CENTER);
            // Both branches set the background, so a reused row never carries an old highlight.
            if (selected == position)
                holder.setBackgroundResource(R.id.rv_item_bg, R.mipmap.highlight);
            else
                holder.setBackgroundResource(R.id.rv_item_bg, R.mipmap.channel_bg);
            holder.setVisibility(R.id.iv_item_icon, View.GONE);
        }
    }
}
