// Stand-in for the video platform SDK (not served by any registry here): it keeps the player's
// state and posts its events on the main looper, but decodes and shows no video. Called members only.
package com.anvato.androidsdk.player;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.anvato.androidsdk.integration.AnvatoGlobals;
import com.anvato.androidsdk.integration.AnvatoSDK;

/** The player's view: a tap asks for fullscreen on, the next for off. */
public class AnvatoPlayerUI extends FrameLayout {

    public final Player player = new Player();
    private AnvatoSDK sdk;
    private boolean fullscreenRequested;

    public AnvatoPlayerUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener((View v) -> {
            if (sdk != null) {
                fullscreenRequested = !fullscreenRequested;
                sdk.sendVideoEvent(fullscreenRequested ? AnvatoGlobals.VideoEvent.VIDEOVIEW_FULLSCREEN_ON_REQUESTED
                        : AnvatoGlobals.VideoEvent.VIDEOVIEW_FULLSCREEN_OFF_REQUESTED);
            }
        });
    }

    public void setSdk(AnvatoSDK sdk) {
        this.sdk = sdk;
    }

    public void onResume() {
        invalidate();
    }

    public class Player {

        public void showMessageDialog(String message, String button, Bundle bundle) {
            new AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton(button, null).show();
        }
    }
}
