/*
 * Row model for a data list: id, name, icon, stream id, favourite flag and stream URL. The empty
 * constructor leaves every field at its default.
 */
package com.jalroza.mediashare.entiy;

public class RvDataListItem {
    private int item_id;
    private String item_name;
    private String item_icon;
    private String stream_id;
    private boolean item_fav_flag;
    private String stream_url;

    public RvDataListItem() {
    }

    /**
     * Leaves stream_url null; it is set only through setStream_url.
     */
    public RvDataListItem(int item_id, String item_name, String item_icon, String stream_id, boolean item_fav_flag) {
        this.item_id = item_id;
        this.item_name = item_name;
        this.item_icon = item_icon;
        this.stream_id = stream_id;
        this.item_fav_flag = item_fav_flag;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_icon() {
        return item_icon;
    }

    public void setItem_icon(String item_icon) {
        this.item_icon = item_icon;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public void setItem_fav_flag(boolean item_fav_flag) {
        this.item_fav_flag = item_fav_flag;
    }

    public String getStream_url() {
        return stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }
}
