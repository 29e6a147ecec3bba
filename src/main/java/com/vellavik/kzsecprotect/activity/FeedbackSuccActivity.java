/*
 * Shows the feedback-success layout and hands clicks on its back image to a
 * FeedbackSuccCloseListener built with this activity.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.vellavik.kzsecprotect.R;

public class FeedbackSuccActivity extends BaseActivity {
	private ImageView backImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_succ);
		backImage = (ImageView) findViewById(R.id.setting_feedback_back);
		backImage.setOnClickListener(new FeedbackSuccCloseListener(this));
	}
}
