/*
 * Shows an intro layout whose in_resume button handler opens Resume and finishes this screen, so
 * Back from Resume does not return here.
 */
package com.sollelix.htkg.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sollelix.htkg.R;
import com.sollelix.htkg.Resume;
import com.sollelix.htkg.base.BaseActivity;

public class BeforeResume extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_before_resume);

	}

	public void in_resume(View v) {
		Intent intent = new Intent(this, Resume.class);
		this.startActivity(intent);
		this.finish();
	}

}
