/*
 * Shows one job posting from the Zw part of a Root: title, company name, work, number and position
 * type as text, and the position requirements as HTML. setData must be called before the view is
 * created. init binds the views and fills them straight away through update.
 */
package com.sollelix.htkg.view.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sollelix.htkg.R;
import com.sollelix.htkg.bean.details.Root;

/**
 * 职位详情
 * 
 */
public class Demails_job extends Fragment {
	private TextView tv_job_name, tv_job_date, tv_position_type, tv_work,
			tv_conpany_name, tv_number;
	private WebView wb_position_require;
	private View view;
	private Root root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.demails_job, container, false);
		init();
		return view;
	}

	public void setData(Root root) {
		this.root = root;
	}

	private void init() {
		tv_job_name = (TextView) view.findViewById(R.id.job_name);
		tv_job_date = (TextView) view.findViewById(R.id.job_date);
		tv_conpany_name = (TextView) view.findViewById(R.id.conpany_name);
		tv_work = (TextView) view.findViewById(R.id.work);
		// The layout id is spelled numbei. It holds the value from getNumber.
		tv_number = (TextView) view.findViewById(R.id.numbei);
		tv_position_type = (TextView) view.findViewById(R.id.position_type);
		wb_position_require = (WebView) view
				.findViewById(R.id.position_require);
		// Transparent, so the layout background shows behind the loaded HTML.
		wb_position_require.setBackgroundColor(Color.TRANSPARENT);
		update();
	}

	/**
	 * Every value is read through root.getZw(), so both root and its Zw part must be non-null when
	 * the view is created.
	 */
	private void update() {
		tv_job_name.setText(root.getZw().getTitle());
		tv_conpany_name.setText(root.getZw().getComName());
		tv_work.setText(root.getZw().getWork());
		tv_number.setText(root.getZw().getNumber());
		tv_position_type.setText(root.getZw().getPositionType());
		wb_position_require.loadDataWithBaseURL(null, root.getZw()
				.getPositionRequire(), "text/html", "utf-8", null);
	}
}
