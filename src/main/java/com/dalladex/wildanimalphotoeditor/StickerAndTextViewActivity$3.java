package com.dalladex.wildanimalphotoeditor;

import android.view.View;

class StickerAndTextViewActivity$3 implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public StickerAndTextViewActivity$3(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        // Only shows the ad dialog. No ad is loaded or requested here.
        this.activity.adDialogLayout.setVisibility(View.VISIBLE);
    }
}
