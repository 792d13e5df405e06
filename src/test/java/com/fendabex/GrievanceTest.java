/*
 * Lodges grievances from the home's grievance tab under Robolectric, then checks the messages
 * shown and what the server stored under the subscriber's Grievances. openAndChoose taps the tab
 * and waits for the category list. It picks a category and waits for that category's
 * sub-categories and for the loading dialog to close. It then picks a sub-category and waits for
 * the entity field, since each choice needs the data the previous one loaded. Images go in through
 * ServiceScreens.deliverImage and show up in Constants.UPLOADED_PIC; startServer also calls
 * Globals.resetImageData before each test.
 */
package com.fendabex;

import static com.fendabex.ServiceScreens.deliverImage;
import static com.fendabex.ServiceScreens.photo;
import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.string;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Lodging a grievance (LogGrievance, the home's bottom tab 4) with an image, and its checks. */
@RunWith(RobolectricTestRunner.class)
public class GrievanceTest {
    /**
     * Read after submit, to find the stored grievance or to show that none was stored.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
        Globals.resetImageData();
    }

    /** Touches the spinner (which loads its choices) and picks the choice at this position. */
    private static void choose(Spinner spinner, int position) {
        // The touch comes first so the choices are in place before setSelection picks a position.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        spinner.setSelection(position);
        // Layout at 800 by 100 applies the pending selection. Idling the main looper then runs any
        // posted item-selected callback, so the screen loads what depends on the choice.
        spinner.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        spinner.layout(0, 0, 800, 100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the grievance tab and picks a category and sub-category; returns the screen. */
    private static LogGrievance openAndChoose(NewDashboard home, int category, int subCategory, String entity) {
        click(home, R.id.entireLay4);
        LogGrievance screen = next(home, LogGrievance.class);
        // eDetails and eSubDetails are static lists on LogGrievance, so the waits read them from
        // the class rather than from the screen instance.
        waitFor("the categories", () -> screen.sp2.getAdapter() != null && !LogGrievance.eDetails.isEmpty());
        choose(screen.sp2, category);
        // Also requires GCategory to equal the chosen category's Id and the latest dialog to be
        // closed. Without this, sub-categories left from an earlier category, or a load still in
        // progress, could satisfy the wait.
        waitFor("the sub-categories", () -> screen.sp3.getAdapter() != null && !LogGrievance.eSubDetails.isEmpty()
                && screen.GCategory.equals(LogGrievance.eDetails.get(category).get("Id")) && !ShadowDialog.getLatestDialog().isShowing());
        choose(screen.sp3, subCategory);
        // Matching the exact entity text confirms that the load for this sub-category has
        // finished.
        waitFor("the entity", () -> text(screen, R.id.et8).equals(entity) && !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    @Test
    public void grievanceWithAnImageGetsAToken() {
        NewDashboard home = TestSupport.logIn("110011001100", "Pension@123");
        LogGrievance screen = openAndChoose(home, 1, 1, "First Bank POP, Pune");
        // et7 fills along with the entity; the stored Against value later ends with this number.
        assertEquals("6000123", text(screen, R.id.et7));
        type(screen, R.id.et5, "My new address was not updated in my account");
        ((CheckBox) screen.findViewById(R.id.cb2)).setChecked(true);
        click(screen, R.id.b1);
        // b1 opens the image picker and deliverImage returns the photo to the screen as the
        // picker's result.
        deliverImage(screen, photo("letter.jpg"));
        // Waits for more than 100 characters in UPLOADED_PIC, so an empty or reset value does not
        // pass.
        waitFor("the image", () -> Constants.UPLOADED_PIC.length() > 100);
        // Taken before submit and passed to awaitDialog, which looks for the dialog that the
        // submit brings up rather than this one.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(screen, R.id.b2);
        assertEquals("Your grievance has been registered. Token number GRV100001", awaitDialog(shown));
        JsonObject grievance = server.area("service").getAsJsonObject("subscribers").getAsJsonObject("110011001100")
                .getAsJsonArray("Grievances").get(0).getAsJsonObject();
        assertEquals("102|1022|POP6000123", grievance.get("Category").getAsString() + "|" + grievance.get("SubCategory").getAsString()
                + "|" + grievance.get("Against").getAsString());
        // An ImageKb above zero shows that the image reached the server with the grievance.
        assertTrue(grievance.get("ImageKb").getAsInt() > 0);
    }

    @Test
    public void shortDescriptionMissingTokenOrImageAndAnUnknownTokenAreRefused() {
        NewDashboard home = TestSupport.logIn("220022002200", "Retire#2040");
        LogGrievance screen = openAndChoose(home, 0, 0, "Directorate of Accounts, Delhi");
        // A 16-character description is refused before the other checks.
        type(screen, R.id.et5, "Not credited yet");
        click(screen, R.id.b2);
        // The expected text is read from the string resource, so it follows the app's own wording.
        assertEquals(string(R.string.grievance_should_be_atleast_20_characters), TestSupport.dialogText());
        type(screen, R.id.et5, "My March contribution was not uploaded by the office");
        ((CheckBox) screen.findViewById(R.id.cb1)).setChecked(true);
        click(screen, R.id.b2);
        assertEquals(string(R.string.previous_token_cant_be_empty), TestSupport.dialogText());
        type(screen, R.id.et6, "GRV999999");
        ((CheckBox) screen.findViewById(R.id.cb2)).setChecked(true);
        // cb2 ticked with no image uploaded is refused; unticking it lets the request go out so
        // the server can answer on the unknown token.
        click(screen, R.id.b2);
        assertEquals(string(R.string.please_upload_image_to_log_grievance), TestSupport.dialogText());
        ((CheckBox) screen.findViewById(R.id.cb2)).setChecked(false);
        Dialog shown = ShadowDialog.getLatestDialog();
        click(screen, R.id.b2);
        assertEquals("The previous token number GRV999999 was not found", awaitDialog(shown));
        // Passes when there is no Grievances array or an empty one, because nothing was stored.
        assertTrue(!server.area("service").getAsJsonObject("subscribers").getAsJsonObject("220022002200").has("Grievances")
                || server.area("service").getAsJsonObject("subscribers").getAsJsonObject("220022002200").getAsJsonArray("Grievances").isEmpty());
    }
}
