/*
 * Runs a live TV screen. A background pool loads the categories, then a main-thread handler builds
 * the category and channel lists, plays the first channel in the embedded player and fills the
 * info panel with its icon, name, number and favourite state. Two sets of fields track selection:
 * the playing fields describe what is on screen, and the selected fields describe what a list or
 * the fullscreen popup is browsing. Opening the popup, switching channels or leaving fullscreen
 * copies one set into the other. onStop clears the handler, releases the player and shuts down the
 * pool, so loadCategories recreates them.
 */
package com.jalroza.mediashare.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.adapter.AdapterListeners;
import com.jalroza.mediashare.adapter.ChannelAdapter;
import com.jalroza.mediashare.adapter.CommonViewHolder;
import com.jalroza.mediashare.adapter.PlayerListAdapter;
import com.jalroza.mediashare.callback.ApiCallback;
import com.jalroza.mediashare.entiy.Account;
import com.jalroza.mediashare.entiy.RvDataListItem;
import com.jalroza.mediashare.entiy.Stream;
import com.jalroza.mediashare.fragment.ChangeCodeDialogFragment;
import com.jalroza.mediashare.fragment.FindDialogFragment;
import com.jalroza.mediashare.fragment.ShowInfoDialogFragment;
import com.jalroza.mediashare.utils.DensityUtils;
import com.jalroza.mediashare.utils.DeviceUtils;
import com.jalroza.mediashare.utils.NumberFormatter;
import com.jalroza.mediashare.utils.OrientationHelper;
import com.jalroza.mediashare.utils.RequestHelper;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.utils.cache.PackagesCache;
import com.jalroza.mediashare.utils.cache.StreamCache;
import com.jalroza.mediashare.widget.ActivityHelper;
import com.jalroza.mediashare.widget.BottomTextImageView;
import com.jalroza.mediashare.widget.CircleCropTransform;
import com.jalroza.mediashare.widget.LandLayoutVideo;
import com.jalroza.mediashare.widget.LanguagePopup;
import com.jalroza.mediashare.widget.PlayListPopup;
import com.jalroza.mediashare.widget.TitleLayout;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the ApiCallback for the "active" activation request, the SubmitListener of the
 * pin-code dialog and the FindListener of the search dialog. Its View.OnClickListener handles the
 * playlist and display-mode buttons of the fullscreen player, which onEnterFullscreen registers.
 */
public class LiveTvActivity extends BaseActivity implements
        View.OnClickListener,
        ApiCallback,
        ChangeCodeDialogFragment.SubmitListener,
        FindDialogFragment.FindListener {

    /**
     * Set to this in initViews. initData passes it to CacheProvider.init, so initViews has to run
     * first.
     */
    private Context context = null;

    private Account account = null;
    private StreamCache streamCache = null;
    private PackagesCache packagesCache = null;

    /**
     * Written by CategoryLoadTask on a pool thread and read on the main thread after the handler
     * message arrives. While a search result is shown, index 0 holds the synthetic result row.
     */
    private List<RvDataListItem> categoryList = null;
    /**
     * Whatever the embedded channel list currently shows: either one category's items or search
     * results from any category.
     */
    private List<RvDataListItem> channelList = null;

    private ChannelAdapter categoryAdapter = null;
    private ChannelAdapter channelAdapter = null;
    private TextView programNameView = null;
    private TextView programTitleView = null;
    private ImageView programIconView = null;
    private LinearLayout liveMenuLayout = null;
    private RecyclerView channelRecycler = null;
    private RecyclerView categoryRecycler = null;
    private BottomTextImageView previewButton = null;
    private BottomTextImageView favButton = null;
    private BottomTextImageView infoButton = null;
    private BottomTextImageView findButton = null;
    private ImageView favIcon = null;

    private TitleLayout titleLayout = null;
    private ImageButton backButton;
    private ImageButton menuButton;
    private LandLayoutVideo playerView = null;
    /**
     * Set in onPrepared, and only while an orientation helper exists. Once true, every later
     * playVideo call releases the current player before building the next stream; nothing resets
     * it.
     */
    protected boolean videoPrepared;

    private OrientationHelper orientationHelper = null;

    private ActivityHelper windowHelper = null;

    private ChangeCodeDialogFragment changeCodeDialog = null;

    private LandLayoutVideo fullscreenPlayer = null;

    private RecyclerView popupCategoryRecycler = null;
    private RecyclerView popupChannelRecycler = null;

    private PlayerListAdapter popupCategoryAdapter = null;
    private PlayerListAdapter popupChannelAdapter = null;

    /**
     * The category whose channel is on screen. selectedCategoryId is the one being browsed in the
     * fullscreen popup or by swipes; the two are equal after initLists and refreshLists.
     */
    private int playingCategoryId = 0;
    private int selectedCategoryId = -1;

    /**
     * Set in onTogglePlayList to true when the fullscreen player is not in a playing state at the
     * moment the playlist opens.
     */
    private boolean resumeOnExit = false;
    /**
     * Chooses which key table the list items use and which branch onBackPressed takes. It is set
     * by enterFullScreen, onEnterFullscreen and onClickBlank, and cleared by onQuitFullscreen.
     */
    private boolean inFullScreen = false;

    /**
     * Zero-based position of the playing channel within its list. showStreamInfo shows it plus
     * one, and the fullscreen swipe handler steps it with wraparound.
     */
    private int channelIndex = 0;

    private String inputCode = null;

    /**
     * True while a synthetic result row sits at index 0 of categoryList; onFind inserts that row
     * and selectCategory removes it.
     */
    private boolean showingSearchResult = false;

    /**
     * Width and height of the playlist popup, filled in on entering fullscreen. showPlayListPopup
     * shows nothing while it is null.
     */
    private int[] popupSize;
    private Stream currentStream = null;

    private String playingCategoryName = null;
    private String playingChannelName = null;
    private String selectedCategoryName = null;

    private LanguagePopup showTypePopup = null;
    private LanguagePopup settingPopup;

    private ExecutorService executor = null;

    private boolean playListShowing = false;

    private PlayListPopup playListPopup = null;

    /**
     * Volatile because CategoryLoadTask reads it on a pool thread while onStop sets it to null on
     * the main thread.
     */
    private volatile UpdateHandler uiHandler = null;

    /**
     * Built around this activity and passed to RequestHelper.fetchInfo. The replies come back to
     * onResponse or onErrorResponse with the request tag.
     */
    private VolleyCallbackImpl activationCallback = null;
    /**
     * Rows currently highlighted in the channel and category lists. They are passed to the
     * adapters as the old position so the previous highlight can be redrawn.
     */
    private int playingChannelPos = 0;
    private int playingCategoryPos = 0;

    @Override
    protected int getLayoutId() {
        Log.e(LiveTvActivity.class.getSimpleName(), "getLayoutResId: ");
        return R.layout.activity_live;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initViews() {
        // windowHelper is hidden while the video is fullscreen and shown again when it leaves.
        windowHelper = new ActivityHelper(this);
        windowHelper.init();
        context = this;
        titleLayout = findViewById(R.id.tl_live);
        backButton = findViewById(R.id.img_btn_back);
        menuButton = findViewById(R.id.img_btn_menu);
        liveMenuLayout = findViewById(R.id.ll_live_menu);
        // The menu stays invisible until the handler receives UPDATE_DATA_OVER, that is, until
        // categories have loaded.
        liveMenuLayout.setVisibility(View.INVISIBLE);
        playerView = findViewById(R.id.video_item_player);
        categoryRecycler = findViewById(R.id.rv_category);
        channelRecycler = findViewById(R.id.rv_channel);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(this);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        LinearLayoutManager channelLayoutManager = new LinearLayoutManager(this);
        channelRecycler.setLayoutManager(channelLayoutManager);
        programIconView = findViewById(R.id.iv_program_icon);
        programTitleView = findViewById(R.id.tv_program_title);
        programNameView = findViewById(R.id.tv_program_name);
        previewButton = findViewById(R.id.img_btn_preview);
        favButton = findViewById(R.id.img_btn_add_fav);
        infoButton = findViewById(R.id.img_btn_info);
        findButton = findViewById(R.id.img_btn_find);
        favIcon = findViewById(R.id.iv_fav);
    }

    @Override
    protected void initData() {
        // The handler is created here on the main thread, so its messages are delivered on the
        // main thread.
        activationCallback = new VolleyCallbackImpl<>(this);
        uiHandler = new UpdateHandler(this);
        // CacheProvider must be initialised before the three cache getters below are called.
        CacheProvider.init(context);
        streamCache = CacheProvider.getStreamCache();
        packagesCache = CacheProvider.getPackagesCache();
        account = CacheProvider.getAccountCache().getAccount();
        // Returns at once; initLists runs later on the main thread, once the load task posts its
        // message.
        loadCategories();

    }

    /**
     * Also called after returning from settings, when onStop has shut the pool down and cleared
     * the handler; both are rebuilt here if needed.
     */
    public void loadCategories() {
        if (executor == null || executor.isShutdown()) {
            // Keeps 5 core threads and a bounded queue of 1024 tasks. Extra threads up to 100
            // start only when that queue is full, and DiscardPolicy then silently drops further
            // tasks. Each call submits a single task.
            executor = new ThreadPoolExecutor(5, 100, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingDeque<Runnable>(1024), new ThreadPoolExecutor.DiscardPolicy());
        }
        // onStop clears the handler, so a reload after returning needs a new one
        if (uiHandler == null) {
            uiHandler = new UpdateHandler(this);
        }
        executor.execute(new CategoryLoadTask());
    }

    /**
     * Runs only from UpdateHandler, after categoryList has been filled. It takes the first
     * category as the playing one, builds both adapters with their click, focus and key listeners,
     * moves focus to the channel list and plays the first channel if the cache has a stream for
     * it.
     */
    private void initLists() {
        if (categoryList != null && categoryList.size() > 0) {

            playingCategoryName = categoryList.get(0).getItem_name();
            playingCategoryId = categoryList.get(0).getItem_id();
            // The last argument is 0 for the category adapter and 1 for the channel adapter;
            // updateChannelList passes the same 1 when it refreshes.
            categoryAdapter = new ChannelAdapter(context, categoryList, R.layout.recyclerview_live_item, 0);
            categoryAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    selectCategory(position);
                }
            });
            categoryAdapter.setOnItemActionListener(new AdapterListeners.ItemActionListener() {
                @Override
                public void onItemFocused(View view, CommonViewHolder holder, int position) {
                    // A focused row gets the selected background. When it loses focus it gets the
                    // highlight background if it is the playing category, and the plain background
                    // otherwise.
                    holder.setBackgroundResource(R.id.rv_item_bg, R.mipmap.selected);
                }

                @Override
                public void onItemUnfocused(View view, CommonViewHolder holder, int position) {
                    if (position != playingCategoryPos) {
                        holder.setBackgroundResource(R.id.rv_item_bg, R.mipmap.channel_bg);
                    } else {
                        holder.setBackgroundResource(R.id.rv_item_bg, R.mipmap.highlight);
                    }
                }
            });
            categoryAdapter.setOnItemKeyListener(new AdapterListeners.OnItemKeyListener() {
                @Override
                public boolean onItemKey(View itemView, int position, int keyCode, KeyEvent event) {
                    // Outside fullscreen, pressing up on the first row hands focus to the title
                    // bar, and the colour and menu keys trigger the same actions as the bottom
                    // buttons. Returning true consumes the key.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && !inFullScreen) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                if (position == 0) {
                                    focusBackButton();
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_PROG_BLUE:
                                enterFullScreen();
                                return true;

                            case KeyEvent.KEYCODE_PROG_YELLOW:
                                toggleFavorite();
                                return true;

                            case KeyEvent.KEYCODE_PROG_GREEN:
                                showChangeCodeDialog();
                                return true;

                            case KeyEvent.KEYCODE_PROG_RED:
                                showFindDialog();
                                return true;

                            case KeyEvent.KEYCODE_MENU:
                                showSettingPopup();
                                return true;
                            default:
                                break;
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN && inFullScreen) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                                showPlayListPopup();
                                break;
                            case KeyEvent.KEYCODE_MENU:
                                showDisplayModePopup();
                                return true;
                            case KeyEvent.KEYCODE_BACK:
                                return false;

                        }
                        return true;

                    }
                    return false;
                }
            });
            categoryRecycler.setAdapter(categoryAdapter);
            categoryAdapter.setSelectionAndRefresh(playingCategoryName, playingCategoryId, 0, 0);
            // The first category's channels come from the package cache by id, and the browsing
            // state starts equal to the playing state.
            channelList = packagesCache.getPackageItemsById(playingCategoryId);
            selectedCategoryId = playingCategoryId;
            selectedCategoryName = playingCategoryName;

            // An empty category leaves the channel name empty. Playback then starts only if the
            // stream cache finds a stream under that name.
            playingChannelName = channelList.isEmpty() ? "" : channelList.get(0).getItem_name();

            channelAdapter = new ChannelAdapter(context, channelList, R.layout.recyclerview_live_item, 1);
            channelAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    selectChannel(position);
                }

            });
            // Uses the same key table as the category list, so the remote behaves the same
            // whichever list has focus.
            channelAdapter.setOnItemKeyListener(new AdapterListeners.OnItemKeyListener() {
                @Override
                public boolean onItemKey(View itemView, int position, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && !inFullScreen) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                if (position == 0) {
                                    focusBackButton();
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_PROG_BLUE:
                                enterFullScreen();
                                return true;

                            case KeyEvent.KEYCODE_PROG_YELLOW:
                                toggleFavorite();
                                return true;

                            case KeyEvent.KEYCODE_PROG_GREEN:
                                showChangeCodeDialog();
                                return true;

                            case KeyEvent.KEYCODE_PROG_RED:
                                showFindDialog();
                                return true;

                            case KeyEvent.KEYCODE_MENU:
                                showSettingPopup();
                                return true;
                            default:
                                break;
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN && inFullScreen) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                                showPlayListPopup();
                                break;
                            case KeyEvent.KEYCODE_MENU:
                                showDisplayModePopup();
                                return true;
                            case KeyEvent.KEYCODE_BACK:
                                return false;

                        }
                        return true;

                    }
                    return false;
                }
            });
            channelRecycler.setAdapter(channelAdapter);
            channelAdapter.setSelectionAndRefresh(playingChannelName, playingCategoryId, 0, 0);
            // Back and menu are made non-focusable so D-pad focus stays inside the lists;
            // focusBackButton makes them focusable again.
            backButton.setFocusable(false);
            menuButton.setFocusable(false);
            channelRecycler.setFocusable(true);
            channelRecycler.setEnabled(true);
            channelRecycler.requestFocus();
            currentStream = streamCache.getStreamByName(playingChannelName, playingCategoryId);
            if (currentStream != null) {
                channelIndex = 0;
                playStream(currentStream);

            }

        } else {
            Log.e(LiveTvActivity.class.getSimpleName(), "initData: mCategoryList is null");
        }
    }

    @Override
    protected void initListeners() {

        titleLayout.setOnTitleBarClickListener(new TitleLayout.OnTitleBarClickListener() {
            @Override
            public void onBackClick() {
                // The orientation helper is disabled and dropped before finishing, the same as in
                // onBackPressed outside fullscreen.
                if (orientationHelper != null) {
                    orientationHelper.disableListener();
                    orientationHelper = null;
                }
                finish();
            }

            @Override
            public void onMenuClick() {
                showSettingPopup();
            }
        });

        // The four bottom buttons map to the same calls as the blue, yellow, red and green keys.
        // The info button opens the change-code dialog.
        previewButton.setClickListener(new BottomTextImageView.ButtonClickListener() {
            @Override
            public void onClick() {
                enterFullScreen();
            }
        });

        favButton.setClickListener(new BottomTextImageView.ButtonClickListener() {
            @Override
            public void onClick() {
                toggleFavorite();
            }
        });

        findButton.setClickListener(new BottomTextImageView.ButtonClickListener() {
            @Override
            public void onClick() {
                showFindDialog();
            }
        });

        infoButton.setClickListener(new BottomTextImageView.ButtonClickListener() {
            @Override
            public void onClick() {
                showChangeCodeDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Built once on first use and reused after that. It dismisses itself when its content loses
     * focus and reports the tapped row to handleSettingItem.
     */
    private void showSettingPopup() {
        if (settingPopup == null) {
            List<String> settings = Arrays.asList(getResources().getStringArray(R.array.setting_category));
            TypedArray icons = getResources().obtainTypedArray(R.array.menu_setting_icons);
            settingPopup = new LanguagePopup(this, settingMenuListener, settings, icons);
            settingPopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        settingPopup.dismiss();
                    }
                }
            });
        }
        // The popup is made focusable before it is shown so the D-pad can move inside it; it is
        // anchored under the menu button.
        settingPopup.setFocusable(true);
        settingPopup.showAsDropDown(menuButton, 0, 0);
        settingPopup.update();

    }

    /**
     * A new dialog is created each time; the field keeps the latest one so that onSubmit,
     * onResponse and onErrorResponse update the dialog that is open.
     */
    private void showChangeCodeDialog() {
        changeCodeDialog = new ChangeCodeDialogFragment();
        changeCodeDialog.show(getFragmentManager(), "ChangeCodeDialog");
        changeCodeDialog.setListener(this);
    }

    private void requestActivation(String pinCode) {
        // The "active" tag is what onResponse and onErrorResponse compare against before touching
        // the dialog.
        RequestHelper.fetchInfo(getApplicationContext(), "active", pinCode, activationCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The handler is cleared first, so a load task that finishes after this reads null and
        // posts nothing.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (playerView != null) {
            playerView.getCurrentPlayer().release();
        }

        // shutdownNow interrupts a running load. Setting the field to null makes the next
        // loadCategories build a new pool.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Replaces the list the channel adapter shows and redraws it; the 1 marks it as the channel
     * adapter, as in initLists.
     */
    private void updateChannelList(List<RvDataListItem> datas) {
        channelList = datas;
        channelAdapter.refresh(context, channelList, 1);
        channelAdapter.notifyDataSetChanged();
    }

    /**
     * Both callers pass currentStream itself, so the URL from the argument and the title from the
     * field belong to the same stream.
     */
    private void playStream(Stream stream) {
        showStreamInfo(stream);
        Log.e("LiveTvActivity", "initVideoInfo: " + stream.getStream_url());
        playVideo(stream.getStream_url(), currentStream.getStream_name(), playerView);
    }

    /**
     * Rebuilds the player options for each stream, for both the embedded player and the fullscreen
     * one. The previous stream is released only after a first prepare, the orientation helper is
     * replaced, and playback starts on the given player.
     */
    private void playVideo(String url, String title, LandLayoutVideo videoPlayer) {
        if (videoPrepared) {
            if (videoPlayer != null) {
                videoPlayer.getCurrentPlayer().release();

            }
        }
        hideVideoControls();
        // A fresh OrientationHelper is made for each stream and the old one is disabled first. The
        // new listener stays off until onPrepared turns it on.
        if (orientationHelper != null) {
            orientationHelper.disableListener();
        }
        orientationHelper = new OrientationHelper(this, videoPlayer);
        orientationHelper.setListenerEnabled(false);
        orientationHelper.setCurrentOrientation(0);
        com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder gsyVideoOption = new com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder();
        // Controls auto-hide after DeviceUtils.getDisplayTime seconds; for example, 5 gives 5000
        // ms. Rotation is driven by OrientationHelper rather than by the player.
        gsyVideoOption.setIsTouchWiget(true).setRotateViewAuto(false).setLockLand(false).setCacheWithPlay(false).
                setBottomProgressBarDrawable(null)
                .setBottomShowProgressBarDrawable(null, null).setShowFullAnimation(false).
                setNeedLockFull(true).setSeekRatio(1).setDismissControlTime(DeviceUtils.getDisplayTime(context) * 1000).setUrl(url)
                .setVideoTitle(title).setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                if (orientationHelper != null) {
                    orientationHelper.setListenerEnabled(true);
                    videoPrepared = true;
                }
                if (playListShowing) {
                    playListPopup.dismiss();
                    playListShowing = false;
                }
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
                inFullScreen = true;
                fullscreenPlayer = (LandLayoutVideo) objects[1];
                if (!fullscreenPlayer.isInPlayingState()) {
                    fullscreenPlayer.startPlayLogic();
                }
                // The popup size is computed on entering fullscreen, so showPlayListPopup has a
                // size from then on.
                popupSize = getPopupSize();
                windowHelper.setVisibility(View.GONE);
                fullscreenPlayer.getFullscreenButton().setVisibility(View.GONE);
                fullscreenPlayer.initFullscreenViews();
                fullscreenPlayer.initFullscreenControls();
                // currentChannels follows selectedCategoryId. channelIndex is re-found by name and
                // stays as it was when no channel name matches.
                currentChannels = packagesCache.getPackageItemsById(selectedCategoryId);
                for (int i = 0; currentChannels != null && i < currentChannels.size(); i++) { // channelIndex may be a search result's
                    if (currentChannels.get(i).getItem_name().equals(playingChannelName)) channelIndex = i;
                }
                fullscreenPlayer.getPlayerListBtn().setOnClickListener(LiveTvActivity.this);
                fullscreenPlayer.getShowType().setOnClickListener(LiveTvActivity.this);
                fullscreenPlayer.setFullVideoTouchCallback(new LandLayoutVideo.OnFullVideoTouchListener() {

                    @Override
                    public void onSwitchChannel(int direction) {
                        if (currentChannels != null) {

                            if (currentChannels.size() == 1) {
                                Toast.makeText(context, R.string.only_on_chanannel, Toast.LENGTH_SHORT).show();

                            } else {
                                switch (direction) {

                                    case 0://show pre channel
                                        if (channelIndex == 0)
                                            channelIndex = currentChannels.size() - 1;
                                        else
                                            channelIndex--;
                                        Toast.makeText(context, R.string.pre_channel, Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1://show next channel
                                        if (channelIndex == (currentChannels.size() - 1))
                                            channelIndex = 0;
                                        else
                                            channelIndex++;
                                        Toast.makeText(context, R.string.next_channel, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                                // A swipe commits the browsed category as the playing one and
                                // makes currentStream match, so the info panel is correct when
                                // fullscreen ends.
                                RvDataListItem item = currentChannels.get(channelIndex);
                                playingChannelName = item.getItem_name();
                                playingCategoryId = selectedCategoryId;
                                playingCategoryName = selectedCategoryName;
                                currentStream = streamCache.getStreamByName(playingChannelName,
                                        playingCategoryId);
                                playVideo(item.getStream_url(), item.getItem_name(), fullscreenPlayer);
                            }
                        }

                    }

                    @Override
                    public void onTogglePlayList() {
                        if (playListShowing) {
                            playListPopup.dismiss();

                            playListShowing = false;
                        } else {
                            resumeOnExit = !(fullscreenPlayer.getCurrentPlayer().isInPlayingState());
                            showPlayListPopup();
                        }

                    }
                });
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                inFullScreen = false;
                windowHelper.setVisibility(View.VISIBLE);
                playerView.getStartButton().setVisibility(View.INVISIBLE);
                refreshLists();
            }

            @Override
            public void onClickBlank(String url, Object... objects) {
                super.onClickBlank(url, objects);
                Log.e("LiveTvActivity", "onClickBlank: ");
                if (orientationHelper != null) {
                    orientationHelper.switchOrientation();
                    inFullScreen = true;
                    playerView.startWindowFullscreen(LiveTvActivity.this, true, true);
                }
            }
        }).build(videoPlayer);

        // The lock button turns rotation off while locked and back on when unlocked.
        if (videoPlayer != null) {
            videoPlayer.startPlayLogic();
            videoPlayer.setLockClickListener(new com.shuyu.gsyvideoplayer.listener.LockClickListener() {
                @Override
                public void onClick(View view, boolean lock) {
                    if (orientationHelper != null) {
                        orientationHelper.setListenerEnabled(!lock);
                    }
                }
            });
        }


    }

    /**
     * Highlights the playing category and channel, reloads that category's channels, and resets
     * the browsing state to the playing state.
     */
    private void refreshLists() {
        categoryAdapter.setSelection(playingCategoryName, playingCategoryId);
        channelList = packagesCache.getPackageItemsById(playingCategoryId);
        updateChannelList(channelList);
        channelAdapter.setSelection(playingChannelName, playingCategoryId);
        selectedCategoryId = playingCategoryId;
        selectedCategoryName = playingCategoryName;
        showStreamInfo(currentStream);
    }

    /**
     * Loads the channel icon with Glide, cropped to a circle of radius 30f, falling back to the
     * program icon while loading or on error. The title is channelIndex + 1 passed through
     * NumberFormatter.padToFour, then a tab, then playingCategoryName.
     */
    private void showStreamInfo(Stream stream) {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().dontAnimate().placeholder(R.mipmap.icon_program)
                .error(R.mipmap.icon_program)
                .transform(new CircleCropTransform(this, 30f));

        Glide.with(context)
                .load(stream.getStream_icon())
                .apply(options)
                .into(programIconView);
        programNameView.setText(stream.getStream_name());
        programTitleView.setText(
                String.format("%s\t%s", NumberFormatter.padToFour(channelIndex + 1), playingCategoryName));
        // The star icon and the button label follow the stream's favourite flag; toggleFavorite
        // sets the same two views.
        if (!stream.getIsFav()) {
            favIcon.setVisibility(View.INVISIBLE);
            favButton.setTextString(getString(R.string.add_fav));
        } else {
            favIcon.setVisibility(View.VISIBLE);
            favButton.setTextString(getString(R.string.del_fav));
        }
    }

    /**
     * The start button is made INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    private void hideVideoControls() {
        playerView.getTitleTextView().setVisibility(View.GONE);
        playerView.getBackButton().setVisibility(View.GONE);
        playerView.getFullscreenButton().setVisibility(View.GONE);
        playerView.getStartButton().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSubmit(String code) {
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(context, R.string.input_code_is_null, Toast.LENGTH_SHORT).show();
        } else {

            changeCodeDialog.setItemVisibility(0, View.GONE);
            changeCodeDialog.setItemVisibility(2, View.GONE);
            changeCodeDialog.setItemVisibility(1, View.VISIBLE);
            changeCodeDialog.setInputEnabled(false);
            inputCode = code;
            requestActivation(inputCode);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.playlist) {
            //播放列表
            showPlayListPopup();

        } else if (view.getId() == R.id.show_type) {//切换视频比例
            Log.e("LiveTvActivity", "onClick: show_type");
            showDisplayModePopup();
        }
    }

    /**
     * The tapped row's position in R.array.mode is passed directly to setShowType as the display
     * mode.
     */
    AdapterListeners.ItemClickListener showTypeListener = new AdapterListeners.ItemClickListener() {
        @Override
        public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
            fullscreenPlayer.setShowType(position);
            showTypePopup.dismiss();
        }

    };

    /**
     * Forwards the tapped row's position in the setting menu to handleSettingItem.
     */
    AdapterListeners.ItemClickListener settingMenuListener = new AdapterListeners.ItemClickListener() {
        @Override
        public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
            handleSettingItem(position);
        }
    };

    /**
     * Anchored under the fullscreen player's show-type button, so it relies on fullscreenPlayer
     * having been set by onEnterFullscreen. The popup is built once and dismisses itself on losing
     * focus.
     */
    private void showDisplayModePopup() {
        if (showTypePopup == null) {
            Log.e("LiveTvActivity", "showTypePopWindow: ");
            List<String> datas = Arrays.asList(getResources().getStringArray(R.array.mode));
            showTypePopup = new LanguagePopup(this, showTypeListener, datas, null);
            showTypePopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        showTypePopup.dismiss();
                    }
                }
            });
        }
        showTypePopup.setFocusable(true);
        showTypePopup.showAsDropDown(fullscreenPlayer.getShowType(), 0, 0);
        showTypePopup.update();
    }

    /**
     * Inflates and wires a new layout each time, sized to popupSize and placed at the start edge,
     * vertically centred on the fullscreen player's root view.
     */
    private void showPlayListPopup() {
        playListShowing = true;
        if (popupSize != null && popupSize.length > 0) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.pop_play_list, null);
            setupPlayListViews(layout);
            playListPopup = new PlayListPopup.Builder(this)
                    .setFocusable(true).setOutsideTouchable(true).setView(layout).setSize(popupSize[0], popupSize[1]).create()
                    .showAtLocation(fullscreenPlayer.getStartButton().getRootView(),
                            Gravity.START | Gravity.CENTER_VERTICAL, 0, 0);
        }
    }

    /**
     * The left column lists categoryList and the right column lists currentChannels. A category
     * click only changes what is browsed; a channel click plays that channel.
     */
    private void setupPlayListViews(View layout) {
        popupCategoryRecycler = layout.findViewById(R.id.rv_play_list_category);
        popupChannelRecycler = layout.findViewById(R.id.rv_play_list_channel);
        popupCategoryRecycler.setVisibility(View.VISIBLE);
        popupChannelRecycler.setVisibility(View.VISIBLE);
        LinearLayoutManager categoryManager = new LinearLayoutManager(this);
        categoryManager.setOrientation(LinearLayoutManager.VERTICAL);
        popupCategoryRecycler.setLayoutManager(categoryManager);
        LinearLayoutManager channelManager = new LinearLayoutManager(this);
        channelManager.setOrientation(LinearLayoutManager.VERTICAL);
        popupChannelRecycler.setLayoutManager(channelManager);
        popupCategoryAdapter = new PlayerListAdapter(context, categoryList, R.layout.player_list_item, 0);
        popupCategoryAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Browsing a category in the popup loads its channels into the right column,
                // replays the fall-down animation and moves the category highlight to the tapped
                // row.
                selectedCategoryId = categoryList.get(position).getItem_id();
                selectedCategoryName = categoryList.get(position).getItem_name();
                currentChannels = packagesCache.getPackageItemsById(selectedCategoryId);
                popupChannelAdapter.setData(currentChannels);
                playLayoutAnimation(popupChannelRecycler);
                popupCategoryAdapter.setSelectionAndRefresh(selectedCategoryName, selectedCategoryId, position, playingCategoryPos);
                playingCategoryPos = position;
            }

        });
        popupCategoryRecycler.setAdapter(popupCategoryAdapter);
        popupCategoryAdapter.setSelectionAndRefresh(selectedCategoryName, selectedCategoryId, playingCategoryPos, playingCategoryPos);
        // Opening the popup commits the browsed category as the playing one.
        playingCategoryId = selectedCategoryId;
        playingCategoryName = selectedCategoryName;
        popupChannelAdapter = new PlayerListAdapter(context, currentChannels, R.layout.player_list_item, 1);
        popupChannelAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Channel items carry their category id in item_id, the same as selectChannel
                // relies on, so this id is also the key for the stream lookup.
                playingChannelName = currentChannels.get(position).getItem_name();
                selectedCategoryId = currentChannels.get(position).getItem_id();
                playingCategoryId = selectedCategoryId;
                playingCategoryName = selectedCategoryName;
                popupChannelAdapter.setSelectionAndRefresh(playingChannelName, selectedCategoryId, position, playingChannelPos);
                playingChannelPos = position;
                currentStream = streamCache.getStreamByName(playingChannelName, playingCategoryId);
                channelIndex = position;
                // The stream is looked up again by the same name and category; playback switches
                // on the fullscreen player itself.
                playVideo(streamCache.getStreamByName(playingChannelName, selectedCategoryId).getStream_url(), playingChannelName, fullscreenPlayer);

            }
        });
        popupChannelRecycler.setAdapter(popupChannelAdapter);
        // The channel row is highlighted only when some channel name is set.
        if (!TextUtils.isEmpty(playingChannelName))
            popupChannelAdapter.setSelectionAndRefresh(playingChannelName, selectedCategoryId, playingChannelPos, playingChannelPos);
    }

    /**
     * Loads the fall-down layout animation, rebinds all rows and schedules the animation, so it
     * runs on the list's next layout pass.
     */
    private void playLayoutAnimation(RecyclerView recyclerView) {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * The menu position is passed as the "Type" argument; handleSettingItem sends 5 or 6.
     */
    private void showInfoDialog(int type) {
        ShowInfoDialogFragment dialog = new ShowInfoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Type", type);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "DialogShowInfoFragment");
    }

    /**
     * Channels of selectedCategoryId while in fullscreen, shared by the swipe handler and the
     * playlist popup.
     */
    private List<RvDataListItem> currentChannels = null;

    @Override
    public void onFind(String name) {
        if (!showingSearchResult) {
            categoryList.add(0, new RvDataListItem(0, getResources().getString(R.string.query_result_tag),
                    "", "", false));
        }
        showingSearchResult = true;
        categoryAdapter.setSelection(getString(R.string.query_result_tag), 0);
        channelList = streamCache.searchStreams(name);
        if (channelList == null || channelList.size() == 0) {
            Toast.makeText(context, R.string.nothing_to_find, Toast.LENGTH_SHORT).show();
        }
        updateChannelList(channelList);

    }

    @Override
    public void onResponse(String response, String requestTag) {
        if (!TextUtils.isEmpty(response) && requestTag.equals("active")) {
            account = new Gson().fromJson(response, Account.class);
            changeCodeDialog.setItemVisibility(0, View.GONE);
           changeCodeDialog.setItemVisibility(1, View.GONE);
           changeCodeDialog.setItemVisibility(2, View.VISIBLE);
            if (account != null) {
                if (account.getStatus() == 100) {
                    changeCodeDialog.setResultMessage(getString(R.string.change_code_success));
                    DeviceUtils.saveCode(getApplicationContext(), inputCode);
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(context, account.getMessage(), Toast.LENGTH_SHORT).show();
                    changeCodeDialog.setItemVisibility(0, View.VISIBLE);
                        changeCodeDialog.setInputEnabled(true);
                }
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String requestTag) {
        if (requestTag.equals("active")) {
            changeCodeDialog.setItemVisibility(2, View.GONE);
           changeCodeDialog.setItemVisibility(1, View.GONE);
           changeCodeDialog.setItemVisibility(0, View.VISIBLE);
              changeCodeDialog.setInputEnabled(true);
Toast.makeText(context, R.string.network_request_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Width is three fifths of the screen, computed with integer division first: 1920 / 5 = 384,
     * times 3 gives 1152. Height is the screen height minus 70 dp; for 1080 px, if dp2px(70) gives
     * 105, the height is 975.
     */
    public int[] getPopupSize() {
        int[] size = new int[2];
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        size[0] = (screenWidth / 5) * 3;
        size[1] = screenHeight - DensityUtils.dp2px(context, 70);
        return size;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7:
                // returned from SettingsActivity
                loadCategories();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (orientationHelper != null && inFullScreen) {
            if (playListShowing) {
                playListPopup.dismiss();
                playListShowing = false;
            }
            Log.e("LiveTvActivity", "onBackPressed: -----------------------------");
            Log.e("LiveTvActivity", "onBackPressed: +++++++++++++++++++++++++++++++");
            fullscreenPlayer.getCurrentPlayer().getBackButton().performClick();
        } else {
            if (orientationHelper != null) {
                orientationHelper.disableListener();
                orientationHelper = null;
            }
            finish();
        }
    }

    @Override
    protected void onPause() {
        Log.e("LiveTvActivity", "onPause: ");
        super.onPause();
        if (playerView != null) {
            Log.e("LiveTvActivity", "onPause: onVideoPause");
            playerView.getCurrentPlayer().onVideoPause();

        }
    }

    @Override
    protected void onResume() {
        Log.e("LiveTvActivity", "onResume: ");
        super.onResume();
        // state 5: paused
        if (playerView != null && playerView.getCurrentPlayer().
                getCurrentState() == 5) {
            Log.e("LiveTvActivity", "onResume: onVideoResume");
            playerView.getCurrentPlayer().onVideoResume();
            playerView.getCurrentPlayer().startPlayLogic();
        }
    }

    /**
     * Reads the visible categories from the package cache on a pool thread. Only a non-empty
     * result shuts down its own pool and posts UPDATE_DATA_OVER; an empty or null result posts
     * nothing.
     */
    private class CategoryLoadTask implements Runnable {
        // taken on the main thread: onStop or the next load changes the field while this runs
        private final ExecutorService loadExecutor = executor;

        @Override
        public void run() {
            categoryList = packagesCache.getVisiblePackageItems();
            UpdateHandler handler = uiHandler; // null once onStop ran
            if (categoryList != null && categoryList.size() > 0 && handler != null) {
                // After this the pool reports isShutdown, so the next loadCategories creates a new
                // one.
                loadExecutor.shutdown();
                handler.sendEmptyMessage(UpdateHandler.UPDATE_DATA_OVER);
            }
        }
    }

    /**
     * Ignores the call when the list is empty or the position is -1. The category name is taken
     * from the package cache by id, because a search result can belong to any category.
     */
    private void selectChannel(int channelPos) {
        if (channelList != null && channelList.size() > 0 && channelPos != -1) {
            RvDataListItem item = channelList.get(channelPos);
            selectedCategoryId = item.getItem_id();
            playingChannelName = item.getItem_name();
            playingCategoryName = packagesCache.getPackageName(selectedCategoryId);
            selectedCategoryName = playingCategoryName;
            playingCategoryId = selectedCategoryId;
            // The old position is passed so the adapter can clear the previous highlight before
            // playingChannelPos moves.
            channelAdapter.setSelectionAndRefresh(playingChannelName, selectedCategoryId, channelPos, playingChannelPos);
            playingChannelPos = channelPos; //update playingChannelPos
            currentStream = streamCache.getStreamByName(playingChannelName, selectedCategoryId);
            if (currentStream != null) {
                channelIndex = channelPos;
                playStream(currentStream);
            }


        }
    }

    /**
     * Swaps the channel list to the tapped category, loaded by name, with the fall-down animation.
     * If a search result was showing, its row is first removed from the top. For example, with the
     * result row at index 0, tapping index 3 removes the row and the position becomes 2, the same
     * category's new index.
     */
    private void selectCategory(int categoryPos) {
        if (categoryList != null && categoryList.size() > 0) {
            RvDataListItem item = categoryList.get(categoryPos);
            if (item != null && !(showingSearchResult && categoryPos == 0)) { // the result row keeps the results
                playingCategoryId = item.getItem_id();
                playingCategoryName = item.getItem_name();
                if (showingSearchResult) {
                    categoryList.remove(0);
                    categoryAdapter.notifyItemRemoved(0);
                    showingSearchResult = false;
                    categoryPos--; // the rows below moved up
                }
                categoryAdapter.setSelectionAndRefresh(playingCategoryName, playingCategoryId, categoryPos, playingCategoryPos);
                playingCategoryPos = categoryPos; //update playingCategoryPos
                channelList = packagesCache.getPackageItems(playingCategoryName);
                updateChannelList(channelList);
                playLayoutAnimation(channelRecycler);
            }
        }
    }

    /**
     * The popup is dismissed before SettingsActivity opens with the tapped position as "menuFlag";
     * positions above 6 do nothing.
     */
    private void handleSettingItem(int position) {
        // items 0-4 open the settings screen, 5 and 6 show an info dialog
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("menuFlag", position);
                settingPopup.dismiss();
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

    /**
     * Makes the title-bar buttons focusable again, which initLists had turned off, then moves
     * focus to back.
     */
    private void focusBackButton() {
        menuButton.setFocusable(true);
        backButton.setFocusable(true);
        backButton.setEnabled(true);
        backButton.requestFocus();
    }

    /**
     * The dialog reports the entered name to onFind.
     */
    private void showFindDialog() {
        FindDialogFragment dialogFragment = new FindDialogFragment();
        dialogFragment.setListener(this);
        dialogFragment.setArguments(new Bundle());
        dialogFragment.show(getSupportFragmentManager(), "DialogFragment");
    }

    /**
     * Flips the favourite flag on the playing stream, writes it back to the stream cache, and sets
     * the icon and label to the new state. It does nothing when no stream is playing.
     */
    private void toggleFavorite() {
        if (currentStream != null) {
            boolean isFav = currentStream.getIsFav();
            currentStream.setIsFav(!isFav);
            streamCache.updateStream(currentStream);
            if (isFav) {// remove from favorite category
                favIcon.setVisibility(View.INVISIBLE);
                favButton.setTextString(getString(R.string.add_fav));
            } else {
                favIcon.setVisibility(View.VISIBLE);
                favButton.setTextString(getString(R.string.del_fav));
            }
        }
    }

    /**
     * Works only after playVideo has created an orientation helper; before the first stream, the
     * button and key do nothing.
     */
    private void enterFullScreen() {
        if (orientationHelper != null) {
            orientationHelper.switchOrientation();

            inFullScreen = true;
            playerView.startWindowFullscreen(LiveTvActivity.this, true, true);
        }

    }

    /**
     * A static handler holding a weak reference, so queued messages do not keep the activity
     * alive. It is created on the main thread, so handleMessage runs there and can touch views.
     */
    private static class UpdateHandler extends Handler {
        private final WeakReference<LiveTvActivity> activityRef;

        /**
         * Posted by CategoryLoadTask when categories have loaded.
         */
        private static final int UPDATE_DATA_OVER = 1;

        private UpdateHandler(LiveTvActivity liveTvActivity) {
            activityRef = new WeakReference<>(liveTvActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveTvActivity activity = activityRef.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_DATA_OVER:
                    Log.d(LiveTvActivity.class.getSimpleName(), "handleMessage() called with " +
                            " UPDATE_DATA_OVER: msg = [" + msg + "]");
                    // The menu is shown before the lists are built from the freshly loaded
                    // categoryList.
                    activity.liveMenuLayout.setVisibility(View.VISIBLE);
                    activity.initLists();
                    break;
            }
        }
    }
}
