package com.fendabex;

import static com.fendabex.TestSupport.text;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Steps that the service-request tests share: the drawer, pick lists, dialogs and picked images. */
final class ServiceScreens {
    private ServiceScreens() {
    }

    /**
     * Taps the drawer row (group, child) of a screen, through the drawer's own child-click handler.
     */
    static void drawer(Activity screen, int group, int child) {
        ExpandableListView list = screen.findViewById(R.id.left_drawer);
        ExpandableListView.OnChildClickListener handler = ReflectionHelpers.getField(list, "mOnChildClickListener");
        handler.onChildClick(list, null, group, child, 0);
    }

    /** Taps the row with this text in the pick list of the latest dialog (alert_dialog_only_text). */
    static void pick(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a pick list", dialog);
        RecyclerView list = dialog.findViewById(R.id.rcv_alert);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tv_title);
            if (title.getText().toString().equals(name)) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row " + name + " in the pick list");
    }

    /** Waits for an alert with this message to show, also when a later dialog (a progress) covers it. */
    static void awaitMessage(String message) {
        TestSupport.waitFor("the message \"" + message + "\"", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.tv1) instanceof TextView && ((TextView) d.findViewById(R.id.tv1)).getText().toString().equals(message)));
    }

    /** Taps the button b1 of the latest dialog (the alerts' OK). */
    static void okDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small JPEG photo written to the app's cache, as a picked image's Uri. */
    static Uri photo(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Uri.fromFile(file);
    }

    /** Answers the image picker that the screen opened (the CropImage stand-in) with this image. */
    static void deliverImage(Activity screen, Uri image) {
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the image picker", picker);
        assertTrue(Intent.ACTION_GET_CONTENT.equals(picker.intent.getAction()));
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
