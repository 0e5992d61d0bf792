/*
 * Binds each Packages entry as its name beside a check icon whose drawable level comes from
 * getChoice, so the item's own data decides the checked look.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.view.View;

import com.jalroza.mediashare.R;
import com.jalroza.mediashare.entiy.Packages;

import java.util.List;

public class PackageAdapter extends AdapterListeners<Packages>
{
    public PackageAdapter(Context context, List<Packages> packages, int layoutId)
    {
        super(context, packages, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, Packages item, int position)
    {
        // linear_flag and the check view are both forced visible on every bind.
        holder.setVisibility(R.id.linear_flag, View.VISIBLE)
                .setVisibility(R.id.language_filter_item_check, View.VISIBLE)
                .setImageLevel(R.id.language_filter_item_check, item.getChoice())
                .setText(R.id.contents, item.getPkg_name());
    }
}
