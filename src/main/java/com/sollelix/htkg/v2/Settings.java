/*
 * Shows the settings layout. Its two public methods take a View, the signature of android:onClick
 * handlers, and each starts one screen: the password change or the about page.
 */
package com.sollelix.htkg.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sollelix.htkg.R;
import com.sollelix.htkg.base.BaseActivity;

public class Settings extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_settings);
	}

	public void alter_password(View v) {
		startActivity(new Intent(this, AlterPassword.class));
	}

	public void about_us(View v) {
		startActivity(new Intent(this, AboutUs.class));
	}
}
