package com.jalroza.mediashare.utils;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.widget.MarqueeTextView;

/**
 * Fills a list item view from an ImageItem by setting the title on its MarqueeTextView and loading
 * the image URL into its ImageView with Glide. The same boot_bg drawable is shown while the image
 * loads and when loading fails, and the image is center-cropped. ImageItem only pairs a URL with a
 * title.
 */
public class ItemViewBinder {
    public static void bindItem(View itemView, ImageItem item) {

        MarqueeTextView channelName = itemView.findViewById(R.id.txt_item);
        channelName.setText(item.getTitle());
        ImageView thumbnail = itemView.findViewById(R.id.img_item);
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.boot_bg)
                .centerCrop()
                .error(R.mipmap.boot_bg);
        Glide.with(itemView).load(item.getImageUrl()).apply(options).into(thumbnail);
    }

    /**
     * Holds the image URL and the title, both fixed at construction.
     */
    public static class ImageItem {
        private String imageUrl;
        private String title;

        public ImageItem(String url, String title) {
            this.imageUrl = url;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

}
