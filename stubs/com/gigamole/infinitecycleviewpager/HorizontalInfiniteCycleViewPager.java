/*
 * Stand-in for gigamole's InfiniteCycleViewPager library, which is not served in a
 * support-library form: a ViewPager whose pages cycle, past the last comes the first.
 */
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class HorizontalInfiniteCycleViewPager extends ViewPager {

    // the pages repeat this many times on each side of the start
    private static final int ROUNDS = 1000;

    private PagerAdapter pages = null;
    private OnInfiniteCyclePageTransformListener transformListener = null;

    public HorizontalInfiniteCycleViewPager(Context context) {
        this(context, null);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (transformListener != null) {
                    // The two calls come back to back with nothing done to the page between them
                    // in this stub, whereas the library's pager applies its own scaling and offset
                    // to the page there.
                    transformListener.onPreTransform(page, position);
                    transformListener.onPostTransform(page, position);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        pages = adapter;
        super.setAdapter(adapter == null ? null : new CycleAdapter(adapter));
        if (adapter != null && adapter.getCount() > 0) {
            super.setCurrentItem(adapter.getCount() * ROUNDS, false);
        }
    }

    // moves to the given page of the adapter, in the round being shown
    @Override
    public void setCurrentItem(int item) {
        int count = pages == null ? 0 : pages.getCount();
        if (count == 0) {
            super.setCurrentItem(item);
        } else {
            super.setCurrentItem(getCurrentItem() - getCurrentItem() % count + item % count);
        }
    }

    public void setOnInfiniteCyclePageTransformListener(OnInfiniteCyclePageTransformListener listener) {
        this.transformListener = listener;
    }

    private class CycleAdapter extends PagerAdapter {

        private CycleAdapter(PagerAdapter adapter) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return pages.getCount() * ROUNDS * 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return pages.instantiateItem(container, position % pages.getCount());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pages.destroyItem(container, position % pages.getCount(), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return pages.isViewFromObject(view, object);
        }
    }
}
