// Stand-in for the video platform SDK (not served by any registry here): it keeps the player's
// state and posts its events on the main looper, but decodes and shows no video. Called members only.
package com.anvato.androidsdk.integration;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class AnvatoConfig {

    private static AnvatoConfig instance;

    public final String anvack;
    public final String secKey;

    private AnvatoConfig(String anvack, String secKey) {
        this.anvack = anvack;
        this.secKey = secKey;
    }

    public static AnvatoConfig createNew(Context context, String anvack, String secKey, JSONObject options)
            throws AnvatoSDKException {
        if (TextUtils.isEmpty(anvack) || TextUtils.isEmpty(secKey)) {
            throw new AnvatoSDKException("Missing key or secret");
        }
        instance = new AnvatoConfig(anvack, secKey);
        return instance;
    }

    public static AnvatoConfig getInstance() {
        return instance;
    }

    @Override
    public String toString() {
        return "AnvatoConfig{anvack=" + anvack + "}";
    }
}
