package com.fendabex.utility;

import android.text.InputFilter;

import java.util.regex.Pattern;

/**
 * Input filters for the app's form fields. Each method gives a field's whole filter array: a
 * character filter that drops any typed or pasted character outside the allowed set, then a
 * length limit. Since setFilters replaces the field's filters, the limit here is the field's
 * maximum length.
 */
public final class Validator {

    private static final String DIGITS = "[0-9]";
    private static final String UPPER_CASE_AND_DIGITS = "[A-Z0-9]";

    private Validator() {
    }

    /** PAN: 10 letters and digits, letters turned to upper case. */
    public static InputFilter[] getPANFilter() {
        return upperCase(UPPER_CASE_AND_DIGITS, 10);
    }

    /** PRAN: 12 digits. */
    public static InputFilter[] getPARNFilter() {
        return filters(DIGITS, 12);
    }

    /** IFSC: 11 letters and digits, letters turned to upper case. */
    public static InputFilter[] getIFSCCode() {
        return upperCase(UPPER_CASE_AND_DIGITS, 11);
    }

    /** CKYC number: 14 digits. */
    public static InputFilter[] getCKYCFilter() {
        return filters(DIGITS, 14);
    }

    /** Mobile number: 10 digits. */
    public static InputFilter[] getMobileNumber() {
        return filters(DIGITS, 10);
    }

    /** OTP: 6 digits. */
    public static InputFilter[] getOtpFilter() {
        return filters(DIGITS, 6);
    }

    /** E-mail address: anything but white space, at most 50 characters. */
    public static InputFilter[] getEmailFilter() {
        return filters("\\S", 50);
    }

    /** Person's name: letters, spaces and dots, at most 100 characters. */
    public static InputFilter[] getNameFilter() {
        return filters("[A-Za-z .]", 100);
    }

    /** Letters only, at most 15. */
    public static InputFilter[] getAlphaFilterWithMaxFifteen() {
        return filters("[A-Za-z]", 15);
    }

    /** Nodal office registration number: letters and digits, at most 10 (they are 7 or 10 long). */
    public static InputFilter[] getNodalRegNumber() {
        return filters("[A-Za-z0-9]", 10);
    }

    /** Digits, at most 3: a share or allocation percentage, so that 100 can be typed. */
    public static InputFilter[] getNumberAndMaxTwoFilter() {
        return filters(DIGITS, 3);
    }

    /** Digits, at most 3. */
    public static InputFilter[] getNumberAndMaxThreeFilter() {
        return filters(DIGITS, 3);
    }

    /** Digits, at most 6. */
    public static InputFilter[] getNumberAndMaxSixFilter() {
        return filters(DIGITS, 6);
    }

    /** Digits, at most 10. */
    public static InputFilter[] getNumberAndMaxTenFilter() {
        return filters(DIGITS, 10);
    }

    /** Digits, at most 4. */
    public static InputFilter[] getNumberFilterWithMaxFour() {
        return filters(DIGITS, 4);
    }

    /** Digits, at most 20 (a bank account number). */
    public static InputFilter[] getNumberFilterWithMaxTwenty() {
        return filters(DIGITS, 20);
    }

    /** Digits, at most 3 (a share percentage or an age). */
    public static InputFilter[] getOnlyNumbersFormatWithLengthThree() {
        return filters(DIGITS, 3);
    }

    /** Digits, at most 6 (a PIN code). */
    public static InputFilter[] getOnlyNumbersFormatWithLengthSix() {
        return filters(DIGITS, 6);
    }

    /** Digits, at most 10 (an amount). */
    public static InputFilter[] getOnlyNumbersFormatWithLengthTen() {
        return filters(DIGITS, 10);
    }

    private static InputFilter[] filters(String allowedCharacter, int maxLength) {
        return new InputFilter[]{allowOnly(allowedCharacter), new InputFilter.LengthFilter(maxLength)};
    }

    /** As filters, with lower-case letters turned to upper case before the character check. */
    private static InputFilter[] upperCase(String allowedCharacter, int maxLength) {
        return new InputFilter[]{new InputFilter.AllCaps(), allowOnly(allowedCharacter),
                new InputFilter.LengthFilter(maxLength)};
    }

    /**
     * A filter that keeps only the characters matching allowedCharacter, a pattern for one
     * character.
     */
    private static InputFilter allowOnly(String allowedCharacter) {
        final Pattern allowed = Pattern.compile(allowedCharacter);
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder(end - start);
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (allowed.matcher(String.valueOf(c)).matches()) {
                    kept.append(c);
                }
            }
            // null keeps the source unchanged, spans included.
            return kept.length() == end - start ? null : kept;
        };
    }
}
