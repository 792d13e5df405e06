package com.libutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the image picking and cropping helper, which no served package provides: it lets the user pick an
 * image with the system picker (ACTION_GET_CONTENT, image/*) and hands it back as the callers read it, with no
 * cropping screen, and with only the members that the app calls. The pick returns under
 * CROP_IMAGE_ACTIVITY_REQUEST_CODE, where callers read getActivityResult(data).getUri().
 */
public final class CropImage {
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The picked image's Uri (the result data's), or an error when there is none. */
    public static ActivityResult getActivityResult(Intent data) {
        Uri uri = data == null ? null : data.getData();
        return new ActivityResult(uri, uri == null ? new IllegalStateException("No image was picked") : null);
    }

    /** The Uri a picker returned, or null. */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        return data == null ? null : data.getData();
    }

    /** Settings of a pick, and its start. */
    public static final class ActivityBuilder {
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        private CharSequence title;

        private ActivityBuilder() {
        }

        /** Kept; there is no cropping screen to show guidelines on. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /** Passed to the picker as its title (Intent.EXTRA_TITLE). */
        public ActivityBuilder setActivityTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Intent getIntent() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            if (title != null) intent.putExtra(Intent.EXTRA_TITLE, title);
            return intent;
        }

        /** Result to activity.onActivityResult. */
        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        /** Result to fragment.onActivityResult. */
        @SuppressWarnings("deprecation")
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** What a pick returned. */
    public static final class ActivityResult extends CropImageView.CropResult {
        ActivityResult(Uri uri, Exception error) {
            super(uri, error);
        }
    }
}
