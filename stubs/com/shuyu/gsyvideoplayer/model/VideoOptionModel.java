/*
 * Stand-in for GSYVideoPlayer's VideoOptionModel (GSYVideoPlayer is not served in a support-library
 * form): one decoder option (category, name, value). The stand-in player decodes nothing, so the
 * options are only kept.
 */
package com.shuyu.gsyvideoplayer.model;

/**
 * It has no getters, unlike GSY's, so nothing reads the options back.
 */
public class VideoOptionModel {

    private final int category;
    private final String name;
    private final Object value;

    public VideoOptionModel(int category, String name, int value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }

    public VideoOptionModel(int category, String name, String value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }
}
