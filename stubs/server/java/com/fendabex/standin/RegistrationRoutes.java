package com.fendabex.standin;

import static com.fendabex.standin.StandInServer.htmlPage;
import static com.fendabex.standin.StandInServer.money;
import static com.fendabex.standin.StandInServer.number;
import static com.fendabex.standin.StandInServer.ok;
import static com.fendabex.standin.StandInServer.one;
import static com.fendabex.standin.StandInServer.reply;
import static com.fendabex.standin.StandInServer.str;

import com.fendabex.utility.AESencrept;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * The stand-in's endpoints of new subscriber registration: the start with name, mobile and
 * e-mail and their OTPs, the look-up of a pending registration to resume it, the five steps (personal
 * and corporate details, KYC address, FATCA/CRS, account type, bank, nominees, schemes, documents and
 * the e-PRAN kit), the preview and the OTP before payment, the payment pages, the PRAN of a corporate
 * subscriber and the receipt. The registrations are kept by acknowledgement number (standin/
 * registration.json); each step moves its CurrentSelection on, which is where a resumed registration
 * opens. A paid registration becomes a subscriber of data.json holding the chosen schemes, who then sets
 * a password as any subscriber does (MasterData/GenerateIPIN, ValidateIPIN). The fields and replies the
 * app encrypts go through the app's own cipher (com.fendabex.utility.AESencrept) under the key of
 * remote_config.properties, and the calls the app makes with the registration token are refused without it.
 */
final class RegistrationRoutes {
    private static final String SEP = "@@||@@";
    private static final Properties CONFIG = config();
    private static final String KEY = CONFIG.getProperty("enps_key"), TOKEN = CONFIG.getProperty("enps_token");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Pattern EMAIL = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    private static final Pattern PAN = Pattern.compile("[A-Z]{3}P[A-Z][0-9]{4}[A-Z]");
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);
    private static final String[] PERSONAL = {"ResidenceType", "TitleID", "Gender", "DOB", "PranTitleID", "FatherFirstName", "MotherFirstName",
            "Email", "PANNumber", "Nationality", "CityofBirth", "CountryofBirth", "MaritalStatus", "SpouceFirstName", "OccupationDetails",
            "OtherOccupation", "IncomeRange", "politicallyExposed", "politicallyExposedFlag", "ReffID", "LandLinePhone", "RACode", "KYCNumber"};
    private static final String[] ADDRESS = {"Address1", "Address2", "City", "State", "CountryName", "PinCode"};
    private static final String[] BANK = {"BankIFCS", "BankName", "BankAccountNumber", "BankAccountType", "BankAccStatus",
            "T2BankSameAsT1Bank", "T2BankIFSC", "T2BankName", "T2BankAccountNumber", "T2BankAccountType"};
    private static final String[] DOCUMENTS = {"PhotoDocumentName", "PhotoImage", "SignatureDocumentName", "SigImage", "Tier1ChequeDocumentName",
            "Tier1ChequeImage", "PanDocumentName", "PanImage", "ChqDocumentName", "ChqImage"};

    private RegistrationRoutes() {
    }

    private static Properties config() {
        Properties config = new Properties();
        try (InputStream in = RegistrationRoutes.class.getResourceAsStream("/remote_config.properties")) {
            config.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("remote_config.properties", e);
        }
        return config;
    }

    static void register(StandInServer s) {
        // the start, its OTPs and the look-up of pending registrations
        s.route("Registration/SaveSubscriberRegistration", r -> !authorized(r) ? refused() : start(s, r));
        s.route("Registration/GenerateEmailOTPwithACK", r -> emailOtp(s, r));
        s.route("Registration/GenerateSMSOTP", r -> !authorized(r) ? smsReply(refused(), null) : smsOtp(s, r));
        s.route("Registration/ValidateSMSOTP", r -> encrypt(!authorized(r) ? refused()
                : s.checkOtp(r.get("ReqGUID"), r.get("OTPCode")) ? ok("OTP verified") : reply("1", "Invalid OTP")));
        s.route("Registration/CompletePendingRegistration", r -> pending(s, r));
        s.route("Registration/CompletePendingView", r -> view(s, reg(s, r.get("AckNumber"))));

        // step 1: personal details, and the employer of a corporate subscriber
        s.route("Registration/GetPersonalDetails", r -> encrypt(!authorized(r) ? refused() : personal(s, reg(s, r.segment(0)))));
        s.route("Registration/SavePersonalDetails", r -> !authorized(r) ? refused() : savePersonal(s, r));
        s.route("MasterData/GetCorporateHeadOfficeDetails", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : area(s).getAsJsonArray("Corporates")) {
                JsonObject c = e.getAsJsonObject();
                if (r.segment(0).trim().length() < 2 || !str(c, "CorporateOfficeName").toLowerCase().contains(r.segment(0).trim().toLowerCase())) continue;
                JsonObject row = StandInServer.copy(c, "CorporateOfficeName", "CorporateOfficeNumber", "ChildID");
                row.addProperty("CorporateBranchOfficeName", "");
                row.addProperty("CorporateBranchOfficeNumber", "");
                out.add(row);
            }
            return out;
        });
        s.route("MasterData/GetCorporateBranchOfficeDetails", r -> {
            JsonObject c = corporate(s, "ChildID", r.segment(0));
            return c == null ? new JsonArray() : c.getAsJsonArray("Branches");
        });
        s.route("Registration/GetCorporateDetails", r -> corporateDetails(s, reg(s, r.segment(0))));
        s.route("Registration/GetDateofRegirementCorpName", r -> {
            String retirement = retirement(s, reg(s, r.get("AckNumber")), r.get("Regno"));
            if (retirement == null) return reply("1", "Please select a valid corporate branch");
            JsonObject reply = ok("");
            reply.addProperty("DateofRetirement", retirement);
            return reply;
        });
        s.route("Registration/SaveCorporateRegistration", r -> saveCorporate(s, r));

        // step 2: KYC address, FATCA/CRS declaration and account type (the screens read the states and
        // countries from MasterData/GetStates and GetCountries: ServiceRoutes)
        s.route("Registration/GetKYCDetails", r -> !authorized(r) ? refused() : kyc(s, reg(s, r.segment(0))));
        s.route("Registration/SaveKYCDetails", r -> !authorized(r) ? refused() : saveKyc(s, r));
        s.route("Registration/GetFatcaDetails", r -> !authorized(r) ? refused() : fatca(s, reg(s, r.segment(0))));
        s.route("Registration/SaveFatcaDetails", r -> !authorized(r) ? refused() : saveFatca(s, r));
        s.route("Registration/GetAccountType", r -> {
            JsonObject reg = reg(s, r.segment(0));
            if (reg == null) return reply("1", "Invalid acknowledgement number");
            JsonObject reply = ok("");
            reply.addProperty("AccountType", str(reg, "AccountType"));
            return reply;
        });
        s.route("Registration/SaveAccountType", r -> {
            if (!authorized(r)) return refused();
            JsonObject reg = pendingReg(s, r.get("AckNumber"));
            if (reg == null) return reply("1", "Invalid acknowledgement number");
            if (!r.get("AccountType").matches("[12]")) return reply("1", "Please select the account type");
            reg.addProperty("AccountType", r.get("AccountType"));
            return saved(reg, 4, "Account type saved");
        });

        // step 3: bank, nominees and schemes
        s.route("Registration/GetBankDetails", r -> {
            JsonObject reg = reg(s, r.segment(0));
            if (!authorized(r) || reg == null) return authorized(r) ? reply("1", "Invalid acknowledgement number") : refused();
            JsonObject reply = ok("");
            JsonObject bank = object(reg, "Bank");
            for (String key : BANK) reply.addProperty(key, str(bank, key));
            return reply;
        });
        s.route("Registration/SaveBankDetails", r -> !authorized(r) ? refused() : saveBank(s, r));
        s.route("Registration/GetNomineeDetails", r -> !authorized(r) ? refused() : nominees(s, reg(s, r.segment(0))));
        s.route("Registration/SaveNominationDetails", r -> !authorized(r) ? refused() : saveNominees(s, r));
        s.route("MasterData/GetRegSchemeNames", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : SchemeRoutes.offered(s, ageOf(reg(s, r.get("ackNumber"))), r.get("pfund"), r.get("ioption"), r.get("accountType"))) {
                JsonObject row = e.getAsJsonObject();
                JsonObject scheme = new JsonObject();
                scheme.add("SchemeCode", row.get("InvestmentSchemeCode"));
                scheme.add("SchemeDescription", row.get("Description"));
                scheme.add("AssetCategory", row.get("AssetCategory"));
                scheme.add("MinValue", row.get("MinValue"));
                scheme.add("MaxValue", row.get("MaxValue"));
                out.add(scheme);
            }
            return out;
        });
        s.route("Registration/GetSchemeDetails", r -> !authorized(r) ? refused() : schemes(s, reg(s, r.segment(0))));
        s.route("Registration/SaveSchemeDetails", r -> !authorized(r) ? refused() : saveSchemes(s, r));

        // step 4: documents (TierTwoActivation/GetPhotoAndSignatureDetails/{ack}/all and
        // SavePhotoAndSignatureDetails with IsFromTier2Activation "False", which TierTwoRoutes hands
        // to documents and saveDocuments here) and the e-PRAN kit
        s.route("Registration/GetEpranKit", r -> {
            JsonObject reg = reg(s, r.segment(0));
            if (!authorized(r) || reg == null) return authorized(r) ? reply("1", "Invalid acknowledgement number") : refused();
            JsonObject reply = ok("");
            JsonObject kit = object(reg, "Kit");
            reply.addProperty("Physicaldispatchrequired", str(kit, "Physicaldispatchrequired"));
            reply.addProperty("EprankitLanguage", str(kit, "EprankitLanguage"));
            return reply;
        });
        s.route("Registration/SaveEpranKit", r -> {
            if (!authorized(r)) return refused();
            JsonObject reg = pendingReg(s, r.get("AckNumber"));
            if (reg == null) return reply("1", "Invalid acknowledgement number");
            if (!reg.has("Documents")) return reply("1", "Please upload the documents first");
            if (!r.get("Physicaldispatchrequired").matches("[EP]") || !r.get("EprankitLanguage").matches("[12]"))
                return reply("1", "Please select how the e-PRAN kit is to be sent and its language");
            reg.add("Kit", StandInServer.copy(r.json, "Physicaldispatchrequired", "EprankitLanguage"));
            return saved(reg, 9, "e-PRAN kit preference saved");
        });

        // step 5: preview, OTP before payment, payment and receipt (a corporate subscriber gets the
        // PRAN without payment)
        s.route("Registration/GetDetailsforPreview", r -> !authorized(r) ? refused() : preview(s, reg(s, r.segment(0))));
        s.route("Registration/GetPaymentOptions", r -> {
            if (!authorized(r)) return refused();
            if (reg(s, r.segment(0)) == null) return reply("1", "Invalid acknowledgement number");
            JsonObject reply = ok("");
            reply.add("objPaymentOptions", area(s).get("PaymentOptions"));
            return reply;
        });
        s.route("Registration/SaveMobileEmailOTPBeforePayment", r -> {
            JsonObject reg = reg(s, r.get("AckNumber"));
            if (reg == null) return reply("1", "Invalid acknowledgement number");
            if (!r.get("MobileNo").equals(str(reg, "Mobile")) || !r.get("Email").equalsIgnoreCase(str(reg, "Email")))
                return reply("1", "The mobile number or e-mail ID does not match the registration");
            reg.addProperty("AckOTPsAuthentication", r.get("AckOTPsAuthentication").equals("Y") ? "Y" : "N");
            return ok("Mobile number and e-mail ID verified");
        });
        s.route("Registration/CPPRANDetails", r -> {
            JsonObject reg = pendingReg(s, r.get("AckNumber"));
            if (reg == null || !str(reg, "ApplicantType").equals("CP")) return reply("1", "Invalid acknowledgement number");
            String missing = missing(reg);
            if (missing != null) return reply("1", missing);
            JsonObject sub = subscriber(s, reg, BigDecimal.ZERO, BigDecimal.ZERO);
            reg.addProperty("Status", "Completed");
            reg.addProperty("AckOTPsAuthentication", r.get("AckOTPsAuthentication"));
            JsonObject reply = ok("Your PRAN has been generated");
            reply.add("SubscriberName", sub.get("Name"));
            reply.add("Pran", sub.get("PRAN"));
            return reply;
        });
        for (JsonElement e : area(s).getAsJsonArray("PaymentOptions")) {
            String gateway = str(e.getAsJsonObject(), "GatewayCode");
            s.page("mobile/" + gateway, r -> paymentPage(s, r, gateway));
        }
        s.page("mobile/RegistrationPaymentSuccess", r -> paid(s, r));
        // the receipt of a paid registration, under PDF_URL_APY: {ack}_Receipt.pdf, and of a PRAN's latest payment
        // at the gateway: {PRAN}_T2Receipt.pdf (AccountRoutes'; other files there are ApyRoutes')
        s.route("/eNPSMobileService/pdfs", r -> {
            if (r.segment(0).endsWith("_T2Receipt.pdf")) return AccountRoutes.paymentReceipt(s, r.segment(0).replaceFirst("_T2Receipt\\.pdf$", ""));
            JsonObject reg = reg(s, r.segment(0).replaceFirst("_Receipt\\.pdf$", ""));
            if (!r.segment(0).endsWith("_Receipt.pdf") || reg == null || !reg.has("Payment")) return null;
            JsonObject payment = reg.getAsJsonObject("Payment");
            return AccountRoutes.pdf("Registration receipt", "Acknowledgement number " + str(reg, "AckNumber"), "PRAN " + str(reg, "PRAN") + "  " + str(reg, "FullName"),
                    "Transaction ID " + str(payment, "TransactionID") + "  Date " + str(payment, "TranscationDate"), "Tier I " + str(payment, "Tier1Amount"),
                    "Tier II " + str(payment, "Tier2Amount"), "Total paid " + str(payment, "TotalAmount"), "Payment mode " + str(payment, "PaymentMode"),
                    "Reference ID " + str(payment, "ReferenceID"));
        });
        s.route("Registration/GetRegReceiptDetails", r -> {
            JsonObject reg = reg(s, r.get("ackNumber"));
            if (reg == null || !reg.has("Payment")) return reply("1", "No payment has been received for this acknowledgement number");
            JsonObject payment = reg.getAsJsonObject("Payment");
            JsonObject reply = ok("Your PRAN has been generated");
            reply.add("PRAN", reg.get("PRAN"));
            reply.add("SubscriberName", reg.get("FullName"));
            for (String key : new String[]{"TransactionID", "TranscationDate", "Tier1Amount", "Tier2Amount", "TotalAmount", "ServiceTax", "PaymentMode", "ReferenceID"})
                reply.add(key, payment.get(key));
            return reply;
        });
    }

    // ---- helpers

    private static JsonObject area(StandInServer s) {
        return s.area("registration");
    }

    private static boolean authorized(StandInServer.Request r) {
        return r.header("Authorization").equals(TOKEN);
    }

    private static JsonObject refused() {
        return reply("1", "Unauthorised request");
    }

    private static String encrypt(JsonObject reply) {
        return AESencrept.encrypt(reply.toString(), KEY);
    }

    private static JsonObject object(JsonObject o, String key) {
        return o != null && o.has(key) ? o.getAsJsonObject(key) : new JsonObject();
    }

    /** The registration with this acknowledgement number, or null. */
    static JsonObject reg(StandInServer s, String ack) {
        JsonObject regs = area(s).getAsJsonObject("Registrations");
        return ack != null && regs.has(ack) ? regs.getAsJsonObject(ack) : null;
    }

    /** The registration if it can still be changed (not paid or completed), or null. */
    private static JsonObject pendingReg(StandInServer s, String ack) {
        JsonObject reg = reg(s, ack);
        return reg != null && str(reg, "Status").equals("Pending") ? reg : null;
    }

    /** Stores that a step is done: the registration then resumes at `selection` (never going back). */
    private static JsonObject saved(JsonObject reg, int selection, String message) {
        if (reg.get("CurrentSelection").getAsInt() < selection) reg.addProperty("CurrentSelection", selection);
        return ok(message);
    }

    /** A list the steps offer: states, countries and relationships are those of MasterData/GetStates, GetCountries and GetRelationships (service.json). */
    private static JsonArray list(StandInServer s, String name) {
        return name.equals("States") ? s.area("service").getAsJsonArray("states")
                : name.equals("Countries") ? s.area("service").getAsJsonArray("countries")
                : name.equals("Relationships") ? s.area("service").getAsJsonArray("relationships")
                : area(s).getAsJsonObject("Lists").getAsJsonArray(name);
    }

    private static JsonObject item(StandInServer s, String list, String idKey, String id) {
        for (JsonElement e : list(s, list))
            if (str(e.getAsJsonObject(), idKey).equalsIgnoreCase(id)) return e.getAsJsonObject();
        return null;
    }

    private static String name(StandInServer s, String list, String idKey, String id) {
        return str(item(s, list, idKey, id), "Name");
    }

    /** A country by code or by name (the FATCA entries carry either), as its code; null when unknown. */
    private static String countryCode(StandInServer s, String codeOrName) {
        for (JsonElement e : list(s, "Countries")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "PK_ID").equalsIgnoreCase(codeOrName) || str(c, "Name").equalsIgnoreCase(codeOrName)) return str(c, "PK_ID");
        }
        return null;
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String next(StandInServer s, String counter) {
        long value = area(s).get(counter).getAsLong();
        area(s).addProperty(counter, value + 1);
        return String.valueOf(value);
    }

    /** "NRI flag" of the resident status: N (resident), Y (NRI), O (OCI); "" before it is saved. */
    private static String nriFlag(StandInServer s, JsonObject reg) {
        return str(item(s, "ResidentTypes", "ID", str(object(reg, "Personal"), "ResidenceType")), "NRIFlag");
    }

    /** A bank by its IFSC (or the IFSC's first 7 characters and more) or MICR, or null: the banks of MasterData/GetBanKDetailsfromIFCSMICR (tiertwo.json). */
    private static JsonObject bank(StandInServer s, String code) {
        code = code.trim().toUpperCase();
        for (JsonElement e : s.area("tiertwo").getAsJsonArray("Banks")) {
            JsonObject bank = e.getAsJsonObject();
            if (code.length() >= 7 && str(bank, "IFSC").startsWith(code) || str(bank, "MICR").equals(code)) return bank;
        }
        return null;
    }

    private static JsonObject corporate(StandInServer s, String key, String value) {
        for (JsonElement e : area(s).getAsJsonArray("Corporates"))
            if (str(e.getAsJsonObject(), key).equalsIgnoreCase(value)) return e.getAsJsonObject();
        return null;
    }

    /** The subscriber-to-be as SchemeRoutes reads one (the date of birth gives the life cycle shares), or null. */
    private static JsonObject ageOf(JsonObject reg) {
        String dob = str(object(reg, "Personal"), "DOB");
        if (date(dob) == null) return null;
        JsonObject sub = new JsonObject();
        sub.addProperty("DOB", dob);
        sub.add("Schemes", new JsonObject());
        return sub;
    }

    private static String asset(StandInServer s, String code) {
        for (JsonElement e : s.area("scheme").getAsJsonArray("Schemes"))
            if (str(e.getAsJsonObject(), "Code").equals(code)) return str(e.getAsJsonObject(), "Asset");
        return "";
    }

    private static JsonObject scheme(StandInServer s, String code) {
        for (JsonElement e : s.area("scheme").getAsJsonArray("Schemes"))
            if (str(e.getAsJsonObject(), "Code").equals(code)) return e.getAsJsonObject();
        return null;
    }

    private static String pfmName(StandInServer s, String id) {
        for (JsonElement e : s.area("scheme").getAsJsonArray("PFMs"))
            if (str(e.getAsJsonObject(), "Id").equals(id)) return str(e.getAsJsonObject(), "Name");
        return "";
    }

    private static String lifeCycleName(StandInServer s, String id) {
        for (JsonElement e : s.area("scheme").getAsJsonArray("LifeCycles"))
            if (str(e.getAsJsonObject(), "Id").equals(id)) return str(e.getAsJsonObject(), "Name");
        return "";
    }

    // ---- start and OTPs

    private static JsonObject start(StandInServer s, StandInServer.Request r) {
        String type = r.get("ApplicantType"), name = r.get("FullName").trim(), mobile = r.get("MobileNo"), email = r.get("Email").trim();
        if (!type.equals("AL") && !type.equals("CP")) return reply("1", "Please select the account type");
        if (name.length() < 3) return reply("1", "Please enter a valid name");
        if (!mobile.matches("\\d{12,16}")) return reply("1", "Please enter a valid mobile number with its country code");
        if (!EMAIL.matcher(email).matches()) return reply("1", "Please enter a valid e-mail ID");
        if (!r.get("MobileEmailRegstredFlag").matches("[ME]")) return reply("1", "Invalid request");
        String ack = next(s, "NextAck");
        JsonObject reg = new JsonObject();
        reg.addProperty("AckNumber", ack);
        reg.addProperty("ApplicantType", type);
        reg.addProperty("FullName", name);
        reg.addProperty("Mobile", mobile);
        reg.addProperty("Email", email);
        reg.addProperty("MobileEmailRegstredFlag", r.get("MobileEmailRegstredFlag"));
        reg.addProperty("Status", "Pending");
        reg.addProperty("CurrentSelection", 0);
        reg.addProperty("AckOTPsAuthentication", "N");
        area(s).getAsJsonObject("Registrations").add(ack, reg);
        JsonObject reply = ok("Your acknowledgement number is " + ack);
        reply.addProperty("AckNumber", ack);
        return reply;
    }

    /**
     * E-mail OTPs: issued to the address given (or to the registration's, for its acknowledgement
     * number in ReqSendBy), and with Verificationflag "V" checked: the code against the request id sent,
     * or the last one issued for that ReqSendBy ("" for requests without one).
     */
    private static JsonObject emailOtp(StandInServer s, StandInServer.Request r) {
        String by = r.get("ReqSendBy");
        if (!area(s).has("EmailOtps")) area(s).add("EmailOtps", new JsonObject());
        JsonObject issued = area(s).getAsJsonObject("EmailOtps");
        if (r.get("Verificationflag").equals("V")) {
            if (!s.checkOtp(r.get("ReqGUID"), r.get("EmailOTP")) && !s.checkOtp(str(issued, by), r.get("EmailOTP")))
                return reply("1", "Invalid OTP.");
            issued.remove(by);
            return ok("OTP verified");
        }
        JsonObject reg = reg(s, by);
        if (!by.isEmpty() && reg == null) return reply("1", "Invalid acknowledgement number");
        String to = reg != null ? str(reg, "Email") : r.get("EmailID").trim();
        if (!EMAIL.matcher(to).matches()) return reply("1", "Please enter a valid e-mail ID");
        String guid = s.issueOtp(to);
        issued.addProperty(by, guid);
        JsonObject reply = ok("OTP has been sent to your e-mail ID");
        reply.addProperty("ReqGUID", guid);
        return reply;
    }

    private static JsonObject smsReply(JsonObject save, String guid) {
        JsonObject reply = new JsonObject();
        reply.add("saveResponse", save);
        JsonObject sms = new JsonObject();
        sms.addProperty("ReqGUID", guid == null ? "" : guid);
        reply.add("smsResponse", sms);
        return reply;
    }

    /**
     * SMS OTPs with the mobile number and e-mail ID encrypted: to the registration's number for its
     * acknowledgement number in ReqSendBy, or, for a pending look-up (the number's last digits, as the
     * look-up showed them), to the number of the pending registration that ends so and has that e-mail ID.
     */
    private static JsonObject smsOtp(StandInServer s, StandInServer.Request r) {
        String mobile = AESencrept.decrypt(r.get("MobileNo"), KEY), email = AESencrept.decrypt(r.get("EmailID"), KEY);
        if (mobile == null || mobile.isEmpty()) return smsReply(reply("1", "Invalid request"), null);
        String to = null;
        JsonObject reg = reg(s, r.get("ReqSendBy"));
        if (reg != null) {
            if (mobile.equals(str(reg, "Mobile"))) to = mobile;
        } else {
            for (Map.Entry<String, JsonElement> e : area(s).getAsJsonObject("Registrations").entrySet()) {
                JsonObject x = e.getValue().getAsJsonObject();
                if (str(x, "Status").equals("Pending") && str(x, "Mobile").endsWith(mobile) && str(x, "Email").equalsIgnoreCase(email))
                    to = str(x, "Mobile");
            }
        }
        if (to == null) return smsReply(reply("1", "The mobile number is not registered"), null);
        return smsReply(ok("OTP sent"), s.issueOtp(to));
    }

    /** Pending registrations with the two of mobile number, PAN and date of birth given; the mobile number masked. */
    private static JsonArray pending(StandInServer s, StandInServer.Request r) {
        String mobile = r.get("MobileNo"), pan = r.get("PAN").toUpperCase(), dob = r.get("DateOfBirth");
        JsonArray out = new JsonArray();
        int given = (mobile.isEmpty() ? 0 : 1) + (pan.isEmpty() ? 0 : 1) + (dob.isEmpty() ? 0 : 1);
        if (given < 2) return out;
        for (Map.Entry<String, JsonElement> e : area(s).getAsJsonObject("Registrations").entrySet()) {
            JsonObject reg = e.getValue().getAsJsonObject(), p = object(reg, "Personal");
            if (!str(reg, "Status").equals("Pending") || !mobile.isEmpty() && !mobile.equals(str(reg, "Mobile"))
                    || !pan.isEmpty() && !pan.equals(str(p, "PANNumber")) || !dob.isEmpty() && !dob.equals(str(p, "DOB")))
                continue;
            JsonObject row = ok("");
            row.add("AckNumber", reg.get("AckNumber"));
            row.add("FirstName", reg.get("FullName"));
            row.addProperty("PAN", str(p, "PANNumber"));
            String number = str(reg, "Mobile");
            row.addProperty("MobileNo", "X".repeat(number.length() - 4) + number.substring(number.length() - 4));
            row.add("EmailAddress", reg.get("Email"));
            row.add("MobileEmailFlag", reg.get("MobileEmailRegstredFlag"));
            out.add(row);
        }
        return out;
    }

    /** What a resumed registration needs to open at its step. */
    private static JsonObject view(StandInServer s, JsonObject reg) {
        if (reg == null) return reply("1", "Invalid acknowledgement number");
        if (!str(reg, "Status").equals("Pending")) return reply("1", "This registration is already complete");
        JsonObject p = object(reg, "Personal");
        JsonObject reply = ok("");
        reply.add("ApplicantType", reg.get("ApplicantType"));
        reply.addProperty("CRACode", str(object(reg, "Corporate"), "CorporateNumber"));
        reply.addProperty("BankPrefix", "");
        reply.add("Email", reg.get("Email"));
        reply.addProperty("AccountType", str(reg, "AccountType"));
        reply.add("SubscriberName", reg.get("FullName"));
        reply.addProperty("NRIFlag", nriFlag(s, reg));
        reply.add("Mobile", reg.get("Mobile"));
        reply.add("AckOTPsAuthentication", reg.get("AckOTPsAuthentication"));
        reply.addProperty("DOB", str(p, "DOB"));
        reply.addProperty("IdentifierType", "");
        reply.add("MobileEmailRegstredFlag", reg.get("MobileEmailRegstredFlag"));
        reply.addProperty("CurrentSelection", reg.get("CurrentSelection").getAsString());
        return reply;
    }

    // ---- personal and corporate details

    private static JsonObject personal(StandInServer s, JsonObject reg) {
        if (reg == null) return reply("1", "Invalid acknowledgement number");
        JsonObject p = object(reg, "Personal"), reply = ok("");
        for (String key : PERSONAL) reply.addProperty(key, str(p, key));
        reply.addProperty("Email", p.has("Email") ? str(p, "Email") : str(reg, "Email"));
        reply.addProperty("Occupation", str(p, "OccupationDetails"));
        reply.addProperty("ResidenceTypeDes", name(s, "ResidentTypes", "ID", str(p, "ResidenceType")));
        reply.addProperty("TitleDes", name(s, "Titles", "PK_ID", str(p, "TitleID")));
        reply.addProperty("GenderDes", name(s, "Genders", "PK_ID", str(p, "Gender")));
        reply.addProperty("CountryofBirthDes", name(s, "Countries", "PK_ID", str(p, "CountryofBirth")));
        reply.addProperty("MaritalStatusDes", name(s, "MaritalStatus", "ID", str(p, "MaritalStatus")));
        reply.addProperty("OccupationDes", name(s, "Occupations", "PK_ID", str(p, "OccupationDetails")));
        JsonObject lists = area(s).getAsJsonObject("Lists");
        JsonArray residentTypes = new JsonArray();
        for (JsonElement e : lists.getAsJsonArray("ResidentTypes")) residentTypes.add(StandInServer.copy(e.getAsJsonObject(), "ID", "Name"));
        reply.add("ResidentTypeList", residentTypes);
        reply.add("TitleList", lists.get("Titles"));
        reply.add("PranTitlesList", lists.get("PranTitles"));
        reply.add("GenderList", lists.get("Genders"));
        reply.add("MaritalStatusList", lists.get("MaritalStatus"));
        reply.add("CountryList", list(s, "Countries"));
        reply.add("lstOccupationDetails", lists.get("Occupations"));
        reply.add("lstIncomeRangeDetails", lists.get("IncomeRanges"));
        return reply;
    }

    private static JsonObject savePersonal(StandInServer s, StandInServer.Request r) {
        JsonObject reg = pendingReg(s, r.get("AckNumber"));
        if (reg == null) return reply("1", "Invalid acknowledgement number");
        JsonObject resident = item(s, "ResidentTypes", "ID", r.get("ResidenceType"));
        LocalDate dob = date(r.get("DOB"));
        JsonArray entry = area(s).getAsJsonArray("EntryAge");
        int age = dob == null ? -1 : Period.between(dob, LocalDate.now()).getYears();
        String pan = r.get("PANNumber").toUpperCase(), title = name(s, "PranTitles", "ID", r.get("PranTitleID"));
        String parent = title.startsWith("Father") ? r.get("FatherFirstName") : title.startsWith("Mother") ? r.get("MotherFirstName") : "";
        String refusal = resident == null ? "Please select the resident status"
                : str(reg, "ApplicantType").equals("CP") && !str(resident, "NRIFlag").equals("N") ? "A corporate subscriber must be a resident Indian"
                : item(s, "Titles", "PK_ID", r.get("TitleID")) == null ? "Please select the salutation"
                : item(s, "Genders", "PK_ID", r.get("Gender")) == null ? "Please select the gender"
                : dob == null ? "Please select the date of birth"
                : age < entry.get(0).getAsInt() || age > entry.get(1).getAsInt() ? "The subscriber must be " + entry.get(0) + " to " + entry.get(1) + " years of age"
                : !PAN.matcher(pan).matches() ? "Please enter a valid PAN"
                : panTaken(s, pan) ? "A PRAN has already been allotted for this PAN"
                : !EMAIL.matcher(r.get("Email")).matches() ? "Please enter a valid e-mail ID"
                : item(s, "Countries", "PK_ID", r.get("CountryofBirth")) == null ? "Please select the country of birth"
                : r.get("CityofBirth").trim().isEmpty() ? "Please enter the place of birth"
                : r.get("Nationality").trim().isEmpty() ? "Please enter the nationality"
                : parent.trim().length() == 0 ? "Please enter the name of the father or the mother to be printed on the PRAN card"
                : item(s, "MaritalStatus", "ID", r.get("MaritalStatus")) == null ? "Please select the marital status"
                : name(s, "MaritalStatus", "ID", r.get("MaritalStatus")).equals("Married") && r.get("SpouceFirstName").trim().isEmpty() ? "Please enter the name of the spouse"
                : item(s, "Occupations", "PK_ID", r.get("OccupationDetails")) == null ? "Please select the occupation"
                : name(s, "Occupations", "PK_ID", r.get("OccupationDetails")).startsWith("Other") && r.get("OtherOccupation").trim().isEmpty() ? "Please specify the occupation"
                : !r.get("IncomeRange").isEmpty() && item(s, "IncomeRanges", "PK_ID", r.get("IncomeRange")) == null ? "Please select a valid income range"
                : null;
        if (refusal != null) return reply("1", refusal);
        JsonObject p = new JsonObject();
        for (String key : PERSONAL) p.addProperty(key, r.get(key).trim());
        p.addProperty("PANNumber", pan);
        reg.add("Personal", p);
        reg.addProperty("Email", r.get("Email"));
        // a corporate subscriber goes on with the employer's details (SaveCorporateRegistration)
        return str(reg, "ApplicantType").equals("CP") ? ok("Personal details saved") : saved(reg, 1, "Personal details saved");
    }

    private static boolean panTaken(StandInServer s, String pan) {
        for (JsonElement e : s.data().getAsJsonArray("subscribers"))
            if (str(e.getAsJsonObject(), "PAN").equalsIgnoreCase(pan)) return true;
        return false;
    }

    private static JsonObject corporateDetails(StandInServer s, JsonObject reg) {
        if (reg == null || !reg.has("Corporate")) return reply("1", "No corporate details have been saved");
        JsonObject c = reg.getAsJsonObject("Corporate"), office = corporate(s, "CorporateOfficeNumber", str(c, "CorporateNumber"));
        JsonObject reply = ok("");
        for (String key : new String[]{"CorporateName", "EmployeeID", "Dateofjoining", "DateofRetirement"}) reply.add(key, c.get(key));
        reply.addProperty("showCBrnch", office != null && office.getAsJsonArray("Branches").size() > 0);
        reply.add("CorporateOfficeNumber", c.get("CorporateNumber"));
        reply.add("CorporateBranchOfficeNumber", c.get("CorporateBranch"));
        String branch = "";
        if (office != null)
            for (JsonElement e : office.getAsJsonArray("Branches"))
                if (str(e.getAsJsonObject(), "CorporateBranchOfficeNumber").equals(str(c, "CorporateBranch")))
                    branch = str(e.getAsJsonObject(), "CorporateBranchOfficeName");
        reply.addProperty("CorporateBranchDesc", branch);
        return reply;
    }

    /** The day of retirement for a branch: the last day of the month in which the subscriber reaches the corporate's retirement age. */
    private static String retirement(StandInServer s, JsonObject reg, String branch) {
        LocalDate dob = date(str(object(reg, "Personal"), "DOB"));
        if (dob == null) return null;
        for (JsonElement e : area(s).getAsJsonArray("Corporates"))
            for (JsonElement b : e.getAsJsonObject().getAsJsonArray("Branches"))
                if (str(b.getAsJsonObject(), "CorporateBranchOfficeNumber").equals(branch))
                    return dob.plusYears(e.getAsJsonObject().get("RetirementAge").getAsInt()).with(TemporalAdjusters.lastDayOfMonth()).format(DATE);
        return null;
    }

    private static JsonObject saveCorporate(StandInServer s, StandInServer.Request r) {
        JsonObject reg = pendingReg(s, r.get("AckNumber"));
        if (reg == null || !str(reg, "ApplicantType").equals("CP")) return reply("1", "Invalid acknowledgement number");
        if (!reg.has("Personal")) return reply("1", "Please save the personal details first");
        JsonObject office = corporate(s, "CorporateOfficeNumber", r.get("CorporateNumber"));
        LocalDate joined = date(r.get("Dateofjoining")), dob = date(str(reg.getAsJsonObject("Personal"), "DOB"));
        String retirement = retirement(s, reg, r.get("CorporateBranch"));
        String refusal = office == null ? "Please select the corporate"
                : office.getAsJsonArray("Branches").size() > 0 && retirement == null ? "Please select the corporate branch"
                : retirement != null && !branches(office).contains(r.get("CorporateBranch")) ? "The branch is not one of this corporate"
                : r.get("EmployeeID").trim().isEmpty() ? "Please enter the employee ID"
                : joined == null || joined.isAfter(LocalDate.now()) || joined.isBefore(dob.plusYears(18)) ? "Please select a valid date of joining"
                : retirement != null && !retirement.equals(r.get("DateofRetirement")) ? "The date of retirement does not match the corporate's retirement age"
                : null;
        if (refusal != null) return reply("1", refusal);
        JsonObject c = StandInServer.copy(r.json, "CorporateName", "CorporateNumber", "CorporateBranch", "EmployeeID", "Dateofjoining", "DateofRetirement");
        c.add("CorporateName", office.get("CorporateOfficeName"));
        reg.add("Corporate", c);
        return saved(reg, 1, "Corporate details saved");
    }

    private static java.util.List<String> branches(JsonObject office) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (JsonElement e : office.getAsJsonArray("Branches")) out.add(str(e.getAsJsonObject(), "CorporateBranchOfficeNumber"));
        return out;
    }

    // ---- KYC, FATCA

    private static JsonObject kyc(StandInServer s, JsonObject reg) {
        if (reg == null) return reply("1", "Invalid acknowledgement number");
        JsonObject k = object(reg, "Kyc"), reply = ok("");
        for (String key : ADDRESS) {
            reply.addProperty(key, str(k, key));
            reply.addProperty("Corr" + key, str(k, "Corr" + key));
        }
        reply.addProperty("StateName", name(s, "States", "Id", str(k, "State")));
        reply.addProperty("SameAsPermanent", str(k, "SameAsPermanent"));
        return reply;
    }

    /** An address's refusal, or null: the lines, a known state (in India) and country, a 6-digit PIN code in India. */
    private static String address(StandInServer s, StandInServer.Request r, String prefix, String which) {
        String country = r.get(prefix + "CountryName");
        if (r.get(prefix + "Address1").trim().isEmpty() || r.get(prefix + "City").trim().isEmpty()) return "Please enter the " + which + " address";
        if (item(s, "Countries", "PK_ID", country) == null) return "Please select the country of the " + which + " address";
        if (country.equals("IN") && item(s, "States", "Id", r.get(prefix + "State")) == null) return "Please select the state of the " + which + " address";
        if (country.equals("IN") && !r.get(prefix + "PinCode").matches("[1-9][0-9]{5}")) return "Please enter a valid PIN code for the " + which + " address";
        return null;
    }

    private static JsonObject saveKyc(StandInServer s, StandInServer.Request r) {
        JsonObject reg = pendingReg(s, r.get("AckNumber"));
        if (reg == null) return reply("1", "Invalid acknowledgement number");
        String refusal = address(s, r, "", "permanent");
        if (refusal == null) refusal = address(s, r, "Corr", "correspondence");
        if (refusal != null) return reply("1", refusal);
        JsonObject k = new JsonObject();
        for (String key : ADDRESS) {
            k.addProperty(key, r.get(key).trim());
            k.addProperty("Corr" + key, r.get("Corr" + key).trim());
        }
        k.addProperty("SameAsPermanent", r.get("SameAsPermanent").equals("Y") ? "Y" : "N");
        reg.add("Kyc", k);
        return saved(reg, 2, "KYC details saved");
    }

    private static JsonObject fatca(StandInServer s, JsonObject reg) {
        if (reg == null) return reply("1", "Invalid acknowledgement number");
        JsonObject f = object(reg, "Fatca"), reply = ok("");
        reply.addProperty("ResidenceforTaxPurposes", str(f, "ResidenceforTaxPurposes"));
        reply.addProperty("UsSelection", str(f, "UsSelection"));
        JsonArray list = new JsonArray();
        if (f.has("List"))
            for (JsonElement e : f.getAsJsonArray("List")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                // the screen reads the name under Country and the code under CountryName
                row.addProperty("Country", name(s, "Countries", "PK_ID", str(row, "Country")));
                row.addProperty("CountryName", str(e.getAsJsonObject(), "Country"));
                list.add(row);
            }
        reply.add("ListFatcaDetails", list);
        return reply;
    }

    private static JsonObject saveFatca(StandInServer s, StandInServer.Request r) {
        JsonObject reg = pendingReg(s, r.get("AckNumber"));
        if (reg == null) return reply("1", "Invalid acknowledgement number");
        if (!r.get("ResidenceforTaxPurposes").matches("[YN]") || !r.get("UsSelection").matches("[YN]"))
            return reply("1", "Please answer the tax residence questions");
        JsonArray list = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            String country = r.get(i == 1 ? "BirthCountry" : "BirthCountry" + i);
            if (country.isEmpty() && r.get("txtAddress" + i).isEmpty()) continue;
            String code = countryCode(s, country);
            if (code == null) return reply("1", "Please select the country of tax residency " + i);
            if (r.get("txtAddress" + i).trim().isEmpty() || r.get("txtcity" + i).trim().isEmpty() || r.get("PostalCode" + i).trim().isEmpty())
                return reply("1", "Please enter the address of tax residency " + i);
            JsonObject row = new JsonObject();
            row.addProperty("Country", code);
            row.addProperty("Address", r.get("txtAddress" + i).trim());
            row.addProperty("City", r.get("txtcity" + i).trim());
            row.addProperty("State", r.get("State" + i).trim());
            row.addProperty("PinCode", r.get("PostalCode" + i).trim());
            row.addProperty("TIN1", r.get("TinNumber" + i).trim());
            row.addProperty("ValidityDocument", r.get("DateValidityDoc" + i).trim());
            list.add(row);
        }
        if (list.size() == 0) return reply("1", "Please add at least one country of tax residency");
        JsonObject f = new JsonObject();
        f.addProperty("ResidenceforTaxPurposes", r.get("ResidenceforTaxPurposes"));
        f.addProperty("UsSelection", r.get("UsSelection"));
        f.add("List", list);
        reg.add("Fatca", f);
        return saved(reg, 3, "FATCA/CRS declaration saved");
    }

    // ---- bank, nominees, schemes

    private static JsonObject saveBank(StandInServer s, StandInServer.Request r) {
        JsonObject reg = pendingReg(s, r.get("AckNumber"));
        if (reg == null) return reply("1", "Invalid acknowledgement number");
        if (str(reg, "AccountType").isEmpty()) return reply("1", "Please select the account type first");
        boolean nri = !nriFlag(s, reg).equals("N"), tierTwo = str(reg, "AccountType").equals("2"), same = r.get("T2BankSameAsT1Bank").equals("Y");
        String refusal = account(s, r.get("BankIFCS"), r.get("ConfirmBankAccountNumber"), r.get("BankAccountType"), nri, "Tier I");
        if (refusal == null && tierTwo && !same)
            refusal = account(s, r.get("T2BankIFSC"), r.get("T2BankAccountNumber"), r.get("T2BankAccountType"), nri, "Tier II");
        if (refusal != null) return reply("1", refusal);
        JsonObject b = new JsonObject();
        b.addProperty("BankIFCS", r.get("BankIFCS").toUpperCase());
        b.add("BankName", bank(s, r.get("BankIFCS")).get("BankName"));
        b.addProperty("BankAccountNumber", r.get("ConfirmBankAccountNumber"));
        b.addProperty("BankAccountType", r.get("BankAccountType"));
        b.addProperty("BankAccStatus", r.get("BankAccStatus"));
        b.addProperty("T2BankSameAsT1Bank", tierTwo ? same ? "Y" : "N" : "");
        String[] t2 = {"T2BankIFSC", "T2BankAccountNumber", "T2BankAccountType"}, t1 = {"BankIFCS", "BankAccountNumber", "BankAccountType"};
        for (int i = 0; i < t2.length; i++) b.addProperty(t2[i], !tierTwo ? "" : same ? str(b, t1[i]) : r.get(t2[i]).toUpperCase());
        b.addProperty("T2BankName", !tierTwo ? "" : same ? str(b, "BankName") : str(bank(s, r.get("T2BankIFSC")), "BankName"));
        reg.add("Bank", b);
        return saved(reg, 5, "Bank details saved");
    }

    private static String account(StandInServer s, String ifsc, String number, String type, boolean nri, String tier) {
        if (ifsc.length() != 11 || bank(s, ifsc) == null) return "Please enter a valid IFSC code in " + tier;
        if (!number.matches("\\d{9,18}")) return "Please enter a valid account number in " + tier;
        if (!(nri ? type.matches("[12]") : type.equals("53") || type.equals("54"))) return "Please select the account type in " + tier;
        return null;
    }

    private static JsonObject nominees(StandInServer s, JsonObject reg) {
        if (reg == null) return reply("1", "Invalid acknowledgement number");
        JsonObject n = object(reg, "Nominees"), reply = ok("");
        reply.add("lstRelationships", list(s, "Relationships"));
        reply.add("NominationList", nomineeRows(s, n, "T1"));
        reply.add("NominationsList2", nomineeRows(s, n, "T2"));
        return reply;
    }

    private static JsonArray nomineeRows(StandInServer s, JsonObject n, String tier) {
        JsonArray out = new JsonArray();
        if (n.has(tier))
            for (JsonElement e : n.getAsJsonArray(tier)) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("RelationTypeName", name(s, "Relationships", "Id", str(row, "RelationType")));
                row.addProperty("NomineePercent", str(row, "Nompercentage"));
                row.addProperty("IsMajor", number(str(row, "Age")) == null || number(str(row, "Age")).intValue() >= 18 ? "1" : "2");
                out.add(row);
            }
        return out;
    }

    private static JsonObject saveNominees(StandInServer s, StandInServer.Request r) {
        JsonObject reg = pendingReg(s, r.get("AckNumber"));
        if (reg == null) return reply("1", "Invalid acknowledgement number");
        JsonObject n = new JsonObject();
        for (String tier : str(reg, "AccountType").equals("2") ? new String[]{"T1", "T2"} : new String[]{"T1"}) {
            JsonArray given = r.json.has(tier.equals("T1") ? "NominationList" : "NominationsList2")
                    ? r.json.getAsJsonArray(tier.equals("T1") ? "NominationList" : "NominationsList2") : new JsonArray();
            String name = tier.equals("T1") ? "Tier I" : "Tier II";
            if (given.size() == 0 || given.size() > 3) return reply("1", "Please add one to three nominees in " + name);
            JsonArray rows = new JsonArray();
            int sum = 0;
            for (JsonElement e : given) {
                JsonObject g = e.getAsJsonObject();
                BigDecimal share = number(str(g, "Nompercentage")), age = number(str(g, "Age"));
                if (str(g, "FirstName").trim().length() < 3) return reply("1", "Please enter the name of each nominee in " + name);
                if (item(s, "Relationships", "Id", str(g, "RelationType")) == null) return reply("1", "Please select the relationship of " + str(g, "FirstName"));
                if (share == null || share.signum() <= 0) return reply("1", "Please enter the share of " + str(g, "FirstName"));
                if (age != null && age.intValue() < 18 && (str(g, "GuardianFirstName").trim().isEmpty() || date(str(g, "DateOfBirth")) == null))
                    return reply("1", "Please enter the date of birth and the guardian of the minor nominee " + str(g, "FirstName"));
                sum += share.intValue();
                JsonObject row = new JsonObject();
                for (String key : new String[]{"FirstName", "RelationType", "Age", "DateOfBirth", "GuardianFirstName", "Nompercentage"})
                    row.addProperty(key, str(g, key));
                rows.add(row);
            }
            if (sum != 100) return reply("1", "Sum of all " + name + " nominees' shares should be 100");
            n.add(tier, rows);
        }
        if (!n.has("T2")) n.add("T2", new JsonArray());
        n.addProperty("SameAsTierI", r.get("chkNomineeSameasTire1"));
        reg.add("Nominees", n);
        return saved(reg, 6, "Nominee details saved");
    }

    private static JsonObject schemes(StandInServer s, JsonObject reg) {
        if (reg == null) return reply("1", "Invalid acknowledgement number");
        JsonObject c = object(reg, "Scheme"), reply = ok("");
        reply.addProperty("chkschemeSameasTire1", str(c, "SameAsTierI"));
        for (String tier : new String[]{"1", "2"}) {
            JsonObject t = object(c, "T" + tier);
            String one = tier.equals("1") ? "One" : "Two", two = tier.equals("1") ? "" : "T2";
            reply.addProperty("contribution_amount" + two, str(t, "Amount"));
            reply.addProperty("Tier" + one + "FundCodeOpted", str(t, "PFM"));
            reply.addProperty("Tier" + one + "FundCodeOptedDes", pfmName(s, str(t, "PFM")));
            reply.addProperty("Tier" + one + "InvestmentChoice", str(t, "Choice"));
            reply.addProperty("Lifecyclefundtier" + one.toLowerCase(), str(t, "LifeCycle"));
            for (String a : new String[]{"E", "C", "G", "A"}) reply.addProperty(a + (tier.equals("1") ? "" : "2"), share(s, t, a));
        }
        return reply;
    }

    /** The saved share of an asset class in a tier, "0" when none. */
    private static String share(StandInServer s, JsonObject tier, String asset) {
        for (Map.Entry<String, JsonElement> e : object(tier, "Shares").entrySet())
            if (asset(s, e.getKey()).equals(asset)) return e.getValue().getAsString();
        return "0";
    }

    private static JsonObject saveSchemes(StandInServer s, StandInServer.Request r) {
        JsonObject reg = pendingReg(s, r.get("AckNumber"));
        if (reg == null) return reply("1", "Invalid acknowledgement number");
        if (!reg.has("Personal") || str(reg, "AccountType").isEmpty()) return reply("1", "Please complete the earlier steps first");
        JsonObject c = new JsonObject();
        for (String tier : str(reg, "AccountType").equals("2") ? new String[]{"1", "2"} : new String[]{"1"}) {
            // Tier II "same as Tier I" takes Tier I's fund, option and life cycle
            String one = tier.equals("1") || r.get("chkschemeSameasTire1").equals("Y") ? "One" : "Two", name = tier.equals("1") ? "Tier I" : "Tier II";
            String pfm = r.get("Tier" + one + "FundCodeOpted"), choice = r.get("Tier" + one + "InvestmentChoice");
            String option = choice.equals("1") ? "1" : r.get("Lifecyclefundtier" + one.toLowerCase());
            BigDecimal amount = number(r.get(tier.equals("1") ? "contribution_amount" : "contribution_amountT2"));
            BigDecimal least = area(s).getAsJsonObject("MinimumContribution").get(tier).getAsBigDecimal();
            if (amount == null || amount.compareTo(least) < 0) return reply("1", "Please enter an amount of " + least + " or above in " + name);
            if (pfmName(s, pfm).isEmpty()) return reply("1", "Please select the pension fund in " + name);
            if (!choice.matches("[12]")) return reply("1", "Please select the investment option in " + name);
            JsonArray offered = SchemeRoutes.offered(s, ageOf(reg), pfm, option, tier);
            if (offered.size() == 0) return reply("1", "Please select the life cycle fund in " + name);
            JsonObject given = new JsonObject();
            for (JsonElement e : r.json.has(tier.equals("1") ? "Scheme" : "Scheme2") ? r.json.getAsJsonArray(tier.equals("1") ? "Scheme" : "Scheme2") : new JsonArray())
                given.addProperty(str(e.getAsJsonObject(), "SchemeCode"), str(e.getAsJsonObject(), "Percentage"));
            JsonObject shares = new JsonObject();
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement e : offered) {
                JsonObject row = e.getAsJsonObject();
                String code = str(row, "InvestmentSchemeCode");
                BigDecimal share = given.has(code) ? number(given.remove(code).getAsString()) : BigDecimal.ZERO;
                if (share == null || share.compareTo(new BigDecimal(str(row, "MinValue"))) < 0 || share.compareTo(new BigDecimal(str(row, "MaxValue"))) > 0)
                    return reply("1", "Please enter an appropriate percentage for " + str(row, "Description"));
                if (share.signum() > 0) shares.addProperty(code, share.stripTrailingZeros().toPlainString());
                sum = sum.add(share);
            }
            if (given.size() > 0) return reply("1", "Scheme " + given.keySet().iterator().next() + " is not offered for this choice in " + name);
            if (sum.compareTo(HUNDRED) != 0) return reply("1", "Total percentage should be 100 in " + name);
            JsonObject t = new JsonObject();
            t.addProperty("PFM", pfm);
            t.addProperty("Choice", choice);
            t.addProperty("LifeCycle", option);
            t.addProperty("Amount", amount.stripTrailingZeros().toPlainString());
            t.add("Shares", shares);
            c.add("T" + tier, t);
        }
        c.addProperty("SameAsTierI", r.get("chkschemeSameasTire1"));
        reg.add("Scheme", c);
        return saved(reg, 7, "Scheme details saved");
    }

    // ---- documents

    /** A registration's saved documents, as the documents step reads them ([] before they are saved). */
    static JsonArray documents(StandInServer s, String ack) {
        JsonObject reg = reg(s, ack);
        JsonArray out = new JsonArray();
        if (reg != null && reg.has("Documents")) {
            JsonObject documents = reg.getAsJsonObject("Documents").deepCopy();
            for (String key : new String[]{"PassportDocName1", "PassportDocImage1", "PassportDocName2", "PassportDocImage2"})
                if (!documents.has(key)) documents.addProperty(key, "");
            out.add(documents);
        }
        return out;
    }

    static String saveDocuments(StandInServer s, StandInServer.Request r) {
        JsonObject reg = pendingReg(s, r.get("AckNumber"));
        if (reg == null) return "1" + SEP + "Invalid acknowledgement number";
        String nri = nriFlag(s, reg);
        boolean tierTwo = str(reg, "AccountType").equals("2");
        String refusal = r.get("PhotoImage").isEmpty() ? "Please upload the photograph"
                : r.get("SigImage").isEmpty() ? "Please upload the signature"
                : r.get("Tier1ChequeImage").isEmpty() ? "Please upload the cancelled cheque"
                : tierTwo && nri.equals("N") && r.get("PanImage").isEmpty() ? "Please upload the PAN card"
                : tierTwo && r.get("ChqImage").isEmpty() ? "Please upload the Tier II cancelled cheque"
                : !nri.equals("N") && (!r.json.has("NRIPassport1") || !r.json.has("NRIPassport2")) ? "Please upload the first and last pages of the passport"
                : null;
        if (refusal != null) return "1" + SEP + refusal;
        JsonObject d = new JsonObject();
        for (String key : DOCUMENTS) d.addProperty(key, r.get(key));
        for (int i = 1; i <= 2; i++) {
            JsonObject page = object(r.json, "NRIPassport" + i);
            d.addProperty("PassportDocName" + i, str(page, "DocumentName"));
            d.addProperty("PassportDocImage" + i, str(page, "DocImage"));
        }
        reg.add("Documents", d);
        reg.addProperty("CurrentSelection", Math.max(7, reg.get("CurrentSelection").getAsInt()));
        return "0" + SEP + "Documents saved";
    }

    // ---- preview, payment, PRAN

    /** The first step a registration still misses, as the refusal to show, or null when all are saved. */
    private static String missing(JsonObject reg) {
        String[][] steps = {{"Personal", "personal details"}, {"Kyc", "KYC details"}, {"Fatca", "FATCA/CRS declaration"}, {"AccountType", "account type"},
                {"Bank", "bank details"}, {"Nominees", "nominee details"}, {"Scheme", "scheme details"}, {"Documents", "documents"}, {"Kit", "e-PRAN kit preference"}};
        if (str(reg, "ApplicantType").equals("CP") && !reg.has("Corporate")) return "Please complete the corporate details";
        for (String[] step : steps) if (!reg.has(step[0])) return "Please complete the " + step[1];
        return null;
    }

    private static JsonObject preview(StandInServer s, JsonObject reg) {
        if (reg == null) return reply("1", "Invalid acknowledgement number");
        String missing = missing(reg);
        if (missing != null) return reply("1", missing);
        JsonObject p = reg.getAsJsonObject("Personal"), k = reg.getAsJsonObject("Kyc"), b = reg.getAsJsonObject("Bank"), c = reg.getAsJsonObject("Scheme");
        JsonObject reply = ok("");
        JsonObject person = new JsonObject();
        person.add("FirstName", reg.get("FullName"));
        person.add("Mobile", reg.get("Mobile"));
        person.add("EmailId", reg.get("Email"));
        person.addProperty("CountryofBirth", name(s, "Countries", "PK_ID", str(p, "CountryofBirth")));
        person.addProperty("FatherFirstName", str(p, "FatherFirstName"));
        person.addProperty("MotherFirstName", str(p, "MotherFirstName"));
        person.addProperty("Occupation", name(s, "Occupations", "PK_ID", str(p, "OccupationDetails")));
        person.addProperty("Gender", name(s, "Genders", "PK_ID", str(p, "Gender")));
        person.addProperty("CityofBirth", str(p, "CityofBirth"));
        person.addProperty("ResidenceType", name(s, "ResidentTypes", "ID", str(p, "ResidenceType")));
        person.addProperty("DOB", str(p, "DOB"));
        person.addProperty("Nationality", str(p, "Nationality"));
        person.addProperty("MaritalStatus", name(s, "MaritalStatus", "ID", str(p, "MaritalStatus")));
        person.addProperty("SpouceFirstName", str(p, "SpouceFirstName"));
        reply.add("objPersonalDetails", one(person));
        reply.add("objPhotosigDetails", one(reg.getAsJsonObject("Documents")));
        JsonObject kyc = new JsonObject();
        kyc.addProperty("BankName", "");
        kyc.addProperty("RegisterWith", "PAN");
        kyc.add("PAN", p.get("PANNumber"));
        for (String key : new String[]{"Address1", "Address2", "City", "PinCode"}) kyc.add(key, k.get(key));
        kyc.addProperty("StateName", name(s, "States", "Id", str(k, "State")));
        kyc.addProperty("CountryName", name(s, "Countries", "PK_ID", str(k, "CountryName")));
        reply.add("objKYCDetails", one(kyc));
        JsonObject bank = b.deepCopy();
        bank.addProperty("BankAccountType", accountTypeName(str(b, "BankAccountType")));
        bank.addProperty("T2BankSameAsT1Bank", str(b, "T2BankSameAsT1Bank").equals("Y") ? "YES" : "NO");
        bank.addProperty("T1ContributionAmout", str(object(c, "T1"), "Amount"));
        bank.addProperty("T2ContributionAmout", c.has("T2") ? str(c.getAsJsonObject("T2"), "Amount") : "0");
        reply.add("objBankDetails", one(bank));
        JsonObject n = new JsonObject();
        n.add("NominationList", nomineeRows(s, reg.getAsJsonObject("Nominees"), "T1"));
        n.add("NominationsList2", nomineeRows(s, reg.getAsJsonObject("Nominees"), "T2"));
        reply.add("objNomineeDetails", one(n));
        JsonObject schemes = schemes(s, reg);
        for (String tier : new String[]{"1", "2"}) {
            JsonObject t = object(c, "T" + tier);
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, JsonElement> e : object(t, "Shares").entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("InvestmentChoiceTypeName", str(t, "Choice").equals("1") ? "Active" : "Auto");
                row.addProperty("SelectedLifeCycle", lifeCycleName(s, str(t, "LifeCycle")));
                row.addProperty("InvestmentFundCodeName", pfmName(s, str(t, "PFM")));
                row.addProperty("AssetCategory", asset(s, e.getKey()));
                row.add("Percentage", e.getValue());
                rows.add(row);
            }
            schemes.add(tier.equals("1") ? "SchemeDetailsList" : "SchemeDetailsList2", rows);
        }
        reply.add("objSchemDetails", schemes);
        return reply;
    }

    private static String accountTypeName(String code) {
        switch (code) {
            case "53": return "Savings";
            case "54": return "Current";
            case "1": return "NRE";
            case "2": return "NRO";
            default: return code;
        }
    }

    /**
     * Makes the registration a subscriber with a new PRAN: the chosen schemes bought at their NAV with
     * the first contributions (none for a corporate subscriber; the payment records them), and no password yet.
     */
    private static JsonObject subscriber(StandInServer s, JsonObject reg, BigDecimal tierOne, BigDecimal tierTwo) {
        JsonObject p = reg.getAsJsonObject("Personal"), c = reg.getAsJsonObject("Scheme");
        String pran = next(s, "NextPran"), mobile = str(reg, "Mobile");
        JsonObject sub = new JsonObject();
        sub.addProperty("PRAN", pran);
        sub.add("DOB", p.get("DOB"));
        sub.add("Name", reg.get("FullName"));
        sub.add("FatherName", p.get("FatherFirstName"));
        sub.add("MotherName", p.get("MotherFirstName"));
        sub.add("Gender", p.get("Gender"));
        for (String key : new String[]{"PasswordMD5", "MpinMD5", "PatternMD5"}) sub.addProperty(key, "");
        sub.addProperty("PasswordExpired", false);
        sub.addProperty("Mobile", mobile.length() > 10 ? mobile.substring(mobile.length() - 10) : mobile);
        sub.add("Email", reg.get("Email"));
        sub.add("LandLine", p.get("LandLinePhone"));
        sub.add("PAN", p.get("PANNumber"));
        sub.add("AccountType", reg.get("AccountType"));
        sub.addProperty("UC_Category", str(reg, "ApplicantType").equals("CP") ? "CO" : "AL");
        sub.addProperty("NRI", nriFlag(s, reg).equals("N") ? "N" : "Y");
        sub.addProperty("NRIBankStatus", "N");
        sub.addProperty("FATCAStatus", true);
        sub.addProperty("AadhaarSeeding", false);
        sub.addProperty("PANSeeding", true);
        sub.addProperty("userID", "U" + pran.substring(8));
        JsonObject holdings = new JsonObject();
        JsonObject records = s.area("scheme").getAsJsonObject("Subscribers"), record = new JsonObject();
        for (String tier : new String[]{"1", "2"}) {
            BigDecimal amount = tier.equals("1") ? tierOne : tierTwo;
            JsonObject t = object(c, "T" + tier);
            JsonArray held = new JsonArray();
            for (Map.Entry<String, JsonElement> e : object(t, "Shares").entrySet()) {
                JsonObject known = scheme(s, e.getKey());
                BigDecimal part = amount.multiply(e.getValue().getAsBigDecimal()).divide(HUNDRED, 2, RoundingMode.HALF_UP);
                JsonObject holding = new JsonObject();
                holding.add("SchemeName", known.get("Name"));
                holding.addProperty("Units", part.divide(new BigDecimal(str(known, "NAV")), 4, RoundingMode.HALF_UP).toPlainString());
                holding.add("NAV", known.get("NAV"));
                holding.add("NavDate", known.get("NavDate"));
                holding.addProperty("Invested", money(part));
                holding.add("Percentage", e.getValue());
                holding.add("AssetCategory", known.get("Asset"));
                held.add(holding);
            }
            holdings.add("T" + tier, held);
            if (t.has("PFM")) {
                // the choice as scheme preference change reads it: "1" (active) or the life cycle
                JsonObject choice = new JsonObject();
                choice.add("PFM", t.get("PFM"));
                choice.add("Choice", t.get("LifeCycle"));
                choice.addProperty("Changes", 0);
                choice.addProperty("PFMChanges", 0);
                record.add("T" + tier, choice);
            }
        }
        sub.add("Schemes", holdings);
        sub.add("Contributions", new JsonArray());
        records.add(pran, record);
        s.data().getAsJsonArray("subscribers").add(sub);
        reg.addProperty("PRAN", pran);
        return sub;
    }

    /**
     * The gateway's page for a registration's first contribution (encData RequestType "R"): all the steps
     * saved, the amounts those of the scheme step; it links to the result page of its payment.
     */
    private static String paymentPage(StandInServer s, StandInServer.Request r, String gateway) {
        JsonObject enc = TierTwoRoutes.encData(r);
        if (enc == null) return htmlPage("Invalid request", "The payment request could not be read.", null, null);
        JsonObject reg = pendingReg(s, str(enc, "AckNumber"));
        String refusal = !str(enc, "RequestType").equals("R") || reg == null ? "There is no registration awaiting payment for this acknowledgement number."
                : str(reg, "ApplicantType").equals("CP") ? "A corporate subscriber's contributions are paid by the corporate."
                : missing(reg);
        if (refusal == null) {
            JsonObject c = reg.getAsJsonObject("Scheme");
            BigDecimal one = number(str(enc, "Amount")), two = number(str(enc, "Tier2")), payable = number(str(enc, "AmountPayable"));
            BigDecimal wantOne = new BigDecimal(str(object(c, "T1"), "Amount")), wantTwo = c.has("T2") ? new BigDecimal(str(c.getAsJsonObject("T2"), "Amount")) : BigDecimal.ZERO;
            if (one == null || two == null || payable == null || one.compareTo(wantOne) != 0 || two.compareTo(wantTwo) != 0 || payable.compareTo(one.add(two)) != 0)
                refusal = "The amount does not match the contribution chosen in the registration.";
            else {
                JsonObject payment = new JsonObject();
                payment.addProperty("Gateway", gateway);
                payment.addProperty("Tier1Amount", money(one));
                payment.addProperty("Tier2Amount", money(two));
                reg.add("PaymentRequest", payment);
                return htmlPage("Pay Rs. " + money(payable), "First contribution of the registration " + str(reg, "AckNumber") + " of " + str(reg, "FullName") + ".",
                        s.url() + "mobile/RegistrationPaymentSuccess?ack=" + str(reg, "AckNumber"), "Pay");
            }
        }
        return htmlPage("Payment not possible", refusal, null, null);
    }

    /** The result page of a paid registration: the subscriber is made, and the receipt kept. */
    private static String paid(StandInServer s, StandInServer.Request r) {
        JsonObject reg = pendingReg(s, r.get("ack"));
        if (reg == null || !reg.has("PaymentRequest")) return htmlPage("Transaction not found", "There is no payment awaiting this result.", null, null);
        JsonObject request = reg.getAsJsonObject("PaymentRequest");
        BigDecimal one = new BigDecimal(str(request, "Tier1Amount")), two = new BigDecimal(str(request, "Tier2Amount"));
        JsonObject sub = subscriber(s, reg, one, two);
        String gateway = "";
        for (JsonElement e : area(s).getAsJsonArray("PaymentOptions"))
            if (str(e.getAsJsonObject(), "GatewayCode").equalsIgnoreCase(str(request, "Gateway"))) gateway = str(e.getAsJsonObject(), "GatewayName");
        JsonObject payment = new JsonObject();
        payment.addProperty("TransactionID", "REG" + str(reg, "AckNumber"));
        payment.addProperty("TranscationDate", LocalDate.now().format(DATE));
        payment.add("Tier1Amount", request.get("Tier1Amount"));
        payment.add("Tier2Amount", request.get("Tier2Amount"));
        payment.addProperty("TotalAmount", money(one.add(two)));
        payment.addProperty("ServiceTax", "0.00");
        payment.addProperty("PaymentMode", gateway);
        payment.addProperty("ReferenceID", "PG" + str(reg, "AckNumber"));
        reg.add("Payment", payment);
        AccountRoutes.contributed(s, sub, one, two, BigDecimal.ZERO, gateway, str(payment, "TransactionID"));
        reg.remove("PaymentRequest");
        reg.addProperty("Status", "Paid");
        reg.addProperty("CurrentSelection", 10);
        return htmlPage("Payment successful", "PRAN " + str(sub, "PRAN") + " has been allotted to " + str(sub, "Name") + ". Transaction "
                + str(payment, "TransactionID") + ", Rs. " + str(payment, "TotalAmount") + ".", null, null);
    }
}
