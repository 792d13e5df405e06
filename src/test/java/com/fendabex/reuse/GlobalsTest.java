/*
 * Checks the static helpers of Globals: the password and e-mail rules, an MD5 hex digest and a
 * random digit string, Indian rupee formatting and lakh conversion, and saveLoginData.
 * saveLoginData copies fields of a login reply into static fields of Constants, so only that test
 * leaves state behind.
 */
package com.fendabex.reuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the login, password, contact and home jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GlobalsTest {

    @Test
    public void passwordNeedsEightToFourteenCharactersOfFourKinds() {
        assertTrue(Globals.isValidPassword("Pension@123"));
        // "Pe@1abc" has 7 characters and "Pension@1234567" has 15, one either side of the 8 to 14
        // range; each later case keeps a valid length and drops one kind of character or adds a
        // space.
        assertFalse("too short", Globals.isValidPassword("Pe@1abc"));
        assertFalse("too long", Globals.isValidPassword("Pension@1234567"));
        assertFalse("no digit", Globals.isValidPassword("Pension@abc"));
        assertFalse("no special character", Globals.isValidPassword("Pension1234"));
        assertFalse("no upper case", Globals.isValidPassword("pension@123"));
        assertFalse("space", Globals.isValidPassword("Pens ion@123"));
    }

    @Test
    public void emailNeedsNameDomainAndSuffix() {
        assertTrue(Globals.isValidEmail("ravi.kumar@mail.example"));
        // A domain without a dot suffix, a missing @ and a space in the name part each fail.
        assertFalse(Globals.isValidEmail("ravi.kumar@mail"));
        assertFalse(Globals.isValidEmail("ravi.kumar.mail.example"));
        assertFalse(Globals.isValidEmail("ravi kumar@mail.example"));
    }

    @Test
    public void loginHashIsLowerCaseHexMd5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Globals.generateMD5("abc"));
        String rand = Globals.generateRandomInt(4);
        assertEquals(4, rand.length());
        // The pattern needs a first digit from 1 to 9, so a result such as 0123 would fail.
        assertTrue(rand.matches("[1-9][0-9]{3}"));
    }

    @Test
    public void rupeesUseTheIndianGroupingWithTwoDecimals() {
        // 1234567.5 splits into the last three digits, 567, then pairs, 34 and 12, giving
        // 12,34,567, and the fraction is padded to .50.
        assertEquals("12,34,567.50", Globals.getRupeeFormat("1234567.5"));
        assertEquals("1,00,000.00", Globals.getRupeeFormat("100000"));
        assertEquals("999.00", Globals.getRupeeFormat("999"));
        assertEquals("-1,234.57", Globals.getRupeeFormat("-1234.567"));
        // Text that is not a number comes back unchanged; -1234.567 above keeps its sign and
        // rounds to .57.
        assertEquals("n/a", Globals.getRupeeFormat("n/a"));
        // 250000 / 100000 = 2.5, shown with two decimals and an L suffix.
        assertEquals("2.50 L", Globals.rupeesToLakhs("250000"));
    }

    @Test
    public void loginReplyFillsTheSessionValues() throws Exception {
        JSONObject reply = new JSONObject()
                .put("userName", "110011001100").put("DisplayName", "Ravi Kumar")
                .put("access_token", "t0k3n").put("expires_in", 1200).put("AccountType", "2")
                .put("T1_Amount", "250000.50").put("T2_Amount", "1000").put("FATCAStatus", true)
                .put("PANSeeding", false);
        Globals.saveLoginData(reply);
        assertEquals("110011001100", Constants.Login_Constants_userName);
        assertEquals("Ravi Kumar", Constants.Login_Constants_DisplayName);
        assertEquals("t0k3n", Constants.Login_Constants_access_token);
        // The reply's 1200 is multiplied by 1000, giving 1,200,000, compared as a long.
        assertEquals(1200 * 1000L, Constants.Login_Constants_expires_in);
        assertEquals("2", Constants.Login_Constants_AccountType);
        assertEquals("250000.50", Constants.Login_Constants_T1_Amount);
        assertTrue(Constants.Login_Constants_FATCAStatus);
        assertFalse(Constants.Login_Constants_PANSeeding);
    }
}
