/*
 * Runs a live TV screen: a background task loads the visible categories from the package cache,
 * then posts to a main-thread handler that builds the category and channel lists and plays the
 * first channel. Tapping a channel looks up its Stream in the stream cache, shows its details and
 * rebuilds the docked GSY player from streamUrl and streamTitle. In fullscreen, swipes cycle
 * through playChannels and a popup playlist picks a category and channel, all keyed by
 * selectedCategoryId and selectedCategoryName. Leaving fullscreen copies that selection back into
 * the docked lists through the shared current* fields. A search inserts a placeholder category at
 * index 0, and a code dialog sends an activation request whose success relaunches login. initViews
 * must run before initData, because initData passes the context field that initViews sets to
 * CacheProvider.init.
 */
package com.jalroza.mediashare.activity;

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
import com.jalroza.mediashare.adapter.PlayerListAdapter;
import com.jalroza.mediashare.adapter.RecyclerItemTouchListener;
import com.jalroza.mediashare.callback.ApiCallback;
import com.jalroza.mediashare.entiy.Account;
import com.jalroza.mediashare.entiy.RvDataListItem;
import com.jalroza.mediashare.entiy.Stream;
import com.jalroza.mediashare.fragment.ChangeCodeDialogFragment;
import com.jalroza.mediashare.fragment.FindDialogFragment;
import com.jalroza.mediashare.fragment.ShowInfoDialogFragment;
import com.jalroza.mediashare.utils.NumberFormatter;
import com.jalroza.mediashare.utils.DensityUtils;
import com.jalroza.mediashare.utils.DeviceUtils;
import com.jalroza.mediashare.utils.OrientationHelper;
import com.jalroza.mediashare.utils.RequestHelper;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.utils.cache.PackagesCache;
import com.jalroza.mediashare.utils.cache.StreamCache;
import com.jalroza.mediashare.widget.ActivityHelper;
import com.jalroza.mediashare.widget.BottomTextImageView;
import com.jalroza.mediashare.widget.CircleCropTransform;
import com.jalroza.mediashare.widget.LanguagePopup;
import com.jalroza.mediashare.widget.PlayListPopup;
import com.jalroza.mediashare.widget.LandLayoutVideo;
import com.jalroza.mediashare.widget.TitleLayout;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener for the fullscreen playlist button, as the callback for the
 * activation request, and as the listener for the code dialog's submit and the find dialog's
 * keyword.
 */
public class LiveActivity extends GSYDefaultBaseActivity implements View.OnClickListener, ApiCallback, ChangeCodeDialogFragment.SubmitListener, FindDialogFragment.FindListener {

    //Global vars
    private Context context = null;
    /**
     * Read from the account cache in initData and replaced by the parsed activation response.
     */
    private Account account = null;
    /**
     * Both caches come from CacheProvider after it is initialized in initData; channel rows are
     * matched to streams by name plus category id.
     */
    private StreamCache streamCache = null;
    private PackagesCache packagesCache = null;

    /**
     * Filled on the worker thread by LoadDataTask; while isSearchResult is true, index 0 holds the
     * search placeholder rather than a real category.
     */
    private List<RvDataListItem> categories = null;
    /**
     * Rows shown in the docked channel list; replaced on a category click, a search and
     * restoreState.
     */
    private List<RvDataListItem> channels = null;
    /**
     * Channels of selectedCategoryId, used for fullscreen swipes and the playlist popup; reloaded
     * each time fullscreen is entered.
     */
    private List<RvDataListItem> playChannels = null;

    private ChannelAdapter categoryAdapter = null;
    private ChannelAdapter channelAdapter = null;

    private TextView programNameText = null;
    private TextView programTitleText = null;
    private ImageView programIcon = null;
    private LinearLayout menuLayout = null;
    private RecyclerView channelRecycler = null;
    private RecyclerView categoryRecycler = null;

    private ImageButton menuButton = null; //Menu button

    private BottomTextImageView previewButton = null; //preview button
    private BottomTextImageView favButton = null; //fav button
    private BottomTextImageView infoButton = null; //info button
    private BottomTextImageView findButton = null; //find button
    private ImageView favIcon = null;

    private TitleLayout titleLayout = null; //title

    private LandLayoutVideo videoPlayer = null;
    private OrientationHelper fullscreenHelper = null;
    private ActivityHelper activityHelper = null;

    private ChangeCodeDialogFragment codeDialog = null;

    private LandLayoutVideo fullscreenPlayer = null;
    private RecyclerView playListCategoryRecycler = null;
    private RecyclerView playListChannelRecycler = null;

    private PlayerListAdapter playListCategoryAdapter = null;
    private PlayerListAdapter playListChannelAdapter = null;

    /**
     * currentCategoryId is the category of what is shown in the docked list and the stream
     * lookups; selectedCategoryId is the category fullscreen works from. Channel clicks and
     * fullscreen picks set both to the same value.
     */
    private int currentCategoryId = 0;
    private int selectedCategoryId = -1;
    private boolean resumeOnExit = false;
    private boolean isFullscreen = false;

    /**
     * Set once the player reports it is prepared while an orientation helper exists.
     */
    protected boolean videoPrepared;

    /**
     * Row of the playing channel in whichever list it was picked from; shown one-based in the
     * program title and used as the start point for swipes.
     */
    private int channelIndex = 0;
    private String inputCode = null;
    /**
     * True while the placeholder row sits at index 0 of categories, so it is inserted only once
     * and removed on the next real category click.
     */
    private boolean isSearchResult = false;
    private Stream currentStream = null;
    private String streamUrl = null;
    private String streamTitle = null;
    private String categoryName = null;
    private String channelName = null;

    /**
     * Fullscreen popup size as {width, height} in pixels, computed on entering fullscreen;
     * showPlayList shows nothing while it is null.
     */
    private int[] playerSize;
    private String selectedCategoryName = null;


    private LanguagePopup settingsPopup = null;
    private LanguagePopup listPopup = null;

    private ExecutorService executor = null;
    private boolean isPlayListShowing = false;
    private PlayListPopup playListPopup = null;
    /**
     * Volatile because LoadDataTask reads it on a worker thread while onStop clears it on the main
     * thread.
     */
    private volatile UpdateHandler updateHandler = null;
    private VolleyCallbackImpl requestCallback = null;
    /**
     * Row last highlighted in the playlist popup's category list, passed to the adapter as the old
     * row when the selection moves.
     */
    private int lastCategoryIndex = 0;



    @Override
    protected int getLayoutId() {
        // Logs, then gives the layout that initViews searches for its views.
        Log.e("LiveActivity", "getLayoutResId: ");
        return R.layout.activity_live;
    }



    @Override
    protected void initViews() {
        activityHelper = new ActivityHelper(this);
        activityHelper.init();
        context = this; //Set global context
        titleLayout = findViewById(R.id.tl_live); //Fetch title layout
        menuButton  = findViewById(R.id.img_btn_menu);
        menuLayout = findViewById(R.id.ll_live_menu);
        // Kept invisible until UpdateHandler reports that categories have loaded.
        menuLayout.setVisibility(View.INVISIBLE);
        videoPlayer = findViewById(R.id.video_item_player); //Live Player
        categoryRecycler = findViewById(R.id.rv_category); //Category list view
        channelRecycler = findViewById(R.id.rv_channel); //Channel list view
        LinearLayoutManager linearCategoryLayoutManager = new LinearLayoutManager(this); //Layout
        categoryRecycler.setLayoutManager(linearCategoryLayoutManager);  //Attach layout
        LinearLayoutManager linearChannelLayoutManager = new LinearLayoutManager(this); //Layout
        channelRecycler.setLayoutManager(linearChannelLayoutManager);  //Attach layout
        programIcon = findViewById(R.id.iv_program_icon); //Program poster icon
        programTitleText = findViewById(R.id.tv_program_title); //Program title text
        programNameText = findViewById(R.id.tv_program_name); //Program name text
        previewButton = findViewById(R.id.img_btn_preview); //preview button
        favButton = findViewById(R.id.img_btn_add_fav); //fav button
        infoButton = findViewById(R.id.img_btn_info); //info button
        findButton = findViewById(R.id.img_btn_find); //find button
        favIcon = findViewById(R.id.iv_fav); //fav icon

    }

    /**
     * Runs on the main thread from UpdateHandler once categories are loaded. With categories [A(id
     * 3), B], it selects A, loads the items of id 3, selects their first name and plays the stream
     * found under that name and id 3. An empty category list only logs.
     */
    private void initLists() {

        if (categories !=null && categories.size() > 0){

            categoryName = categories.get(0).getItem_name();
            currentCategoryId = categories.get(0).getItem_id();

            //Set Category adapter and selection
            categoryAdapter = new ChannelAdapter(context, categories, R.layout.recyclerview_live_item, 0);
            categoryRecycler.setAdapter(categoryAdapter);
            categoryAdapter.setSelection(categoryName, currentCategoryId);

            //Update Channels
            channels = packagesCache.getPackageItemsById(currentCategoryId);

            selectedCategoryId = currentCategoryId;
            selectedCategoryName = categoryName;
            // A category with no channels gets an empty name, and nothing plays unless the stream
            // cache still returns a stream for it.
            channelName = channels.isEmpty() ? "" : channels.get(0).getItem_name();

            //SetChannel adapter and selection
            channelAdapter = new ChannelAdapter(context, channels, R.layout.recyclerview_live_item, 1);
            channelRecycler.setAdapter(channelAdapter);
            channelAdapter.setSelection(channelName, currentCategoryId);
            currentStream = streamCache.getStreamByName(channelName, currentCategoryId);
            if( currentStream != null){
                // The first channel is row 0, so the title shows it as number 1.
                channelIndex = 0;
                playStream(currentStream);
            }

            //Click listener
            setupListeners();

        } else {
            Log.e("LiveActivity", "initData: mCategoryList is null");
        }
    }



    @Override
    protected void initData() {
        // Passed to RequestHelper in activateCode; onResponse and onErrorResponse then filter by
        // the request flag.
        requestCallback = new VolleyCallbackImpl<>(this);
        // Created here on the main thread so its messages are handled where views can be touched.
        updateHandler = new UpdateHandler(this);
        // Must precede the three cache getters below.
        CacheProvider.init(context);
        streamCache = CacheProvider.getStreamCache();
        packagesCache = CacheProvider.getPackagesCache();
        account = CacheProvider.getAccountCache().getAccount();
        // Runs before loading, so the docked player shows no title, back or fullscreen controls.
        hideVideoControls();
        loadChannels();

    }

    /**
     * Called from initData and again after SettingsActivity returns. onStop shuts down and nulls
     * the executor and handler, so both are rebuilt here when missing before a LoadDataTask is
     * queued.
     */
    public void loadChannels(){

        // Five core threads, up to 100, a queue of 1024; once the queue and threads are full,
        // DiscardPolicy drops new tasks without an error.
        if(executor == null || executor.isShutdown())
            executor = new ThreadPoolExecutor(5, 100, 0,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingDeque<Runnable>(1024),
                    new ThreadPoolExecutor.DiscardPolicy());
        // onStop clears the handler, so a reload after returning needs a new one
        if(updateHandler == null)
            updateHandler = new UpdateHandler(this);

        executor.execute(new LoadDataTask());
    }


    @Override
    protected void initListeners() {
        // Back in the title bar turns off the orientation listener before finishing, so it no
        // longer reacts to rotation.
        titleLayout.setOnTitleBarClickListener(new TitleLayout.OnTitleBarClickListener() {
            @Override
            public void onBackClick() {
                if(fullscreenHelper != null){
                    fullscreenHelper.disableListener();
                    fullscreenHelper = null;
                }
                finish(); //Finish the activity
            }

            @Override
            public void onMenuClick() {
                showSettingsMenu(); //Open settings
            }
        });

        previewButton.setClickListener(new BottomTextImageView.ButtonClickListener() {
            @Override
            public void onClick() {
                // fullscreenHelper exists only after a stream has been played through
                // onVideoReady, so preview does nothing before the first play. isFullscreen is set
                // first so onBackPressed routes to the fullscreen player.
                if(fullscreenHelper != null) {
                    fullscreenHelper.switchOrientation();
                    isFullscreen = true;
                    videoPlayer.startWindowFullscreen(LiveActivity.this, true, true);
                }
            }
        });

        favButton.setClickListener(new BottomTextImageView.ButtonClickListener() {
            @Override
            public void onClick() {
                // Flips and saves the favourite flag, then sets the UI from the old value: a
                // stream that was a favourite loses the icon and offers "add" again.
                if(currentStream != null){
                    boolean isFav = currentStream.getIsFav();
                    currentStream.setIsFav(!isFav);
                    streamCache.updateStream(currentStream);
                    if(isFav) {
                        favIcon.setVisibility(View.INVISIBLE);
                        favButton.setTextString(getString(R.string.add_fav));
                    }else{
                        favIcon.setVisibility(View.VISIBLE);
                        favButton.setTextString(getString(R.string.del_fav));
                    }
                }
            }
        });

        findButton.setClickListener(new BottomTextImageView.ButtonClickListener() {
            @Override
            public void onClick() {
                // The chosen keyword comes back through onFind.
                FindDialogFragment findDialog = new FindDialogFragment();
                findDialog.setListener(LiveActivity.this);
                findDialog.setArguments(new Bundle());
                findDialog.show(getSupportFragmentManager(), "DialogFragment");
            }
        });

        infoButton.setClickListener(new BottomTextImageView.ButtonClickListener() {
            @Override
            public void onClick() {
                // The info button opens the code-change dialog, not the info dialog.
                showCodeDialog();
            }
        });



    }

    private void showSettingsMenu() {

        // The popup is built once and reused; clicks go to itemClickListener, and it closes itself
        // when its content loses focus.
        if(settingsPopup == null){
            //Fetch Language items
            List<String> languageItems = Arrays.asList(getResources().getStringArray(R.array.setting_category));
            TypedArray icons = getResources().obtainTypedArray(R.array.menu_setting_icons);

            //Initialization
            settingsPopup = new LanguagePopup(this, itemClickListener, languageItems, icons);
            //Set popup focus Listener
            settingsPopup.getContentView().setOnFocusChangeListener((View v, boolean hasFocus)-> {
                if(!hasFocus)
                    settingsPopup.dismiss();
            });
        }
        // Focusable so the content view can take and lose focus, which drives the dismissal set
        // above.
        settingsPopup.setFocusable(true);
        settingsPopup.showAsDropDown(menuButton, 0, 0);
        settingsPopup.update();

    }


    private void showCodeDialog() {
        // A new dialog is created on each open and stored, because onSubmit, onResponse and
        // onErrorResponse update whichever dialog is current.
        codeDialog = new ChangeCodeDialogFragment();
        codeDialog.show(getFragmentManager(), "ChangeCodeDialog");
        codeDialog.setListener(this);
    }

    //Request activation of the entered code
    private void activateCode(String code) {
        // The "active" flag is what onResponse and onErrorResponse check to handle this request.
        RequestHelper.fetchInfo(getApplicationContext(), "active", code, requestCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops any queued load message and nulls the handler, so a LoadDataTask still running
        // sees null and posts nothing.
        if(updateHandler != null){
            updateHandler.removeCallbacksAndMessages(null);
            updateHandler = null;
        }

        if (videoPlayer != null) {
            // Releases the player on each stop; onResume can only resume a player that is still in
            // state 5.
            videoPlayer.getCurrentPlayer().release();
        }

        if(executor != null && !executor.isShutdown()){
            // shutdownNow interrupts a running load; loadChannels builds a new executor on the
            // next load.
            executor.shutdownNow();
            executor = null;
        }

    }

    /**
     * Positions follow the rows of the settings menu: 0 to 4 open SettingsActivity with menuFlag
     * set to the row and request code 7, which onActivityResult answers with a reload; 5 and 6
     * open the info dialog with that row as its type; any other row does nothing.
     */
    AdapterListeners.ItemClickListener itemClickListener = new AdapterListeners.ItemClickListener(){
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            Intent intent;
            switch (position){
                case 5:
                    showInfoDialog(position);
                    break;
                case 6:
                    showInfoDialog(position);
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    intent = new Intent(LiveActivity.this, SettingsActivity.class);
                    intent.putExtra("menuFlag", position);
                    // Only the settings rows close the popup; the info rows leave it open behind
                    // the dialog.
                    settingsPopup.dismiss();
                    startActivityForResult(intent, 7);
                    break;
            }

        }
    };


    //Set up different listeners
    private void setupListeners() {

        //Category ListView Click listener
        categoryRecycler.addOnItemTouchListener(new RecyclerItemTouchListener( context, new RecyclerItemTouchListener.TouchClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Touch listeners can fire before the list has rows.
                if (categories == null || categories.size() <= 0)
                    return;

                RvDataListItem category = categories.get(position);

                // A tap on the search placeholder is ignored, so it cannot be loaded as a
                // category.
                if (category == null || (isSearchResult && position == 0))
                    return;

                // The tapped category is read before the placeholder is removed, so its position
                // still refers to the list that was on screen.
                currentCategoryId = category.getItem_id();
                categoryName = category.getItem_name();

                //If mCategoryList contains installed_app fake object
                if (isSearchResult) {
                    //Remove mCategoryList installed_app fake object
                    categories.remove(0);
                    isSearchResult = false;
                }

                categoryAdapter.setSelection(categoryName, currentCategoryId);

                // Looks the channels up by category name, where the other lookups here use the id.
                channels = packagesCache.getPackageItems(categoryName);

                //Refresh the ListView on UiThread
                updateChannels(channels);
                animateRecycler(channelRecycler);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        //Channel ListView Click listener
        channelRecycler.addOnItemTouchListener(new RecyclerItemTouchListener( context, new RecyclerItemTouchListener.TouchClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores taps on no row, which come as position -1.
                if (channels == null || channels.size() <= 0 || position == -1 )
                    return;

                RvDataListItem channel = channels.get(position);
                // A channel row's item id is used as its category id, so search results from
                // different categories each look up under their own id.
                currentCategoryId = channel.getItem_id();
                channelName = channel.getItem_name();

                categoryName = packagesCache.getPackageName(currentCategoryId);
                // Updating the selected pair here makes fullscreen start from the category of the
                // channel just played.
                selectedCategoryName = categoryName;
                selectedCategoryId = currentCategoryId;
                channelAdapter.setSelection(channelName, currentCategoryId);
                currentStream = streamCache.getStreamByName(channelName, currentCategoryId);

                if(currentStream != null){
                    // For a search result this is the row in the results, not in its category;
                    // onEnterFullscreen finds the category row again by name.
                    channelIndex = position;
                    playStream(currentStream);
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

    }

    private void updateChannels(List<RvDataListItem> channelList) {
        // Keeps the field and the adapter on the same list before the redraw.
        channels = channelList;
        channelAdapter.refresh(context, channelList, 1);
        channelAdapter.notifyDataSetChanged();
    }

    /**
     * Order matters: showStreamInfo reads channelIndex and categoryName, which callers set first,
     * and getVideoOptionBuilder reads streamUrl and streamTitle, so both are assigned before
     * initVideoBuilderMode.
     */
    private void playStream(Stream streamInfo){
        showStreamInfo(streamInfo);
        Log.e("LiveActivity", "initVideoInfo: "+streamInfo.getStream_url() );
        streamUrl = streamInfo.getStream_url();
        streamTitle = currentStream.getStream_name();
        // Replaces the orientation helper so only one listener follows the new stream.
        onVideoReady();
        initVideoBuilderMode();
    }

    /**
     * Called on leaving fullscreen, where swipes and playlist picks may have changed the current
     * category, channel and name. The docked lists are reloaded and reselected from those fields,
     * and the selected pair is brought in line with them.
     */
    private void restoreState(){
        //Set Category adapter and selection
        categoryAdapter.setSelection(categoryName, currentCategoryId);

        //Update Channels
        channels = packagesCache.getPackageItemsById(currentCategoryId);
        updateChannels(channels);
        channelAdapter.setSelection(channelName, currentCategoryId);
        selectedCategoryId = currentCategoryId;
        selectedCategoryName = categoryName;
        showStreamInfo(currentStream);
    }



    /**
     * Loads the icon into a circle with a 30-unit crop, falling back to the default program icon
     * while loading or on error. The title joins channelIndex plus one (index 4 is passed as 5)
     * and the category name with a tab, and the favourite icon and button label follow the
     * stream's flag.
     */
    private void showStreamInfo(Stream streamInfo) {
        //Set program icon
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .dontAnimate()
                .placeholder(R.mipmap.icon_program)
                .error(R.mipmap.icon_program)
                .transform(new CircleCropTransform(this, 30.0F));

        Glide.with(context)
                .load(streamInfo.getStream_icon())
                .apply(options)
                .into(programIcon);
        //Set program name
        programNameText.setText(streamInfo.getStream_name());
        //Set program for number and group
        programTitleText.setText(String.format("%s\t%s", NumberFormatter.padToFour(channelIndex + 1), categoryName));
        if(!streamInfo.getIsFav()) {
            favIcon.setVisibility(View.INVISIBLE);
            favButton.setTextString(getString(R.string.add_fav));
        }else{
            favIcon.setVisibility(View.VISIBLE);
            favButton.setTextString(getString(R.string.del_fav));
        }

    }



    /**
     * The start button is made invisible rather than gone, so it keeps its place in the layout;
     * onQuitFullscreen hides it again.
     */
    private void hideVideoControls() {
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        videoPlayer.getStartButton().setVisibility(View.INVISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back first closes an open playlist, then clicks the fullscreen player's
        // own back button to leave fullscreen instead of closing the screen.
        if (fullscreenHelper != null && isFullscreen) {
            if (isPlayListShowing) {
                playListPopup.dismiss();
                isPlayListShowing = false;
            }
            Log.e("LiveActivity", "onBackPressed: -----------------------------" );
            Log.e("LiveActivity", "onBackPressed: +++++++++++++++++++++++++++++++" );
            fullscreenPlayer.getCurrentPlayer().getBackButton().performClick();
        } else {
            // Outside fullscreen the orientation listener is turned off before the screen closes.
            if(fullscreenHelper != null){
                fullscreenHelper.disableListener();
                fullscreenHelper = null;
            }
            finish();
        }
    }


    @Override
    protected void onPause() {
        Log.e("LiveActivity", "onPause: " );
        super.onPause();
        if (videoPlayer != null) {
            Log.e("LiveActivity", "onPause: onVideoPause" );
            // Pauses whichever player is current, docked or fullscreen.
            videoPlayer.getCurrentPlayer().onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        Log.e("LiveActivity", "onResume: " );
        super.onResume();
        // Resumes and restarts only when the current player reports state 5; otherwise the player
        // is left as it is.
        if (videoPlayer != null && videoPlayer.getCurrentPlayer().getCurrentState() == 5) {

            Log.e("LiveActivity", "onResume: onVideoResume" );
            videoPlayer.getCurrentPlayer().onVideoResume();
            videoPlayer.getCurrentPlayer().startPlayLogic();
        }
    }

    @Override
    public void onStartPrepared(String url, Object... objects) {
        super.onStartPrepared(url, objects);
        // The orientation listener is enabled only once a stream has been prepared.
        if (fullscreenHelper != null) {
            fullscreenHelper.setListenerEnabled(true);
            videoPrepared = true;
        }
        // Closes the playlist once a channel picked from it starts preparing.
        if (isPlayListShowing) {
            playListPopup.dismiss();
            isPlayListShowing = false;
        }
    }

    @Override
    public boolean isRotateEnabled() {
        // Returning false keeps rotation out of the base class; orientation is driven through
        // fullscreenHelper.
        return false;
    }

    @Override
    public void onFullscreenChanged() {

    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        super.onEnterFullscreen(url, objects);
        //Hide chrome
        isFullscreen = true;
        fullscreenPlayer = (LandLayoutVideo) objects[1];
        if(!fullscreenPlayer.isInPlayingState())
            fullscreenPlayer.startPlayLogic();
        playerSize = computePlayerSize();
        activityHelper.setVisibility(View.GONE);

        fullscreenPlayer.getFullscreenButton().setVisibility(View.GONE);
        playChannels = packagesCache.getPackageItemsById(selectedCategoryId);
        // Finds the playing channel's row in its category by name, keeping the last match; a
        // search result at row 0 sitting at row 7 of its category gets channelIndex 7. Without a
        // match the old index stays.
        for(int i = 0; playChannels != null && i < playChannels.size(); i++) //channelIndex may be a search result's
            if(playChannels.get(i).getItem_name().equals(channelName)) channelIndex = i;

        fullscreenPlayer.initFullscreenViews();
        // The button's clicks reach onClick, which opens the playlist.
        fullscreenPlayer.getPlayerListBtn().setOnClickListener(LiveActivity.this);

        fullscreenPlayer.setFullVideoTouchCallback(new LandLayoutVideo.OnFullVideoTouchListener() {
            @Override
            public void onSwitchChannel(int direction) {
                // Direction 0 goes back and 1 goes forward, both wrapping: with five channels,
                // back from row 0 gives row 4 and forward from row 4 gives row 0. A single channel
                // only shows a message, and any other direction replays the current row.
                if(playChannels == null)
                return;

                if(playChannels.size() == 1){
                    Toast.makeText(context, R.string.only_on_chanannel, Toast.LENGTH_SHORT).show();
                    return;
                }

                switch (direction){
                    case 0:
                        if(channelIndex == 0){
                            channelIndex = playChannels.size() - 1;
                        }else{
                            channelIndex --;
                        }
                        Toast.makeText(context, R.string.pre_channel, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        if(channelIndex == playChannels.size() - 1){
                            channelIndex = 0;
                        }else{
                            channelIndex ++;
                        }
                        Toast.makeText(context, R.string.next_channel, Toast.LENGTH_SHORT).show();
                        break;

                }

                RvDataListItem dataListItem = playChannels.get(channelIndex);
                channelName = dataListItem.getItem_name();
                // Copies the selection into the current fields so restoreState shows this
                // channel's category after fullscreen.
                currentCategoryId = selectedCategoryId;
                categoryName = selectedCategoryName;
                currentStream = streamCache.getStreamByName(channelName, currentCategoryId);
                // The URL comes from the list row, while currentStream is looked up in the stream
                // cache.
                streamUrl = dataListItem.getStream_url();
                streamTitle = dataListItem.getItem_name();
                initVideoBuilderMode();
            }

            @Override
            public void onTogglePlayList() {
                if (isPlayListShowing) {
                    playListPopup.dismiss();
                    isPlayListShowing = false;
                } else {
                    // Records whether the player was stopped when the playlist opened.
                    resumeOnExit = !fullscreenPlayer.getCurrentPlayer().isInPlayingState();
                    showPlayList();
                }
            }
        });

    }


    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        super.onQuitFullscreen(url, objects);
        // Clears the flag so back closes the screen again, shows the chrome and resyncs the docked
        // lists with what fullscreen last played.
        isFullscreen = false;
        //Show topbar
        activityHelper.setVisibility(View.VISIBLE);

        videoPlayer.getStartButton().setVisibility(View.INVISIBLE);
        restoreState();
    }


    @Override
    public void onClickBlank(String url, Object... objects) {
        super.onClickBlank(url, objects);
        Log.e("LiveActivity", "onClickBlank: " );
        // Tapping a blank part of the docked player enters fullscreen, the same as the preview
        // button.
        if(fullscreenHelper != null) {
            fullscreenHelper.switchOrientation();
            isFullscreen = true;
            videoPlayer.startWindowFullscreen(this, true, true);
        }
    }


    @Override
    public GSYBaseVideoPlayer getVideoPlayer() {
        // The base class is given the docked player; the fullscreen player arrives through
        // onEnterFullscreen.
        return getStandardVideoPlayer();
    }

    public StandardGSYVideoPlayer getStandardVideoPlayer() {
        return videoPlayer;
    }

    public void onVideoReady() {
        // Turns off the old helper's listener before replacing it, so two helpers never react to
        // the same rotation.
        if(fullscreenHelper != null)
            fullscreenHelper.disableListener();
        fullscreenHelper = new OrientationHelper(this, videoPlayer);
    }

    @Override
    public com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder getVideoOptionBuilder() {
        // Built new on each call from streamUrl and streamTitle, so those fields must hold the
        // stream to play. Playback is not cached, auto-rotation and landscape lock are off, and
        // full-lock is shown.
        return new com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder()
                .setThumbImageView(null)
                .setUrl(streamUrl)
                .setCacheWithPlay(false)
                .setVideoTitle(streamTitle)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setSeekRatio(1.0F);

    }


    @Override
    public void onResponse(String response, String requestFlag) {
        // Only non-empty replies to the activation request are handled. Dialog item 0 is the
        // input, 1 the pending state and 2 the result; a reply switches to the result view.
        if (!TextUtils.isEmpty(response) && requestFlag.equals("active")) {
            account = new Gson().fromJson(response, Account.class);
            codeDialog.setItemVisibility(0, View.GONE);
            codeDialog.setItemVisibility(1, View.GONE);
            codeDialog.setItemVisibility(2, View.VISIBLE);
            if (account != null) {
                // A status of 100 shows success, saves the submitted code and restarts at the
                // login screen. Any other status shows the server message and reopens the input.
                if (account.getStatus() == 100) {
                    codeDialog.setResultMessage(getString(R.string.change_code_success));
                    DeviceUtils.saveCode(getApplicationContext(), inputCode);
                    startActivity(new Intent(LiveActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(context, account.getMessage(), Toast.LENGTH_SHORT).show();
                    codeDialog.setItemVisibility(0, View.VISIBLE);
                    codeDialog.setInputEnabled(true);
                }
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String requestFlag) {
        // A failed activation sends the dialog back to its input state with editing enabled.
        if (requestFlag.equals("active")) {
            codeDialog.setItemVisibility(2, View.GONE);
            codeDialog.setItemVisibility(1, View.GONE);
            codeDialog.setItemVisibility(0, View.VISIBLE);
            codeDialog.setInputEnabled(true);
            Toast.makeText(context, R.string.network_request_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSubmit(String code) {
            // An empty code only shows a message and leaves the dialog as it was.
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(context, R.string.input_code_is_null, Toast.LENGTH_SHORT).show();
                return;
            } else {
                codeDialog.setItemVisibility(0, View.GONE);
                codeDialog.setItemVisibility(2, View.GONE);
                codeDialog.setItemVisibility(1, View.VISIBLE);
                codeDialog.setInputEnabled(false);
                // Kept so onResponse can save the code that succeeded.
                inputCode = code;
                activateCode(inputCode);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the fullscreen playlist button is registered here.
        if(v.getId() == R.id.playlist){
            showPlayList();
        }
    }

    //Show the PlayList fullscreen
    private void showPlayList(){
        // Builds a new popup and lists on each open, sized to playerSize and pinned to the start
        // edge of the fullscreen player's window. It is not focusable and closes on outside
        // touches.
        isPlayListShowing = true;

        if(playerSize != null && playerSize.length > 0) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_play_list, null);
            //Initial Menu Recyclerlist
            initPlayList(view);
            playListPopup = new PlayListPopup.Builder(this)
                    .setFocusable(false)
                    .setOutsideTouchable(true)
                    .setView(view)
                    .setSize(playerSize[0], playerSize[1])
                    .create()
                    .showAtLocation(fullscreenPlayer.getStartButton().getRootView(), Gravity.START | Gravity.CENTER_VERTICAL, 0, 0);

        }
    }

    //Initial playlist from Fullscreen
    private void initPlayList(View view) {
        // The popup's category list shares the categories list with the docked view.
        playListCategoryRecycler = view.findViewById(R.id.rv_play_list_category);
        playListChannelRecycler = view.findViewById(R.id.rv_play_list_channel);
        playListCategoryRecycler.setVisibility(View.VISIBLE);
        playListChannelRecycler.setVisibility(View.VISIBLE);
        LinearLayoutManager linearCategoryLayoutManager = new LinearLayoutManager(this);
        linearCategoryLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        playListCategoryRecycler.setLayoutManager(linearCategoryLayoutManager);

        LinearLayoutManager linearPlayListLayoutManager = new LinearLayoutManager(this);
        linearPlayListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        playListChannelRecycler.setLayoutManager(linearPlayListLayoutManager);

        playListCategoryAdapter = new PlayerListAdapter(context, categories, R.layout.player_list_item, 0);
        playListCategoryAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

                // Picking a category here changes only the selected pair and playChannels; the
                // current fields follow when a channel is picked.
                selectedCategoryId = categories.get(position).getItem_id();
                selectedCategoryName = categories.get(position).getItem_name();
                playChannels = packagesCache.getPackageItemsById(selectedCategoryId);
                playListChannelAdapter.setData(playChannels);
                animateRecycler(playListChannelRecycler);
                // Given the new row and lastCategoryIndex as the old row, so the adapter can
                // redraw both; the index is updated afterwards.
                playListCategoryAdapter.setSelectionAndRefresh(selectedCategoryName, selectedCategoryId, position, lastCategoryIndex);
                lastCategoryIndex = position;
            }});
        playListCategoryRecycler.setAdapter(playListCategoryAdapter);

        // On opening, the category row highlighted is the one last picked in this popup.
        playListCategoryAdapter.setSelectionAndRefresh(selectedCategoryName, selectedCategoryId, lastCategoryIndex, lastCategoryIndex);
        // Opening the playlist makes the current category match the selected one.
        currentCategoryId = selectedCategoryId;
        categoryName = selectedCategoryName;



        //SetChannel adapter and selection
        playListChannelAdapter = new PlayerListAdapter(context, playChannels, R.layout.player_list_item, 1);
        playListChannelAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                channelName = playChannels.get(position).getItem_name();
                selectedCategoryId = playChannels.get(position).getItem_id();
                currentCategoryId = selectedCategoryId;
                categoryName = selectedCategoryName;
                // channelIndex is still the previous row here, so the adapter gets both rows
                // before it is updated below.
                playListChannelAdapter.setSelectionAndRefresh(channelName, selectedCategoryId, position, channelIndex);
                currentStream = streamCache.getStreamByName(channelName, currentCategoryId);
                channelIndex = position;
                // Looks the stream up again under the same name and id for its URL, then rebuilds
                // the player.
                streamUrl = streamCache.getStreamByName(channelName, selectedCategoryId).getStream_url();
                streamTitle = channelName;
                initVideoBuilderMode();
            }});
        playListChannelRecycler.setAdapter(playListChannelAdapter);

        // With no channel playing there is nothing to highlight.
        if(!TextUtils.isEmpty(channelName))
        playListChannelAdapter.setSelectionAndRefresh(channelName, selectedCategoryId, channelIndex, channelIndex);

    }

    private void animateRecycler(RecyclerView recycler) {
        // Loads the fall-down layout animation, redraws the adapter and schedules the animation so
        // the rows animate on the next layout.
        final Context context = recycler.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);
        recycler.setLayoutAnimation(controller);
        recycler.getAdapter().notifyDataSetChanged();
        recycler.scheduleLayoutAnimation();
    }


    //Show the info dialog
    private void showInfoDialog(int position){
        // The type passed is the settings menu row, 5 or 6.
        ShowInfoDialogFragment infoDialog = new ShowInfoDialogFragment();
        Bundle infoBundle = new Bundle();
        infoBundle.putInt("Type", position);
        infoDialog.setArguments(infoBundle);
        infoDialog.show(getSupportFragmentManager(), "DialogShowInfoFragment");
    }

    //Show conditional results onTVChannels Fragment
    @Override
    public void onFind(String keyword) {

        // Inserts the placeholder category with id 0 only on the first search, so repeated
        // searches keep one row at index 0.
        if (!isSearchResult) {
            categories.add(0, new RvDataListItem(0, getResources().getString(R.string.query_result_tag), "", "", false));
        }
        isSearchResult = true;
        categoryAdapter.setSelection(getString(R.string.query_result_tag), 0);

        // Search results may come from several categories; each row's item id is used for its
        // lookup when tapped.
        channels = streamCache.searchStreams(keyword);

        // No results still updates the list, which then shows empty.
        if (channels == null || channels.size() == 0) {
            Toast.makeText( context, R.string.nothing_to_find, Toast.LENGTH_SHORT) .show();
        }

        //Update channel list view
        updateChannels(channels);
    }

    /**
     * Runs on the executor, reads the visible categories and, when there are any and the handler
     * still exists, shuts down its own executor and posts message 1. With no categories nothing is
     * posted, the menu stays hidden and the executor stays open for the next load.
     */
    private class LoadDataTask implements Runnable {
        // taken on the main thread: onStop or the next load changes the field while this runs
        private final ExecutorService loadExecutor = executor;

        @Override
        public void run() {
            categories = packagesCache.getVisiblePackageItems();
            UpdateHandler handler = updateHandler; // null once onStop ran
            if(categories != null && categories.size()>0 && handler != null){
                // shutdown lets this task finish but accepts no more, so the next loadChannels
                // creates a new executor.
                loadExecutor.shutdown();
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep the activity alive. Created on
     * the main thread, so handleMessage runs there and can touch views.
     */
    private static class UpdateHandler extends Handler {
        private final WeakReference<LiveActivity> activityRef;
        private UpdateHandler( LiveActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveActivity activity = activityRef.get();
            super.handleMessage(msg);

            // Message 1 means categories are loaded: the menu is shown and the lists built.
            if (msg.what == 1) {
                Log.d("LiveActivity", "handleMessage() called with  UPDATE_DATA_OVER: msg = [" + msg + "]");
                activity.menuLayout.setVisibility(View.VISIBLE);
                activity.initLists();
            }

        }
    }

    //Compute the player size
    public int[] computePlayerSize() {
        // Takes three fifths of the screen width, dividing first in integers, and the height less
        // 70 dp. A 1918-pixel width gives 383 * 3 = 1149.
        int[] size = new int[2];
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        final int width = outMetrics.widthPixels;
        final int height = outMetrics.heightPixels;
        size[0] = width/5*3;
        size[1] = height - DensityUtils.dp2px(context, 70.0F);
        return size;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 comes from the settings menu. Opening settings ran onStop, which cleared
        // the executor and handler, so loadChannels rebuilds them and replays the first channel of
        // the reloaded lists.
        switch (requestCode) {
            case 7: //Reload the selected channels
                    loadChannels();
                break;
        }
    }
}
