// Stand-in for the licensing library's obfuscated policy. No licence server can be reached, so
// it never holds a licence response.
package com.a.a.a.a;

import android.content.Context;

import com.google.android.vending.licensing.AESObfuscator;

public class k {

    /** The reason given with a refusal. */
    public static final int NOT_LICENSED = 0x0231;

    public k(Context context, AESObfuscator obfuscator) {
    }
}
