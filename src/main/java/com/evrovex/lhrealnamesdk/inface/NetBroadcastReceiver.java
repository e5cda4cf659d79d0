/*
 * On each broadcast it asks ConnectivityManager for the active network and reports that network's
 * type to the single listener set through the setter; registering the receiver is up to the
 * caller.
 */
package com.evrovex.lhrealnamesdk.inface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener the network's type on each connectivity change, -1 when there is none.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    private NetWorkStateListener mListener;

    public void setNetWorkStateListener(NetWorkStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case is reported
        // as -1.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (mListener != null) {
            // A network that is present but not connected also gives -1; otherwise the value is a
            // ConnectivityManager TYPE_ constant such as TYPE_WIFI. With no listener set, the
            // broadcast is ignored.
            mListener.onNetworkStateChange(info != null && info.isConnected() ? info.getType() : -1);
        }
    }

    public interface NetWorkStateListener {
        void onNetworkStateChange(int netType);
    }
}
