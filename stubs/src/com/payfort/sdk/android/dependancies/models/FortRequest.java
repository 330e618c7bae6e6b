// Stand-in for the Payfort SDK's FortRequest: the purchase request parameters.
package com.payfort.sdk.android.dependancies.models;

import java.util.Map;

public class FortRequest {

    private Map<String, Object> requestMap;

    public Map<String, Object> getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(Map<String, Object> requestMap) {
        this.requestMap = requestMap;
    }

    // The stand-in FortSdk shows no pages at all.
    public void setShowResponsePage(boolean showResponsePage) {
    }
}
