package com.jalroza.mediashare.utils;

import android.view.View;
import android.widget.ImageView;

import com.a.a.c_2;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.widget.MarqueeTextView;

public class ItemViewBinder {
    public static void bindItem(View itemView, ImageItem item) {

        MarqueeTextView channelName = (MarqueeTextView) itemView.findViewById(R.id.txt_item);
        channelName.setText(item.getTitle());
        ImageView thumbnail = (ImageView) itemView.findViewById(R.id.img_item);
        com.a.a.g.e options = new com.a.a.g.e().a(R.mipmap.boot_bg)
                .g()
                .b(R.mipmap.boot_bg);
        c_2.a(itemView).a(item.getImageUrl()).a(options).a(thumbnail);
    }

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
