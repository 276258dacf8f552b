/*
 * Shows a startup center's HTML introduction in a WebView. setDate must be called before the view
 * is created, because init loads root's intro at once.
 */
package com.sollelix.htkg.view.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sollelix.htkg.R;
import com.sollelix.htkg.bean.cyzx.details.Root;

/**
 * 创业中心简介
 * 
 */
public class Demails_intro extends Fragment {
	private View v;
	private Root root;
	private WebView web;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.demails_cyzx_intro, container, false);
		init();
		return v;
	}

	private void init() {
		web = (WebView) v.findViewById(R.id.web);
		// With a null base URL, the intro string is rendered as a standalone utf-8 HTML document.
		web.loadDataWithBaseURL(null, root.getIntro(), "text/html", "utf-8",
				null);
	}

	public void setDate(Root root) {
		this.root = root;
	}
}
