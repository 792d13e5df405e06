package com.fendabex.standin;

import static com.fendabex.standin.StandInServer.htmlPage;
import static com.fendabex.standin.StandInServer.number;
import static com.fendabex.standin.StandInServer.ok;
import static com.fendabex.standin.StandInServer.plain;
import static com.fendabex.standin.StandInServer.reply;
import static com.fendabex.standin.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * The stand-in's endpoints of Tier II activation: the PRAN, date of birth and PAN check
 * that opens (or resumes) an activation under an acknowledgement number, its four saved steps (Tier
 * II bank account, scheme choice, nominees, PAN card and cancelled cheque images), each read back
 * by the acknowledgement number, the "same as Tier I" bank account and nominees, and the payment
 * pages under "mobile/": the gateway's page for the first contribution and its result pages; a
 * paid activation turns the account into Tier I and II (AccountType "2") holding the chosen
 * schemes. Also the master lists these screens read, where no other area has registered them.
 * Data in standin/tiertwo.json; the schemes, PFMs and life cycles are the scheme area's (SchemeRoutes).
 */
final class TierTwoRoutes {
    private static final String SEP = "@@||@@";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    private TierTwoRoutes() {
    }

    static void register(StandInServer s) {
        s.route("TierTwoActivation/VerifyPranAndOtp", r -> verify(s, r));
        s.route("TierTwoActivation/GetTierIIBankDetails", r -> {
            JsonObject a = activation(s, r.segment(0));
            return a == null || !a.has("Bank") ? reply("1", "No Tier II bank details saved") : bank(s, a.getAsJsonObject("Bank"), ok(""));
        });
        s.route("TierTwoActivation/SameAsTierIBankDetails", r -> {
            JsonObject rec = record(s, r.segment(0));
            JsonArray out = new JsonArray();
            if (rec != null && rec.has("Bank")) out.add(bank(s, rec.getAsJsonObject("Bank"), new JsonObject()));
            return out;
        });
        s.route("TierTwoActivation/SaveTierIIBankDetails", r -> saveBank(s, r));
        s.route("TierTwoActivation/GetTierIISchemeDetails", r -> schemeDetails(s, activation(s, r.segment(0))));
        s.route("TierTwoActivation/SaveTierIISchemeDetails", r -> saveScheme(s, r));
        s.route("TierTwoActivation/GetTierIINomineesDetails", r -> {
            JsonObject a = activation(s, r.segment(0));
            return nominees(s, a == null || !a.has("Nominees") ? new JsonArray() : a.getAsJsonArray("Nominees"));
        });
        s.route("TierTwoActivation/SameAsTierINomineeDetails", r -> {
            JsonObject rec = record(s, r.segment(0));
            return nominees(s, rec == null ? new JsonArray() : rec.getAsJsonArray("Nominees"));
        });
        s.route("TierTwoActivation/SaveTierIINomineeDetails", r -> saveNominees(s, r));
        s.route("TierTwoActivation/GetPhotoAndSignatureDetails", r -> {
            if (r.segment(1).equalsIgnoreCase("all")) return RegistrationRoutes.documents(s, r.segment(0)); // a new subscriber's registration
            JsonObject a = activation(s, r.segment(0));
            JsonArray out = new JsonArray();
            if (a != null && a.has("Documents")) {
                JsonObject documents = a.getAsJsonObject("Documents").deepCopy();
                documents.addProperty("ErrorCode", "0");
                out.add(documents);
            }
            return out;
        });
        s.route("TierTwoActivation/SavePhotoAndSignatureDetails", r -> {
            if (r.get("IsFromTier2Activation").equalsIgnoreCase("False")) return RegistrationRoutes.saveDocuments(s, r); // a registration's
            JsonObject a = activation(s, r.get("AckNumber"));
            if (a == null || !a.get("Status").getAsString().equals("Pending")) return "1" + SEP + "Invalid acknowledgement number";
            if (r.get("PanImage").isEmpty() || r.get("ChqImage").isEmpty())
                return "1" + SEP + "Please upload the PAN card and the cancelled cheque";
            a.add("Documents", StandInServer.copy(r.json.size() > 0 ? r.json : form(r), "PanDocumentName", "PanImage", "ChqDocumentName", "ChqImage"));
            return "0" + SEP + "Documents saved";
        });

        s.route("MasterData/GetBankLinkAadhar", r -> area(s).get("AadhaarLinks"));
        s.route("MasterData/GetBanKDetailsfromIFCSMICR", r -> {
            // an IFSC from its first 7 characters (bank and branch prefix) up, or a MICR code
            String code = r.segment(0).trim().toUpperCase();
            JsonArray out = new JsonArray();
            JsonObject found = code.length() < 7 ? null : bankByCode(s, code);
            if (found != null) out.add(bank(s, found.get("IFSC").getAsString(), found));
            return out;
        });

        s.page("mobile", r -> paymentPage(s, r));
        s.page("mobile/BillDeskT2Success", r -> paid(s, r));
        s.page("mobile/BillDeskResponse", r -> {
            JsonObject payment = area(s).getAsJsonObject("Payments").getAsJsonObject(r.get("txn"));
            if (payment != null && payment.get("Status").getAsString().equals("Initiated")) payment.addProperty("Status", "Cancelled");
            return htmlPage("Transaction not completed", "Your payment was not completed. No amount has been debited.", null, null);
        });
    }

    private static JsonObject area(StandInServer s) {
        return s.area("tiertwo");
    }

    private static JsonObject record(StandInServer s, String pran) {
        return area(s).getAsJsonObject("Subscribers").getAsJsonObject(pran);
    }

    private static JsonObject activation(StandInServer s, String ack) {
        return area(s).getAsJsonObject("Activations").getAsJsonObject(ack);
    }

    /** The pending activation of this acknowledgement number and PRAN, or null. */
    private static JsonObject pending(StandInServer s, StandInServer.Request r) {
        JsonObject a = activation(s, r.get("AckNumber"));
        return a != null && a.get("PRAN").getAsString().equals(r.get("PRAN")) && a.get("Status").getAsString().equals("Pending") ? a : null;
    }

    /** The request's form fields as a JSON object (the older screens post forms). */
    private static JsonObject form(StandInServer.Request r) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) out.addProperty(e.getKey(), e.getValue());
        return out;
    }

    /** A list field: a JSON array in a JSON body, or its text in a form field (objects may end in a comma). */
    private static JsonArray list(StandInServer.Request r, String key) {
        for (Map.Entry<String, JsonElement> e : r.json.entrySet())
            if (e.getKey().equalsIgnoreCase(key) && e.getValue().isJsonArray()) return e.getValue().getAsJsonArray();
        try {
            return JsonParser.parseString(r.get(key).replaceAll(",\\s*}", "}")).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static String name(JsonArray list, String idKey, String id) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) return e.getAsJsonObject().get("Name").getAsString();
        return "";
    }

    // ---- PRAN check

    /**
     * PRAN, date of birth and PAN must be the subscriber's, whose account must not have Tier II yet;
     * a pending activation of the PRAN is resumed, else one is opened. CurrentSelection: the steps saved.
     */
    private static JsonObject verify(StandInServer s, StandInServer.Request r) {
        JsonObject sub = s.subscriber(r.get("PRAN"));
        if (sub == null || !sub.get("DOB").getAsString().equals(r.get("DOB")) || !sub.get("PAN").getAsString().equalsIgnoreCase(r.get("PAN").trim()))
            return reply("1", "The PRAN, date of birth and PAN do not match our records");
        if (sub.get("AccountType").getAsString().equals("2")) return reply("1", "Tier II account is already active for this PRAN");
        String pran = sub.get("PRAN").getAsString(), ack = null;
        JsonObject activations = area(s).getAsJsonObject("Activations");
        for (Map.Entry<String, JsonElement> e : activations.entrySet()) {
            JsonObject a = e.getValue().getAsJsonObject();
            if (a.get("PRAN").getAsString().equals(pran) && a.get("Status").getAsString().equals("Pending")) ack = e.getKey();
        }
        if (ack == null) {
            ack = String.format("T2%010d", 4000000001L + activations.size());
            JsonObject a = new JsonObject();
            a.addProperty("PRAN", pran);
            a.addProperty("Status", "Pending");
            activations.add(ack, a);
        }
        JsonObject a = activations.getAsJsonObject(ack);
        int steps = 0;
        for (String step : new String[]{"Bank", "Scheme", "Nominees", "Documents"}) if (a.has(step)) steps++;
        JsonObject reply = ok("");
        reply.addProperty("AckNumber", ack);
        reply.addProperty("PRAN", pran);
        reply.add("PAN", sub.get("PAN"));
        reply.add("SubscriberName", sub.get("Name"));
        reply.add("FatherName", sub.get("FatherName"));
        reply.add("DateOfBirth", sub.get("DOB"));
        reply.add("Mobile", sub.get("Mobile"));
        reply.add("Email", sub.get("Email"));
        reply.add("NRIFlag", sub.get("NRI"));
        reply.add("NodalOfficeBranch", record(s, pran).get("NodalOfficeBranch"));
        reply.addProperty("CurrentSelection", String.valueOf(steps));
        return reply;
    }

    // ---- bank account

    private static JsonObject bankByCode(StandInServer s, String code) {
        for (JsonElement e : area(s).getAsJsonArray("Banks")) {
            JsonObject bank = e.getAsJsonObject();
            if (bank.get("IFSC").getAsString().startsWith(code) || bank.get("MICR").getAsString().equals(code)) return bank;
        }
        return null;
    }

    /** A stored account (IFSC, AccountNumber, AccountType, LinkAadhar) as the screens read it, with its bank's details. */
    private static JsonObject bank(StandInServer s, JsonObject stored, JsonObject into) {
        JsonObject register = bankByCode(s, stored.get("IFSC").getAsString());
        JsonObject out = bank(s, stored.get("IFSC").getAsString(), register == null ? new JsonObject() : register);
        JsonObject a = area(s);
        String type = str(stored, "AccountType"), link = str(stored, "LinkAadhar");
        out.addProperty("BankAccountNumber", str(stored, "AccountNumber"));
        out.addProperty("BankAccountType", type);
        out.addProperty("T2SelectedBankAccountType", name(a.getAsJsonArray("AccountTypes"), "PK_ID", type));
        out.addProperty("SelectedLinkAadhar", link);
        out.addProperty("T2SelectedLinkAadhar", name(a.getAsJsonArray("AadhaarLinks"), "PK_ID", link));
        out.addProperty("chkBankdetailssameasTierone", String.valueOf(stored.has("SameAsTierI") && stored.get("SameAsTierI").getAsBoolean()));
        for (Map.Entry<String, JsonElement> e : out.entrySet()) into.add(e.getKey(), e.getValue());
        return into;
    }

    /** A bank of the register under the keys of the IFSC look-up and of the saved details. */
    private static JsonObject bank(StandInServer s, String ifsc, JsonObject register) {
        JsonObject out = register.deepCopy();
        String state = str(register, "BankStateID"), country = str(register, "BankCountryID");
        out.addProperty("BankIFSC", ifsc);
        out.addProperty("BankMICRCode", str(register, "MICR"));
        out.addProperty("PinCode", str(register, "BankPINCode"));
        out.addProperty("BankState", name(area(s).getAsJsonArray("States"), "Id", state));
        out.addProperty("SelectedState", state);
        out.addProperty("T2SelectedState", name(area(s).getAsJsonArray("States"), "Id", state));
        out.addProperty("SelectedCountry", country);
        out.addProperty("T2SelectedCountry", name(area(s).getAsJsonArray("Countries"), "PK_ID", country));
        return out;
    }

    private static String saveBank(StandInServer s, StandInServer.Request r) {
        JsonObject a = pending(s, r);
        if (a == null) return "1" + SEP + "Invalid acknowledgement number";
        String ifsc = r.get("T2BankIFSC").trim().toUpperCase(), account = r.get("T2BankAccountNumber").trim(), type = r.get("T2BankAccountType");
        if (ifsc.length() != 11 || bankByCode(s, ifsc) == null) return "1" + SEP + "Invalid IFSC code";
        if (!account.matches("\\d{7,20}")) return "1" + SEP + "Invalid bank account number";
        if (name(area(s).getAsJsonArray("AccountTypes"), "PK_ID", type).isEmpty()) return "1" + SEP + "Please select the account type";
        JsonObject bank = new JsonObject();
        bank.addProperty("IFSC", ifsc);
        bank.addProperty("AccountNumber", account);
        bank.addProperty("AccountType", type);
        bank.addProperty("LinkAadhar", r.get("T2SelectedLinkAadhar"));
        bank.addProperty("SameAsTierI", Boolean.parseBoolean(r.get("chkBankdetailssameasTierone")));
        a.add("Bank", bank);
        return "0" + SEP + "Tier II bank details saved";
    }

    // ---- scheme choice

    private static JsonObject lifeCycle(StandInServer s, String id) {
        for (JsonElement e : s.area("scheme").getAsJsonArray("LifeCycles"))
            if (e.getAsJsonObject().get("Id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** Scheme code to share, or null when a share is not a number. */
    private static JsonObject shares(JsonArray list) {
        JsonObject out = new JsonObject();
        for (JsonElement e : list) {
            JsonObject row = e.getAsJsonObject();
            BigDecimal share = number(str(row, "SchemeValue"));
            if (share == null) return null;
            out.addProperty(str(row, "InvestmentSchemeCode"), share);
        }
        return out;
    }

    /** Null when the shares are the offered schemes' within their limits and add up to 100, else the refusal. */
    private static String refusal(JsonArray offered, JsonObject shares) {
        if (offered.size() == 0) return "Invalid pension fund manager or investment option";
        BigDecimal sum = BigDecimal.ZERO;
        int matched = 0;
        for (JsonElement e : offered) {
            JsonObject row = e.getAsJsonObject();
            String code = row.get("InvestmentSchemeCode").getAsString();
            BigDecimal share = shares.has(code) ? shares.get(code).getAsBigDecimal() : BigDecimal.ZERO;
            if (shares.has(code)) matched++;
            if (share.compareTo(new BigDecimal(row.get("MinValue").getAsString())) < 0 || share.compareTo(new BigDecimal(row.get("MaxValue").getAsString())) > 0)
                return "Please enter an appropriate value for " + row.get("Description").getAsString();
            sum = sum.add(share);
        }
        if (matched < shares.size()) return "A scheme is not offered for this choice";
        return sum.compareTo(HUNDRED) == 0 ? null : "Total percentage allocation should be equal to 100%";
    }

    /**
     * Active choice ("1"): the shares within each scheme's limits, adding up to 100. Otherwise a
     * life cycle: the one whose id is sent or, as the older screen sends the auto choice's id, the
     * one whose shares for the subscriber's age are the ones sent.
     */
    private static String saveScheme(StandInServer s, StandInServer.Request r) {
        JsonObject a = pending(s, r);
        if (a == null) return "1" + SEP + "Invalid acknowledgement number";
        JsonObject sub = s.subscriber(r.get("PRAN")), shares = shares(list(r, "SchemeDetailsList2"));
        String pfm = r.get("TierTwoFundCodeOpted"), option = r.get("TierTwoInvestmentChoice");
        if (shares == null) return "1" + SEP + "Invalid scheme details";
        String refusal = refusal(SchemeRoutes.offered(s, sub, pfm, option, "2"), shares);
        if (refusal != null && !option.equals("1"))
            for (JsonElement e : s.area("scheme").getAsJsonArray("LifeCycles")) {
                String id = e.getAsJsonObject().get("Id").getAsString();
                if (refusal(SchemeRoutes.offered(s, sub, pfm, id, "2"), shares) == null) {
                    option = id;
                    refusal = null;
                    break;
                }
            }
        if (refusal != null) return "1" + SEP + refusal;
        JsonObject scheme = new JsonObject();
        scheme.addProperty("PFM", pfm);
        scheme.addProperty("Choice", option);
        scheme.add("Shares", shares);
        scheme.addProperty("SameAsTierI", r.get("chkschemeSameasTire1"));
        scheme.addProperty("Amount", r.get("contribution_amount"));
        a.add("Scheme", scheme);
        return "0" + SEP + "Tier II scheme details saved";
    }

    /** One row per offered scheme of the saved choice, with the choice, the share and the scheme's limits. */
    private static JsonArray schemeDetails(StandInServer s, JsonObject a) {
        JsonArray out = new JsonArray();
        if (a == null || !a.has("Scheme")) return out;
        JsonObject scheme = a.getAsJsonObject("Scheme"), shares = scheme.getAsJsonObject("Shares");
        String pfm = scheme.get("PFM").getAsString(), choice = scheme.get("Choice").getAsString();
        JsonObject cycle = lifeCycle(s, choice);
        for (JsonElement e : SchemeRoutes.offered(s, s.subscriber(a.get("PRAN").getAsString()), pfm, choice, "2")) {
            JsonObject row = e.getAsJsonObject();
            String code = row.get("InvestmentSchemeCode").getAsString();
            row.addProperty("InvestmentFundCode", pfm);
            row.addProperty("FundName", name(s.area("scheme").getAsJsonArray("PFMs"), "Id", pfm));
            row.addProperty("InvestmentChoiceType", choice);
            row.addProperty("SelectedInvestmentChoiceType", cycle == null ? "Active" : "Auto");
            row.addProperty("SelectedLifeCycle", cycle == null ? "" : cycle.get("Name").getAsString());
            row.addProperty("Percentage", shares.has(code) ? plain(shares.get(code).getAsBigDecimal()) : "0");
            row.add("SchemeValue", row.get("Percentage"));
            out.add(row);
        }
        return out;
    }

    // ---- nominees

    private static int age(String dob) {
        try {
            return Period.between(LocalDate.parse(dob, DATE), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Stored nominees as the screens read them: the age, major or minor, and the names of the relation, state and country. */
    private static JsonArray nominees(StandInServer s, JsonArray stored) {
        JsonArray out = new JsonArray();
        for (JsonElement e : stored) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            int age = age(str(n, "DateOfBirth"));
            String relation = name(area(s).getAsJsonArray("Relationships"), "Id", str(n, "RelationType"));
            n.addProperty("Age", age < 0 ? "" : String.valueOf(age));
            n.addProperty("IsMajor", age >= 0 && age < 18 ? "2" : "1");
            n.addProperty("RelationTypeName", relation);
            n.addProperty("SelectedRelationType", relation);
            n.addProperty("StateName", name(area(s).getAsJsonArray("States"), "Id", str(n, "State")));
            n.addProperty("CountryName", name(area(s).getAsJsonArray("Countries"), "PK_ID", str(n, "Country")));
            out.add(n);
        }
        return out;
    }

    /** One to three nominees of a known relation, whole shares adding up to 100, a guardian for a minor. */
    private static String saveNominees(StandInServer s, StandInServer.Request r) {
        JsonObject a = pending(s, r);
        if (a == null) return "1" + SEP + "Invalid acknowledgement number";
        JsonArray list = list(r, "NominationsList2");
        if (list.size() == 0 || list.size() > 3) return "1" + SEP + "Please add one to three nominees";
        JsonArray stored = new JsonArray();
        int sum = 0;
        for (JsonElement e : list) {
            JsonObject n = e.getAsJsonObject();
            String first = str(n, "FirstName").trim();
            if (first.length() < 3) return "1" + SEP + "Please enter a valid nominee name";
            if (name(area(s).getAsJsonArray("Relationships"), "Id", str(n, "RelationType")).isEmpty())
                return "1" + SEP + "Please select the relationship of " + first;
            int age = age(str(n, "DateOfBirth"));
            boolean minor = age >= 0 ? age < 18 : str(n, "IsMajor").equals("2");
            if (minor && str(n, "GuardianFirstName").trim().length() < 3) return "1" + SEP + "Please enter the guardian of " + first;
            try {
                sum += Integer.parseInt(str(n, "Nompercentage").trim());
            } catch (NumberFormatException ex) {
                return "1" + SEP + "Please enter the share of " + first;
            }
            JsonObject keep = StandInServer.copy(n, "FirstName", "MiddleName", "LastName", "DateOfBirth", "RelationType", "GuardianFirstName",
                    "GuardianMiddleName", "GuardianLastName", "Nompercentage", "DoorNo", "Village", "Area", "PinCode", "City", "State", "Country");
            for (String key : new String[]{"MiddleName", "LastName", "GuardianMiddleName", "GuardianLastName", "DoorNo", "Village", "Area", "PinCode", "City", "State", "Country"})
                if (!keep.has(key) || str(keep, key).equals("null")) keep.addProperty(key, "");
            stored.add(keep);
        }
        if (sum != 100) return "1" + SEP + "Sum of all Tier II nominees' shares should be equal to 100";
        a.add("Nominees", stored);
        return "0" + SEP + "Tier II nominee details saved";
    }

    // ---- payment pages

    /**
     * The gateway's page for a first Tier II contribution (ConType I): the request (encData) must be
     * of a PRAN whose activation has all its steps saved, for at least the least first contribution,
     * to a gateway offered; the page links to the result page of its payment. Another request is an
     * online contribution's (ContributionRoutes).
     */
    private static String paymentPage(StandInServer s, StandInServer.Request r) {
        if (!r.get("ConType").equals("I")) return ContributionRoutes.paymentPage(s, r);
        String fail = s.url() + "mobile/BillDeskResponse?status=failed";
        JsonObject enc = encData(r);
        if (enc == null) return htmlPage("Invalid request", "The payment request could not be read.", fail, "Back");
        JsonObject a = null;
        String ack = null;
        for (Map.Entry<String, JsonElement> e : area(s).getAsJsonObject("Activations").entrySet())
            if (e.getValue().getAsJsonObject().get("PRAN").getAsString().equals(str(enc, "PRAN"))
                    && e.getValue().getAsJsonObject().get("Status").getAsString().equals("Pending")) {
                a = e.getValue().getAsJsonObject();
                ack = e.getKey();
            }
        BigDecimal amount = number(str(enc, "Tier2")), least = area(s).get("MinimumContribution").getAsBigDecimal();
        String refusal = a == null ? "There is no Tier II activation pending for this PRAN."
                : !(a.has("Bank") && a.has("Scheme") && a.has("Nominees") && a.has("Documents")) ? "Please complete all the steps of the Tier II activation."
                : gateway(s, r.segment(0)) == null ? "This payment gateway is not available."
                : amount == null || amount.compareTo(least) < 0 ? "The first Tier II contribution must be at least Rs. " + plain(least) + "."
                : !amount.equals(number(str(enc, "AmountPayable"))) ? "The amount payable does not match the contribution."
                : null;
        if (refusal != null) return htmlPage("Payment not possible", refusal, fail, "Back");
        JsonObject payment = new JsonObject();
        payment.addProperty("Ack", ack);
        payment.addProperty("Amount", plain(amount));
        payment.addProperty("Gateway", r.segment(0));
        String txn = begin(s, payment);
        return htmlPage("Pay Rs. " + plain(amount), "Tier II activation of PRAN " + str(enc, "PRAN") + ", acknowledgement number " + ack + ".",
                s.url() + "mobile/BillDeskT2Success?txn=" + txn, "Pay");
    }

    /** The payment request that a gateway's page is opened with (encData), or null when it can't be read. */
    static JsonObject encData(StandInServer.Request r) {
        try {
            return JsonParser.parseString(r.get("encData")).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The name of the payment method of this gateway, or null when it is not offered. */
    static String gateway(StandInServer s, String value) {
        for (JsonElement e : s.area("contribution").getAsJsonArray("paymentMethods"))
            if (e.getAsJsonObject().get("Value").getAsString().equals(value)) return e.getAsJsonObject().get("ID").getAsString();
        return null;
    }

    /** Keeps a payment begun on a gateway's page (Initiated) for its result page; returns its transaction number. */
    static String begin(StandInServer s, JsonObject payment) {
        JsonObject payments = area(s).getAsJsonObject("Payments");
        String txn = String.format("TXN%08d", payments.size() + 1);
        payment.addProperty("Status", "Initiated");
        payments.add(txn, payment);
        return txn;
    }

    /**
     * The result page of a paid activation: the account gets Tier II (AccountType "2"), holding the
     * chosen schemes bought at their NAV with the contribution, its scheme choice, and the contribution.
     * A payment of a PRAN is an online contribution's (ContributionRoutes).
     */
    private static String paid(StandInServer s, StandInServer.Request r) {
        JsonObject payment = area(s).getAsJsonObject("Payments").getAsJsonObject(r.get("txn"));
        if (payment == null || !payment.get("Status").getAsString().equals("Initiated"))
            return htmlPage("Transaction not found", "There is no payment awaiting this result.", null, null);
        if (payment.has("PRAN")) return ContributionRoutes.paid(s, payment, r.get("txn"));
        JsonObject a = activation(s, payment.get("Ack").getAsString());
        JsonObject sub = s.subscriber(a.get("PRAN").getAsString()), scheme = a.getAsJsonObject("Scheme");
        BigDecimal amount = new BigDecimal(payment.get("Amount").getAsString());
        JsonArray holdings = new JsonArray();
        for (Map.Entry<String, JsonElement> e : scheme.getAsJsonObject("Shares").entrySet()) {
            BigDecimal share = e.getValue().getAsBigDecimal();
            if (share.signum() == 0) continue;
            for (JsonElement known : s.area("scheme").getAsJsonArray("Schemes")) {
                JsonObject k = known.getAsJsonObject();
                if (!k.get("Code").getAsString().equals(e.getKey())) continue;
                BigDecimal part = amount.multiply(share).divide(HUNDRED, 2, RoundingMode.HALF_UP);
                JsonObject holding = new JsonObject();
                holding.add("SchemeName", k.get("Name"));
                holding.addProperty("Units", part.divide(new BigDecimal(k.get("NAV").getAsString()), 4, RoundingMode.HALF_UP).toPlainString());
                holding.add("NAV", k.get("NAV"));
                holding.add("NavDate", k.get("NavDate"));
                holding.addProperty("Invested", part.toPlainString());
                holding.addProperty("Percentage", plain(share));
                holding.add("AssetCategory", k.get("Asset"));
                holdings.add(holding);
            }
        }
        sub.getAsJsonObject("Schemes").add("T2", holdings);
        sub.addProperty("AccountType", "2");
        JsonObject choices = s.area("scheme").getAsJsonObject("Subscribers");
        if (!choices.has(sub.get("PRAN").getAsString())) choices.add(sub.get("PRAN").getAsString(), new JsonObject());
        JsonObject choice = new JsonObject();
        choice.add("PFM", scheme.get("PFM"));
        choice.add("Choice", scheme.get("Choice"));
        choice.addProperty("Changes", 0);
        choice.addProperty("PFMChanges", 0);
        choices.getAsJsonObject(sub.get("PRAN").getAsString()).add("T2", choice);
        AccountRoutes.contributed(s, sub, BigDecimal.ZERO, amount, BigDecimal.ZERO, gateway(s, payment.get("Gateway").getAsString()), r.get("txn"));
        payment.addProperty("Status", "Paid");
        a.addProperty("Status", "Paid");
        a.addProperty("Transaction", r.get("txn"));
        return htmlPage("Payment successful", "Your Tier II account is active. Transaction " + r.get("txn") + ", Rs. "
                + amount.setScale(2, RoundingMode.HALF_UP).toPlainString() + ".", null, null);
    }
}
