package com.syledex.bayan.network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.syledex.bayan.utils.Application;

/**
 * Holds the application's one Volley request queue.
 */
public class VolleySingleton {
    private static VolleySingleton sInstance = null;
    private final Application application;
    private final RequestQueue requestQueue;

    private VolleySingleton() {
        application = Application.getsInstance();
        requestQueue = Volley.newRequestQueue(Application.getAppContext());
    }

    public static VolleySingleton getsInstance() {
        // A new Application (a new process) gets a new queue.
        if (sInstance == null || sInstance.application != Application.getsInstance()) {
            sInstance = new VolleySingleton();
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
