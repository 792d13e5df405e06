package com.fendabex.standin;

import static com.fendabex.standin.SessionRoutes.total;
import static com.fendabex.standin.SessionRoutes.value;
import static com.fendabex.standin.StandInServer.number;
import static com.fendabex.standin.StandInServer.ok;
import static com.fendabex.standin.StandInServer.plain;
import static com.fendabex.standin.StandInServer.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;

/**
 * The stand-in's endpoints of scheme preference change, one-way switch and Tier II withdrawal:
 * pension fund managers, fund choices, life cycles and the schemes offered for a choice (also read by
 * Tier II activation and the exit screens), the current choice of each tier and its change, the Tier II balance and its
 * withdrawal by amount or by units, and the switch of a Tier II amount to Tier I. Data in
 * standin/scheme.json; the holdings are the subscribers' Schemes in data.json, which the changes,
 * withdrawals and switches rewrite.
 */
final class SchemeRoutes {
    private static final String SEP = "@@||@@";
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    private SchemeRoutes() {
    }

    static void register(StandInServer s) {
        s.route("MasterData/GetSchemePreferenceChangeRequestDetails", r -> details(s, s.subscriber(r.get("PRAN"))));
        s.route("MasterData/GetPfmNames", r -> keyed(area(s).getAsJsonArray("PFMs")));
        s.route("MasterData/GetFundChoices", r -> keyed(area(s).getAsJsonArray("FundChoices")));
        s.route("MasterData/GetLifeCyclesBySchemePreferenceType", r -> {
            JsonArray cycles = new JsonArray();
            for (JsonElement e : area(s).getAsJsonArray("LifeCycles"))
                {
                JsonObject cycle = StandInServer.copy(e.getAsJsonObject(), "Id", "Name");
                cycle.addProperty("IsSelected", false);
                cycles.add(cycle);
            }
            JsonObject reply = new JsonObject();
            reply.add("LifeCycles", cycles);
            reply.add("Auto", keyed(cycles)); // the older continuation screen's key
            for (JsonElement e : cycles) reply.add(e.getAsJsonObject().get("Id").getAsString(), e.getAsJsonObject().get("Name")); // the older deferment reads id: name
            return reply;
        });
        s.route("MasterData/GetSchemeNames", r -> offered(s, s.subscriber(r.get("pran")), r.get("pfund"), r.get("ioption"), r.get("accountType")));
        s.route("MasterData/ChangeSchemePreference", r -> change(s, r));
        s.route("Transactions/GetTotalAmount", r -> {
            JsonObject sub = s.subscriber(r.get("PRAN"));
            String refusal = tierTwoRefusal(s, sub);
            if (refusal != null) return reply("1", refusal);
            JsonObject reply = ok("");
            reply.addProperty("TotalAmount", total(holdings(sub, "2")).toPlainString());
            return reply;
        });
        s.route("Transactions/InsertSwitchAmountDetails", r -> switchToTierOne(s, r));
        s.route("MasterData/GetTypeofWithdrawalDetails", r -> area(s).get("WithdrawalTypes"));
        s.route("MasterData/GetTierTwoWithdrawalDetails", r -> withdrawalDetails(s, s.subscriber(r.get("PRAN"))));
        s.route("MasterData/AddTierTwoWithdrawalDetailsAmountWise", r -> withdrawAmount(s, r));
        s.route("MasterData/AddTierTwoWithdrawalDetailsSchemeWise", r -> withdrawUnits(s, r));
    }

    private static JsonObject area(StandInServer s) {
        return s.area("scheme");
    }

    /** A list of Id and Name with each item's Id and Name also under the keys that the older screens read: PK_ID, Code and Description. */
    private static JsonArray keyed(JsonArray list) {
        JsonArray out = list.deepCopy();
        for (JsonElement e : out) {
            JsonObject item = e.getAsJsonObject();
            item.add("PK_ID", item.get("Id"));
            item.add("Code", item.get("Id"));
            item.add("Description", item.get("Name"));
        }
        return out;
    }

    /** The subscriber's record in scheme.json (made for a new subscriber). */
    private static JsonObject record(StandInServer s, JsonObject sub) {
        JsonObject records = area(s).getAsJsonObject("Subscribers");
        String pran = sub.get("PRAN").getAsString();
        if (!records.has(pran)) records.add(pran, new JsonObject());
        return records.getAsJsonObject(pran);
    }

    /**
     * The present choice of a tier (PFM, option, changes this year), or null when the tier is not
     * active (Tier II: account type "2"). A tier without one, opened since, starts from its holdings' PFM.
     */
    private static JsonObject choice(StandInServer s, JsonObject sub, String tier) {
        if (sub == null || tier.equals("2") && !sub.get("AccountType").getAsString().equals("2")) return null;
        JsonObject record = record(s, sub);
        if (!record.has("T" + tier)) {
            JsonArray held = holdings(sub, tier);
            JsonObject scheme = held.size() == 0 ? null : scheme(s, "Name", held.get(0).getAsJsonObject().get("SchemeName").getAsString());
            JsonObject choice = new JsonObject();
            choice.addProperty("PFM", scheme == null ? "1" : scheme.get("PFM").getAsString());
            choice.addProperty("Choice", "1");
            choice.addProperty("Changes", 0);
            choice.addProperty("PFMChanges", 0);
            record.add("T" + tier, choice);
        }
        return record.getAsJsonObject("T" + tier);
    }

    static JsonArray holdings(JsonObject sub, String tier) {
        JsonObject schemes = sub.getAsJsonObject("Schemes");
        if (!schemes.has("T" + tier)) schemes.add("T" + tier, new JsonArray());
        return schemes.getAsJsonArray("T" + tier);
    }

    private static JsonObject scheme(StandInServer s, String key, String value) {
        for (JsonElement e : area(s).getAsJsonArray("Schemes"))
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static String pfmName(StandInServer s, String id) {
        for (JsonElement e : area(s).getAsJsonArray("PFMs"))
            if (e.getAsJsonObject().get("Id").getAsString().equals(id)) return e.getAsJsonObject().get("Name").getAsString();
        return null;
    }

    // ---- scheme preference change

    /** Y while changes are left this year (a PFM change counts twice: as a change and against the PFM limit). */
    private static String flag(StandInServer s, JsonObject choice, String kind) {
        JsonObject limits = area(s).getAsJsonObject("ChangesPerYear");
        boolean left = choice.get("Changes").getAsInt() < limits.get("Scheme").getAsInt();
        if (kind.equals("PFM")) left &= choice.get("PFMChanges").getAsInt() < limits.get("PFM").getAsInt();
        return left ? "Y" : "N";
    }

    private static JsonObject details(StandInServer s, JsonObject sub) {
        JsonObject reply = new JsonObject();
        for (String tier : new String[]{"1", "2"}) {
            JsonObject choice = choice(s, sub, tier);
            String t2 = tier.equals("2") ? "T2" : "";
            reply.addProperty("Tier" + tier + "ErrorCode", choice == null ? "1" : "0");
            reply.addProperty("Tier" + tier + "ErrorMessage", sub == null ? "Unknown PRAN" : choice == null ? "Tier II account is not active for this PRAN" : "");
            JsonArray list = new JsonArray();
            if (choice != null) {
                for (JsonElement e : holdings(sub, tier)) {
                    JsonObject row = StandInServer.copy(e.getAsJsonObject(), "SchemeName", "Percentage");
                    row.addProperty("Description", pfmName(s, choice.get("PFM").getAsString()));
                    list.add(row);
                }
            }
            reply.add("SchemeDetailsList" + (tier.equals("2") ? "2" : ""), list);
            reply.addProperty(t2 + "SchemePreferenceChangeFlag", choice == null ? "N" : flag(s, choice, "Scheme"));
            reply.addProperty(t2 + "PFMChangeFlag", choice == null ? "N" : flag(s, choice, "PFM"));
            reply.addProperty(t2 + "InvestmentoptionsFlag", choice == null ? "N" : flag(s, choice, "Scheme"));
            reply.addProperty(t2 + "CurrentPFMCode", choice == null ? "" : choice.get("PFM").getAsString());
            reply.addProperty(t2 + "PFMChoice", choice == null ? "" : choice.get("Choice").getAsString());
        }
        return reply;
    }

    /**
     * The schemes of a PFM and tier for an investment option: "1" (active choice) gives each asset
     * class with its limits, starting at the subscriber's present share of that class; a life cycle
     * gives the shares fixed by the subscriber's age (Min = Max).
     */
    static JsonArray offered(StandInServer s, JsonObject sub, String pfm, String option, String tier) {
        JsonArray out = new JsonArray();
        JsonObject limits = area(s).getAsJsonObject("ActiveLimits").getAsJsonObject(tier);
        JsonObject cycle = null;
        for (JsonElement e : area(s).getAsJsonArray("LifeCycles"))
            if (e.getAsJsonObject().get("Id").getAsString().equals(option)) cycle = e.getAsJsonObject();
        if (limits == null || !option.equals("1") && cycle == null) return out;
        int[] fixed = cycle == null ? null : lifeCycleShares(s, cycle, sub);
        for (JsonElement e : area(s).getAsJsonArray("Schemes")) {
            JsonObject scheme = e.getAsJsonObject();
            String asset = scheme.get("Asset").getAsString();
            if (!scheme.get("PFM").getAsString().equals(pfm) || !scheme.get("Tier").getAsString().equals(tier) || !limits.has(asset))
                continue;
            if (fixed != null && "ECG".indexOf(asset) < 0) continue;
            JsonObject row = new JsonObject();
            row.add("InvestmentSchemeCode", scheme.get("Code"));
            row.add("Description", scheme.get("Name"));
            row.addProperty("AssetCategory", asset);
            if (fixed != null) {
                String share = String.valueOf(fixed["ECG".indexOf(asset)]);
                row.addProperty("MinValue", share);
                row.addProperty("MaxValue", share);
                row.addProperty("Percentage", share);
            } else {
                row.addProperty("MinValue", limits.getAsJsonArray(asset).get(0).getAsString());
                row.addProperty("MaxValue", limits.getAsJsonArray(asset).get(1).getAsString());
                row.addProperty("Percentage", presentShare(sub, tier, asset));
            }
            out.add(row);
        }
        return out;
    }

    private static String presentShare(JsonObject sub, String tier, String asset) {
        if (sub != null)
            for (JsonElement e : holdings(sub, tier))
                if (e.getAsJsonObject().get("AssetCategory").getAsString().equals(asset))
                    return e.getAsJsonObject().get("Percentage").getAsString();
        return "0";
    }

    /** E, C, G shares of a life cycle: its starting shares up to the first age, falling evenly to its last ones at the second. */
    private static int[] lifeCycleShares(StandInServer s, JsonObject cycle, JsonObject sub) {
        JsonArray ages = area(s).getAsJsonArray("LifeCycleAges");
        int from = ages.get(0).getAsInt(), to = ages.get(1).getAsInt();
        int age = sub == null ? from : Period.between(LocalDate.parse(sub.get("DOB").getAsString(),
                DateTimeFormatter.ofPattern("dd/MM/yyyy")), LocalDate.now()).getYears();
        double part = Math.max(0, Math.min(1, (age - from) / (double) (to - from)));
        int[] shares = new int[3];
        for (int i = 0; i < 2; i++) {
            JsonArray range = cycle.getAsJsonArray(i == 0 ? "E" : "C");
            shares[i] = (int) Math.round(range.get(0).getAsInt() - (range.get(0).getAsInt() - range.get(1).getAsInt()) * part);
        }
        shares[2] = 100 - shares[0] - shares[1];
        return shares;
    }

    /**
     * Saves a tier's new PFM, option and shares: each offered scheme's share within its limits, the
     * shares adding up to 100, changes left this year. The tier's holdings are switched to the new
     * schemes in those shares, keeping their value.
     */
    private static String change(StandInServer s, StandInServer.Request r) {
        String tier = r.params.containsKey("TierTwoFundCodeOpted") ? "2" : "1";
        String pfm = r.get(tier.equals("2") ? "TierTwoFundCodeOpted" : "TierOneFundCodeOpted");
        String option = r.get(tier.equals("2") ? "FundChoice2" : "FundChoice");
        JsonObject sub = s.subscriber(r.get("PRAN"));
        JsonObject choice = choice(s, sub, tier);
        if (choice == null) return "1" + SEP + (sub == null ? "Unknown PRAN" : "Tier II account is not active for this PRAN");
        if (flag(s, choice, "Scheme").equals("N"))
            return "1" + SEP + "No more scheme preference changes are allowed this year";
        boolean pfmChange = !pfm.equals(choice.get("PFM").getAsString());
        if (pfmChange && flag(s, choice, "PFM").equals("N"))
            return "1" + SEP + "The pension fund manager can be changed only once a year";
        JsonArray offered = offered(s, sub, pfm, option, tier);
        if (offered.size() == 0) return "1" + SEP + "Invalid pension fund manager or investment option";
        JsonObject shares = new JsonObject();
        try {
            for (JsonElement e : JsonParser.parseString(r.get(tier.equals("2") ? "SchemeDetailsList2" : "SchemeDetailsList")).getAsJsonArray())
                shares.addProperty(e.getAsJsonObject().get("InvestmentSchemeCode").getAsString(), e.getAsJsonObject().get("SchemeValue").getAsString());
        } catch (RuntimeException e) {
            return "1" + SEP + "Invalid scheme details";
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : offered) {
            JsonObject row = e.getAsJsonObject();
            String code = row.get("InvestmentSchemeCode").getAsString();
            BigDecimal share = shares.has(code) ? number(shares.remove(code).getAsString()) : BigDecimal.ZERO;
            if (share == null || share.compareTo(new BigDecimal(row.get("MinValue").getAsString())) < 0
                    || share.compareTo(new BigDecimal(row.get("MaxValue").getAsString())) > 0)
                return "1" + SEP + "Please enter an appropriate value for " + row.get("Description").getAsString();
            row.addProperty("Percentage", plain(share));
            sum = sum.add(share);
        }
        if (shares.size() > 0) return "1" + SEP + "Scheme " + shares.keySet().iterator().next() + " is not offered for this choice";
        if (sum.compareTo(HUNDRED) != 0) return "1" + SEP + "Total percentage allocation should be equal to 100%";

        JsonArray old = holdings(sub, tier);
        BigDecimal worth = total(old), invested = BigDecimal.ZERO;
        for (JsonElement e : old) invested = invested.add(new BigDecimal(e.getAsJsonObject().get("Invested").getAsString()));
        JsonObject template = old.size() > 0 ? old.get(0).getAsJsonObject() : new JsonObject();
        JsonArray rebuilt = new JsonArray();
        for (JsonElement e : offered) {
            BigDecimal share = new BigDecimal(e.getAsJsonObject().get("Percentage").getAsString());
            if (share.signum() == 0) continue;
            JsonObject scheme = scheme(s, "Code", e.getAsJsonObject().get("InvestmentSchemeCode").getAsString());
            BigDecimal nav = new BigDecimal(scheme.get("NAV").getAsString());
            JsonObject holding = template.deepCopy();
            holding.add("SchemeName", scheme.get("Name"));
            holding.addProperty("Units", worth.multiply(share).divide(HUNDRED).divide(nav, 4, RoundingMode.HALF_UP).toPlainString());
            holding.add("NAV", scheme.get("NAV"));
            holding.add("NavDate", scheme.get("NavDate"));
            holding.addProperty("Invested", invested.multiply(share).divide(HUNDRED, 2, RoundingMode.HALF_UP).toPlainString());
            holding.addProperty("Percentage", plain(share));
            holding.add("AssetCategory", scheme.get("Asset"));
            if (holding.has("FundName")) holding.addProperty("FundName", pfmName(s, pfm));
            rebuilt.add(holding);
        }
        sub.getAsJsonObject("Schemes").add("T" + tier, rebuilt);
        choice.addProperty("PFM", pfm);
        choice.addProperty("Choice", option);
        choice.addProperty("Changes", choice.get("Changes").getAsInt() + 1);
        if (pfmChange) choice.addProperty("PFMChanges", choice.get("PFMChanges").getAsInt() + 1);
        return "0" + SEP + "Your scheme preference change request for Tier " + (tier.equals("2") ? "II" : "I")
                + " has been accepted. Acknowledgement number: " + request(s, "SPC", sub, null);
    }

    /** Logs a request and returns its acknowledgement number. */
    private static String request(StandInServer s, String kind, JsonObject sub, BigDecimal amount) {
        JsonArray requests = area(s).getAsJsonArray("Requests");
        String ack = kind + String.format("%08d", requests.size() + 1);
        JsonObject request = new JsonObject();
        request.addProperty("Ack", ack);
        request.add("PRAN", sub.get("PRAN"));
        if (amount != null) request.addProperty("Amount", amount.toPlainString());
        requests.add(request);
        return ack;
    }

    // ---- Tier II balance: withdrawal and one-way switch

    private static String tierTwoRefusal(StandInServer s, JsonObject sub) {
        if (sub == null) return "Unknown PRAN";
        if (choice(s, sub, "2") == null) return "Tier II account is not active for this PRAN";
        if (total(holdings(sub, "2")).signum() == 0) return "There is no balance in your Tier II account";
        return null;
    }

    private static JsonObject withdrawalDetails(StandInServer s, JsonObject sub) {
        String refusal = tierTwoRefusal(s, sub);
        if (refusal != null) return reply("1", refusal);
        JsonElement pop = record(s, sub).has("PopSPRgNumber") ? record(s, sub).get("PopSPRgNumber") : new JsonPrimitive("");
        String pfm = choice(s, sub, "2").get("PFM").getAsString();
        JsonObject reply = ok("");
        reply.addProperty("TotalBalance", total(holdings(sub, "2")).toPlainString());
        reply.add("Sector", area(s).getAsJsonObject("Sectors").get(sub.get("UC_Category").getAsString()));
        reply.add("PopSPRgNumber", pop);
        JsonArray list = new JsonArray();
        for (JsonElement e : holdings(sub, "2")) {
            JsonObject holding = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("PK_ID", list.size() + 1);
            row.addProperty("Fund", pfm);
            row.addProperty("FundName", pfmName(s, pfm));
            row.add("SchemeCode", scheme(s, "Name", holding.get("SchemeName").getAsString()).get("Code"));
            row.add("SchemeName", holding.get("SchemeName"));
            row.add("NAV", holding.get("NAV"));
            row.add("NavDate", holding.get("NavDate"));
            row.add("UnitBalance", holding.get("Units"));
            row.addProperty("TotalAmount", value(holding).toPlainString());
            row.add("PopSPRgNumber", pop);
            list.add(row);
        }
        reply.add("SchemeWiseUnitBalanceList", list);
        return reply;
    }

    /** The amount as a number above 0 and at most the Tier II balance, or a refusal ("1@@||@@..."). */
    private static Object amount(StandInServer s, JsonObject sub, String text) {
        String refusal = tierTwoRefusal(s, sub);
        if (refusal != null) return "1" + SEP + refusal;
        BigDecimal amount = number(text), balance = total(holdings(sub, "2"));
        if (amount == null || amount.signum() <= 0) return "1" + SEP + "Please enter a valid amount";
        if (amount.compareTo(balance) > 0) return "1" + SEP + "The amount is more than your Tier II balance of " + balance.toPlainString();
        return amount;
    }

    /** Sells this share of each Tier II holding (units and invested amount alike). */
    private static void sellAmount(JsonObject sub, BigDecimal amount) {
        BigDecimal part = amount.divide(total(holdings(sub, "2")), 10, RoundingMode.HALF_UP);
        for (JsonElement e : holdings(sub, "2")) sell(e.getAsJsonObject(), part);
    }

    private static void sell(JsonObject holding, BigDecimal part) {
        BigDecimal units = new BigDecimal(holding.get("Units").getAsString());
        BigDecimal invested = new BigDecimal(holding.get("Invested").getAsString());
        holding.addProperty("Units", units.subtract(units.multiply(part)).setScale(4, RoundingMode.HALF_UP).toPlainString());
        holding.addProperty("Invested", invested.subtract(invested.multiply(part)).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    private static String withdrawAmount(StandInServer s, StandInServer.Request r) {
        JsonObject sub = s.subscriber(r.get("PRAN"));
        Object amount = amount(s, sub, r.get("AmountWise"));
        if (amount instanceof String) return (String) amount;
        sellAmount(sub, (BigDecimal) amount);
        return "0" + SEP + "Your Tier II withdrawal request of Rs. " + ((BigDecimal) amount).setScale(2, RoundingMode.HALF_UP).toPlainString()
                + " has been accepted. Acknowledgement number: " + request(s, "TTW", sub, (BigDecimal) amount);
    }

    /** Units per scheme code, each at most the scheme's unit balance, more than 0 in all. */
    private static String withdrawUnits(StandInServer s, StandInServer.Request r) {
        JsonObject sub = s.subscriber(r.get("PRAN"));
        String refusal = tierTwoRefusal(s, sub);
        if (refusal != null) return "1" + SEP + refusal;
        JsonArray list;
        try {
            list = JsonParser.parseString(r.get("SchemeWiseUnitBalanceList")).getAsJsonArray();
        } catch (RuntimeException e) {
            return "1" + SEP + "Invalid scheme details";
        }
        JsonObject[] holdings = new JsonObject[list.size()];
        BigDecimal[] units = new BigDecimal[list.size()];
        BigDecimal amount = BigDecimal.ZERO;
        for (int i = 0; i < list.size(); i++) {
            JsonObject row = list.get(i).getAsJsonObject();
            JsonObject scheme = scheme(s, "Code", row.get("SchemeCode").getAsString());
            for (JsonElement e : holdings(sub, "2"))
                if (scheme != null && e.getAsJsonObject().get("SchemeName").getAsString().equals(scheme.get("Name").getAsString()))
                    holdings[i] = e.getAsJsonObject();
            units[i] = number(row.get("WithdrawalUnits").getAsString());
            if (holdings[i] == null || units[i] == null || units[i].signum() < 0
                    || units[i].compareTo(new BigDecimal(holdings[i].get("Units").getAsString())) > 0)
                return "1" + SEP + "Please enter an appropriate value for " + (scheme == null ? row.get("SchemeCode").getAsString() : scheme.get("Name").getAsString());
            amount = amount.add(units[i].multiply(new BigDecimal(holdings[i].get("NAV").getAsString())));
        }
        if (amount.signum() == 0) return "1" + SEP + "There is no use in withdrawing zero units";
        for (int i = 0; i < list.size(); i++)
            if (units[i].signum() > 0)
                sell(holdings[i], units[i].divide(new BigDecimal(holdings[i].get("Units").getAsString()), 10, RoundingMode.HALF_UP));
        amount = amount.setScale(2, RoundingMode.HALF_UP);
        return "0" + SEP + "Your Tier II withdrawal request of Rs. " + amount.toPlainString()
                + " has been accepted. Acknowledgement number: " + request(s, "TTW", sub, amount);
    }

    /** Sells the amount from Tier II and buys Tier I schemes in the shares of the Tier I preference. */
    private static String switchToTierOne(StandInServer s, StandInServer.Request r) {
        JsonObject sub = s.subscriber(r.get("PRAN"));
        Object amount = amount(s, sub, r.get("SwitchAmount"));
        if (amount instanceof String) return (String) amount;
        BigDecimal switched = (BigDecimal) amount, shares = BigDecimal.ZERO;
        for (JsonElement e : holdings(sub, "1")) shares = shares.add(new BigDecimal(e.getAsJsonObject().get("Percentage").getAsString()));
        if (shares.signum() == 0) return "1" + SEP + "Tier I has no scheme preference to switch into";
        sellAmount(sub, switched);
        for (JsonElement e : holdings(sub, "1")) {
            JsonObject holding = e.getAsJsonObject();
            BigDecimal part = switched.multiply(new BigDecimal(holding.get("Percentage").getAsString())).divide(shares, 10, RoundingMode.HALF_UP);
            BigDecimal units = new BigDecimal(holding.get("Units").getAsString());
            holding.addProperty("Units", units.add(part.divide(new BigDecimal(holding.get("NAV").getAsString()), 4, RoundingMode.HALF_UP)).toPlainString());
            holding.addProperty("Invested", new BigDecimal(holding.get("Invested").getAsString()).add(part).setScale(2, RoundingMode.HALF_UP).toPlainString());
        }
        return "0" + SEP + "Your request to switch Rs. " + switched.setScale(2, RoundingMode.HALF_UP).toPlainString()
                + " from Tier II to Tier I has been accepted. Acknowledgement number: " + request(s, "OWS", sub, switched);
    }
}
