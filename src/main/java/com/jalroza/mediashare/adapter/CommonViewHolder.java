/*
 * Wraps one row view and lets adapters set its children by view id in chained calls. findView
 * looks each id up once under the root view and keeps the result in a SparseArray. Every setter
 * goes through findView and returns this, so calls can chain. Images load through Glide into an
 * ImageView found the same way.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalroza.mediashare.R;

public class CommonViewHolder extends RecyclerView.ViewHolder
{
    private View rootView = null;
    /**
     * Maps a view id to its child view and is filled lazily by findView.
     */
    private SparseArray<View> viewCache = null;

    public CommonViewHolder(View rootView)
    {
        super(rootView);
        viewCache = new SparseArray<View>();
        this.rootView = rootView;
    }

    public static CommonViewHolder of(View itemView)
    {
        return new CommonViewHolder(itemView);
    }

    public View getRootView()
    {
        return rootView;
    }
    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException at
     * the caller's assignment, not here. A null lookup result is also stored, but because get
     * returns null for it too, a missing id is searched again on every call.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId)
    {
        View view = viewCache.get(viewId);
        if(null == view)
        {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    public CommonViewHolder setText(int viewId, String text)
    {
        ((TextView)findView(viewId)).setText(text);
        return this;
    }

    /**
     * Uses icon_pic as both the placeholder and the error image and crops to fill the view; a new
     * Glide load into the same ImageView replaces the earlier one, which matters for reused rows.
     */
    public CommonViewHolder loadImage(Context context, int viewId, String url)
    {
        ImageView imageView = findView(viewId);
        RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.icon_pic)
                    .centerCrop()
                    .error(R.mipmap.icon_pic);
        Glide
                .with(context)
                .load(url)
                .apply(options)
                .into(imageView);
        return this;
    }

    /**
     * 加载图片
     * @param context 上下文
     * @param viewId   显示图片的ImageView的id
     * @param url    图片连接
     * @param loadingResId 加载中图片
     * @param errorResId   失败图片
     * @return
     */
    public CommonViewHolder loadImage(Context context, int viewId, String url, int loadingResId, int errorResId)
    {
        // Unlike the three-argument form this applies no centerCrop, so the image keeps the
        // ImageView's own scale type.
        ImageView imageView = findView(viewId);
        RequestOptions options = new RequestOptions()
                .placeholder(loadingResId)
                .error(errorResId);
        Glide
                .with(context)
                .load(url)
                .apply(options)
                .into(imageView);
        return this;
    }

    /*
    * 设置imageview图片
    * */
    public CommonViewHolder setImageResource(int viewId, int drawableResId)
    {
        ((ImageView)findView(viewId)).setImageResource(drawableResId);
        return this;
    }

    public CommonViewHolder setBackgroundResource(int viewId, int drawableId)
    {
        View view = findView(viewId);
        view.setBackgroundResource(drawableId);
        return this;
    }

    public CommonViewHolder setScale(int viewId, float scale)
    {
        View view = findView(viewId);
        view.setScaleX(scale);
        view.setScaleY(scale);
        return this;
    }

    /**
     * Selects a drawable level, as in a level-list; the adapters here use 0 and 1 as the off and
     * on states.
     */
    public CommonViewHolder setImageLevel(int viewId, int level)
    {
        ((ImageView)findView(viewId)).setImageLevel(level);
        return this;
    }
    public CommonViewHolder setVisibility(int viewId, int visibility)
    {
        View view = findView(viewId);
        view.setVisibility(visibility);
        return this;
    }
    /**
     * color is a colour resource id, resolved through the context's resources, not a packed ARGB
     * value.
     */
    public CommonViewHolder setTextColor(int viewId, Context context, int color)
    {
        ((TextView)findView(viewId)).setTextColor(context.getResources().getColor(color));
        return this;
    }
    /**
     * addTextChangedListener adds rather than replaces, so calling this each time a row binds
     * stacks another watcher on the same EditText.
     */
    public CommonViewHolder addTextWatcher(int viewId, LoginListAdapter.TextChangeWatcher textChangeWatcher)
    {
        ((EditText)findView(viewId)).addTextChangedListener(textChangeWatcher);
        return this;
    }
}
