/*
 * Shows a web page in a WebView inside the fragment's layout. It takes the address from the "url"
 * extra of the intent that launched the host activity. JavaScript and automatic image loading are
 * turned on, and a plain WebViewClient keeps link navigation inside the view instead of handing it
 * to a browser.
 */
package com.syledex.bayan.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syledex.bayan.R;

public class WebViewFragment extends Fragment {

    /**
     * Assigned in onCreateView, so it is null until the view has been created.
     */
    public WebView mWebView;
    public WebViewFragment() {
        // Required empty public constructor
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_article_webview, container, false);
        // getExtras returns null when the intent carries no extras, so the host activity must be
        // started with a "url" extra.
        Bundle extras = getActivity().getIntent().getExtras();
        String link = extras.getString("url");
        mWebView =(WebView) view.findViewById(R.id.articleWebView);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.loadUrl(link);
        mWebView.setWebViewClient(new WebViewClient());
        return view;
    }
}
