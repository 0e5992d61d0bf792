/*
 * Plain data holder for a program stream: an int id, a display name, an icon and a stream URL. It
 * has a full constructor and an empty one that leaves the id 0 and the strings null.
 */
package com.jalroza.mediashare.entiy;

public class Program {
    private int id;
    private String stream_display_name;
    private String stream_icon;
    private String stream_url;

    public Program(int id, String stream_display_name, String stream_icon, String stream_url) {
        this.id = id;
        this.stream_display_name = stream_display_name;
        this.stream_icon = stream_icon;
        this.stream_url = stream_url;
    }

    public Program() {
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStream_display_name() {
        return this.stream_display_name;
    }

    public void setStream_display_name(String stream_display_name) {
        this.stream_display_name = stream_display_name;
    }

    public String getStream_icon() {
        return this.stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getStream_url() {
        return this.stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }
}
