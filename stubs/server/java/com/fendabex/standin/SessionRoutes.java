package com.fendabex.standin;

import static com.fendabex.standin.StandInServer.md5;
import static com.fendabex.standin.StandInServer.ok;
import static com.fendabex.standin.StandInServer.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The stand-in's endpoints of the landing screen, login (password, PIN, pattern), passwords, OTPs
 * and the home dashboard.
 */
final class SessionRoutes {
    private SessionRoutes() {
    }

    static void register(StandInServer s) {
        s.route("MasterData/GetPopUpInfo", r -> popup(s, "Landing"));
        s.route("MasterData/GetPOPUPDetails", r -> popup(s, r.segment(0)));
        s.route("MasterData/MobileLinksStats", r -> {
            JsonObject stats = s.data().getAsJsonObject("stats");
            String link = r.get("LinkType");
            stats.addProperty(link, (stats.has(link) ? stats.get(link).getAsInt() : 0) + 1);
            return ok("");
        });
        s.route("Token", r -> r.get("UC_Category").equals("APY") ? ApyRoutes.login(s, r) : login(s, r));
        s.route("Verification/GenerateSMSOTP", r -> {
            JsonObject reply = new JsonObject();
            reply.add("saveResponse", ok("OTP sent"));
            JsonObject sms = new JsonObject();
            sms.addProperty("ReqGUID", s.issueOtp(r.get("MobileNo")));
            reply.add("smsResponse", sms);
            return reply;
        });
        s.route("Verification/ValidateSMSOTP", r -> s.checkOtp(r.get("ReqGUID"), r.get("OTPCode"))
                ? ok("OTP verified") : reply("1", "Invalid OTP"));
        s.route("MasterData/GenerateIPIN", r -> {
            if (r.get("Category").equals("APY")) return ApyRoutes.validate(s, r);
            JsonObject sub = s.subscriber(r.get("PRAN"));
            JsonObject reply = reply("0", "");
            reply.addProperty("VerErrorCode", "0");
            if (sub == null || !sub.get("DOB").getAsString().equals(r.get("DOB"))) {
                reply.addProperty("ErrorCode", "1");
                reply.addProperty("ErrorMessage", "PRAN and date of birth do not match");
                return reply;
            }
            reply.addProperty("Mobile", sub.get("Mobile").getAsString());
            reply.addProperty("Email", sub.get("Email").getAsString());
            reply.addProperty("TPINFLAG", "N");
            return reply;
        });
        s.route("MasterData/ValidateIPIN", r -> {
            JsonObject sub = s.subscriber(r.get("PRAN"));
            if (sub == null || !s.checkOtp(r.get("GUID"), r.get("OTP"))) return reply("1", "Invalid OTP");
            if (!r.get("Password").equals(r.get("ConfirmPassword"))) return reply("1", "Passwords do not match");
            sub.addProperty("PasswordMD5", r.get("Password"));
            sub.addProperty("PasswordExpired", false);
            return ok("Your password has been set. Please log in with the new password.");
        });
        s.route("ChangePassword/SaveChangePasswordDetails", r -> {
            JsonObject sub = s.subscriber(r.get("UserName")) != null ? s.subscriber(r.get("UserName")) : ApyRoutes.subscriber(s, r.get("UserName"));
            if (sub == null || !sub.get("PasswordMD5").getAsString().equals(r.get("OldPassword")))
                return "1@@||@@The old password is not correct";
            if (!r.get("NewPassword").equals(r.get("ConfirmedPassword")))
                return "1@@||@@The new passwords do not match";
            sub.addProperty("PasswordMD5", r.get("NewPassword"));
            sub.addProperty("PasswordExpired", false);
            return "0@@||@@Your password has been changed. Please log in with the new password.";
        });
        s.route("Login/UpdateMpinOrPattern", r -> {
            JsonObject sub = s.subscriber(r.get("UserName"));
            if (sub == null) return reply("1", "Unknown PRAN");
            boolean pin = r.get("Flag").equals("M");
            sub.addProperty(pin ? "MpinMD5" : "PatternMD5", r.get(pin ? "Mpin" : "Pattern"));
            return ok(pin ? "Your MPIN has been set" : "Your pattern has been set");
        });
        s.route("DashBoard/GetDashbaordDetails", r -> dashboard(s.subscriber(r.get("PRAN"))));
    }

    private static JsonObject popup(StandInServer s, String page) {
        JsonObject popup = s.data().getAsJsonObject("popups").getAsJsonObject(page);
        JsonObject reply = popup == null ? new JsonObject() : popup.deepCopy();
        String show = reply.has("Popupshow") ? reply.get("Popupshow").getAsString() : "N";
        // the screens read the flag under either spelling
        reply.addProperty("Popupshow", show);
        reply.addProperty("PopupShow", show);
        return reply;
    }

    /**
     * Password ("pwd"), MPIN ("mp") or pattern ("pt") login: Password must be
     * MD5(RandomKey + the stored MD5). Replies error 999 / 900 for an app older than the minimum /
     * latest version, 109 for an expired password, 110 for an expired MPIN or pattern (the
     * subscriber's "LockExpired"), 3 when no MPIN or pattern is registered. The APY login
     * (UC_Category "APY") is ApyRoutes.login.
     */
    private static JsonObject login(StandInServer s, StandInServer.Request r) {
        JsonObject app = s.data().getAsJsonObject("app");
        JsonObject sub = s.subscriber(r.get("UserName"));
        String flag = r.get("Flagvalue");
        String stored = sub == null ? "" : sub.get(flag.equals("mp") ? "MpinMD5" : flag.equals("pt") ? "PatternMD5" : "PasswordMD5").getAsString();
        String version = r.get("appVer").replace("Ver", "");
        JsonObject reply = new JsonObject();
        if (older(version, app.get("MinVersion").getAsString()))
            return error(reply, "999", "This version is no longer supported. Please update the app.", app);
        if (sub == null || stored.isEmpty() && flag.equals("pwd"))
            return error(reply, "1", "Invalid PRAN or password", app);
        if (stored.isEmpty())
            return error(reply, "3", "Please register your " + (flag.equals("mp") ? "MPIN" : "pattern") + " again", app);
        if (!md5(r.get("RandomKey") + stored).equals(r.get("Password")))
            return error(reply, "1", flag.equals("pwd") ? "Invalid PRAN or password" : "Invalid MPIN or pattern", app);
        if (older(version, app.get("LatestVersion").getAsString()))
            error(reply, "900", "A newer version of the app is available.", app);
        else if (flag.equals("pwd") && sub.get("PasswordExpired").getAsBoolean())
            error(reply, "109", "Your password has expired. Please change it.", app);
        else if (!flag.equals("pwd") && sub.has("LockExpired") && sub.get("LockExpired").getAsBoolean())
            error(reply, "110", "Your " + (flag.equals("mp") ? "MPIN" : "pattern") + " has expired. Please log in with your password and set it again.", app);
        else
            reply.addProperty("error", "0");
        for (String key : new String[]{"Email", "DOB", "NRI", "NRIBankStatus", "AccountType", "UC_Category", "userID"})
            reply.add(key, sub.get(key));
        reply.add("MobileNo", sub.get("Mobile"));
        reply.add("DisplayName", sub.get("Name"));
        reply.add("userName", sub.get("PRAN"));
        reply.add("FATCAStatus", sub.get("FATCAStatus"));
        reply.add("AadhaarSeeding", sub.get("AadhaarSeeding"));
        reply.add("PANSeeding", sub.get("PANSeeding"));
        reply.addProperty("T1_Amount", total(sub.getAsJsonObject("Schemes").getAsJsonArray("T1")).toPlainString());
        reply.addProperty("T2_Amount", total(sub.getAsJsonObject("Schemes").getAsJsonArray("T2")).toPlainString());
        reply.addProperty("access_token", StandInServer.md5(sub.get("PRAN").getAsString() + System.nanoTime()));
        reply.addProperty("token_type", "bearer");
        reply.addProperty("expires_in", 1800);
        StringBuilder alerts = new StringBuilder();
        for (JsonElement a : s.data().getAsJsonArray("alerts")) {
            JsonObject alert = a.getAsJsonObject();
            alerts.append(alert.get("id").getAsString()).append("@@||@@").append(alert.get("text").getAsString())
                    .append("@@!!@@").append(alert.get("button").getAsString()).append("##");
        }
        reply.addProperty("AlertMessage", alerts.toString());
        return reply;
    }

    static JsonObject error(JsonObject reply, String code, String description, JsonObject app) {
        reply.addProperty("error", code);
        reply.addProperty("error_description", description);
        reply.add("error_uri", app.get("UpdateUri"));
        return reply;
    }

    static boolean older(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    /** The value of the holdings: units times NAV, summed. */
    static BigDecimal total(JsonArray schemes) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : schemes) sum = sum.add(value(e.getAsJsonObject()));
        return sum.setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal value(JsonObject scheme) {
        return new BigDecimal(scheme.get("Units").getAsString()).multiply(new BigDecimal(scheme.get("NAV").getAsString()))
                .setScale(2, RoundingMode.HALF_UP);
    }

    private static JsonObject dashboard(JsonObject sub) {
        JsonObject reply = new JsonObject();
        if (sub == null) {
            reply.add("DashboardDetails", reply("1", "Unknown PRAN"));
            return reply;
        }
        JsonObject details = ok("");
        details.add("PRAN", sub.get("PRAN"));
        details.add("PhoneNumber", sub.get("Mobile"));
        for (String tier : new String[]{"1", "2"}) {
            JsonArray schemes = sub.getAsJsonObject("Schemes").getAsJsonArray("T" + tier);
            JsonArray rows = new JsonArray();
            BigDecimal invested = BigDecimal.ZERO;
            for (JsonElement e : schemes) {
                JsonObject scheme = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("SchemeName", scheme.get("SchemeName"));
                row.add("InvestedAmount", scheme.get("Invested"));
                row.add("NavDate", scheme.get("NavDate"));
                row.add("BalanceUnits", scheme.get("Units"));
                row.add("CurrentNav", scheme.get("NAV"));
                row.addProperty("CurrentAmount", value(scheme).toPlainString());
                rows.add(row);
                invested = invested.add(new BigDecimal(scheme.get("Invested").getAsString()));
            }
            details.add("Tier" + tier + "Details", rows);
            details.addProperty("Tier" + tier + "TotalValue", total(schemes).toPlainString());
            details.addProperty("Tier" + tier + "TotalContribution", invested.setScale(2, RoundingMode.HALF_UP).toPlainString());
        }
        reply.add("DashboardDetails", details);
        JsonObject transactions = new JsonObject();
        JsonArray contributions = new JsonArray();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : AccountRoutes.newestFive(sub)) {
            contributions.add(c.deepCopy());
            sum = sum.add(new BigDecimal(c.get("ContributionAmount").getAsString()));
        }
        transactions.add("Contributions", contributions);
        transactions.addProperty("TotalContribution", sum.toPlainString());
        reply.add("TransactionDetails", transactions);
        return reply;
    }
}
