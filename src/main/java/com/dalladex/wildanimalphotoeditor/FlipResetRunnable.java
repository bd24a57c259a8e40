/*
 * FlipClickListener posts this with a 300 ms delay to return the flip button and its label to the
 * unselected color after the tap highlight.
 */
package com.dalladex.wildanimalphotoeditor;

class FlipResetRunnable implements Runnable {
    public final FlipClickListener listener;

    public FlipResetRunnable(FlipClickListener flipClickListener) {
        listener = flipClickListener;
    }

    public void run() {
        listener.activity.flipText.setTextColor(listener.activity.getResources().getColor(R.color.unsel_col));
        listener.activity.flipButton.setColorFilter(listener.activity.getResources().getColor(R.color.unsel_col));
    }
}
