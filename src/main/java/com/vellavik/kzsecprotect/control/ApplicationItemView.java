/*
 * List row for an application entry: it inflates its layout into itself and fills title, size,
 * description and icon through setters. It also stores a path and wires the download button to an
 * ItemUrlClickListener that is given this view.
 */
package com.vellavik.kzsecprotect.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;

import java.io.File;

public class ApplicationItemView extends RelativeLayout {

    private TextView titleText;
    private TextView sizeText;
    private TextView descText;

    private ImageView iconImage;

    private Button downloadButton;
    String path;

    public ApplicationItemView(Context context) {
        this(context, null, 0);
    }

    public ApplicationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.application_notify_listview_item_view,
                this);
        titleText = (TextView) findViewById(R.id.application_item_content_caption);
        descText = (TextView) findViewById(R.id.application_item_content_desc);
        iconImage = (ImageView) findViewById(R.id.application_item_icon);
        sizeText = (TextView) findViewById(R.id.application_item_app_size);
        downloadButton = (Button) findViewById(R.id.application_item_download_button);

        // The listener is handed this whole view rather than a URL, so it sees whatever setPath
        // stored at the moment of the click, not at construction.
        downloadButton.setOnClickListener(new ItemUrlClickListener(this));

    }

    public final void setSize(String sizeValue) {
        sizeText.setText(sizeValue);
    }

    public final void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Only stores the value. It loads no icon and changes no text; loadIcon takes its own path
     * argument.
     */
    public final void setPath(String path) {
        this.path = path;
    }

    public final void setDesc(String descValue) {
        descText.setText(descValue);
    }

    /**
     * If the file is missing, the current icon is left unchanged. If the file exists but cannot be
     * decoded, BitmapFactory returns null and the image view is cleared.
     */
    public final void loadIcon(String path) {
        File file = new File(path);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            iconImage.setImageBitmap(bitmap);
        }
    }

}
