/*
 * ViewPager adapter that builds one page per MediaProgram, showing its image and title, and
 * reports taps by page index. Pages are inflated and added in instantiateItem and removed in
 * destroyItem, and the page view itself is the key object, which isViewFromObject matches by
 * identity.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalroza.mediashare.R;
import com.jalroza.mediashare.entiy.MediaProgram;
import com.jalroza.mediashare.utils.ItemViewBinder;

import java.util.List;

public class MediaPagerAdapter extends PagerAdapter
{
    private Context context = null;
    private List<MediaProgram> programs = null;
    private OnItemSelectedListener listener = null;

    public MediaPagerAdapter(Context context, List<MediaProgram> programs)
    {
        this.context = context;
        this.programs = programs;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        // A null list gives no pages.
        return programs != null ? programs.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the page view as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.media_pager_item, container, false);
        MediaProgram program = programs.get(position);
        ItemViewBinder.bindItem(view, new ItemViewBinder.ImageItem(program.getImage(), program.getTitle()));
        // The listener receives the index the page was built for, captured in the final parameter.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener != null)
                    listener.onProgramSelected(position);
            }
        });
        // The adapter must attach the page to the container itself before returning it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // object is the view instantiateItem returned for this position.
        container.removeView((View) object);
    }

    public interface OnItemSelectedListener
    {
        void onProgramSelected(int position);
    }
}
