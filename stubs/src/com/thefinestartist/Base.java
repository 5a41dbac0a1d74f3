/* Stand-in for FinestWebView's utils library, which needs nothing set up here. */
package com.thefinestartist;

import android.content.Context;

public class Base {
    public static void initialize(Context applicationContext) {
    }
}
