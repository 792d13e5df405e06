package com.fendabex.standin;

import static com.fendabex.standin.StandInServer.ok;
import static com.fendabex.standin.StandInServer.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * The stand-in's endpoints of the APY part: the APY login, whose PRAN and date of birth
 * check (MasterData/GenerateIPIN with Category "APY") and OTP login (Token with UC_Category "APY")
 * SessionRoutes hands over to here, the OTP itself going through the shared
 * Verification/GenerateSMSOTP; the holdings (DashBoard/GetPranDetails), the latest five
 * contributions, the financial years with contributions and the statement of one of them, asked
 * for and then read as the "PDF" page eNPSMobileService/pdfs/{PRAN}.pdf. Data in standin/apy.json.
 */
final class ApyRoutes {
    private static final String SEP = "@@||@@";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private ApyRoutes() {
    }

    static void register(StandInServer s) {
        s.route("DashBoard/GetPranDetails", r -> holdings(subscriber(s, r.get("PRAN"))));
        s.route("ApyDetails/GetApyContributions", r -> latest(subscriber(s, r.get("PRAN"))));
        s.route("ApyDetails/GetApyFinancialYears", r -> years(subscriber(s, r.segment(0))));
        s.route("ApyDetails/ApySOTRequest", r -> statement(subscriber(s, r.get("PRAN")), r.get("FYear")));
        s.page("eNPSMobileService/pdfs", r -> pdf(subscriber(s, r.segment(0).replaceFirst("(?i)\\.pdf$", ""))));
    }

    /** The APY subscriber with this PRAN, or null. */
    static JsonObject subscriber(StandInServer s, String pran) {
        JsonObject subscribers = s.area("apy").getAsJsonObject("Subscribers");
        return subscribers.has(pran) ? subscribers.getAsJsonObject(pran) : null;
    }

    /** MasterData/GenerateIPIN with Category "APY": the PRAN and date of birth of an APY subscriber; the mobile the OTP goes to. */
    static JsonObject validate(StandInServer s, StandInServer.Request r) {
        JsonObject sub = subscriber(s, r.get("PRAN"));
        boolean known = sub != null && sub.get("DOB").getAsString().equals(r.get("DOB"));
        JsonObject reply = known ? ok("") : reply("1", "PRAN and date of birth do not match");
        reply.addProperty("VerErrorCode", "0");
        if (!known) return reply;
        reply.add("Mobile", sub.get("Mobile"));
        reply.add("Email", sub.get("Email"));
        reply.addProperty("TPINFLAG", "N");
        return reply;
    }

    /**
     * Token with UC_Category "APY": the OTP sent under ReqGUID stands for the password. The version
     * checks of the main login (999, 900), 109 for an expired password; the reply carries the
     * profile that Globals.saveAPYData keeps and the value of the holdings.
     */
    static JsonObject login(StandInServer s, StandInServer.Request r) {
        JsonObject app = s.data().getAsJsonObject("app");
        JsonObject sub = subscriber(s, r.get("UserName"));
        String version = r.get("appVer").replace("Ver", "");
        JsonObject reply = new JsonObject();
        if (SessionRoutes.older(version, app.get("MinVersion").getAsString()))
            return SessionRoutes.error(reply, "999", "This version is no longer supported. Please update the app.", app);
        if (sub == null) return SessionRoutes.error(reply, "1", "Invalid PRAN", app);
        if (!s.checkOtp(r.get("ReqGUID"), r.get("OTPCode"))) return SessionRoutes.error(reply, "1", "Invalid OTP", app);
        if (SessionRoutes.older(version, app.get("LatestVersion").getAsString()))
            SessionRoutes.error(reply, "900", "A newer version of the app is available.", app);
        else if (sub.get("PasswordExpired").getAsBoolean())
            SessionRoutes.error(reply, "109", "Your password has expired. Please change it.", app);
        else
            reply.addProperty("error", "0");
        for (String key : new String[]{"PRAN", "Name", "Address", "Email", "Status", "NLCCRegNo", "NLCCName",
                "PensionAmount", "Frequency", "ContributionAmount", "userID"})
            reply.add(key, sub.get(key));
        reply.add("ContactNumber", sub.get("Mobile"));
        reply.add("userName", sub.get("PRAN"));
        reply.addProperty("CurrentValue", SessionRoutes.total(sub.getAsJsonArray("Schemes")).toPlainString());
        reply.addProperty("access_token", StandInServer.md5(sub.get("PRAN").getAsString() + System.nanoTime()));
        reply.addProperty("token_type", "bearer");
        reply.addProperty("expires_in", 1800);
        StringBuilder alerts = new StringBuilder();
        for (JsonElement a : s.data().getAsJsonArray("alerts")) {
            JsonObject alert = a.getAsJsonObject();
            alerts.append(alert.get("id").getAsString()).append(SEP).append(alert.get("text").getAsString())
                    .append("@@!!@@").append(alert.get("button").getAsString()).append("##");
        }
        reply.addProperty("AlertMessage", alerts.toString());
        return reply;
    }

    /** The holdings per scheme, each valued at units times NAV. */
    private static JsonObject holdings(JsonObject sub) {
        if (sub == null) return reply("1", "Unknown PRAN");
        JsonObject reply = ok("Success");
        reply.add("PRAN", sub.get("PRAN"));
        reply.add("Email", sub.get("Email"));
        reply.add("PhoneNumber", sub.get("Mobile"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : sub.getAsJsonArray("Schemes")) {
            JsonObject scheme = e.getAsJsonObject(), row = new JsonObject();
            row.addProperty("AccountType", "Tier-1");
            row.add("SchemeName", scheme.get("SchemeName"));
            row.add("InvestedAmount", scheme.get("Invested"));
            row.add("NavDate", scheme.get("NavDate"));
            row.add("CurrentNav", scheme.get("NAV"));
            row.add("BalanceUnits", scheme.get("Units"));
            row.addProperty("CurrentAmount", SessionRoutes.value(scheme).toPlainString());
            rows.add(row);
        }
        reply.add("Tier1Details", rows);
        reply.add("Tier2Details", new JsonArray());
        return reply;
    }

    /** The five latest contributions, newest first. */
    private static JsonObject latest(JsonObject sub) {
        if (sub == null) return reply("1", "Unknown PRAN");
        JsonArray rows = new JsonArray();
        for (JsonObject c : contributions(sub, null)) {
            if (rows.size() == 5) break;
            JsonObject row = c.deepCopy();
            row.addProperty("Date", c.get("Date").getAsString() + " 00:00:00");
            rows.add(row);
        }
        JsonObject reply = ok("Success");
        reply.add("Contributions", rows);
        return reply;
    }

    /** The financial years (April to March) with contributions, the latest first. */
    private static JsonArray years(JsonObject sub) {
        TreeSet<String> years = new TreeSet<>(Comparator.reverseOrder());
        if (sub != null) for (JsonObject c : contributions(sub, null)) years.add(year(c));
        JsonArray out = new JsonArray();
        for (String year : years) {
            JsonObject item = new JsonObject();
            item.addProperty("Id", year);
            item.addProperty("Name", year);
            out.add(item);
        }
        return out;
    }

    /** The statement request: "code@@||@@message" as a JSON string; the year is kept for the PDF page. */
    private static JsonPrimitive statement(JsonObject sub, String year) {
        if (sub == null) return new JsonPrimitive("1" + SEP + "Unknown PRAN");
        List<JsonObject> rows = contributions(sub, year);
        if (rows.isEmpty()) return new JsonPrimitive("1" + SEP + "Please select a financial year with contributions");
        sub.getAsJsonArray("Statements").add(year);
        return new JsonPrimitive("0" + SEP + "Your statement for " + year + " is ready: " + rows.size()
                + " contributions, \u20B9 " + sum(rows).toPlainString() + " in all.");
    }

    /** The statement of the financial year asked for last, which the app opens as the PDF. */
    private static String pdf(JsonObject sub) {
        JsonArray asked = sub == null ? new JsonArray() : sub.getAsJsonArray("Statements");
        if (asked.isEmpty()) return "<html><body><p>No statement has been asked for.</p></body></html>";
        String year = asked.get(asked.size() - 1).getAsString();
        List<JsonObject> rows = contributions(sub, year);
        StringBuilder html = new StringBuilder("<html><body><h1>APY statement " + year + "</h1><p>PRAN "
                + sub.get("PRAN").getAsString() + ", " + sub.get("Name").getAsString() + "</p><table>");
        for (int i = rows.size() - 1; i >= 0; i--)
            html.append("<tr><td>").append(rows.get(i).get("Date").getAsString()).append("</td><td>")
                    .append(rows.get(i).get("Amount").getAsString()).append("</td><td>")
                    .append(rows.get(i).get("Remarks").getAsString()).append("</td></tr>");
        return html.append("</table><p>Total \u20B9 ").append(sum(rows).toPlainString()).append("</p></body></html>").toString();
    }

    /** The contributions of the financial year (all when null), newest first. */
    private static List<JsonObject> contributions(JsonObject sub, String year) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : sub.getAsJsonArray("Contributions"))
            if (year == null || year(e.getAsJsonObject()).equals(year)) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparing(ApyRoutes::date).reversed());
        return out;
    }

    private static LocalDate date(JsonObject contribution) {
        return LocalDate.parse(contribution.get("Date").getAsString(), DATE);
    }

    private static String year(JsonObject contribution) {
        LocalDate date = date(contribution);
        int start = date.getMonthValue() >= 4 ? date.getYear() : date.getYear() - 1;
        return start + "-" + (start + 1);
    }

    private static BigDecimal sum(List<JsonObject> rows) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject row : rows) sum = sum.add(new BigDecimal(row.get("Amount").getAsString()));
        return sum;
    }
}
