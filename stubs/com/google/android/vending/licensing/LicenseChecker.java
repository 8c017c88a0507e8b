// Stand-in for the licensing library's checker. There is no licence server here, so every
// check is refused through the callback's b.
package com.google.android.vending.licensing;

import android.content.Context;

import com.a.a.a.a.k;

public class LicenseChecker {

    public LicenseChecker(Context context, k policy, String publicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        // Calls back at once; the real check is asynchronous.
        callback.b(k.NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
