/*
 * Account validation screen that inflates its layout, keeps the back image, SMS code field,
 * image-code text and validate button, and registers itself as click listener on three of them.
 * onClick dispatches on view id, and the back image finishes the activity.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;

public class ValidAccountActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backImage;
	private EditText smsCodeEdit;
	private TextView imgCodeText;
	private Button validButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested once content
		// exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valid_account);
        
        backImage=(ImageView)findViewById(R.id.valid_feedback_back);
        backImage.setOnClickListener(this);
        smsCodeEdit=(EditText)findViewById(R.id.valid_account_smscode_edit);
        imgCodeText=(TextView)findViewById(R.id.bind_safephone_imgcode);
        imgCodeText.setOnClickListener(this);
        validButton=(Button)findViewById(R.id.valid_account_btn);
        validButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.valid_feedback_back:
			finish();
			break;

		default:
			break;
		}
	}
}
