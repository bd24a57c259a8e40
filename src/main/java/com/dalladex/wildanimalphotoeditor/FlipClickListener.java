/*
 * Mirrors the working photo left to right on each tap and briefly highlights the flip control;
 * FlipResetRunnable restores the unselected color 300 ms later.
 */
package com.dalladex.wildanimalphotoeditor;

import android.os.Handler;
import android.view.View;

class FlipClickListener implements View.OnClickListener {
    public final PortraitActivity activity;

    public FlipClickListener(PortraitActivity portraitActivity) {
        activity = portraitActivity;
    }

    public void onClick(View v) {
        activity.changeUiColors();
        activity.framesRecyclerView.setVisibility(View.INVISIBLE);
        activity.flipButton.setColorFilter(activity.getResources().getColor(R.color.sel_color));
        activity.flipText.setTextColor(activity.getResources().getColor(R.color.sel_color));

        new Handler().postDelayed(new FlipResetRunnable(this), 300);
        // flipState only chooses which icon is shown; the bitmap is mirrored on every tap, so two
        // taps bring back the original orientation.
        if (activity.flipState) {
            activity.flipState = false;
            activity.flipButton.setImageResource(R.drawable.flip2);
        } else {
            activity.flipState = true;
            activity.flipButton.setImageResource(R.drawable.flip);
        }

        activity.photoBitmap = activity.flip_image(activity.photoBitmap, 2);
        activity.bottomImage.setImageBitmap(activity.photoBitmap);
    }
}
