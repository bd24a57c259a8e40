package com.dalladex.wildanimalphotoeditor;

import android.view.View;

class StickerAndTextViewActivity$2 implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public StickerAndTextViewActivity$2(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        // Closes the ad dialog without showing an ad or checking connectivity.
        this.activity.adDialogLayout.setVisibility(View.INVISIBLE);
    }
}
