// Stand-in for the Payfort SDK's FortCallBackManager: the stand-in FortSdk opens no payment screen, so no result ever comes back for it to handle.
package com.payfort.fort.android.sdk.base.callbacks;

import android.content.Intent;

public class FortCallBackManager {

    public static class Factory {

        public static FortCallBackManager create() {
            return new FortCallBackManager();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
