/*
 * Runs a settings screen built for D-pad navigation. A left menu lists categories, and the right
 * side shows content for the chosen index: 0 category filter, 1 display time, 2 language, 3 mode,
 * 4 channel update, 5 contact web page and 6 about. initData builds the menu and opens the entry
 * passed in the intent, and showMenuItem swaps the right-hand views and adapters on each menu
 * click. The category filter edits the cached package list in place, adding a leading "All" row.
 * Both back paths refuse to leave until at least one package is chosen, then strip that row and
 * save the list.
 */
package com.jalroza.mediashare.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroza.mediashare.IptvApplication;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.adapter.AdapterListeners;
import com.jalroza.mediashare.adapter.CommonViewHolder;
import com.jalroza.mediashare.adapter.DisplayTimeAdapter;
import com.jalroza.mediashare.adapter.LanguageAdapter;
import com.jalroza.mediashare.adapter.ModeAdapter;
import com.jalroza.mediashare.adapter.PackageAdapter;
import com.jalroza.mediashare.adapter.SelectionAdapter;
import com.jalroza.mediashare.entiy.Account;
import com.jalroza.mediashare.entiy.Packages;
import com.jalroza.mediashare.fragment.UpdateApkDialogFragment;
import com.jalroza.mediashare.fragment.UpdateStreamListFragment;
import com.jalroza.mediashare.service.UpdateStreamListService;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.utils.cache.PackagesCache;
import com.jalroza.mediashare.utils.DeviceUtils;
import com.jalroza.mediashare.widget.LandLayoutVideo;
import com.jalroza.mediashare.widget.TitleLayout;
import com.jalroza.mediashare.widget.LoadingDialog;
import com.jalroza.mediashare.widget.ActivityHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsActivity extends BaseActivity{

    /**
     * Views are looked up in initViews, and initData and the other methods use them afterwards, so
     * initViews must run first.
     */
    private TitleLayout titleLayout = null;
    private TextView contentTitle = null;
    private RecyclerView settingList = null;
    private RecyclerView contentList = null;
    private TextView settingTips = null;
    private Button updateButton = null;
    private WebView webView = null;
    private LoadingDialog loadingDialog = null;
    private Account account = null;
    private PackagesCache packagesCache = null;
    private SelectionAdapter categoryAdapter = null;
    private PackageAdapter packageAdapter = null;
    private DisplayTimeAdapter displayTimeAdapter = null;
    private ModeAdapter modeAdapter = null;
    /**
     * Count of checked package rows, not counting the "All" row at index 0; toggleCategory
     * recomputes it on every single-row toggle.
     */
    private int checkedCount = 0;
    /**
     * Set once the synthetic "All" row has been inserted into packages; the back handlers use it
     * to remove index 0 before saving.
     */
    private boolean hasAllItem = false;
    /**
     * Index of the menu entry now shown; it also decides what updateButton does and which
     * unfocused menu row keeps the highlight.
     */
    private int currentMenu = 0;
    /**
     * Gates leaving the screen: while false, back only shows a toast. It starts true only when
     * packagesCache.hasPackage(1) returns true, and toggleCategory keeps it in step with the
     * checked rows.
     */
    private boolean hasSelection = false;
    /**
     * The live list shown by packageAdapter, with the "All" row at index 0 while hasAllItem is
     * true; edits to choices change these objects directly.
     */
    private List<Packages> packages = null;
    private Context context = null;
    private LandLayoutVideo videoLayout = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    private ImageButton backButton;

    /**
     * Shows the loading dialog from the moment a page starts loading until it finishes, so it
     * spans the whole contact-page load.
     */
    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageFinished(WebView view, String url) {
            loadingDialog.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingDialog.show();
        }
    };

    @Override
    protected void initViews() {
        // Kept so that anonymous listeners below can reach the activity as a Context.
        context = this;

        ActivityHelper helper = new ActivityHelper(this);

        helper.init();

        titleLayout = findViewById(R.id.tl_settings);

        titleLayout.setButtons(2, View.INVISIBLE);
        backButton = findViewById(R.id.img_btn_back);

        settingList = findViewById(R.id.rv_setting);
        contentList = findViewById(R.id.rv_content);
        contentTitle = findViewById(R.id.tv_content_title);
        settingTips = findViewById(R.id.tv_setting_tips);
        updateButton = findViewById(R.id.btn_setting_update);

        titleLayout.setTitle(R.string.settings);
        webView = findViewById(R.id.web_view);
        // The dialog is created here, and webViewClient depends on it being non-null by the time a
        // page loads.
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initData() {
        // The cache provider must be initialised before the package and account caches are read on
        // the next two lines.
        CacheProvider.init(context);
        packagesCache = CacheProvider.getPackagesCache();
        account = CacheProvider.getAccountCache().getAccount();
        videoLayout = new LandLayoutVideo(this);

        if( packagesCache.hasPackage(1) ){
            checkedCount = 1;
            hasSelection = true;
        }

        // The caller can open a specific menu entry through the "menuFlag" extra; without one the
        // category filter (index 0) is shown.
        currentMenu = getIntent().getIntExtra("menuFlag",0);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        settingList.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.mipmap.setting_line));

        settingList.addItemDecoration(itemDecoration);

        // Each menu row is a SparseArray holding the label under key 0 and the string "0" under
        // key 1, one row per entry of setting_category.
        List<SparseArray<String>> menus = new ArrayList<>();
        String[] items = getResources().getStringArray(R.array.setting_category);

        for (String str :items){
            SparseArray<String> sparseArray = new SparseArray<>();
            sparseArray.append(0,str);
            sparseArray.append(1,String.valueOf(0));
            menus.add(sparseArray);
        }

        categoryAdapter = new SelectionAdapter(this,menus,R.layout.settings_item);

        // setSelection receives the new position and the previous currentMenu before currentMenu
        // is updated, so the order of these last two lines matters.
        categoryAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                showMenuItem(position);
                categoryAdapter.setSelection(position,currentMenu);
                currentMenu = position;
            }
        });

        categoryAdapter.setOnItemActionListener(new AdapterListeners.ItemActionListener() {
            @Override
            public void onItemFocused(View view, CommonViewHolder viewHolder, int position) {
                // A focused row always gets the "selected" background, and losing focus restores
                // either the plain or the current-menu background.
                viewHolder.setBackgroundResource(R.id.linear_bg,R.mipmap.selected);
            }

            @Override
            public void onItemUnfocused(View view, CommonViewHolder viewHolder, int position) {
                if( position != currentMenu ) {
                    viewHolder.setBackgroundResource(R.id.linear_bg, R.mipmap.channel_bg);
                }
                else {
                    viewHolder.setBackgroundResource(R.id.linear_bg, R.mipmap.confirm_buttons);
                }
            }
        });

        // Handles only key-down events and returns true to consume the key, so the RecyclerView
        // does not also move focus. From row 4 (channel update), right jumps to the update button.
        // From row 0, up makes the back button focusable and moves focus to it.
        categoryAdapter.setOnItemKeyListener(new AdapterListeners.OnItemKeyListener() {
            @Override
            public boolean onItemKey(View view, int position, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if( position == 4 ){
                                // move focus to the channel update button
                                updateButton.requestFocus();
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:

                            if( position == 0 ){
                                focusBackButton();
                                return true;
                            }
                            break;
                        default:
                            break;


                    }
                }
                return false;
            }
        });

        settingList.setAdapter(categoryAdapter);

        // The back button starts unfocusable so D-pad focus lands in the menu list;
        // focusBackButton is the only place here that makes it focusable again.
        backButton.setFocusable(false);

        settingList.setFocusable(true);
        settingList.setEnabled(true);
        settingList.requestFocus();

        categoryAdapter.setSelection(currentMenu,currentMenu);

        RecyclerView.LayoutManager contentLayoutManager = new LinearLayoutManager(this);
        // The content list needs its layout manager before showMenuItem, because every list-based
        // menu entry sets an adapter on it.
        contentList.setLayoutManager(contentLayoutManager);

        showMenuItem(currentMenu);

        setupUpdateButton();
    }

    /**
     * Focusability has to be restored before requestFocus, otherwise the request has no effect on
     * an unfocusable view.
     */
    private void focusBackButton(){
        backButton.setFocusable(true);
        backButton.setEnabled(true);
        backButton.requestFocus();
    }

    /**
     * The single button's action depends on currentMenu at click time. On menu 4 it opens the
     * stream-list update dialog and starts UpdateStreamListService, and on menu 5 it opens the APK
     * update dialog; any other menu value does nothing.
     */
    private void setupUpdateButton(){

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (currentMenu){
                    case 4:

                        UpdateStreamListFragment updateStreamListFragment = new UpdateStreamListFragment();

                        updateStreamListFragment.show(getSupportFragmentManager(), "UpdateStreamListFragment");

                        Intent intent = new Intent(context, UpdateStreamListService.class);

                        startService(intent);

                        break;
                    case 5:
                        UpdateApkDialogFragment updateApkDialogFragment = new UpdateApkDialogFragment();
                        updateApkDialogFragment.show(getSupportFragmentManager(), "UpdateApkFragment");
                        break;
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        // The title-bar back works like onBackPressed, and additionally opens HomeActivity when
        // the application reports a logged-in user.
        titleLayout.setOnTitleBarClickListener(new TitleLayout.OnTitleBarClickListener() {
            @Override
            public void onBackClick() {
                if( !hasSelection ){
                    Toast.makeText(context,R.string.check_if_category_selected,Toast.LENGTH_SHORT).show();
                }
                else{
                    if( hasAllItem ){
                        packages.remove(0);

                        // drop the "All" entry before saving the packages
                        packagesCache.updatePackages(packages);
                    }

                    if( IptvApplication.getApplication().isLoggedIn() ) {
                        Intent intent = new Intent(SettingsActivity.this, HomeActivity.class);
                        startActivity(intent);
                    }

                    finish();
                }
            }

            @Override
            public void onMenuClick() {
            }
        });
    }

    /**
     * Each click on a language row applies that language by index and restarts this screen.
     */
    private void initLanguageList(){
        List<String> languageList = Arrays.asList(getResources().getStringArray(R.array.login_language));

        LanguageAdapter languageAdapter = new LanguageAdapter(this,languageList,R.layout.settings_item);

        languageAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                changeLanguage(position);
            }
        });

        contentList.setAdapter(languageAdapter);
    }

    /**
     * Pages bypass the cache, and zoom is allowed through gestures while on-screen zoom controls
     * stay hidden.
     */
    private void loadContactPage(){
        String url = getResources().getString(R.string.contact_http);

        webView.loadUrl(url);
        webView.setWebViewClient(webViewClient);

        WebSettings settings = webView.getSettings();

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    /**
     * The chosen row's text is parsed as an integer, so every entry of display_time must be
     * numeric or Integer.valueOf throws NumberFormatException. For example, a row "10" saves 10,
     * and setSelected then refreshes the adapter's marked row.
     */
    private void setDisplayTime(int position){
        DeviceUtils.saveDisplayTime(getApplicationContext(),Integer.valueOf(displayTimeAdapter.getItem(position)));
        displayTimeAdapter.setSelected(this);
    }

    /**
     * The clicked row index is passed straight through as the show type, so row 0 gives type 0,
     * row 1 gives type 1, and so on. The whole adapter is then redrawn so its marked row can
     * follow the change.
     */
    private void setVideoShowType(int type){
        videoLayout.setShowType(type);
        modeAdapter.notifyDataSetChanged();
    }

    /**
     * After finish, the screen starts again with NEW_TASK|CLEAR_TASK, which clears the back stack
     * so no screen in the task keeps the old language.
     */
    private void changeLanguage(int position){
        setLanguage(position);
        finish();
        // restart the settings screen so the new language applies
        Intent intent = new Intent(this,SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * The adapter marks the saved display time as soon as the list is attached.
     */
    private void initDisplayTimeList(){
        List<String> displayTimeList = Arrays.asList(getResources().getStringArray(R.array.display_time));

        displayTimeAdapter = new DisplayTimeAdapter(this,displayTimeList,R.layout.settings_item);

        displayTimeAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                setDisplayTime(position);
            }
        });

        contentList.setAdapter(displayTimeAdapter);

        displayTimeAdapter.setSelected(this);
    }

    private void initModeList(){
        List<String> modeList = Arrays.asList(getResources().getStringArray(R.array.mode));

        modeAdapter = new ModeAdapter(this,modeList,R.layout.settings_item);

        modeAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                setVideoShowType(position);
            }
        });

        contentList.setAdapter(modeAdapter);
    }

    /**
     * System back uses the same guard as the title-bar back: with nothing selected it stays and
     * shows a toast. Otherwise the "All" row is removed so that only real packages are saved.
     */
    @Override
    public void onBackPressed() {
        if( !hasSelection ){
            Toast.makeText(context,R.string.check_if_category_selected,Toast.LENGTH_SHORT).show();
        }
        else{
            if( hasAllItem ){
                packages.remove(0);

                // drop the "All" entry before saving the packages
                packagesCache.updatePackages(packages);
            }

            finish();
        }
    }

    /**
     * Hides the web view, update button and tips text on every switch, then shows only what the
     * chosen entry needs, so views from the previous entry never remain. An index outside 0 to 6
     * leaves these hidden and changes nothing else.
     */
    public void showMenuItem(int menuId){
        webView.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);
        settingTips.setVisibility(View.GONE);
        switch (menuId){
            case 0:
                contentList.setVisibility(View.VISIBLE);
                contentTitle.setText(R.string.category_filter);
                initCategoryFilter();
                break;
            case 1:
                contentList.setVisibility(View.VISIBLE);
                contentTitle.setText(R.string.info_dis);
                initDisplayTimeList();
                break;

            case 2:
                contentList.setVisibility(View.VISIBLE);
                contentTitle.setText(R.string.language);
                initLanguageList();
                break;

            case 3:
                contentList.setVisibility(View.VISIBLE);
                contentTitle.setText(R.string.mode);
                initModeList();
                break;

            case 4:
                contentTitle.setText(R.string.update_channels);
                showUpdateChannels();
                break;
            case 5:
                webView.setVisibility(View.VISIBLE);
                contentList.setVisibility(View.GONE);
                contentTitle.setText(R.string.contact_us);
                loadContactPage();
                break;
            case 6:
                webView.setVisibility(View.GONE);
                contentList.setVisibility(View.GONE);
                contentTitle.setText(R.string.about);
                showAbout();
                break;
        }
    }

    /**
     * Builds a multi-line text block of label and value pairs: version, code, expiry, MAC address
     * and device id. If the package lookup fails, the version stays an empty string and the block
     * is still shown.
     */
    private void showAbout(){
        String versionName = "";

        try {
            versionName = getPackageManager().getPackageInfo("com.jalroza.mediashare",0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        StringBuilder builder = new StringBuilder();

        builder.append(getResources().getString(R.string.software_version));
        builder.append(versionName);
        builder.append("\n");
        builder.append(getResources().getString(R.string.code_number));
        builder.append(DeviceUtils.getCode(getApplicationContext()));
        builder.append("\n");
        builder.append(getResources().getString(R.string.code_expired_time));
        builder.append(account.getExpire());
        builder.append("\n");
        builder.append(getResources().getString(R.string.mac_address));
        builder.append(DeviceUtils.getMacAddress(true));
        builder.append("\n");
        builder.append(getResources().getString(R.string.imei));
        builder.append(DeviceUtils.getDeviceId(getApplicationContext()));

        settingTips.setText(builder);
        settingTips.setVisibility(View.VISIBLE);

        updateButton.setVisibility(View.GONE);
    }

    /**
     * Reloads packages from the cache on every visit and inserts a synthetic "All" row at index 0.
     * That row starts checked (choice 1) when packagesCache.hasPackage(0) returns false, and
     * unchecked otherwise.
     */
    private void initCategoryFilter(){
        packages= packagesCache.getAllPackages();

        int choice;

        if( !packagesCache.hasPackage(0) ){
            choice = 1;
        }
        else{
            choice = 0;
        }

        // prepend an "All" entry that toggles every package at once
        packages.add(0,new Packages(null,0,"All","","",choice));

        hasAllItem = true;

        packageAdapter = new PackageAdapter(context,packages,R.layout.settings_item);

        packageAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                toggleCategory(position);
            }
        });

        contentList.setAdapter(packageAdapter);
    }

    /**
     * Choices are 0 or 1, and the new value is 1 - choice, so 1 becomes 0 and 0 becomes 1.
     */
    private void toggleCategory(int position){
        int choice = packageAdapter.getItem(position).getChoice();
        int i ;

        // Toggling "All" sets every row, itself included, to the opposite of its old state. If it
        // was checked, everything becomes unchecked and hasSelection turns false.
        if(position == 0){

            if( choice == 1 ) {
                hasSelection = false;
            }
            else{
                hasSelection = true;
            }

            for (i=0; i<packages.size(); i++){
                packages.get(i).setChoice(Math.abs(1 - choice));
                packageAdapter.notifyItemChanged(i);
            }
        }
        else {
            // Flips a single package, then recounts from index 1 to skip the "All" row. For
            // example, with three packages (size 4), "All" is checked only when checkedCount
            // reaches 3.
            packageAdapter.getItem(position).setChoice(Math.abs(1 - choice));

            checkedCount = 0;

            for (i=1; i<packages.size(); i++){
                if( packages.get(i).getChoice() == 1 )
                    checkedCount ++;
            }

            if( checkedCount == packages.size() - 1 ){
                packages.get(0).setChoice(1);
            }
            else{
                packages.get(0).setChoice(0);
            }

            // Recomputed over every row. Row 0 can only be 1 when every package is checked, so the
            // result is true exactly when at least one package row is checked.
            hasSelection = false;
            for (Packages item : packages){
                if( item.getChoice() == 1 ){
                    hasSelection = true;
                }
            }

            // Only the toggled row and the "All" row can change in this branch, so only those two
            // are redrawn.
            packageAdapter.notifyItemChanged(position);
            packageAdapter.notifyItemChanged(0);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Swaps the list for the tips text and the update button, which then acts on menu 4 as set up
     * in setupUpdateButton.
     */
    private void showUpdateChannels(){
        webView.setVisibility(View.GONE);
        updateButton.setVisibility(View.VISIBLE);
        contentList.setVisibility(View.GONE);
        settingTips.setVisibility(View.VISIBLE);

        settingTips.setText(R.string.update_channel_list_tips);
    }



}
