/*
 * A list row with a caption, a description and a trailing "next" arrow image. All three views come
 * from one inflated layout, and every constructor fills them in through initViews. The caption and
 * description setters each accept either a String or a string resource id. The arrow can be shown
 * or hidden on its own.
 */
package com.vellavik.kzsecprotect.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;

public class AccountSafeListItemNextView extends RelativeLayout {

	private TextView mCaption;
	private TextView mDesc;
	private ImageView mNextImage;
	
	public AccountSafeListItemNextView(Context context) {
		super(context);
		initViews();
	}
	
	public AccountSafeListItemNextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AccountSafeListItemNextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates the layout with the row itself as parent, then finds the three child views by id.
     * The setters below depend on these fields, so this must run before any of them.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.account_safe_listview_item_view, this);
        mCaption = (TextView)findViewById(R.id.account_safe_listview_item_caption_text); 
    	mDesc = (TextView)findViewById(R.id.account_safe_listview_item_desc_text);
    	mNextImage = (ImageView)findViewById(R.id.account_safe_listview_item_next_image); 
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so the arrow also gives up its space inside the
     * RelativeLayout.
     */
    public void setNextImageVisible(boolean visible)
    {
    	if(visible)
    		mNextImage.setVisibility(View.VISIBLE);
    	else
    		mNextImage.setVisibility(View.GONE);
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
}
