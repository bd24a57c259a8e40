/*
 * Receives the photo bitmap that Glide loads from a URI and installs it in the activity the same
 * way the camera path in onCreate does.
 */
package com.dalladex.wildanimalphotoeditor;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class BitmapTarget extends CustomTarget<Bitmap> {
    public final PortraitActivity activity;

    public BitmapTarget(PortraitActivity portraitActivity) {
        activity = portraitActivity;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // Fits the photo inside the screen width and the screen height minus 60 density-scaled
        // pixels, then resets the pan/zoom matrix to the new size before showing it fully opaque.
        activity.photoBitmap = activity.resizeImageToNewSize(resource, PortraitActivity.getDisplayWidth(activity), (int) (PortraitActivity.getDisplayHeight(activity) - 60 * PortraitActivity.getDensity(activity)));
        activity.RotatePanZoomHair(activity.photoBitmap.getWidth(), activity.photoBitmap.getHeight());
        activity.bottomImage.setImageBitmap(activity.photoBitmap);
        activity.bottomImage.setImageAlpha(255);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
