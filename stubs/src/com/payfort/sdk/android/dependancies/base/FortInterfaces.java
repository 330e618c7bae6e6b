// Stand-in for the Payfort SDK's FortInterfaces: the payment outcome callbacks.
package com.payfort.sdk.android.dependancies.base;

import java.util.Map;

public class FortInterfaces {

    public interface OnTnxProcessed {

        void onCancel(Map<String, Object> requestParamsMap, Map<String, Object> responseMap);

        void onSuccess(Map<String, Object> requestParamsMap, Map<String, Object> responseMap);

        void onFailure(Map<String, Object> requestParamsMap, Map<String, Object> responseMap);
    }
}
