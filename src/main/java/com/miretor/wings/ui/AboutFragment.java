/*
 * Dialog fragment for the about screen: it inflates the about layout, hides its WebView and shows
 * the about_text string in the TextView inside the visible linear layout.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuborexpress.customer.R;

public class AboutFragment extends DialogFragment {
	
    @Override	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView aboutText = (TextView) view.findViewById(R.id.about);
		WebView aboutWebView = (WebView) view.findViewById(R.id.webViewAbout);
		LinearLayout aboutLinearLayout = (LinearLayout) view.findViewById(R.id.llAboutTextView);
		aboutWebView.setVisibility(View.GONE);
		aboutLinearLayout.setVisibility(View.VISIBLE);
		aboutText.setText(getString(R.string.about_text));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root element's layout params are not applied;
		// onViewCreated receives this view and fills it in.
		return inflater.inflate(R.layout.about_view, null);
	}
}
