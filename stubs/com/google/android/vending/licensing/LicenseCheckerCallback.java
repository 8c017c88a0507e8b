// Stand-in for the licensing library's callback: a allows, b refuses, c reports an error.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    void a(int reason);

    void b(int reason);

    void c(int reason);
}
