/*
 * A list row with a caption, a description and a CustomSwitchView, and the row registers itself as
 * the switch's SwitchListener. Callers tag the row with a parameter string and attach an
 * OnSwitchChangedListener. CanChanged passes that tag and the requested state to the listener's
 * CanSwitchChanged and returns its boolean answer. Both values are read only when CanChanged runs,
 * so they can be set in any order.
 */
package com.vellavik.kzsecprotect.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.OnSwitchChangedListener;

public class AccountSafeListViewSwitchItem extends RelativeLayout implements SwitchListener  {

	private TextView mCaption;
	private TextView mDesc;
	private CustomSwitchView mSwitch;
	
	/**
	 * An opaque key passed back to the listener so it can tell which row's switch is asking. It
	 * stays null until setSwitchParam is called.
	 */
	private String mSwitchParam;
	private OnSwitchChangedListener mListener;
	
	public AccountSafeListViewSwitchItem(Context context) {
		super(context);
		init();
	}

	public AccountSafeListViewSwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccountSafeListViewSwitchItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setSwitchParam(String swParam)
    {
    	mSwitchParam = swParam;
    } 
    
    public  void setOnSwitchChangedListener(OnSwitchChangedListener listener)
    {
    	mListener = listener;
    }
        
    private void init() {
        // 第一个参数表示布局ID，第二个参数表示父控件
        LayoutInflater.from(getContext()).inflate(R.layout.account_safe_listview_item_lock_view, this);
        
        mCaption = (TextView)findViewById(R.id.account_safe_listview_item_caption_text); 
    	mDesc = (TextView)findViewById(R.id.account_safe_listview_item_desc_text);    	
    	mSwitch = (CustomSwitchView)findViewById(R.id.account_safe_listview_item_switch);
    	
    	// Registers the row as the switch's listener; the switch calls neither CanChanged nor
    	// OnChanged below.
    	mSwitch.setListener(this);
    }
    
    /**
     * Sets the switch state directly. This method calls neither CanChanged nor the outside
     * listener.
     */
    public  void setChecked(boolean checked)
    {
    	mSwitch.setChecked(checked);
    }
    
    public void setCaption(int resId)
    {
    	mCaption.setText(resId);
    }
    
    public void setCaption(String caption)
    {
    	mCaption.setText(caption);
    }
    
    public void setDesc(String desc)
    {
    	mDesc.setText(desc);
    }
    
    public void setDesc(int resId)
    {
    	mDesc.setText(resId);
    }

	/**
	 * With no listener attached, every change is allowed. Otherwise the listener's result is
	 * returned as it is, keyed by mSwitchParam.
	 */
	public boolean CanChanged(CustomSwitchView view, boolean checkState) 
	{
		if(mListener != null)
			return mListener.CanSwitchChanged(mSwitchParam, checkState);
		return true;
	}

	/**
	 * Left empty, so this row passes no change notification on to mListener.
	 */
	public void OnChanged(CustomSwitchView view, boolean checkState) 
	{
	}
}
