/*
 * Custom list row for an account: it inflates a fixed row layout into itself and lets the caller
 * set the account name, an optional caption and a selection image.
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

public class AccountManagerItemView extends RelativeLayout {

    private TextView nameText;
    private TextView captionText;
    private ImageView selectedImage;

    public AccountManagerItemView(Context context) {
        this(context, null, 0);
    }

    public AccountManagerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing this as the root attaches the layout's children to this RelativeLayout, so this
        // call must come before the findViewById lookups below.
        LayoutInflater.from(context).inflate(R.layout.account_manager_listview_item, this);
        nameText = (TextView) findViewById(R.id.account_manager_account_name_text);
        captionText = (TextView) findViewById(R.id.account_manager_account_caption_text);
        selectedImage = (ImageView) findViewById(R.id.account_manager_listview_item_selected_image);
    }

    public final void setSelectedImage(int resId) {
        selectedImage.setImageResource(resId);
    }

    public final void setName(String name) {
        nameText.setText(name);
    }

    public final void setCaption(String caption) {
        // An empty caption sets the text view to GONE so it takes no space. Any other caption
        // makes it visible again, undoing an earlier hide. A null caption throws here, since
        // equals is called on it.
        if (caption.equals("")) {
            captionText.setVisibility(View.GONE);
        }else {
            captionText.setVisibility(View.VISIBLE);
            captionText.setText(caption);
        }
    }

}
