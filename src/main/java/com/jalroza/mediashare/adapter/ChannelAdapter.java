/*
 * Binds RvDataListItem rows in one of two looks chosen by mode. With mode 0 a row shows an icon
 * and its name on a tile background; with mode 1 it shows a running number and the name with no
 * icon. The selection is held as a name plus id pair, and a row counts as selected only when both
 * match its item. setSelection and refresh redraw every row, while setSelectionAndRefresh rebinds
 * only the old and new positions.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.view.View;

import com.jalroza.mediashare.R;
import com.jalroza.mediashare.entiy.RvDataListItem;
import com.jalroza.mediashare.utils.NumberFormatter;

import java.util.List;

public class ChannelAdapter extends AdapterListeners<RvDataListItem>
{
    /**
     * Used for image loading and colour lookup in convert; refresh can replace it.
     */
    private Context context         = null;
    private int mode                = 0;
    private String selectedName     = null;
    private int selectedId          = 0;

    public ChannelAdapter(Context context, List<RvDataListItem> programs, int layoutId, int mode)
    {
        super(context, programs, layoutId);
        this.context = context;
        this.mode = mode;
    }

    /**
     * Swaps in the new list and mode together and redraws all rows, so a mode change also reaches
     * rows already on screen.
     */
    public void refresh(Context context, List<RvDataListItem> programs, int mode)
    {
        super.setData(programs);
        this.context = context;
        this.mode = mode;
        this.notifyDataSetChanged();
    }

    public void setSelection(String name, int id)
    {
        this.selectedName = name;
        this.selectedId = id;
        this.notifyDataSetChanged();
    }

    /**
     * Only the two given positions rebind, so the caller must pass the correct previous and new
     * positions or an old highlight stays visible.
     */
    public void setSelectionAndRefresh(String name, int id, int previousPos, int selectedPos)
    {
        this.selectedName = name;
        this.selectedId = id;
        this.notifyItemChanged(previousPos);
        this.notifyItemChanged(selectedPos);
    }

    @Override
    public void convert(CommonViewHolder holder, RvDataListItem item, int position)
    {
        if(item != null)
        {
            // Any mode other than 0 or 1 binds nothing and leaves the row as it was.
            if(mode == 0)
            {
                // The tile background is reset before the highlight check because row views are
                // reused; without it, a row that was once highlighted would keep the highlight.
                holder.setVisibility(R.id.iv_item_icon, View.VISIBLE)
                        .setVisibility(R.id.tv_program_number, View.GONE)
                        .setText(R.id.tv_item_name, item.getItem_name())
                        .loadImage(context, R.id.iv_item_icon, item.getItem_icon(), R.mipmap.icon_category, R.mipmap.icon_category)
                        .setVisibility(R.id.iv_item_flag, View.GONE)
                        .setBackgroundResource(R.id.rv_item_bg, R.mipmap.channel_bg);
                if (selectedName.equals(item.getItem_name()) && selectedId == item.getItem_id())
                    holder.setBackgroundResource(R.id.rv_item_bg, R.mipmap.highlight);
            }
            else if(mode == 1)
            {
                // Numbering is one-based: position 0 is shown as 1.
                holder.setVisibility(R.id.tv_program_number, View.VISIBLE)
                        .setBackgroundResource(R.id.rv_item_bg, 0)
                        .setText(R.id.tv_program_number, NumberFormatter.padToFour(position + 1))
                        .setText(R.id.tv_item_name, item.getItem_name());
                if(selectedName.equals(item.getItem_name()) && selectedId == item.getItem_id())
                {
                    holder.setTextColor(R.id.tv_item_name, context, R.color.yellow)
                            .setTextColor(R.id.tv_program_number, context, R.color.yellow)
                            .setVisibility(R.id.iv_item_flag, View.VISIBLE);
                }
                else
                {
                    // Both branches set both colours and the flag, so a reused row never keeps
                    // another row's selected look; INVISIBLE keeps the flag's space so names stay
                    // aligned.
                    holder.setTextColor(R.id.tv_program_number, context, R.color.white)
                            .setTextColor(R.id.tv_item_name, context, R.color.white)
                            .setVisibility(R.id.iv_item_flag, View.INVISIBLE);
                }
                holder.setVisibility(R.id.iv_item_icon, View.GONE);
            }
        }
    }
}
