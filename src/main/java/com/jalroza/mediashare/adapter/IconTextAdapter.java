/*
 * Binds RvDataListItem rows as an icon with the name underneath, hiding ll_bg. It loads item_icon
 * with the holder's default Glide options, where icon_pic is both the placeholder and the error
 * image.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.view.View;

import com.jalroza.mediashare.R;
import com.jalroza.mediashare.entiy.RvDataListItem;

import java.util.List;

public class IconTextAdapter extends AdapterListeners<RvDataListItem> {

    Context context = null;

    public IconTextAdapter(Context context, List<RvDataListItem> items, int layoutId) {
        super(context, items, layoutId);
        this.context = context;
    }

    @Override
    public void convert(CommonViewHolder holder, RvDataListItem item, int position) {
        holder.setVisibility(R.id.ll_bg, View.GONE)
                .setVisibility(R.id.iv_icon, View.VISIBLE)
                .setText(R.id.tv_bottom_ctx, item.getItem_name())
                .loadImage(context, R.id.iv_icon, item.getItem_icon());
    }
}
