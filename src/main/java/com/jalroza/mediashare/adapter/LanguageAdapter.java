/*
 * Plain text list adapter that hides the flag and check views of its row layout and shows only
 * each string.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.view.View;

import com.jalroza.mediashare.R;

import java.util.List;

public class LanguageAdapter extends AdapterListeners<String>
{
    public LanguageAdapter(Context context, List<String> list, int layoutId)
    {
        super(context, list, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, String item, int position)
    {
        // GONE rather than INVISIBLE, so the hidden views take no space and the text has the row.
        holder.setVisibility(R.id.linear_flag, View.GONE)
                .setVisibility(R.id.language_filter_item_check, View.GONE)
                .setText(R.id.contents, item);
    }
}
