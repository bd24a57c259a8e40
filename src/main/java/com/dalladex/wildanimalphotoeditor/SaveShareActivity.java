/*
 * Reads the image address once from the launching intent in onCreate and reuses it for both the
 * preview and the share button. The click handler captures that final local, so a share always
 * sends the same address that the preview shows.
 */
package com.dalladex.wildanimalphotoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the picture just saved, whose address is the intent's data, and shares it as a PNG.
 */
public class SaveShareActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share);
        final Uri imageUri = getIntent().getData();
        ImageView savedImage = findViewById(R.id.saved_image);
        savedImage.setImageURI(imageUri);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Lets the app chosen from the chooser read the address for this intent. Without
                // it, a content: address from a provider could not be opened by that app.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // createChooser asks the user to pick the target app on every share rather than
                // going to a default.
                startActivity(Intent.createChooser(shareIntent, "Share image"));
            }
        });
    }
}
