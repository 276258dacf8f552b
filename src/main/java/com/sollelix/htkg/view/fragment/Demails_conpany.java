/*
 * Shows a company's details from a Root supplied through setData: text fields from its Gs part,
 * the HTML intro in a WebView, and one tappable row for each related ResRec entry. setData and
 * setActivity must both be called before the view is created. onCreateView binds and fills every
 * view at once. Each row's click calls back into the Details activity, which then fetches and
 * shows another record.
 */
package com.sollelix.htkg.view.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollelix.htkg.Details;
import com.sollelix.htkg.R;
import com.sollelix.htkg.bean.details.ResRec;
import com.sollelix.htkg.bean.details.Root;
import com.sollelix.htkg.value.Value;

import java.util.ArrayList;

/**
 * 企业详情
 * 
 */
public class Demails_conpany extends Fragment {
	private TextView name, industry, nature, address, url, scale;
	private View view;
	private WebView web;
	private Root root;
	private Details activity;
	private ResRec rr;
	private ArrayList<ResRec> al;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout's root must be a LinearLayout, because add() casts it to append the
		// rows.
		view = inflater.inflate(R.layout.demails_conpany, container, false);
		init();
		return view;
	}

	public void setData(Root root) {
		this.root = root;
	}

	public void setActivity(Details activity) {
		this.activity = activity;
	}

	private void init() {
		name = (TextView) view.findViewById(R.id.name);
		industry = (TextView) view.findViewById(R.id.industry);
		nature = (TextView) view.findViewById(R.id.nature);
		address = (TextView) view.findViewById(R.id.address);
		url = (TextView) view.findViewById(R.id.url);
		scale = (TextView) view.findViewById(R.id.scale);
		web = (WebView) view.findViewById(R.id.web);
		update();
	}

	private void update() {
		name.setText(root.getGs().getName());
		industry.setText(root.getGs().getIndustry());
		nature.setText(root.getGs().getNature());
		address.setText(root.getGs().getAddress());
		// Keeps characters from index 7 and drops the final one. For a 20-character value that
		// begins with the scheme, this keeps indexes 7 to 18, removing the scheme and a trailing
		// character such as a slash.
		if (root.getGs().getUrl().contains("http://")) {
			url.setText(root.getGs().getUrl()
					.substring(7, root.getGs().getUrl().length() - 1));
		} else {
			url.setText(root.getGs().getUrl());
		}
		scale.setText(root.getGs().getScale());
		web.loadDataWithBaseURL(null, root.getGs().getIntro(), "text/html",
				"utf-8", null);
		// The cast needs getResRec to return an ArrayList at runtime. add() walks it by index.
		al = (ArrayList<ResRec>) root.getGs().getResRec();
		add();
	}

	private void add() {
		for (int i = 0; i < al.size(); i++) {
			rr = al.get(i);
			
			// The row layout must have a RelativeLayout root whose first child is a TextView, as
			// the casts below require.
			View v=View.inflate(getActivity(), R.layout.item_demailsconpany_botton, null);
			((TextView)((RelativeLayout)v).getChildAt(0)).setText(rr.getName());
			// The tag carries this entry's H_Id, so the click handler reads the id from the tapped
			// view rather than from rr, which holds the last entry after the loop.
			v.setTag(rr.getH_Id());
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Points the host activity at the tapped entry's details address, then asks it
					// to fetch the data.
					activity.setUrl(Value.getDETAILS("/" + v.getTag().toString()));
					activity.getData();
				}
			});
			
			((LinearLayout) view).addView(v);
			
		}

	}
}
