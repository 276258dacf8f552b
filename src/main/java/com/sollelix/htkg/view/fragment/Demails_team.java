/*
 * Shows a startup center's team information as plain text fields from a Root. setDate must provide
 * that Root before the view is created, because init fills the views right after binding them.
 */
package com.sollelix.htkg.view.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollelix.htkg.R;
import com.sollelix.htkg.bean.cyzx.details.Root;

/**
 * 创业中心团队信息
 * 
 */
public class Demails_team extends Fragment {
	private TextView title_ftitle, slogan, distribute, url, principal, phone,
			tel;
	private View v;
	private Root root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.demails_cyzx_team, container, false);
		init();
		return v;
	}

	private void init() {
		title_ftitle = (TextView) v.findViewById(R.id.title_ftitle);
		slogan = (TextView) v.findViewById(R.id.slogan);
		distribute = (TextView) v.findViewById(R.id.distribute);
		url = (TextView) v.findViewById(R.id.url);
		principal = (TextView) v.findViewById(R.id.principal);
		phone = (TextView) v.findViewById(R.id.phone);
		tel = (TextView) v.findViewById(R.id.tel);
		// Title and FTitle are joined with no separator. By Java string concatenation, a null part
		// appears as the text null.
		title_ftitle.setText(root.getTitle() + root.getFTitle());
		slogan.setText(root.getSlogan());
		distribute.setText(root.getDistribute());
		// The address is shown exactly as stored, with no scheme stripping.
		url.setText(root.getUrl());
		principal.setText(root.getPrincipal());
		phone.setText(root.getPhone());
		tel.setText(root.getTel());
	}

	public void setDate(Root root) {
		this.root = root;
	}

}
