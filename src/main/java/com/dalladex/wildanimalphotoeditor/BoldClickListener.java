/*
 * Forwards a click on the bold button to the activity's apply_format, passing the clicked view
 * along.
 */
package com.dalladex.wildanimalphotoeditor;

import android.view.View;

class BoldClickListener implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public BoldClickListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        this.activity.apply_format(v);
    }
}
