/*
 * List adapter for player display modes that checks the row whose position equals the current show
 * type from GSYVideoType.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.view.View;

import com.jalroza.mediashare.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.List;

public class ModeAdapter extends AdapterListeners<String>
{
    public ModeAdapter(Context context, List<String> list, int layoutId)
    {
        super(context, list, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, String item, int position)
    {
        holder.setVisibility(R.id.linear_flag, View.VISIBLE)
                .setVisibility(R.id.language_filter_item_check, View.VISIBLE)
                .setImageLevel(R.id.language_filter_item_check, position == GSYVideoType.getShowType() ? 1 : 0)
                .setText(R.id.contents, item);
    }
}
