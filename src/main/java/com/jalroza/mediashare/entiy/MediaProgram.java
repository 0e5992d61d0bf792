/*
 * Read-only program entry of title, URL and image; no code here assigns the fields, which start
 * null.
 */
package com.jalroza.mediashare.entiy;

public class MediaProgram {
    private String title;
    private String url;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
