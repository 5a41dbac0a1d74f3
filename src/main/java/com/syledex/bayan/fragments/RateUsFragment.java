/*
 * Builds a rating dialog from a custom layout whose RatingBar sends the user one of two ways. A
 * rating above 3 shows a thank-you text and, after a five-second CountDownTimer, calls
 * openAppRating. A rating of 3 or less shows another text and makes the feedback button and its
 * label visible; that button opens InfosActivity. The timer is kept in the ratingTimer field, so a
 * later high rating cancels the pending one and only the last timer runs. openAppRating is static
 * and needs only a Context: it looks for the Play Store among activities that can open a market
 * link, and otherwise opens the web store page.
 */
package com.syledex.bayan.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syledex.bayan.R;
import com.syledex.bayan.activities.InfosActivity;

import java.util.List;

public class RateUsFragment extends DialogFragment {

    /**
     * Holds the pending redirect timer. It is null until the first rating above 3 and is replaced
     * on each later one.
     */
    CountDownTimer ratingTimer;

    public RateUsFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with a null parent because the AlertDialog supplies the container, so layout
        // params on the XML root are not applied.
        final View dialogView = inflater.inflate(R.layout.rateus_dialog_view,null);

        builder.setView(dialogView);

        final ImageButton goBackBtn =(ImageButton) dialogView.findViewById(R.id.rateus_goback_btn);

        goBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getDialog returns the dialog built by this method, so dismissing it closes the
                // fragment's whole UI.
                Dialog activeDialog = getDialog();
                activeDialog.dismiss();
            }
        });

        final TextView ratingTv = (TextView) dialogView.findViewById(R.id.ratingbar_text);
        TextView goBackText = (TextView) dialogView.findViewById(R.id.rateus_goback_txt);
        Typeface bold = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
                "fonts/droidkufi_bold.ttf");
        Typeface regular = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
                "fonts/droidkufi_regular.ttf");
        ratingTv.setTypeface(regular);
        goBackText.setTypeface(bold);

        final ImageButton sendMsgBtn = (ImageButton) dialogView.findViewById(R.id.send_feedback_btn);
        final TextView sendMsgTv = (TextView) dialogView.findViewById(R.id.send_feedback_tv);
        sendMsgTv.setTypeface(bold);

        sendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent msgIntent = new Intent(getActivity(), InfosActivity.class);
                startActivity(msgIntent);
            }
        });

        RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Any value strictly above 3, such as 4 or 5, takes this branch; exactly 3 and
                // below take the else branch.
                if (rating > 3){
                    ratingTv.setText("شكرا لك على تقييمك، سيتم توجيهك إلى صفحة التطبيق على المتجر حتى تضيف تقييمك " +
                            "، لن يأخذ منك سوى ثوان");
                    // Cancelling first means that rating 5 and then 4 within five seconds opens
                    // the store once, from the latest timer.
                    if (ratingTimer != null) ratingTimer.cancel();
                    // The timer runs 5000 ms with 1000 ms ticks, and the ticks do nothing, so only
                    // onFinish has an effect.
                    ratingTimer = new CountDownTimer(5000,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // getDialog is null once the fragment's dialog has been torn down, so
                            // the redirect is skipped if the dialog is dismissed before the five
                            // seconds end.
                            Dialog activeDialog = getDialog();
                            if (activeDialog != null){
                                openAppRating(getActivity());
                            }
                        }
                    }.start();

                }else{
                    ratingTv.setText("من المؤسف أن التطبيق لم يعجبك ، إن واجهتك مشكلة أو لديك إقتراح يمكنك دائما مراسلتنا " +
                            "بالضغط على زر المساعدة.");
                    // The button and label stay visible after this; no branch sets them back.
                    sendMsgBtn.setVisibility(View.VISIBLE);
                    sendMsgTv.setVisibility(View.VISIBLE);
                }
            }
        });


        return builder.create();

    }

    /**
     * Starts exactly one activity. If the store app can handle the market URI, it opens this
     * package's details page there; otherwise it opens the same page through whatever handles an
     * https link.
     */
    public static void openAppRating(Context context) {
        boolean marketFound = false;

        // find all applications able to open the market link
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        // Flags of 0 apply no filtering. An empty list skips the loop and goes to the web
        // fallback.
        final List<ResolveInfo> otherApps = context.getPackageManager()
                .queryIntentActivities(marketIntent, 0);
        for (ResolveInfo otherAppInfo : otherApps) {
            if (otherAppInfo.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {
                final ActivityInfo otherAppActivity = otherAppInfo.activityInfo;
                // Naming the exact component stops a chooser from appearing when several apps
                // claim market links.
                final ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name);
                // make sure it does NOT open in the stack of your activity, reset the task if needed
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                marketIntent.setComponent(componentName);
                context.startActivity(marketIntent);
                marketFound = true;
                // Only the first matching entry is launched.
                break;

            }
        }

        // if GP not present on device, open web browser
        if (!marketFound) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                    + context.getPackageName()));
            // startActivity throws ActivityNotFoundException if nothing on the device can open the
            // https link.
            context.startActivity(webIntent);
        }
    }

}
