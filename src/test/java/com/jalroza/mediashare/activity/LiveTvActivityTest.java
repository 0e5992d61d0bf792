package com.jalroza.mediashare.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jalroza.mediashare.AppTestBase;
import com.jalroza.mediashare.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LiveTvActivityTest extends AppTestBase {

    @Test
    public void explore() throws Exception {
        storeLogin();
        fetchChannels();
        LiveTvActivity live = Robolectric.buildActivity(LiveTvActivity.class, new Intent(context(), LiveTvActivity.class)).setup().get();
        RecyclerView channels = live.findViewById(R.id.rv_channel);
        waitFor(() -> channels.getAdapter() != null && channels.getChildCount() > 0);
        System.out.println("LIVE: " + texts(live.getWindow().getDecorView()));
    }
}
