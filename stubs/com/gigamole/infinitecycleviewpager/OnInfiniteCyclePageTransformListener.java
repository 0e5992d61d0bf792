/*
 * Stand-in for gigamole's InfiniteCycleViewPager library, which is not served in a
 * support-library form: the listener told before and after a page is transformed.
 */
package com.gigamole.infinitecycleviewpager;

import android.view.View;

public interface OnInfiniteCyclePageTransformListener {
    void onPreTransform(View page, float position);

    void onPostTransform(View page, float position);
}
