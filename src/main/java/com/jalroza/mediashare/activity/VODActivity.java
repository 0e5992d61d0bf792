/*
 * Drives a remote-control video-on-demand browser that steps from a category grid to a subcategory
 * grid, then to a movie grid and a movie detail panel, and finally to a fullscreen player. Four
 * boolean level flags record the current step. Item clicks move forward, while onBackPressed and
 * the title bar's back action move one step back or close the screen. Categories and subcategories
 * come from CategoriesCache; movie lists and details are fetched through RequestHelper and come
 * back via VolleyCallbackImpl to onResponse or onErrorResponse, chosen by request tag. The one
 * GridRecyclerView and its IconTextAdapter are reused at every grid level by swapping the
 * adapter's data.
 */
package com.jalroza.mediashare.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.adapter.AdapterListeners;
import com.jalroza.mediashare.adapter.CommonViewHolder;
import com.jalroza.mediashare.adapter.IconTextAdapter;
import com.jalroza.mediashare.callback.ApiCallback;
import com.jalroza.mediashare.entiy.Program;
import com.jalroza.mediashare.entiy.RvDataListItem;
import com.jalroza.mediashare.fragment.ShowInfoDialogFragment;
import com.jalroza.mediashare.utils.DeviceUtils;
import com.jalroza.mediashare.utils.OrientationHelper;
import com.jalroza.mediashare.utils.RequestHelper;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.utils.cache.CategoriesCache;
import com.jalroza.mediashare.utils.cache.ProgramCache;
import com.jalroza.mediashare.widget.ActivityHelper;
import com.jalroza.mediashare.widget.GridRecyclerView;
import com.jalroza.mediashare.widget.LandLayoutVideo;
import com.jalroza.mediashare.widget.LanguagePopup;
import com.jalroza.mediashare.widget.LoadingDialog;
import com.jalroza.mediashare.widget.TitleLayout;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class VODActivity extends BaseActivity implements View.OnClickListener, ApiCallback {
    private static final String TAG = "VODActivity";
    /**
     * Stream links, poster link and title of the movie shown in the detail panel, all filled by
     * the movies_info response; getPlayUrl chooses among the three links.
     */
    private String videoUrl480p, videoUrl720p, videoUrl1080p, movieImageUrl, movieName;
    /**
     * Top-level items read once from CategoriesCache in initData and restored whenever navigation
     * returns to the first level.
     */
    private List<RvDataListItem> categories = null;
    /**
     * Items shown at the category level, which are the subcategories of the chosen category; their
     * ids are sent with movies_list requests and their names become the movie grid title.
     */
    private List<RvDataListItem> movies = null;
    /**
     * Programs from the latest movies_list response, read back from ProgramCache after the cache
     * was refilled.
     */
    private List<RvDataListItem> movieList = null;

    private CategoriesCache categoriesCache = null;
    private ActivityHelper activityHelper = null;
    private ProgramCache programCache = null;
    private LandLayoutVideo fullPlayer = null;
    private LandLayoutVideo smallPlayer = null;
    private LanguagePopup settingsPopup;

    private ImageButton menuButton;
    private ImageButton backButton;
    private LinearLayout movieInfoLayout;
    private ImageView movieImageView;
    private TextView movieNameView;
    private ListView movieContentList;

    private OrientationHelper orientationHelper = null;
    /**
     * Handed to every RequestHelper call so that results reach onResponse and onErrorResponse here
     * through a weak reference.
     */
    private VolleyCallbackImpl volleyCallback = null;

    private TitleLayout titleLayout = null;
    private GridRecyclerView recyclerView = null;
    private IconTextAdapter gridAdapter = null;
    private LoadingDialog progressDialog = null;
    private LanguagePopup modePopup = null;
    /**
     * Titles saved on the way down so the back handlers can restore them; the info level clears
     * the title, so going back from it needs movieListTitle.
     */
    private String categoryTitle = null;
    private String movieListTitle = null;

    /**
     * Each transition clears the level it leaves and sets the one it enters; all false means the
     * top category grid is showing.
     */
    private boolean isCategoryLevel = false;
    private boolean isMovieLevel = false;
    private boolean isInfoLevel = false;
    private boolean isPlayerLevel = false;
    /**
     * Set and cleared by the player's fullscreen callbacks so that back presses go to the
     * fullscreen player first.
     */
    private boolean isFullscreen = false;

    /**
     * Index of the last grid click; onResponse reads movies at this index for the movie grid
     * title, so it must still hold the category-level click when movies_list returns.
     */
    private int selectedPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vod;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the current player so playback stops once the screen is no longer visible.
        if (smallPlayer != null) {
            smallPlayer.getCurrentPlayer().release();
        }
    }

    @Override
    protected void initViews() {
        activityHelper = new ActivityHelper(this);
        activityHelper.init();
        titleLayout = findViewById(R.id.title_vod);
        menuButton = findViewById(R.id.img_btn_menu);
        recyclerView = findViewById(R.id.recycler_vod);
        smallPlayer = findViewById(R.id.video_item_player);
        backButton = findViewById(R.id.img_btn_back);
        movieInfoLayout = findViewById(R.id.lv_movie_info);
        movieImageView = findViewById(R.id.movie_image);
        movieNameView = findViewById(R.id.movie_name);
        movieContentList = findViewById(R.id.movie_content);
    }

    @Override
    protected void initData() {
        // The provider must be initialised before either cache is fetched from it.
        CacheProvider.init(this);
        categoriesCache = CacheProvider.getCategoriesCache();
        programCache = CacheProvider.getProgramCache();
        volleyCallback = new VolleyCallbackImpl(this);
        categories = categoriesCache.getCategoryItems();
        progressDialog = new LoadingDialog(this);

        // init view items
        titleLayout.setTitle(R.string.vod);
        // Five columns per row in every grid level.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(layoutManager);

        gridAdapter = new IconTextAdapter(this, categories, R.layout.grid_item);
        // Focus listener enlarges the icon of the focused cell by 10 percent and restores it on
        // focus loss, giving the D-pad a visible highlight.
        gridAdapter.setOnItemActionListener(new AdapterListeners.ItemActionListener() {
            @Override
            public void onItemFocused(View itemView, CommonViewHolder holder, int position) {
                holder.setScale(R.id.iv_icon, 1.1f);
            }

            @Override
            public void onItemUnfocused(View itemView, CommonViewHolder holder, int position) {
                holder.setScale(R.id.iv_icon, 1.0f);
            }
        });


        gridAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                // Stored before branching because the same index refers to whichever list the grid
                // currently shows.
                selectedPosition = position;
                String macAddress = DeviceUtils.getMacAddress(false);
                // With no level flag set the grid holds categories, so this click descends into
                // that category's subcategories from the cache with no network call.
                if (!isCategoryLevel && !isMovieLevel && !isInfoLevel) {
                    isCategoryLevel = true;
                    categoryTitle = categories.get(selectedPosition).getItem_name();

                    titleLayout.setTitle(categoryTitle);
                    movies = categoriesCache.getSubCategoryItems(categories.get(position).getItem_name());
                    gridAdapter.setData(movies);

                    // Back and menu buttons are made unfocusable after each click so the D-pad
                    // stays in the grid; focusBackButton turns them back on.
                    backButton.setFocusable(false);
                    menuButton.setFocusable(false);
                } else if (isCategoryLevel) {
                    Log.e(TAG, "onItemClick: " + movies.get(selectedPosition).getItem_name());
                    int itemId = movies.get(selectedPosition).getItem_id();
                    // The dialog stays up until onResponse or onErrorResponse dismisses it.
                    progressDialog.show();
                    // Flags change before the request is sent, so a failed movies_list finds
                    // isMovieLevel set and onErrorResponse can step back to the category level.
                    isMovieLevel = true;
                    isCategoryLevel = false;
                    // The chosen subcategory id goes out as the extra parameter; the reply arrives
                    // tagged movies_list.
                    RequestHelper.postDataWithExtra(VODActivity.this, "movies_list", macAddress,
                            String.valueOf(itemId), volleyCallback);
                    backButton.setFocusable(false);
                    menuButton.setFocusable(false);
                } else if (isMovieLevel) {
                    int itemId = movieList.get(selectedPosition).getItem_id();
                    progressDialog.show();
                    isInfoLevel = true;
                    isMovieLevel = false;
                    // The detail panel is shown at once and filled in only when the movies_info
                    // reply arrives.
                    recyclerView.setVisibility(View.GONE);
                    movieInfoLayout.setVisibility(View.VISIBLE);
                    RequestHelper.postDataWithExtra(VODActivity.this, "movies_info", macAddress,
                            String.valueOf(itemId), volleyCallback);
                    backButton.setFocusable(false);
                    menuButton.setFocusable(false);
                }
            }
        });
        gridAdapter.setOnItemKeyListener(new AdapterListeners.OnItemKeyListener() {
            @Override
            public boolean onItemKey(View itemView, int position, int keyCode, KeyEvent event) {
                // Only D-pad UP on the very first cell moves focus to the back button; every other
                // key or cell returns false so default focus handling runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (position == 0) {
                        focusBackButton();
                        return true;
                    }
                }
                return false;
            }
        });
        recyclerView.setAdapter(gridAdapter);
        // Start with focus in the grid and the title buttons out of the focus chain.
        backButton.setFocusable(false);
        menuButton.setFocusable(false);
        recyclerView.setFocusable(true);
        recyclerView.setEnabled(true);
        recyclerView.requestFocus();
    }

    @Override
    protected void initListeners() {
        // Mirrors onBackPressed level by level but has no fullscreen case.
        titleLayout.setOnTitleBarClickListener(new TitleLayout.OnTitleBarClickListener() {
            @Override
            public void onBackClick() {

                if (isCategoryLevel) {
                    isCategoryLevel = false;
                    recyclerView.setVisibility(View.VISIBLE);
                    titleLayout.setTitle(R.string.vod);
                    gridAdapter.setData(categories);
                } else if (isMovieLevel) {
                    isMovieLevel = false;
                    isCategoryLevel = true;
                    recyclerView.setVisibility(View.VISIBLE);
                    titleLayout.setTitle(categoryTitle);
                    gridAdapter.setData(movies);
                } else if (isInfoLevel) {
                    isInfoLevel = false;
                    isMovieLevel = true;
                    recyclerView.setVisibility(View.VISIBLE);
                    movieInfoLayout.setVisibility(View.GONE);
                    titleLayout.setTitle(movieListTitle);
                    gridAdapter.setData(movieList);
                } else if (isPlayerLevel) {
                    isPlayerLevel = false;
                    isInfoLevel = true;
                    recyclerView.setVisibility(View.GONE);
                    movieInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }

            @Override
            public void onMenuClick() {
                showSettingsMenu();
            }
        });

        // Tapping the poster enters the player level and starts the stream chosen by getPlayUrl.
        movieImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPlayerLevel = true;
                isInfoLevel = false;
                smallPlayer.setVisibility(View.VISIBLE);
                playVideo(getPlayUrl(), movieName);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // orientationHelper is only non-null after a video has started; in fullscreen, the back
        // press is delegated to the fullscreen player's own back button.
        if (orientationHelper != null && isFullscreen) {
            fullPlayer.getCurrentPlayer().getBackButton().performClick();
        } else if (isCategoryLevel) {
            isCategoryLevel = false;
            recyclerView.setVisibility(View.VISIBLE);
            titleLayout.setTitle(R.string.vod);
            gridAdapter.setData(categories);
        } else if (isMovieLevel) {
            isMovieLevel = false;
            isCategoryLevel = true;
            recyclerView.setVisibility(View.VISIBLE);
            titleLayout.setTitle(categoryTitle);
            gridAdapter.setData(movies);
        } else if (isInfoLevel) {
            isInfoLevel = false;
            isMovieLevel = true;
            recyclerView.setVisibility(View.VISIBLE);
            movieInfoLayout.setVisibility(View.GONE);
            titleLayout.setTitle(movieListTitle);
            gridAdapter.setData(movieList);
        } else if (isPlayerLevel) {
            isPlayerLevel = false;
            isInfoLevel = true;
            recyclerView.setVisibility(View.GONE);
            movieInfoLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * The popup is built once and reused, and it dismisses itself when its content view loses
     * focus.
     */
    private void showSettingsMenu() {
        if (settingsPopup == null) {
            List<String> settingsList = Arrays.asList(getResources()
                    .getStringArray(R.array.setting_category));
            TypedArray icons = getResources().obtainTypedArray(R.array.menu_setting_icons);
            settingsPopup = new LanguagePopup(this, itemClickListener, settingsList, icons);
            settingsPopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        settingsPopup.dismiss();
                    }
                }
            });
        }
        settingsPopup.setFocusable(true);
        settingsPopup.showAsDropDown(menuButton, 0, 0);
        settingsPopup.update();
    }

    /**
     * Initialised with the object rather than in a lifecycle method, so it already exists when
     * showSettingsMenu builds the popup.
     */
    AdapterListeners.ItemClickListener itemClickListener = new AdapterListeners.ItemClickListener() {
        @Override
        public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
            onMenuItemSelected(position);
        }
    };

    /**
     * Positions 0 to 4 open SettingsActivity with menuFlag set to the position under request code
     * 7 (for example, 3 gives menuFlag 3), while 5 and 6 open the info dialog; any other position
     * does nothing.
     */
    private void onMenuItemSelected(int position) {
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("menuFlag", position);
                settingsPopup.dismiss();
                startActivityForResult(intent, 7);
                break;
            }
            case 5: {
                showInfoDialog(position);
                break;
            }
            case 6: {
                showInfoDialog(position);
                break;
            }

        }
    }

    /**
     * Passes the menu position to the dialog fragment under the key Type.
     */
    private void showInfoDialog(int type) {
        ShowInfoDialogFragment dialogFragment = new ShowInfoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Type", type);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(), "DialogShowInfoFragment");
    }

    /**
     * Releases any earlier playback and the old orientation listener, configures the player,
     * starts the stream and switches straight to fullscreen.
     */
    private void playVideo(String videoUrl, String videoTitle) {
        if (smallPlayer != null) {
            smallPlayer.getCurrentPlayer().release();
        }

        if (orientationHelper != null) {
            orientationHelper.disableListener();
        }
        // A fresh helper is bound to smallPlayer for each video after the previous one's listener
        // was disabled.
        orientationHelper = new OrientationHelper(this, smallPlayer);
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // Touch gestures are on, auto-rotation and landscape lock are off, the bottom progress bar
        // is hidden, and controls hide after 3000 ms.
        gsyVideoOption.setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setBottomProgressBarDrawable(null)
                .setBottomShowProgressBarDrawable(null, null)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1f)
                .setDismissControlTime(3000)
                .setUrl(videoUrl)
                .setVideoTitle(videoTitle)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        isFullscreen = true;
                        // The code relies on objects[1] being the fullscreen LandLayoutVideo; it
                        // is kept for onBackPressed, showModeMenu and modeClickListener.
                        fullPlayer = (LandLayoutVideo) objects[1];
                        activityHelper.setVisibility(View.GONE);
                        fullPlayer.getFullscreenButton().setVisibility(View.GONE);
                        fullPlayer.initFullscreenViews();
                        fullPlayer.initFullscreenControls();
                        // Both buttons route to onClick here, which reacts only to the show-type
                        // button.
                        fullPlayer.getPlayerListBtn().setOnClickListener(VODActivity.this);
                        fullPlayer.getShowType().setOnClickListener(VODActivity.this);
                        // Channel switching and playlist toggling by touch do nothing on this
                        // screen.
                        fullPlayer.setFullVideoTouchCallback(new LandLayoutVideo.OnFullVideoTouchListener() {
                            @Override
                            public void onSwitchChannel(int direction) {
                            }

                            @Override
                            public void onTogglePlayList() {
                            }
                        });
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        isFullscreen = false;
                        // Leaving fullscreen stops playback and hides the small player;
                        // isPlayerLevel stays true, so the next back press returns to the detail
                        // panel.
                        smallPlayer.getCurrentPlayer().release();
                        isPlayerLevel = true;
                        smallPlayer.setVisibility(View.GONE);
                        activityHelper.setVisibility(View.VISIBLE);

                    }
                }).build(smallPlayer);
        // Playback starts, orientation switches and then fullscreen opens, which fires
        // onEnterFullscreen.
        smallPlayer.startPlayLogic();
        orientationHelper.switchOrientation();
        smallPlayer.startWindowFullscreen(this, true, true);
        // Locking the controls disables the orientation listener and unlocking re-enables it.
        smallPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationHelper != null) {
                    orientationHelper.setListenerEnabled(!lock);
                }
            }
        });
    }

    /**
     * Brings back and menu buttons back into the focus chain that item clicks removed them from,
     * then focuses back.
     */
    private void focusBackButton() {
        menuButton.setFocusable(true);
        menuButton.setEnabled(true);
        backButton.setFocusable(true);
        backButton.setEnabled(true);
        backButton.requestFocus();
    }

    @Override
    public void onResponse(String response, String reqTag) {
        if ("movies_list".equals(reqTag)) {
            // Gson maps the reply to a list of Program; a null result is handled like a failed
            // request.
            List<Program> programs = new Gson().fromJson(response, new TypeToken<List<Program>>() {
            }.getType());
            if (programs != null) {
                List<Program> programList = programCache.getAllPrograms();
                // The cache is emptied first so it holds only this reply's programs before
                // getProgramItems turns them into grid items.
                if (programList != null && programList.size() > 0) {
                    programCache.clearPrograms();
                }
                for (Program program : programs) {
                    programCache.insertEntity(program);
                }
                movieList = programCache.getProgramItems();
                gridAdapter.setData(movieList);
                // The clicked subcategory's name becomes the title and is kept in movieListTitle
                // for returning from the detail panel.
                titleLayout.setTitle(movieListTitle = movies.get(selectedPosition).getItem_name());
                progressDialog.dismiss();
            } else {
                onErrorResponse(null, reqTag);
            }
        } else if ("movies_info".equals(reqTag)) {
            JsonParser jsonParser = new JsonParser();
            JsonElement parsed = jsonParser.parse(response);
            // A reply that is not an array, or is an empty array, goes to the error path, which
            // steps back to the movie grid while isInfoLevel is set.
            if (!parsed.isJsonArray() || parsed.getAsJsonArray().size() == 0) {
                onErrorResponse(null, reqTag);
                return;
            }
            JsonArray jsonElements = (JsonArray) parsed;
            // Only the first element of the array is used.
            JsonObject movie = (JsonObject) jsonElements.get(0);
            movieImageUrl = movie.get("movie_image").getAsString();
            // Expects stream_url to be an object with 480p, 720p and 1080p keys; getPlayUrl later
            // treats the text null or an empty string as an absent stream.
            videoUrl480p = movie.get("stream_url").getAsJsonObject().get("480p").getAsString();
            videoUrl720p = movie.get("stream_url").getAsJsonObject().get("720p").getAsString();
            videoUrl1080p = movie.get("stream_url").getAsJsonObject().get("1080p").getAsString();
            movieName = movie.get("stream_display_name").getAsString();

            // The title is cleared while the panel is showing; the back handlers restore
            // movieListTitle.
            titleLayout.setTitle("");
            movieNameView.setText(movieName);
            loadImage(movieImageView, movieImageUrl);

            // Builds one text block of labelled fields, one per line, each read as a string from
            // the movie object.
            String movieInfoStr = "Movie Name:" + movieName
                    + "\n"
                    + "Subtitle:" + movie.get("subtitle").getAsString()
                    + "\n"
                    + "Genre:" + movie.get("genre").getAsString()
                    + "\n"
                    + "MPAA:" + movie.get("MPAA").getAsString()
                    + "\n"
                    + "Release Date:" + movie.get("release_date").getAsString()
                    + "\n"
                    + "Plot:" + movie.get("plot").getAsString()
                    + "\n"
                    + "Cast:" + movie.get("cast").getAsString()
                    + "\n"
                    + "Duration:" + movie.get("duration").getAsString()
                    + "\n"
                    + "Rating:" + movie.get("rating").getAsString()
                    + "\n"
                    + "Year:" + movie.get("year").getAsString()
                    + "\n";

            // A single map under the key content makes the whole block one row bound to
            // R.id.content.
            List<HashMap<String, String>> listItem = new ArrayList<>();
            HashMap<String, String> map = new HashMap<>();
            map.put("content", movieInfoStr);
            listItem.add(map);

            SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItem,
                    R.layout.content,
                    new String[]{"content"},
                    new int[]{R.id.content});
            movieContentList.setAdapter(simpleAdapter);

            progressDialog.dismiss();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String reqTag) {
        progressDialog.dismiss();
        if (("movies_list".equals(reqTag) && isMovieLevel) || ("movies_info".equals(reqTag) && isInfoLevel)) {
            onBackPressed();
        }
    }


    /**
     * Prefers 480p, then 720p, then 1080p, skipping values equal to the text null or empty; for
     * example, 480p null and 720p set gives the 720p link, and none set gives an empty string.
     */
    private String getPlayUrl() {
        if (!"null".equals(videoUrl480p) && !"".equals(videoUrl480p)) {
            return videoUrl480p;
        } else if (!"null".equals(videoUrl720p) && !"".equals(videoUrl720p)) {
            return videoUrl720p;
        } else if (!"null".equals(videoUrl1080p) && !"".equals(videoUrl1080p)) {
            return videoUrl1080p;
        }
        return "";
    }

    /**
     * Glide shows icon_pic while loading and on failure, and centre-crops the poster.
     */
    public void loadImage(ImageView imageView, String imgUrl) {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.icon_pic).centerCrop().error(R.mipmap.icon_pic);
        Glide.with(this).load(imgUrl).apply(options).into(imageView);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.show_type) {
            showModeMenu();
        }
    }

    /**
     * Built once and anchored to the fullscreen player's show-type button, so it is only reached
     * after onEnterFullscreen has set fullPlayer.
     */
    private void showModeMenu() {
        if (modePopup == null) {
            List<String> modeList = Arrays.asList(getResources().getStringArray(R.array.mode));
            modePopup = new LanguagePopup(this, modeClickListener, modeList, null);
            modePopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        modePopup.dismiss();
                    }
                }
            });
        }
        modePopup.setFocusable(true);
        modePopup.showAsDropDown(fullPlayer.getShowType(), 0, 0);
        modePopup.update();
    }


    /**
     * The chosen position is passed straight to the fullscreen player as its display mode, and the
     * popup closes.
     */
    AdapterListeners.ItemClickListener modeClickListener = new AdapterListeners.ItemClickListener() {
        @Override
        public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
            fullPlayer.setShowType(position);
            modePopup.dismiss();
        }
    };

}
