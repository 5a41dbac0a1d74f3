package com.syledex.bayan.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MotionEvent;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.user.IdentityManager;
import com.amazonaws.mobile.user.IdentityProvider;
import com.amazonaws.mobile.user.signin.SignInManager;
import com.amazonaws.mobile.user.signin.SignInProvider;
import com.syledex.bayan.R;
import com.syledex.bayan.users.SignInActivity;
import com.syledex.bayan.utils.Application;
import com.syledex.bayan.utils.TinyDB;
import com.google.android.gms.ads.MobileAds;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Splash screen that shows for up to SIGN_IN_TIMEOUT_MILLISECONDS (less if the user taps),
 * optionally refreshes a previous sign-in, then opens MainActivity.
 */
public class SplashActivity extends Activity {

    static final String LOG_TAG = SplashActivity.class.getSimpleName();

    //----- Allow activity to know if resources and facilities are ready to be accessed
    final CountDownLatch timeoutLatch = new CountDownLatch(1);

    SignInManager signInManager;

    //----- OnCreate lifecycle method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so the chosen theme applies to this activity's layout.
        setupTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        MobileAds.initialize(getApplicationContext(),
                "ca-app-pub-0000000000000000~0000000000");

        // Show the splash screen for at least this long
        final int SIGN_IN_TIMEOUT_MILLISECONDS = 1500;

        //Starting the process of refreshing credentials (if required) in the background
        new Thread(new Runnable() {

            //----- Run the following method in the background (non-ui section)
            @Override
            public void run() {

                // This raises the priority of this background thread only.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);

                //----- Retrieve sign-in manager
                signInManager = SignInManager.getInstance(SplashActivity.this);

                //----- Check if user has been previously authenticated with a provider
                final SignInProvider signInProvider = signInManager.getPreviouslySignedInProvider();

                //----- Get the network state
                boolean isNetworkConnected = isNetworkConnected();

                if (isNetworkConnected) {
                    final Map<String, Object> confirmationResults = new HashMap<String, Object>();
                }

                //----- If user was previously logged, refresh the credentials
                if (signInProvider != null) {
                    //----- Authenticate user with a new STS token through the provider

                    signInManager.refreshCredentialsWithProvider(SplashActivity.this, signInProvider,
                            new SignInResultsHandler(SplashActivity.this));

                } else {
                    // With no previous provider, goMain starts waiting on the latch right away, so
                    // the timeout below still applies.
                    goMain();
                }

                //----- Keep the splash screen for the timeout unless tapped.
                try {
                    // An interrupt ends the sleep early, and the latch is then released at once.
                    Thread.sleep(SIGN_IN_TIMEOUT_MILLISECONDS);
                } catch (InterruptedException e) {
                }
                //----- Free the countdown latch to allow activity to start
                timeoutLatch.countDown();
            }

        }).start();

    }

    //----- If the user taps the screen, free the countdown timer to allow the user to enter the application
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // countDown on a latch that is already at zero does nothing, so repeated taps or a later
        // timeout are harmless.
        timeoutLatch.countDown();
        return true;

    }

    /**
     * Wait until signal is received to start to the provided Intent.
     *
     * @param intentForNextActivity the next activity that should be displayed
     */
    private void goAfterSplashTimeout(final Intent intentForNextActivity) {
        // Waits on its own thread so the UI thread never blocks on the latch. If the latch is
        // already released, it navigates right away.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    timeoutLatch.await();
                } catch (InterruptedException ex) {
                }
                // startActivity and finish run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
                        startActivity(intentForNextActivity);
                        finish();
                    }
                });
            }
        }).start();
    }

    protected void goMain() {
        goAfterSplashTimeout(new Intent(this, MainActivity.class));
    }

    protected void goSignIn() {
        goAfterSplashTimeout(new Intent(this, SignInActivity.class));
    }

    //----- Resume lifecycle
    @Override
    protected void onResume() {
        super.onResume();
        AWSMobileClient.defaultMobileClient().handleOnResume();
    }

    //----- Pause lifecycle
    @Override
    protected void onPause() {
        super.onPause();
        AWSMobileClient.defaultMobileClient().handleOnPause();
    }

    //----- Check if the network is connected
    final boolean isNetworkConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();

    }

    //----- A class that handles the authentication process
    private static class SignInResultsHandler implements IdentityManager.SignInResultsHandler {

        //----- A reference to the Activity which needs to be informed as
        // credentials are refreshed
        final SplashActivity splashActivity;

        /**
         * A static nested class holds no implicit outer reference; the activity is passed
         * explicitly instead.
         */
        private SignInResultsHandler(SplashActivity splashActivity) {
            this.splashActivity = splashActivity;
        }

        //----- Receives the successful sign-in result and starts the main
        // activity of the application
        @Override
        public void onSuccess(final IdentityProvider provider) {

            String.format("User sign-in with previous %s provider succeeded",
                    provider.getDisplayName());

            // The sign-in manager is no longer needed once signed in.
            SignInManager.dispose();

            // MainActivity is opened only after the user info and image have loaded, and still
            // waits on the splash latch.
            AWSMobileClient.defaultMobileClient().getIdentityManager().loadUserInfoAndImage(provider, new Runnable() {

                @Override
                public void run() {
                    splashActivity.goMain();
                }

            });

        }

        //----- Recevies the sign-in cancellation event during sign in. Since, this activity is not displayed
        // unless a provider was already authenticated, a new warning is written if this case happens
        @Override
        public void onCancel(final IdentityProvider provider) {
            Log.wtf(LOG_TAG, "Cancel can't happen when handling a previously sign-in user.");

        }

        //----- Receives the sign-in error result. The method starts the MainActivity of
        // this application to allow the user to work offline
        @Override
        public void onError(final IdentityProvider provider, final Exception ex) {
            Log.e(LOG_TAG, String.format(
                    "Cognito credentials refresh with %s provider failed. Error: %s",
                    provider.getDisplayName(), ex.getMessage()));

            // Continues to MainActivity even when the credential refresh fails.
            splashActivity.goMain();

        }

    }

    //----- Assign theme colors from the Shared Preferences
    public void setupTheme() {

        int theme;

        TinyDB tinyDB = new TinyDB(this);
        String themeName = tinyDB.getString("pref_theme");

        // Unknown values fall back to AppTheme, the same as "red".
        switch (themeName) {
            case "red":
                theme = R.style.AppTheme;
                break;

            case "blue":
                theme = R.style.AppTheme_Blue;
                break;

            case "green":
                theme = R.style.AppTheme_Green;
                break;

            case "purple":
                theme = R.style.AppTheme_Purple;
                break;

            case "orange":
                theme = R.style.AppTheme_Orange;
                break;

            case "dark":
                theme = R.style.AppTheme_Black;
                break;

            default:
                theme = R.style.AppTheme;
        }

        //----- Set the assigned theme
        Application app = (Application) getApplication();
        // Stored in the Application so other activities, such as SearchActivity, can apply the
        // same theme.
        app.setUserTheme(theme);

        setTheme(theme);

    }
}
