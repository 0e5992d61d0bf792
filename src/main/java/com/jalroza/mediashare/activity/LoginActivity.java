/*
 * Activates the device with an access code and moves to the home screen on success. initData reads
 * any saved code and shows it in the first row of a list. Rows 1 to 3 activate the code, clear it,
 * or ask the server to restore one, and a saved code is activated at once. Requests go through
 * RequestHelper with the request type as their tag, and results come back to onResponse or
 * onErrorResponse, which switch on that tag. A successful activation stores the account, sets the
 * player's user agent and options, saves the code, and opens HomeActivity after a two-second
 * dialog.
 */
package com.jalroza.mediashare.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalroza.mediashare.IptvApplication;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.adapter.AdapterListeners;
import com.jalroza.mediashare.adapter.CommonViewHolder;
import com.jalroza.mediashare.adapter.LoginListAdapter;
import com.jalroza.mediashare.callback.ApiCallback;
import com.jalroza.mediashare.entiy.Account;
import com.jalroza.mediashare.entiy.RestoreMessage;
import com.jalroza.mediashare.fragment.ShowInfoDialogFragment;
import com.jalroza.mediashare.service.UpdateStreamListService;
import com.jalroza.mediashare.utils.AppInitializer;
import com.jalroza.mediashare.utils.DeviceUtils;
import com.jalroza.mediashare.utils.NetworkUtils;
import com.jalroza.mediashare.utils.RequestHelper;
import com.jalroza.mediashare.utils.cache.AccountCache;
import com.jalroza.mediashare.utils.cache.CacheProvider;
import com.jalroza.mediashare.widget.LanguagePopup;
import com.jalroza.mediashare.widget.WarningDialog;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements AdapterListeners.ItemClickListener, LoginListAdapter.RequestCallback, ApiCallback {
    public static final String TAG = "LoginActivity";

    /**
     * Code last sent for activation or received from restore; it is what DeviceUtils saves on
     * success.
     */
    private String code = null;
    private Context context = null;

    /**
     * Key "code" holds the code the user has currently entered and is updated through
     * onCodeChanged. activateCode reads the code from here, not from the field above.
     */
    private Map<String, String> loginParams = null;

    private Button languageButton = null;
    private RecyclerView loginList = null;

    private AccountCache accountStore = null;
    private LoginListAdapter loginAdapter = null;
    private WarningDialog waitDialog = null;
    /**
     * Kept so onDestroy can cancel a pending switch to HomeActivity.
     */
    private Timer homeTimer = null;

    /**
     * Requested at runtime with request code 321; refusing it closes the screen.
     */
    private String[] requiredPermissions = new String[]{Manifest.permission.READ_PHONE_STATE};

    private LanguagePopup languagePopup = null;


    /**
     * Both wrap this activity as the ApiCallback and are passed with each request.
     */
    private VolleyCallbackImpl activeListener = null;
    private VolleyCallbackImpl restoreListener = null;

    private Button contactButton;

    @Override
    protected int getLayoutId() {
        // Adjust-pan is set before the layout is returned for inflation, so the soft keyboard pans
        // the window instead of resizing it.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_login;
    }

    @Override
    protected void initListeners() {
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new info dialog is created on every press, tagged so the fragment manager can
                // find it.
                ShowInfoDialogFragment fragment = new ShowInfoDialogFragment();
                Bundle b = new Bundle();
                b.putInt("Type", 5);
                fragment.setArguments(b);
                fragment.show(getSupportFragmentManager(), "DialogShowInfoFragment");
            }
        });
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes the currently entered code back into the adapter before the popup takes
                // focus.
                resetCode(loginParams.get("code"));
                showLanguagePopup();
            }
        });
    }

    private void showLanguagePopup() {
        // The popup is built once and reused, and it dismisses itself when it loses focus.
        if (languagePopup == null) {
            ArrayList<String> languageList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.login_language)));
            languagePopup = new LanguagePopup(this, this, languageList, null);
            languagePopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        languagePopup.dismiss();
                    }
                }
            });
        }
        // Anchored under the language button with a vertical offset of 10 pixels.
        languagePopup.setFocusable(true);
        languagePopup.showAsDropDown(languageButton, 0, 10);
        languagePopup.update();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int index) {
        selectLanguage(index);
    }

    public void selectLanguage(int index) {
        // Indexes 0 to 2 set the language. Any other index leaves it unchanged, but the screen is
        // still restarted below.
        switch (index) {
            case 0:
                setLanguage(0);
                languagePopup.dismiss();
                break;
            case 1:
                setLanguage(1);
                languagePopup.dismiss();
                break;
            case 2:
                setLanguage(2);
                languagePopup.dismiss();
                break;
            default:
                break;
        }
        // Finishing and starting a fresh LoginActivity rebuilds the screen, so the chosen language
        // shows.
        finish();
        startActivity(new Intent(LoginActivity.this, LoginActivity.class));
        languageButton.setFocusable(true);
        languageButton.requestFocusFromTouch();
    }

    private void restoreCode() {
        showWaitDialog();
        // No code is sent; the response tagged "restore" carries the code.
        RequestHelper.fetchData(getApplicationContext(), "restore", null, restoreListener);
    }

    private void activateCode() {
        code = loginParams.get("code");
        // A null or empty code only shows a hint: no request is sent and no wait dialog appears.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getApplicationContext(), R.string.input_code_tip, Toast.LENGTH_LONG).show();
        } else {
            showWaitDialog();
            // The reply arrives in onResponse tagged "active".
            RequestHelper.fetchInfo(getApplicationContext(), "active", code, activeListener);
        }
    }

    @Override
    protected void initViews() {
        AppInitializer.init();
        context = this;
        contactButton = findViewById(R.id.tvContact);
        languageButton = findViewById(R.id.tvLanguage);
        loginList = findViewById(R.id.lv_login);
    }

    @Override
    protected void initData() {
        // The listeners must exist before activateCode, further down, sends a request.
        restoreListener = new VolleyCallbackImpl<>(this);
        activeListener = new VolleyCallbackImpl<>(this);
        loginParams = new HashMap<>();

        // When offline, the dialog shown here closes the screen after 2 s, but the setup below
        // still runs.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showNetworkUnavailable();
        }
        code = DeviceUtils.getCode(getApplicationContext());
        CacheProvider.init(context);
        accountStore = CacheProvider.getAccountCache();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        loginList.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.mipmap.line));
        loginList.addItemDecoration(dividerItemDecoration);
        // Arrays.asList returns a fixed-size list backed by the array, so set works but add would
        // not. R.array.login_info needs at least one entry, since slot 0 is replaced by the code.
        List<String> loginStringList = Arrays.asList(getResources().getStringArray(R.array.login_info));
        loginParams.put("code", code);
        loginStringList.set(0, code);
        loginAdapter = new LoginListAdapter(context, loginStringList, R.layout.login_item);

        loginAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder viewHolder, int index) {
                // Row 0 is the code itself; 1 activates, 2 clears the entered code, 3 restores
                // one.
                switch (index) {
                    case 1:
                        activateCode();
                        break;
                    case 2:
                        resetCode("");
                        break;
                    case 3:
                        restoreCode();
                        break;
                }
            }
        });
        loginAdapter.setOnItemActionListener(new AdapterListeners.ItemActionListener() {
            @Override
            public void onItemFocused(View v, CommonViewHolder holder, int index) {
                // Focusing the code row rebinds it with the latest entered code.
                if (index == 0) {
                    loginAdapter.bindCode(holder, loginParams.get("code"), index);
                }
            }

            @Override
            public void onItemUnfocused(View view, CommonViewHolder holder, int i) {

            }
        });
        loginList.setAdapter(loginAdapter);
        // For example, a code saved by an earlier successful activation is sent straight away,
        // without a click.
        if (code != null) {
            activateCode();
        }
        // The runtime request is only needed from API 23 on; older versions grant the permission
        // at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, requiredPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, requiredPermissions, 321);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The screen closes unless request 321 returns exactly one granted result. For example,
        // the empty grantResults from a cancelled prompt also finishes it.
        if (!(requestCode == 321 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            finish();
        }
    }

    private void resetCode(String code) {
        Log.e(TAG, "resetCode");
        // Passing an empty string clears the code shown by the adapter.
        loginAdapter.setCode(code);
    }

    private void showLoginFailed() {
        // This is a separate dialog from the shared wait dialog, so dismissing the wait dialog
        // does not hide the message; it closes itself after 3 s.
        final WarningDialog waitDialog = new WarningDialog(this, R.style.WarringDialog);
        waitDialog.setMessage(getString(R.string.login_failed) + "\n");
        waitDialog.show();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                waitDialog.dismiss();
            }
        }, 3000);
    }

    private void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    private void showNetworkUnavailable() {
        final WarningDialog waitDialog = new WarningDialog(this, R.style.WarringDialog);
        waitDialog.setMessage(getString(R.string.network_unavailable) + "\n");
        waitDialog.show();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                waitDialog.dismiss();
                LoginActivity.this.finish();
            }
        }, 2000);
    }

    private void showWaitDialog() {
        // One wait dialog is reused across requests until onStop drops it.
        if (waitDialog == null) {
            waitDialog = new WarningDialog(this, R.style.WarringDialog);
            waitDialog.setMessage(getString(R.string.please_wait) + "\n");
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    private void showAccountInfo(Account accountInfo) {
        // The stream list update starts as soon as activation succeeds, while the account dialog
        // is still showing.
        startService(new Intent(this, UpdateStreamListService.class));
        final WarningDialog waitDialog = new WarningDialog(this, R.style.WarringDialog);
        // Message, OSD text, and expiry (with its label) each go on their own line.
        waitDialog.setMessage(String.valueOf(new StringBuilder().append(accountInfo.getMessage()).append("\n").append(accountInfo.getOsd())
                .append("\n").append(getString(R.string.expire)).append(accountInfo.getExpire()).append("\n")));
        waitDialog.setTextSize(18);
        waitDialog.show();
        // The timer is stored so onDestroy can cancel it if the screen goes away first.
        homeTimer = new Timer();
        homeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                waitDialog.dismiss();
                goHome();
            }
        }, 2000);
    }

    private void goHome() {
        startActivity(new Intent(context, HomeActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the pending goHome when the activity ends within the 2 s.
        if (homeTimer != null) {
            homeTimer.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideWaitDialog();
        // Dropped so the next showWaitDialog builds a new dialog.
        waitDialog = null;
    }

    private void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void onCodeChanged(String code) {
        // Keeps loginParams in step with what the user types, so activateCode sends the latest
        // code.
        loginParams.put("code", code);
    }

    @Override
    public void onResponse(String response, String requestType) {
        Log.e(TAG, "onRequestComplete: ---->>>>>>>>>>>>>>>>" + requestType);
        // A null body is ignored: no dialog is dismissed and the code is kept.
        if (response != null) {
            Gson gson = new Gson();
            switch (requestType) {
                case "active":
                    Account account = gson.fromJson(response, Account.class);
                    // Status 100 counts as success. Any other status, or a body that parses to
                    // null, closes the wait dialog, shows the failure dialog and clears the
                    // entered code.
                    if (account != null && account.getStatus() == 100) {
                        accountStore.clearAccount();
                        accountStore.saveAccount(account);
                        dismissWaitDialog();
                        // The user agent must be set before setIjkPlayerOption, which copies it
                        // into the player options.
                        IptvApplication.getApplication().user_agent = account.getUser_agent();
                        showAccountInfo(account);
                        setIjkPlayerOption();
                        // Saves the code field set in activateCode, so the next launch can
                        // activate it without input.
                        DeviceUtils.saveCode(getApplicationContext(), code);
                    } else {
                        hideWaitDialog();
                        showLoginFailed();
                        resetCode(""); //重置激活码形式
                    }
                    break;
                case "restore":
                    RestoreMessage restoreMessage = gson.fromJson(response, RestoreMessage.class);
                    // On status 100 the restored code is saved and shown in the code row.
                    // Otherwise the server's message is shown and the code is cleared.
                    if (restoreMessage.getStatus() == 100) {
                        hideWaitDialog();
                        code = restoreMessage.getCode();
                        DeviceUtils.saveCode(getApplicationContext(), code);
                        resetCode(code);
                    } else {
                        Toast.makeText(getApplicationContext(), restoreMessage.getMessage(), Toast.LENGTH_LONG).show();
                        hideWaitDialog();
                        resetCode("");
                    }
                    break;
            }
        }
    }

    public void setIjkPlayerOption() {
        Log.e("nimeide", "setIjkPlayerOption()  IptvApplication.getApplication().user_agent = " + IptvApplication.getApplication().user_agent);
        //setPlayerOptions
        List<VideoOptionModel> playerOpts = new ArrayList<>();

        // Each option's leading number and value are handed to the player as written here.
        playerOpts.add(new VideoOptionModel(4, "enable-accurate-seek", 1));
        playerOpts.add(new VideoOptionModel(4, "mediacodec", 0));
        playerOpts.add(new VideoOptionModel(4, "videotoolbox", 1));

        // Uses the user agent that the successful activation stored on the application.
        playerOpts.add(new VideoOptionModel(1, "user_agent", IptvApplication.getApplication().user_agent));
        playerOpts.add(new VideoOptionModel(1, "buffer_size", 921600));  //视频缓存大小
        playerOpts.add(new VideoOptionModel(4, "start-on-prepared", 0));
        playerOpts.add(new VideoOptionModel(1, "http-detect-range-support", 0)); //检测是否支持

        playerOpts.add(new VideoOptionModel(2, "skip_loop_filter", 48));
        playerOpts.add(new VideoOptionModel(2, "skip_loop_filter", 8));
        playerOpts.add(new VideoOptionModel(1, "analyzemaxduration", 100));
        playerOpts.add(new VideoOptionModel(1, "flush_packets", 1));  //总是立刻刷新数据
        playerOpts.add(new VideoOptionModel(4, "framedrop", 1));
        playerOpts.add(new VideoOptionModel(4, "packet-buffering", 0));

        // The manager's option list is replaced, so players created afterwards use these options.
        GSYVideoManager.instance().setOptionModelList(playerOpts);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError, String requestTag) {
        // Both failures show the network error, close the wait dialog and clear the entered code.
        // Any other tag is ignored.
        switch (requestTag) {
            case "active":
                Toast.makeText(getApplicationContext(), R.string.network_request_error, Toast.LENGTH_LONG).show();
                dismissWaitDialog();
                resetCode("");
                break;
            case "restore":
                Toast.makeText(getApplicationContext(), R.string.network_request_error, Toast.LENGTH_LONG).show();
                hideWaitDialog();
                resetCode("");
                break;
        }
    }
}
