/* Stand-in for Fabric, an analytics service that is not rebuilt here: it starts no kit. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
