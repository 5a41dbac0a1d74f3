/*
 * Stand-in for the AWS Mobile Hub SignInManager, a sign-in service that can't be had here. A
 * provider's button signs the user in on this device as that provider; the provider is remembered
 * until sign-out, so the next launch can refresh it.
 */
package com.amazonaws.mobile.user.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.user.IdentityManager;

public class SignInManager {
    private static final String PREFS = "sign_in", KEY_PROVIDER = "provider";
    private static SignInManager instance;
    private final Context context;
    private IdentityManager.SignInResultsHandler resultsHandler;
    private SignInProvider lastProvider;

    private SignInManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SignInManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SignInManager(context);
        }
        return instance;
    }

    public static synchronized void dispose() {
        instance = null;
    }

    public static void forget(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_PROVIDER).apply();
    }

    public SignInProvider getPreviouslySignedInProvider() {
        String name = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PROVIDER, null);
        try {
            return name == null ? null : (SignInProvider) Class.forName(name).newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public void refreshCredentialsWithProvider(Activity activity, SignInProvider provider,
                                               IdentityManager.SignInResultsHandler handler) {
        // A refresh signs in again as the provider on this device only, with no call to a sign-in
        // service. The Mobile Hub manager instead refreshes the provider's token online.
        signIn(provider, handler);
    }

    public void setResultsHandler(Activity activity, IdentityManager.SignInResultsHandler handler) {
        resultsHandler = handler;
    }

    public View.OnClickListener initializeSignInButton(Class<? extends SignInProvider> providerType, View button) {
        final SignInProvider provider;
        try {
            provider = providerType.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        lastProvider = provider;
        // A click signs in immediately as this provider. The Mobile Hub manager instead hands the
        // click to the provider's own sign-in flow.
        View.OnClickListener listener = v -> signIn(provider, resultsHandler);
        button.setOnClickListener(listener);
        return listener;
    }

    /** A provider's screen that comes back cancelled or failed reports so for the last provider set up. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            resultsHandler.onCancel(lastProvider);
        } else if (resultCode != Activity.RESULT_OK) {
            resultsHandler.onError(lastProvider, new Exception("Sign-in failed with result " + resultCode));
        }
    }

    private void signIn(SignInProvider provider, IdentityManager.SignInResultsHandler handler) {
        lastProvider = provider;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_PROVIDER, provider.getClass().getName()).apply();
        AWSMobileClient.defaultMobileClient().getIdentityManager().setCurrentIdentityProvider(provider);
        handler.onSuccess(provider);
    }
}
