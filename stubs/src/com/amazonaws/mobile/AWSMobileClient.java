/*
 * Stand-in for the AWS Mobile Hub client (generated sample code, in no artifact): it holds the
 * sign-in stand-in's IdentityManager and the device-local Cognito Sync stand-in.
 */
package com.amazonaws.mobile;

import android.content.Context;

import com.amazonaws.mobile.user.IdentityManager;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.regions.Regions;

public class AWSMobileClient {
    private static AWSMobileClient instance;
    private final Context context;
    private final IdentityManager identityManager;

    private AWSMobileClient(Context context) {
        this.context = context;
        this.identityManager = new IdentityManager(context);
    }

    /** One client per application: a new application (a new process) gets a new one. */
    public static void initializeMobileClientIfNecessary(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AWSMobileClient(context.getApplicationContext());
        }
    }

    public static AWSMobileClient defaultMobileClient() {
        return instance;
    }

    public IdentityManager getIdentityManager() {
        return identityManager;
    }

    public CognitoSyncManager getSyncManager() {
        return new CognitoSyncManager(context, Regions.EU_WEST_1, identityManager.getCredentialsProvider());
    }

    public void handleOnResume() {
    }

    public void handleOnPause() {
    }
}
