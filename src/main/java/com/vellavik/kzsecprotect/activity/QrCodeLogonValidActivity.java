/*
 * Shows a scanned QR code URL. On a button tap it sends a QR code logon request for the current
 * user and account, then replaces the text with the server's response.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.KZSecProtectConstant;
import com.vellavik.kzsecprotect.datainterface.RequestDataCallback;
import com.vellavik.kzsecprotect.network.InterfaceRequest;

public class QrCodeLogonValidActivity extends BaseActivity {
	private TextView mTv;
	private KZSecProtectConstant mConstant;
	private String mQrCodeUrl;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mTv.setText((String)msg.obj);
		}	
	};	

	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mConstant = ((KZSecApplication)getApplication()).getConstant();
		setContentView(R.layout.activity_qrcode_logon_valid);	
		// The launching intent must carry a qrcodeUrl extra, and this call fails if the intent has
		// no extras at all.
		mQrCodeUrl = getIntent().getExtras().getString("qrcodeUrl");

		final Button btn = (Button) findViewById(R.id.button1);
		mTv = (TextView) findViewById(R.id.textView1);
		mTv.setText(mQrCodeUrl);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The QR code is the last path segment of the scanned URL
				String[] tmp = mQrCodeUrl.split("/");
				// For example, "a/b/c" gives "c". split drops a trailing slash, so "a/b/" gives
				// "b", and a URL with no slash is used whole.
				String qrCode = tmp[tmp.length - 1];
				InterfaceRequest req = new InterfaceRequest();
				req.QrCodeLogon(new RequestDataCallback() {

					@Override
					public void RecvResponse(int error, String accountId,
							String response) {
						// The error code and account id are ignored. The response goes through
						// mHandler so the TextView is updated on the handler's thread.
						Message msg = Message.obtain(mHandler, 0, response);
						msg.sendToTarget();
					}
					
				}, KZSecProtectConstant.mCurrentUserId, mConstant.getToken(),
						qrCode, mConstant.getCurrentAccount());
			}
		});	
	}
}
