/*
 * Loads a list of media categories for the mode passed in the starting intent, then the programs
 * of the selected category, and plays a chosen program straight into fullscreen with a playlist
 * popup inside the player. Network replies arrive through onResponse and onErrorResponse and are
 * parsed with Gson into shared fields. They are then handed to MessageHandler as numbered
 * messages, and the handler builds the lists. While fullscreen is active, videoStarted is true and
 * new program data fills the popup list instead of the page list. Leaving fullscreen releases the
 * player and rebuilds the page lists from the shared indices.
 */
package com.jalroza.mediashare.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.gigamole.infinitecycleviewpager.OnInfiniteCyclePageTransformListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.adapter.AdapterListeners;
import com.jalroza.mediashare.adapter.CommonViewHolder;
import com.jalroza.mediashare.adapter.MediaOptionAdapter;
import com.jalroza.mediashare.adapter.MediaPagerAdapter;
import com.jalroza.mediashare.adapter.MediaProgramAdapter;
import com.jalroza.mediashare.callback.ApiCallback;
import com.jalroza.mediashare.entiy.MediaOption;
import com.jalroza.mediashare.entiy.MediaProgram;
import com.jalroza.mediashare.fragment.ShowInfoDialogFragment;
import com.jalroza.mediashare.utils.DensityUtils;
import com.jalroza.mediashare.utils.DeviceUtils;
import com.jalroza.mediashare.utils.OrientationHelper;
import com.jalroza.mediashare.utils.RequestHelper;
import com.jalroza.mediashare.widget.ActivityHelper;
import com.jalroza.mediashare.widget.CircleRotate;
import com.jalroza.mediashare.widget.LandLayoutVideo;
import com.jalroza.mediashare.widget.LanguagePopup;
import com.jalroza.mediashare.widget.PlayListPopup;
import com.jalroza.mediashare.widget.TitleLayout;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own listener for the fullscreen player's buttons, the cycle pager's transform and
 * selection events, and the network callbacks.
 */
public class OtherActivity extends BaseActivity implements View.OnClickListener, OnInfiniteCyclePageTransformListener,
       MediaPagerAdapter.OnItemSelectedListener, ApiCallback {

    /**
     * True from onEnterFullscreen until onQuitFullscreen. Message 2 uses it to choose between the
     * popup and page program lists, and onBackPressed uses it to choose between leaving fullscreen
     * and finishing.
     */
    private boolean videoStarted;

    private Context context = null;
    private TitleLayout titleLayout = null;
    /**
     * Created on the first menu click and reused afterwards; modePopup follows the same pattern
     * for the player's show-type button.
     */
    private LanguagePopup settingsPopup;
    private LanguagePopup modePopup = null;
    private ImageButton menuButton = null;
    private ImageButton backButton = null;

    private MediaPagerAdapter mediaPagerAdapter = null;
    private MediaOptionAdapter mediaListAdapter = null;
    private MediaProgramAdapter programAdapter = null;

    private HorizontalInfiniteCycleViewPager mediaCyclePager = null;

    /**
     * These views are looked up inside a new layout each time showPlaylistPopup runs, so these
     * fields always point at the most recently built popup.
     */
    private HorizontalInfiniteCycleViewPager popupCyclePager = null;
    private PlayListPopup popupWindow = null;
    private RecyclerView popupMediaList = null;
    private RecyclerView popupProgramList = null;
    private MediaPagerAdapter popupMediaPagerAdapter = null;
    private MediaOptionAdapter popupMediaListAdapter = null;
    private MediaProgramAdapter popupProgramAdapter = null;

    private RecyclerView mediaList = null;
    private RecyclerView programList = null;
    private TextView titleText = null;


    /**
     * Read from the intent extra "mode". getModeName maps it to the request name, and values 2 and
     * 3 show the cycle pager in the popup while other values show the two vertical lists.
     */
    private int mode = 0;
    /**
     * Index into programs of the program last played. refreshProgramAdapters uses it and then
     * resets it to 0.
     */
    private int programIndex = 0;
    /**
     * Index into mediaOptions of the selected category. pendingMediaIndex keeps the category that
     * was selected when a program was started from the page list, so refreshProgramAdapters can
     * give the category adapter both values.
     */
    private int mediaIndex = 0;
    private int pendingMediaIndex = 0;
    private List<MediaOption> mediaOptions = null;
    private List<MediaProgram> programs = null;

    private LinearLayout loadingLayout = null;
    private CircleRotate loadingIndicator = null;

    private MessageHandler messageHandler = null;
    /**
     * Both callbacks are built with this activity. The tag of each request lets onResponse and
     * onErrorResponse tell category replies from program replies.
     */
    private VolleyCallbackImpl programCallback = null;
    private VolleyCallbackImpl mediaOptionCallback = null;

    /**
     * videoPlayer is the fullscreen player instance handed over in onEnterFullscreen's arguments
     * and is separate from mainPlayer in the layout. The popup anchor, the show-type menu and back
     * handling all go through it.
     */
    private LandLayoutVideo videoPlayer = null;
    private LandLayoutVideo mainPlayer = null;

    private OrientationHelper orientationHelper = null;
    /**
     * Width and height for the playlist popup, filled on entering fullscreen. showPlaylistPopup
     * builds nothing until it is set.
     */
    private int[] playerSize;
    private ActivityHelper activityHelper = null;
    /**
     * Set when the playlist popup is requested and cleared by onBackPressed after it dismisses the
     * popup.
     */
    private boolean popupShown = false;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_other;
    }

    @Override
    protected void initViews() {

        // The helper is initialised first because its visibility is toggled later, when fullscreen
        // is entered and left.
        activityHelper = new ActivityHelper(this);
        activityHelper.init();

        context = this;
        titleLayout = findViewById(R.id.tl_other);
        menuButton = findViewById(R.id.img_btn_menu);
        backButton = findViewById(R.id.img_btn_back);
        titleLayout.setTitle(R.string.favorite);

        mediaCyclePager = findViewById(R.id.cycle_viewPager);
        mediaList = findViewById(R.id.rv_media_list);
        programList = findViewById(R.id.rv_program_list);
        mainPlayer = findViewById(R.id.video_item_player);
        titleText = findViewById(R.id.tv_media_title);
        loadingLayout = findViewById(R.id.ll_other_loading);
        loadingIndicator = findViewById(R.id.progress_other_loading);
        // The loading overlay stays visible until a MessageHandler message hides it.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

        // The handler must exist before requestMediaTypes sends its request, since both the parse
        // path and the error path post to it.
        programCallback = new VolleyCallbackImpl<>(this);
        mediaOptionCallback = new VolleyCallbackImpl<>(this);
        messageHandler = new MessageHandler(this);

        Intent intent = getIntent();
        // The "Flag" extra holds the title text shown in both the page header and the title bar.
        String title = intent.getStringExtra("Flag");
        mode = intent.getIntExtra("mode", 0);
        titleText.setText(title);
        titleLayout.setTitle(title);

        // Each list gets its own layout manager and decoration, because a RecyclerView
        // LayoutManager can be attached to only one list. That is why createLayoutManager is
        // called twice.
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        mediaList.setLayoutManager(layoutManager);
        mediaList.addItemDecoration(itemDecoration);

        layoutManager = createLayoutManager();
        itemDecoration = createItemDecoration();
        programList.setLayoutManager(layoutManager);
        programList.addItemDecoration(itemDecoration);

        requestMediaTypes();
    }

    private void requestMediaTypes() {

        // For a mode other than 2, 3, 4 or 6, getModeName returns null and that null is passed on
        // as the request name.
        loadMediaOptions(getModeName());
    }

    private void loadMediaOptions(String modeName) {

        String code = DeviceUtils.getCode(this);
        // The request name and the device code from DeviceUtils are sent together;
        // mediaOptionCallback receives the reply.
        RequestHelper.postData(getApplicationContext(), modeName, code, mediaOptionCallback);
    }

    private void loadPrograms(String typeId) {

        String code = DeviceUtils.getCode(this);
        // onResponse and onErrorResponse match the "getList" tag to tell program replies apart
        // from category replies.
        RequestHelper.postDataWithExtra(getApplicationContext(), "getList",
                code, typeId, programCallback);
    }

    @Override
    public void onResponse(String response, String tag) {

        // Empty replies are ignored, so no message is posted and the loading overlay stays up.
        if (!TextUtils.isEmpty(response)) {
            // Any tag other than "getList" is treated as the category reply requested by
            // loadMediaOptions.
            switch (tag) {
                case "getList":
                    parsePrograms(response);
                    break;
                default:
                    parseMediaOptions(response);
                    break;
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError, String tag) {

        // Program failures post message 4 and category failures post message 3. Both hide the
        // loading overlay, and each shows its own toast.
        switch (tag) {
            case "getList":
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(4);
                }
                break;
            default:
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(3);
                }
                break;
        }
    }

    private void parseMediaOptions(String response) {

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds a list
        // of MediaOption objects instead of raw maps.
        mediaOptions = gson.fromJson(response, new TypeToken<List<MediaOption>>() {
        }.getType());
        // An empty category list still posts message 1, and the handler then hides the loading
        // overlay. Only a null result posts nothing.
        if (mediaOptions != null && messageHandler != null) {
            messageHandler.sendEmptyMessage(1);
        }
    }

    private void parsePrograms(String response) {

        Gson gson = new Gson();
        programs = gson.fromJson(response, new TypeToken<List<MediaProgram>>() {
        }.getType());
        // Unlike categories, an empty program list posts nothing, so the current lists and the
        // loading overlay stay as they are.
        if (programs != null && programs.size() > 0 && messageHandler != null) {
            messageHandler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void initListeners() {

        titleLayout.setOnTitleBarClickListener(new TitleLayout.OnTitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMenuClick() {
                showSettingsMenu();
            }
        });
    }

    private void showSettingsMenu() {

        // Built once from the setting_category strings and the menu_setting_icons array, and
        // dismissed whenever its content view loses focus.
        if (settingsPopup == null) {
            List<String> list = Arrays.asList(getResources().getStringArray(R.array.setting_category));
            TypedArray iconArray = getResources().obtainTypedArray(R.array.menu_setting_icons);
            settingsPopup = new LanguagePopup(this, settingsClickListener, list, iconArray);
            settingsPopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        settingsPopup.dismiss();
                    }
                }
            });
        }
        // Made focusable before showing so that remote-control keys reach the menu items.
        settingsPopup.setFocusable(true);
        settingsPopup.showAsDropDown(menuButton, 0, 0);
        settingsPopup.update();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Positions 0 to 4 open SettingsActivity with the position as "menuFlag" and request code 7.
     * Positions 5 and 6 open the info dialog with the position as its type, and any other position
     * does nothing.
     */
    private void onSettingsItemClick(int position) {

        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("menuFlag", position);
                settingsPopup.dismiss();
                startActivityForResult(intent, 7);
                break;
            case 5:
                showInfoDialog(position);
                break;
            case 6:
                showInfoDialog(position);
                break;
            default:
                break;
        }
    }

    private void showInfoDialog(int type) {

        // The dialog reads which content to show from the "Type" argument.
        ShowInfoDialogFragment infoDialog = new ShowInfoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Type", type);
        infoDialog.setArguments(bundle);
        infoDialog.show(getSupportFragmentManager(), "DialogShowInfoFragment");
    }

    protected RecyclerView.LayoutManager createLayoutManager() {

        return new LinearLayoutManager(this);
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {

        return new com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration(ContextCompat.getColor(this, R.color.divider_color));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the spinner and drops queued handler messages, so data parsed earlier is not
        // applied to a stopped screen. Then it releases the inline player.
        if (loadingIndicator != null) {
            loadingIndicator.stopAnimation();
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        if (mainPlayer != null) {
            mainPlayer.getCurrentPlayer().release();
        }
    }

    private void animateList(RecyclerView list) {

        // The adapter is notified before the animation is scheduled, so items are rebound and the
        // fall-down layout animation runs on the next layout pass.
        Context context = list.getContext();
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        list.setLayoutAnimation(controller);
        list.getAdapter().notifyDataSetChanged();
        list.scheduleLayoutAnimation();
    }

    /**
     * The transform callbacks from both cycle pagers are deliberately empty.
     */
    @Override
    public void onPreTransform(View view, float v) {

    }

    @Override
    public void onPostTransform(View view, float v) {

    }

    /**
     * Called by the pager adapters when a page is chosen. It records the index and starts
     * fullscreen playback of that program.
     */
    @Override
    public void onProgramSelected(final int itemIndex) {

        mainPlayer.setVisibility(View.VISIBLE);
        programIndex = itemIndex;
        playVideo(programs.get(itemIndex).getUrl(), programs.get(itemIndex).getTitle());
    }

    /**
     * Mode 2 gives "Music", 3 gives "Radio", 4 gives "Kids" and 6 gives "Clip". Any other value,
     * including the default 0, gives null.
     */
    public String getModeName() {

        switch (mode) {
            case 2:
                return "Music";
            case 3:
                return "Radio";
            case 4:
                return "Kids";
            case 6:
                return "Clip";
        }

        return null;
    }

    private void playVideo(String url, String title) {

        // Releases the previous playback and disables the old orientation listener before a new
        // helper is bound to mainPlayer, so only one listener reacts to rotation.
        if (mainPlayer != null) {
            mainPlayer.getCurrentPlayer().release();
        }
        if (orientationHelper != null) {
            orientationHelper.disableListener();
        }
        orientationHelper = new OrientationHelper(this, mainPlayer);
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // These options turn off auto rotation and the bottom progress bars, require a lock button
        // in fullscreen and hide the controls after 3000 ms. They are built onto mainPlayer before
        // playback starts.
        gsyVideoOption.setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setBottomProgressBarDrawable(null)
                .setBottomShowProgressBarDrawable(null, null)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(0)
                .setDismissControlTime(3000)
                .setUrl(url)
                .setVideoTitle(title)
                .setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {

                    @Override
                    public void onPrepared(String url, Object... objects) {

                        super.onPrepared(url, objects);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {

                        super.onEnterFullscreen(url, objects);

                        videoStarted = true;

                        // The popup size is computed here because it depends on the display
                        // metrics while fullscreen is active.
                        playerSize = computePopupSize();

                        // The fullscreen player is the second callback argument. All later
                        // fullscreen UI work goes through this instance.
                        videoPlayer = (LandLayoutVideo) objects[1];
                        activityHelper.setVisibility(View.GONE);
                        //隐藏调全屏按钮
                        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
                        videoPlayer.initFullscreenViews();
                        videoPlayer.initFullscreenControls();

                        // Both buttons route to onClick, which tells them apart by view id.
                        videoPlayer.getPlayerListBtn().setOnClickListener(OtherActivity.this);
                        videoPlayer.getShowType().setOnClickListener(OtherActivity.this);

                        videoPlayer.setFullVideoTouchCallback(new LandLayoutVideo.OnFullVideoTouchListener() {
                            @Override
                            public void onTogglePlayList() {
                                showPlaylistPopup();
                            }

                            @Override
                            public void onSwitchChannel(final int direction) {
                            }
                        });
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {

                        super.onQuitFullscreen(url, objects);

                        // Leaving fullscreen releases and hides the inline player, shows the
                        // helper views again and rebuilds the page lists so they reflect choices
                        // made in the popup.
                        videoStarted = false;
                        mainPlayer.getCurrentPlayer().release();
                        mainPlayer.setVisibility(View.GONE);
                        activityHelper.setVisibility(View.VISIBLE);

                        refreshProgramAdapters();
                    }

                }).build(mainPlayer);
        // Playback starts first and then moves into the fullscreen window, where onEnterFullscreen
        // finishes the setup.
        mainPlayer.startPlayLogic();

        orientationHelper.switchOrientation();
        mainPlayer.startWindowFullscreen(this, true, true);
        // Locking the player disables the orientation listener and unlocking turns it back on.
        mainPlayer.setLockClickListener(new LockClickListener() {

            @Override
            public void onClick(View view, boolean lock) {
                if (orientationHelper != null) {
                    orientationHelper.setListenerEnabled(!lock);
                }
            }
        });
    }

    /**
     * Relies on mediaListAdapter and programAdapter having been created by setupMediaOptions and
     * setupPrograms. Only the pager adapter is built anew here.
     */
    private void refreshProgramAdapters() {

        mediaPagerAdapter = new MediaPagerAdapter(context, programs);
        mediaCyclePager.setAdapter(mediaPagerAdapter);
        mediaCyclePager.setOnInfiniteCyclePageTransformListener(this);
        mediaPagerAdapter.setOnItemSelectedListener(this);
        mediaCyclePager.setCurrentItem(programIndex);

        // The category adapter gets the current category and the one that was active when playback
        // began from the page list. The two differ if a new category was chosen in the popup.
        mediaListAdapter.setSelection(mediaIndex, pendingMediaIndex);

        // The program adapter receives the current programs, which a popup category choice may
        // have replaced, and marks the program last played.
        programAdapter.setData(programs);
        programAdapter.notifyDataSetChanged();
        programAdapter.setSelection(programIndex, programIndex);
        // Reset so that the next popup or playback starts from the first program unless a new
        // selection is made.
        programIndex = 0;
    }

    private void showPlaylistPopup() {

        popupShown = true;
        // The popup is built only after onEnterFullscreen has filled playerSize.
        if (playerSize != null && playerSize.length > 0) {
            View popupView =
                    LayoutInflater.from(this).inflate(R.layout.pop_other_list, null);

            setupPopupLists(popupView);

            // Each call builds a new popup around a newly inflated view, sized from playerSize.
            popupWindow = new PlayListPopup.Builder(this)
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .setView(popupView)
                    .setSize(playerSize[0], playerSize[1])
                    .create();
            // Modes 2 and 3 centre the popup over the fullscreen window. Other modes attach it to
            // the start edge, centred vertically.
            switch (mode) {
                case 2:
                case 3:
                    popupWindow.showAtLocation(videoPlayer.getStartButton().getRootView(),
                            Gravity.CENTER, 0, 0);
                    break;
                default:
                    popupWindow.showAtLocation(videoPlayer.getStartButton().getRootView(),
                            Gravity.START|Gravity.CENTER_VERTICAL, 0, 0);
                    break;
            }
        }
    }

    private void setupPopupLists(View view) {

        popupCyclePager = view.findViewById(R.id.cycle_viewPager);
        popupMediaList = view.findViewById(R.id.rv_media_list);
        popupProgramList = view.findViewById(R.id.rv_program_list);

        // The pager adapter is built from the current programs in every mode but is attached only
        // for modes 2 and 3.
        popupMediaPagerAdapter = new MediaPagerAdapter(context, programs);

        switch (mode) {
            case 2:
            case 3:
                popupCyclePager.setVisibility(View.VISIBLE);
                popupMediaList.setVisibility(View.GONE);
                popupProgramList.setVisibility(View.GONE);
                popupCyclePager.setAdapter(popupMediaPagerAdapter);
                popupCyclePager.setOnInfiniteCyclePageTransformListener(this);
                popupMediaPagerAdapter.setOnItemSelectedListener(this);
                popupCyclePager.setCurrentItem(programIndex);
                break;
            default:
                popupCyclePager.setVisibility(View.GONE);
                popupMediaList.setVisibility(View.VISIBLE);
                popupProgramList.setVisibility(View.VISIBLE);

                LinearLayoutManager mediaLayoutManager = new LinearLayoutManager(this);
                mediaLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                popupMediaList.setLayoutManager(mediaLayoutManager);

                LinearLayoutManager programLayoutManager = new LinearLayoutManager(this);
                programLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                popupProgramList.setLayoutManager(programLayoutManager);

                setupPopupMediaList();
                setupPopupProgramList();
                break;
        }
    }

    public int[] computePopupSize() {

        // Width is three fifths of the screen width after integer division, and height is the
        // screen height minus 70 dp converted by DensityUtils. For example, a 1280-pixel-wide
        // screen gives 1280 / 5 = 256, so the width is 256 × 3 = 768.
        int[] result = new int[2];
        WindowManager wm = OtherActivity.this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int popupWidth = screenWidth / 5;
        result[0] = popupWidth * 3;
        result[1] = screenHeight - DensityUtils.dp2px(context, 70);

        return result;
    }

    private void setupPopupProgramList() {

        // Nothing is built when programs is null or empty, so the previous popup list stays in
        // place.
        if (programs != null && programs.size() > 0) {
            popupProgramAdapter = new MediaProgramAdapter(context, programs, R.layout.recyclerview_live_item);
            popupProgramAdapter.setOnItemActionListener(new AdapterListeners.ItemActionListener() {
                @Override
                public void onItemFocused(View itemView, CommonViewHolder itemHolder, int position) {

                    itemHolder.setBackgroundResource(R.id.rv_item_bg, R.mipmap.highlight);
                }

                @Override
                public void onItemUnfocused(View itemView, CommonViewHolder itemHolder, int position) {

                    itemHolder.setBackgroundResource(R.id.rv_item_bg, R.mipmap.channel_bg);
                }
            });
            popupProgramAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
                @Override
                public void onItemClick(View itemView, RecyclerView.ViewHolder itemHolder, int position) {

                    // Clicking a popup program updates its selection, records the index and
                    // restarts playback through playVideo, which releases the current player
                    // first.
                    popupProgramAdapter.setSelection(position, programIndex);
                    programIndex = position;
                    mainPlayer.setVisibility(View.VISIBLE);
                    playVideo(programs.get(position).getUrl(), programs.get(position).getTitle());
                }
            });
            popupProgramAdapter.setOnItemKeyListener(new AdapterListeners.OnItemKeyListener() {
                @Override
                public boolean onItemKey(View itemView, int position, int keyCode, KeyEvent event) {

                    // Only a key-down DPAD_UP on the first row is consumed, and it moves focus to
                    // the back button. Every other key returns false so the list handles it as
                    // usual.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (position == 0) {
                                // focus back button
                                focusBackButton();

                                return true;
                            }
                        }
                    }

                    return false;
                }
            });
            popupProgramList.setAdapter(popupProgramAdapter);
            // The current programIndex is passed as both the new and the previous selection, so
            // exactly that row is marked.
            popupProgramAdapter.setSelection(programIndex, programIndex);
            popupProgramList.setFocusable(true);
            popupProgramList.setEnabled(true);
            popupProgramList.requestFocus();
            animateList(popupProgramList); // 列表下落动画
        }
    }

    private void setupPopupMediaList() {

        if (mediaOptions != null && mediaOptions.size() > 0) {
            popupMediaListAdapter = new MediaOptionAdapter(context, mediaOptions, R.layout.recyclerview_live_item);
            popupMediaListAdapter.setOnItemActionListener(new AdapterListeners.ItemActionListener() {
                @Override
                public void onItemFocused(View itemView, CommonViewHolder itemHolder, int position) {

                    itemHolder.setBackgroundResource(R.id.rv_item_bg, R.mipmap.highlight);
                }

                @Override
                public void onItemUnfocused(View itemView, CommonViewHolder itemHolder, int position) {

                    itemHolder.setBackgroundResource(R.id.rv_item_bg, R.mipmap.channel_bg);
                }
            });
            popupMediaListAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
                @Override
                public void onItemClick(View itemView, RecyclerView.ViewHolder itemHolder, int position) {

                    // Choosing a category in the popup requests its programs. Because videoStarted
                    // is true, the reply arrives as message 2 and goes to setupPopupProgramList.
                    // programIndex goes back to 0 for the new list.
                    popupMediaListAdapter.setSelection(position, mediaIndex);
                    loadPrograms(String.valueOf(mediaOptions.get(position).getId()));
                    mediaIndex = position;
                    programIndex = 0;
                }
            });
            popupMediaListAdapter.setOnItemKeyListener(new AdapterListeners.OnItemKeyListener() {
                @Override
                public boolean onItemKey(View itemView, int position, int keyCode, KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (position == 0) {
                                // focus back button
                                focusBackButton();

                                return true;
                            }
                        }
                    }

                    return false;
                }
            });
            popupMediaList.setAdapter(popupMediaListAdapter);
            // The current mediaIndex is passed as both the new and the previous selection, marking
            // the category already chosen.
            popupMediaListAdapter.setSelection(mediaIndex, mediaIndex);
            popupMediaList.setFocusable(true);
            popupMediaList.setEnabled(true);
            popupMediaList.requestFocus();
            animateList(popupMediaList); // 列表下落动画
        }
    }

    @Override
    public void onClick(View view) {

        // The playlist button reopens the popup, and show_type opens the mode menu anchored to
        // that button.
        if (view.getId() == R.id.playlist) {
            showPlaylistPopup();
        } else if (view.getId() == R.id.show_type) {
            showModeMenu();
        }
    }

    private void showModeMenu() {

        // Mode menu entries come from R.array.mode with no icons. Selecting one calls
        // showTypeClickListener, and the menu is dismissed when its content loses focus.
        if (modePopup == null) {
            List<String> list = Arrays.asList(getResources().getStringArray(R.array.mode));
            modePopup = new LanguagePopup(this, showTypeClickListener, list, null);
            modePopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        modePopup.dismiss();
                    }
                }
            });
        }
        modePopup.setFocusable(true);
        modePopup.showAsDropDown(videoPlayer.getShowType(), 0, 0);
        modePopup.update();
    }

    @Override
    public void onBackPressed() {

        // In fullscreen, back first dismisses the playlist popup if it is showing, then clicks the
        // fullscreen player's own back button. Otherwise the orientation listener is turned off
        // and cleared, and the activity finishes.
        if (orientationHelper != null && videoStarted) {
            if (popupShown) {
                popupWindow.dismiss();
                popupShown = false;
            }

            videoPlayer.getCurrentPlayer().getBackButton().performClick();
        } else {
            if (orientationHelper != null) {
                orientationHelper.disableListener();
                orientationHelper = null;
            }

            finish();
        }
    }

    /***
     * 设置菜单点击事件处理
     */
    AdapterListeners.ItemClickListener settingsClickListener = new AdapterListeners.ItemClickListener() {
        @Override
        public void onItemClick(View itemView, RecyclerView.ViewHolder itemHolder, int position) {
            // The position of the clicked row decides the action in onSettingsItemClick.
            onSettingsItemClick(position);
        }
    };

    /**
     * 播放窗口模式
     */
    AdapterListeners.ItemClickListener showTypeClickListener = new AdapterListeners.ItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder itemHolder, int type) {

            // The position in the mode menu is used directly as the show type for the fullscreen
            // player, and then the menu closes.
            videoPlayer.setShowType(type);
            modePopup.dismiss();
        }
    };

    private void focusBackButton() {

        // The back and menu buttons were made unfocusable when the page lists were built, so both
        // become focusable again before focus moves to the back button.
        menuButton.setFocusable(true);
        backButton.setFocusable(true);
        backButton.setEnabled(true);
        backButton.requestFocus();
    }

    /**
     * Created in initData on the main thread, so it handles messages there, where views may be
     * changed. It holds the activity through a WeakReference so that queued messages do not keep
     * the activity alive.
     */
    private static class MessageHandler extends Handler{

        private final WeakReference<OtherActivity> activityRef;

        private MessageHandler(OtherActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            OtherActivity activity = activityRef.get();
            super.handleMessage(msg);
            // Message 1 means categories were parsed and 2 means programs were parsed. Message 3
            // means the category request failed, and 4 means the program request failed.
            switch (msg.what) {
                case 1:
                    // The first category is selected and its programs are requested at once while
                    // the category list is built. The loading overlay stays up until message 2 or
                    // 4 arrives.
                    activity.mediaIndex = 0;
                    if (activity.mediaOptions.isEmpty()) {
                        activity.loadingLayout.setVisibility(View.GONE);
                        break;
                    }
                    activity.loadPrograms(String.valueOf(
                            activity.mediaOptions.get(activity.mediaIndex).getId()));
                    activity.setupMediaOptions();
                    break;
                case 2:
                    activity.loadingLayout.setVisibility(View.GONE);
                    // During fullscreen, new programs come from a popup category choice and so
                    // fill the popup list. Otherwise the page pager and program list are rebuilt.
                    if (activity.videoStarted) {
                        activity.setupPopupProgramList();
                    } else {
                        activity.setupPrograms();
                    }
                    break;
                case 3:
                    activity.loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(activity, R.string.update_data_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    activity.loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(activity, R.string.update_program_failed, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    private void setupPrograms() {

        // The pager and the program list are built together from the same programs list. Each row
        // click records the selection and starts fullscreen playback.
        if (programs != null && programs.size() > 0) {
            mediaPagerAdapter = new MediaPagerAdapter(context, programs);
            mediaCyclePager.setAdapter(mediaPagerAdapter);
            mediaCyclePager.setOnInfiniteCyclePageTransformListener(this);
            mediaPagerAdapter.setOnItemSelectedListener(this);

            programAdapter = new MediaProgramAdapter(context, programs, R.layout.recyclerview_live_item);
            programAdapter.setOnItemActionListener(new AdapterListeners.ItemActionListener() {
                @Override
                public void onItemFocused(View itemView, CommonViewHolder itemHolder, int position) {

                    itemHolder.setBackgroundResource(R.id.rv_item_bg, R.mipmap.highlight);
                }

                @Override
                public void onItemUnfocused(View itemView, CommonViewHolder itemHolder, int position) {

                    itemHolder.setBackgroundResource(R.id.rv_item_bg, R.mipmap.channel_bg);
                }
            });
            programAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
                @Override
                public void onItemClick(View itemView, RecyclerView.ViewHolder itemHolder, int position) {

                    programAdapter.setSelection(position, programIndex);
                    programIndex = position;
                    // pendingMediaIndex records which category the playing program belongs to, for
                    // refreshProgramAdapters after fullscreen ends.
                    pendingMediaIndex = mediaIndex;
                    mainPlayer.setVisibility(View.VISIBLE);
                    playVideo(programs.get(position).getUrl(), programs.get(position).getTitle());
                }
            });
            programAdapter.setOnItemKeyListener(new AdapterListeners.OnItemKeyListener() {
                @Override
                public boolean onItemKey(View itemView, int position, int keyCode, KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (position == 0) {
                                // focus back button
                                focusBackButton();

                                return true;
                            }
                        }
                    }

                    return false;
                }
            });
            programList.setAdapter(programAdapter);
            programAdapter.setSelection(programIndex, programIndex);
            // The header buttons are made unfocusable so that remote-control focus goes into the
            // list; focusBackButton makes them focusable again.
            backButton.setFocusable(false);
            menuButton.setFocusable(false);
            programList.setFocusable(true);
            programList.setEnabled(true);
            programList.requestFocus();
            animateList(programList); // 列表下落动画
        }
    }

    private void setupMediaOptions() {

        // A row click shows the loading overlay, marks the new category and requests its programs.
        // The reply arrives as message 2 and rebuilds the page program list.
        if (mediaOptions != null && mediaOptions.size() > 0) {
            mediaListAdapter = new MediaOptionAdapter(context, mediaOptions, R.layout.recyclerview_live_item);
            mediaListAdapter.setOnItemActionListener(new AdapterListeners.ItemActionListener() {
                @Override
                public void onItemFocused(View itemView, CommonViewHolder itemHolder, int position) {

                    itemHolder.setBackgroundResource(R.id.rv_item_bg, R.mipmap.highlight);
                }

                @Override
                public void onItemUnfocused(View itemView, CommonViewHolder itemHolder, int position) {

                    itemHolder.setBackgroundResource(R.id.rv_item_bg, R.mipmap.channel_bg);
                }
            });
            mediaListAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
                @Override
                public void onItemClick(View itemView, RecyclerView.ViewHolder itemHolder, int position) {

                    loadingLayout.setVisibility(View.VISIBLE);
                    mediaListAdapter.setSelection(position, mediaIndex);
                    loadPrograms(String.valueOf(mediaOptions.get(position).getId()));
                    mediaIndex = position;
                }
            });
            mediaListAdapter.setOnItemKeyListener(new AdapterListeners.OnItemKeyListener() {
                @Override
                public boolean onItemKey(View itemView, int position, int keyCode, KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (position == 0) {
                                // focus back button
                                focusBackButton();

                                return true;
                            }
                        }
                    }

                    return false;
                }
            });
            mediaList.setAdapter(mediaListAdapter);
            mediaListAdapter.setSelection(mediaIndex, mediaIndex);
            // As with the program list, the header buttons stop taking focus so that the category
            // list receives remote-control navigation.
            backButton.setFocusable(false);
            menuButton.setFocusable(false);
            mediaList.setFocusable(true);
            mediaList.setEnabled(true);
            mediaList.requestFocus();
            animateList(mediaList); // 列表下落动画
        }
    }

}
