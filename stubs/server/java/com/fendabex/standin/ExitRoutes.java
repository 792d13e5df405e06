package com.fendabex.standin;

import static com.fendabex.standin.SessionRoutes.total;
import static com.fendabex.standin.StandInServer.money;
import static com.fendabex.standin.StandInServer.number;
import static com.fendabex.standin.StandInServer.ok;
import static com.fendabex.standin.StandInServer.reply;
import static com.fendabex.standin.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;

/**
 * The stand-in's endpoints of exit and withdrawal: the corpus and the subscriber's details
 * for an exit, the drop-down lists, the valuation of the lump-sum and annuity shares, the annuity
 * service providers and their schemes, the nodal office look-up, the OTP of an exit request and its
 * save (premature, superannuation, deferment, continuation), the pending eSign; annuity quotes; and
 * partial withdrawal (limits, save, authorisation by SMS and e-mail OTPs, its PDF). The corpus is the
 * value of the subscriber's Tier I holdings in data.json; the rest is in standin/exit.json, where the
 * requests saved are kept.
 */
final class ExitRoutes {
    private static final String SEP = "@@||@@";
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private ExitRoutes() {
    }

    static void register(StandInServer s) {
        s.route("ExitWithdrawl/GetExitWithdrawlDropdownValues", r -> dropdowns(s));
        s.route("ExitWithdrawl/GetTotalCorpusDetails", r -> corpusDetails(s, s.subscriber(r.get("PRAN")), r.get("RequestType")));
        s.route("ExitWithdrawl/GetValuationResults", r -> valuation(s, r));
        s.route("ExitWithdrawl/GetSchemeNamesByProvider", r -> providerSchemes(s, r.segment(0), r.segment(1), s.subscriber(r.segment(2)), r.segment(3)));
        s.route("ExitWithdrawl/GetBracnchname", r -> {
            JsonElement office = area(s).getAsJsonObject("Offices").get(r.segment(0).trim());
            return office == null ? "1" + SEP + "Invalid nodal office registration number" : "0" + SEP + office.getAsString();
        });
        s.route("ExitWithdrawl/ExitWithdrawalRequestSMSBased", r -> exitOtp(s, r));
        s.route("ExitWithdrawl/SaveExitWithDrawalDetails", r -> saveExit(s, r));
        s.route("ExitWithdrawl/EsignSelfauthorization", r -> pendingEsign(s, r.get("PRAN")));
        // the form of the PRAN's latest exit request of the type, under PDF_URL_APY: exit/PrematureForm_{PRAN}.pdf, exit/SuperannuationForm_{PRAN}.pdf
        s.route("/eNPSMobileService/pdfs/exit", r -> exitForm(s, r.segment(0)));
        s.route("Login/GetSchemesIDs", r -> quoteProfile(s, s.subscriber(r.get("PRAN"))));
        s.route("MasterData/GetASPNames", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : area(s).getAsJsonArray("ASPs")) out.add(StandInServer.copy(e.getAsJsonObject(), "PK_ID", "Name"));
            return out;
        });
        s.route("MasterData/GetFrequency", r -> area(s).get("Frequencies"));
        s.route("ExitWithdrawl/GetAnnuityData", r -> quote(s, r));
        s.route("Transactions/RetrieveTypeOfWithdrawl", r -> area(s).get("WithdrawalTypes"));
        s.route("Transactions/RetrievePurposeOfWithdrawl", r -> area(s).get("Purposes"));
        s.route("Transactions/RetrieveSubPurposeOfWithdrawl", r -> area(s).get("SubPurposes"));
        s.route("Transactions/ConditionalWithdrawal", r -> partialDetails(s, s.subscriber(r.get("PRAN"))));
        s.route("Transactions/GetApproxAmount", r -> {
            JsonObject sub = s.subscriber(r.get("PRAN"));
            Object percent = partialLimit(s, sub, number(r.get("PartialWithdrawalPercentage")), true);
            if (percent instanceof String) return reply("1", (String) percent);
            JsonObject reply = ok("");
            reply.addProperty("ApproxWithdrawalAmount", money(contributions(sub).multiply((BigDecimal) percent).divide(HUNDRED)));
            return reply;
        });
        s.route("Transactions/GetPartialwithdrawalAmount", r -> {
            JsonObject sub = s.subscriber(r.get("PRAN"));
            Object amount = partialLimit(s, sub, number(r.get("PartialWithdrawalAmnt")), false);
            if (amount instanceof String) return reply("1", (String) amount);
            JsonObject reply = ok("");
            // the caller shows this key as the percentage of the amount
            reply.addProperty("ApproxWithdrawalAmount", percentOf(sub, (BigDecimal) amount));
            reply.addProperty("PartialWithdrawalAmnt", money((BigDecimal) amount));
            return reply;
        });
        s.route("Transactions/SaveConditionalWithdrawal", r -> savePartial(s, r));
        s.route("Transactions/GenerateMobileandEmailOTP", r -> partialOtp(s, r));
        s.route("Transactions/GeneratePartialWithdrawalPDF", r -> {
            JsonObject request = partialRequest(s, r.get("PRAN"), r.get("AcknowledgementId"));
            if (request == null) return reply("1", "No such partial withdrawal request");
            request.addProperty("Form", r.get("eSignType").equals("E") ? "eSign" : "OTP");
            JsonObject reply = ok("The form of request " + request.get("Ack").getAsString() + " has been generated");
            reply.addProperty("FileName", "PartialWithdrawal_" + request.get("Ack").getAsString() + ".pdf");
            return reply;
        });
    }

    private static JsonObject area(StandInServer s) {
        return s.area("exit");
    }

    private static JsonObject record(StandInServer s, JsonObject sub) {
        return area(s).getAsJsonObject("Subscribers").getAsJsonObject(sub.get("PRAN").getAsString());
    }

    private static JsonObject rules(StandInServer s) {
        return area(s).getAsJsonObject("Rules");
    }

    private static int age(String dob, LocalDate on) {
        return Period.between(LocalDate.parse(dob, DATE), on).getYears();
    }

    /** The corpus: the value of the Tier I holdings. */
    private static BigDecimal corpus(JsonObject sub) {
        return total(SchemeRoutes.holdings(sub, "1"));
    }

    /** The subscriber's own contributions: the amount invested in Tier I. */
    private static BigDecimal contributions(JsonObject sub) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : SchemeRoutes.holdings(sub, "1")) sum = sum.add(new BigDecimal(e.getAsJsonObject().get("Invested").getAsString()));
        return sum;
    }

    private static String navDate(JsonObject sub) {
        LocalDate latest = null;
        for (JsonElement e : SchemeRoutes.holdings(sub, "1")) {
            LocalDate date = LocalDate.parse(e.getAsJsonObject().get("NavDate").getAsString(), DATE);
            if (latest == null || date.isAfter(latest)) latest = date;
        }
        return latest == null ? "" : latest.format(DATE);
    }

    /** True once the subscriber has reached the superannuation age or the date of retirement. */
    private static boolean retired(StandInServer s, JsonObject sub) {
        return age(sub.get("DOB").getAsString(), LocalDate.now()) >= rules(s).get("SuperannuationAge").getAsInt()
                || !LocalDate.parse(record(s, sub).get("DOR").getAsString(), DATE).isAfter(LocalDate.now());
    }

    /** The exit request of this PRAN that waits for processing, or null. */
    private static JsonObject pendingExit(StandInServer s, String pran) {
        JsonObject pending = null;
        for (JsonElement e : area(s).getAsJsonArray("Requests")) {
            JsonObject request = e.getAsJsonObject();
            if (request.get("PRAN").getAsString().equals(pran) && request.get("Status").getAsString().equals("Pending")) pending = request;
        }
        return pending;
    }

    /** Why this subscriber cannot make a request of this type, or null. */
    private static String exitRefusal(StandInServer s, JsonObject sub, String type) {
        JsonObject rule = rules(s).getAsJsonObject(type);
        if (sub == null) return "Unknown PRAN";
        if (rule == null) return "Unknown request type";
        if (rule.get("Before").getAsBoolean() == retired(s, sub))
            return rule.get("Before").getAsBoolean()
                    ? "You have reached the age of superannuation; please apply for a superannuation exit"
                    : "A " + rule.get("Title").getAsString() + " can be requested only at the age of "
                    + rules(s).get("SuperannuationAge").getAsString() + " or after retirement";
        JsonObject pending = pendingExit(s, sub.get("PRAN").getAsString());
        if (pending != null) return "Your request " + pending.get("Ack").getAsString() + " is already being processed";
        return null;
    }

    private static JsonObject dropdowns(StandInServer s) {
        JsonObject reply = area(s).getAsJsonObject("Dropdowns").deepCopy();
        JsonArray frequencies = new JsonArray();
        for (JsonElement e : area(s).getAsJsonArray("Frequencies")) {
            JsonObject frequency = new JsonObject();
            frequency.add("Pk_Id", e.getAsJsonObject().get("PK_ID"));
            frequency.add("Name", e.getAsJsonObject().get("Name"));
            frequencies.add(frequency);
        }
        reply.add("lstAnnuityFrequencies", frequencies);
        JsonArray ages = new JsonArray();
        for (int age = rules(s).get("SuperannuationAge").getAsInt() + 1; age <= rules(s).get("MaxAge").getAsInt(); age++) {
            JsonObject item = new JsonObject();
            item.addProperty("Id", String.valueOf(age));
            item.addProperty("Name", String.valueOf(age));
            ages.add(item);
        }
        reply.add("Ageupto", ages);
        return reply;
    }

    /** The lump-sum share allowed: all of a corpus up to the full-withdrawal limit, else the type's share. */
    private static BigDecimal lumpsumMax(StandInServer s, JsonObject sub, String type) {
        JsonObject rule = rules(s).getAsJsonObject(type);
        if (rule == null || !rule.has("LumpsumMax")) return HUNDRED;
        return corpus(sub).compareTo(rule.get("FullWithdrawalUpTo").getAsBigDecimal()) <= 0 ? HUNDRED : rule.get("LumpsumMax").getAsBigDecimal();
    }

    private static JsonObject corpusDetails(StandInServer s, JsonObject sub, String type) {
        String refusal = exitRefusal(s, sub, type);
        if (refusal != null) return reply("1", refusal);
        JsonObject record = record(s, sub), address = record.getAsJsonObject("Address"), bank = record.getAsJsonObject("Bank");
        JsonObject spouse = record.getAsJsonObject("Spouse");
        String sector = sub.get("UC_Category").getAsString();
        JsonObject rule = rules(s).getAsJsonObject(type);
        JsonObject reply = ok("");
        reply.addProperty("TotalCorpus", money(corpus(sub)));
        reply.add("Name", sub.get("Name"));
        reply.add("SubscriberGender", sub.get("Gender"));
        reply.add("OrganizationName", record.get("OrganizationName"));
        reply.add("DOB", sub.get("DOB"));
        reply.add("DOR", record.get("DOR"));
        reply.add("FatherName", sub.get("FatherName"));
        reply.add("Mobile", sub.get("Mobile"));
        reply.add("Emailid", sub.get("Email"));
        reply.addProperty("CGorSG", sector.equals("CG") || sector.equals("SG") ? sector : "");
        for (String key : new String[]{"Flat", "Locality", "Village", "City", "PINCODE", "State", "Country"}) reply.add(key, address.get(key));
        reply.add("SubscriberState", address.get("StateName"));
        reply.add("SubscriberCountry", address.get("CountryName"));
        reply.add("BankAccountNumber", bank.get("AccountNumber"));
        reply.add("BankBranchName", bank.get("Branch"));
        reply.add("BankName", bank.get("BankName"));
        reply.add("BankAddress", bank.get("Address"));
        reply.add("IFSCode", bank.get("IFSC"));
        reply.add("BankMICRCode", bank.get("MICR"));
        reply.add("PANNumber", sub.get("PAN"));
        reply.addProperty("ClaimId", "CL" + sub.get("PRAN").getAsString());
        reply.add("SpouseName", spouse.get("Name"));
        reply.add("SpouseDOB", spouse.get("DOB"));
        reply.add("SpouseGender", spouse.get("Gender"));
        reply.addProperty("Category", sector);
        reply.addProperty("AdharSeeding", sub.get("AadhaarSeeding").getAsBoolean() ? "Y" : "N");
        reply.addProperty("Sector", sector);
        String office = record.get("NodalOfficeRegNo").getAsString();
        reply.addProperty("NodalOfficeRegNo", office);
        reply.add("NodalOfficeName", area(s).getAsJsonObject("Offices").get(office));
        // the subscriber's nodal office (an All Citizens subscriber's office is the POP: none)
        boolean nodal = !sector.equals("AL");
        reply.addProperty("Nodaloffice_TargetRegNo", nodal ? office : "");
        reply.addProperty("Nodaloffice_TargetName", nodal ? str(area(s).getAsJsonObject("Offices"), office) : "");
        reply.addProperty("CntClaimId", "0");
        reply.addProperty("CntSpouseName", spouse.get("Name").getAsString().isEmpty() ? "0" : "1");
        reply.addProperty("MaxAmount", rule.has("FullWithdrawalUpTo") ? rule.get("FullWithdrawalUpTo").getAsString() : "0");
        BigDecimal lumpsum = lumpsumMax(s, sub, type);
        reply.addProperty("LumpsumMax", lumpsum.toPlainString());
        reply.addProperty("AnnuityMax", "100");
        for (String tier : new String[]{"1", "2"}) {
            JsonArray list = new JsonArray();
            for (JsonElement e : record.getAsJsonObject("Nominees").getAsJsonArray("T" + tier)) list.add(nominee(s, sub, e.getAsJsonObject(), tier, list.size() + 1));
            reply.add("lstNominationsT" + tier, tier.equals("2") && list.size() == 0 ? JsonNull.INSTANCE : list);
        }
        reply.add("lstASPDetails", record.getAsJsonArray("Family").deepCopy());
        return reply;
    }

    private static JsonObject nominee(StandInServer s, JsonObject sub, JsonObject n, String tier, int slno) {
        JsonObject record = record(s, sub), address = record.getAsJsonObject("Address");
        boolean minor = age(n.get("DOB").getAsString(), LocalDate.now()) < 18;
        String relation = str(area(s).getAsJsonObject("Relations"), n.get("RelationType").getAsString());
        JsonObject out = new JsonObject();
        out.add("AckNumber", JsonNull.INSTANCE);
        out.addProperty("Slno", String.valueOf(slno));
        out.addProperty("AccountType", "T" + tier);
        out.add("FirstName", n.get("Name"));
        out.addProperty("MiddleName", "");
        out.addProperty("LastName", "");
        out.addProperty("IsMajor", minor ? "2" : "1");
        out.add("DateOfBirth", n.get("DOB"));
        out.add("RelationType", n.get("RelationType"));
        out.addProperty("OtherRelationShip", "");
        out.add("GuardianFirstName", n.get("Guardian"));
        out.addProperty("GuardianMiddleName", "");
        out.addProperty("GuardianLastName", "");
        out.add("Nompercentage", n.get("Percent"));
        out.add("DoorNo", address.get("Flat"));
        out.add("Village", address.get("Village"));
        out.add("Area", address.get("Locality"));
        out.add("PinCode", address.get("PINCODE"));
        out.add("City", address.get("City"));
        out.add("State", address.get("State"));
        out.add("StateName", address.get("StateName"));
        out.add("CountryName", address.get("CountryName"));
        out.add("SelectedRelationType", n.get("RelationType"));
        out.add("Country", address.get("Country"));
        out.add("PRAN", sub.get("PRAN"));
        out.addProperty("PAN", "");
        out.add("NomineeName", n.get("Name"));
        out.add("NomineeDOB", n.get("DOB"));
        out.add("NomineeGender", n.get("Gender"));
        out.add("NomineeGuardianName", n.get("Guardian"));
        out.add("NomineePercent", n.get("Percent"));
        out.addProperty("NomineeType", minor ? "Minor" : "Major");
        out.addProperty("RelationTypeName", relation);
        out.addProperty("UserAccountType", tier);
        return out;
    }

    /** The lump sum and the annuity purchase (ASP) amount of the shares, at the latest NAV. */
    private static JsonObject valuation(StandInServer s, StandInServer.Request r) {
        JsonObject sub = s.subscriber(r.get("PRAN"));
        if (sub == null) return reply("1", "Unknown PRAN");
        BigDecimal lumpsum = number(r.get("LumpsumPercent")), annuity = number(r.get("AnnuitySharePercent"));
        if (lumpsum == null || annuity == null || lumpsum.signum() < 0 || annuity.signum() < 0 || lumpsum.add(annuity).compareTo(HUNDRED) != 0)
            return reply("1", "The lump-sum and annuity shares must add up to 100%");
        if (lumpsum.compareTo(lumpsumMax(s, sub, r.get("RequestType"))) > 0)
            return reply("1", "The lump-sum share can be at most " + lumpsumMax(s, sub, r.get("RequestType")).toPlainString() + "%");
        BigDecimal corpus = corpus(sub), lump = corpus.multiply(lumpsum).divide(HUNDRED, 2, RoundingMode.HALF_UP);
        JsonObject reply = ok("");
        reply.addProperty("Val_Lumpsum", money(lump));
        reply.addProperty("Val_ASP", money(corpus.subtract(lump)));
        reply.addProperty("Val_NavDate", navDate(sub));
        return reply;
    }

    private static JsonObject asp(StandInServer s, String id) {
        for (JsonElement e : area(s).getAsJsonArray("ASPs"))
            if (e.getAsJsonObject().get("PK_ID").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** A scheme's yearly rate for an annuitant of this age: its rate at 60, moved by a step a year. */
    private static BigDecimal rate(StandInServer s, JsonObject scheme, int age) {
        return scheme.get("Rate").getAsBigDecimal().add(rules(s).get("AnnuityRateAgeStep").getAsBigDecimal()
                .multiply(BigDecimal.valueOf(age - rules(s).get("SuperannuationAge").getAsInt())));
    }

    /** Flag "A": the providers; "S": the schemes of a provider with the yearly annuity that the amount buys. */
    private static JsonArray providerSchemes(StandInServer s, String provider, String amountText, JsonObject sub, String flag) {
        JsonArray out = new JsonArray();
        BigDecimal amount = number(amountText);
        if (sub == null || amount == null) return out;
        if (flag.equals("A")) {
            for (JsonElement e : area(s).getAsJsonArray("ASPs")) {
                JsonObject item = new JsonObject();
                item.add("Pk_Id", e.getAsJsonObject().get("PK_ID"));
                item.add("Name", e.getAsJsonObject().get("Name"));
                out.add(item);
            }
        } else if (flag.equals("S") && asp(s, provider) != null) {
            int age = age(sub.get("DOB").getAsString(), LocalDate.now());
            boolean married = record(s, sub).get("MaritalStatus").getAsString().equals("M");
            for (JsonElement e : asp(s, provider).getAsJsonArray("Schemes")) {
                JsonObject scheme = e.getAsJsonObject();
                if (scheme.get("Joint").getAsBoolean() && !married) continue;
                JsonObject item = new JsonObject();
                item.add("Pk_Id", scheme.get("Id"));
                item.addProperty("Name", scheme.get("Name").getAsString() + " (Rs. "
                        + money(amount.multiply(rate(s, scheme, age)).divide(HUNDRED)) + " a year)");
                out.add(item);
            }
        }
        return out;
    }

    /** GenerateOTP: an SMS OTP to the subscriber's mobile; Submit: checks the OTP typed. */
    private static JsonObject exitOtp(StandInServer s, StandInServer.Request r) {
        JsonObject sub = s.subscriber(r.get("PRAN"));
        if (r.get("Action").equals("Submit"))
            return sub != null && s.checkOtp(r.get("ReqGUID"), r.get("OTPCode")) ? ok("OTP verified") : reply("1", "Invalid OTP");
        JsonObject reply = new JsonObject();
        if (sub == null) {
            reply.add("saveResponse", reply("1", "Unknown PRAN"));
            return reply;
        }
        reply.add("saveResponse", ok("OTP sent"));
        JsonObject sms = new JsonObject();
        sms.addProperty("ReqGUID", s.issueOtp(sub.get("Mobile").getAsString()));
        reply.add("smsResponse", sms);
        return reply;
    }

    private static JsonArray array(StandInServer.Request r, String key) {
        JsonElement value = r.json.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    /**
     * Saves an exit request after its checks: the shares, the annuity provider, scheme and frequency,
     * the documents, the PAN and the Tier I nominees' shares of a premature or superannuation exit;
     * the deferment or age, the nodal office and (outside the All Citizens sector) the scheme shares
     * of a deferment or continuation. The nominees and family sent replace those on record.
     */
    private static String saveExit(StandInServer s, StandInServer.Request r) {
        JsonObject sub = s.subscriber(r.get("PRAN"));
        String type = r.get("ExitWithdrawalType");
        String refusal = exitRefusal(s, sub, type);
        if (refusal == null) refusal = type.equals("premature") || type.equals("annuity") ? exitChecks(s, sub, r, type) : deferChecks(s, sub, r, type);
        if (refusal != null) return "1" + SEP + refusal;
        JsonArray requests = area(s).getAsJsonArray("Requests");
        JsonObject request = new JsonObject();
        request.addProperty("Ack", String.format("EX%08d", requests.size() + 1));
        request.add("PRAN", sub.get("PRAN"));
        request.addProperty("Type", type);
        request.addProperty("Date", LocalDate.now().format(DATE));
        request.addProperty("Status", "Pending");
        request.addProperty("EsignFlag", "");
        for (String key : new String[]{"WithdrawlChoiceName", "LumpsumPercent", "AnnuitySharePercent", "Val_Lumpsum", "Val_ASP",
                "AnnuitySreviceProviderName", "AnnuitySreviceProviderSchemeName", "AnnuityFrequencyName", "PANNumber", "MaritalStatus",
                "POADocumentName", "POIDocumentName", "BankproofDocumentName", "Defferrement", "Age", "Nodaloffice_DiffTargetRegNo",
                "Nodaloffice_TargetRegNo", "FundName", "FundChoice"})
            if (r.json.has(key)) request.add(key, r.json.get(key));
        if (r.json.has("SchemeDetailsList")) request.add("SchemeDetailsList", r.json.get("SchemeDetailsList"));
        requests.add(request);
        JsonObject record = record(s, sub);
        if (r.json.has("lstNominationsT1")) {
            for (String tier : new String[]{"1", "2"}) {
                JsonArray nominees = new JsonArray();
                for (JsonElement e : array(r, "lstNominationsT" + tier)) {
                    JsonObject sent = e.getAsJsonObject(), kept = new JsonObject();
                    kept.add("Name", sent.get("NomineeName"));
                    kept.addProperty("DOB", str(sent, "NomineeDOB"));
                    kept.addProperty("Gender", "");
                    kept.add("RelationType", sent.get("RelationType"));
                    kept.addProperty("Guardian", str(sent, "GuardianFirstName"));
                    kept.add("Percent", sent.get("NomineePercent"));
                    nominees.add(kept);
                }
                record.getAsJsonObject("Nominees").add("T" + tier, nominees);
            }
        }
        if (r.json.has("lstASPDetails")) {
            JsonArray family = new JsonArray();
            for (JsonElement e : array(r, "lstASPDetails")) {
                JsonObject sent = e.getAsJsonObject(), kept = StandInServer.copy(sent, "Name", "DOB", "Relcode", "AadhaarNumber", "PAN");
                kept.addProperty("Gender", "");
                kept.addProperty("Relation", str(sent, "family_type"));
                family.add(kept);
            }
            record.add("Family", family);
        }
        if (r.json.has("MaritalStatus")) {
            record.add("MaritalStatus", r.json.get("MaritalStatus"));
            JsonObject spouse = record.getAsJsonObject("Spouse");
            spouse.addProperty("Name", r.get("SpouseName"));
            spouse.addProperty("DOB", r.get("SpouseDOB"));
            spouse.addProperty("Gender", r.get("SpouseGender"));
        }
        return "0" + SEP + "Your " + rules(s).getAsJsonObject(type).get("Title").getAsString() + " request has been saved. Acknowledgement number: "
                + request.get("Ack").getAsString() + (type.equals("premature") || type.equals("annuity") ? ". Please eSign the form." : ".");
    }

    private static String exitChecks(StandInServer s, JsonObject sub, StandInServer.Request r, String type) {
        JsonObject rule = rules(s).getAsJsonObject(type);
        if (r.get("WithdrawlChoiceName").equals("FullyLumpsum")) {
            if (corpus(sub).compareTo(rule.get("FullWithdrawalUpTo").getAsBigDecimal()) > 0)
                return "A full withdrawal is allowed only when the corpus is at most Rs. " + rule.get("FullWithdrawalUpTo").getAsString();
        } else if (r.get("WithdrawlChoiceName").equals("partlyLumpsum")) {
            BigDecimal lumpsum = number(r.get("LumpsumPercent")), annuity = number(r.get("AnnuitySharePercent"));
            if (lumpsum == null || annuity == null || lumpsum.signum() < 0 || annuity.signum() <= 0 || lumpsum.add(annuity).compareTo(HUNDRED) != 0)
                return "The lump-sum and annuity shares must add up to 100%";
            if (lumpsum.compareTo(lumpsumMax(s, sub, type)) > 0)
                return "The lump-sum share can be at most " + lumpsumMax(s, sub, type).toPlainString() + "%";
            JsonObject asp = asp(s, r.get("AnnuitySreviceProviderName"));
            boolean scheme = false;
            if (asp != null)
                for (JsonElement e : asp.getAsJsonArray("Schemes")) scheme |= e.getAsJsonObject().get("Id").getAsString().equals(r.get("AnnuitySreviceProviderSchemeName"));
            if (!scheme) return "Please choose an annuity service provider and one of its schemes";
            boolean frequency = false;
            for (JsonElement e : area(s).getAsJsonArray("Frequencies")) frequency |= e.getAsJsonObject().get("PK_ID").getAsString().equals(r.get("AnnuityFrequencyName"));
            if (!frequency) return "Please choose the annuity frequency";
        } else {
            return "Please choose the withdrawal choice";
        }
        for (String document : new String[]{"POIFileSource", "POAFileSource", "BnkProofFileSource"})
            if (r.get(document).isEmpty() || r.get(document).equals("notanimage")) return "Please upload the proofs of identity and address and the bank proof";
        if (!r.get("PANNumber").matches("[A-Za-z]{3}[Pp][A-Za-z][0-9]{4}[A-Za-z]")) return "Please enter a valid PAN";
        BigDecimal shares = BigDecimal.ZERO;
        for (JsonElement e : array(r, "lstNominationsT1")) {
            BigDecimal share = number(str(e.getAsJsonObject(), "NomineePercent"));
            shares = shares.add(share == null ? BigDecimal.ZERO : share);
        }
        if (shares.compareTo(HUNDRED) != 0) return "The shares of the Tier I nominees must add up to 100%";
        return null;
    }

    private static String deferChecks(StandInServer s, JsonObject sub, StandInServer.Request r, String type) {
        if (type.equals("defferred")) {
            boolean known = false;
            for (JsonElement e : area(s).getAsJsonObject("Dropdowns").getAsJsonArray("LstDefermentTypes"))
                known |= e.getAsJsonObject().get("PK_ID").getAsString().equals(r.get("Defferrement"));
            if (!known) return "Please choose the deferment type";
        } else {
            BigDecimal age = number(r.get("Age"));
            if (age == null || age.intValue() <= age(sub.get("DOB").getAsString(), LocalDate.now()) || age.intValue() > rules(s).get("MaxAge").getAsInt())
                return "Please choose an age above your present age, up to " + rules(s).get("MaxAge").getAsString();
        }
        // the target nodal office (the older continuation screen names it without "Diff"), required outside All Citizens
        String target = r.params.containsKey("Nodaloffice_DiffTargetRegNo") ? "Nodaloffice_DiffTarget" : "Nodaloffice_Target";
        boolean allCitizens = sub.get("UC_Category").getAsString().equals("AL");
        JsonElement office = area(s).getAsJsonObject("Offices").get(r.get(target + "RegNo").trim());
        if (!(allCitizens && r.get(target + "RegNo").isEmpty()) && (office == null || !office.getAsString().equals(r.get(target + "Name"))))
            return "Invalid nodal office registration number";
        if (allCitizens) return null;
        // Active (fund choice "1") takes the typed shares, whatever life cycle is sent beside it
        JsonArray offered = SchemeRoutes.offered(s, sub, r.get("FundName"), r.get("FundChoice").equals("1") ? "1" : r.get("FundLifeCycle"), "1");
        if (offered.size() == 0) return "Please choose the pension fund and the investment option";
        JsonObject shares = new JsonObject();
        for (JsonElement e : array(r, "SchemeDetailsList"))
            shares.add(str(e.getAsJsonObject(), "InvestmentSchemeCode"), e.getAsJsonObject().get("SchemeValue"));
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : offered) {
            JsonObject row = e.getAsJsonObject();
            BigDecimal share = shares.has(row.get("InvestmentSchemeCode").getAsString()) ? number(shares.get(row.get("InvestmentSchemeCode").getAsString()).getAsString()) : BigDecimal.ZERO;
            if (share == null || share.compareTo(row.get("MinValue").getAsBigDecimal()) < 0 || share.compareTo(row.get("MaxValue").getAsBigDecimal()) > 0)
                return "Please enter an appropriate value for " + row.get("Description").getAsString();
            sum = sum.add(share);
        }
        return sum.compareTo(HUNDRED) == 0 ? null : "Total percentage allocation should be equal to 100%";
    }

    /**
     * The request that an eSign page names: of an exit (ExitWithdrawal), the PRAN's pending request of
     * the type (by its key or its name); of a partial withdrawal (Transaction), the one waiting for
     * authorisation; else null.
     */
    static JsonObject toSign(StandInServer s, String pran, String kind, String type) {
        JsonObject sub = s.subscriber(pran), request = null;
        if (sub != null && kind.equals("Transaction"))
            for (JsonElement e : partials(s, sub))
                if (e.getAsJsonObject().get("Status").getAsString().equals("Waiting for authorisation")) request = e.getAsJsonObject();
        JsonObject exit = kind.equals("ExitWithdrawal") ? pendingExit(s, pran) : null;
        if (exit != null && (exit.get("Type").getAsString().equals(type) || rules(s).getAsJsonObject(exit.get("Type").getAsString()).get("Name").getAsString().equals(type)))
            request = exit;
        return request;
    }

    /** The latest exit request of the PRAN still to be processed and not e-signed, with its eSign flag. */
    private static JsonObject pendingEsign(StandInServer s, String pran) {
        JsonObject request = pendingExit(s, pran);
        if (request == null || !(request.get("Type").getAsString().equals("premature") || request.get("Type").getAsString().equals("annuity"))
                || request.get("EsignFlag").getAsString().equals("Y"))
            return reply("1", "There is no exit request waiting for your eSign");
        JsonObject reply = reply("0", "SUCCESS");
        reply.add("AckId", request.get("Ack"));
        reply.add("WithdrawalType", rules(s).getAsJsonObject(request.get("Type").getAsString()).get("Name"));
        reply.add("RequestInitiationDate", request.get("Date"));
        reply.add("EsignFlag", request.get("EsignFlag"));
        return reply;
    }

    private static byte[] exitForm(StandInServer s, String file) {
        String[] name = file.split("Form_|\\.pdf");
        String type = name[0].equals("Premature") ? "premature" : name[0].equals("Superannuation") ? "annuity" : "";
        JsonObject request = null, sub = name.length < 2 ? null : s.subscriber(name[1]);
        for (JsonElement e : sub == null ? new JsonArray() : area(s).getAsJsonArray("Requests"))
            if (str(e.getAsJsonObject(), "PRAN").equals(name[1]) && str(e.getAsJsonObject(), "Type").equals(type)) request = e.getAsJsonObject();
        if (request == null) return null;
        return AccountRoutes.pdf("Form of " + rules(s).getAsJsonObject(type).get("Title").getAsString(), "PRAN " + name[1] + "  " + str(sub, "Name"),
                "Acknowledgement number " + str(request, "Ack") + "  Date " + str(request, "Date"), "Withdrawal choice " + str(request, "WithdrawlChoiceName"),
                "Lump sum " + str(request, "LumpsumPercent") + "%  Rs. " + str(request, "Val_Lumpsum"),
                "Annuity purchase " + str(request, "AnnuitySharePercent") + "%  Rs. " + str(request, "Val_ASP"), "PAN " + str(request, "PANNumber"));
    }

    // ---- annuity quotes

    private static JsonObject quoteProfile(StandInServer s, JsonObject sub) {
        if (sub == null) return reply("1", "Unknown PRAN");
        JsonObject record = record(s, sub), spouse = record.getAsJsonObject("Spouse");
        JsonObject reply = ok("");
        reply.add("Name", sub.get("Name"));
        reply.add("DOB", sub.get("DOB"));
        reply.addProperty("Age", String.valueOf(age(sub.get("DOB").getAsString(), LocalDate.now())));
        reply.add("Gender", sub.get("Gender"));
        reply.add("Maritalstatus", record.get("MaritalStatus"));
        boolean spouseKnown = !spouse.get("DOB").getAsString().isEmpty();
        reply.add("SpouseDOB", spouseKnown ? spouse.get("DOB") : JsonNull.INSTANCE);
        reply.add("SpouseGender", spouse.get("Gender"));
        reply.addProperty("SAge", spouseKnown ? String.valueOf(age(spouse.get("DOB").getAsString(), LocalDate.now())) : "");
        reply.add("JKResident", record.get("JKResident"));
        reply.add("UC_Category", sub.get("UC_Category"));
        BigDecimal annuityShare = HUNDRED.subtract(rules(s).getAsJsonObject("annuity").get("LumpsumMax").getAsBigDecimal());
        reply.addProperty("Amount", money(corpus(sub).multiply(annuityShare).divide(HUNDRED)));
        reply.addProperty("AnnuityFrequency", "");
        reply.addProperty("Captcha", "");
        return reply;
    }

    /**
     * The annuity of each scheme of one provider for the purchase price, per period of the
     * frequency; joint-life schemes for a married annuitant with a spouse's date of birth, at the
     * younger age.
     */
    private static JsonObject quote(StandInServer s, StandInServer.Request r) {
        JsonObject asp = asp(s, r.get("ASP"));
        JsonObject reply = new JsonObject();
        reply.addProperty("ASPName", asp == null ? r.get("ASP") : asp.get("Name").getAsString());
        BigDecimal amount = number(r.get("Amount")), minimum = rules(s).get("MinimumAnnuityPurchase").getAsBigDecimal();
        int periods = 0;
        for (JsonElement e : area(s).getAsJsonArray("Frequencies"))
            if (e.getAsJsonObject().get("PK_ID").getAsString().equals(r.get("AnnuityFrequency"))) periods = Integer.parseInt(r.get("AnnuityFrequency"));
        String refusal = asp == null ? "Unknown annuity service provider"
                : amount == null || amount.compareTo(minimum) < 0 ? "The purchase price must be at least Rs. " + minimum.toPlainString()
                : periods == 0 ? "Please choose the annuity frequency"
                : !r.get("DOB").matches("\\d{2}/\\d{2}/\\d{4}") ? "Please give the annuitant's date of birth" : null;
        if (refusal != null) {
            reply.addProperty("ErrorCode", "1");
            reply.addProperty("ErrorMessage", refusal);
            return reply;
        }
        int age = age(r.get("DOB"), LocalDate.now());
        boolean joint = r.get("MaritalStatus").equals("M") && r.get("SDOB").matches("\\d{2}/\\d{2}/\\d{4}");
        JsonArray schemes = new JsonArray();
        for (JsonElement e : asp.getAsJsonArray("Schemes")) {
            JsonObject scheme = e.getAsJsonObject();
            if (scheme.get("Joint").getAsBoolean() && !joint) continue;
            int annuitant = scheme.get("Joint").getAsBoolean() ? Math.min(age, age(r.get("SDOB"), LocalDate.now())) : age;
            JsonObject row = new JsonObject();
            row.add("SchemeID", scheme.get("Name"));
            row.addProperty("SchemeValue", money(amount.multiply(rate(s, scheme, annuitant)).divide(HUNDRED).divide(BigDecimal.valueOf(periods), 2, RoundingMode.HALF_UP)));
            schemes.add(row);
        }
        reply.addProperty("ErrorCode", "0");
        reply.addProperty("ErrorMessage", "");
        reply.add("SchemeLst", schemes);
        return reply;
    }

    // ---- partial withdrawal

    private static JsonArray partials(StandInServer s, JsonObject sub) {
        return record(s, sub).getAsJsonArray("PartialWithdrawals");
    }

    private static JsonObject partialRequest(StandInServer s, String pran, String ack) {
        JsonObject sub = s.subscriber(pran);
        if (sub == null) return null;
        for (JsonElement e : partials(s, sub))
            if (ack.isEmpty() || e.getAsJsonObject().get("Ack").getAsString().equals(ack)) return e.getAsJsonObject();
        return null;
    }

    private static BigDecimal withdrawn(StandInServer s, JsonObject sub) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : partials(s, sub))
            if (e.getAsJsonObject().get("Status").getAsString().equals("Authorised")) sum = sum.add(e.getAsJsonObject().get("Amount").getAsBigDecimal());
        return sum;
    }

    /** Why no partial withdrawal can be made now (the number allowed used up, one pending), or null. */
    private static String partialRefusal(StandInServer s, JsonObject sub) {
        if (sub == null) return "Unknown PRAN";
        int max = rules(s).getAsJsonObject("PartialWithdrawal").get("MaxCount").getAsInt(), made = 0;
        for (JsonElement e : partials(s, sub)) {
            String status = e.getAsJsonObject().get("Status").getAsString();
            if (!status.equals("Authorised")) return "Your partial withdrawal request " + e.getAsJsonObject().get("Ack").getAsString() + " is still " + status.toLowerCase();
            made++;
        }
        return made >= max ? "You have already made the " + max + " partial withdrawals allowed" : null;
    }

    /** The percentage (percent true) or amount, checked against the share of the contributions allowed. */
    private static Object partialLimit(StandInServer s, JsonObject sub, BigDecimal value, boolean percent) {
        String refusal = partialRefusal(s, sub);
        if (refusal != null) return refusal;
        BigDecimal max = rules(s).getAsJsonObject("PartialWithdrawal").get("MaxPercent").getAsBigDecimal();
        BigDecimal limit = percent ? max : contributions(sub).multiply(max).divide(HUNDRED, 2, RoundingMode.HALF_UP);
        if (value == null || value.signum() <= 0) return "Please enter a valid " + (percent ? "percentage" : "amount");
        if (value.compareTo(limit) > 0)
            return "A partial withdrawal can be at most " + max.toPlainString() + "% of your own contributions (Rs. " + money(contributions(sub).multiply(max).divide(HUNDRED)) + ")";
        return value;
    }

    private static String percentOf(JsonObject sub, BigDecimal amount) {
        return amount.multiply(HUNDRED).divide(contributions(sub), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static JsonObject partialDetails(StandInServer s, JsonObject sub) {
        String refusal = partialRefusal(s, sub);
        if (refusal != null) return reply("1", refusal);
        JsonObject record = record(s, sub), bank = record.getAsJsonObject("Bank");
        JsonObject reply = ok("");
        reply.add("MailId", sub.get("Email"));
        reply.add("MobileNumber", sub.get("Mobile"));
        reply.add("PanNumber", sub.get("PAN"));
        reply.addProperty("TotalCorpus", money(contributions(sub)));
        reply.add("FatherName", sub.get("FatherName"));
        reply.add("DateOfBirth", sub.get("DOB"));
        reply.add("BankAccountNUmber", bank.get("AccountNumber"));
        reply.add("BankName", bank.get("BankName"));
        reply.add("BankBranchName", bank.get("Branch"));
        reply.add("BankAdress", bank.get("Address"));
        reply.add("IFSCcode", bank.get("IFSC"));
        reply.add("MICRcode", bank.get("MICR"));
        reply.add("Category", sub.get("UC_Category"));
        reply.addProperty("PreviousPartialwithdrawalAmount", money(withdrawn(s, sub)));
        reply.add("SubscriberName", sub.get("Name"));
        String office = record.get("NodalOfficeRegNo").getAsString();
        boolean pop = sub.get("UC_Category").getAsString().equals("AL");
        reply.addProperty("POPRegno", pop ? office : "");
        reply.addProperty("POPName", pop ? str(area(s).getAsJsonObject("Offices"), office) : "");
        reply.addProperty("POPSPRegno", office);
        reply.addProperty("POPSPName", str(area(s).getAsJsonObject("Offices"), office));
        reply.addProperty("PennyDropFlag", "Y");
        return reply;
    }

    private static boolean listed(StandInServer s, String list, String id) {
        for (JsonElement e : area(s).getAsJsonArray(list)) if (e.getAsJsonObject().get("ID").getAsString().equals(id)) return true;
        return false;
    }

    private static String listName(StandInServer s, String list, String id) {
        for (JsonElement e : area(s).getAsJsonArray(list))
            if (e.getAsJsonObject().get("ID").getAsString().equals(id)) return e.getAsJsonObject().get("Name").getAsString();
        return "";
    }

    /**
     * Saves a partial withdrawal: type, amount within the limit, purpose (and the illness for the
     * treatment of a specified illness). An All Citizens subscriber authorises it with OTPs or eSign
     * (AuthorisationFlag Y); other sectors' requests go to the nodal office (N).
     */
    private static JsonObject savePartial(StandInServer s, StandInServer.Request r) {
        JsonObject sub = s.subscriber(r.get("PRAN"));
        Object amount = partialLimit(s, sub, number(r.get("PartialWithdrawalAmnt")), false);
        if (amount instanceof String) return reply("1", (String) amount);
        if (!listed(s, "WithdrawalTypes", r.get("TypeofWithdrawal"))) return reply("1", "Please select withdrawal type");
        if (!listed(s, "Purposes", r.get("PartialWithdrawalPurpose"))) return reply("1", "Please select purpose of withdrawal");
        boolean illness = listName(s, "Purposes", r.get("PartialWithdrawalPurpose")).equals("Treatment of Specified Illness");
        if (illness && !listed(s, "SubPurposes", r.get("PurposeDetailsofWithdrawal"))) return reply("1", "Please select purpose detail");
        boolean self = sub.get("UC_Category").getAsString().equals("AL");
        JsonObject record = record(s, sub), bank = record.getAsJsonObject("Bank"), details = partialDetails(s, sub);
        JsonObject request = new JsonObject();
        int count = 0;
        for (String pran : area(s).getAsJsonObject("Subscribers").keySet())
            count += area(s).getAsJsonObject("Subscribers").getAsJsonObject(pran).getAsJsonArray("PartialWithdrawals").size();
        request.addProperty("Ack", String.format("PW%08d", count + 1));
        request.addProperty("Amount", money((BigDecimal) amount));
        request.addProperty("Percentage", percentOf(sub, (BigDecimal) amount));
        request.addProperty("Purpose", r.get("PartialWithdrawalPurpose"));
        request.addProperty("Illness", illness ? r.get("PurposeDetailsofWithdrawal") : "");
        request.addProperty("Date", LocalDate.now().format(DATE));
        request.addProperty("Status", self ? "Waiting for authorisation" : "With the nodal office");
        partials(s, sub).add(request);

        JsonObject form = new JsonObject();
        form.add("PRAN", sub.get("PRAN"));
        form.add("SubscriberName", sub.get("Name"));
        form.add("POPRegistrationNo", details.get("POPRegno"));
        form.add("POPName", details.get("POPName"));
        form.add("POPSPNo", details.get("POPSPRegno"));
        form.add("POPSPName", details.get("POPSPName"));
        form.addProperty("POPSPEmail", "");
        form.addProperty("POPSPAddress", "");
        form.add("AcknowledgementId", request.get("Ack"));
        form.add("TransactionDate", request.get("Date"));
        form.add("WR_GroupCode", request.get("Purpose"));
        form.add("WR_SubGroupcode", request.get("Illness"));
        form.add("BankAccountNumber", bank.get("AccountNumber"));
        form.add("BANKIFSC", bank.get("IFSC"));
        form.add("BankMICR", bank.get("MICR"));
        form.add("BankName", bank.get("BankName"));
        form.add("BankBranch", bank.get("Branch"));
        form.add("BankAddress", bank.get("Address"));
        form.add("TotalCorpus", details.get("TotalCorpus"));
        form.add("WithdrawalPercentage", request.get("Percentage"));
        form.add("WithdrawalAmount", request.get("Amount"));
        form.addProperty("PurposeOfWithdrawal", listName(s, "Purposes", r.get("PartialWithdrawalPurpose")));
        form.add("EmailID", sub.get("Email"));
        form.add("MobileNo", sub.get("Mobile"));
        form.add("PAN", sub.get("PAN"));
        form.addProperty("PurposeDetailsOfWithdrawal", illness ? listName(s, "SubPurposes", r.get("PurposeDetailsofWithdrawal")) : "");
        JsonObject reply = ok(self ? "Your partial withdrawal request has been saved. Acknowledgement No. " + request.get("Ack").getAsString()
                : "Your partial withdrawal request has been sent to your nodal office for authorisation. Acknowledgement No. " + request.get("Ack").getAsString());
        JsonArray flag = new JsonArray();
        JsonObject authorisation = new JsonObject();
        authorisation.addProperty("AuthorisationFlag", self ? "Y" : "N");
        flag.add(authorisation);
        reply.add("AuthorisationFlag", flag);
        JsonArray list = new JsonArray();
        list.add(form);
        reply.add("SubscriberDetails", list);
        return reply;
    }

    /**
     * Without Verificationflag: OTPs to the mobile ("M"), the e-mail ("E") or both (""); with "V":
     * checks the codes typed (each one given, at least one) and authorises the request waiting.
     */
    private static JsonObject partialOtp(StandInServer s, StandInServer.Request r) {
        JsonObject sub = s.subscriber(r.get("PRAN"));
        JsonObject request = null;
        if (sub != null)
            for (JsonElement e : partials(s, sub))
                if (e.getAsJsonObject().get("Status").getAsString().equals("Waiting for authorisation")) request = e.getAsJsonObject();
        if (request == null) return reply("1", "There is no partial withdrawal request waiting for authorisation");
        JsonObject guids = record(s, sub).has("OtpGuids") ? record(s, sub).getAsJsonObject("OtpGuids") : new JsonObject();
        record(s, sub).add("OtpGuids", guids);
        if (!r.get("Verificationflag").equals("V")) {
            String type = r.get("OTPType");
            if (!type.equals("E")) guids.addProperty("M", s.issueOtp(sub.get("Mobile").getAsString()));
            if (!type.equals("M")) guids.addProperty("E", s.issueOtp(sub.get("Email").getAsString()));
            return ok(type.isEmpty() ? "OTPs have been sent to your mobile number and e-mail address" : "The OTP has been sent again");
        }
        String mobile = r.get("MobileOTP"), email = r.get("EmailOTP");
        boolean valid = !(mobile.isEmpty() && email.isEmpty())
                && (mobile.isEmpty() || s.checkOtp(str(guids, "M"), mobile)) && (email.isEmpty() || s.checkOtp(str(guids, "E"), email));
        if (!valid) return reply("1", "Invalid OTP");
        request.addProperty("Status", "Authorised");
        return ok("Your partial withdrawal request " + request.get("Ack").getAsString() + " of Rs. " + request.get("Amount").getAsString() + " has been authorised.");
    }
}
