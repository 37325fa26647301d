/*
 * Wraps a web address and a title into a fragment whose whole view is a WebView loading that
 * address, while the hosting activity takes the title. newInstance stores both in the fragment's
 * arguments, and onCreateView reads them back each time the view is built.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Builds a page that shows a web address of the forum, titled with the given title.
 */
public final class UrlFragmentFactory {

    public static Fragment newInstance(String url, String title) {
        UrlFragment fragment = new UrlFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public static class UrlFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WebView webView = new WebView(getActivity());
            // Without a client of its own, the WebView would hand followed links to another app,
            // so links stay inside this page.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(getArguments().getString("url"));
            getActivity().setTitle(getArguments().getString("title"));
            return webView;
        }
    }
}
