/*
 * Stand-in for the AWS Mobile Hub IdentityManager: it keeps the provider the user signed in with on
 * this device. The credentials provider is aws core's own, and nothing here asks it for credentials.
 */
package com.amazonaws.mobile.user;

import android.content.Context;
import android.graphics.Bitmap;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.user.signin.SignInManager;
import com.amazonaws.regions.Regions;

public class IdentityManager {
    private final Context context;
    private final CognitoCachingCredentialsProvider credentialsProvider;
    private IdentityProvider currentIdentityProvider;

    public interface SignInResultsHandler {
        void onSuccess(IdentityProvider provider);

        void onCancel(IdentityProvider provider);

        void onError(IdentityProvider provider, Exception ex);
    }

    public IdentityManager(Context context) {
        this.context = context;
        this.credentialsProvider = new CognitoCachingCredentialsProvider(context,
                "eu-west-1:00000000-0000-0000-0000-000000000000", Regions.EU_WEST_1);
    }

    public CognitoCachingCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    public boolean isUserSignedIn() {
        return currentIdentityProvider != null;
    }

    public IdentityProvider getCurrentIdentityProvider() {
        return currentIdentityProvider;
    }

    /** Called by the SignInManager once a provider has signed the user in. */
    public void setCurrentIdentityProvider(IdentityProvider provider) {
        currentIdentityProvider = provider;
    }

    /** No picture comes with a local sign-in. */
    public Bitmap getUserImage() {
        return null;
    }

    public void loadUserInfoAndImage(IdentityProvider provider, Runnable onCompletion) {
        onCompletion.run();
    }

    public void signOut() {
        currentIdentityProvider = null;
        SignInManager.forget(context);
    }
}
