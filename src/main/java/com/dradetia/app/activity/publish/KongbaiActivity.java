/*
 * Shows the activity_kongbai layout and nothing else, extending AppCompatActivity directly instead
 * of BaseActivity.
 */
package com.dradetia.app.activity.publish;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dradetia.app.R;

public class KongbaiActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kongbai);
	}
}
