// Stand-in for the Baidu map SDK (not served here): only the members this app calls.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /**
     * The agreement is dropped here, while the Baidu SDK records it and will not start without it.
     */
    public static void setAgreePrivacy(Context context, boolean agree) {
        // The stand-in collects nothing, so there is no consent to keep.
    }
}
