/*
 * Tests the annuity-quote form against the server. open waits for the profile date of birth, three
 * provider names and four frequencies to load. One test, for a married subscriber, ticks every
 * provider, presses btnAction and copies each scheme row of the nested provider lists into a
 * sorted map. It checks monthly amounts against monthly(). The other fills the form one field at a
 * time, reading each alert in order, and ends on a provider that refuses a purchase price below
 * its minimum.
 */
package com.fendabex;

import static com.fendabex.ExitScreens.choose;
import static com.fendabex.ExitScreens.laidOut;
import static com.fendabex.ExitScreens.lastAlert;
import static com.fendabex.ExitScreens.row;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.exit_and_withdrawal.CheckAnnuaityQuotes;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Annuity quotes (exit_and_withdrawal.CheckAnnuaityQuotes, the drawer's exit row 5, which has
 * no visible row), and the checks of its form.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnuityQuotesTest {

    @Before
    public void startServer() {
        // Started for the screen's requests only; these tests read nothing back from it.
        TestSupport.server();
    }

    @Test
    public void quotesOfEachProviderAreListed() {
        CheckAnnuaityQuotes quotes = open(TestSupport.logIn("110011001100", "Pension@123"));
        // Subscriber's date of birth, then the spouse's date on record.
        assertEquals("15/08/1975 10/04/1978", text(quotes, R.id.tvDob) + " " + text(quotes, R.id.tvSelectorDateOfBirth));
        assertTrue(((RadioButton) quotes.findViewById(R.id.rbMarried)).isChecked());
        assertTrue(((RadioButton) quotes.findViewById(R.id.rbAllCitizen)).isChecked());
        click(quotes, R.id.tvSelectorDateOfBirth);
        // Replaces the spouse's date through the date picker.
        ExitScreens.date(1985, 1, 20); // a younger spouse than the one on record
        ((CheckBox) quotes.findViewById(R.id.cbSelectAll)).setChecked(true);
        type(quotes, R.id.etAmount, "500000");
        choose(quotes, R.id.tvMySpinnerDialogAnnutyFrency, "Monthly");
        click(quotes, R.id.btnAction);
        // The result list shows as soon as the button is pressed; the quotes fill it later.
        assertEquals(View.VISIBLE, quotes.findViewById(R.id.ll_with_only_recycler_view).getVisibility());
        waitFor("the quotes", () -> quotes.aspList.size() == 3);

        // Keyed by "provider: scheme", so look-ups do not depend on row order; two equal keys
        // would collapse into one entry.
        TreeMap<String, String> shown = new TreeMap<>();
        RecyclerView providers = quotes.findViewById(R.id.rcvASP);
        for (int i = 0; i < 3; i++) {
            View provider = row(providers, i);
            // Each provider row holds its own scheme list, which is laid out before its rows are
            // read.
            RecyclerView schemes = laidOut(provider.findViewById(R.id.rcvData));
            for (int j = 0; j < schemes.getAdapter().getItemCount(); j++)
                shown.put(text(provider, R.id.tvASPName) + ": " + text(row(schemes, j), R.id.tvHeading), text(row(schemes, j), R.id.tvContent));
        }
        // Seven scheme rows over the three providers.
        assertEquals(7, shown.size()); // married: the joint-life schemes too
        // Age is computed from today's date, so expected amounts change with the run date and are
        // derived rather than fixed.
        int age = Period.between(LocalDate.parse("15/08/1975", DateTimeFormatter.ofPattern("dd/MM/yyyy")), LocalDate.now()).getYears();
        assertEquals(monthly("7.10", age), shown.get("ASP ONE LIFE INSURANCE: Life annuity"));
        assertEquals(monthly("6.35", age), shown.get("ASP TWO LIFE INSURANCE: Life annuity with return of purchase price"));
        // Joint-life quotes use the younger person's age, here the spouse born in 1985.
        int spouse = Period.between(LocalDate.of(1985, 1, 20), LocalDate.now()).getYears(); // joint life: the younger's age
        assertEquals(monthly("6.05", spouse), shown.get("ASP ONE LIFE INSURANCE: Joint life annuity with return of purchase price"));
    }

    @Test
    public void formChoicesAndThePurchasePriceAreChecked() {
        CheckAnnuaityQuotes quotes = open(TestSupport.logIn("220022002200", "Retire#2040"));
        assertTrue(((RadioButton) quotes.findViewById(R.id.rbSingle)).isChecked());
        assertTrue(((RadioButton) quotes.findViewById(R.id.rbGovernment)).isChecked());
        // Each press with one more field filled brings the next alert, so the order checked is
        // provider, spouse date of birth, amount, frequency.
        click(quotes, R.id.btnAction);
        assertEquals("Please select at-least one ASP", lastAlert());
        // Ticks the second provider in the name list.
        row(quotes.findViewById(R.id.rcvASPNames), 1).findViewById(R.id.ctvItem).performClick();
        click(quotes, R.id.btnAction);
        assertEquals("Please select Spouse Date Of Birth", lastAlert());
        click(quotes, R.id.tvSelectorDateOfBirth);
        ExitScreens.date(1980, 1, 20);
        click(quotes, R.id.btnAction);
        assertEquals("Please enter Amount", lastAlert());
        type(quotes, R.id.etAmount, "90000");
        click(quotes, R.id.btnAction);
        assertEquals("Please select Annuity Frequency", lastAlert());
        choose(quotes, R.id.tvMySpinnerDialogAnnutyFrency, "Yearly");
        click(quotes, R.id.btnAction);
        // Only the one ticked provider answers.
        waitFor("the answer", () -> quotes.aspList.size() == 1);
        View provider = row(quotes.findViewById(R.id.rcvASP), 0);
        assertEquals("ASP TWO LIFE INSURANCE", text(provider, R.id.tvASPName));
        // 90000 is below the 100000 minimum, so a message replaces the scheme list, which is
        // hidden.
        assertEquals("The purchase price must be at least Rs. 100000", text(provider, R.id.tvDefaultText));
        assertEquals(View.GONE, provider.findViewById(R.id.rcvData).getVisibility());
    }

    private static CheckAnnuaityQuotes open(NewDashboard home) {
        CheckAnnuaityQuotes quotes = ExitScreens.open(home, 5, CheckAnnuaityQuotes.class);
        // All three loads finish independently, so the wait covers each before the form is used.
        waitFor("the profile and lists", () -> text(quotes, R.id.tvDob).length() > 0 && quotes.aspNamesList.size() == 3 && quotes.frequencyList.size() == 4);
        return quotes;
    }

    private static String monthly(String rate, int age) {
        // Yearly rate is the base rate plus 0.05 for each year of age above 60, less for each year
        // below. For "7.10" at age 50: 7.10 - 0.50 = 6.60, so 500000 × 6.60 / 100 = 33000, and /
        // 12 = "2750.00". The division by 100 always terminates, so it needs no scale. The
        // division by 12 rounds half-up to two places.
        BigDecimal yearly = new BigDecimal(rate).add(new BigDecimal("0.05").multiply(BigDecimal.valueOf(age - 60)));
        return new BigDecimal("500000").multiply(yearly).divide(BigDecimal.valueOf(100)).divide(BigDecimal.valueOf(12), 2, RoundingMode.HALF_UP).toPlainString();
    }
}
