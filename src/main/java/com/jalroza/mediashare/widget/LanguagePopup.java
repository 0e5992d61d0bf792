/*
 * A wrap-content popup window whose content is a vertical RecyclerView of text rows, each with an
 * optional icon. A click on a row goes straight to the listener handed in, so the caller decides
 * what the pick does and when the window closes.
 */
package com.jalroza.mediashare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalroza.mediashare.R;
import com.jalroza.mediashare.adapter.AdapterListeners;
import com.jalroza.mediashare.adapter.CommonViewHolder;

import java.util.List;

/**
 * Drop-down list (languages, settings menu, display modes) that reports the picked row.
 */
public class LanguagePopup extends PopupWindow {

    public LanguagePopup(Context context, AdapterListeners.ItemClickListener listener, List<String> items, TypedArray icons) {
        super(context);
        RecyclerView list = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.pop_language, null);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setFocusable(false);
        RowAdapter adapter = new RowAdapter(context, items, icons);
        adapter.setOnItemClickListener(listener);
        list.setAdapter(adapter);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Binds each string to the item layout; the icon for row n is read from index n of the typed
     * array, so the array must be in the same order as the list.
     */
    private static class RowAdapter extends AdapterListeners<String> {

        private TypedArray icons = null;

        private RowAdapter(Context context, List<String> items, TypedArray icons) {
            super(context, items, R.layout.pop_language_item);
            this.icons = icons;
        }

        @Override
        public void convert(CommonViewHolder holder, String item, int position) {
            holder.setText(R.id.tv_pop_item, item);
            if (icons != null) {
                holder.setImageResource(R.id.iv_pop_item, icons.getResourceId(position, 0));
            } else {
                // Without an icon array every row hides its image view, leaving text only.
                holder.setVisibility(R.id.iv_pop_item, View.GONE);
            }
        }
    }
}
