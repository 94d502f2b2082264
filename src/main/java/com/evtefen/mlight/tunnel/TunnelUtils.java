package com.evtefen.mlight.tunnel;

import android.content.Context;

import app.core.AssetNames;

public final class TunnelUtils {
    public static boolean isNetworkOnline(Context context) {
        return AssetNames.isNetworkAvailable(context);
    }
}
