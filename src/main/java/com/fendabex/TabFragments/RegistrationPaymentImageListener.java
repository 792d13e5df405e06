/*
 * A Glide request listener that hides a progress bar when an image request ends, whether the image
 * loaded or failed.
 */
package com.fendabex.TabFragments;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class RegistrationPaymentImageListener implements RequestListener<Drawable> {
    public final ProgressBar alertProgressbar;

    public RegistrationPaymentImageListener(ProgressBar alertProgressbar) {
        this.alertProgressbar = alertProgressbar;
    }

    /**
     * Returning false lets Glide go on to put the image into its target, so this listener only
     * hides the bar. A null bar is skipped.
     */
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        try {
            ProgressBar progressBar = this.alertProgressbar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Also returns false, so Glide's own failure handling, such as showing an error drawable,
     * still takes place.
     */
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        try {
            ProgressBar progressBar = this.alertProgressbar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            return false;
        } catch (Exception e2) {
            return false;
        }
    }
}
