package com.dalladex.wildanimalphotoeditor;

import android.content.Intent;
import android.graphics.PorterDuff;

import java.io.Serializable;

class StickerAndTextViewActivity$23$1 implements Runnable {
    public final StickerAndTextViewActivity$23 this$1;

    public StickerAndTextViewActivity$23$1(StickerAndTextViewActivity$23 this$1) {
        this.this$1 = this$1;
    }

    @Override
	public void run() {
        // The executor runs this one task, so it is shut down once the save has finished.
        this.this$1.val$executor.shutdown();
        // The share screen is skipped if the app went to the background. The dialog is dismissed
        // and the save button reset either way.
        if (!this.this$1.activity.isApplicationSentToBackground(this.this$1.activity)) {
            Intent shareIntent = new Intent(this.this$1.activity, SaveShareActivity.class);
            shareIntent.putExtra("imageToShare-uri", this.this$1.activity.imageUri.toString());
            shareIntent.putExtra("file", (Serializable) null);
            this.this$1.activity.startActivity(shareIntent);
        }
        this.this$1.activity.progressDialog.dismiss();
        this.this$1.activity.saveLabel.setTextColor(-1);
        this.this$1.activity.saveButton.setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
    }
}
