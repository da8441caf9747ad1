// Stand-in for the video platform SDK (not served by any registry here): it keeps the player's
// state and posts its events on the main looper, but decodes and shows no video. Called members only.
package com.anvato.androidsdk.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UtilitiyChromecastFunctions {

    public static String getChromecastVerificationPayload(String anvack, String secKey) {
        Map<String, String> payload = new HashMap<>();
        payload.put("anvack", anvack);
        payload.put("seckey", secKey);
        return new JSONObject(payload).toString();
    }
}
