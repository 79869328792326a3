/*
 * Stand-in for the StartApp ad SDK, which no registry serves: no ad is ever loaded or shown.
 * loadAd never calls its listener, so a caller that reloads on failure does not loop.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void loadAd(AdEventListener listener) {
    }

    public void showAd() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }
}
