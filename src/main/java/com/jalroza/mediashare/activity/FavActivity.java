/*
 * Shows the user's favorite streams in a swipeable list and plays the chosen one in an embedded
 * video player, with a fullscreen mode driven by touch, remote keys and popups. initData builds
 * favList from the favorite cache, and every entry is a SparseArray whose key 0 holds the stream
 * name and key 1 the category id as text. The list rows, the fullscreen playlist and fullscreen
 * channel switching all write the same four fields: selectedIndex, currentStreamName, categoryId
 * and currentStream. Each selection then goes through playUrl, which rebuilds the player options
 * and the orientation helper. The player callbacks keep isFullscreen, fullVideoPlayer and
 * playerSize up to date, and on leaving fullscreen the list and header are synced to whatever was
 * last played.
 */
package com.jalroza.mediashare.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.adapter.AdapterListeners;
import com.jalroza.mediashare.adapter.FavoriteAdapter;
import com.jalroza.mediashare.adapter.PlayListAdapter;
import com.jalroza.mediashare.entiy.FavCategory;
import com.jalroza.mediashare.entiy.Stream;
import com.jalroza.mediashare.fragment.ShowInfoDialogFragment;
import com.jalroza.mediashare.utils.DensityUtils;
import com.jalroza.mediashare.utils.DeviceUtils;
import com.jalroza.mediashare.utils.OrientationHelper;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.utils.cache.FavCategoryCache;
import com.jalroza.mediashare.utils.cache.PackagesCache;
import com.jalroza.mediashare.utils.cache.StreamCache;
import com.jalroza.mediashare.widget.ActivityHelper;
import com.jalroza.mediashare.widget.CircleCropTransform;
import com.jalroza.mediashare.widget.LandLayoutVideo;
import com.jalroza.mediashare.widget.LanguagePopup;
import com.jalroza.mediashare.widget.PlayListPopup;
import com.jalroza.mediashare.widget.TitleLayout;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Key handling changes with isFullscreen, and most fullscreen actions depend on fullVideoPlayer,
 * which is only set once fullscreen has been entered.
 */
public class FavActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only fullscreenButton gets an explicit null initializer, but initViews assigns all three
     * buttons.
     */
    private ImageButton backButton, menuButton, fullscreenButton = null;
    private SwipeMenuRecyclerView favRecyclerView = null;
    private Context context = null;
    private ImageView programIconView = null;
    private FavoriteAdapter favAdapter = null;
    /**
     * Each entry maps key 0 to the stream name, 1 to the category id as a string and 2 to "0". The
     * list is handed to FavoriteAdapter and to every PlayListAdapter built for the fullscreen
     * popup.
     */
    private List<SparseArray<String>> favList = null;
    private FavCategoryCache favCategoryCache = null;
    private PackagesCache packagesCache = null;
    private StreamCache streamCache = null;
    private TextView programNameView = null;
    private TextView programTitleView = null;
    private TitleLayout titleLayout = null;
    private LandLayoutVideo videoPlayer = null;
    private OrientationHelper orientationHelper = null;
    private ActivityHelper windowHelper = null;
    /**
     * Taken from the library's onEnterFullscreen arguments and stays null until fullscreen is
     * entered for the first time; the mode popup, playlist popup and back handling in fullscreen
     * all use it.
     */
    private LandLayoutVideo fullVideoPlayer = null;
    /**
     * Set to true in onPrepared, and used to decide whether a player needs releasing or resuming.
     */
    protected boolean videoStarted;
    private LanguagePopup settingsPopup, modePopup;
    private RecyclerView playListView = null;
    private PlayListAdapter playListAdapter = null;
    private int categoryId = 0;
    private boolean isFullscreen = false;
    /**
     * Position in favList of the entry that is highlighted or playing; deleting rows adjusts it
     * and fullscreen channel switching wraps it around.
     */
    private int selectedIndex = 0;
    private Stream currentStream = null;
    private String currentStreamName = null;
    private boolean showingPlayList = false;
    /**
     * A new popup is built on every showPlayList call; this field keeps the most recent one so it
     * can be dismissed.
     */
    private PlayListPopup playListDialog = null;
    /**
     * Filled in onEnterFullscreen; until then showPlayList returns without showing anything.
     */
    private int[] playerSize;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fav;
    }

    @Override
    protected void initViews() {
        // The helper is created first because the fullscreen callbacks later hide and show it.
        windowHelper = new ActivityHelper(this);
        windowHelper.init();
        // initData reads this field, so initViews must run before initData.
        context = this;
        titleLayout = findViewById(R.id.tl_fav);
        titleLayout.setTitle(R.string.favorite);
        menuButton = findViewById(R.id.img_btn_menu);
        backButton =  findViewById(R.id.img_btn_back);
        videoPlayer = findViewById(R.id.video_fav_player);
        programIconView = findViewById(R.id.iv_program_icon);
        programTitleView = findViewById(R.id.tv_program_title);
        programNameView = findViewById(R.id.tv_program_name);
        fullscreenButton = findViewById(R.id.iv_fav_fullscreen);
        favRecyclerView = findViewById(R.id.swipe_menu_rv_fav);
        //Set Fav List Click Listener
        favRecyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        // Same selection logic as the adapter's own item listener in initData. The new position
        // and the previous selectedIndex are both passed to setSelectionAndRefresh, so
        // selectedIndex is updated only after that call.
        favRecyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //Play selected program
                categoryId = Integer.parseInt(favList.get(position).get(1));
                currentStreamName = favList.get(position).get(0);
                currentStream = streamCache.getStreamByName(currentStreamName, categoryId);
                favAdapter.setSelectionAndRefresh(currentStreamName, categoryId, position, selectedIndex);
                selectedIndex = position;
                // getStreamByName may return null; the row is still highlighted but nothing is
                // played.
                if (currentStream != null) {
                    playStream(currentStream , true);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The cache getters below are called only after CacheProvider has been initialized with
        // the context.
        CacheProvider.init(context);
        favCategoryCache = CacheProvider.getFavCategoryCache();
        streamCache = CacheProvider.getStreamCache();
        packagesCache = CacheProvider.getPackagesCache();
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        favRecyclerView.setLayoutManager(layoutManager);
        favRecyclerView.addItemDecoration(itemDecoration);
        favRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        favList = new ArrayList<>();
        // With no favorites at all, favAdapter stays null and the else branch only shows a toast.
        List<FavCategory> categories = favCategoryCache.getFavCategories(false);
        if (categories != null && categories.size() > 0) {
            for(FavCategory category : categories) {
                SparseArray<String> map = new SparseArray<>();
                map.append(0, category.getName());
                map.append(1, String.valueOf(category.getCategoryId()));
                // Key 2 is stored as "0" for every entry and is not read anywhere in this
                // activity.
                map.append(2, String.valueOf(0));
                favList.add(map);
            }

            // The first entry starts out selected, which matches the initial selectedIndex of 0.
            currentStreamName = favList.get(0).get(0);
            categoryId = Integer.parseInt(favList.get(0).get(1));
            favAdapter = new FavoriteAdapter(context, favList, R.layout.favorite_item);
            favAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    //Play selected program
                    categoryId = Integer.parseInt(favList.get(position).get(1));
                    currentStreamName = favList.get(position).get(0);
                    currentStream = streamCache.getStreamByName(currentStreamName, categoryId);
                    favAdapter.setSelectionAndRefresh(currentStreamName, categoryId, position, selectedIndex);
                    selectedIndex = position;
                    if (currentStream != null) {
                        playStream(currentStream, true);
                    }
                }
            });

            favAdapter.setOnItemKeyListener(new AdapterListeners.OnItemKeyListener() {
                @Override
                public boolean onItemKey(View view, int position, int keyCode, KeyEvent event) {
                    // When not fullscreen, the blue key enters fullscreen the same way the
                    // fullscreen button does, and DPAD_UP on the top row hands focus to the title
                    // bar. Any other key falls through to return false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && !isFullscreen) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_PROG_BLUE:
                                //Play video in fullscreen mode
                                if (orientationHelper != null) {
                                    orientationHelper.switchOrientation();
                                    isFullscreen = true;
                                    videoPlayer.startWindowFullscreen(FavActivity.this, true, true);
                                }

                                return true;
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // Only at row 0, because on lower rows the list moves focus up
                                // itself.
                                if (position == 0) {
                                    restoreMenuFocus();
                                    return true;
                                }

                                break;
                        }
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN && isFullscreen) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                                showPlayList();
                                return true;
                            case KeyEvent.KEYCODE_MENU:
                                showModePopup();
                                return true;
                            case KeyEvent.KEYCODE_BACK:
                                return false;
                        }

                        return true;
                    }

                    // Key-up events and unhandled non-fullscreen keys are left to default
                    // handling.
                    return false;
                }
            });

            // Making the title buttons unfocusable gives D-pad focus to the list first;
            // restoreMenuFocus undoes this.
            backButton.setFocusable(false);
            menuButton.setFocusable(false);
            favRecyclerView.setFocusable(true);
            favRecyclerView.setEnabled(true);
            favRecyclerView.requestFocus();

            // The adapter must be set before runLayoutAnimation, which calls getAdapter on the
            // view.
            favRecyclerView.setAdapter(favAdapter);
            //Set Initial Fav
            favAdapter.setSelectionAndRefresh(currentStreamName, categoryId, selectedIndex, selectedIndex);
            //Animate RecyclerView
            runLayoutAnimation(favRecyclerView);
            // favList.get(0).get(0) is the same name just stored in currentStreamName.
            currentStream = streamCache.getStreamByName(favList.get(0).get(0), categoryId);
            if (currentStream != null) {
                //Play current stream
                playStream(currentStream, true);
            }
        } else {
            Toast.makeText(context, R.string.fav_no_data, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initListeners() {
        titleLayout.setOnTitleBarClickListener(new TitleLayout.OnTitleBarClickListener() {
            @Override
            public void onBackClick() {
                // Releasing only after onPrepared has fired skips a player that never started.
                if (videoStarted && videoPlayer != null) {
                    videoPlayer.getCurrentPlayer().release();
                }

                // The rotation listener is turned off before finishing so it does not outlive the
                // activity.
                if (orientationHelper != null) {
                    orientationHelper.disableListener();
                    orientationHelper = null;
                }
                finish();
            }

            @Override
            public void onMenuClick() {
                showSettingsPopup();
            }
        });

        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // orientationHelper exists only after playUrl has run once, so with no favorites
                // this button does nothing.
                if (orientationHelper != null) {
                    //Play video in fullscreen mode
                    orientationHelper.switchOrientation();
                    isFullscreen = true;
                    videoPlayer.startWindowFullscreen(FavActivity.this, true, true);
                }
            }
        });
    }

    /**
     * Stop video player on pause
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            // Only pauses; onResume decides whether to restart.
            videoPlayer.getCurrentPlayer().onVideoPause();
        }
    }

    /**
     * Resume video player if paused, or released by onStop
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only for the two state codes checked here, and the second one also needs
        // videoStarted so a player that never prepared is not started.
        if (videoPlayer != null && (videoPlayer.getCurrentPlayer().getCurrentState() == 5
                || videoStarted && videoPlayer.getCurrentPlayer().getCurrentState() == 0)) {
            videoPlayer.getCurrentPlayer().onVideoResume();
            videoPlayer.getCurrentPlayer().startPlayLogic();
        }
    }

    /**
     * On back press
     */
    @Override
    public void onBackPressed() {
        // In fullscreen, back first closes the playlist popup and then clicks the fullscreen
        // player's own fullscreen button, leaving fullscreen through the player rather than
        // finishing the activity.
        if (orientationHelper != null && isFullscreen) {
            if (showingPlayList) {
                playListDialog.dismiss();
                showingPlayList = false;
            }

            fullVideoPlayer.getFullscreenButton().performClick();
        } else {
            // Outside fullscreen, back does the same cleanup as the title bar's back click.
            if (videoStarted && videoPlayer != null) {
                videoPlayer.getCurrentPlayer().release();
            }

            if (orientationHelper != null) {
                orientationHelper.disableListener();
                orientationHelper = null;
            }

            finish();
        }
    }

    /**
     * On destroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Stop video player on stop
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            // Releases the player on every stop; onResume may start it again.
            videoPlayer.getCurrentPlayer().release();
        }
    }

    /**
     * Compute play list popup size from the screen size
     */
    public int[] getPlayerSize() {
        // Returns a fresh array of {width, height} in pixels for the playlist popup.
        int[] playerSize = new int[2];
        WindowManager wm = getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Divides before multiplying, so any remainder is dropped first: a width of 1366 gives
        // 1366 / 5 = 273, then 273 * 2 = 546; a width of 1920 gives 768.
        playerSize[0] = screenWidth / 5 * 2;
        // Uses the full screen height minus 80 dp, converted to pixels for this context.
        playerSize[1] = screenHeight - DensityUtils.dp2px(context, 80);
        return playerSize;
    }

    /**
     * On fullscreen player button click
     */
    @Override
    public void onClick(View view) {
        // These ids belong to the fullscreen player's playlist and show-type buttons, which are
        // wired to this listener in onEnterFullscreen.
        if (view.getId() == R.id.playlist) {
            //Show playlist popup of current fav list
            showPlayList();
        } else if (view.getId() == R.id.show_type) {
            //Show display mode popup
            showModePopup();
        }
    }

    /**
     * On settings popup menu click
     */
    private void onSettingsItemClick(int position) {
        // Positions 0 to 4 open SettingsActivity with the position as "menuFlag" and request code
        // 7, dismissing the popup first. Positions 5 and 6 pass the position as the info dialog
        // type and leave the popup open. Any other position does nothing.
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
        }
    }

    /**
     * Creates the delete swipe menu
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Every row gets a single delete item on its right side, with its width taken from the
            // dp_70 dimension.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            SwipeMenuItem deleteItem = new SwipeMenuItem(FavActivity.this)
                    .setBackground(R.color.transparent)
                    .setImage(R.mipmap.icon_fav_delete)
                    .setText(R.string.delete)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * On Execute Swipe Item Click Listener- Delete Item
     */
    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge closeable) {
            // The menu is closed before the row is removed.
            closeable.closeMenu();
            int direction = closeable.getDirection();
            int adapterPosition = closeable.getAdapterPosition();
            // The entry is read before removal because the cache calls at the end still need its
            // name and category.
            SparseArray<String> favorite = favList.get(adapterPosition);
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // Only the stream name is compared, not the category id.
                boolean isCurrentFav = favList.get(adapterPosition).get(0).equals(currentStreamName);
                if (isCurrentFav) {
                    // Deleting the stream that is playing releases the player and shows a
                    // placeholder Stream with an empty url; with isProgram false, the header shows
                    // program_text instead of a package name.
                    videoPlayer.getCurrentPlayer().release();
                    //Send default Stream Object
                    Stream emptyStream = new Stream(0L, "", getString(R.string.program_name), "", "", false,
                                        0L, false, 0);
                    playStream(emptyStream, false);
                }
                favList.remove(adapterPosition);
                // Keeps selectedIndex on the same entry when an earlier row goes, and in range
                // when the last row was selected. With 4 rows and selectedIndex 2, deleting row 0
                // makes it 1. With selectedIndex 3, deleting row 3 leaves size 3 and makes it 2.
                if (adapterPosition < selectedIndex || selectedIndex == favList.size()) {
                    selectedIndex--;
                }
                // Notified after favList has changed, so the adapter sees the new size.
                favAdapter.notifyItemRemoved(adapterPosition);
                //Remove item from DB.
                streamCache.unfavoriteStream(favorite.get(0), Integer.valueOf(favorite.get(1)));
                favCategoryCache.deleteByStreamAndCategory(favorite.get(0), Integer.valueOf(favorite.get(1)));
            }
        }
    };

    /**
     * On Recycler View Layout Animate
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        // Data is refreshed before the animation is scheduled, so the fall-down animation plays on
        // the next layout pass.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * On Recycler View Layout Manager
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Protected so the list's layout can be swapped; initData applies whatever this returns.
        return new LinearLayoutManager(this);
    }

    /**
     * On Recycler View Item Decoration
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Divider color comes from the divider_color resource.
        return new DefaultItemDecoration(ContextCompat.getColor(this, R.color.divider_color));
    }

    /**
     * On Settings Popup Click
     */
    AdapterListeners.ItemClickListener settingsClickListener = new AdapterListeners.ItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            onSettingsItemClick(position);
        }
    };

    /**
     * Show Settings Popup
     */
    private void showSettingsPopup() {
        // The popup is built once and reused, and losing focus dismisses it.
        if (settingsPopup == null) {
            List<String> categories = Arrays.asList(getResources().getStringArray(R.array.setting_category));
            // The icons TypedArray is handed to the popup and is not recycled here.
            TypedArray icons = getResources().obtainTypedArray(R.array.menu_setting_icons);
            settingsPopup = new LanguagePopup(FavActivity.this, settingsClickListener, categories, icons);
            settingsPopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focus) {
                    if (!focus) {
                        settingsPopup.dismiss();
                    }
                }
            });
        }
        // Made focusable before showing so D-pad focus moves into the popup under the menu button.
        settingsPopup.setFocusable(true);
        settingsPopup.showAsDropDown(menuButton, 0, 0);
        settingsPopup.update();
    }

    /**
     * Show Mode Popup Click Listener
     */
    AdapterListeners.ItemClickListener modeClickListener = new AdapterListeners.ItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Only reached from the mode popup, which is shown in fullscreen, so fullVideoPlayer
            // is set by then. The clicked position is passed as the show type.
            fullVideoPlayer.setShowType(position);
            modePopup.dismiss();
        }
    };

    /**
     * Show info dialog of the given type
     */
    private void showInfoDialog(int type) {
        ShowInfoDialogFragment simpleDialog = new ShowInfoDialogFragment();
        Bundle bundle = new Bundle();
        // The "Type" argument carries the settings position, 5 or 6.
        bundle.putInt("Type", type);
        simpleDialog.setArguments(bundle);
        simpleDialog.show(getSupportFragmentManager(), "DialogShowInfoFragment");
    }

    /**
     * Show stream info and play its url
     */
    private void playStream(Stream currentStream, boolean isProgram) {
        // The header is updated first, then the url plays in the embedded player, never in
        // fullVideoPlayer.
        updateStreamInfo(currentStream, isProgram);
        playUrl(currentStream.getStream_url(), currentStream.getStream_name(), videoPlayer);
    }

    /**
     * Play stream url in the given player
     */
    private void playUrl(String url, String name, LandLayoutVideo playerView) {
        // A player is released only once playback has prepared at least once.
        if (videoStarted && playerView != null) {
            playerView.getCurrentPlayer().release();
        }
        // Always hides the embedded player's title, back and fullscreen button, even when
        // playerView is the fullscreen player.
        hideVideoControls();
        //init the orientation rotation
        if (orientationHelper != null) {
            orientationHelper.disableListener();
        }
        // A new helper is created for every url, bound to playerView; the old one has already had
        // its listener turned off. Rotation stays disabled until onPrepared.
        orientationHelper = new OrientationHelper(this, playerView);
        orientationHelper.setListenerEnabled(false);
        orientationHelper.setCurrentOrientation(0);
        //init the config data
        GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder();
        builder.setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setCacheWithPlay(false)
                .setBottomProgressBarDrawable(null)
                .setBottomShowProgressBarDrawable(null, null)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setDismissControlTime(DeviceUtils.getDisplayTime(context) * 1000)
                .setUrl(url)
                .setVideoTitle(name)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onClickBlank(String url, Object... objects) {
                        super.onClickBlank(url, objects);
                        if (orientationHelper != null) {
                            orientationHelper.switchOrientation();
                            isFullscreen = true;
                            videoPlayer.startWindowFullscreen(FavActivity.this, true, true);
                        }
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        if (orientationHelper != null) {
                            //Allow orientation changes once playback has started
                            orientationHelper.setListenerEnabled(true);
                            // videoStarted is only set while an orientation helper exists, which
                            // playUrl always creates before building.
                            videoStarted = true;
                        }
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        isFullscreen = true;
                        // The second callback argument is cast to the fullscreen player instance,
                        // which is kept for later fullscreen actions.
                        fullVideoPlayer = (LandLayoutVideo) objects[1];
                        if (!fullVideoPlayer.isInPlayingState()) {
                            fullVideoPlayer.startPlayLogic();
                        }
                        //Get player size to display
                        playerSize = getPlayerSize();
                        windowHelper.setVisibility(View.GONE);
                        //Hide fullscreen button
                        fullVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
                        //Set fullscreen layout components
                        fullVideoPlayer.initFullscreenViews();
                        fullVideoPlayer.initFullscreenControls();
                        //On playlist button click
                        fullVideoPlayer.getPlayerListBtn().setOnClickListener(FavActivity.this);
                        fullVideoPlayer.getShowType().setOnClickListener(FavActivity.this);
                        fullVideoPlayer.setFullVideoTouchCallback(new LandLayoutVideo.OnFullVideoTouchListener() {
                            @Override
                            public void onSwitchChannel(int direction) {
                                // Direction 0 goes to the previous entry and 1 to the next,
                                // wrapping at both ends: with 3 entries, previous from 0 gives 2
                                // and next from 2 gives 0. Any other direction leaves
                                // selectedIndex alone but reloads the same stream. With a single
                                // entry, only a toast is shown.
                                if (favList != null) {
                                    if (favList.size() == 1) {
                                        Toast.makeText(FavActivity.this, R.string.only_on_chanannel, Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    switch (direction) {
                                        case 0:
                                            if (selectedIndex == 0) {
                                                selectedIndex = favList.size() - 1;
                                            } else {
                                                selectedIndex = selectedIndex - 1;
                                            }
                                            Toast.makeText(context, R.string.pre_channel, Toast.LENGTH_SHORT).show();
                                            break;

                                        case 1:
                                            if (selectedIndex == favList.size() - 1) {
                                                selectedIndex = 0;
                                            } else {
                                                selectedIndex = selectedIndex + 1;
                                            }
                                            Toast.makeText(context, R.string.next_channel, Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                    currentStreamName = favList.get(selectedIndex).get(0);
                                    categoryId =  Integer.parseInt(favList.get(selectedIndex).get(1));
                                    currentStream = streamCache.getStreamByName(currentStreamName, categoryId);
                                    if (currentStream != null) {
                                        // Plays in the fullscreen player; favAdapter's highlight
                                        // is only synced when fullscreen is left.
                                        playUrl(currentStream.getStream_url(), currentStream.getStream_name(), fullVideoPlayer);
                                    }
                                }
                            }

                            @Override
                            public void onTogglePlayList() {
                                // Toggles the playlist popup based on the showingPlayList flag.
                                if (showingPlayList) {
                                    playListDialog.dismiss();
                                    showingPlayList = false;
                                } else {
                                    showPlayList();
                                }
                            }
                        });
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // On leaving fullscreen, the list highlight and header are synced to
                        // whatever was switched to while fullscreen.
                        isFullscreen = false;
                        windowHelper.setVisibility(View.VISIBLE);
                        refreshCurrentStream();
                    }
                }).build(playerView);
        if(playerView != null) {
            playerView.startPlayLogic();
            //Set button on lock screen click
            playerView.setLockClickListener(new LockClickListener() {
                @Override
                public void onClick(View view, boolean lock) {
                    if (orientationHelper != null) {
                        //Disable orientation changes while the screen is locked
                        orientationHelper.setListenerEnabled(!lock);
                    }
                }
            });
        }
    }

    /**
     * Refresh current selected fav category and update selected item text view
     */
    private void refreshCurrentStream() {
        //Update fav adapter data
        favAdapter.setSelection(currentStreamName, categoryId);
        //Set program info
        updateStreamInfo(currentStream, true);
    }

    /**
     * Update stream program details
     */
    private void updateStreamInfo(Stream currentStream, boolean isProgram) {
        // A failed or missing icon falls back to icon_program, and loaded icons are circle-cropped
        // with the value 30.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .placeholder(R.mipmap.icon_program)
                .error(R.mipmap.icon_program)
                .transform(new CircleCropTransform(context, 30));
        Glide.with(context)
                .load(currentStream.getStream_icon())
                .apply(options)
                .into(programIconView);
        programNameView.setText(currentStream.getStream_name());
        if (isProgram) {
            //Set current category name
            programTitleView.setText(String.format("%s", packagesCache.getPackageName(categoryId)));
        } else {
            programTitleView.setText(R.string.program_text);
        }
    }

    /**
     * Hides otherwise used video view components
     */
    private void hideVideoControls() {
        // Always acts on the embedded player, whichever player is about to play.
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
    }

    /**
     * On Play List button click
     */
    private void showPlayList() {
        // The flag is set before the size check below.
        showingPlayList = true;
        if (playerSize == null || playerSize.length <= 0) {
            return;
        }
        // A new view, adapter and popup are built on every call. The popup sits at the start edge,
        // vertically centred over the fullscreen player's root view, sized from playerSize.
        View playListView = LayoutInflater.from(this).inflate(R.layout.pop_play_list, null);
        initPlayList(playListView);
        playListDialog = new PlayListPopup.Builder(this).setFocusable(true)
                .setOutsideTouchable(true)
                .setView(playListView)
                .setSize(playerSize[0], playerSize[1]) //Fixed width and height
                .create()
                .showAtLocation(fullVideoPlayer.getStartButton().getRootView(), Gravity.START | Gravity.CENTER_VERTICAL, 0, 0);

    }

    /**
     * Show Display Mode
     */
    private void showModePopup() {
        // Built once and reused like the settings popup, but anchored to the fullscreen player's
        // show-type button, so it needs fullVideoPlayer.
        if (modePopup == null) {
            List<String> modeList = Arrays.asList(getResources().getStringArray(R.array.mode));
            modePopup = new LanguagePopup(FavActivity.this, modeClickListener, modeList, null);
            modePopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focus) {
                    if (!focus) {
                        modePopup.dismiss();
                    }
                }
            });
        }
        modePopup.setFocusable(true);
        modePopup.showAsDropDown(fullVideoPlayer.getShowType(), 0, 0);
        modePopup.update();
    }

    /**
     * Reset top Menu select focus
     */
    private void restoreMenuFocus() {
        // Undoes the focus setup from initData and moves focus to the back button.
        menuButton.setFocusable(true);
        backButton.setFocusable(true);
        backButton.setEnabled(true);
        backButton.requestFocus();
    }

    /**
     * Play list item click listener
     */
    private AdapterListeners.ItemClickListener playListClickListener = new AdapterListeners.ItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            // A position of -1, RecyclerView's no-position value, is ignored.
            if (position != -1) {
                currentStreamName = favList.get(position).get(0);
                categoryId = Integer.parseInt(favList.get(position).get(1));
                // The previous selectedIndex is passed before it is overwritten, matching the
                // list's own listeners.
                playListAdapter.setSelectionAndRefresh(currentStreamName, categoryId, position, selectedIndex);
                currentStream = streamCache.getStreamByName(currentStreamName, categoryId);
                selectedIndex = position;
                if (currentStream != null) {
                    // Plays in the fullscreen player; favAdapter is synced on leaving fullscreen.
                    playUrl(currentStream.getStream_url(), currentStreamName, fullVideoPlayer);
                }
            }
        }
    };

    /**
     * Will init play list RecyclerView
     */
    private void initPlayList(View playList) {
        playListView = playList.findViewById(R.id.rv_play_list_fav);
        playListView.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FavActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        playListView.setLayoutManager(linearLayoutManager);
        // Each playlist gets its own adapter over the shared favList.
        playListAdapter = new PlayListAdapter(context, favList, R.layout.player_list_item);
        playListAdapter.setOnItemClickListener(playListClickListener);
        playListView.setAdapter(playListAdapter);
        // The current entry is preselected only when a stream name has been set.
        if (!TextUtils.isEmpty(currentStreamName)) {
            playListAdapter.setSelectionAndRefresh(currentStreamName, categoryId, selectedIndex, selectedIndex);
        }
    }
}
