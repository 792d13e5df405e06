/*
 * Answers the app's account, statement, NAV, notification and status calls from JSON areas that
 * StandInServer supplies. The handlers read mostly the "account" area, and the profile also reads
 * the "service" and "tiertwo" areas. The mail statement request and contributed add records to the
 * objects that area returns. Replies are either JSON objects built with ok or reply, or a quoted
 * "code@@||@@message" string. The PDFs are written out as raw PDF text and published through
 * s.file under /eNPSMobileService/ paths, while banners and images go back as bytes, or null when
 * the name is not found.
 */
package com.fendabex.standin;

import static com.fendabex.standin.StandInServer.copy;
import static com.fendabex.standin.StandInServer.ok;
import static com.fendabex.standin.StandInServer.one;
import static com.fendabex.standin.StandInServer.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The stand-in's endpoints of the profile, e-PRAN, statements, contributions list and receipts, NAV
 * history, notifications, request status and the older home, with the files that the app
 * fetches outside the API (the older landing's banners, the images that the pop-ups and payment
 * methods name, the PDFs it generates). Data: standin/account.json (profiles and receipts by PRAN,
 * offices, funds and schemes, notifications, request records, banners, the images' words).
 */
final class AccountRoutes {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String FILES = "/eNPSMobileService/";
    private static final String SEP = "@@||@@";

    private AccountRoutes() {
    }

    static void register(StandInServer s) {
        s.route("AccountDetails/UserAccountDetails", r -> profile(s, r.get("PRAN")));
        // the e-PRAN card (POST PRAN, UserId) and the profile picture (GET .../{PRAN})
        s.route("EPran/RetrieveEpranDetails", r -> epran(s, r.get("PRAN").isEmpty() ? r.segment(0) : r.get("PRAN"), r.get("UserId")));
        s.route("Epran/RetrieveEpranPDF", r -> {
            JsonObject card = epran(s, r.get("PRAN"), r.get("UserId"));
            if (!card.get("ErrorCode").getAsString().equals("0")) return text("1", card.get("ErrorMessage").getAsString());
            String file = "ePRAN_" + r.get("PRAN") + ".pdf";
            s.file(FILES + "pdfs/" + file, pdf("e-PRAN card", "PRAN " + r.get("PRAN"), "Name " + card.get("Name").getAsString(),
                    "Date of birth " + card.get("DateOfBirth").getAsString()));
            return text("0", file);
        });
        s.route("DashBoard/GetLastFiveTransactions", r -> lastFive(s.subscriber(r.get("PRAN"))));
        s.route("Contribution/GetFinancialYears", r -> {
            JsonArray years = new JsonArray();
            for (JsonElement e : receipts(s, r.segment(0))) {
                String year = financialYear(date(e.getAsJsonObject().get("TransactionDate").getAsString()));
                if (!years.contains(new JsonPrimitive(year))) years.add(year);
            }
            return years;
        });
        s.route("Contribution/ContributionReport", r -> contributionReport(s, r.get("PRAN"), r.get("selectedFinancialYears")));
        s.route("Contribution/GetContributionReceipt", r -> {
            JsonObject receipt = null;
            for (JsonElement e : receipts(s, r.get("PRAN")))
                if (e.getAsJsonObject().get("TransactionID").getAsString().equals(r.get("TransactionID"))) receipt = row(e.getAsJsonObject());
            if (receipt == null) return text("1", "No contribution with this transaction ID for the PRAN");
            s.file(FILES + "PDFs/Contribution/" + r.get("PRAN") + ".pdf", pdf("Contribution receipt", "PRAN " + r.get("PRAN"),
                    "Subscriber " + r.get("SubscriberName"), "Transaction ID " + receipt.get("TransactionID").getAsString(),
                    "Date " + receipt.get("TransactionDate").getAsString(), "Tier I " + receipt.get("TierIAmount").getAsString(),
                    "Tier II " + receipt.get("TierIIAmount").getAsString(), "Total paid " + receipt.get("TotalAmount").getAsString()));
            return text("0", "Receipt generated");
        });
        s.route("Report/SOTRequestForMobile", r -> statementByMail(s, r));
        s.route("Report/GetAccountAndFY", r -> accountsAndYears(s, r.segment(0)));
        s.route("Report/GetSOTPDF", r -> statementPdf(s, r));
        s.route("masterdata/GetAllSchemeNames", r -> {
            JsonObject reply = ok("");
            reply.add("Funds", master(s, "funds"));
            JsonArray schemes = new JsonArray();
            for (JsonElement e : master(s, "schemes"))
                schemes.add(copy(e.getAsJsonObject(), "FundCode", "SchemeCode", "SchemeDescription", "AccountType"));
            reply.add("Schemes", schemes);
            return reply;
        });
        s.route("masterdata/GetNAVDetails", r -> navHistory(s, r));
        s.route("StatusView/GetNotifications", r -> notifications(s, r.segment(0), r.segment(1)));
        s.route("StatusView/GetRequestType", r -> master(s, "requestTypes"));
        s.route("StatusView/GetEnquiryStatusView", r -> enquiry(s, r.get("RequestType"), r.get("PRAN").trim(), r.get("ackNumber").trim()));
        // the older landing's banners, probed as 1.png, 2.png, ... until one is missing
        s.route(FILES + "images/nps", r -> {
            JsonArray banners = master(s, "banners");
            String name = r.segment(0);
            int n = name.matches("\\d+\\.png") ? Integer.parseInt(name.substring(0, name.indexOf('.'))) : 0;
            return n >= 1 && n <= banners.size() ? Base64.getDecoder().decode(banners.get(n - 1).getAsString()) : null;
        });
        // the images that the pop-ups and payment methods name (COMMON_IMAGES_PATH), each its word on one shape
        s.route(FILES + "images", r -> {
            JsonElement word = s.area("account").getAsJsonObject("images").get(r.segment(0));
            return word == null ? null : png(word.getAsString());
        });
    }

    private static JsonArray master(StandInServer s, String name) {
        return s.area("account").getAsJsonArray(name);
    }

    private static JsonObject profileOf(StandInServer s, String pran) {
        return s.area("account").getAsJsonObject("profiles").getAsJsonObject(pran);
    }

    /** A reply of the form the statement and receipt screens parse: the text "code@@||@@message" in quotes. */
    private static JsonPrimitive text(String code, String message) {
        return new JsonPrimitive(code + SEP + message);
    }

    private static LocalDate date(String text) {
        return LocalDate.parse(text.substring(0, Math.min(10, text.length())), DAY);
    }

    private static String financialYear(LocalDate day) {
        int start = day.getMonthValue() >= 4 ? day.getYear() : day.getYear() - 1;
        return start + "-" + (start + 1);
    }

    private static BigDecimal amount(JsonObject o, String key) {
        return new BigDecimal(o.get(key).getAsString()).setScale(2, RoundingMode.HALF_UP);
    }

    // ---- profile and e-PRAN

    private static JsonObject profile(StandInServer s, String pran) {
        JsonObject sub = s.subscriber(pran), profile = profileOf(s, pran);
        if (sub == null || profile == null) return reply("1", "Invalid PRAN");
        JsonObject reply = ok("");
        JsonObject personal = copy(sub, "Name", "FatherName", "MotherName", "DOB", "Mobile", "LandLine");
        personal.add("PANnumber", sub.get("PAN"));
        personal.add("EmailId", sub.get("Email"));
        reply.add("ListObjPersonalDetailsVM", one(personal));
        // address, bank and nominees as the service requests keep them (standin/service.json)
        JsonObject service = s.area("service"), kept = service.getAsJsonObject("subscribers").getAsJsonObject(pran);
        JsonObject contact = address(service, kept.getAsJsonObject("Address").getAsJsonObject("Correspondence"), "");
        address(service, kept.getAsJsonObject("Address").getAsJsonObject("Permanent"), "PR").entrySet()
                .forEach(e -> contact.add(e.getKey(), e.getValue()));
        reply.add("ListObjContactDetails", one(contact));
        JsonObject bank = new JsonObject();
        for (String tier : new String[]{"T1", "T2"}) {
            JsonObject account = kept.getAsJsonObject("Bank").getAsJsonObject(tier), branch = null;
            for (JsonElement e : account == null ? new JsonArray() : s.area("tiertwo").getAsJsonArray("Banks"))
                if (e.getAsJsonObject().get("IFSC").equals(account.get("IFSC"))) branch = e.getAsJsonObject();
            String prefix = tier.equals("T1") ? "" : "T2";
            bank.add(prefix + "BankName", branch == null ? JsonNull.INSTANCE : branch.get("BankName"));
            bank.add(prefix + "BankBranchName", branch == null ? JsonNull.INSTANCE : branch.get("BankBranch"));
            bank.add(prefix + "BankAccountNumber", account == null ? JsonNull.INSTANCE : account.get("AccountNumber"));
            bank.add(prefix + "BankAccountType", account == null ? JsonNull.INSTANCE
                    : new JsonPrimitive(named(service, "bankAccountTypes", "PK_ID", account.get("AccountType").getAsString())));
            bank.add(prefix + "BankIFSC", account == null ? JsonNull.INSTANCE : account.get("IFSC"));
        }
        reply.add("ListObjBankDetailsVM", one(bank));
        JsonArray nominees = new JsonArray();
        for (String tier : new String[]{"T1", "T2"}) {
            int number = 1;
            for (JsonElement e : kept.getAsJsonObject("Nominees").getAsJsonArray(tier)) {
                JsonObject stored = e.getAsJsonObject(), nominee = new JsonObject();
                nominee.add("Name", stored.get("FirstName"));
                nominee.addProperty("RelationShip", named(service, "relationships", "Id", stored.get("RelationType").getAsString()));
                nominee.add("DateOfBirth", stored.get("DateOfBirth"));
                nominee.add("PercentageShare", stored.get("Nompercentage"));
                nominee.addProperty("AccountType", tier.equals("T1") ? "Tier I" : "Tier II");
                nominee.addProperty("NomineeNumber", String.valueOf(number++));
                boolean minor = Period.between(date(stored.get("DateOfBirth").getAsString()), LocalDate.now()).getYears() < 18;
                nominee.addProperty("MinorMajorFlag", minor ? "Minor" : "Major");
                nominees.add(nominee);
            }
        }
        reply.add("ListObjNomineeDetailsVM", nominees);
        for (String tier : new String[]{"1", "2"}) {
            JsonArray schemes = new JsonArray();
            for (JsonElement e : sub.getAsJsonObject("Schemes").getAsJsonArray("T" + tier)) {
                JsonObject held = e.getAsJsonObject(), scheme = copy(held, "Percentage", "AssetCategory");
                scheme.add("SName", held.get("SchemeName"));
                JsonObject master = schemeNamed(s, held.get("SchemeName").getAsString());
                scheme.addProperty("FundName", master == null ? "" : fund(s, master.get("FundCode").getAsString()).get("Name").getAsString());
                schemes.add(scheme);
            }
            reply.add("ObjSchemeT" + tier, schemes);
        }
        reply.add("objPOP", office(s, profile.get("POP").getAsString()));
        reply.add("objPOPSP", office(s, profile.get("POPSP").getAsString()));
        return reply;
    }

    /** A stored address (state and country by code) as the profile reads it, its keys with the prefix. */
    private static JsonObject address(JsonObject service, JsonObject stored, String prefix) {
        JsonObject out = new JsonObject();
        out.add(prefix + "DoorNo", stored.get("DoorNumber"));
        out.add(prefix + "Village", stored.get("Village"));
        out.add(prefix + "RoadOrStreet", stored.get("RoadNumber"));
        out.add(prefix + "LandMark", stored.get("LandMark"));
        out.add(prefix + "Area", stored.get("Area"));
        out.add(prefix + "City", stored.get("City"));
        out.addProperty(prefix + "StateName", named(service, "states", "Id", stored.get("State").getAsString()));
        out.addProperty(prefix + "CountryName", named(service, "countries", "PK_ID", stored.get("Country").getAsString()));
        out.add(prefix + "PinCode", stored.get("PinCode"));
        return out;
    }

    private static String named(JsonObject area, String list, String idKey, String id) {
        for (JsonElement e : area.getAsJsonArray(list))
            if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) return e.getAsJsonObject().get("Name").getAsString();
        return "";
    }

    private static JsonObject office(StandInServer s, String registration) {
        JsonObject office = s.area("account").getAsJsonObject("offices").getAsJsonObject(registration).deepCopy();
        office.addProperty("PopRegistrationNo", registration);
        office.add("PopOffice", office.get("Name"));
        return office;
    }

    private static JsonObject fund(StandInServer s, String id) {
        for (JsonElement e : master(s, "funds"))
            if (e.getAsJsonObject().get("Id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject schemeNamed(StandInServer s, String name) {
        for (JsonElement e : master(s, "schemes"))
            if (e.getAsJsonObject().get("SchemeDescription").getAsString().equalsIgnoreCase(name)) return e.getAsJsonObject();
        return null;
    }

    /** The e-PRAN card; the card's number line (under "PANnumber") carries the PRAN, as printed on the card. */
    private static JsonObject epran(StandInServer s, String pran, String userId) {
        JsonObject sub = s.subscriber(pran), profile = profileOf(s, pran);
        if (sub == null || profile == null || !userId.isEmpty() && !userId.equals(sub.get("userID").getAsString()))
            return reply("1", "Invalid PRAN");
        JsonObject reply = ok("");
        reply.add("Name", sub.get("Name"));
        reply.add("FatherName", sub.get("FatherName"));
        reply.add("MotherName", sub.get("MotherName"));
        reply.add("DateOfBirth", sub.get("DOB"));
        reply.add("PANnumber", sub.get("PRAN"));
        reply.add("UserImage", profile.get("Photo"));
        reply.add("SignatureImage", profile.get("Signature"));
        reply.add("PrintRelation_Flag", profile.get("PrintRelation_Flag"));
        return reply;
    }

    // ---- contributions and receipts

    /** The subscriber's five newest contributions, newest first (the last five, the home's). */
    static List<JsonObject> newestFive(JsonObject sub) {
        List<JsonObject> all = new ArrayList<>();
        sub.getAsJsonArray("Contributions").forEach(e -> all.add(e.getAsJsonObject()));
        all.sort(Comparator.comparing((JsonObject c) -> date(c.get("ContributionDate").getAsString())).reversed());
        return all.subList(0, Math.min(5, all.size()));
    }

    private static JsonObject lastFive(JsonObject sub) {
        if (sub == null) return reply("1", "Invalid PRAN");
        JsonArray rows = new JsonArray();
        BigDecimal t1 = BigDecimal.ZERO.setScale(2), t2 = BigDecimal.ZERO.setScale(2);
        for (JsonObject c : newestFive(sub)) {
            rows.add(c.deepCopy());
            if (c.get("AccountType").getAsString().equals("T2")) t2 = t2.add(amount(c, "ContributionAmount"));
            else t1 = t1.add(amount(c, "ContributionAmount"));
        }
        JsonObject reply = ok("");
        reply.add("Contributions", rows);
        reply.addProperty("T1Amount", t1.toPlainString());
        reply.addProperty("T2Amount", t2.toPlainString());
        return reply;
    }

    private static JsonArray receipts(StandInServer s, String pran) {
        JsonArray receipts = s.area("account").getAsJsonObject("receipts").getAsJsonArray(pran);
        return receipts == null ? new JsonArray() : receipts;
    }

    /**
     * Records a paid contribution: each tier's amount first among the subscriber's contributions
     * (the last five, the home's) and the payment first among the receipts (the receipts, the statement).
     */
    static void contributed(StandInServer s, JsonObject sub, BigDecimal tierOne, BigDecimal tierTwo, BigDecimal charges, String mode, String txn) {
        String today = LocalDate.now().format(DAY), pran = sub.get("PRAN").getAsString();
        for (String tier : new String[]{"2", "1"}) {
            BigDecimal amount = tier.equals("1") ? tierOne : tierTwo;
            if (amount.signum() == 0) continue;
            JsonObject contribution = new JsonObject();
            contribution.addProperty("AccountType", "T" + tier);
            contribution.addProperty("ContributionDate", today);
            contribution.addProperty("ContributionAmount", StandInServer.money(amount));
            first(sub.getAsJsonArray("Contributions"), contribution);
        }
        JsonObject receipts = s.area("account").getAsJsonObject("receipts"), receipt = new JsonObject();
        if (!receipts.has(pran)) receipts.add(pran, new JsonArray());
        receipt.addProperty("TransactionID", txn);
        receipt.addProperty("ReceiptNo", "R" + txn);
        receipt.addProperty("TransactionDate", today);
        receipt.addProperty("TierIAmount", StandInServer.money(tierOne));
        receipt.addProperty("TierIIAmount", StandInServer.money(tierTwo));
        receipt.addProperty("ContributionMode", "Online");
        receipt.addProperty("PaymentMode", mode);
        receipt.addProperty("PaymentReferenceId", "PG" + txn);
        receipt.addProperty("PaymentGatewayCharges", StandInServer.money(charges));
        receipt.addProperty("Status", "Success");
        first(receipts.getAsJsonArray(pran), receipt);
    }

    private static void first(JsonArray list, JsonObject item) {
        list.add(item);
        for (int i = list.size() - 1; i > 0; i--) list.set(i, list.get(i - 1));
        list.set(0, item);
    }

    /** A receipt row with its sums: the total is what was paid, the amount and the charges paid at the gateway. */
    private static JsonObject row(JsonObject receipt) {
        JsonObject row = receipt.deepCopy();
        BigDecimal amount = amount(receipt, "TierIAmount").add(amount(receipt, "TierIIAmount"));
        row.addProperty("Amount", amount.toPlainString());
        row.addProperty("TotalAmount", amount.add(amount(receipt, "PaymentGatewayCharges")).toPlainString());
        return row;
    }

    /** The receipt of the PRAN's latest payment at the gateway (the first receipt), as a PDF; null when there is none. */
    static byte[] paymentReceipt(StandInServer s, String pran) {
        JsonArray receipts = receipts(s, pran);
        if (receipts.isEmpty()) return null;
        JsonObject receipt = row(receipts.get(0).getAsJsonObject());
        return pdf("Payment receipt", "PRAN " + pran, "Transaction ID " + receipt.get("TransactionID").getAsString(),
                "Date " + receipt.get("TransactionDate").getAsString(), "Tier I " + receipt.get("TierIAmount").getAsString(),
                "Tier II " + receipt.get("TierIIAmount").getAsString(), "Gateway charges " + receipt.get("PaymentGatewayCharges").getAsString(),
                "Total paid " + receipt.get("TotalAmount").getAsString(), "Payment mode " + receipt.get("PaymentMode").getAsString(),
                "Reference ID " + receipt.get("PaymentReferenceId").getAsString());
    }

    private static JsonObject contributionReport(StandInServer s, String pran, String year) {
        if (s.subscriber(pran) == null) return reply("1", "Invalid PRAN");
        if (!year.matches("\\d{4}-\\d{4}")) return reply("1", "Please select a financial year");
        JsonArray rows = new JsonArray();
        for (JsonElement e : receipts(s, pran))
            if (financialYear(date(e.getAsJsonObject().get("TransactionDate").getAsString())).equals(year)) rows.add(row(e.getAsJsonObject()));
        JsonObject reply = ok("");
        reply.add("ContributionReportList", rows);
        return reply;
    }

    // ---- statements

    /** Statement by e-mail for a date range: kept as a request under the PRAN, refused for a wrong range. */
    private static JsonPrimitive statementByMail(StandInServer s, StandInServer.Request r) {
        JsonObject sub = s.subscriber(r.get("PRAN")), profile = profileOf(s, r.get("PRAN"));
        if (sub == null || profile == null) return text("1", "Invalid PRAN");
        LocalDate from, to;
        try {
            from = LocalDate.parse(r.get("FromDate"), DAY);
            to = LocalDate.parse(r.get("ToDate"), DAY);
        } catch (DateTimeParseException e) {
            return text("1", "Please provide the from and to dates as dd/mm/yyyy");
        }
        if (from.isAfter(to)) return text("1", "From date should be on or before the to date");
        if (to.isAfter(LocalDate.now())) return text("1", "To date cannot be a future date");
        if (from.isBefore(date(profile.get("RegistrationDate").getAsString())))
            return text("1", "From date cannot be before the PRAN registration date " + profile.get("RegistrationDate").getAsString());
        JsonObject requests = s.area("account").getAsJsonObject("statementRequests");
        if (!requests.has(r.get("PRAN"))) requests.add(r.get("PRAN"), new JsonArray());
        JsonObject request = new JsonObject();
        request.addProperty("FromDate", r.get("FromDate"));
        request.addProperty("ToDate", r.get("ToDate"));
        request.addProperty("Source", r.get("Source"));
        request.add("Email", sub.get("Email"));
        requests.getAsJsonArray(r.get("PRAN")).add(request);
        return text("0", "Your statement of transactions for " + r.get("FromDate") + " to " + r.get("ToDate")
                + " will be sent to your registered e-mail " + sub.get("Email").getAsString());
    }

    private static JsonObject accountsAndYears(StandInServer s, String pran) {
        JsonObject sub = s.subscriber(pran), profile = profileOf(s, pran);
        if (sub == null || profile == null) return reply("1", "Invalid PRAN");
        JsonObject reply = ok("");
        JsonArray types = new JsonArray();
        for (String tier : new String[]{"1", "2"}) {
            if (tier.equals("2") && !sub.get("AccountType").getAsString().equals("2")) continue;
            JsonObject type = new JsonObject();
            type.addProperty("ID", "T" + tier);
            type.addProperty("Value", tier.equals("1") ? "Tier I" : "Tier II");
            types.add(type);
        }
        reply.add("AccountTypeDropDown", types);
        JsonArray years = new JsonArray();
        int first = Integer.parseInt(financialYear(date(profile.get("RegistrationDate").getAsString())).substring(0, 4));
        int last = Integer.parseInt(financialYear(LocalDate.now()).substring(0, 4));
        for (int year = last; year >= first; year--) years.add(year + "-" + (year + 1));
        reply.add("Financialyears", years);
        return reply;
    }

    /** The statement of transactions of one tier for a financial year from the receipts, made as the PDF the app opens. */
    private static JsonPrimitive statementPdf(StandInServer s, StandInServer.Request r) {
        String pran = r.get("PRAN"), tier = r.get("AccountType");
        JsonObject sub = s.subscriber(pran), profile = profileOf(s, pran);
        if (sub == null || profile == null) return text("1", "Invalid PRAN");
        if (!tier.equals("T1") && !(tier.equals("T2") && sub.get("AccountType").getAsString().equals("2")))
            return text("1", "The account type is not active for this PRAN");
        LocalDate from, to;
        try {
            from = LocalDate.parse(r.get("FromDate"), DAY);
            to = LocalDate.parse(r.get("ToDate"), DAY);
        } catch (DateTimeParseException e) {
            return text("1", "Invalid financial year");
        }
        if (to.isBefore(date(profile.get("RegistrationDate").getAsString())) || from.isAfter(LocalDate.now()))
            return text("1", "No statement is available for the financial year " + financialYear(from));
        List<String> lines = new ArrayList<>(List.of("Statement of transactions", "PRAN " + pran + "  " + sub.get("Name").getAsString(),
                (tier.equals("T1") ? "Tier I" : "Tier II") + "  " + r.get("FromDate") + " to " + r.get("ToDate")));
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (JsonElement e : receipts(s, pran)) {
            JsonObject c = e.getAsJsonObject();
            LocalDate day = date(c.get("TransactionDate").getAsString());
            BigDecimal paid = amount(c, tier.equals("T1") ? "TierIAmount" : "TierIIAmount");
            if (paid.signum() > 0 && !day.isBefore(from) && !day.isAfter(to)) {
                lines.add(c.get("TransactionDate").getAsString() + "  Contribution  " + paid.toPlainString());
                sum = sum.add(paid);
            }
        }
        lines.add("Total contributions " + sum.toPlainString());
        s.file(FILES + "Pdfs/SOT/" + pran + ".pdf", pdf(lines.toArray(new String[0])));
        return text("0", "Statement generated");
    }

    // ---- NAV history

    /**
     * The NAV of each business day of the last NoofDays days up to the scheme's NAV date (its last
     * business day), newest first: the latest NAV discounted at the scheme's annual return, with a
     * small weekly swing.
     */
    private static JsonObject navHistory(StandInServer s, StandInServer.Request r) {
        JsonObject scheme = null;
        for (JsonElement e : master(s, "schemes"))
            if (e.getAsJsonObject().get("SchemeCode").getAsString().equals(r.get("SchemeCode"))) scheme = e.getAsJsonObject();
        if (scheme == null || !scheme.get("FundCode").getAsString().equals(r.get("FundCode")))
            return reply("1", "No NAV details are available for the selected scheme");
        int days;
        try {
            days = Integer.parseInt(r.get("NoofDays"));
        } catch (NumberFormatException e) {
            days = 0;
        }
        if (days < 1 || days > 1825) return reply("1", "Please select a period of up to five years");
        double nav = Double.parseDouble(scheme.get("NAV").getAsString());
        double rate = Double.parseDouble(scheme.get("AnnualReturn").getAsString()) / 100;
        LocalDate end = date(scheme.get("NavDate").getAsString());
        while (end.getDayOfWeek() == DayOfWeek.SATURDAY || end.getDayOfWeek() == DayOfWeek.SUNDAY) end = end.minusDays(1);
        JsonArray rows = new JsonArray();
        for (int back = 0; back < days; back++) {
            LocalDate day = end.minusDays(back);
            if (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) continue;
            double value = nav / Math.pow(1 + rate, back / 365.0) * (1 + (back == 0 ? 0 : 0.004 * Math.sin(back / 7.0)));
            JsonObject row = new JsonObject();
            row.addProperty("BusinessDate", day.format(DAY));
            row.addProperty("NAV", BigDecimal.valueOf(value).setScale(4, RoundingMode.HALF_UP).toPlainString());
            rows.add(row);
        }
        JsonObject reply = ok("");
        reply.add("NAVDetails", rows);
        return reply;
    }

    // ---- notifications and request status

    /** The notifications for the platform and an app version from their FromVersion on, newest first. */
    private static JsonObject notifications(StandInServer s, String version, String platform) {
        List<JsonObject> shown = new ArrayList<>();
        String[] have = version.replaceFirst("(?i)^ver", "").split("\\.");
        for (JsonElement e : master(s, "notifications")) {
            JsonObject n = e.getAsJsonObject();
            String[] from = n.get("FromVersion").getAsString().split("\\.");
            boolean newEnough = true;
            for (int i = 0; i < Math.max(have.length, from.length); i++) {
                int a = i < have.length && have[i].matches("\\d+") ? Integer.parseInt(have[i]) : 0;
                int b = i < from.length ? Integer.parseInt(from[i]) : 0;
                if (a != b) {
                    newEnough = a > b;
                    break;
                }
            }
            String target = n.get("Platform").getAsString();
            if (newEnough && (target.equals("All") || target.equalsIgnoreCase(platform)))
                shown.add(copy(n, "MessageTitle", "MessageDescription", "MessageDate"));
        }
        shown.sort(Comparator.comparing((JsonObject n) -> date(n.get("MessageDate").getAsString())).reversed());
        JsonObject reply = ok("");
        reply.add("Notification", StandInServer.array(shown));
        return reply;
    }

    /**
     * The status of requests of a type found by PRAN and/or acknowledgement (receipt) number:
     * contributions (CV) from the receipts, the PRAN card's dispatch (DV) from the profile, the
     * others (SR, WV, GV) from the request records; the office columns are the subscriber's
     * office.
     */
    private static JsonObject enquiry(StandInServer s, String type, String pran, String ack) {
        if (pran.isEmpty() && ack.isEmpty()) return reply("1", "Please enter the PRAN or the acknowledgement / receipt number");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.data().getAsJsonArray("subscribers")) {
            JsonObject sub = e.getAsJsonObject(), profile = profileOf(s, sub.get("PRAN").getAsString());
            String number = sub.get("PRAN").getAsString();
            if (profile == null || !pran.isEmpty() && !pran.equals(number)) continue;
            List<JsonObject> records = new ArrayList<>();
            if (type.equals("CV")) {
                for (JsonElement r : receipts(s, number)) {
                    JsonObject row = row(r.getAsJsonObject());
                    JsonObject record = copy(row, "TransactionID", "ReceiptNo", "Amount", "Status");
                    record.add("Date", row.get("TransactionDate"));
                    record.addProperty("AccountType", amount(row, "TierIIAmount").signum() > 0 ? "Tier II" : "Tier I");
                    record.add("EntityID", profile.get("POP"));
                    record.add("EntityName", office(s, profile.get("POP").getAsString()).get("Name"));
                    records.add(record);
                }
            } else if (type.equals("DV")) {
                if (!ack.isEmpty() && pran.isEmpty()) continue;
                profile.getAsJsonArray("Dispatches").forEach(d -> records.add(d.getAsJsonObject().deepCopy()));
            } else {
                for (JsonElement r : master(s, "requests"))
                    if (r.getAsJsonObject().get("Type").getAsString().equals(type) && r.getAsJsonObject().get("PRAN").getAsString().equals(number))
                        records.add(r.getAsJsonObject().deepCopy());
            }
            for (JsonObject record : records) {
                if (!type.equals("DV") && !ack.isEmpty() && !ack.equalsIgnoreCase(record.get("ReceiptNo").getAsString())) continue;
                record.add("SubscriberName", sub.get("Name"));
                record.addProperty("PRANNO", number);
                record.add("NodelofficeRegNO", profile.get("POP"));
                record.add("NodelofficeName", office(s, profile.get("POP").getAsString()).get("Name"));
                found.add(record);
            }
        }
        if (found.isEmpty()) return reply("1", "No record found for the details entered");
        JsonObject reply = ok("");
        reply.add("objStatusDetails", StandInServer.array(found));
        return reply;
    }

    // ---- files

    /** A one-page PDF with these lines of text. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
        for (String line : lines)
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    /** A placeholder image: one solid rounded shape carrying the word. */
    private static byte[] png(String word) throws java.io.IOException {
        BufferedImage image = new BufferedImage(300, 150, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xE65100));
        g.fillRoundRect(0, 0, 300, 150, 40, 40);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 36));
        FontMetrics m = g.getFontMetrics();
        g.drawString(word, (300 - m.stringWidth(word)) / 2, (150 - m.getHeight()) / 2 + m.getAscent());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
