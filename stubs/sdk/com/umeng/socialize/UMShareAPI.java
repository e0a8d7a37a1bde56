// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize, the Umeng social share SDK, not served by any
// registry). The real one hands a platform app's answer back to the share in progress; the shares of this
// stand-in (see ShareAction) end when the system chooser opens, so there is nothing to hand back.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
