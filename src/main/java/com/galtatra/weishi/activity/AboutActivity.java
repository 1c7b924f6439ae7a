/*
 * Builds the about screen: it reads this package's versionName from the PackageManager and shows
 * it after the app name, so a versionName of 2.0 gives the app name followed by " V2.0".
 */
package com.galtatra.weishi.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.galtatra.weishi.R;

/**
 * 关于我们: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setCenterString("关于我们");
		TextView tvVersion = (TextView) findViewById(R.id.tv_about_version);
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tvVersion.setText(getString(R.string.app_name) + " V" + version);
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the stack trace is logged, and the version text keeps whatever the layout
			// gave it.
			e.printStackTrace();
		}
	}
}
