/*
 * Turns single taps and long presses on RecyclerView items into position callbacks through a
 * GestureDetector, without consuming any touch event. Every event passes through
 * onInterceptTouchEvent, which stores the RecyclerView and feeds the detector; a tap is reported
 * there when the detector returns true, while a long press is reported from the detector's own
 * callback using the stored RecyclerView.
 */
package com.jalroza.mediashare.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener
{
    private TouchClickListener listener = null;
    private GestureDetector gestureDetector = null;
    /**
     * Set by onInterceptTouchEvent; onLongPress uses it, and the detector only sees events after
     * it has been set.
     */
    private RecyclerView recyclerView = null;

    public RecyclerItemTouchListener(Context context, TouchClickListener listener)
    {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                // Returning true makes the detector report the up event as handled, which is what
                // triggers onItemClick below.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e)
            {
                // getChildAdapterPosition can give RecyclerView.NO_POSITION for a view that is
                // being removed.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if(child != null && RecyclerItemTouchListener.this.listener != null)
                    RecyclerItemTouchListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
    {
        recyclerView = rv;
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Child and listener are checked before the detector, so events outside any item never
        // reach it.
        if(child != null && listener != null && gestureDetector.onTouchEvent(e))
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        // Always false, so the RecyclerView keeps scrolling and item views keep their own touch
        // handling.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e)
    {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
    }

    public interface TouchClickListener
    {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
