/*
 * Click handler that opens an ApplicationItemView's path as a URI, through an ACTION_VIEW intent
 * started from that view's context.
 */
package com.vellavik.kzsecprotect.control;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ItemUrlClickListener implements View.OnClickListener {

	final ApplicationItemView itemView;
	
	ItemUrlClickListener(ApplicationItemView view) {
		this.itemView = view;
	}
	
	@Override
	public final void onClick(View v) {
		// A null or empty path makes the click do nothing.
		if (itemView.path != null && itemView.path.length() > 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemView.path));
			itemView.getContext().startActivity(intent);
		}
	}

}
