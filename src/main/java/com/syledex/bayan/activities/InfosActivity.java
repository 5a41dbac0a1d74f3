package com.syledex.bayan.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syledex.bayan.R;
import com.syledex.bayan.network.VolleySingleton;
import com.syledex.bayan.utils.Application;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.HashMap;
import java.util.Map;

public class InfosActivity extends AppCompatActivity {
    private static final String BUNDLE_KEY_TOOLBAR_TITLE = "مساعدة";

    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue;


    EditText nameEditText;
    EditText emailEditText;
    TextView subjectTextView;
    EditText messageEditText;
    String rootLink;
    MaterialSpinner typeSpinner;
    MaterialSpinner suggestSpinner;
    MaterialSpinner reportSpinner;
    String selectedSubject = "None";

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(((Application) getApplication()).getUserTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infos);

        setupToolbar(savedInstanceState);

        ////colors the title to white
        toolbar.setTitleTextColor(Color.WHITE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        //// show back button on the toolbar
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrowback);


        ////gets the root link of the server
        rootLink = ((Application) getApplication()).getRootLink();

        final String[] typeItems = new String[]{"اختر...", "إقتراح", "مشكلة", "آخر..."};
        final String[] suggestItems = new String[]{"اختر..", "إقتراح إضافة موقع", "إقتراح إضافة قسم", "اقتراح آخر..."};
        final String[] reportItems = new String[]{"اختر.", "مشكلة بتنسيق خبر معين", "مشكلة بقسم معين", "مشكلة بمصدر معين", "مشكلة بأداء التطبيق", "توقف مفاجئ للتطبيق", "أخرى..."};


        ////initializes the views (EditTexts, spinners, ext...)
        //// EditTexts
        nameEditText = (EditText) findViewById(R.id.contact_form_name_et);
        emailEditText = (EditText) findViewById(R.id.contact_form_email_et);
        subjectTextView = (TextView) findViewById(R.id.subject_tv);
        messageEditText = (EditText) findViewById(R.id.contact_form_bodymsg_et);
        //// Spinners
        typeSpinner = (MaterialSpinner) findViewById(R.id.contact_form_type_spinner);
        suggestSpinner = (MaterialSpinner) findViewById(R.id.suggest_spinner);
        reportSpinner = (MaterialSpinner) findViewById(R.id.report_spinner);

        suggestSpinner.setItems(suggestItems);
        reportSpinner.setItems(reportItems);
        typeSpinner.setItems(typeItems);

        //// View colors setup


        ////retrieves the default spinner background color from the current theme
        TypedValue bgValue = new TypedValue();
        /// all spinners must have the same color
        getTheme().resolveAttribute(R.attr.MainActNewsCardBG, bgValue, true);
        int spinnerBg = bgValue.data;
        ////sets the background color
        typeSpinner.setBackgroundColor(spinnerBg);
        reportSpinner.setBackgroundColor(spinnerBg);
        suggestSpinner.setBackgroundColor(spinnerBg);

        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.MainActNewsCardBG, tv, true);
        int newsCardSurface = tv.data;


        ////sets hint_text_color to the many objects
        messageEditText.setHintTextColor(ContextCompat.getColor(this, R.color.hint_text_color));
        nameEditText.setHintTextColor(ContextCompat.getColor(this, R.color.hint_text_color));
        emailEditText.setHintTextColor(ContextCompat.getColor(this, R.color.hint_text_color));

        ////pre-fills the name editText
        nameEditText.setText(((Application) getApplication()).getUserName());
        ////sets a listener to show or hide certain views based on the selection of the items in the typeSpinner
        typeSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // hides keyboard when spinner focus lost
                lossETFocus();
                switch (position) {
                    case 0:
                        if (suggestSpinner.getVisibility() == View.VISIBLE)
                            suggestSpinner.setVisibility(View.GONE);
                        if (reportSpinner.getVisibility() == View.VISIBLE)
                            reportSpinner.setVisibility(View.GONE);
                        if (subjectTextView.getVisibility() == View.VISIBLE)
                            subjectTextView.setVisibility(View.GONE);
                        if (messageEditText.getVisibility() == View.VISIBLE)
                            messageEditText.setVisibility(View.GONE);
                        break;
                    case 1:
                        suggestSpinner.setVisibility(View.VISIBLE);
                        subjectTextView.setVisibility(View.VISIBLE);
                        if (reportSpinner.getVisibility() == View.VISIBLE)
                            reportSpinner.setVisibility(View.GONE);
                        if (messageEditText.getVisibility() == View.VISIBLE)
                            messageEditText.setVisibility(View.GONE);
                        break;
                    case 2:
                        reportSpinner.setVisibility(View.VISIBLE);
                        subjectTextView.setVisibility(View.VISIBLE);
                        if (suggestSpinner.getVisibility() == View.VISIBLE)
                            suggestSpinner.setVisibility(View.GONE);
                        if (messageEditText.getVisibility() == View.VISIBLE)
                            messageEditText.setVisibility(View.GONE);
                        break;
                    case 3:
                        messageEditText.setVisibility(View.VISIBLE);
                        if (suggestSpinner.getVisibility() == View.VISIBLE)
                            suggestSpinner.setVisibility(View.GONE);
                        if (reportSpinner.getVisibility() == View.VISIBLE)
                            reportSpinner.setVisibility(View.GONE);
                        if (subjectTextView.getVisibility() == View.VISIBLE)
                            subjectTextView.setVisibility(View.GONE);
                        break;
                }
            }
        });

        ////sets a listener to show and hide the messageEditText when selecting an item
        suggestSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // hides keyboard when spinner focus lost
                lossETFocus();
                switch (position) {
                    case 0:
                        if (messageEditText.getVisibility() == View.VISIBLE)
                            messageEditText.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        //// saves in a temporary String variable the selected subject of the spinner
                        selectedSubject = suggestItems[position];
                        messageEditText.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        ////sets a listener to show and hide the messageEditText when selecting an item
        reportSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // hides keyboard when spinner focus lost
                lossETFocus();
                switch (position) {
                    case 0:
                        if (messageEditText.getVisibility() == View.VISIBLE)
                            messageEditText.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        //// saves in a temporary String variable the selected subject of the spinner
                        selectedSubject = reportItems[position];
                        messageEditText.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });


    }

    ////a setup method to show toolbar
    private void setupToolbar(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (savedInstanceState != null)
            assert getSupportActionBar() != null;
    }

    ////when the option menu is created
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.infos_activity_menu, menu);
        return true;
    }


    /**
     * handles the clicking on the menu items in the toobar
     *
     * @param item to be handled wheter it is the back button "HOME" or the "send message" button
     * @return whether the selection was handled; false when the message could not be sent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean consumed;

        int id = item.getItemId();


              /*
             a switch case to choose which option has been selected from the menu
             ( options menu are the one located in the toolbar top right)
             ids of the menu items are founds in the related menu xml
             "@menu/infos_activity_menu.xml"
                 */
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                consumed = true;
                break;
            case R.id.menu_infos_send:

                /**
                 * checks the network connectivity, else shows a message that says there is no internet connectivity!
                 * then checks that the name and the message (at least 12 characters) are filled, else shows an error
                 */
                if (!isNetworkConnected()) {

                    showSnackbar("لإيصال الرسالة، يرجى الاتصال بالانترنت والمحاولة مرة أخرى", "error");
                    consumed = false;
                } else if (nameEditText.getText().toString().isEmpty() ||
                        messageEditText.getText().toString().isEmpty() ||
                        messageEditText.getText().toString().length() < 12) {
                    consumed = false;
                    showSnackbar("يرجى كتابة الإسم ومحتوى الرسالة حتى يتسنى إرسال ملاحظاتكم.", "error");

                } else {

                    volleySingleton = VolleySingleton.getsInstance();
                    requestQueue = volleySingleton.getRequestQueue();

                    StringRequest request = new StringRequest(Request.Method.POST, rootLink + "feedback/post", new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            showSnackbar("لقد إستلمنا رسالتك، شكرا لك على ملاحظاتك!", "confirm");
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error
                            showSnackbar("للأسف حدث خطأ أثناء ولم تصل الرسالة ، يمكنك المحاولة مرة أخرى", "error");
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> postParams = new HashMap<>();
                            // data to be sent
                            postParams.put("name", nameEditText.getText().toString());
                            postParams.put("email", emailEditText.getText().toString());
                            postParams.put("message", messageEditText.getText().toString());
                            postParams.put("type", typeSpinner.getText().toString());

                            switch (typeSpinner.getSelectedIndex()) {
                                case 1:
                                    //// suggestion
                                    postParams.put("subject", suggestSpinner.getText().toString());
                                    break;
                                case 2:
                                    //// problem
                                    postParams.put("subject", reportSpinner.getText().toString());
                                    break;

                                default:
                                    postParams.put("subject", "آخر...");
                                    break;
                            }
                            return postParams;
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Content-Type", "application/x-www-form-urlencoded");
                            return headers;
                        }

                    };
                    // queues the request
                    requestQueue.add(request);

                    consumed = true;
                }
                break;


            default:
               /*
               if none of these were clicked/selected, the super pressing will be as usual.
                 */
                consumed = super.onOptionsItemSelected(item);

        }

        return consumed;

    }

    /*
    Saves the toolbar title in the saved instance state
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (toolbar != null) {
            outState.putCharSequence(BUNDLE_KEY_TOOLBAR_TITLE, toolbar.getTitle());
        }
    }

    /**
     * hides the keyboard
     */
    public void lossETFocus() {
        if (getCurrentFocus() != null &&
                getCurrentFocus() instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        }
    }


    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected(); // connected to the internet
    }

    final void showSnackbar(String text, String state) {

        int color;

        switch (state) {
            case "error":
                color = R.color.snackbar_error;
                break;
            case "confirm":
                color = R.color.snackbar_confirm;
                break;
            default:
                color = R.color.snackbar_confirm;
                break;
        }

        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content),
                        text, Snackbar.LENGTH_LONG);

        // Changing message text color
        View view = snackbar.getView();
        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        Typeface droidBoldFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/droidkufi_bold.ttf");
        textView.setTypeface(droidBoldFont);

        view.setBackgroundColor(ContextCompat.getColor(this, color));

        // right-to-left text direction
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        snackbar.show();
    }

}
