package com.syledex.bayan.utils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's Application, on a test host with no Google Play services: a bind to their advertising
 * id service fails at once, as on a device without them, instead of leaving the Facebook SDK's
 * start-up thread waiting for good (and, test after test, the whole AsyncTask pool).
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
