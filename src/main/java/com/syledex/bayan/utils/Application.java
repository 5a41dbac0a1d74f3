/*
 * Android application class that keeps process-wide mutable state (user name, theme id, root links
 * and a metadata-refresh flag) in plain fields with getters and setters, and exposes itself
 * through a static instance. onCreate runs once per process before any activity. It sets up Base,
 * Fabric Answers, the AWS mobile client and the Facebook SDK, then records the instance.
 */
package com.syledex.bayan.utils;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.amazonaws.mobile.AWSMobileClient;
import com.crashlytics.android.answers.Answers;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.thefinestartist.Base;

import io.fabric.sdk.android.Fabric;

public class Application extends MultiDexApplication {

    /**
     * Starts true, so metadata is refreshed until some caller clears the flag.
     */
    private boolean refreshMetaData = true;
    private String rootLink;
    private int userTheme;
    private String userName = "";
    private String searchRootLink;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isRefreshMetaData() {
        return refreshMetaData;
    }

    public void setRefreshMetaData(boolean refreshMetaData) {
        this.refreshMetaData = refreshMetaData;
    }

    public String getRootLink() {
        return rootLink;
    }

    public void setRootLink(String rootLink) {
        this.rootLink = rootLink;
    }

    public int getUserTheme() {
        return userTheme;
    }

    public void setUserTheme(int userTheme) {
        this.userTheme = userTheme;
    }

    public String getSearchRootLink() {
        return searchRootLink;
    }

    public void setSearchRootLink(String searchRootLink) {
        this.searchRootLink = searchRootLink;
    }

    /**
     * Set only in onCreate. Until then getsInstance returns null and getAppContext throws
     * NullPointerException.
     */
    private static Application sInstance;

    public static Application getsInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Base.initialize(this);
        Fabric.with(this, new Answers());
        initializeApplication();
        sInstance = this;
        // The SDK is initialized before activateApp logs the app activation through it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

    }

    private void initializeApplication() {
        AWSMobileClient.initializeMobileClientIfNecessary(getApplicationContext());
    }

}
