/*
 * Handles the callback the Google Mobile Ads SDK makes when it finishes initializing. It logs
 * success, sets a global request configuration with one test device ID, and logs the
 * initialization state of each adapter. Last, it starts the application's app-open ad manager if
 * that field is set.
 */
package app.core;

import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.evtefen.mlight.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AdsInitListener implements OnInitializationCompleteListener {
    public final MyApplication application;

    public AdsInitListener(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        Log.d("MyApplication", "Google Mobile Ads SDK initialized successfully.");
        List<String> testDeviceIds = new ArrayList<>(1);
        testDeviceIds.add("YOUR_TEST_DEVICE_ID");
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(Collections.unmodifiableList(testDeviceIds))
                .build();
        // The configuration applies to ad requests made after this call, which is why it comes
        // before the manager starts.
        MobileAds.setRequestConfiguration(requestConfiguration);
        Map<String, AdapterStatus> adapterStatusMap = initializationStatus.getAdapterStatusMap();
        for (String key : adapterStatusMap.keySet()) {
            AdapterStatus status = adapterStatusMap.get(key);
            // Adapters with a null status are left out of the log.
            if (status != null) {
                Log.d("MyApplication", "Adapter: " + key + ", Status: " + status.getInitializationState());
            }
        }
        // Runs last, so any ads the manager loads use the test device configuration. A null
        // manager is skipped.
        AppOpenAdManager appOpenManager = application.appOpenAdManager;
        if (appOpenManager != null) {
            appOpenManager.init(application);
        }
    }
}
