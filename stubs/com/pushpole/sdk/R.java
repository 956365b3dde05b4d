// Stand-in for the PushPole SDK (com.pushpole.sdk:pushpole; not served by any registry), written from the app's calls:
// the app only uses its string "cancel".
package com.pushpole.sdk;

public final class R {
    public static final class string {
        public static final int cancel = android.R.string.cancel;
    }
}
