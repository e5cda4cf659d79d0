/*
 * Eagerly created singleton whose public fields HttpRequestUtil copies into every request body.
 * The fields stay null and versionTag stays 0 until init runs, and a later init overwrites all of
 * them.
 */
package com.evrovex.lhrealnamesdk;

import android.content.Context;

/**
 * What init was given; every request to the real-name server carries it.
 */
public class RealNameConfig {
    private static final RealNameConfig sInstance = new RealNameConfig();
    public String channelNo;
    public String gameUserId;
    public String udid;
    public String pkg;
    public int versionTag;

    public static RealNameConfig getInstance() {
        return sInstance;
    }

    /**
     * The context is not used; the five values are stored exactly as given.
     */
    public void init(Context context, String channelNo, String gameUserId, String udid, String pkg, int versionTag) {
        this.channelNo = channelNo;
        this.gameUserId = gameUserId;
        this.udid = udid;
        this.pkg = pkg;
        this.versionTag = versionTag;
    }
}
