// Stand-in for the licensing library's obfuscator. The licence-server stand-in stores no
// response, so there is nothing to obfuscate.
package com.google.android.vending.licensing;

public class AESObfuscator {

    /**
     * Ignores its arguments; the real one derives a key from them.
     */
    public AESObfuscator(byte[] salt, String packageName, String deviceId) {
    }
}
