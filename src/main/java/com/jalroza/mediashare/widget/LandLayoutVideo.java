/*
 * Extends the GSY StandardGSYVideoPlayer with two extra controls and remote-key handling. Both
 * constructors insert a play-list button and a display-mode button, hidden at first, at the start
 * of the bar that holds the fullscreen button; initFullscreenViews and initFullscreenControls make
 * them visible. While the player is fullscreen, dispatchKeyEvent takes the channel, centre/enter
 * and MENU keys, consuming both the press and the release but acting only on the press, and either
 * calls the OnFullVideoTouchListener or clicks the display-mode button. All other keys, and every
 * key outside fullscreen, go to the base player.
 */
package com.jalroza.mediashare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalroza.mediashare.R;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The app's player view: in fullscreen it shows a play-list button and a display-mode button,
 * and hands the remote's channel and centre keys to its OnFullVideoTouchListener.
 */
public class LandLayoutVideo extends StandardGSYVideoPlayer {

    private ImageView playerListBtn;
    private ImageView showTypeBtn;
    private OnFullVideoTouchListener fullVideoTouchListener;

    public LandLayoutVideo(Context context) {
        super(context);
        initButtons(context);
    }

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initButtons(context);
    }

    private void initButtons(Context context) {
        // The new buttons go into whatever ViewGroup contains the base player's fullscreen button,
        // so that parent must be a ViewGroup.
        ViewGroup bar = (ViewGroup) getFullscreenButton().getParent();
        playerListBtn = new ImageView(context);
        // The resource ids let other code find these buttons by id.
        playerListBtn.setId(R.id.playlist);
        playerListBtn.setImageResource(android.R.drawable.ic_menu_agenda);
        playerListBtn.setVisibility(GONE);
        // Inserting at index 0 and then 1 puts the play-list button first and the display-mode
        // button second, ahead of the bar's existing children.
        bar.addView(playerListBtn, 0);
        showTypeBtn = new ImageView(context);
        showTypeBtn.setId(R.id.show_type);
        showTypeBtn.setImageResource(android.R.drawable.ic_menu_crop);
        showTypeBtn.setVisibility(GONE);
        bar.addView(showTypeBtn, 1);
    }

    public ImageView getPlayerListBtn() {
        return playerListBtn;
    }

    public ImageView getShowType() {
        return showTypeBtn;
    }

    //Show the play-list button (fullscreen)
    public void initFullscreenViews() {
        playerListBtn.setVisibility(VISIBLE);
    }

    //Show the display-mode button (fullscreen)
    public void initFullscreenControls() {
        showTypeBtn.setVisibility(VISIBLE);
    }

    //Display mode of every player (position in the mode array)
    public void setShowType(int type) {
        GSYVideoType.setShowType(type);
    }

    public void setFullVideoTouchCallback(OnFullVideoTouchListener listener) {
        fullVideoTouchListener = listener;
    }

    //In fullscreen: channel keys switch channel (0 previous, 1 next), centre toggles the play list, MENU the display mode
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        // Outside fullscreen every key keeps the base player's handling.
        if (!isIfCurrentIsFullscreen())
            return super.dispatchKeyEvent(event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_CHANNEL_UP:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                // Acts only on ACTION_DOWN so one press switches once, while the matching up event
                // is still consumed; CHANNEL_UP passes 0 and CHANNEL_DOWN passes 1.
                if (down && fullVideoTouchListener != null)
                    fullVideoTouchListener.onSwitchChannel(keyCode == KeyEvent.KEYCODE_CHANNEL_UP ? 0 : 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (down && fullVideoTouchListener != null)
                    fullVideoTouchListener.onTogglePlayList();
                return true;
            case KeyEvent.KEYCODE_MENU:
                // MENU does something only after initFullscreenControls has shown the button;
                // performClick runs whatever click listener was set on it through getShowType.
                if (down && showTypeBtn.getVisibility() == VISIBLE)
                    showTypeBtn.performClick();
                return true;
            // Any other key is left to the base player.
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Callbacks for fullscreen key presses; direction 0 or 1 as passed in dispatchKeyEvent.
     */
    public interface OnFullVideoTouchListener {
        void onSwitchChannel(int direction);

        void onTogglePlayList();
    }
}
