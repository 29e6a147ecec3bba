/*
 * Builds the six rows of the account safety list from parallel resource arrays and the preferences
 * held by the application's MessageManager. Row 0 shows the masked current account with its
 * remark. Row 1 is a lock switch whose text depends on a stored lock deadline. Row 2 counts the
 * enabled product login protections. Rows 3 to 5 are plain entries. Every bind creates a new row
 * view and ignores convertView, so each row shows the preferences as they stand at that moment.
 * Toggles on the lock row go to the listener passed in.
 */
package com.vellavik.kzsecprotect.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.control.AccountSafeItemView;
import com.vellavik.kzsecprotect.control.LockItemView;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.datainterface.AccountSwitchListener;
import com.vellavik.kzsecprotect.utils.SystemUtils;

/**
 * 账号安全列表
 * 
 */
public final class AccountSafeAdapter extends BaseAdapter {
	/**
	 * The listener is handed only to the lock row built in getView. The cast requires the
	 * context's application to be a KZSecApplication.
	 */
	public AccountSafeAdapter(Context context, AccountSwitchListener listener) {
		this.context = context;
		this.listener = listener;
		dataManager = ((KZSecApplication) context.getApplicationContext()).getMessageManager();
	}

	@Override
	public final int getCount() {
		// There are six rows, one per title. itemIcons and itemDescriptions are indexed by the
		// same position and must stay the same length.
		return itemTitles.length;
	}

	@Override
	public final Object getItem(int i) {
		// getItem returns null for every row, so callers must go by position to know what a row
		// means.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused because rows mix two view types. Rows 0 and 2 to 5 use
		// AccountSafeItemView, while row 1 uses LockItemView.
		switch (position) {
		// 第一项，当前账号
		case 0: {
			AccountSafeItemView itemView = new AccountSafeItemView(context);
			itemView.setCaptionText(itemTitles[position]);
			String account = SystemUtils.maskAccount(dataManager
					.getCurrentAccountName());
			final String accountId = MessageManager.currentAccountId;
			String accountRemark = dataManager.getPreferenceStore()
					.getAccountCaption(accountId);
			// getAccountCaption must not return null here, since isEmpty is called on it directly.
			// An empty remark shows only the masked account.
			String accountRemarkDesc = "（备注：" + accountRemark + "）";
			if (!accountRemark.isEmpty()) {
				itemView.setDescText(account + accountRemarkDesc);
			} else {
				itemView.setDescText(account);
			}
			itemView.setCaptionImage(itemIcons[position]);
			return itemView;
		}
			// 第二项，登录锁定，除了查询出帐号是否被锁定之外，还得配合存在preference中的时间数据来动态显示
		case 1: {
			LockItemView itemView = new LockItemView(context);

			itemView.setCaptionText(itemTitles[position]);
			boolean isLogonLockEnabled = dataManager.getPreferenceStore()
					.isLogonLock();
			if (isLogonLockEnabled) {
				// if 当前时间 < 锁定截止时间
				long endDate = dataManager.getPreferenceStore()
						.getLogonSafeStamp();
				// The remaining lock time is the stored stamp minus now, converted to days. Only a
				// positive day count keeps the "locked, N days left" text.
				long current = System.currentTimeMillis();
				int dayCount = SystemUtils.millisToDayCount(endDate - current);

				if (dayCount > 0) {
					itemView.setDescText("已锁定账号," + "还剩下" + dayCount + "天自动解封");
				} else { // 否则，否则显示文字，并把配置里的这个账号锁相关状态清空
					itemView.setDescText(itemDescriptions[position]);
					// Drawing this row has a side effect: once no days remain, the lock flag is
					// cleared in preferences. The switch below is still checked on this bind,
					// because isLogonLockEnabled was read before the flag was cleared. Later binds
					// show the switch off.
					dataManager.getPreferenceStore().setLogonLock(false);
				}
			} else {
				itemView.setDescText(itemDescriptions[position]);
			}

			// The key given to the listener for this switch is itemKeys[1].
			itemView.setKey(itemKeys[position]);
			itemView.setIcon(itemIcons[position]);
			itemView.setListener(listener);
			itemView.setChecked(isLogonLockEnabled);
			if (position == 0) {
				itemView.setChecked(dataManager.getPreferenceStore()
						.isLogonLock());
			}
			return itemView;
		}
			// 第三项，登录保护
		case 2: {
			AccountSafeItemView itemView = new AccountSafeItemView(context);

			itemView.setCaptionText(itemTitles[position]);
			boolean isZhuangjiaLockEnabled = dataManager.getPreferenceStore()
					.isGameAwLock();
			boolean isPassportLockEnabled = dataManager.getPreferenceStore()
					.isPasswordLock();
			boolean isGw2LockEnabled = dataManager.getPreferenceStore()
					.isGw2Lock();
			// count is how many of the three product locks are on. For example, with the password
			// and gw2 locks on and the other off, count is 2 and the text reads "已开启2个产品登录保护".
			int count = 0;
			if (isZhuangjiaLockEnabled) {
				count++;
			}
			if (isPassportLockEnabled) {
				count++;
			}
			if (isGw2LockEnabled) {
				count++;
			}
			if (isZhuangjiaLockEnabled || isPassportLockEnabled
					|| isGw2LockEnabled) {
				itemView.setDescText("已开启" + count + "个产品登录保护");
			} else {
				itemView.setDescText(itemDescriptions[position]);
			}
			itemView.setCaptionImage(itemIcons[position]);

			return itemView;
		}
			// 修改密码、添加账号备注、解除绑定
		case 3:
		case 4:
		case 5:
		case 6: {
			AccountSafeItemView itemView = new AccountSafeItemView(context);

			itemView.setCaptionText(itemTitles[position]);
			itemView.setCaptionImage(itemIcons[position]);
			// Row 3 shows its description. Rows 4 and 5 hide both the arrow and the description.
			if (position != 4 && position != 5) {
				itemView.setDescText(itemDescriptions[position]);
			} else {
				itemView.hideArrowAndDesc();
			}
			// Row 4 switches its title to the modify-remark text once the current account has a
			// remark. TextUtils.isEmpty treats a null remark as empty here.
			if (position == 4) {
				final String accountId = MessageManager.currentAccountId;
				String accountRemark = dataManager.getPreferenceStore()
						.getAccountCaption(accountId);
				if (!TextUtils.isEmpty(accountRemark))
					itemView.setCaptionText("修改账号备注");
				else {
					itemView.setCaptionText(itemTitles[position]);
				}
			}
			return itemView;
		}
		}

		return null;
	}

	private Context context;
	private MessageManager dataManager;
	private AccountSwitchListener listener = null;
	/**
	 * itemIcons, itemTitles and itemDescriptions are parallel arrays indexed by row position.
	 */
	private static final int[] itemIcons = { R.drawable.account_now_account,
			R.drawable.account_lock_account,
			R.drawable.account_logon_protect,
			R.drawable.account_change_pwd, R.drawable.account_add_remark,
			R.drawable.account_remove_bind };
	private static final int[] itemTitles = { R.string.account_safe_current_account,
											  R.string.account_safe_logon_lock_text_string,
											  R.string.account_safe_login_safe_text_string,
											  R.string.modify_password_caption_string,
											  R.string.account_safe_add_account_remark,
											  R.string.account_safe_relieve_bind };
	private static final int[] itemDescriptions = { R.string.string_null,
													R.string.account_safe_logon_lock_desc_string,
													R.string.account_safe_logon_safe_text,
													R.string.account_safe_modify_password_desc_string,
													R.string.string_null,
													R.string.string_null };

	/**
	 * Public so that listeners can compare the keys they receive. Only index 1 is used by this
	 * adapter.
	 */
	public static final String[] itemKeys = { "logonlock", "remotelogon",
			"modifypwd" };
}
