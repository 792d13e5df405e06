package com.fendabex;

import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Helpers of the exit and withdrawal tests: the drawer's exit rows, pick lists, dates and images. */
final class ExitScreens {
    private ExitScreens() {
    }

    /**
     * Starts a row of the drawer's exit group: rows 0 to 2 are shown and tapped; rows 3 to 6 have
     * no visible row, so their handler is called as a tap would call it.
     */
    static <T extends Activity> T open(Activity home, int row, Class<T> type) {
        ExpandableListView drawer = home.findViewById(R.id.left_drawer);
        if (row < 3) {
            drawer.expandGroup(3);
            drawer.performItemClick(null, 4 + row, row);
        } else {
            ExpandableListView.OnChildClickListener handler = ReflectionHelpers.getField(drawer, "mOnChildClickListener");
            handler.onChildClick(drawer, null, 3, row, row);
        }
        return next(home, type);
    }

    /** Lays the list out so that its rows are bound. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the item of this name in the pick list shown last. */
    static void pick(String name) {
        RecyclerView list = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(R.id.rcv_alert) != null) list = dialog.findViewById(R.id.rcv_alert);
        assertNotNull("a pick list", list);
        laidOut(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            TextView title = item.findViewById(R.id.tv_title);
            TextView check = item.findViewById(R.id.cbTitle);
            if (name.equals(title.getText().toString()) || name.equals(check.getText().toString())) {
                (title.getVisibility() == View.VISIBLE ? item : check).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + name + " in the list");
    }

    /** Clicks the field, then the item of this name in the list it opens. */
    static void choose(Activity screen, int field, String name) {
        TestSupport.click(screen, field);
        pick(name);
    }

    /** Sets the date picker shown last to this date and confirms it. */
    static void date(int year, int month, int day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePickerDialog picker = (DatePickerDialog) dialog;
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Clicks the upload view, and hands the image picked back as the picker stand-in does. */
    static void image(Activity screen, View upload, String name) {
        upload.performClick();
        idle();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(name)));
        idle();
    }

    /** A small PNG image in the app's cache. */
    static Uri picture(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Uri.fromFile(file);
    }

    /** The message of the last alert shown (a progress dialog may have shown after it). */
    static String lastAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).findViewById(R.id.tv1) != null)
                return ((TextView) shown.get(i).findViewById(R.id.tv1)).getText().toString();
        throw new AssertionError("no alert");
    }

    static String alertOrNone() {
        try {
            return lastAlert();
        } catch (AssertionError none) {
            return "";
        }
    }

    /** Waits for an alert other than the one shown before, and returns its message. */
    static String awaitAlert(String before) {
        String[] text = new String[1];
        waitFor("an alert", () -> !(text[0] = alertOrNone()).equals(before));
        return text[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
