/*
 * A general settings row with a caption, an optional icon, an optional description and a "new
 * message" badge. Its trailing control is either a "next" arrow or a CustomSwitchView, and setType
 * decides which one is shown. initView inflates the layout, finds the child views and starts the
 * row in arrow mode. An anonymous SwitchListener on the switch forwards each OnChanged to an
 * OnSwitchChangedListener, tagged with a caller-supplied parameter string. inversCheck flips the
 * switch in code and sends the same notification itself.
 */
package com.vellavik.kzsecprotect.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.datainterface.OnSwitchChangedListener;

public class SettingListItemView extends RelativeLayout {

	private TextView mCaption;
	private ImageView mIcon;
	private TextView mDesc;
	private ImageView mNextImage;
	private ImageView mNewMsgImage;
	private CustomSwitchView mSwitch;
	
	public SettingListItemView(Context context) {
		super(context);
		initView();
	}
	
	public SettingListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

	/**
	 * Read only when a notification is sent, so these two fields can be set at any time after
	 * construction. Until they are set, the tag is null and no listener is told anything.
	 */
	private String mSwitchParam;
	private OnSwitchChangedListener mOnChangedListener;
	
	public  void setOnSwitchChangedListener(OnSwitchChangedListener listener)
    {
		mOnChangedListener = listener;
    }
	
    public SettingListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
    	((KZSecApplication)getContext().getApplicationContext()).getConstant();
    	
        // 第一个参数表示布局ID，第二个参数表示父控件
        LayoutInflater.from(getContext()).inflate(R.layout.setting_listview_item_view, this);
        
        mCaption = (TextView)findViewById(R.id.setting_listview_item_caption);
        mIcon = (ImageView)findViewById(R.id.setting_listview_item_icon);
    	mDesc = (TextView)findViewById(R.id.setting_listview_item_desc);
    	mNextImage = (ImageView)findViewById(R.id.setting_listview_item_next_image); 
    	mNewMsgImage = (ImageView)findViewById(R.id.setting_listview_item_new_image); 
    	
    	mSwitch = (CustomSwitchView)findViewById(R.id.setting_listview_item_switch);
    	// OnChanged logs the change and passes mSwitchParam and the new state to SwitchChanged
    	// when a listener is set. CanChanged always returns true, so this row never blocks a
    	// change.
    	mSwitch.setListener(new SwitchListener(){

			public void OnChanged(CustomSwitchView view,  boolean checkState) {
				Log.d("SettingListItem", "SwitchParam:" + mSwitchParam + " on:" + checkState);
				if(mOnChangedListener != null)
					mOnChangedListener.SwitchChanged(mSwitchParam, checkState);
			}

			public boolean CanChanged(CustomSwitchView view, boolean checkState) {
				return true;
			} 
    	});
    	
        // The row starts in arrow mode, with the switch hidden, until a caller passes true to
        // setType.
        setType(false);
    }

    public void setHaveNewMessage(boolean haveNewMessage)
    {
    	if(haveNewMessage)
    		mNewMsgImage.setVisibility(View.VISIBLE);
    	else
    		mNewMsgImage.setVisibility(View.GONE);
    }
    
    public void setSwitchEnabled(boolean enabled){
    	mSwitch.setEnabled(enabled);
    }
    
    public void setSwitchParam(String swParam)
    {
    	mSwitchParam = swParam;
    }
    
    public void setIconVisible(boolean visible)
    {
    	if(visible)
    		mIcon.setVisibility(View.VISIBLE);
    	else
    		mIcon.setVisibility(View.GONE);
    }
    
    /**
     * Unlike inversCheck, this method does not notify mOnChangedListener itself.
     */
    public  void setChecked(boolean checked)
    {
    	Log.d("SettingListView", "SetCheck, Param:" + mSwitchParam + " Checked:" + checked);
    	mSwitch.setChecked(checked);
    }
    
    /**
     * A null or empty string hides the description completely (GONE). For example, setDesc("")
     * collapses the view, while setDesc("x") makes it visible and shows "x".
     */
    public void setDesc(String desc)
    {
    	if(desc != null && desc.length() > 0)
    	{
    		mDesc.setVisibility(View.VISIBLE);
    		mDesc.setText(desc);
    	}
    	else
    		mDesc.setVisibility(View.GONE);
    }
    
    /**
     * A resource id of 0 is treated as "no description" and hides the view, because 0 is never a
     * valid Android resource id.
     */
    public void setDesc(int resId)
    {
    	if(resId != 0)
    	{
    		mDesc.setVisibility(View.VISIBLE);
    		mDesc.setText(resId);
    	}
    	else
    		mDesc.setVisibility(View.GONE);
    }
    
    /**
     * The two modes are exclusive: true shows the switch and removes the arrow, and false does the
     * opposite.
     */
    public void setType(boolean lockType)
    {
    	if(lockType)
    	{
    		mSwitch.setVisibility(View.VISIBLE);
    		mNextImage.setVisibility(View.GONE);
    	}
    	else
    	{
    		mSwitch.setVisibility(View.GONE);
    		mNextImage.setVisibility(View.VISIBLE);
    	}
    }
    
    public void setCaption(int resId)
    {
    	mCaption.setText(resId);
    }
    
    public void setCaption(String text)
    {
    	mCaption.setText(text);
    }
    
    public void setIcon(int resId)
    {
    	mIcon.setImageResource(resId);
    }
    
    public void setIcon(Bitmap bitmap)
    {
    	mIcon.setImageBitmap(bitmap);
    }
    
    /**
     * Reads the current state, sets the opposite, then sends that new value to the listener
     * directly. For example, if the switch is checked, it becomes unchecked and
     * SwitchChanged(mSwitchParam, false) is called.
     */
    public void inversCheck()
    {
    	boolean checked = mSwitch.isChecked();
    	mSwitch.setChecked(!checked);
    	
    	if(mOnChangedListener != null)
    		mOnChangedListener.SwitchChanged(mSwitchParam, !checked);
    }
}
