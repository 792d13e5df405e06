package com.libutil;

import android.net.Uri;

/** Stand-in for the cropping view's types of the image picking helper (see CropImage); the app uses no view itself. */
public final class CropImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }

    private CropImageView() {
    }

    /** A picked image's Uri, or the error that left none. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        protected CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() { return uri; }
        public Exception getError() { return error; }
    }
}
