/*
 * Static helper whose t method shows the given message as a long-duration Toast in the given
 * context.
 */
package com.syledex.bayan.logging;

import android.content.Context;
import android.widget.Toast;

public class L {
    public static void m(String message) {
        new StringBuilder().append(message);
    }

    public static void t(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
