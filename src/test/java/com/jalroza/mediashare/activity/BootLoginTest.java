package com.jalroza.mediashare.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.jalroza.mediashare.AppTestBase;
import com.jalroza.mediashare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BootLoginTest extends AppTestBase {

    @Test
    public void launcherBootPlaysAnimationThenOpensLogin() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
        ResolveInfo launcher = context().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(BootActivity.class.getName(), launcher.activityInfo.name);

        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        assertTrue(boot.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        LottieAnimationView animation = boot.findViewById(R.id.animation_view);
        waitFor(() -> boot.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(boot).getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RecyclerView rows = login.findViewById(R.id.lv_login);
        System.out.println("Login screen: " + texts(login.getWindow().getDecorView()));
    }
}
