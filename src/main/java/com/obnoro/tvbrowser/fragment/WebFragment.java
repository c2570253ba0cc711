/*
 * Shows a web page in a WebView built in code. It loads the URL from its arguments when present,
 * lets BaseFragment focus the WebView once shown, and destroys the WebView with the view.
 */
package com.obnoro.tvbrowser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WEB page: loads the URL handed to it under "extra_url".
 */
public class WebFragment extends BaseFragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created in code rather than inflated, and returned as the whole page view.
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps followed links loading inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        Bundle arguments = getArguments();
        // Without a URL the WebView stays blank.
        if (arguments != null && arguments.getString("extra_url") != null) {
            webView.loadUrl(arguments.getString("extra_url"));
        }
        return webView;
    }

    @Override
    protected View getDefaultFocusView() {
        return webView;
    }

    @Override
    public String getPageName() {
        return PageType.WEB.name();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroyed after super, so BaseFragment's menu is dismissed first.
        webView.destroy();
    }
}
