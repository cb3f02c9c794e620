package com.fennevex.elss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fennevex.elss.common.Constants;

/**
 * Drawer item 5: the company's Wealth Watch page (Constants.URL_WEALTH_WATCH) in a WebView under
 * the company header.
 */
public class NJWealthFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.njwealth_page, container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// MainActivity.onBackPressed reads this name; any screen but the main one goes back home.
		Common.currentActivity = this.getClass().getSimpleName();
		super.onActivityCreated(savedInstanceState);

		TextView header = (TextView) getActivity().findViewById(R.id.njwealth_header);
		header.setText(Constants.NJ_WEALTH_HEADER);

		WebView webView = (WebView) getActivity().findViewById(R.id.njwealth_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside the page, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Constants.URL_WEALTH_WATCH);
	}
}
