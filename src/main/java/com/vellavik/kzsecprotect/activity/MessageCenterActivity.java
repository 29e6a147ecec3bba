/*
 * Lists pushed messages of a single type, taken from the required messagetype extra: 1 shows logon
 * logs, and any other value shows notices. onCreate clears notification 20 and asks MessageManager
 * to fetch logon logs and sync, reporting both to MessageCenterHandler. It clears the matching
 * unread flag and shows a loading dialog only when checkAndSync says a load started. Long-pressed
 * items go to MessageLongClickListener, and showDeleteDialog asks before one record is deleted by
 * type and id.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.adapter.MessageCenterAdapter;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.view.CommonAlertDialog;

/**
 * 推送消息通知列表
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

	MessageCenterAdapter messageAdapter;

	Dialog loadingDialog;
	
	private ListView listView;
	
	/**
	 * 1 means logon logs and any other value notices; the adapter gets the same value.
	 */
	int messageType;
	
	private Handler handler = new MessageCenterHandler(this);

	MessageManager appData;

	/**
	 * messageType and messageId go to the confirm listener so it can delete that record; cancel
	 * only closes the dialog.
	 */
	static void showDeleteDialog(MessageCenterActivity activity, int messageType, int messageId) {
		CommonAlertDialog dialog = DialogFactory.createAlertDialog(activity);
		dialog.setCaption("删除");
		dialog.setContent("您确定要删除此条记录吗？");
		dialog.setOkButton("确定", new MessageDeleteConfirmCallback(activity, messageType, messageId));
		dialog.setCancelButton("取消", new MessageCancelDialogCallback(activity));
		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The Back key, which the back image sends too, returns result 1.
		MessageCenterActivity.this.setResult(1);
		MessageCenterActivity.this.finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.message_center_image_back:
			MessageCenterActivity.this.setResult(0);
			SystemUtils.simulateBackKey();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		listView = (ListView) findViewById(R.id.message_center_listview);
		
		
		// The starting intent must carry extras, or this call fails; a missing messagetype key
		// gives 0, which takes the notice branch.
		messageType = this.getIntent().getExtras().getInt("messagetype");
		
		
		messageAdapter = new MessageCenterAdapter(messageType, MessageCenterActivity.this);
		listView.setAdapter(messageAdapter);
		listView.setDivider(null);
		
		ImageView back = (ImageView) findViewById(R.id.message_center_image_back);
		back.setOnClickListener(MessageCenterActivity.this);
		View emptyView = findViewById(R.id.message_center_empty_image);
		TextView topcaption = (TextView) this.findViewById(R.id.message_center_caption);
		// The empty image is shown in place of the list whenever the adapter has no rows.
		listView.setEmptyView(emptyView);
		
		appData = ((KZSecApplication) getApplicationContext()).getMessageManager();
		
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(20);
		appData.fetchLogonLogs(handler);
		// Both requests report to the same handler; the returned flag decides below whether the
		// loading dialog is shown.
		boolean loading = appData.checkAndSync(handler);
		if(messageType == 1){
			appData.getPreferenceStore().setLogonMsgUnread(false);
			topcaption.setText("登录日志");
		}else{
			appData.getPreferenceStore().clearNoticeMsgUnread();
			topcaption.setText("公告消息");
		}
		// The dialog is built in every case but shown only when a load is running.
		loadingDialog = DialogFactory.createProgressDialog(
				MessageCenterActivity.this, "正在加载...");
		if (loading) // no account: nothing is fetched, so no dialog would ever close
			loadingDialog.show();
		
		listView.setOnItemLongClickListener(new MessageLongClickListener(this));
		
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows on each resume, so changes made while another screen was on top are
		// shown.
		messageAdapter.notifyDataSetChanged();
	}


}
