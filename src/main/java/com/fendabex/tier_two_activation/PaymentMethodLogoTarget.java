/*
 * Glide target that shows a payment method's logo on that method's radio button, requesting the
 * image at 150 by 75. When the load is cleared, it labels the button with the method's ID instead.
 */
package com.fendabex.tier_two_activation;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.json.JSONObject;

class PaymentMethodLogoTarget extends CustomTarget<Drawable> {
    public final AppCompatRadioButton button;
    public final JSONObject jsonObject;

    public PaymentMethodLogoTarget(AppCompatRadioButton button, JSONObject jsonObject) {
        // These are the width and height Glide is asked to load the image at.
        super(150, 75);
        this.button = button;
        this.jsonObject = jsonObject;
    }

    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // Puts the logo on the right side of the button, sized to the drawable's own intrinsic
        // bounds.
        this.button.setCompoundDrawablesWithIntrinsicBounds(null, null, resource, null);
    }

    public void onLoadCleared(@Nullable Drawable placeholder) {
        // The loop that creates the button sets no text, so the ID label appears only here. It is
        // an empty string if the JSON has no ID, and the placeholder, which may be null, takes the
        // right side.
        String optString = this.jsonObject.optString("ID");
        this.button.setText(optString);
        this.button.setCompoundDrawablesWithIntrinsicBounds(null, null, placeholder, null);
    }
}
