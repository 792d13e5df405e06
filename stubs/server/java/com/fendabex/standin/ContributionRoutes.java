package com.fendabex.standin;

import static com.fendabex.standin.StandInServer.copy;
import static com.fendabex.standin.StandInServer.htmlPage;
import static com.fendabex.standin.StandInServer.ok;
import static com.fendabex.standin.StandInServer.reply;
import static com.fendabex.standin.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The stand-in's endpoints of contribute online (PRAN and date of birth check, the subscriber's
 * details and tier limits, the charges of an amount, the gateway's page of a contribution and its
 * result, which records the contribution on the subscriber), D-Remit (the tiers' direct remittance
 * numbers and requests for a new one) and error rectification (ERM) of contributions (the
 * contributions open to a request, saving a request, the requests and their status). Its data:
 * standin/contribution.json.
 */
final class ContributionRoutes {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private ContributionRoutes() {
    }

    static void register(StandInServer s) {
        s.route("ContributeOnline/ValidateDetails", r -> {
            JsonObject sub = match(s, r);
            JsonObject reply = sub == null ? reply("1", "PRAN and date of birth do not match") : ok("");
            reply.addProperty("VerErrorCode", "0");
            reply.addProperty("VerErrorMessage", "");
            if (sub != null) reply.add("Mobile", sub.get("Mobile"));
            return reply;
        });
        s.route("ContributeOnline/GetUserDetails", r -> {
            JsonObject sub = match(s, r);
            if (sub == null) return reply("1", "PRAN and date of birth do not match");
            JsonObject reply = ok("");
            reply.add("Name", sub.get("Name"));
            reply.add("EmailId", sub.get("Email"));
            reply.add("PRAN", sub.get("PRAN"));
            reply.add("MobileNumber", sub.get("Mobile"));
            reply.add("TierType", sub.get("AccountType"));
            reply.add("NRIBankStatus", sub.get("NRIBankStatus"));
            for (String key : new String[]{"T1Min", "T1Max", "T2Min", "T2Max"})
                reply.add(key, limits(s).get(key));
            return reply;
        });
        s.route("ContributeOnline/UpdateAmount", r -> updateAmount(s, r.get("pran"), r.get("accountType"), r.get("totalContributionAmount")));
        s.route("MasterData/GetDRemitDetails", r -> dremitDetails(s, r));
        s.route("MasterData/GenarateDRenitNumber", r -> new JsonPrimitive(dremitRequest(s, r)));
        s.route("ERMRequest/GetContributionDetails", r -> ermContributions(s, r));
        s.route("ERMRequest/SaveERMRequest", r -> new JsonPrimitive(ermSave(s, r)));
        s.route("ERMRequest/GetERMRequestDetails", r -> ermRequests(s, r));
        s.route("ERMRequest/GetERMRequestStatusDetails", r -> {
            JsonObject request = user(s, r) == null ? null : find(ermList(s, "requests", r.get("PRAN")), "AckID", r.get("ackNumber"));
            if (request == null) return reply("1", "No request with this acknowledgement number");
            JsonObject status = copy(request, "AckID", "ERMAmount", "RequestedDate", "VDate", "VStatus", "VRemarks", "ADate", "AStatus", "ARemarks");
            status.add("ContributionAmount", contribution(s, r.get("PRAN"), request).get("Amount"));
            JsonObject reply = ok("");
            reply.add("ObjERMStatusDetails", status);
            return reply;
        });
    }

    /** The subscriber whose PRAN and date of birth are the request's, or null. */
    private static JsonObject match(StandInServer s, StandInServer.Request r) {
        JsonObject sub = s.subscriber(r.get("PRAN"));
        return sub != null && sub.get("DOB").getAsString().equals(r.get("DOB")) ? sub : null;
    }

    /** The logged-in subscriber of the request (PRAN and UserID), or null. */
    private static JsonObject user(StandInServer s, StandInServer.Request r) {
        JsonObject sub = s.subscriber(r.get("PRAN"));
        return sub != null && sub.get("userID").getAsString().equals(r.get("UserID")) ? sub : null;
    }

    /** Whether the subscriber holds tier "1" (every account) or "2" (account type "2"). */
    private static boolean holds(JsonObject sub, String tier) {
        return tier.equals("1") || tier.equals("2") && sub.get("AccountType").getAsString().equals("2");
    }

    private static JsonObject limits(StandInServer s) {
        return s.area("contribution").getAsJsonObject("limits");
    }

    private static String today() {
        return LocalDate.now().format(DATE);
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    /**
     * The charges of a contribution to a tier: a service charge of Percent of the amount, within
     * Minimum and Maximum, GST on it, and the sum payable; refused when the subscriber holds no
     * such tier or the amount is outside the tier's limits.
     */
    private static JsonObject updateAmount(StandInServer s, String pran, String tier, String amountText) {
        JsonObject sub = s.subscriber(pran);
        BigDecimal amount = amount(amountText);
        if (sub == null) return reply("1", "Unknown PRAN");
        if (!holds(sub, tier))
            return reply("1", "Tier " + ("2".equals(tier) ? "II" : tier) + " is not active for this PRAN");
        BigDecimal min = limits(s).get("T" + tier + "Min").getAsBigDecimal(), max = limits(s).get("T" + tier + "Max").getAsBigDecimal();
        if (amount == null || amount.compareTo(min) < 0 || amount.compareTo(max) > 0)
            return reply("1", "The amount must be between " + min + " and " + max);
        JsonObject charges = s.area("contribution").getAsJsonObject("charges");
        BigDecimal charge = amount.multiply(charges.get("Percent").getAsBigDecimal()).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                .max(charges.get("Minimum").getAsBigDecimal()).min(charges.get("Maximum").getAsBigDecimal());
        BigDecimal gst = charge.multiply(charges.get("GSTPercent").getAsBigDecimal()).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        JsonObject reply = ok("");
        reply.addProperty("TotalContributionAmount", amount.toPlainString());
        reply.addProperty("ServiceCharge", charge.toPlainString());
        reply.addProperty("ServiceTax", gst.toPlainString());
        reply.addProperty("AmountPayable", amount.add(charge).add(gst).toPlainString());
        reply.add("PaymentMethods", s.area("contribution").get("paymentMethods"));
        JsonArray banks = new JsonArray();
        for (JsonElement bank : s.area("contribution").getAsJsonArray("billDeskBanks")) {
            JsonObject row = new JsonObject();
            row.add("Value", bank);
            banks.add(row);
        }
        reply.add("BillDeskBanks", banks);
        return reply;
    }

    // ---- payment pages

    /**
     * The gateway's page of an online contribution (encData without the Tier II activation's
     * ConType) to a gateway offered: the charges of its PRAN, tier and amount must be what it asks
     * to pay. Pay leads to the result page, Cancel to the not-completed page.
     */
    static String paymentPage(StandInServer s, StandInServer.Request r) {
        String mode = TierTwoRoutes.gateway(s, r.segment(0)), fail = s.url() + "mobile/BillDeskResponse?status=failed";
        if (mode == null) return null;
        JsonObject enc = TierTwoRoutes.encData(r);
        if (enc == null) return htmlPage("Invalid request", "The payment request could not be read.", fail, "Back");
        String pran = str(enc, "PRAN"), tier = str(enc, "TierType");
        JsonObject charges = updateAmount(s, pran, tier, str(enc, tier.equals("2") ? "Tier2" : "Amount"));
        String refusal = !str(charges, "ErrorCode").equals("0") ? str(charges, "ErrorMessage")
                : !str(charges, "AmountPayable").equals(str(enc, "AmountPayable")) ? "The amount payable does not match the contribution." : null;
        if (refusal != null) return htmlPage("Payment not possible", refusal, fail, "Back");
        JsonObject payment = new JsonObject();
        payment.addProperty("PRAN", pran);
        payment.addProperty("Tier", tier);
        payment.add("Amount", charges.get("TotalContributionAmount"));
        payment.addProperty("Charges", new BigDecimal(str(charges, "AmountPayable")).subtract(charges.get("TotalContributionAmount").getAsBigDecimal()).toPlainString());
        payment.addProperty("Mode", mode);
        String txn = TierTwoRoutes.begin(s, payment);
        return htmlPage("Pay Rs. " + str(charges, "AmountPayable"), "Tier " + (tier.equals("2") ? "II" : "I") + " contribution of Rs. "
                        + str(charges, "TotalContributionAmount") + " to PRAN " + pran + ". <a id=\"cancel\" href=\"" + s.url()
                        + "mobile/BillDeskResponse?txn=" + txn + "\">Cancel</a>", s.url() + "mobile/BillDeskT2Success?txn=" + txn, "Pay");
    }

    /** The result page of a paid contribution: recorded on the subscriber. */
    static String paid(StandInServer s, JsonObject payment, String txn) {
        BigDecimal amount = payment.get("Amount").getAsBigDecimal();
        boolean two = payment.get("Tier").getAsString().equals("2");
        AccountRoutes.contributed(s, s.subscriber(payment.get("PRAN").getAsString()), two ? BigDecimal.ZERO : amount, two ? amount : BigDecimal.ZERO,
                payment.get("Charges").getAsBigDecimal(), payment.get("Mode").getAsString(), txn);
        payment.addProperty("Status", "Paid");
        return htmlPage("Payment successful", "Your Tier " + (two ? "II" : "I") + " contribution of Rs. " + amount.toPlainString() + " to PRAN "
                + payment.get("PRAN").getAsString() + " has been received. Transaction " + txn + ".", null, null);
    }

    // ---- D-Remit

    private static JsonArray dremits(StandInServer s, String pran) {
        JsonObject requests = s.area("contribution").getAsJsonObject("dremit").getAsJsonObject("requests");
        if (!requests.has(pran)) requests.add(pran, new JsonArray());
        return requests.getAsJsonArray(pran);
    }

    private static JsonObject dremitDetails(StandInServer s, StandInServer.Request r) {
        JsonObject sub = match(s, r);
        if (sub == null) return reply("1", "PRAN and date of birth do not match");
        JsonObject reply = ok("");
        for (String tier : new String[]{"1", "2"}) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : dremits(s, sub.get("PRAN").getAsString()))
                if (e.getAsJsonObject().get("TierType").getAsString().equals(tier)) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    row.addProperty("AccountTypeStr", tier.equals("1") ? "Tier I" : "Tier II");
                    row.add("IFSCcode", s.area("contribution").getAsJsonObject("dremit").get("IFSCcode"));
                    rows.add(row);
                }
            reply.add("Tier" + tier, rows);
        }
        reply.add("TierData", s.area("contribution").get("tiers"));
        return reply;
    }

    /**
     * Issues a tier's D-Remit number (prefix, tier, PRAN) unless the tier already has one that
     * was not rejected; replies "status@@||@@message".
     */
    private static String dremitRequest(StandInServer s, StandInServer.Request r) {
        JsonObject sub = match(s, r);
        String tier = r.get("TierType");
        if (sub == null) return "1@@||@@PRAN and date of birth do not match";
        if (!r.get("Declaration").equals("true")) return "1@@||@@Please accept the declaration";
        if (!holds(sub, tier)) return "1@@||@@This tier is not active for this PRAN";
        JsonArray requests = dremits(s, sub.get("PRAN").getAsString());
        for (JsonElement e : requests)
            if (e.getAsJsonObject().get("TierType").getAsString().equals(tier) && !e.getAsJsonObject().get("Status").getAsString().equals("Rejected"))
                return "1@@||@@A D-Remit number has already been requested for this tier";
        JsonObject dremit = s.area("contribution").getAsJsonObject("dremit");
        int number = dremit.get("nextRequest").getAsInt();
        dremit.addProperty("nextRequest", number + 1);
        JsonObject request = new JsonObject();
        request.addProperty("TierType", tier);
        request.addProperty("RequestNumber", "DR" + number);
        request.addProperty("RequestedDate", today());
        request.addProperty("ApprovedDate", today());
        request.addProperty("Status", "Approved");
        request.addProperty("StatusStr", "Approved");
        request.addProperty("RejectionReason", "");
        request.addProperty("DRemitNumber", dremit.get("AccountPrefix").getAsString() + tier + sub.get("PRAN").getAsString());
        request.add("AccountName", sub.get("Name"));
        requests.add(request);
        return "0@@||@@Your D-Remit number " + request.get("DRemitNumber").getAsString() + " has been generated (request " + request.get("RequestNumber").getAsString() + ")";
    }

    // ---- error rectification

    private static JsonArray ermList(StandInServer s, String list, String pran) {
        JsonObject lists = s.area("contribution").getAsJsonObject("erm").getAsJsonObject(list);
        if (!lists.has(pran)) lists.add(pran, new JsonArray());
        return lists.getAsJsonArray(pran);
    }

    private static JsonObject contribution(StandInServer s, String pran, JsonObject request) {
        return find(ermList(s, "contributions", pran), "ContributionID", request.get("ContributionID").getAsString());
    }

    private static String status(JsonObject request) {
        if (request.get("VStatus").getAsString().equals("Pending")) return "Pending verification";
        if (request.get("VStatus").getAsString().equals("Rejected")) return "Rejected";
        return request.get("AStatus").getAsString().equals("Pending") ? "Pending authorisation" : request.get("AStatus").getAsString();
    }

    /** A row of ContributionDetailsList: the contribution and, when there is one, its request. */
    private static JsonObject ermRow(JsonObject sub, JsonObject contribution, JsonObject request, String date) {
        JsonObject row = copy(contribution, "ContributionID", "TransactionID", "AccountType", "Amount", "ContributionType");
        row.addProperty("TransactionDate", date);
        row.addProperty("ERMStatus", request == null ? "" : status(request));
        row.addProperty("ERMAmount", request == null ? "" : request.get("ERMAmount").getAsString());
        row.addProperty("Remarks", request == null ? "" : request.get("Remarks").getAsString());
        row.addProperty("Tier2Activated", holds(sub, "2") ? "Y" : "N");
        row.addProperty("AckID", request == null ? "" : request.get("AckID").getAsString());
        return row;
    }

    /** The subscriber's contributions that have no request yet. */
    private static JsonObject ermContributions(StandInServer s, StandInServer.Request r) {
        JsonObject sub = user(s, r);
        if (sub == null) return reply("1", "Unknown PRAN");
        JsonArray rows = new JsonArray();
        for (JsonElement e : ermList(s, "contributions", r.get("PRAN"))) {
            JsonObject c = e.getAsJsonObject();
            if (find(ermList(s, "requests", r.get("PRAN")), "ContributionID", c.get("ContributionID").getAsString()) == null)
                rows.add(ermRow(sub, c, null, c.get("TransactionDate").getAsString()));
        }
        if (rows.isEmpty()) return reply("1", "No contributions are open to error rectification");
        JsonObject reply = ok("");
        reply.add("ContributionDetailsList", rows);
        return reply;
    }

    /** The subscriber's requests, dated by the request. */
    private static JsonObject ermRequests(StandInServer s, StandInServer.Request r) {
        JsonObject sub = user(s, r);
        if (sub == null) return reply("1", "Unknown PRAN");
        JsonArray rows = new JsonArray();
        for (JsonElement e : ermList(s, "requests", r.get("PRAN"))) {
            JsonObject request = e.getAsJsonObject();
            rows.add(ermRow(sub, contribution(s, r.get("PRAN"), request), request, request.get("RequestedDate").getAsString()));
        }
        if (rows.isEmpty()) return reply("1", "No error rectification requests found");
        JsonObject reply = ok("");
        reply.add("ContributionDetailsList", rows);
        return reply;
    }

    /**
     * Saves a request against one of the subscriber's contributions that has none, for an amount
     * up to the contribution's; replies "status@@||@@message".
     */
    private static String ermSave(StandInServer s, StandInServer.Request r) {
        JsonObject sub = user(s, r);
        if (sub == null) return "1@@||@@Unknown PRAN";
        String pran = r.get("PRAN");
        JsonObject c = find(ermList(s, "contributions", pran), "ContributionID", r.get("ContributionID"));
        if (c == null || !c.get("TransactionID").getAsString().equals(r.get("TranID")))
            return "1@@||@@No such contribution";
        if (find(ermList(s, "requests", pran), "ContributionID", r.get("ContributionID")) != null)
            return "1@@||@@A request has already been made for this contribution";
        BigDecimal amount = amount(r.get("ERMAmount"));
        if (amount == null || amount.signum() <= 0 || amount.compareTo(c.get("Amount").getAsBigDecimal()) > 0)
            return "1@@||@@The request amount must be more than 0 and not more than the contribution amount";
        if (r.get("Remarks").isEmpty() || !r.get("Accdec").equals("Y"))
            return "1@@||@@Please enter the remarks and accept the declaration";
        if (r.get("AddtoTier2").equals("Y") && !holds(sub, "2"))
            return "1@@||@@Tier II is not active for this PRAN";
        JsonObject erm = s.area("contribution").getAsJsonObject("erm");
        int ack = erm.get("nextAck").getAsInt();
        erm.addProperty("nextAck", ack + 1);
        JsonObject request = new JsonObject();
        request.addProperty("AckID", "ERM" + ack);
        request.add("ContributionID", c.get("ContributionID"));
        request.addProperty("ERMAmount", amount.toPlainString());
        request.addProperty("Remarks", r.get("Remarks"));
        request.addProperty("AddtoTier2", r.get("AddtoTier2"));
        request.addProperty("RequestedDate", today());
        for (String key : new String[]{"VDate", "VRemarks", "ADate", "ARemarks"}) request.addProperty(key, "");
        request.addProperty("VStatus", "Pending");
        request.addProperty("AStatus", "Pending");
        ermList(s, "requests", pran).add(request);
        return "0@@||@@Your request has been saved. Acknowledgement number " + request.get("AckID").getAsString();
    }
}
