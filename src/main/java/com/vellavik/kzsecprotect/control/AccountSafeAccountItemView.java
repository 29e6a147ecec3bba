/*
 * A compound row view that loads its layout into itself and shows four pieces of account text: an
 * account name, a mobile caption, a mobile number and last-logon info. Every constructor runs
 * initView, so all four TextView fields are looked up before any setter can be called. Each setter
 * then passes its value to setText on one field, either as a String or as a string resource id.
 */
package com.vellavik.kzsecprotect.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;

public class AccountSafeAccountItemView extends RelativeLayout{
	private TextView mMobileCaption;
	private TextView mAccountName;
	private TextView mMobileNumber;
	private TextView mLastLogon;
	
	public AccountSafeAccountItemView(Context context) {
		super(context);
		initView();
	}
	
	public AccountSafeAccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AccountSafeAccountItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflating with this row as the root adds the layout's views as its children, which is why
     * findViewById on the row finds them. Every id used here must exist in that layout, because
     * findViewById returns null for an id it cannot find.
     */
    private void initView() {
        // 第一个参数表示布局ID，第二个参数表示父控件
        LayoutInflater.from(getContext()).inflate(R.layout.account_safe_listview_item_switch_view, this);
        
        mAccountName = (TextView)findViewById(R.id.account_safe_account_text); 
        mMobileCaption = (TextView)findViewById(R.id.account_safe_mobile_caption);
        mMobileNumber = (TextView)findViewById(R.id.account_safe_mobile_number_id);
        mLastLogon = (TextView)findViewById(R.id.account_safe_last_logon_info);
    }

    /**
     * The int overloads here and below take a string resource id for TextView to look up. The
     * String overloads set the text exactly as given.
     */
    public void setMobileCaption(int resId)
    {
    	mMobileCaption.setText(resId);
    }
    
    public void setMobileCaption(String mobileCaption)
    {
    	mMobileCaption.setText(mobileCaption);
    }
    
    public void setAccountName(int resId)
    {
    	mAccountName.setText(resId);
    }
    
    public void setLastLogonInfo(String lastLogonInfo)
    {
    	mLastLogon.setText(lastLogonInfo);
    }
    
    public void setAccountName(String accountName)
    {
    	mAccountName.setText(accountName);
    }
    
    public void setMobileNumber(String mobileNumber)
    {
    	mMobileNumber.setText(mobileNumber);
    }
    
    public void setMobileNumber(int resId)
    {
    	mMobileNumber.setText(resId);
    }
}
