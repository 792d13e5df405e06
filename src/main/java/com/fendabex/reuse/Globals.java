/*
 * Static helpers with no per-instance state. Session values, the picked images, the captcha text
 * and the speech flag live in Constants; preferences such as language, location and width go
 * through Database; only the screen size and the single speech engine are kept here. saveLoginData
 * and saveAPYData fill the session values, and sessionLog later packs them with device data into
 * the fields sent by KCPLLogRetrofit and hitsAndStats. compressImage and resetImageData share the
 * UPLOADED_PIC slots. compressImage, vibrate, hitsAndStats and speakOut use ParseApplication.ctx,
 * so that context must be set before they run.
 */
package com.fendabex.reuse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.fendabex.ParseApplication;
import com.fendabex.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Helpers shared by every screen: dialogs, connectivity, device and session data, formatting,
 * hashing, the captcha, the language, images and speech.
 */
public class Globals {

    /**
     * One generator, shared by generateRandomInt and generateCaptcha.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * 32 characters, so each captcha position has 32 choices; I, O, 0 and 1 are not among them.
     */
    private static final String CAPTCHA_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    // 8 to 14 characters with an upper-case letter, a lower-case letter, a digit and a special character
    private static final Pattern PASSWORD_RULE =
            Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[^A-Za-z\\d\\s])\\S{8,14}$");
    private static final Pattern EMAIL_RULE =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    // the longest side of an uploaded image after compressImage
    private static final int IMAGE_MAX_SIDE = 1024;

    /**
     * Pixel sizes set by getHeightandWidth; they stay 0 until it has run.
     */
    public static int screenWidth, screenHeight;
    /**
     * Created on the first speakOut call and reused afterwards.
     */
    private static TextToSpeech textToSpeech;

    public static ProgressDialog createProgressDialog(Context ctx) {
        ProgressDialog pd = new ProgressDialog(ctx);
        pd.setMessage("Please wait...");
        // Back presses and outside taps do not dismiss it; the caller shows it and must dismiss
        // it.
        pd.setCancelable(false);
        return pd;
    }

    /** Is the device online. */
    public static boolean iO(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The device and session fields that every logged request carries as "objKCPLLog". */
    public static JsonObject KCPLLogRetrofit(Context ctx) {
        JsonObject log = new JsonObject();
        for (java.util.Map.Entry<String, String> field : sessionLog(ctx).entrySet())
            log.addProperty(field.getKey(), field.getValue());
        return log;
    }

    /**
     * A new map on each call, so hitsAndStats can add LinkType to its own copy.
     */
    private static HashMap<String, String> sessionLog(Context ctx) {
        HashMap<String, String> log = new HashMap<>();
        log.put("mUID", Constants.Login_Constants_userID);
        log.put("devId", getDeviceId(ctx));
        // The simple class name of the context passed in, so an activity gives its own screen
        // name.
        log.put("scrName", ctx.getClass().getSimpleName());
        // If the package lookup fails, getVersionNumber gives "" and this reads just "Ver".
        log.put("appVer", "Ver" + getVersionNumber(ctx));
        log.put("mUsrName", Constants.Login_Constants_userName);
        log.put("osVer", System.getProperty("os.version"));
        log.put("dType", tabOrPhone(ctx) ? "T" : "P");
        log.put("lat", Database.loadPreferences(ctx, "lat"));
        // The longitude preference is stored under "lon" but sent as "lng".
        log.put("lng", Database.loadPreferences(ctx, "lon"));
        log.put("osType", "A");
        log.put("mName", Build.MANUFACTURER);
        log.put("mModel", Build.MODEL);
        log.put("appType", "eNPS");
        return log;
    }

    /** An amount in the Indian grouping with two decimals ("1234567.5" reads "12,34,567.50"). */
    public static String getRupeeFormat(String amount) {
        BigDecimal value;
        try {
            // Commas and outer spaces are dropped before parsing, and the value is rounded half up
            // to two places. Text that does not parse, or null, falls into the catch and comes
            // back unchanged.
            value = new BigDecimal(amount.trim().replace(",", "")).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return amount;
        }
        String sign = value.signum() < 0 ? "-" : "";
        // After setScale(2) the plain text always holds a '.', so both indexOf calls find it.
        String plain = value.abs().toPlainString();
        String whole = plain.substring(0, plain.indexOf('.'));
        String decimals = plain.substring(plain.indexOf('.'));
        StringBuilder grouped = new StringBuilder();
        // Indian grouping keeps the last three digits together and splits the rest into pairs from
        // the right. For "123456" the head is "123", and the comma goes before the '2' because two
        // characters remain from there, giving "1,23,456.00".
        if (whole.length() > 3) {
            String head = whole.substring(0, whole.length() - 3);
            for (int i = 0; i < head.length(); i++) {
                if (i > 0 && (head.length() - i) % 2 == 0) grouped.append(',');
                grouped.append(head.charAt(i));
            }
            grouped.append(',').append(whole.substring(whole.length() - 3));
        } else {
            // Three digits or fewer need no comma: "12.345" reads "12.35".
            grouped.append(whole);
        }
        // The sign was kept apart so it is not counted as a digit: "-1500" reads "-1,500.00".
        return sign + grouped + decimals;
    }

    /** An amount in lakhs (100000 rupees) with two decimals: "250000" reads "2.50 L". */
    public static String rupeesToLakhs(String amount) {
        try {
            // Commas are not stripped here, so "1,00,000" fails to parse and is returned as given;
            // "123456" divides to 1.23456 and rounds to "1.23 L".
            BigDecimal lakhs = new BigDecimal(amount.trim()).divide(BigDecimal.valueOf(100000), 2, RoundingMode.HALF_UP);
            return lakhs.toPlainString() + " L";
        } catch (RuntimeException e) {
            return amount;
        }
    }

    /**
     * Reads the picked image, scales it down to IMAGE_MAX_SIDE and returns it as Base64 JPEG, with
     * its size in KB in Constants.UPLOADED_PIC_SIZE; "notanimage" when the file is not a readable image.
     */
    public static String compressImage(Uri uri) {
        // The application context lets this run without an activity.
        Context ctx = ParseApplication.ctx;
        Bitmap bitmap;
        // The stream is closed on every path; an open failure leaves bitmap null and so gives
        // "notanimage".
        try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            bitmap = null;
        }
        if (bitmap == null) return "notanimage";
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Only images larger than the limit are scaled, keeping the aspect ratio: 4000 by 3000
        // gives a scale of 0.256 and so 1024 by 768.
        if (longest > IMAGE_MAX_SIDE) {
            float scale = IMAGE_MAX_SIDE / (float) longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        // The size is that of the JPEG bytes, in whole KB by integer division: 150000 bytes gives
        // 146. The Base64 text returned is about a third larger.
        Constants.UPLOADED_PIC_SIZE = out.size() / 1024;
        // The name is written only while UPLOADED_PIC_NAME is empty; resetImageData empties it
        // again.
        if (Constants.UPLOADED_PIC_NAME.isEmpty()) Constants.UPLOADED_PIC_NAME = displayName(ctx, uri);
        // NO_WRAP leaves no line breaks in the text.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static String displayName(Context ctx, Uri uri) {
        try (android.database.Cursor c = ctx.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // A null or empty cursor, or a provider error, falls back to the Uri's last path
            // segment, which can itself be null.
            if (c != null && c.moveToFirst()) return c.getString(0);
        } catch (RuntimeException ignored) {
        }
        return uri.getLastPathSegment();
    }

    public static Bitmap stringToBitMap(String encoded) {
        try {
            // DEFAULT decoding also accepts wrapped text. Bad Base64 or null input lands in the
            // catch, while bytes that are not an image make decodeByteArray return null.
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Forgets the picked images once they have been sent. */
    public static void resetImageData() {
        // Each of the three slots holds the Base64 data, the file name and the size; emptying the
        // name lets compressImage fill it for the next pick.
        Constants.UPLOADED_PIC = "";
        Constants.UPLOADED_PIC_NAME = "";
        Constants.UPLOADED_PIC_SIZE = 0;
        Constants.UPLOADED_PIC_TWO = "";
        Constants.UPLOADED_PIC_NAME_TWO = "";
        Constants.UPLOADED_PIC_SIZE_TWO = 0;
        Constants.UPLOADED_PIC_THREE = "";
        Constants.UPLOADED_PIC_NAME_THREE = "";
        Constants.UPLOADED_PIC_SIZE_THREE = 0;
    }

    /**
     * The device's identifier sent as "MacID". Apps may no longer read the IMEI, so this is the
     * same per-app device id as getDeviceId.
     */
    public static String getImei(Context ctx) {
        return getDeviceId(ctx);
    }

    public static String getDeviceId(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, which is sent as "".
        return id == null ? "" : id;
    }

    /** The first IPv4 address of this device that is not the loopback, or "". */
    public static String getLocalIpAddress() {
        try {
            // A null interface list or any lookup error is printed and gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // The first match in enumeration order wins; IPv6 and loopback addresses are
                    // skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                        return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** True on a tablet (smallest width of 600dp or more). */
    public static boolean tabOrPhone(Context ctx) {
        // smallestScreenWidthDp does not change with rotation, so the answer is the same in
        // portrait and landscape.
        return ctx.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void getHeightandWidth(Context ctx) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Only the width is saved to preferences; the height lives in the static field alone.
        Database.saveIntPreferences(ctx, "width", screenWidth);
    }

    public static String getVersionNumber(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 0: a short buzz (error), 1: a wrong entry, 2: a longer one (no connection). */
    public static void vibrate(int type) {
        Vibrator vibrator = (Vibrator) ParseApplication.ctx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;
        // 100, 250 and 500 milliseconds; any type other than 0 or 1 gets 500.
        long millis = type == 0 ? 100 : type == 1 ? 250 : 500;
        // VibrationEffect exists from API 26; older devices take the plain duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        else
            vibrator.vibrate(millis);
    }

    /** Lower-case hexadecimal MD5 of the UTF-8 text. */
    public static String generateMD5(String text) {
        try {
            // MD5 is a required algorithm on every Java platform; the catch wraps the checked
            // exception in an unchecked one.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // %02x on a byte prints its unsigned value as two digits, so the 16-byte digest gives
            // 32 characters.
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A random number of the given count of digits, as text. */
    public static String generateRandomInt(int digits) {
        StringBuilder number = new StringBuilder();
        // The first digit is 1 to 9, so the number never starts with 0 and keeps its length: 4
        // gives 1000 to 9999. A count of 0 or 1 still gives one digit.
        number.append(1 + RANDOM.nextInt(9));
        while (number.length() < digits) number.append(RANDOM.nextInt(10));
        return number.toString();
    }

    /**
     * Picks a new 4-character captcha into Constants.CAPTCHA_DATA and draws it into the screen's
     * captcha image (R.id.captchaImage).
     */
    public static void generateCaptcha(Context ctx) {
        StringBuilder captcha = new StringBuilder();
        for (int i = 0; i < 4; i++)
            captcha.append(CAPTCHA_CHARACTERS.charAt(RANDOM.nextInt(CAPTCHA_CHARACTERS.length())));
        // Stored before drawing, so the code exists even when the screen has no captcha image.
        Constants.CAPTCHA_DATA = captcha.toString();

        // ctx must be an Activity or the cast throws.
        ImageView image = ((Activity) ctx).findViewById(R.id.captchaImage);
        if (image == null) return;
        Bitmap bitmap = Bitmap.createBitmap(240, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 236, 245));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        paint.setFakeBoldText(true);
        // Each character gets a 55-pixel column starting at x 15 and is rotated by -15 to 14
        // degrees around a point near its centre. Save and restore keep each rotation to one
        // character.
        for (int i = 0; i < 4; i++) {
            // Red and green run from 20 to 99 and blue from 60 to 159, giving dark colours on the
            // light background.
            paint.setColor(Color.rgb(20 + RANDOM.nextInt(80), 20 + RANDOM.nextInt(80), 60 + RANDOM.nextInt(100)));
            canvas.save();
            canvas.rotate(RANDOM.nextInt(30) - 15, 30 + i * 55, 40);
            canvas.drawText(String.valueOf(Constants.CAPTCHA_DATA.charAt(i)), 15 + i * 55, 58, paint);
            canvas.restore();
        }
        image.setImageBitmap(bitmap);
        // The content description carries the captcha text for accessibility services.
        image.setContentDescription(Constants.CAPTCHA_DATA);
    }

    public static boolean isValidPassword(String password) {
        // The lookaheads need one lower-case letter, one upper-case letter, one digit and one
        // other non-space character, and the final group allows 8 to 14 non-space characters.
        // "Abcdef1!" passes; "Abcdef12" fails for lack of a special character.
        return password != null && PASSWORD_RULE.matcher(password).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL_RULE.matcher(email).matches();
    }

    /** Lets the user edit the field, or locks it once a request for it is under way. */
    public static void enableDisableActions(boolean enable, EditText editText) {
        editText.setEnabled(enable);
        editText.setFocusable(enable);
        // Focus is switched together with the enabled state, so unlocking makes the field
        // focusable by touch again.
        editText.setFocusableInTouchMode(enable);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token still lets the keyboard be hidden.
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /** Saves the chosen language ("en" or "hi") and applies it. */
    public static void changeLanguage(Context ctx, String language) {
        // The choice is saved first, then applied to both the given context and the application
        // context, so strings from either come in the new language.
        Database.savePreferences(ctx, "language", language);
        applyLocale(ctx, language);
        applyLocale(ctx.getApplicationContext(), language);
    }

    /** Applies the saved language, if any, when the app starts. */
    public static void updateLanguage(Context ctx) {
        String language = Database.loadPreferences(ctx, "language");
        // An empty saved value leaves the device language in place.
        if (language.length() > 0) applyLocale(ctx, language);
    }

    private static void applyLocale(Context ctx, String language) {
        Locale locale = new Locale(language);
        // Locale.setDefault changes the default for the whole process, which speakOut also uses.
        Locale.setDefault(locale);
        Resources resources = ctx.getResources();
        // Works on a copy and hands it to updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Fills the session values that the screens read from the login reply. */
    public static void saveLoginData(JSONObject reply) {
        // optString gives "" and optBoolean false for a missing key, and those replace whatever
        // the previous session held.
        Constants.Login_Constants_Email = reply.optString("Email");
        Constants.Login_Constants_MobileNo = reply.optString("MobileNo");
        Constants.Login_Constants_DOB = reply.optString("DOB");
        Constants.Login_Constants_NRI = reply.optString("NRI");
        Constants.Login_Constants_DisplayName = reply.optString("DisplayName");
        Constants.Login_Constants_userID = reply.optString("userID");
        Constants.Login_Constants_userName = reply.optString("userName");
        Constants.Login_Constants_access_token = reply.optString("access_token");
        Constants.Login_Constants_token_type = reply.optString("token_type");
        // expires_in is in seconds; the session timer counts milliseconds
        if (reply.optLong("expires_in") > 0)
            Constants.Login_Constants_expires_in = reply.optLong("expires_in") * 1000;
        Constants.Login_Constants_AccountType = reply.optString("AccountType");
        Constants.Login_Constants_NRIBankStatus = reply.optString("NRIBankStatus");
        Constants.Login_Constants_T1_Amount = reply.optString("T1_Amount");
        Constants.Login_Constants_T2_Amount = reply.optString("T2_Amount");
        Constants.Login_Constants_issued = reply.optString(".issued");
        Constants.Login_Constants_expires = reply.optString(".expires");
        Constants.Login_Constants_UC_Category = reply.optString("UC_Category");
        Constants.Login_Constants_FATCAStatus = reply.optBoolean("FATCAStatus");
        Constants.Login_Constants_AadhaarSeeding = reply.optBoolean("AadhaarSeeding");
        Constants.Login_Constants_PANSeeding = reply.optBoolean("PANSeeding");
    }

    /** Fills the APY subscriber's values from the APY login reply. */
    public static void saveAPYData(JSONObject reply) {
        // These four fields are shared with saveLoginData, so whichever login ran last decides
        // them.
        Constants.Login_Constants_access_token = reply.optString("access_token");
        Constants.Login_Constants_token_type = reply.optString("token_type");
        Constants.Login_Constants_userName = reply.optString("userName");
        Constants.Login_Constants_userID = reply.optString("userID");
        Constants.APY_NAME = reply.optString("Name");
        Constants.APY_PRAN = reply.optString("PRAN");
        Constants.APY_NLCC_NAME = reply.optString("NLCCName");
        Constants.APY_NLCC_REG_NO = reply.optString("NLCCRegNo");
        Constants.APY_PENSION_AMOUNT = reply.optString("PensionAmount");
        Constants.APY_ADDRESS = reply.optString("Address");
        Constants.APY_EMAIL = reply.optString("Email");
        Constants.APY_STATUS = reply.optString("Status");
        Constants.APY_FREQUENCY = reply.optString("Frequency");
        Constants.APY_CONTRIBUTION_AMOUNT = reply.optString("ContributionAmount");
        Constants.APY_CONTACT_NUMBER = reply.optString("ContactNumber");
        Constants.APY_CURRENT_VALUE = reply.optString("CurrentValue");
    }

    /**
     * The labels of the profile's last two cards, which follow the subscriber's sector: 1 and 2 the
     * card titles, 3 and 4 their tags.
     */
    public static String getUCStatus(Context ctx, int which) {
        // CG or SG anywhere in the category picks the government labels; any other category,
        // including "", picks the POP ones. "CG" with which 2 gives "DDO".
        boolean government = Constants.Login_Constants_UC_Category.contains("CG")
                || Constants.Login_Constants_UC_Category.contains("SG");
        switch (which) {
            case 1:
                return government ? "Nodal Office" : "POP";
            case 2:
                return government ? "DDO" : "POP-SP";
            case 3:
                return government ? "Nodal Office registration" : "Point of Presence";
            // Any which other than 1, 2 or 3 lands here.
            default:
                return government ? "Drawing and disbursing office" : "POP service provider";
        }
    }

    /** The image of those two cards. */
    public static int getUCLogo(int which) {
        // 1 gives the first drawable, any other value the second.
        return which == 1 ? R.drawable.ic_new_side_menu_service_request : R.drawable.ic_new_side_menu_direct_remittance;
    }

    /** Counts a tap on a public link ("OR", "PC", "RC", ...) on the server, in the background. */
    public static void hitsAndStats(String linkType) {
        final Context ctx = ParseApplication.ctx;
        // The log fields are gathered on the calling thread; only the post runs on the new thread,
        // and its reply is not read.
        final HashMap<String, String> params = sessionLog(ctx);
        params.put("LinkType", linkType);
        new Thread(() -> ServerMethod.postParams(ctx, ApiURLs.HITS_STATS, params)).start();
    }

    /** Speaks the text, starting the speech engine on first use. */
    public static void speakOut(final String text) {
        // Engine start-up is asynchronous, so the first text is spoken from the init callback. A
        // call made before that callback has run speaks only if TTS_AVAILABLE is already true.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(ParseApplication.ctx, status -> {
                // After a failed start the flag stays false and later calls say nothing, since the
                // engine is not made again.
                Constants.TTS_AVAILABLE = status == TextToSpeech.SUCCESS;
                if (Constants.TTS_AVAILABLE) {
                    // The default locale, which applyLocale sets, picks the voice language.
                    textToSpeech.setLanguage(Locale.getDefault());
                    // QUEUE_FLUSH stops whatever is being spoken in favour of the new text.
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speakOut");
                }
            });
        } else if (Constants.TTS_AVAILABLE) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speakOut");
        }
    }

    /** Speaks the balance shown on the home grid: the APY value, or the Tier I (and II) values. */
    public static void tellAccountBalance(Context ctx) {
        String text;
        // Screens whose class name contains APY speak the APY value.
        if (ctx.getClass().getSimpleName().contains("APY")) {
            text = ctx.getString(R.string.current_value) + " " + Constants.APY_CURRENT_VALUE + " rupees";
        } else {
            text = ctx.getString(R.string.tier_one) + " " + Constants.Login_Constants_T1_Amount + " rupees";
            // AccountType "2" adds the Tier II amount.
            if (Constants.Login_Constants_AccountType.equals("2"))
                text += ", " + ctx.getString(R.string.tier_two) + " " + Constants.Login_Constants_T2_Amount + " rupees";
        }
        speakOut(text);
    }

    /** Closes every screen of the app. */
    public static void closeApp(Activity activity) {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity; the process itself keeps running.
        activity.finishAffinity();
    }
}
