/*
 * Stand-in for GSYVideoPlayer's GSYVideoType (GSYVideoPlayer is not served in a support-library
 * form): the display mode that every player uses (a position in the app's mode list). The stand-in
 * players draw nothing, so it is only kept.
 */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    private static int showType = 0;

    public static int getShowType() {
        return showType;
    }

    public static void setShowType(int type) {
        showType = type;
    }
}
