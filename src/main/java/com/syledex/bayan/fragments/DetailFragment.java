/*
 * Shows one news article passed in through the fragment arguments, and lets the user share it,
 * open it in an in-app browser, or save it to a cloud-synced favourites dataset. The lifecycle
 * order matters: onCreate reads the Article and builds the share and progress helpers,
 * onCreateView fills the article views and loads the fonts, onViewCreated finds the floating share
 * menu and hides it, and onActivityCreated attaches the shared click listener and reveals the
 * menu. All share buttons go through one listener that switches on the view id and reads the link
 * from myUrl. Snackbars report outcomes in the bold font loaded by onCreateView.
 */
package com.syledex.bayan.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.user.IdentityManager;
import com.amazonaws.mobile.user.IdentityProvider;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.regions.Regions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.syledex.bayan.R;
import com.syledex.bayan.model.Article;
import com.syledex.bayan.model.SourcesDrawablesSingleton;
import com.syledex.bayan.utils.Application;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.plus.PlusShare;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.pddstudio.urlshortener.URLShortener;
import com.thefinestartist.finestwebview.FinestWebView;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailFragment extends Fragment {
    private static final String TAG = "Detail Fragment";
    /**
     * The Article read from the arguments in onCreate. Every view and action below reads it, so it
     * must be non-null before onCreateView runs.
     */
    Article article;
    /**
     * Maps an article source id to a drawable resource id. The empty map here is replaced in
     * onCreate by the singleton's map.
     */
    HashMap<String, Integer> sourcesDrawables = new HashMap<String, Integer>();
    private KProgressHUD kProgressHUD;
    private int fPos;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * The link that the share actions put into their messages. It is written through setMyurl by
     * the click listener and by the shortener callback.
     */
    String myUrl;
    private FloatingActionMenu menuDown;
    /**
     * Both fonts are loaded from assets in onCreateView, and showSnackbar also applies
     * boldTypeface.
     */
    Typeface boldTypeface, regularTypeface;
    private FloatingActionButton fbFab;
    private FloatingActionButton twFab;
    private FloatingActionButton wpFab;
    private FloatingActionButton gpFab;
    private FloatingActionButton mrFab;

    public DetailFragment() {

    }

    public void setMyurl(String url) {
        this.myUrl = url;
    }


    /**
     * This runs after onViewCreated, so the button fields found there are already set. The menu
     * that was hidden there is shown here with animation (true).
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fbFab.setOnClickListener(this.clickListener);
        twFab.setOnClickListener(this.clickListener);
        wpFab.setOnClickListener(this.clickListener);
        gpFab.setOnClickListener(this.clickListener);
        mrFab.setOnClickListener(this.clickListener);
        menuDown.showMenuButton(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        menuDown = (FloatingActionMenu) view.findViewById(R.id.menu_down);
        fbFab = (FloatingActionButton) view.findViewById(R.id.fb_fab);
        twFab = (FloatingActionButton) view.findViewById(R.id.tw_fab);
        wpFab = (FloatingActionButton) view.findViewById(R.id.wp_fab);
        gpFab = (FloatingActionButton) view.findViewById(R.id.gp_fab);
        mrFab = (FloatingActionButton) view.findViewById(R.id.mr_fab);
        // hideMenuButton(false) hides the menu without animation, so that onActivityCreated can
        // then animate it in.
        menuDown.hideMenuButton(false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Configures the progress HUD; onPause dismisses it if it is showing.
        kProgressHUD = KProgressHUD.create(getActivity());
        kProgressHUD
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("لحظة من فضلك")
                .setDetailsLabel("حفظ...")
                .setCancellable(true)
                .setWindowColor(ContextCompat.getColor(getActivity(), R.color.hud_progress_bg))
                .setCornerRadius(25.0f)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
        // The arguments must hold a Serializable Article under "listarticles" and an int under
        // "pos". If there are no arguments, getArguments() returns null and this line throws.
        article = (Article) getArguments().getSerializable("listarticles");
        fPos = getArguments().getInt("pos");
        sourcesDrawables = SourcesDrawablesSingleton.getsInstance().getSourcesDrawables();
        // The Facebook SDK must be initialised before the CallbackManager and ShareDialog below
        // are created.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // The ShareDialog is tied to this fragment, and the Facebook branch of the click listener
        // shows it.
        shareDialog = new ShareDialog(this);

    }

    @Override
    public View onCreateView(final LayoutInflater inInflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inInflater.inflate(R.layout.details_fragment, container, false);
        TextView mTitle = (TextView) rootView.findViewById(R.id.articleViewTitle);
        ImageView mThumbnail = (ImageView) rootView.findViewById(R.id.articleViewThumbnail);
        TextView mDate = (TextView) rootView.findViewById(R.id.articleViewDate);
        TextView mContent = (TextView) rootView.findViewById(R.id.articleViewContent);
        TextView mSource = (TextView) rootView.findViewById(R.id.articleViewSource);
        ImageView mSourceImg = (ImageView) rootView.findViewById(R.id.articleViewSourceImg);
        TextView mSourceAddedOn = (TextView) rootView.findViewById(R.id.articleViewSourceAddedOn);
        ImageButton mOpenInBrowser = (ImageButton) rootView.findViewById(R.id.open_in_browser_bottom_btn);
        TextView textOpenInBrowser = (TextView) rootView.findViewById(R.id.open_in_browser_bottom_txt);

        mTitle.setText(article.getTitle());
        mDate.setText(article.getDate());
        // Only new articles get the new_article date colour; all others keep the colour from the
        // layout.
        if (article.getIsNew()) {
            mDate.setTextColor(getResources().getColor(R.color.new_article));
        }
        // The content is HTML, and Html.fromHtml turns it into styled text for the TextView.
        mContent.setText(Html.fromHtml(article.getContent()));
        mSource.setText(article.getSource());
        // The map must hold an entry for the article's id. Otherwise get returns null, and
        // unboxing that null to the int resource id throws NullPointerException.
        mSourceImg.setImageDrawable(getResources().getDrawable(sourcesDrawables.get(article.getmId())));
        boldTypeface = Typeface.createFromAsset(getContext().getApplicationContext().getAssets(), "fonts/droidkufi_bold.ttf");
        regularTypeface = Typeface.createFromAsset(getContext().getApplicationContext().getAssets(), "fonts/droidkufi_regular.ttf");
        mTitle.setTypeface(boldTypeface);
        mContent.setTypeface(regularTypeface);
        mSource.setTypeface(boldTypeface);
        mDate.setTypeface(regularTypeface);
        mSourceAddedOn.setTypeface(regularTypeface);
        textOpenInBrowser.setTypeface(boldTypeface);
        // Glide loads the thumbnail URL asynchronously, caches both the source and the resized
        // image on disk (ALL), and crops it to fill the view. It shows the placeholder while
        // loading and also when loading fails.
        Glide.with(getContext())
                .load(article.getThumbnail())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .error(R.drawable.details_placeholder)
                .placeholder(R.drawable.details_placeholder)
                .into(mThumbnail);
        // This bottom-bar button does the same thing as the open_in_browser menu item.
        mOpenInBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInBrowser();
            }
        });


        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returning true marks the item as handled; returning false lets the activity or other
     * fragments handle it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch ((item.getItemId())) {
            case R.id.open_in_browser:
                openInBrowser();
                return true;
            case R.id.article_details_save:
                saveArticle();
                return true;
            default:
                return false;
        }
    }

    /**
     * Saves only when the device has a connection and a user is signed in, which means a current
     * identity provider exists. Otherwise it shows an error snackbar.
     */
    private void saveArticle() {

        IdentityManager identityManager = AWSMobileClient.defaultMobileClient().getIdentityManager();
        IdentityProvider identityProvider = identityManager.getCurrentIdentityProvider();
        if (isNetworkConnected() && identityProvider != null) {
            // Creates a Cognito Sync client in the EU_WEST_1 region, using the signed-in
            // identity's credentials.
            CognitoSyncManager client = new CognitoSyncManager(
                    getActivity().getApplicationContext(),
                    Regions.EU_WEST_1, // Region
                    identityManager.getCredentialsProvider());
            // All saved articles are stored as records in one dataset named "saved", which is
            // created on first use.
            Dataset dataset = client.openOrCreateDataset("saved");
            // Caps favourites at 35 records. With 35 already stored the save is refused; with 34
            // stored it goes ahead and brings the count to 35.
            if (dataset.getAll().size() >= 35) {
                showSnackbar(getView(), "قائمة المفضلة لديك ممتلئة، يمكنك حذف بعض الأخبار والمحاولة مرة أخرى..", 3);
            } else {

                // Serialises the fields needed to rebuild the article, with the date stored in the
                // integer form from getIntDate. A JSONException is only printed, and any fields
                // added before it are still saved.
                JSONObject json = new JSONObject();
                try {
                    json.put("title", article.getTitle());
                    json.put("date", article.getIntDate());
                    json.put("content", article.getContent());
                    json.put("thumbnail", article.getThumbnail());
                    json.put("link", article.getLink());
                    json.put("source", article.getSource());
                    json.put("id", article.getmId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Random rand = new Random();

                // Random key for the saved article entry.
                int n = rand.nextInt(999999999);
                // nextInt(999999999) returns a value from 0 to 999999998. It becomes the record
                // key as a decimal string, and the JSON text is the value.
                dataset.put(String.valueOf(n), json.toString());
                // Type 1 gives the snackbar the confirm colour.
                showSnackbar(getView(), "تم حفظ الخبر للمفضلة!", 1);
            }
        } else {
            showSnackbar(getView(), "يرجى الاتصال بالانترنت وتسجيل الدخول ، حتى تتمكن من حفظ الأخبار", 3);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the progress HUD if it is up, so it does not stay on screen once the fragment
        // leaves the foreground.
        if (kProgressHUD.isShowing())
            kProgressHUD.dismiss();
    }

    /**
     * Returns true only when there is an active network and it reports itself connected. If there
     * is no active network, it returns false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Runs asynchronously: the method returns at once, and myUrl changes only later, when
     * finishedLoading runs.
     */
    public void shortUrl(int type) {

        URLShortener.shortUrl(article.getLink(), new URLShortener.LoadingCallback() {

            @Override
            public void startedLoading() {
                // Do nothing.
            }

            @Override
            public void finishedLoading(@Nullable String shortUrl) {
                if (shortUrl != null) {

                    setMyurl(shortUrl);

                } else {
                    // When shortening fails, this message text itself becomes myUrl.
                    setMyurl("Unable to generate Link!");
                }

            }
        });
    }

    /**
     * Maps the user's theme style to a {primary, primary dark} pair of colour resource ids, and
     * any other theme falls back to the default pair. For example, AppTheme_Blue gives
     * {colorPrimaryBlue, colorPrimaryDarkBlue}. openInBrowser uses index 1 for the status bar and
     * index 0 for the toolbar and the refresh spinner.
     */
    private int [] fetchPrimaryColors(){
        // The cast requires the process application to be the app's own Application subclass.
        Application myApp = (Application) getActivity().getApplication();

        int userTheme = myApp.getUserTheme();

        int thisColorPrimary, thisColorPrimaryDark ;
        switch (userTheme) {
            case R.style.AppTheme_Green:
                thisColorPrimary = R.color.colorPrimaryGreen;
                thisColorPrimaryDark = R.color.colorPrimaryDarkGreen;
                break;
            case R.style.AppTheme_Purple:
                thisColorPrimary = R.color.colorPrimaryPurple;
                thisColorPrimaryDark = R.color.colorPrimaryDarkPurple;
                break;
            case R.style.AppTheme_Orange:
                thisColorPrimary = R.color.colorPrimaryOrange;
                thisColorPrimaryDark = R.color.colorPrimaryDarkOrange;
                break;
            case R.style.AppTheme_Blue:
                thisColorPrimary = R.color.colorPrimaryBlue;
                thisColorPrimaryDark = R.color.colorPrimaryDarkBlue;
                break;
            case R.style.AppTheme_Black:
                thisColorPrimary = R.color.colorPrimaryBlack;
                thisColorPrimaryDark = R.color.colorPrimaryDarkBlack;
                break;
            default:
                thisColorPrimary = R.color.colorPrimary;
                thisColorPrimaryDark = R.color.colorPrimaryDark;
        }
        return new int []{thisColorPrimary, thisColorPrimaryDark};
    }

    /**
     * One listener serves all five share buttons. It prepares the title, a plain-text excerpt and
     * the link, then branches on the id of the clicked view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String title = article.getTitle();
            // The HTML is stripped to plain text and cut to 350 characters. For example, a
            // 1000-character body keeps characters 0 to 349.
            String content = Html.fromHtml(article.getContent()).toString();
            if (content.length() > 350) content = content.substring(0, 350);
            // Every click resets myUrl to the article's full link before any branch reads it.
            setMyurl(article.getLink());
            switch (v.getId()) {
                case R.id.fb_fab:
                    // The Facebook share runs only when the dialog can show link content;
                    // otherwise the click does nothing.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle(title)
                                .setContentDescription(content + "..")
                                .setContentUrl(Uri.parse(myUrl))
                                .build();
                        shareDialog.show(linkContent);
                    }
                    break;
                case R.id.tw_fab:
                    String status = title;
                    // The intent below names the app's package directly, so the app's presence is
                    // checked first, and an error snackbar is shown if it is missing.
                    boolean installedTw = isPackageInstalled("com.twitter.android", getActivity());
                    if (installedTw) {
                        // A title longer than 86 characters becomes its first 85 characters plus
                        // "...". For example, a 100-character title becomes 88 characters, while
                        // an 86-character title is kept whole.
                        if (status.length() > 86)
                            status = status.substring(0, 85) + "...";
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);

                        shareIntent.putExtra(Intent.EXTRA_TEXT, "(تطبيق بيان) " + status + ".. " + myUrl);

                        shareIntent.setType("text/plain");
                        // Setting the package sends the intent straight to that app and skips the
                        // chooser.
                        shareIntent.setPackage("com.twitter.android");

                        startActivity(shareIntent);
                    } else {
                        showSnackbar(getView(), "تطبيق تويتر غير مثبت في الجهاز", 3);
                    }
                    break;
                case R.id.wp_fab:
                    boolean installedWh = isPackageInstalled("com.whatsapp", getActivity());
                    if (installedWh) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // The WhatsApp message carries only the tag and the link, not the title.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "(باستخدام تطبيق بيان) " + myUrl);
                        sendIntent.setType("text/plain");
                        sendIntent.setPackage("com.whatsapp");
                        startActivity(sendIntent);
                    } else {
                        showSnackbar(getView(), "تطبيق واتساب غير مثبت في الجهاز", 3);
                    }
                    break;
                case R.id.gp_fab:
                    Intent shareIntent = new PlusShare.Builder(getActivity())
                            .setType("text/plain")
                            .setText(title)
                            .setContentUrl(Uri.parse(myUrl))
                            .getIntent();
                    startActivityForResult(shareIntent, 0);
                    break;
                case R.id.mr_fab:
                    // No package is set, so any app that handles text/plain can be picked from the
                    // chooser, and no install check is needed.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "(تطبيق بيان) " + title + " " + myUrl);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.intent_chooser_text)));
            }
        }
    };


    /**
     * type picks the background colour: 1 is confirm, 2 is warning, 3 is error, and any other
     * value is confirm. The text is white, 14sp, in boldTypeface, and the layout is set
     * right-to-left for the Arabic messages.
     */
    final void showSnackbar(View view, String msg, int type) {
        int snackColor;
        switch (type) {
            case 1:
                snackColor = R.color.snackbar_confirm;
                break;
            case 2:
                snackColor = R.color.snackbar_warning;
                break;
            case 3:
                snackColor = R.color.snackbar_error;
                break;
            default:
                snackColor = R.color.snackbar_confirm;
        }
        // Create snackbar
        final Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();

        // Get snackbar's text view
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        // Change snackbar's text color
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14f);
        textView.setTypeface(boldTypeface);
        snackbarView.setBackgroundColor(ContextCompat.getColor(getActivity(), snackColor));
        snackbarView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Show snackbar
        snackbar.show();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and that
     * exception maps to false.
     */
    final boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the article in FinestWebView, with its colours taken from the pair returned by
     * fetchPrimaryColors.
     */
    final void openInBrowser(){
        int [] primaryColors ;
        primaryColors=fetchPrimaryColors();
        FinestWebView.Builder builder = new FinestWebView.Builder(getContext())
                .theme(R.style.FinestWebViewTheme)
                .titleDefault("تصفح الخبر")
                .showUrl(false)
                .statusBarColorRes(primaryColors[1])
                .toolbarColorRes(primaryColors[0])
                .titleColorRes(R.color.finestWhite)
                .urlColorRes(R.color.colorAccent)
                .iconDefaultColorRes(R.color.finestWhite)
                .progressBarColorRes(R.color.finestWhite)
                .stringResCopiedToClipboard(R.string.copied_to_clipboard)
                .stringResCopiedToClipboard(R.string.copied_to_clipboard)
                .stringResCopiedToClipboard(R.string.copied_to_clipboard)
                .showSwipeRefreshLayout(true)
                .swipeRefreshColorRes(primaryColors[0])
                .menuSelector(R.drawable.selector_light_theme)
                .menuTextGravity(Gravity.CENTER)
                .menuTextPaddingRightRes(R.dimen.defaultMenuTextPaddingLeft)
                .dividerHeight(0)
                .gradientDivider(false)
                .setCustomAnimations(R.anim.slide_up, R.anim.hold, R.anim.hold, R.anim.slide_down)
                .stringResCopiedToClipboard(R.string.copied_to_clipboard)
                .stringResRefresh(R.string.fwv_refresh)
                .stringResShareVia(R.string.fwv_share_via)
                .stringResCopyLink(R.string.fwv_copy_link)
                .stringResOpenWith(R.string.fwv_open_with)
                .stringResFind(R.string.fwv_find);
        // Opens the article's own link, not myUrl.
        builder.show(article.getLink());
    }

}
