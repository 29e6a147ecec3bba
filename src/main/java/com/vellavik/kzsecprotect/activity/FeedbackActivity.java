/*
 * Collects feedback text and sends it with AccountApi.submitFeedback, along with the current
 * account id, session and account name read from the PreferenceStore. The submit button is
 * disabled while a send is pending and a FeedbackSendCallback built with this activity receives
 * the result. Text changes go to a FeedbackLengthWatcher that is also given this activity,
 * alongside the package-visible handler, countTextView and limitReached fields.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.data.PreferenceStore;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.utils.Toaster;

public class FeedbackActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText contentInput;
	Handler handler = new FeedbackHandler(this);
	Button submitButton;
	private MessageManager session;
	private PreferenceStore feedbackInfo;
	TextView countTextView;
	boolean limitReached = false;
	

	@Override
	public void onClick(View v) {
		// Every click, back included, re-enables submit first; a valid send click disables it
		// again below.
		submitButton.setEnabled(true);
		switch (v.getId()) {
		case R.id.setting_feedback__back:
			SystemUtils.simulateBackKey();
			break;
		case R.id.setting_feedback_button_id:
			String content = contentInput.getEditableText().toString();
			// Only empty text is refused; whitespace alone is sent.
			if(content == null || content.length() <= 0){
				Toaster.showToast(getApplicationContext(), "反馈内容不能为空");
			} else {
				submitButton.setEnabled(false);
				AccountApi client = new AccountApi();
				// The activity is passed both as the callback's owner and as a separate argument
				// to the request.
				client.submitFeedback(new FeedbackSendCallback(this), this, 
						feedbackInfo.getCurrentAccountId(), 
						feedbackInfo.getSession(), 
						feedbackInfo.getCurrentAccountName(), 
						content);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ImageView backImage = (ImageView) findViewById(R.id.setting_feedback__back);
		backImage.setOnClickListener(this);
		contentInput = (EditText) findViewById(R.id.setting_feedback_content_edit_id);
		submitButton = (Button) findViewById(R.id.setting_feedback_button_id);
		submitButton.setOnClickListener(this);
		countTextView = (TextView) findViewById(R.id.feedback_edit_count);
		session = ((KZSecApplication)getApplication()).getMessageManager();
		// Account id, session and name for the request all come from this store at click time.
		feedbackInfo = session.getPreferenceStore();
		
		contentInput.addTextChangedListener(new FeedbackLengthWatcher(this));
	}

}
