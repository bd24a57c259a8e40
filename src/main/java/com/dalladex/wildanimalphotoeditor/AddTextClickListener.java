/*
 * Handles the add-text button and the callbacks of each text sticker it creates, working through
 * fields of the shared StickerAndTextViewActivity. A click closes the sticker and text tool
 * panels, then toggles modifyTextLayout; opening it builds a new StickerTextView with default
 * styling, makes it currentTextView, syncs the size and shadow seek bars and adds it to
 * stickerContainer. Each created view gets its own TextOperationListener, which opens the text
 * dialog on tap, makes the view current on edit and moves it to the end of the activity's text
 * view list when brought to top.
 */
package com.dalladex.wildanimalphotoeditor;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.RequiresApi;

class AddTextClickListener implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    class TextOperationListener implements StickerView.OperationListener {
        private final StickerTextView textView;

        TextOperationListener(StickerTextView stickerTextView) {
            this.textView = stickerTextView;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onClick(MotionEvent event) {
            // The dialog is pointed at this view before it is shown, so it edits this view rather
            // than whichever view is current.
            activity.dialogView_text.setUpdateText(this.textView);
            activity.dialogView_text.show();
        }

        public void onEdit(View.OnTouchListener touchListener) {
            if (activity.currentStickerView != null) {
                activity.currentStickerView.setInEdit(false);
            }
            activity.stickerColorScroll.setVisibility(View.INVISIBLE);
            activity.stickersLabel.setTextColor(activity.getResources().getColor(R.color.unsel_col));
            // The previous view hides its controls before the switch; when there is none yet, the
            // step is skipped.
            if (activity.currentTextView != null) {
                activity.currentTextView.setControlItemsHidden(true);
            }
            if (activity.selectedColorButton != null) {
                activity.selectedColorButton.setBackgroundResource(0);
            }
            activity.currentTextView = this.textView;
            activity.currentTextView.setControlItemsHidden(false);
            activity.AlignmentsSetOriginal();
            // The float size is truncated by the cast, so a size of 24.7 sets progress 24.
            activity.textSizeSeekBar.setProgress((int) activity.currentTextView.getTextSize());
        }

        public void onTop(View.OnTouchListener touchListener) {
            // The list end counts as top: with [a, b, c] and b brought up, b is removed from index
            // 1 and appended, giving [a, c, b]; a view already last is left alone.
            int position = StickerAndTextViewActivity.getTextViews(activity).indexOf(this.textView);
            if (position != StickerAndTextViewActivity.getTextViews(activity).size() - 1) {
                StickerTextView removed = (StickerTextView) StickerAndTextViewActivity.getTextViews(activity).remove(position);
                StickerAndTextViewActivity.getTextViews(activity).add(StickerAndTextViewActivity.getTextViews(activity).size(), removed);
            }
        }
    }

    public AddTextClickListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        if (this.activity.currentStickerView != null) {
            this.activity.currentStickerView.setInEdit(false);
        }
        this.activity.stickerColorScroll.setVisibility(View.INVISIBLE);
        this.activity.stickersLabel.setTextColor(this.activity.getResources().getColor(R.color.unsel_col));
        this.activity.stickersButton.setColorFilter(this.activity.getResources().getColor(R.color.unsel_col), PorterDuff.Mode.MULTIPLY);
        this.activity.saveLabel.setTextColor(Color.WHITE);
        this.activity.saveButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.resetButtonColor();
        this.activity.resetButtonColor1();
        this.activity.changeTextColor();
        this.activity.colorScroll.setVisibility(View.INVISIBLE);
        this.activity.fontScroll.setVisibility(View.INVISIBLE);
        this.activity.shadowColorScroll.setVisibility(View.INVISIBLE);
        this.activity.textSizeSeekBar.setVisibility(View.INVISIBLE);
        this.activity.shadowSeekBar.setVisibility(View.INVISIBLE);
        this.activity.formatAlignmentLayout.setVisibility(View.INVISIBLE);
        // Each click that finds the panel hidden adds a new text view; a click that finds it shown
        // only hides it.
        if (this.activity.modifyTextLayout.getVisibility() == View.INVISIBLE) {
            this.activity.modifyTextLayout.setVisibility(View.VISIBLE);
            this.activity.addTextLabel.setTextColor(Color.parseColor("#26C6DA"));
            this.activity.addTextButton.setColorFilter(Color.parseColor("#26C6DA"), PorterDuff.Mode.MULTIPLY);
            // Defaults are black text at size 24 in BELL.TTF, with a
            // white shadow of width 0.
            StickerTextView textView = new StickerTextView(this.activity.getApplicationContext());
            textView.setText("Double tap to edit");
            textView.setTextColor(Color.BLACK);
            this.activity.typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/BELL.TTF");
            textView.setFontFace(this.activity.typeface, Typeface.NORMAL);
            textView.setShadowColor(Color.WHITE, 0);
            textView.setTextSize(24.0f);
            textView.setTextColor(Color.BLACK);
            // currentTextView is set before the seek bars move, because setProgress can fire their
            // change listeners, which act on currentTextView.
            this.activity.currentTextView = textView;
            this.activity.textSizeSeekBar.setProgress(24);
            // defaultTextColor stores the shadow colour, not the text colour, and the shadow bar
            // is then set from the view's own shadow width.
            this.activity.defaultTextColor = textView.getShadowColor();
            this.activity.shadowWidth = textView.getShadowWidth();
            this.activity.shadowSeekBar.setProgress(this.activity.shadowWidth);
            this.activity.AlignmentsSetOriginal();
            textView.setOperationListener(new TextOperationListener(textView));
            this.activity.stickerContainer.addView(textView);
            StickerAndTextViewActivity.setCurrentTextEdit(this.activity, textView);
            return;
        }
        this.activity.modifyTextLayout.setVisibility(View.INVISIBLE);
        this.activity.addTextLabel.setTextColor(Color.WHITE);
        this.activity.addTextButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }
}
