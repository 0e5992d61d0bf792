package com.jalroza.mediashare.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroza.mediashare.AppTestBase;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.entiy.Stream;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.utils.cache.FavCategoryCache;
import com.jalroza.mediashare.utils.cache.StreamCache;
import com.jalroza.mediashare.widget.LandLayoutVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FavActivityTest extends AppTestBase {

    /** Channels marked favourite on Live TV (name, package id), then Home's rebuild on coming back (onActivityResult 0). */
    private static void markFavourites(Object... nameAndPackage) throws Exception {
        storeLogin();
        fetchChannels();
        StreamCache streams = CacheProvider.getStreamCache();
        for (int i = 0; i < nameAndPackage.length; i += 2) {
            Stream stream = streams.getStreamByName((String) nameAndPackage[i], (Integer) nameAndPackage[i + 1]);
            stream.setIsFav(true);
            streams.updateStream(stream);
        }
        FavCategoryCache favs = CacheProvider.getFavCategoryCache();
        favs.deleteNonFavorites();
        favs.insertEntities(streams.getFavStreams(true));
    }

    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsFavouritesAndPlaysFirst_orToastsWhenNone() throws Exception {
        storeLogin();
        Robolectric.buildActivity(FavActivity.class).setup();
        assertEquals(context().getString(R.string.fav_no_data), ShadowToast.getTextOfLatestToast());

        markFavourites("World News 24", 1, "Football One", 2);
        FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
        LandLayoutVideo player = fav.findViewById(R.id.video_fav_player);
        waitFor(() -> player.getCurrentState() == 2);
        RecyclerView list = fav.findViewById(R.id.swipe_menu_rv_fav);
        assertEquals(Arrays.asList("World News 24", "Football One"), Arrays.asList(
                texts(item(list, 0)).get(0), texts(item(list, 1)).get(0)));
        assertEquals(View.VISIBLE, item(list, 0).findViewById(R.id.iv_fav_play).getVisibility());
        assertEquals(1, ((ImageView) item(list, 0).findViewById(R.id.iv_fav_flag)).getDrawable().getLevel());
        assertEquals(0, ((ImageView) item(list, 1).findViewById(R.id.iv_fav_flag)).getDrawable().getLevel());
        assertEquals("World News 24", player.getTitleTextView().getText().toString());
        assertEquals("World News 24", ((TextView) fav.findViewById(R.id.tv_program_name)).getText().toString());
        assertEquals("News", ((TextView) fav.findViewById(R.id.tv_program_title)).getText().toString());
    }
}
