package com.dalladex.wildanimalphotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Text entry dialog of the sticker and text screen. OK puts the typed text on updatedTextview, or,
 * when none is set, adds a new text to the picture. Either way the dialog then starts empty again.
 */
public class DialogView_Window extends Dialog {
    public StickerTextView updatedTextview;
    private final EditText textInput;

    public DialogView_Window(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_text);
        textInput = findViewById(R.id.text_input);
        Button okButton = findViewById(R.id.text_ok);
        Button cancelButton = findViewById(R.id.text_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updatedTextview != null) {
                    updatedTextview.setText(textInput.getText().toString());
                } else {
                    addText(textInput.getText().toString());
                }
                close();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no text on the picture there is nothing for the text tools to change.
                if (My_Application.img_effect.currentTextView == null) {
                    SlideApplication.modifyTextLayout.setVisibility(View.INVISIBLE);
                    SlideApplication.formatAlignmentLayout.setVisibility(View.INVISIBLE);
                    SlideApplication.addTextButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    SlideApplication.addTextLabel.setTextColor(Color.WHITE);
                }
                close();
            }
        });
    }

    public void setUpdateText(StickerTextView stickerTextView) {
        updatedTextview = stickerTextView;
        textInput.setText(stickerTextView.getText());
    }

    private void close() {
        updatedTextview = null;
        textInput.setText("");
        dismiss();
    }

    /**
     * Builds the text as the add-text button of AddTextClickListener does, selects it and
     * registers it in the screen's text list, so a double tap opens this dialog on it again.
     */
    private void addText(String text) {
        StickerAndTextViewActivity activity = My_Application.img_effect;
        StickerTextView textView = new StickerTextView(activity.getApplicationContext());
        textView.setText(text);
        activity.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/BELL.TTF");
        textView.setFontFace(activity.typeface, Typeface.NORMAL);
        textView.setShadowColor(Color.WHITE, 0);
        textView.setTextSize(24.0f);
        textView.setTextColor(Color.BLACK);
        activity.currentTextView = textView;
        activity.textSizeSeekBar.setProgress(24);
        activity.defaultTextColor = textView.getShadowColor();
        activity.shadowWidth = textView.getShadowWidth();
        activity.shadowSeekBar.setProgress(activity.shadowWidth);
        activity.AlignmentsSetOriginal();
        textView.setOperationListener(new AddTextClickListener(activity).new TextOperationListener(textView));
        activity.stickerContainer.addView(textView);
        StickerAndTextViewActivity.getTextViews(activity).add(textView);
        StickerAndTextViewActivity.setCurrentTextEdit(activity, textView);
    }
}
