/*
 * Shows the sign-in screen, with Facebook and Google buttons over a blurred background image, and
 * hands the sign-in flow to SignInManager. onCreate wires both buttons through the manager and
 * registers a SignInResultsHandler, which calls back into showSnackbar to report the outcome.
 * Results that come back through onActivityResult are forwarded to the manager. The Google button
 * is wrapped so the GET_ACCOUNTS permission is checked or requested first, and
 * onRequestPermissionsResult clicks the button again once the permission is granted. onResume and
 * onPause pass lifecycle events on to the AWS mobile client.
 */
package com.syledex.bayan.users;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.user.signin.FacebookSignInProvider;
import com.amazonaws.mobile.user.signin.GoogleSignInProvider;
import com.amazonaws.mobile.user.signin.SignInManager;
import com.syledex.bayan.R;
import com.syledex.bayan.utils.Application;

public class SignInActivity extends Activity {

    /**
     * Log tag for logging from this activity.
     */
    static final String LOG_TAG = SignInActivity.class.getSimpleName();

    /**
     * Tags the permission request made by the Google button so that onRequestPermissionsResult can
     * recognise its answer.
     */
    private static final int GET_ACCOUNTS_PERMISSION_REQUEST_CODE = 0x5D;

    /**
     * Blur radius in pixels; 25 is the largest radius ScriptIntrinsicBlur accepts.
     */
    private static final float BLUR_RADIUS = 25f;

    /**
     * Handles initialization, initiation, and results of sign-in with an identity provider.
     */
    private SignInManager signInManager;

    /**
     * Listener that SignInManager built for the Google button; the wrapper set in onCreate
     * delegates to it once the permission is held.
     */
    View.OnClickListener googleOnClickListener;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the inflated layout uses the user's chosen
        // style.
        setTheme(((Application) this.getApplication()).getUserTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        // Custom font
        final TextView fbButtonText = this.findViewById(R.id.fb_btn_text);
        final TextView gpButtonText = this.findViewById(R.id.gp_btn_text);

        Typeface type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ahalhorra.ttf");
        fbButtonText.setTypeface(type);
        gpButtonText.setTypeface(type);

        // Signin Background blurred image
        ImageView bgImage = this.findViewById(R.id.signin_bg);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ballons_bg);
        // The decoded bitmap is blurred once here; if decoding returns null, blur also returns
        // null and the ImageView is given no image.
        Bitmap blur = this.blur(icon);
        bgImage.setImageBitmap(blur);

        // Obtain a reference to the singleton SignInManager to begin the sign-in flow with
        // Facebook and Google.
        signInManager = SignInManager.getInstance(this);

        // Associate a results handler with the sign-in manager.
        signInManager.setResultsHandler(this, new SignInResultsHandler(this));

        // The Facebook button needs no permission, so the listener the manager installs stays in
        // place and the returned listener is not kept.
        signInManager.initializeSignInButton(FacebookSignInProvider.class,
                findViewById(R.id.fb_login_button));

        googleOnClickListener = signInManager.initializeSignInButton(GoogleSignInProvider.class,
                findViewById(R.id.g_login_button));

        // In case Android Permissions are required (Google Sign-In), we set the OnClickListener
        // after checking the permission.
        if (googleOnClickListener != null) {
            // Replaces the listener the manager set on the Google button with one that checks the
            // permission first.
            findViewById(R.id.g_login_button).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (ContextCompat.checkSelfPermission(SignInActivity.this,
                                    Manifest.permission.GET_ACCOUNTS)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // No sign-in starts on this click; the flow resumes in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(SignInActivity.this,
                                        new String[]{Manifest.permission.GET_ACCOUNTS},
                                        GET_ACCOUNTS_PERMISSION_REQUEST_CODE);
                            } else {
                                googleOnClickListener.onClick(v);
                            }
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final @NonNull String[] permissions,
                                           final @NonNull int[] grantResults) {
        if (requestCode == GET_ACCOUNTS_PERMISSION_REQUEST_CODE) {
            // A grant clicks the Google button again, which reaches the wrapper and, with the
            // permission now held, calls googleOnClickListener. A denial, or an empty result from
            // an interrupted request, does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                findViewById(R.id.g_login_button).callOnClick();
            }
        }
    }

    /**
     * Passes the results of any sign-in to the results handler specified by
     * {@link SignInManager#setResultsHandler(Activity, IdentityManager.SignInResultsHandler)}.
     *
     * @param requestCode the request code.
     * @param resultCode  the result code.
     * @param data        data associated with the result.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        signInManager.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        AWSMobileClient.defaultMobileClient().handleOnResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        AWSMobileClient.defaultMobileClient().handleOnPause();
    }

    /**
     * Returns a blurred copy of the given bitmap, or null if it is null.
     */
    public Bitmap blur(final Bitmap image) {
        if (image == null) {
            return null;
        }

        // output starts as a bitmap made from the source and becomes the destination that the
        // blurred pixels are copied into.
        final Bitmap output = Bitmap.createBitmap(image);
        final RenderScript rs = RenderScript.create(this);
        // U8_4 means four 8-bit channels per pixel, matching ARGB_8888 bitmaps.
        final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        final Allocation tmpIn = Allocation.createFromBitmap(rs, image);
        final Allocation tmpOut = Allocation.createFromBitmap(rs, output);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        // forEach runs the blur over the pixels of tmpIn and writes them into tmpOut; copyTo must
        // run before the allocations are destroyed, because it moves the result into output.
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(output);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        // Each call creates its own RenderScript context, so that context and all three objects
        // built from it are released before returning.
        rs.destroy();
        return output;
    }


    /**
     * Shows a short snackbar whose background color depends on the message type.
     *
     * @param text A message to show the user.
     * @param type "error", "confirm" or "warning".
     */
    final void showSnackbar(final String text, String type) {

        int background;

        // Switching on a String throws NullPointerException if type is null. Any other unknown
        // value falls to the confirm color, so "info" gets the confirm background.
        switch (type) {

            case "error":
                background = R.color.snackbar_error;
                break;

            case "confirm":
                background = R.color.snackbar_confirm;
                break;

            case "warning":
                background = R.color.snackbar_warning;
                break;

            default:
                background = R.color.snackbar_confirm;

        }

        // Anchored to android.R.id.content, the root view of this activity's layout.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT);

        View snackbarView = snackbar.getView();

        // R.id.snackbar_text is the message TextView inside the design library's Snackbar layout.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);

        textView.setTextColor(Color.WHITE);

        textView.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/droidkufi_bold.ttf"));

        // 14 is taken in scaled pixels, the unit setTextSize(float) uses.
        textView.setTextSize(14);

        // background holds a color resource id, so it is resolved to an actual color value here.
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, background));

        // Arabic RTL
        snackbarView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        snackbar.show();

    }

}
