/*
 * Base for activities that share one start-up sequence: onCreate configures the status bar before
 * super.onCreate, calls AppInitializer.init, applies the language saved in the private "language"
 * preferences, inflates the layout the subclass names, then calls the subclass's initViews,
 * initData and initListeners in that order. onDestroy pairs the init call with
 * AppInitializer.release.
 */
package com.jalroza.mediashare.activity;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalroza.mediashare.utils.AppInitializer;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView, so the decor view is
        // configured before any content is attached.
        setupStatusBar();
        super.onCreate(savedInstanceState);
        AppInitializer.init(this);

        final SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        // Reads the saved code, defaulting to 0 (English) when nothing is stored; it is applied
        // before setContentView so the inflated layout resolves strings in that locale.
        setLanguage(prefs.getInt("language", 0));
        setContentView(getLayoutId());

        // The hooks run after the layout is set, so findViewById works inside initViews.
        initViews();
        initData();
        initListeners();
    }

    protected void setupStatusBar() {
        // From Lollipop the status bar is made transparent and content is laid out beneath it;
        // KitKat only offers the translucent flag; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppInitializer.release(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    protected void setLanguage(int languageCode) {
        final Configuration config = getResources().getConfiguration();
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Codes 0, 1 and 2 give English, "ar" and "fa"; any other code falls back to English but
        // is still saved unchanged, e.g. 5 displays English and stores 5.
        switch (languageCode) {
            case 0:
                config.locale = Locale.ENGLISH;
                break;
            case 1:
                config.locale = new Locale("ar");
                break;
            case 2:
                config.locale = new Locale("fa");
                break;
            default:
                config.locale = Locale.ENGLISH;
                break;
        }
        getResources().updateConfiguration(config, metrics);

        final SharedPreferences prefs = getSharedPreferences("language", MODE_PRIVATE);
        // Because onCreate also calls this method, the stored code is written again on every
        // activity start.
        prefs.edit().putInt("language", languageCode).apply();
    }
}
