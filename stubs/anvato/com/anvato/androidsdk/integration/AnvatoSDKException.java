// Stand-in for the video platform SDK (not served by any registry here): it keeps the player's
// state and posts its events on the main looper, but decodes and shows no video. Called members only.
package com.anvato.androidsdk.integration;

public class AnvatoSDKException extends Exception {

    public AnvatoSDKException(String message) {
        super(message);
    }
}
