package com.fendabex.standin;

import static com.fendabex.standin.StandInServer.htmlPage;
import static com.fendabex.standin.StandInServer.md5;
import static com.fendabex.standin.StandInServer.ok;
import static com.fendabex.standin.StandInServer.reply;
import static com.fendabex.standin.StandInServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;

/**
 * The stand-in's endpoints of the service requests: contact details, address (with the DigiLocker
 * page, also the registration's, and its server side), bank, nominees, PAN, Aadhaar seeding (by OTP,
 * and through the e-KYC page of the older home), FATCA / CRS, re-issue of the PRAN card and
 * grievances; the eSign page of the requests waiting for a signature; and the master
 * lists that these forms pick from (states, countries, relationships, bank account types).
 * Per-subscriber records are standin/service.json's "subscribers" by PRAN;
 * mobile, e-mail, telephone, PAN and the seeding flags stay in data.json's subscriber record, which
 * the login reply reads.
 */
final class ServiceRoutes {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /** What the app puts for '+' in a Base64 image sent as a form field (Constants.REPLACE_CONTROL). */
    private static final String PLUS = "2017NPSnr";
    private static final String[] ADDRESS_KEYS = {"DoorNumber", "Village", "LandMark", "RoadNumber", "Area", "City", "PinCode"};

    private ServiceRoutes() {
    }

    static void register(StandInServer s) {
        // ---- master lists
        s.route("MasterData/GetStates", r -> area(s).get("states"));
        s.route("MasterData/GetCountries", r -> area(s).get("countries"));
        s.route("MasterData/GetBankAccountTypeDetails", r -> area(s).get("bankAccountTypes"));
        s.route("MasterData/GetRelationships", r -> {
            JsonArray out = area(s).getAsJsonArray("relationships").deepCopy();
            out.forEach(e -> e.getAsJsonObject().addProperty("IsSelected", false));
            return out;
        });
        // the IFSC / MICR look-up is TierTwoRoutes' (it also finds a bank from an IFSC's first 7 characters)
        s.route("TierTwoActivation/GetContactDetailsForTierII", r -> contactForTierII(s, r.segment(0)));

        // ---- contact details
        s.route("MasterData/GetUpdateContactDetails", r -> {
            JsonObject sub = s.subscriber(r.get("PRAN"));
            if (sub == null) return reply("1", "Unknown PRAN");
            JsonObject reply = ok("");
            reply.add("MobileNumber", sub.get("Mobile"));
            reply.add("EmailId", sub.get("Email"));
            reply.add("TelephoneNumber", sub.get("LandLine"));
            return reply;
        });
        s.route("MasterData/AddUpdateContactDetails", r -> {
            JsonObject sub = s.subscriber(r.get("PRAN"));
            if (sub == null) return "1@@||@@Unknown PRAN";
            String mobile = r.get("MobileNumber"), email = r.get("EmailId").trim(), phone = r.get("TelephoneNumber");
            if (!mobile.matches("[6-9]\\d{9}")) return "1@@||@@Please enter a valid 10 digit mobile number";
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) return "1@@||@@Please enter a valid e-mail ID";
            if (!phone.isEmpty() && !phone.matches("\\d{9,11}")) return "1@@||@@Please enter a valid telephone number";
            sub.addProperty("Mobile", mobile);
            sub.addProperty("Email", email);
            sub.addProperty("LandLine", phone);
            return "0@@||@@Your contact details have been updated";
        });

        // ---- address
        s.route("MasterData/GetAddressDetails", r -> {
            JsonObject rec = record(s, r.get("PRAN"));
            if (rec == null) return reply("1", "Unknown PRAN");
            JsonObject reply = ok("");
            reply.add("CorrespondenceAddress", address(s, rec.getAsJsonObject("Address").getAsJsonObject("Correspondence")));
            reply.add("PermanentAddress", address(s, rec.getAsJsonObject("Address").getAsJsonObject("Permanent")));
            return reply;
        });
        // the DigiLocker page, opened with AckNumber (the PRAN of an address update, the acknowledgement
        // number of a registration), comes back with code, state (that AckNumber) and hmac = MD5(code + state)
        s.page("mobile/AadhaRequest", r -> {
            String state = r.get("AckNumber");
            JsonObject reg = RegistrationRoutes.reg(s, state);
            String name = record(s, state) != null ? str(s.subscriber(state), "Name") : reg != null ? str(reg, "FullName") : null;
            if (name == null) return htmlPage("DigiLocker", "There is no request " + state + " for Aadhaar details.", null, null);
            String code = "DL" + md5(state + System.nanoTime()).substring(0, 8);
            return htmlPage("DigiLocker", "Share the Aadhaar address of " + name + " for request " + state + ".",
                    s.url() + "mobile/AadhaResponse?code=" + code + "&hmac=" + md5(code + state) + "&state=" + state, "Allow");
        });
        s.route("Registration/FetchAadharDetails", r -> {
            JsonObject rec = record(s, r.get("state"));
            return rec == null || !verified(r) ? reply("1", "The DigiLocker response could not be verified. Please try again.")
                    : aadhaarAddress(s, rec.getAsJsonObject("AadhaarAddress"), str(rec, "Aadhaar"));
        });
        // a registration's: the address of the Aadhaar holder with the registration's mobile number
        s.route("Registration/FetchAadharData", r -> {
            JsonObject reg = RegistrationRoutes.reg(s, r.get("state"));
            if (reg == null || !verified(r)) return reply("1", "The DigiLocker response could not be verified. Please try again.");
            for (Map.Entry<String, JsonElement> e : area(s).getAsJsonObject("aadhaars").entrySet()) {
                JsonObject resident = e.getValue().getAsJsonObject();
                if (resident.has("Address") && str(reg, "Mobile").endsWith(str(resident, "Mobile")))
                    return aadhaarAddress(s, resident.getAsJsonObject("Address"), e.getKey());
            }
            return reply("1", "No Aadhaar is linked with the mobile number of this registration");
        });
        s.route("AccountDetails/SaveAddressDetails", r -> {
            JsonObject rec = record(s, r.get("PRAN"));
            if (rec == null) return reply("1", "Unknown PRAN");
            JsonObject saved = new JsonObject();
            for (String kind : new String[]{"Correspondence", "Permanent"}) {
                if (!"true".equalsIgnoreCase(r.get(kind + "AddressCheck"))) continue;
                JsonObject a = r.json.getAsJsonObject(kind + "Address");
                if (a == null || str(a, "DoorNumber").isEmpty() || !str(a, "PinCode").matches("\\d{6}"))
                    return reply("1", "Please give a complete " + kind.toLowerCase() + " address with a 6 digit PIN code");
                if (name(area(s).getAsJsonArray("states"), "Id", str(a, "State")).isEmpty()
                        || name(area(s).getAsJsonArray("countries"), "PK_ID", str(a, "Country")).isEmpty())
                    return reply("1", "Please select the state and country of the " + kind.toLowerCase() + " address");
                JsonObject stored = StandInServer.copy(a, ADDRESS_KEYS);
                stored.add("District", a.get("City"));
                stored.add("State", a.get("State"));
                stored.add("Country", a.get("Country"));
                saved.add(kind, stored);
            }
            if (saved.size() == 0) return reply("1", "Please choose the address to update");
            saved.entrySet().forEach(e -> rec.getAsJsonObject("Address").add(e.getKey(), e.getValue()));
            JsonObject reply = ok("Your address has been updated. Please sign the request.");
            reply.addProperty("AckNumber", toSign(s, r.get("PRAN"), ack(s, "ADR")));
            reply.addProperty("FileName", r.get("PRAN") + "_Address.pdf");
            return reply;
        });

        // ---- the eSign page (ApiURLs.CB_ESIGN) of a request waiting for the subscriber's signature, and its Sign link
        s.page("mobile/ManchEsign", r -> esignPage(s, r, false));
        s.page("mobile/esignstatus", r -> esignPage(s, r, true));

        // ---- bank
        s.route("AccountDetails/GetBankDetails", r -> {
            JsonObject rec = record(s, r.get("PRAN"));
            if (rec == null) return reply("1", "Unknown PRAN");
            JsonObject reply = ok("");
            bankDetails(s, reply, "", rec.getAsJsonObject("Bank").getAsJsonObject("T1"));
            bankDetails(s, reply, "T2", rec.getAsJsonObject("Bank").getAsJsonObject("T2"));
            return reply;
        });
        s.route("AccountDetails/SaveBankDetails", r -> {
            JsonObject sub = s.subscriber(r.get("PRAN")), rec = record(s, r.get("PRAN"));
            if (sub == null || rec == null) return reply("1", "Unknown PRAN");
            String tiers = r.get("TierType");
            if (!tiers.matches("[123]")) return reply("1", "Please select the tier to update");
            if (!tiers.equals("1") && !sub.get("AccountType").getAsString().equals("2"))
                return reply("1", "Your Tier II account is not active");
            JsonObject bank = new JsonObject();
            for (String tier : new String[]{"1", "2"}) {
                if (!tiers.equals(tier) && !tiers.equals("3")) continue;
                String prefix = tier.equals("1") ? "" : "T2", name = tier.equals("1") ? "Tier I" : "Tier II";
                String ifsc = r.get(prefix + "BankIFCS").toUpperCase(), number = r.get(prefix + "BankAccountNumber");
                if (bank(s, ifsc) == null) return reply("1", "The IFSC code of the " + name + " bank is not valid");
                if (!number.matches("[0-9A-Za-z]{7,20}")) return reply("1", "Please enter a valid bank account number for " + name);
                String type = r.get(prefix + "SelectedAccountType");
                if (name(area(s).getAsJsonArray("bankAccountTypes"), "PK_ID", type).isEmpty())
                    return reply("1", "Please select the account type for " + name);
                JsonObject account = new JsonObject();
                account.addProperty("IFSC", ifsc);
                account.addProperty("AccountNumber", number);
                account.addProperty("AccountType", type);
                account.addProperty("Status", "");
                bank.add("T" + tier, account);
            }
            bank.entrySet().forEach(e -> rec.getAsJsonObject("Bank").add(e.getKey(), e.getValue()));
            return ok("Your bank details have been updated");
        });

        // ---- nominees
        s.route("AccountDetails/GetNomineeDetails", r -> {
            JsonObject sub = s.subscriber(r.get("PRAN")), rec = record(s, r.get("PRAN"));
            if (sub == null || rec == null) return reply("1", "Unknown PRAN");
            JsonObject reply = ok("");
            reply.addProperty("AckNumber", str(rec, "NomineeAck"));
            reply.add("NominationList", nominees(s, sub, rec, "1"));
            reply.add("NominationsList2", nominees(s, sub, rec, "2"));
            return reply;
        });
        s.route("AccountDetails/SaveNominationDetails", r -> saveNominees(s, r));

        // ---- PAN
        s.route("PanSeeding/GetPanSeedingDetails", r -> {
            JsonObject sub = s.subscriber(r.get("PRAN"));
            return status(sub == null ? "1" : "0", sub != null ? "" : r.get("PRAN").isEmpty() ? "Please give the PRAN" : "Unknown PRAN");
        });
        s.route("Verification/GetPANDetails", r -> {
            String pan = r.segment(0).trim().toUpperCase();
            JsonObject holder = area(s).getAsJsonObject("pans").getAsJsonObject(pan);
            JsonObject reply = new JsonObject();
            if (!pan.matches("[A-Z]{5}\\d{4}[A-Z]") || holder == null) {
                reply.addProperty("EnumStatusflag", "1");
                reply.addProperty("EnumStatus", "The PAN is not valid as per the Income Tax Department");
                return reply;
            }
            reply.addProperty("EnumStatusflag", "0");
            reply.addProperty("EnumStatus", "");
            reply.addProperty("outresponseStatus", "PAN verified with the Income Tax Department");
            reply.add("outfristname", holder.get("First"));
            reply.add("outmiddleName", holder.get("Middle"));
            reply.add("outlastName", holder.get("Last"));
            reply.add("Msize", area(s).getAsJsonObject("grievance").get("MSize"));
            return reply;
        });
        s.route("PanSeeding/PostPanSeedingDetails", r -> {
            JsonObject sub = s.subscriber(r.get("PRAN")), rec = record(s, r.get("PRAN"));
            if (sub == null || rec == null) return reply("1", "Unknown PRAN");
            String pan = r.get("PanNumber").toUpperCase();
            if (!area(s).getAsJsonObject("pans").has(pan)) return reply("1", "The PAN is not valid as per the Income Tax Department");
            for (JsonElement other : s.data().getAsJsonArray("subscribers"))
                if (other != sub && other.getAsJsonObject().get("PAN").getAsString().equals(pan))
                    return reply("1", "This PAN is linked to another PRAN");
            int size = imageSize(r.get("PanImage"));
            if (size == 0) return reply("1", "Please upload the image of your PAN card");
            if (size < 0) return reply("1", "The PAN card image is not a valid image");
            if (size > area(s).getAsJsonObject("grievance").get("MSize").getAsInt())
                return reply("1", "The PAN card image is larger than " + area(s).getAsJsonObject("grievance").get("MSize").getAsString() + " kb");
            sub.addProperty("PAN", pan);
            sub.addProperty("PANSeeding", true);
            JsonObject document = new JsonObject();
            document.addProperty("Name", r.get("DocumentName"));
            document.addProperty("SizeKb", size);
            rec.add("PanDocument", document);
            return ok("Your PAN " + pan + " has been updated in your NPS account");
        });

        // ---- Aadhaar seeding, by OTP and through the e-KYC page
        s.route("Verification/ValidateAadhaarV2", r -> {
            String aadhaar = r.segment(0);
            JsonObject reply = new JsonObject();
            String refusal = !area(s).getAsJsonObject("aadhaars").has(aadhaar) ? "Please enter a valid Aadhaar number"
                    : seededWith(s, aadhaar) != null ? "This Aadhaar number is already seeded with a PRAN" : "";
            reply.addProperty("responseCodeField", refusal.isEmpty() ? "0" : "1");
            reply.addProperty("responseDescField", refusal.isEmpty() ? "Aadhaar number verified" : refusal);
            return reply;
        });
        s.route("Verification/GenerateAadhaarOTPV2", r -> {
            JsonObject resident = area(s).getAsJsonObject("aadhaars").getAsJsonObject(r.segment(0));
            JsonObject reply = new JsonObject();
            reply.addProperty("errorcodeField", resident == null ? "1" : "0");
            reply.addProperty("errorMessageField", resident == null ? "Please enter a valid Aadhaar number" : "");
            reply.addProperty("otpGenTxnField", resident == null ? "" : s.issueOtp(resident.get("Mobile").getAsString()));
            return reply;
        });
        s.route("Verification/GetAadhaareKYCInfo", r -> {
            String aadhaar = r.segment(0);
            if (!area(s).getAsJsonObject("aadhaars").has(aadhaar) || !s.checkOtp(r.segment(2), r.segment(1)))
                return kyc(s, null, "Invalid OTP. Please enter the OTP sent to the mobile number linked with your Aadhaar.");
            return kyc(s, aadhaar, "e-KYC completed");
        });
        s.route("Verification/GetAadharSequence", r -> {
            String id = ack(s, "AKS");
            JsonObject sequence = new JsonObject();
            sequence.addProperty("Signature", md5(id + "|aadhaar-ekyc"));
            sequences(s).add(id, sequence);
            JsonObject reply = ok("");
            reply.addProperty("Id", id);
            reply.add("Signature", sequence.get("Signature"));
            reply.addProperty("Requesturl", s.url() + "mobile/AadhaarEKYC");
            return reply;
        });
        // what the e-KYC page posts back once the resident has authenticated there
        s.route("Verification/SaveAadharResponse", r -> {
            JsonObject sequence = sequences(s).getAsJsonObject(r.get("Id"));
            if (sequence == null || !sequence.get("Signature").getAsString().equals(r.get("Signature"))
                    || !area(s).getAsJsonObject("aadhaars").has(r.get("Aadhaar")))
                return "<html><body><p>The e-KYC response was not accepted.</p></body></html>";
            sequence.addProperty("Aadhaar", r.get("Aadhaar"));
            return "<html><body><p>e-KYC completed. Returning to the app.</p></body></html>";
        });
        s.route("Verification/CheckAadharRequestStatus", r -> {
            JsonObject sequence = sequences(s).getAsJsonObject(r.segment(0));
            return sequence == null || !sequence.has("Aadhaar") ? kyc(s, null, "The Aadhaar e-KYC was not completed")
                    : kyc(s, sequence.get("Aadhaar").getAsString(), "e-KYC completed");
        });
        s.route("AadharReKYC/SubmitDataToAadharSeeding", r -> {
            JsonObject sub = s.subscriber(r.get("Pran")), rec = record(s, r.get("Pran"));
            if (sub == null || rec == null) return reply("1", "Unknown PRAN");
            String aadhaar = r.get("AadharSeeding");
            JsonObject sequence = sequences(s).getAsJsonObject(r.get("TransactionId"));
            if (aadhaar.isEmpty() && sequence != null && sequence.has("Aadhaar")) aadhaar = sequence.get("Aadhaar").getAsString();
            if (!area(s).getAsJsonObject("verifiedAadhaars").has(aadhaar))
                return reply("1", "Please complete the Aadhaar e-KYC first");
            String seeded = seededWith(s, aadhaar);
            if (seeded != null && !seeded.equals(r.get("Pran"))) return reply("1", "This Aadhaar number is already seeded with a PRAN");
            area(s).getAsJsonObject("verifiedAadhaars").remove(aadhaar);
            rec.addProperty("Aadhaar", aadhaar);
            sub.addProperty("AadhaarSeeding", true);
            return ok("Your Aadhaar number has been seeded with your PRAN");
        });

        // ---- FATCA / CRS
        s.route("Fatca/GetFatcaDetails", r -> {
            JsonObject rec = record(s, r.get("PRAN"));
            if (rec == null) return reply("1", "Unknown PRAN");
            JsonObject fatca = rec.getAsJsonObject("Fatca");
            JsonObject reply = ok("");
            reply.add("FatcaSignedDate", fatca.get("SignedDate"));
            reply.add("UsPerson", fatca.get("UsPerson"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : fatca.getAsJsonArray("Countries")) rows.add(fatcaRow(s, e.getAsJsonObject(), rows.size() + 1));
            reply.add("FatcaDetails", rows);
            return reply;
        });
        s.route("Fatca/SaveFatcaDetails", r -> saveFatca(s, r));

        // ---- re-issue of the PRAN card
        s.route("MasterData/GetREPRANDetails", r -> {
            JsonObject rec = record(s, r.get("PRAN"));
            if (rec == null) return "1@@||@@Unknown PRAN";
            if (rec.has("PranCardRequest"))
                return "1@@||@@A request to re-issue your PRAN card is already in process (acknowledgement number "
                        + rec.getAsJsonObject("PranCardRequest").get("AckNumber").getAsString() + ")";
            JsonObject request = new JsonObject();
            request.addProperty("AckNumber", ack(s, "RPC"));
            request.addProperty("Date", LocalDate.now().format(DATE));
            rec.add("PranCardRequest", request);
            return "0@@||@@Your request to re-issue the PRAN card has been registered. Acknowledgement number "
                    + request.get("AckNumber").getAsString() + ". The card will be sent to your correspondence address.";
        });

        // ---- grievance
        JsonArray none = new JsonArray();
        s.route("Grievance/GetGrievanceRelatedData", r -> {
            JsonElement categories = area(s).getAsJsonObject("grievance").getAsJsonObject("categories").get(r.get("GSector"));
            return categories == null ? none : categories;
        });
        s.route("Grievance/GetGrievanceSubRelatedData", r -> {
            JsonArray out = new JsonArray();
            JsonElement subs = area(s).getAsJsonObject("grievance").getAsJsonObject("subCategories").get(r.get("GCategory"));
            if (subs != null) subs.getAsJsonArray().forEach(e -> out.add(StandInServer.copy(e.getAsJsonObject(), "Id", "RequestDescription")));
            return out;
        });
        s.route("Grievance/GetGrievanceRaisedAgainst", r -> {
            JsonObject entity = entity(s, r.get("pran"), r.get("GCategory"), r.get("scategory"));
            JsonObject reply = entity == null ? new JsonObject() : entity.deepCopy();
            for (String key : new String[]{"Id", "Name", "EntityDetails"}) if (!reply.has(key)) reply.addProperty(key, "");
            reply.add("MSize", area(s).getAsJsonObject("grievance").get("MSize"));
            return reply;
        });
        s.route("Grievance/SaveGrievanceDetails", r -> new JsonPrimitive(saveGrievance(s, r)));
    }

    // ---- data

    private static JsonObject area(StandInServer s) {
        return s.area("service");
    }

    /** The subscriber's service record (standin/service.json), or null. */
    static JsonObject record(StandInServer s, String pran) {
        JsonElement rec = area(s).getAsJsonObject("subscribers").get(pran);
        return rec == null ? null : rec.getAsJsonObject();
    }

    /** The Name of the list's item whose idKey is id, or "". */
    private static String name(JsonArray list, String idKey, String id) {
        for (JsonElement e : list)
            if (e.getAsJsonObject().get(idKey).getAsString().equalsIgnoreCase(id)) return e.getAsJsonObject().get("Name").getAsString();
        return "";
    }

    private static String join(JsonObject o, String... keys) {
        StringBuilder out = new StringBuilder();
        for (String key : keys) if (!str(o, key).isEmpty()) out.append(out.length() > 0 ? ", " : "").append(str(o, key));
        return out.toString();
    }

    /** Whether the DigiLocker page's code and state come with their hmac. */
    private static boolean verified(StandInServer.Request r) {
        return !r.get("code").isEmpty() && md5(r.get("code") + r.get("state")).equals(r.get("hmac"));
    }

    /** An Aadhaar address as the address screens read it, with the Aadhaar number masked. */
    private static JsonObject aadhaarAddress(StandInServer s, JsonObject a, String aadhaar) {
        JsonObject reply = ok("");
        for (String key : new String[]{"DoorNo", "Village", "LandMark", "RoadNumber", "Area", "StateCode", "ContryCode", "PinCode"})
            reply.add(key, a.get(key));
        reply.addProperty("AddressLine1", a.get("DoorNo").getAsString() + ", " + a.get("RoadNumber").getAsString());
        reply.addProperty("AddressLine2", join(a, "Village", "LandMark", "Area"));
        reply.add("Distirct", a.get("District"));
        reply.addProperty("StateName", name(area(s).getAsJsonArray("states"), "Id", a.get("StateCode").getAsString()));
        reply.addProperty("CountryName", name(area(s).getAsJsonArray("countries"), "PK_ID", a.get("ContryCode").getAsString()));
        reply.addProperty("IdentifierNum", aadhaar.isEmpty() ? "" : "XXXXXXXX" + aadhaar.substring(8));
        return reply;
    }

    /** A new acknowledgement number: the prefix and a running number. */
    private static String ack(StandInServer s, String prefix) {
        int next = area(s).has("Seq") ? area(s).get("Seq").getAsInt() + 1 : 100001;
        area(s).addProperty("Seq", next);
        return prefix + next;
    }

    /** The bank of this IFSC or MICR code in the one bank list (tiertwo.json's, which the IFSC look-up reads), or null. */
    private static JsonObject bank(StandInServer s, String ifscOrMicr) {
        for (JsonElement e : s.area("tiertwo").getAsJsonArray("Banks")) {
            JsonObject bank = e.getAsJsonObject();
            if (bank.get("IFSC").getAsString().equals(ifscOrMicr) || bank.get("MICR").getAsString().equals(ifscOrMicr)) return bank;
        }
        return null;
    }

    /** An address as the address screens read it: the state and country by name. */
    private static JsonObject address(StandInServer s, JsonObject stored) {
        JsonObject out = StandInServer.copy(stored, ADDRESS_KEYS);
        out.addProperty("StateCode", str(stored, "State"));
        out.addProperty("CountryCode", str(stored, "Country"));
        out.addProperty("State", name(area(s).getAsJsonArray("states"), "Id", str(stored, "State")));
        out.addProperty("Country", name(area(s).getAsJsonArray("countries"), "PK_ID", str(stored, "Country")));
        out.add("StateName", out.get("State"));
        out.add("CountryName", out.get("Country"));
        return out;
    }

    /** Both addresses in the flat form of the Tier II activation's contact details (PR: permanent). */
    private static JsonObject contactForTierII(StandInServer s, String pran) {
        JsonObject rec = record(s, pran);
        if (rec == null) return reply("1", "Unknown PRAN");
        JsonObject reply = ok("");
        String[][] kinds = {{"", "Correspondence"}, {"PR", "Permanent"}};
        for (String[] kind : kinds) {
            JsonObject a = address(s, rec.getAsJsonObject("Address").getAsJsonObject(kind[1]));
            JsonObject stored = rec.getAsJsonObject("Address").getAsJsonObject(kind[1]);
            reply.add(kind[0] + "FlatNumber", a.get("DoorNumber"));
            for (String key : new String[]{"Village", "Area", "LandMark", "RoadNumber", "City", "PinCode", "StateName", "CountryName"})
                reply.add(kind[0] + key, a.get(key));
            reply.addProperty(kind[0] + "District", str(stored, "District"));
            reply.addProperty(kind[0] + "State", str(stored, "State"));
            reply.addProperty(kind[0] + "Country", str(stored, "Country"));
        }
        return reply;
    }

    private static void bankDetails(StandInServer s, JsonObject reply, String prefix, JsonObject account) {
        JsonObject bank = account == null ? null : bank(s, str(account, "IFSC"));
        reply.addProperty(prefix + "BankIFSC", str(account, "IFSC"));
        reply.addProperty(prefix + "BankName", str(bank, "BankName"));
        reply.addProperty(prefix + "BankBranchName", str(bank, "BankBranch"));
        reply.addProperty(prefix + "BankAccountNumber", str(account, "AccountNumber"));
        reply.addProperty(prefix + "BankAccountType", name(area(s).getAsJsonArray("bankAccountTypes"), "PK_ID", str(account, "AccountType")));
        reply.addProperty(prefix + "SelectedAccountType", str(account, "AccountType"));
        if (prefix.isEmpty()) reply.addProperty("BankAccStatus", str(account, "Status"));
    }

    /** The tier's nominees with every key that the nominee screens read. */
    private static JsonArray nominees(StandInServer s, JsonObject sub, JsonObject rec, String tier) {
        JsonArray out = new JsonArray();
        int slno = 1;
        for (JsonElement e : rec.getAsJsonObject("Nominees").getAsJsonArray("T" + tier)) {
            JsonObject stored = e.getAsJsonObject(), n = new JsonObject();
            n.addProperty("AckNumber", str(rec, "NomineeAck"));
            n.addProperty("Slno", String.valueOf(slno++));
            n.addProperty("AccountType", tier);
            for (String key : new String[]{"FirstName", "MiddleName", "LastName", "DateOfBirth", "RelationType", "OtherRelationShip",
                    "GuardianFirstName", "GuardianMiddleName", "GuardianLastName", "Nompercentage",
                    "DoorNo", "Village", "Area", "PinCode", "City", "State", "Country"})
                n.addProperty(key, str(stored, key));
            String dob = str(stored, "DateOfBirth");
            n.addProperty("IsMajor", !dob.isEmpty() ? (age(dob) < 18 ? "2" : "1") : str(stored, "IsMajor").isEmpty() ? "1" : str(stored, "IsMajor"));
            n.addProperty("RelationTypeName", name(area(s).getAsJsonArray("relationships"), "Id", str(stored, "RelationType")));
            n.addProperty("StateName", name(area(s).getAsJsonArray("states"), "Id", str(stored, "State")));
            n.addProperty("CountryName", name(area(s).getAsJsonArray("countries"), "PK_ID", str(stored, "Country")));
            n.add("PRAN", sub.get("PRAN"));
            n.addProperty("PAN", "");
            n.addProperty("NomineeName", (str(stored, "FirstName") + " " + str(stored, "MiddleName") + " " + str(stored, "LastName")).replaceAll("\\s+", " ").trim());
            n.addProperty("NomineeDOB", dob);
            n.addProperty("NomineeGender", "");
            n.addProperty("NomineeGuardianName", str(stored, "GuardianFirstName"));
            n.addProperty("NomineePercent", str(stored, "Nompercentage"));
            n.addProperty("NomineeType", "T" + tier);
            n.add("UserAccountType", sub.get("AccountType"));
            out.add(n);
        }
        return out;
    }

    private static int age(String dob) {
        try {
            return Period.between(LocalDate.parse(dob, DATE), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 18;
        }
    }

    /**
     * Replaces the nominees of each tier that the request marks (NomineeeChkT1/T2 "true"): up to
     * three, each named, with a known relationship and, for a minor, a guardian, their shares
     * adding up to 100.
     */
    private static JsonObject saveNominees(StandInServer s, StandInServer.Request r) {
        JsonObject sub = s.subscriber(r.get("PRAN")), rec = record(s, r.get("PRAN"));
        if (sub == null || rec == null) return reply("1", "Unknown PRAN");
        if (!r.json.has("NominationList")) return reply("1", "No nominee details were sent");
        JsonObject saved = new JsonObject();
        for (String tier : new String[]{"1", "2"}) {
            if (!"true".equalsIgnoreCase(r.get("NomineeeChkT" + tier))) continue;
            String name = tier.equals("1") ? "Tier I" : "Tier II";
            if (tier.equals("2") && !sub.get("AccountType").getAsString().equals("2")) return reply("1", "Your Tier II account is not active");
            JsonElement list = r.json.get(tier.equals("1") ? "NominationList" : "NominationsList2");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0)
                return reply("1", "Please add at least one nominee for " + name);
            if (list.getAsJsonArray().size() > 3) return reply("1", "At most three nominees are allowed for " + name);
            JsonArray stored = new JsonArray();
            int total = 0;
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject n = e.getAsJsonObject();
                String who = str(n, "FirstName").trim();
                if (who.length() < 3) return reply("1", "Please enter the name of each " + name + " nominee");
                if (name(area(s).getAsJsonArray("relationships"), "Id", str(n, "RelationType")).isEmpty())
                    return reply("1", "Please select the relationship of the nominee " + who);
                if (str(n, "IsMajor").equals("2") && str(n, "GuardianFirstName").trim().isEmpty())
                    return reply("1", "Please enter the guardian of the minor nominee " + who);
                try {
                    total += Integer.parseInt(str(n, "Nompercentage"));
                } catch (NumberFormatException ex) {
                    return reply("1", "Please enter the share percentage of the nominee " + who);
                }
                stored.add(StandInServer.copy(n, "FirstName", "MiddleName", "LastName", "DateOfBirth", "IsMajor", "RelationType",
                        "GuardianFirstName", "GuardianMiddleName", "GuardianLastName", "Nompercentage",
                        "DoorNo", "Village", "Area", "PinCode", "City", "State", "Country"));
            }
            if (total != 100) return reply("1", "The shares of the " + name + " nominees must add up to 100%");
            saved.add("T" + tier, stored);
        }
        if (saved.size() == 0) return reply("1", "Please select the tier whose nominees you update");
        saved.entrySet().forEach(e -> rec.getAsJsonObject("Nominees").add(e.getKey(), e.getValue()));
        String ack = toSign(s, r.get("PRAN"), ack(s, "NOM"));
        rec.addProperty("NomineeAck", ack);
        JsonObject reply = ok("Your nominee details have been saved. Please sign the request.");
        reply.addProperty("AckNumber", ack);
        return reply;
    }

    /** Keeps an address or nominee request under its acknowledgement number until it is e-signed; returns the number. */
    private static String toSign(StandInServer s, String pran, String ack) {
        JsonObject request = new JsonObject();
        request.addProperty("PRAN", pran);
        request.addProperty("EsignFlag", "");
        area(s).getAsJsonObject("toSign").add(ack, request);
        return ack;
    }

    /**
     * The eSign page of the request that its query names, waiting for the PRAN's signature: an address
     * or nominee request by its acknowledgement number (AccountDetails), the exit request of the type
     * or the partial withdrawal waiting for authorisation (ExitRoutes), a paid registration
     * (ManchEsign). Its Sign link (sign) marks the request e-signed; a partial withdrawal is then authorised.
     */
    private static String esignPage(StandInServer s, StandInServer.Request r, boolean sign) {
        String pran = r.get("PRAN"), type = r.get("RequestType"), sub = r.get("SubRequestType"), ack = r.get("AckNumber");
        JsonElement kept = type.equals("AccountDetails") ? area(s).getAsJsonObject("toSign").get(ack) : type.equals("ManchEsign") ? RegistrationRoutes.reg(s, ack) : null;
        JsonObject request = kept != null ? kept.getAsJsonObject() : ExitRoutes.toSign(s, pran, type, sub);
        if (request == null || kept != null && !str(request, "PRAN").equals(pran) || str(request, "EsignFlag").equals("Y"))
            return htmlPage("Nothing to sign", "There is no request of PRAN " + pran + " waiting for your eSign.", null, null);
        String what = (type + " " + sub).trim() + " request " + (ack.isEmpty() ? str(request, "Ack") : ack) + " of PRAN " + pran;
        if (!sign) return htmlPage("eSign", "Please sign your " + what + " with your Aadhaar.", s.url() + "mobile/esignstatus?PRAN=" + pran
                + "&RequestType=" + type + "&SubRequestType=" + sub + "&AckNumber=" + ack, "Sign");
        request.addProperty("EsignFlag", "Y");
        if (type.equals("Transaction")) request.addProperty("Status", "Authorised");
        return htmlPage("eSign completed", "Your " + what + " has been e-signed.", null, null);
    }

    /** ErrorCode / ErrorMessage, and the same as EnumStatusflag / EnumStatus. */
    private static JsonObject status(String code, String message) {
        JsonObject reply = reply(code, message);
        reply.addProperty("EnumStatusflag", code);
        reply.addProperty("EnumStatus", message);
        return reply;
    }

    /** The size in kb of a Base64 image sent as a form field: 0 when empty, -1 when not an image. */
    private static int imageSize(String field) {
        if (field.isEmpty()) return 0;
        try {
            byte[] image = Base64.getMimeDecoder().decode(field.replace(PLUS, "+"));
            boolean jpeg = image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
            boolean png = image.length > 4 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
            return jpeg || png ? Math.max(1, image.length / 1024) : -1;
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    // ---- Aadhaar

    private static JsonObject sequences(StandInServer s) {
        if (!area(s).has("aadhaarSequences")) area(s).add("aadhaarSequences", new JsonObject());
        if (!area(s).has("verifiedAadhaars")) area(s).add("verifiedAadhaars", new JsonObject());
        return area(s).getAsJsonObject("aadhaarSequences");
    }

    /** The PRAN whose record holds this Aadhaar number, or null. */
    private static String seededWith(StandInServer s, String aadhaar) {
        for (Map.Entry<String, JsonElement> e : area(s).getAsJsonObject("subscribers").entrySet())
            if (str(e.getValue().getAsJsonObject(), "Aadhaar").equals(aadhaar)) return e.getKey();
        return null;
    }

    /** The e-KYC reply (flat keys as the app reads them); a verified number may then be seeded. */
    private static JsonObject kyc(StandInServer s, String aadhaar, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("responseCodeField", aadhaar == null ? "1" : "0");
        reply.addProperty("responseDescField", message);
        if (aadhaar == null) return reply;
        JsonObject resident = area(s).getAsJsonObject("aadhaars").getAsJsonObject(aadhaar);
        reply.add("KycRes.UidData.Poi.@name", resident.get("Name"));
        reply.add("KycRes.UidData.Poi.@dob", resident.get("DOB"));
        reply.add("KycRes.UidData.Poi.@gender", resident.get("Gender"));
        sequences(s);
        area(s).getAsJsonObject("verifiedAadhaars").addProperty(aadhaar, true);
        return reply;
    }

    // ---- FATCA

    private static JsonObject fatcaRow(StandInServer s, JsonObject stored, int slno) {
        JsonObject row = new JsonObject();
        row.addProperty("Slno", String.valueOf(slno));
        for (String key : new String[]{"Country", "Address", "City", "State", "PinCode", "TIN1", "TINIssuingCountry", "UsPerson", "ValidityDocument"})
            row.addProperty(key, str(stored, key));
        for (String key : new String[]{"TIN", "TIN2", "TIN3", "TINIssuingCountry1", "TINIssuingCountry2", "TINIssuingCountry3", "ValidityDate", "Date", "Place"})
            row.addProperty(key, "");
        String country = name(area(s).getAsJsonArray("countries"), "PK_ID", str(stored, "Country"));
        row.addProperty("CountryName", country);
        row.addProperty("IssuingCountryName", name(area(s).getAsJsonArray("countries"), "PK_ID", str(stored, "TINIssuingCountry")));
        row.addProperty("ResidenceforTax", country);
        row.addProperty("TinNumberCountryDesc", str(stored, "TIN1").isEmpty() ? "" : str(stored, "TIN1") + " (" + country + ")");
        return row;
    }

    /**
     * Saves the self-certification: the declarations accepted, one to three countries of tax
     * residence, each with an address and, outside India, a TIN. ListFatcaDetails is the JSON
     * array that the app writes, read as tolerantly as a lenient server would (trailing commas).
     */
    private static JsonObject saveFatca(StandInServer s, StandInServer.Request r) {
        JsonObject sub = s.subscriber(r.get("Pran")), rec = record(s, r.get("Pran"));
        if (sub == null || rec == null) return reply("1", "Unknown PRAN");
        if (!r.get("DeclarationStr").equals("Y") || !r.get("SelfCertificationStr").equals("Y"))
            return reply("1", "Please accept the declaration");
        JsonArray rows;
        try {
            rows = JsonParser.parseString(r.get("ListFatcaDetails").replaceAll(",\\s*}", "}")).getAsJsonArray();
        } catch (RuntimeException e) {
            return reply("1", "The FATCA details could not be read");
        }
        if (rows.size() == 0) return reply("1", "Please add at least one country of tax residence");
        if (rows.size() > 3) return reply("1", "At most three countries of tax residence are allowed");
        JsonArray countries = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            String country = name(area(s).getAsJsonArray("countries"), "PK_ID", str(row, "Country"));
            if (country.isEmpty()) return reply("1", "Please select the country of tax residence");
            if (str(row, "Address").trim().isEmpty() || str(row, "City").trim().isEmpty() || str(row, "PinCode").trim().isEmpty())
                return reply("1", "Please give the address in " + country);
            if (!str(row, "Country").equals("IN") && str(row, "TIN1").trim().isEmpty())
                return reply("1", "Please give the tax identification number issued by " + country);
            countries.add(StandInServer.copy(row, "Country", "Address", "City", "State", "PinCode", "TIN1", "TINIssuingCountry", "UsPerson", "ValidityDocument"));
        }
        JsonObject fatca = rec.getAsJsonObject("Fatca");
        fatca.add("Countries", countries);
        fatca.addProperty("UsPerson", r.get("UsSelection"));
        fatca.addProperty("SignedDate", LocalDate.now().format(DATE));
        sub.addProperty("FATCAStatus", true);
        return ok("Your FATCA / CRS self-certification has been saved");
    }

    // ---- grievance

    /** The entity that a grievance of this category and sub-category is raised against, or null. */
    private static JsonObject entity(StandInServer s, String pran, String category, String subCategory) {
        JsonObject rec = record(s, pran);
        JsonElement subs = area(s).getAsJsonObject("grievance").getAsJsonObject("subCategories").get(category);
        if (rec == null || subs == null) return null;
        for (JsonElement e : subs.getAsJsonArray())
            if (e.getAsJsonObject().get("Id").getAsString().equals(subCategory))
                return rec.getAsJsonObject("Entities").getAsJsonObject(e.getAsJsonObject().get("Against").getAsString());
        return null;
    }

    /** "code@@||@@message": a token for a grievance of the subscriber's sector, described in 20 characters or more. */
    private static String saveGrievance(StandInServer s, StandInServer.Request r) {
        JsonObject sub = s.subscriber(r.get("PRAN")), rec = record(s, r.get("PRAN"));
        if (sub == null || rec == null) return "1@@||@@Unknown PRAN";
        if (r.get("GrievanceDescription").trim().length() < 20)
            return "1@@||@@Please describe the grievance in at least 20 characters";
        boolean known = false;
        JsonElement categories = area(s).getAsJsonObject("grievance").getAsJsonObject("categories").get(sub.get("UC_Category").getAsString());
        if (categories != null)
            for (JsonElement e : categories.getAsJsonArray()) known |= e.getAsJsonObject().get("Id").getAsString().equals(r.get("GrievanceCategoryName"));
        JsonObject entity = entity(s, r.get("PRAN"), r.get("GrievanceCategoryName"), r.get("SubCategoryName"));
        if (!known || entity == null || !entity.get("Id").getAsString().equals(r.get("GrievanceAgainstEntity")))
            return "1@@||@@Please select the category, sub-category and entity of the grievance";
        if (!rec.has("Grievances")) rec.add("Grievances", new JsonArray());
        String previous = r.get("PreviousTokenNo").trim();
        if (!previous.isEmpty()) {
            boolean found = false;
            for (JsonElement e : rec.getAsJsonArray("Grievances")) found |= e.getAsJsonObject().get("Token").getAsString().equals(previous);
            if (!found) return "1@@||@@The previous token number " + previous + " was not found";
        }
        int imageKb = 0;
        if (!r.get("ItemUploaded").isEmpty()) {
            try {
                imageKb = imageSize(JsonParser.parseString(r.get("ItemUploaded")).getAsJsonObject().get("GvImage").getAsString());
            } catch (RuntimeException e) {
                imageKb = -1;
            }
            if (imageKb <= 0) return "1@@||@@The attached image is not a valid image";
            if (imageKb > area(s).getAsJsonObject("grievance").get("MSize").getAsInt()) return "1@@||@@The attached image is too large";
        }
        JsonObject grievance = new JsonObject();
        grievance.addProperty("Token", ack(s, "GRV"));
        grievance.addProperty("Category", r.get("GrievanceCategoryName"));
        grievance.addProperty("SubCategory", r.get("SubCategoryName"));
        grievance.add("Against", entity.get("Id"));
        grievance.addProperty("Description", r.get("GrievanceDescription").trim());
        grievance.addProperty("PreviousToken", previous);
        grievance.addProperty("ImageKb", imageKb);
        grievance.addProperty("Date", LocalDate.now().format(DATE));
        rec.getAsJsonArray("Grievances").add(grievance);
        return "0@@||@@Your grievance has been registered. Token number " + grievance.get("Token").getAsString();
    }
}
