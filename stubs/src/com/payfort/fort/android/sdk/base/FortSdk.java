// Stand-in for the Payfort SDK: no card can be paid here, so every purchase is reported cancelled.
package com.payfort.fort.android.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.payfort.fort.android.sdk.base.callbacks.FortCallBackManager;
import com.payfort.sdk.android.dependancies.base.FortInterfaces;
import com.payfort.sdk.android.dependancies.models.FortRequest;

import java.util.HashMap;

public class FortSdk {

    private static final FortSdk INSTANCE = new FortSdk();

    public static FortSdk getInstance() {
        return INSTANCE;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void registerCallback(Activity activity, FortRequest request, String environment, int requestCode,
                                 FortCallBackManager callBackManager, boolean showLoading, FortInterfaces.OnTnxProcessed listener) {
        // Calls onCancel at once with an empty response map, where the real SDK first opens its
        // payment screen.
        listener.onCancel(request.getRequestMap(), new HashMap<String, Object>());
    }
}
