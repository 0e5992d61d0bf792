/*
 * List adapter for display-time choices given as numeric strings; it checks the row whose number
 * equals the display time stored on the device.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.view.View;

import com.jalroza.mediashare.R;
import com.jalroza.mediashare.utils.DeviceUtils;

import java.util.List;

public class DisplayTimeAdapter extends AdapterListeners<String>
{
    /**
     * Stays 0 until setSelected is called, so until then an item "0" would be the checked one.
     */
    private int selectedTime = 0;

    public DisplayTimeAdapter(Context context, List<String> list, int layoutId)
    {
        super(context, list, layoutId);
    }

    public void setSelected(Context context)
    {
        this.selectedTime = DeviceUtils.getDisplayTime(context);
        this.notifyDataSetChanged();
    }

    @Override
    public void convert(CommonViewHolder holder, String item, int position)
    {
        // Each item must parse as an int, or binding throws NumberFormatException; for items "5"
        // and "10" with stored time 10, the second row gets level 1 (checked) and the first level
        // 0.
        holder.setVisibility(R.id.linear_flag, View.VISIBLE)
                .setVisibility(R.id.language_filter_item_check, View.VISIBLE)
                .setImageLevel(R.id.language_filter_item_check, Integer.parseInt(item) == selectedTime ? 1 : 0)
                .setText(R.id.contents, item);
    }
}
