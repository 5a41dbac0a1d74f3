/*
 * Receives the outcome of a sign-in started from SignInActivity and reports it to the user through
 * that activity. On success it disposes of the SignInManager and shows a confirm snackbar. Once
 * the identity manager has loaded the user's name and image, it starts MainActivity and finishes
 * the sign-in screen. A cancel shows a warning snackbar, and an error is logged and shown in a
 * dialog with the provider name and the exception message.
 */
package com.syledex.bayan.users;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.user.IdentityManager;
import com.amazonaws.mobile.user.IdentityProvider;
import com.amazonaws.mobile.user.signin.SignInManager;
import com.syledex.bayan.activities.MainActivity;

class SignInResultsHandler implements IdentityManager.SignInResultsHandler {

    /**
     * The sign-in screen that created this handler; it supplies showSnackbar and the context for
     * the dialog and the intents.
     */
    final SignInActivity activity;

    SignInResultsHandler(final SignInActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(final IdentityProvider provider) {
        Log.d(SignInActivity.LOG_TAG, String.format("User sign-in with %s succeeded",
                provider.getDisplayName()));

        // The sign-in manager is no longer needed once signed in.
        SignInManager.dispose();

        // User Succeeded with Sign-In
        activity.showSnackbar("تم تسجيل الدخول", "confirm");

        // Load user name and image.
        AWSMobileClient.defaultMobileClient()
                .getIdentityManager().loadUserInfoAndImage(provider, new Runnable() {
            // Runs only after loadUserInfoAndImage calls back, so MainActivity is not started
            // before the user's name and image have been loaded.
            @Override
            public void run() {
                // Sign-in is complete, launch the main activity.
                Log.d(SignInActivity.LOG_TAG, "Launching main activity.");

                // Navigate to main activity with Intent Flags to prevent Back.
                activity.startActivity(new Intent(activity, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // Finishing after startActivity removes the sign-in screen once the main screen
                // has been launched.
                activity.finish();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCancel(final IdentityProvider provider) {
        Log.d(SignInActivity.LOG_TAG, String.format("User sign-in with %s canceled.", provider.getDisplayName()));
        activity.showSnackbar("إلغاء التسجيل", "warning");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(final IdentityProvider provider, final Exception ex) {
        Log.e(SignInActivity.LOG_TAG, String.format("فشل تسجيل الدخول بـ %s : %s",
                provider.getDisplayName(), ex.getMessage()));
        AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(activity);
        errorDialogBuilder.setTitle("خطأ في تسجيل الدخول");
        errorDialogBuilder.setMessage(String.format("فشل في تسجيل الدخول باستخدام %s .\n%s",
                provider.getDisplayName(), ex.getMessage()));

        // A null listener still dismisses the dialog when the button is pressed.
        errorDialogBuilder.setNeutralButton("حسنا", null);
        errorDialogBuilder.show();
    }
}
