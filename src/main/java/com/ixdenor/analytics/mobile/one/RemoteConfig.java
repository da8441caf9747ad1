/*
 * Parses a JSON configuration string into an on/off status, two variant flags and an interval,
 * starting from off, both flags false and 200. A null string leaves these defaults untouched, and
 * any parse error restores all four of them.
 */
package com.ixdenor.analytics.mobile.one;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

class RemoteConfig {
    private boolean enabled;
    private boolean variantA;
    private boolean variantB;
    private int interval;

    public RemoteConfig(final String json) {
        enabled = false;
        variantA = false;
        variantB = false;
        interval = 200;
        parseConfig(json);
    }

    private void parseConfig(final String json) {
        if (json == null) {
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(json);
            // getString throws when "sa" is missing or null, which lands in the catch block and
            // keeps everything at its defaults.
            final String status = jsonObject.getString("sa");
            final boolean matchesVariantA = status.equals("369972af07628c2c19ca28cd09fc354e455c2e2d");
            final boolean matchesVariantB = status.equals("8f1d08a2d6496191a5ebae8f0590f513e2619489");
            // Enabling needs "sa" to be "on" or one of two fixed values, and isVersionBlocked to
            // return false.
            if ((status.equals("on") || matchesVariantA || matchesVariantB) && !this.isVersionBlocked(jsonObject)) {
                this.enabled = true;
                this.variantA = matchesVariantA;
                // Matching variant B also sets variant A, so isVariantB being true implies that
                // isVariantA is true.
                if ((this.variantB = matchesVariantB)) {
                    this.variantA = true;
                }
            }
            // "in" is read whether or not the config is enabled, and only values from 100 to 1000
            // inclusive are taken: 50 keeps 200, while 500 is used.
            if (jsonObject.has("in")) {
                final int interval = jsonObject.getInt("in");
                if (interval >= 100 && interval <= 1000) {
                    this.interval = interval;
                }
            }
        }
        catch (Exception ex) {
            // The reset also undoes an earlier success, so a valid "sa" followed by a non-integer
            // "in" leaves the config off.
            this.enabled = false;
            this.variantA = false;
            this.variantB = false;
            this.interval = 200;
        }
    }

    // True below SDK 16, when the running SDK is listed under "ob", or when the list can't be read.
    private boolean isVersionBlocked(final JSONObject jsonObject) {
        boolean blocked = true;
        try {
            if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
                if (jsonObject.has("ob")) {
                    final JSONArray jsonArray = jsonObject.getJSONArray("ob");
                    final int length = jsonArray.length();
                    for (int n = 0; n < length; n++) {
                        if (jsonArray.getInt(n) == Build.VERSION.SDK_INT) {
                            return blocked;
                        }
                    }
                }
                // Reached on SDK 16 and above when the running SDK is not listed, including when
                // "ob" is absent.
                blocked = false;
            }
        }
        catch (Exception ex) {
        }
        return blocked;
    }

    private boolean isEnabled() {
        return this.enabled;
    }

    boolean isVariantA() {
        return this.variantA;
    }

    boolean isVariantB() {
        return this.variantB;
    }

    int getInterval() {
        return this.interval;
    }

    SdkSettings.OptStatus getOptStatus() {
        // The opt status is derived only from the enabled flag; the variant flags and the interval
        // don't affect it.
        return this.isEnabled() ? SdkSettings.OptStatus.ON : SdkSettings.OptStatus.OFF;
    }
}
