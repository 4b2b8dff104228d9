package com.veltavex.salk.stub;

import com.veltavex.salk.preferences.natures_ProjConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the app's own backend server: the JSON requests under {@code /api/} and {@code /ci/}
 * (one per {@code R.string.Method*} with its {@code Url*} path). State is kept in memory; what only
 * the real operator would enter (catalogues, schedules, routines, plans, coupons, organisations,
 * doctors, experts, a few users) comes from {@code seed.json}. Every reply carries {@code code} and
 * {@code message}. It is also a licence server that always refuses.
 */
class BackendApi {

    /** Keys every request carries (VolleyJsonHttpConnection and the builders); never profile data. */
    private static final Set<String> TRANSPORT_KEYS = new LinkedHashSet<>(Arrays.asList(
            "by", "osType", "userID", "patientID", "phonebookID", "companyID", "timeZone", "GMT",
            "deviceID", "updateType", "manufacturer", "model", "osVersion"));

    /** The keys of each profile group, as the app's sync storer reads them. */
    private static final Map<String, List<String>> GROUP_KEYS = new HashMap<>();

    static {
        GROUP_KEYS.put("basicInfo", Arrays.asList("blood_group", "body_shape", "bone_mass", "fat", "water",
                "metabolic_age", "height", "weight", "hip", "waist", "chest", "visceral_fat", "lean_body_mass",
                "lifestyle", "bmi", "bmr"));
        GROUP_KEYS.put("medicalHistory", join(series(4, "major_complaint#", "major_since#"),
                series(4, "minor_complaint#", "minor_since#"),
                Arrays.asList("past_illness", "prev_hospitalization", "surgery")));
        GROUP_KEYS.put("familyHistory", series(3, "disease#"));
        GROUP_KEYS.put("personalHistory", join(Arrays.asList("diet_preference", "ethnicity", "eth_other_Details",
                "bowel_movement", "bowel_other_details", "micturition", "appetite_digestion"),
                series(5, "allergy_food#", "allergy_food_since#"), series(5, "allergy_drug#", "allergy_drug_since#"),
                Arrays.asList("family_type", "household_people")));
        GROUP_KEYS.put("menstrualHistory", join(Arrays.asList("menstruation_status", "menopause_since", "frequency",
                "last_menstruation", "painful_menstruation", "excess_flow", "missed_periods", "menstrual_syndrome",
                "pregnancy_status", "abortions", "children_count"), series(10, "children#_age")));
        List<String> stress = new ArrayList<>();
        for (String kind : new String[]{"physical", "mental", "emotional", "social", "religious"})
            for (String f : new String[]{"duration", "source", "cause", "trigger", "grade", "rate"})
                stress.add(kind + "_stress_" + f);
        GROUP_KEYS.put("stressHistory", stress);
        List<String> pain = new ArrayList<>();
        for (String part : new String[]{"aches", "head_neck", "upper_limb", "lower_limb", "chest", "back", "abdomen"}) {
            pain.add(part + "_severity");
            pain.add(part + "_since");
        }
        GROUP_KEYS.put("painHistory", pain);
        GROUP_KEYS.put("personality", Arrays.asList("psychological_assessment", "yogic_analysis", "ayurvedic_body",
                "personal_temperament", "personal_temperament_other"));
        GROUP_KEYS.put("dailyLifestyle", Arrays.asList("wake_up", "breakfast", "lunch", "evening_snack", "dinner",
                "sleep", "smoking_since", "alcohol", "eatout_preferences", "eat_fruits_daily", "diet_dry_fruits",
                "eat_vegetables", "likes"));
        GROUP_KEYS.put("reikiHistory", Arrays.asList("under_physician", "reiki_session", "last_session",
                "previous_session", "concern_area", "sensitive_perfumes", "sensitive_touch"));
        GROUP_KEYS.put("yogaHistory", Arrays.asList("learning_yoga", "practiced_before", "current_injuries"));
        GROUP_KEYS.put("currentHistory", join(series(8, "medication_brand_name#", "medication_generic_name#",
                "medication_dose#", "medication_duration#"), series(8, "herbs_brand_name#", "herbs_generic_name#",
                "herbs_dose#", "herbs_duration#"), series(8, "supplements_brand_name#", "supplements_generic_name#",
                "supplements_dose#", "supplements_duration#")));
    }

    static final String FULL = "yyyy-MM-dd hh:mm:ss a";
    static final String DAY = "yyyy-MM-dd";

    final JSONObject seed;
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, List<JSONObject>> rows = new HashMap<>();
    final Map<String, byte[]> vault = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextPatientID = 1;
    private int nextPhonebookID = 1;
    private long nextID = 1;

    BackendApi(JSONObject seed) throws JSONException {
        this.seed = seed;
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            JSONObject u = new JSONObject(seedUsers.getJSONObject(i).toString());
            u.put("groups", new JSONObject());
            users.put(u.getInt("patientID"), u);
            nextPatientID = Math.max(nextPatientID, u.getInt("patientID") + 1);
            nextPhonebookID = Math.max(nextPhonebookID, u.optInt("phonebookID") + 1);
        }
    }

    /** The reply to request {@code name} (the path after the base), or null for an unknown path. */
    synchronized JSONObject handle(String name, JSONObject req) throws JSONException {
        switch (name) {
            /*===***account***===*/
            case "login": return login(req, false);
            case "resendOTP": return login(req, true);
            case "register": return register(req, false);
            case "registerInCompany": return register(req, true);
            case "verifyCorpEmail": return verifyCorpEmail(req);
            case "verifyMobile": return verifyMobile(req);
            case "updateProfile": return updateProfile(req);
            case "syncProfile": return syncProfile(req);
            case "registerFitnessCheck": return registerFitnessCheck(req);
            case "forgotPassword": return forgotPassword(req);
            case "forgotPasswordNewSet": return forgotPasswordNewSet(req);
            case "verifyEmail": return verifyEmail(req);
            case "verifyEmailCmpt": return verifyEmailCmpt(req);
            case "splashScreen": return splashScreen(req);
            /*===***plans, licences, payments***===*/
            case "syncPlan": return syncPlan();
            case "syncOffers": return syncOffers();
            case "syncCorpList": return reply(200, "Organisations", "data", seed.getJSONArray("organisations"));
            case "addPlanEnquiry": return addPlanEnquiry(req, true);
            case "addNonCorpPlanEnquiry": return addPlanEnquiry(req, false);
            case "checkPlanAvail": return checkPlanAvail(req);
            case "applyCoupon": return applyCoupon(req);
            case "actCodeActivation": return fail(403, "This activation code is not valid.");
            case "loadPatientLicList": return reply(200, "Licences", "data", new JSONArray());
            case "razorPlaceOrder": return placeOrder(req);
            case "razorPaymentDone": return paymentDone(req, "razorpay");
            case "planPayDone": return paymentDone(req, "planPayDone");
            case "paytmChecksum": return paytmChecksum(req);
            /*===***appointments***===*/
            case "loadSpecialList": return req.has("specialityID") || req.has("sp_id") ? doctorList(req) : specialityList();
            case "loadAppointSlot": return appointSlots(req);
            case "addAppoint": return bookAppointment(req, null);
            case "appointResched": return bookAppointment(req, s(req, "id").isEmpty() ? s(req, "aptID") : s(req, "id"));
            case "loadAppointList": return appointList(req);
            case "appointCancel": return appointCancel(req);
            /*===***health and fitness***===*/
            case "downloadFoodLog": return reply(200, "Foods", "foodDetails", seed.getJSONArray("foods"));
            case "downloadFoodContainer": return reply(200, "Containers", "containDetails", seed.getJSONArray("containers"));
            case "downloadActivityLog": return reply(200, "Activities", "activityDetails", seed.getJSONArray("activities"));
            case "scheduleList": return reply(200, "Schedules", "data", seed.getJSONArray("schedules"));
            case "syncTargetValue": return reply(200, "Targets", "data", seed.getJSONObject("targets"));
            case "syncPendingFoodLog": return pendingFood(req);
            case "syncPendingEditFoodLog": return pendingEditFood(req);
            case "syncPendingActivityLog": return pendingLog(req, "activity", null, "activityID", "date", "duration", "type");
            case "syncPendingWaterLog": return pendingLog(req, "water", "date");
            case "syncPendingPadometerLog": return pendingLog(req, "pedometer", "date");
            case "syncPendingSleepLog": return pendingLog(req, "sleep", "date");
            case "deleteFoodRec": return deleteFoodRec(req);
            case "syncRoutingTrack": return pendingLog(req, "routine", null, "optionID", "date", "schedule");
            case "syncMyDiary": return syncMyDiary(req);
            case "sendReminder": return sendReminder(req);
            case "syncReminder": return syncReminder(req);
            case "syncTLFood": return history(req, "food");
            case "syncTLWater": return history(req, "water");
            case "syncTLPedometer": return history(req, "pedometer");
            case "syncTLSleep": return history(req, "sleep");
            case "syncSummeryTimeline": return timelineSummary(req);
            case "syncTimeline": return timelineDay(req);
            /*===***experts and chat***===*/
            case "syncExpertUser": return reply(200, "Experts", "data", seed.getJSONArray("experts"));
            case "syncExpertChat": return sendChat(req);
            case "syncChatMessage": return chatThread(req);
            case "syncChatStatus": return chatStatus(req);
            /*===***document wallet***===*/
            case "documentWallet": return saveDocument(req);
            case "syncDocumentWallet": return listDocuments(req);
            case "documentWalletDelete": return deleteDocument(req);
            default: return null;
        }
    }

    /*===***account***===*/

    private JSONObject login(JSONObject req, boolean resend) throws JSONException {
        String type = s(req, "loginType").toUpperCase(Locale.US);
        String contact = type.equals("EMAIL") ? s(req, "email") : type.equals("MOBILE") ? s(req, "mobileNo")
                : (!s(req, "mobileNo").isEmpty() ? s(req, "mobileNo") : s(req, "email"));
        if (contact.isEmpty()) return fail(400, "Enter your mobile number or email.");
        JSONObject user = findUser(contact);
        String otp = newOtp(contact, user);
        JSONObject data = new JSONObject();
        if (resend) return reply(200, "A new verification code has been sent.", "data", data.put("otp", otp));
        data.put("OTP", otp);
        if (user != null && user.optBoolean("registered")) {
            JSONObject info = new JSONObject();
            info.put("patientID", user.getInt("patientID"));
            info.put("phonebookID", String.valueOf(user.optInt("phonebookID")));
            info.put("companyID", user.optString("companyID"));
            for (String k : new String[]{"fName", "lName", "email", "gender", "dob", "know_about", "other_source"})
                info.put(k, user.optString(k));
            info.put("phone", user.optString("mobile"));
            info.put("verifyFlag", user.optString("verifyFlag", "0"));
            data.put("refCode", user.optString("refCode"));
            data.put("patientInfo", info);
            return reply(200, "Verification code sent.", "data", data);
        }
        if (user != null) {
            JSONObject info = new JSONObject();
            info.put("patientID", user.getInt("patientID"));
            for (String k : new String[]{"fName", "lName", "email", "gender", "dob"}) info.put(k, user.optString(k));
            info.put("mobileNo", user.optString("mobile"));
            data.put("regUserType", "Corporate");
            data.put("patientInfo", info);
            return reply(203, "Verification code sent. Your company has registered you.", "data", data);
        }
        data.put("regUserType", orgOfEmail(contact) != null ? "Corporate" : "ALL");
        return reply(202, "Verification code sent. Please register.", "data", data);
    }

    private JSONObject register(JSONObject req, boolean inCompany) throws JSONException {
        String email = s(req, "email");
        String mobile = s(req, "mobileNo");
        JSONObject user;
        if (inCompany) {
            user = users.get(req.optInt("patientID"));
            if (user == null || user.optBoolean("registered"))
                return fail(404, "No company registration is waiting for this user.");
        } else {
            JSONObject other = email.isEmpty() ? null : findUser(email);
            if (other == null && !mobile.isEmpty()) other = findUser(mobile);
            if (other != null) return fail(409, "This mobile number or email is already registered.");
            user = new JSONObject();
            user.put("patientID", nextPatientID++);
            user.put("phonebookID", nextPhonebookID++);
            user.put("companyID", "0");
            user.put("verifyFlag", "0");
            user.put("groups", new JSONObject());
        }
        copy(req, user, "fName", "lName", "email", "countryCode", "gender", "dob");
        if (!mobile.isEmpty()) user.put("mobile", mobile);
        String ref = s(req, "refCode");
        if (!ref.isEmpty() && !ref.equals("123DEV")) user.put("refCode", ref);
        if (!s(req, "deviceID").isEmpty()) user.put("deviceID", s(req, "deviceID"));
        user.put("registered", true);
        users.put(user.getInt("patientID"), user);
        JSONObject data = new JSONObject().put("patientID", user.getInt("patientID"))
                .put("companyID", user.optString("companyID"));
        return reply(200, "Registration complete.", "data", data);
    }

    private JSONObject verifyCorpEmail(JSONObject req) throws JSONException {
        String email = s(req, "email");
        if (email.isEmpty()) return fail(400, "Enter your company email.");
        if (orgOfEmail(email) == null && findUser(email) == null)
            return fail(404, "This email does not belong to a registered organisation.");
        return reply(200, "Verification code sent to your email.", "data",
                new JSONObject().put("OTP", newOtp(email, findUser(email))));
    }

    /** Both callers: the account one reads data.OTP, the activation-code one reads verifyCode. */
    private JSONObject verifyMobile(JSONObject req) throws JSONException {
        String mobile = !s(req, "mobileNo").isEmpty() ? s(req, "mobileNo") : s(req, "mobile");
        if (mobile.isEmpty()) return fail(400, "Enter your mobile number.");
        String otp = newOtp(mobile, findUser(mobile));
        JSONObject r = reply(200, "Verification code sent to your mobile.", "data", new JSONObject().put("OTP", otp));
        return r.put("verifyCode", otp);
    }

    private JSONObject updateProfile(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        String group = s(req, "updateType");
        if (group.isEmpty()) return fail(400, "No profile group given.");
        if (group.equals("primaryInfo")) {
            copy(req, user, "fName", "lName", "gender", "dob", "know_about", "other_source");
            // The primary info is sent right after a login is verified: that device is now the user's.
            if (!s(req, "deviceID").isEmpty()) user.put("deviceID", s(req, "deviceID"));
        } else {
            JSONObject values = groupOf(user, group);
            for (Iterator<String> it = req.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!TRANSPORT_KEYS.contains(k)) values.put(k, s(req, k));
            }
        }
        return ok("Your profile has been updated.");
    }

    private JSONObject syncProfile(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        String group = s(req, "updateType");
        if (group.isEmpty()) return fail(400, "No profile group given.");
        JSONObject data = new JSONObject();
        if (group.equals("primaryInfo")) {
            for (String k : new String[]{"fName", "lName", "gender", "email", "know_about", "other_source", "dob"})
                data.put(k, user.optString(k));
            data.put("mobileNo", user.optString("mobile"));
        } else {
            JSONObject values = groupOf(user, group);
            List<String> keys = GROUP_KEYS.containsKey(group) ? GROUP_KEYS.get(group) : Collections.<String>emptyList();
            for (String k : keys) data.put(k, values.optString(k));
            for (Iterator<String> it = values.keys(); it.hasNext(); ) {
                String k = it.next();
                data.put(k, values.optString(k));
            }
        }
        return reply(200, "Profile", "data", data);
    }

    private JSONObject registerFitnessCheck(JSONObject req) throws JSONException {
        JSONObject user = findUser(s(req, "email"));
        if (user != null && user.optBoolean("registered")) return fail(409, "This email is already registered.");
        return ok("This email can be registered.");
    }

    private JSONObject forgotPassword(JSONObject req) throws JSONException {
        JSONObject user = findUser(s(req, "email"));
        if (user == null || !user.optBoolean("registered")) return fail(404, "No account uses this email.");
        JSONObject r = ok("Verification code sent to your email.");
        return r.put("OTP", newOtp(s(req, "email"), user)).put("userID", user.getInt("patientID"));
    }

    private JSONObject forgotPasswordNewSet(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) user = findUser(s(req, "email"));
        if (user == null) return fail(404, "Unknown user.");
        return ok("Your new password set successfully.");
    }

    private JSONObject verifyEmail(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        String email = s(req, "email").isEmpty() ? user.optString("email") : s(req, "email");
        if (email.isEmpty()) return fail(400, "No email to verify.");
        return ok("Verification code sent to your email.").put("OTP", newOtp(email, user));
    }

    private JSONObject verifyEmailCmpt(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        user.put("verifyFlag", "1");
        return ok("Your email is verified.");
    }

    /** The single-device check: answers with the device the user last logged in from. */
    private JSONObject splashScreen(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        JSONObject r = ok("Welcome back.");
        r.put("versionCode", seed.optInt("versionCode", 1));
        return r.put("deviceID", user.optString("deviceID").isEmpty() ? "NA" : user.optString("deviceID"));
    }

    /*===***plans, licences, payments***===*/

    private JSONObject syncPlan() throws JSONException {
        JSONArray plans = seed.getJSONArray("plans");
        JSONArray data = new JSONArray();
        for (int i = 0; i < plans.length(); i++) {
            JSONObject p = plans.getJSONObject(i);
            JSONObject o = new JSONObject();
            for (String k : new String[]{"planID", "planName", "perMonth", "details", "features", "longDesc", "imageName"})
                o.put(k, p.optString(k));
            o.put("durationprice", p.getJSONArray("durations"));
            data.put(o);
        }
        return reply(200, "Plans", "data", data);
    }

    private JSONObject syncOffers() throws JSONException {
        JSONArray offers = seed.getJSONArray("offers");
        JSONArray data = new JSONArray();
        long now = System.currentTimeMillis();
        for (int i = 0; i < offers.length(); i++) {
            JSONObject o = new JSONObject(offers.getJSONObject(i).toString());
            long start = parse(o.optString("startDate"));
            long end = parse(o.optString("endDate")) + 24L * 3600 * 1000 - 1000;
            JSONObject coupon = coupon(o.optString("promocode"));
            if (now < start || now > end || coupon == null) continue;
            o.put("startDate", fmt(start, FULL));
            o.put("endDate", fmt(end, FULL));
            o.put("percentage", String.valueOf(coupon.optInt("discount")));
            data.put(o);
        }
        return reply(200, "Offers", "data", data);
    }

    private JSONObject addPlanEnquiry(JSONObject req, boolean corporate) throws JSONException {
        if (plan(s(req, "plan_id")) == null) return fail(404, "Unknown plan.");
        if (corporate && find(seed.getJSONArray("organisations"), "org_id", s(req, "org_id")) == null)
            return fail(404, "Unknown organisation.");
        JSONObject e = record("enquiry", req, corporate
                ? new String[]{"plan_id", "org_id", "dept_id", "branch_id", "level_id", "desg_id"}
                : new String[]{"plan_id", "duration", "price"});
        e.put("kind", corporate ? "corporate" : "callBack");
        return ok(corporate ? "Your enquiry has been sent to your organisation." : "Our expert will call you back.");
    }

    private JSONObject checkPlanAvail(JSONObject req) throws JSONException {
        if (userOf(req) == null) return fail(404, "Unknown user.");
        return ok("The plans are available to you.");
    }

    private JSONObject applyCoupon(JSONObject req) throws JSONException {
        String code = first(req, "couponCode", "promocode", "coupon").toUpperCase(Locale.US);
        if (code.isEmpty()) return fail(400, "No coupon code was sent.");
        JSONObject c = coupon(code);
        String planID = first(req, "plan_id", "planID");
        if (c == null || (c.has("planID") && !planID.isEmpty() && !c.optString("planID").equals(planID)))
            return fail(404, "Invalid coupon code.");
        return ok("Coupon applied.").put("discout", c.optDouble("discount", 0));
    }

    private JSONObject placeOrder(JSONObject req) throws JSONException {
        String planID = first(req, "planID", "plan_id");
        if (plan(planID) == null) return fail(404, "Unknown plan.");
        JSONObject order = record("order", req, new String[]{"durationID", "duration"});
        order.put("orderID", "order_" + (nextID++));
        order.put("planID", planID);
        order.put("amount", first(req, "priceFinal", "amount", "price"));
        order.put("status", "created");
        JSONObject data = new JSONObject().put("orderID", order.getString("orderID")).put("planID", planID)
                .put("amount", order.getString("amount")).put("currency", "INR");
        return reply(200, "Order created.", "data", data);
    }

    /** A payment report is recorded and grants nothing: licences come only from the licence list. */
    private JSONObject paymentDone(JSONObject req, String via) throws JSONException {
        JSONObject p = record("payment", req, new String[]{"orderID", "paymentID", "planID", "amount"});
        p.put("via", via);
        p.put("granted", false);
        return ok("Payment recorded.");
    }

    private JSONObject paytmChecksum(JSONObject req) throws JSONException {
        StringBuilder all = new StringBuilder();
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = req.keys(); it.hasNext(); ) keys.add(it.next());
        Collections.sort(keys);
        for (String k : keys) all.append(k).append('=').append(s(req, k)).append('|');
        JSONObject data = new JSONObject().put("ORDER_ID", first(req, "ORDER_ID", "orderID"))
                .put("CHECKSUMHASH", BackendServer.sha1(all.toString()));
        return reply(200, "Checksum", "data", data);
    }

    /*===***appointments***===*/

    private JSONObject specialityList() throws JSONException {
        JSONArray sp = seed.getJSONArray("specialities");
        JSONArray data = new JSONArray();
        for (int i = 0; i < sp.length(); i++) {
            JSONObject o = new JSONObject(sp.getJSONObject(i).toString());
            o.put("reg_date", "");
            o.put("reg_id", "");
            o.put("is_delete", "0");
            o.put("status", "1");
            o.put("doctors", doctorsOf(o.getString("id")));
            data.put(o);
        }
        return reply(200, "Specialities", "data", data);
    }

    private JSONObject doctorList(JSONObject req) throws JSONException {
        return reply(200, "Doctors", "data", doctorsOf(first(req, "specialityID", "sp_id")));
    }

    private JSONArray doctorsOf(String specialityID) throws JSONException {
        JSONArray docs = seed.getJSONArray("doctors");
        JSONArray out = new JSONArray();
        for (int i = 0; i < docs.length(); i++) {
            JSONObject d = docs.getJSONObject(i);
            if (!d.optString("specialityID").equals(specialityID)) continue;
            JSONObject o = new JSONObject();
            for (String k : new String[]{"doctorID", "fname", "lname", "email", "mobile"}) o.put(k, d.optString(k));
            o.put("speciality_id", specialityID);
            o.put("speciality", specialityName(specialityID));
            out.put(o);
        }
        return out;
    }

    private JSONObject appointSlots(JSONObject req) throws JSONException {
        JSONObject doctor = find(seed.getJSONArray("doctors"), "doctorID", s(req, "doctorID"));
        if (doctor == null) return fail(404, "Unknown doctor.");
        long day = parse(s(req, "date"));
        if (day < 0) return fail(400, "No date given.");
        JSONArray str = new JSONArray();
        for (int[] slot : freeSlots(doctor, fmt(day, DAY), null))
            str.put(new JSONObject().put("from", time(slot[0])).put("to", time(slot[1])));
        return reply(200, "Free slots", "data", new JSONObject().put("str", str));
    }

    /** The doctor's hours on that day (seed) split into slots, less the booked appointments. */
    private List<int[]> freeSlots(JSONObject doctor, String day, String exceptAptID) throws JSONException {
        List<int[]> out = new ArrayList<>();
        String weekday = new SimpleDateFormat("EEE", Locale.US).format(parseOrZero(day)).toUpperCase(Locale.US);
        if (!doctor.getJSONArray("days").toString().contains("\"" + weekday + "\"")) return out;
        int step = doctor.optInt("slotMinutes", 30);
        JSONArray hours = doctor.getJSONArray("hours");
        for (int i = 0; i < hours.length(); i++) {
            int to = minutes(hours.getJSONObject(i).getString("to"));
            for (int t = minutes(hours.getJSONObject(i).getString("from")); t + step <= to; t += step) {
                if (!booked(doctor.getString("doctorID"), day, t, t + step, exceptAptID)) out.add(new int[]{t, t + step});
            }
        }
        return out;
    }

    private boolean booked(String doctorID, String day, int from, int to, String exceptAptID) throws JSONException {
        for (JSONObject a : table("appointment")) {
            if (a.optString("doctorID").equals(doctorID) && a.optString("day").equals(day)
                    && a.optString("status").equals("booked") && !a.optString("aptID").equals(exceptAptID)
                    && a.getInt("from") < to && from < a.getInt("to")) return true;
        }
        return false;
    }

    /** Books (aptID null) or moves an appointment into a free slot of the doctor. */
    private JSONObject bookAppointment(JSONObject req, String aptID) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        JSONObject apt = null;
        if (aptID != null) {
            apt = appointment(user, aptID);
            if (apt == null) return fail(404, "Unknown appointment.");
        }
        String doctorID = first(req, "doctorID", "doc_id");
        if (doctorID.isEmpty() && apt != null) doctorID = apt.optString("doctorID");
        JSONObject doctor = find(seed.getJSONArray("doctors"), "doctorID", doctorID);
        if (doctor == null) return fail(404, "Unknown doctor.");
        long dayMs = parse(s(req, "date"));
        String[] span = s(req, "time").split("-");
        int from = minutes(!s(req, "appointTimeFrom").isEmpty() ? s(req, "appointTimeFrom") : span[0]);
        int to = minutes(!s(req, "appointTimeTo").isEmpty() ? s(req, "appointTimeTo") : span.length > 1 ? span[1] : "");
        if (dayMs < 0 || from < 0) return fail(400, "Choose a date and a time.");
        String day = fmt(dayMs, DAY);
        if (to <= from) to = from + doctor.optInt("slotMinutes", 30);
        boolean fits = false;
        for (int[] slot : freeSlots(doctor, day, aptID)) if (slot[0] <= from && to <= slot[1]) fits = true;
        if (!fits && to - from > doctor.optInt("slotMinutes", 30)) {
            fits = true;
            for (int t = from; t < to; t += doctor.optInt("slotMinutes", 30)) {
                boolean one = false;
                for (int[] slot : freeSlots(doctor, day, aptID)) if (slot[0] == t) one = true;
                fits &= one;
            }
        }
        if (!fits) return fail(409, "This time is not available. Please choose another slot.");
        if (apt == null) {
            apt = record("appointment", req, new String[]{"aptFor", "reminderBy", "details", "aptType", "name", "email", "mobileNo"});
            apt.put("aptID", String.valueOf(nextID++));
            apt.put("specialityID", doctor.optString("specialityID"));
            apt.put("doctorID", doctorID);
            apt.put("status", "booked");
        }
        apt.put("day", day);
        apt.put("from", from);
        apt.put("to", to);
        return reply(200, aptID == null ? "Your appointment is booked." : "Your appointment is moved.", "data",
                appointmentJson(apt));
    }

    private JSONObject appointList(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : table("appointment"))
            if (a.getInt("patientID") == user.getInt("patientID") && a.optString("status").equals("booked")) list.add(a);
        Collections.sort(list, (a, b) -> Long.compare(startOf(a), startOf(b)));
        JSONArray data = new JSONArray();
        for (JSONObject a : list) data.put(appointmentJson(a));
        return reply(200, "Appointments", "data", data);
    }

    private JSONObject appointCancel(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        JSONObject apt = user == null ? null : appointment(user, first(req, "id", "aptID"));
        if (apt == null) return fail(404, "Unknown appointment.");
        apt.put("status", "cancelled");
        copy(req, apt, "cancelReason", "cancelNotify", "cancelNotes");
        return ok("Your appointment is cancelled.");
    }

    private JSONObject appointment(JSONObject user, String aptID) throws JSONException {
        for (JSONObject a : table("appointment"))
            if (a.optString("aptID").equals(aptID) && a.getInt("patientID") == user.getInt("patientID")
                    && a.optString("status").equals("booked")) return a;
        return null;
    }

    private long startOf(JSONObject a) {
        return parseOrZero(a.optString("day")) + a.optInt("from") * 60000L;
    }

    private JSONObject appointmentJson(JSONObject a) throws JSONException {
        JSONObject doctor = find(seed.getJSONArray("doctors"), "doctorID", a.optString("doctorID"));
        JSONObject o = new JSONObject();
        o.put("aptID", a.optString("aptID"));
        o.put("doctorID", a.optString("doctorID"));
        o.put("doctorName", doctor == null ? "" : doctor.optString("fname") + " " + doctor.optString("lname"));
        o.put("specialityID", a.optString("specialityID"));
        o.put("speciality", specialityName(a.optString("specialityID")));
        o.put("date", fmt(parseOrZero(a.optString("day")), "dd MMM, yyyy"));
        o.put("appointTimeFrom", time(a.optInt("from")));
        o.put("appointTimeTo", time(a.optInt("to")));
        for (String k : new String[]{"aptFor", "reminderBy", "details", "aptType", "name", "email", "mobileNo"})
            o.put(k, a.optString(k));
        long left = (startOf(a) - System.currentTimeMillis()) / 60000L;
        long abs = Math.abs(left);
        String text = abs >= 1440 ? (abs / 1440) + " days " + (abs % 1440 / 60) + " hrs"
                : abs >= 60 ? (abs / 60) + " hrs " + (abs % 60) + " mins" : abs + " mins";
        o.put("timeDiff", (left < 0 ? "-" : "") + text);
        return o;
    }

    /*===***health and fitness***===*/

    private JSONObject pendingFood(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        JSONArray items = req.optJSONArray("data");
        JSONArray ids = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            // a row sent again (the app's sync runs overlap) replaces its copy and keeps its serverID
            JSONObject old = sameEntry(user, "food", items.getJSONObject(i), "uniqueID", "date");
            table("food").remove(old);
            JSONObject r = store(user, "food", items.getJSONObject(i));
            r.put("serverID", old != null ? old.getString("serverID") : String.valueOf(nextID++));
            ids.put(new JSONObject().put("serverID", r.getString("serverID")).put("uniqueID", r.optString("uniqueID")));
        }
        return reply(200, "Food log saved.", "data", ids);
    }

    private JSONObject pendingEditFood(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        JSONArray items = req.optJSONArray("data");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject r = foodRecord(user, s(item, "eatID"));
            if (r != null) copy(item, r, "foodID", "qty", "date", "containID", "schedule", "uniqueID");
        }
        return ok("Food log updated.");
    }

    /**
     * Stores a list of logs, one record per entry (the later one replaces it): with dayKey set, one
     * per day; else one per value of idKeys, which is all that tells an entry in the payload.
     */
    private JSONObject pendingLog(JSONObject req, String kind, String dayKey, String... idKeys) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        JSONArray items = req.optJSONArray("data");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (dayKey != null) {
                String day = dayOf(s(item, dayKey));
                table(kind).remove(sameEntry(user, kind, new JSONObject().put("day", day), "day"));
                store(user, kind, item).put("day", day);
            } else {
                table(kind).remove(sameEntry(user, kind, item, idKeys));
                store(user, kind, item);
            }
        }
        return ok("Saved.");
    }

    private JSONObject deleteFoodRec(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        JSONObject r = user == null ? null : foodRecord(user, s(req, "serverID"));
        if (r == null) return fail(404, "No such food record.");
        table("food").remove(r);
        return ok("Food record deleted.");
    }

    private JSONObject foodRecord(JSONObject user, String serverID) throws JSONException {
        for (JSONObject r : table("food"))
            if (r.getInt("patientID") == user.getInt("patientID") && r.optString("serverID").equals(serverID)) return r;
        return null;
    }

    /** The prescribed routines of one type (seed), each option running for its days from today. */
    private JSONObject syncMyDiary(JSONObject req) throws JSONException {
        JSONObject groups = seed.getJSONObject("prescriptions").optJSONObject(s(req, "prescriptionType"));
        JSONObject data = new JSONObject();
        long today = parseOrZero(fmt(System.currentTimeMillis(), DAY));
        for (Iterator<String> it = groups == null ? Collections.<String>emptyIterator() : groups.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONObject g = groups.getJSONObject(name);
            JSONObject o = new JSONObject().put("descr", g.optString("descr")).put("date", fmt(today, FULL))
                    .put("time", g.optString("time", "12:00 AM"));
            JSONArray options = new JSONArray();
            for (int i = 0; i < g.getJSONArray("options").length(); i++) {
                JSONObject opt = g.getJSONArray("options").getJSONObject(i);
                JSONArray days = new JSONArray();
                for (int d = 0; d < opt.optInt("days", 1); d++)
                    days.put(new JSONObject().put("day", fmt(addDays(today, d), DAY)));
                options.put(new JSONObject().put("optionID", opt.getString("optionID"))
                        .put("optionName", opt.getString("optionName")).put("days", days)
                        .put("subOption", opt.getJSONArray("subOption")));
            }
            data.put(name, o.put("options", options));
        }
        return reply(200, "My diary", "data", data);
    }

    private JSONObject sendReminder(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        JSONArray items = req.optJSONArray("data");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            for (Iterator<JSONObject> it = table("reminder").iterator(); it.hasNext(); ) {
                JSONObject r = it.next();
                if (r.getInt("patientID") == user.getInt("patientID") && r.optString("pname").equals(s(item, "pname")))
                    it.remove();
            }
            store(user, "reminder", item);
        }
        return ok("Reminders saved.");
    }

    private JSONObject syncReminder(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        JSONArray data = new JSONArray();
        for (JSONObject r : mine(user, "reminder"))
            data.put(new JSONObject().put("pname", r.optString("pname")).put("pvalue", r.optString("pvalue"))
                    .put("isActive", r.optString("isActive")));
        return reply(200, "Reminders", "data", data);
    }

    /** The stored logs of one kind between fromDate and toDate, as the history screens read them. */
    private JSONObject history(JSONObject req, String kind) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        long from = parse(s(req, "fromDate"));
        long to = parse(s(req, "toDate"));
        JSONArray data = new JSONArray();
        for (JSONObject r : mine(user, kind)) {
            long at = parse(r.optString("date"));
            if ((from >= 0 && at < from) || (to >= 0 && at > to)) continue;
            JSONObject o = new JSONObject();
            if (kind.equals("food")) {
                copy(r, o, "foodID", "qty", "containID", "schedule");
                o.put("eatID", r.optString("serverID"));
                o.put("date", fmt(at, FULL));
            } else if (kind.equals("water")) {
                o.put("quantity", r.optInt("qty")).put("flag", r.optString("flag")).put("date", fmt(at, FULL));
            } else if (kind.equals("pedometer")) {
                copy(r, o, "steps", "cal", "dist");
                o.put("date", fmt(at, FULL));
            } else {
                o.put("qty", r.optInt("qty")).put("date", fmt(at, FULL));
                copy(r, o, "sleepTime", "wakeUpTime", "quality");
            }
            data.put(o);
        }
        return reply(200, "History", "data", data);
    }

    /** Counts each day's logs: food entries, water, sleep and routine ticks. */
    private JSONObject timelineSummary(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        long from = parse(s(req, "fromDate"));
        long to = parse(s(req, "toDate"));
        if (from < 0) return fail(400, "No dates given.");
        if (to < from) to = from;
        JSONObject data = new JSONObject();
        long day = parseOrZero(fmt(from, DAY));
        for (int n = 0; n < 62 && day <= to; n++, day = addDays(day, 1)) {
            String key = fmt(day, DAY);
            JSONArray list = new JSONArray();
            int food = count(user, "food", key);
            if (food > 0) list.put(summary(key, "Food", food + " food items logged", food));
            JSONObject water = dayRecord(user, "water", key);
            if (water != null && water.optInt("qty") > 0)
                list.put(summary(key, "Water", water.optInt("qty") + " ml of water", 1));
            JSONObject sleep = dayRecord(user, "sleep", key);
            if (sleep != null && sleep.optInt("qty") > 0)
                list.put(summary(key, "Sleep", "Slept " + sleep.optInt("qty") / 60 + " hrs " + sleep.optInt("qty") % 60 + " mins", 1));
            int routine = count(user, "routine", key);
            if (routine > 0) list.put(summary(key, "Routine", routine + " routine items done", routine));
            data.put(key, list);
        }
        return reply(200, "Timeline", "data", data);
    }

    private JSONObject summary(String day, String type, String title, int ctr) throws JSONException {
        return new JSONObject().put("date", day).put("type", type).put("title", title).put("ctr", String.valueOf(ctr));
    }

    /** One day's entries of one type, each with the JSON its detail screen reads. */
    private JSONObject timelineDay(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        String day = dayOf(s(req, "date"));
        String type = s(req, "type");
        String at = "yyyy-MM-dd HH:mm:ss";
        JSONArray data = new JSONArray();
        if (type.equalsIgnoreCase("Food")) {
            for (JSONObject r : mine(user, "food")) {
                if (!dayOf(r.optString("date")).equals(day)) continue;
                JSONObject food = find(seed.getJSONArray("foods"), "foodID", r.optString("foodID"));
                JSONObject cont = find(seed.getJSONArray("containers"), "containID", r.optString("containID"));
                JSONObject json = new JSONObject().put("schedule", r.optString("schedule"))
                        .put("food_id", r.optString("foodID")).put("qty", r.optString("qty"))
                        .put("contain", food == null ? "na" : food.optString("total_gram"))
                        .put("containName", cont == null ? "null" : cont.optString("name"));
                data.put(entry(type, food == null ? "Food" : food.optString("name"), json, fmt(parse(r.optString("date")), at)));
            }
        } else if (type.equalsIgnoreCase("Water") || type.equalsIgnoreCase("Sleep")) {
            JSONObject r = dayRecord(user, type.equalsIgnoreCase("Water") ? "water" : "sleep", day);
            if (r != null) {
                JSONObject json = new JSONObject().put("qty", r.optString("qty")).put("quality", r.optString("quality"));
                data.put(entry(type, type.equalsIgnoreCase("Water") ? "Drink Water" : "Sleep", json, fmt(parse(r.optString("date")), at)));
            }
        } else if (type.equalsIgnoreCase("Routine")) {
            JSONObject json = new JSONObject();
            for (JSONObject r : mine(user, "routine")) {
                if (!dayOf(r.optString("date")).equals(day)) continue;
                String schedule = r.optString("schedule");
                JSONObject opt = prescribedOption(r.optString("optionID"));
                if (!json.has(schedule))
                    json.put(schedule, new JSONObject().put("type", schedule).put("title", schedule).put("list", new JSONArray()));
                JSONArray combo = new JSONArray();
                JSONArray subs = opt == null ? new JSONArray() : opt.getJSONArray("subOption");
                for (int i = 0; i < subs.length(); i++) {
                    JSONObject sub = subs.getJSONObject(i);
                    combo.put(new JSONObject().put("foodName", first(sub, "foodName", "title", "therapyName", "medicine"))
                            .put("quanti", sub.optString("qty")).put("contain", sub.optString("containName")));
                }
                json.getJSONObject(schedule).getJSONArray("list").put(new JSONObject()
                        .put("optionID", r.optString("optionID"))
                        .put("optionName", opt == null ? r.optString("optionID") : opt.optString("optionName"))
                        .put("days", new JSONArray().put("1")).put("combo", combo));
            }
            if (json.length() > 0) data.put(entry(type, "Routine", json, day + " 00:00:01"));
        }
        return reply(200, "Timeline", "data", data);
    }

    private JSONObject entry(String type, String title, JSONObject json, String date) throws JSONException {
        return new JSONObject().put("type", type).put("title", title).put("json", json.toString()).put("date", date);
    }

    private JSONObject prescribedOption(String optionID) throws JSONException {
        JSONObject all = seed.getJSONObject("prescriptions");
        for (Iterator<String> t = all.keys(); t.hasNext(); ) {
            JSONObject groups = all.getJSONObject(t.next());
            for (Iterator<String> g = groups.keys(); g.hasNext(); ) {
                JSONObject found = find(groups.getJSONObject(g.next()).getJSONArray("options"), "optionID", optionID);
                if (found != null) return found;
            }
        }
        return null;
    }

    /*===***experts and chat***===*/

    private JSONObject sendChat(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        JSONArray items = req.optJSONArray("data");
        JSONArray ids = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (find(seed.getJSONArray("experts"), "doctorID", s(item, "doctorID")) == null) continue;
            // a message sent again (the app's sync runs overlap) keeps its one copy
            JSONObject m = sameEntry(user, "chat", item, "doctorID", "phoneMsgID");
            if (m == null) m = chatMessage(user.getInt("patientID"), s(item, "doctorID"), s(item, "msg"), "user", item)
                    .put("phoneMsgID", s(item, "phoneMsgID"));
            ids.put(new JSONObject().put("chatID", m.getString("chatID")).put("phoneMsgID", s(item, "phoneMsgID")));
        }
        return reply(200, "Messages sent.", "data", new JSONObject().put("chatIDs", ids));
    }

    JSONObject chatMessage(int patientID, String doctorID, String msg, String from, JSONObject extra) throws JSONException {
        JSONObject m = new JSONObject();
        m.put("patientID", patientID).put("chatID", String.valueOf(nextID++)).put("doctorID", doctorID).put("msg", msg);
        m.put("type", from).put("msgType", extra == null || s(extra, "msgType").isEmpty() ? "text" : s(extra, "msgType"));
        m.put("fileName", extra == null ? "" : s(extra, "fileName"));
        m.put("date", extra == null || s(extra, "date").isEmpty() ? fmt(System.currentTimeMillis(), FULL) : s(extra, "date"));
        m.put("readFlag", from.equals("user") ? "1" : "0").put("deliveryFlag", "0").put("deleted", false);
        table("chat").add(m);
        return m;
    }

    private JSONObject chatThread(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        JSONArray data = new JSONArray();
        for (JSONObject m : mine(user, "chat")) {
            if (!m.optString("doctorID").equals(s(req, "doctorID")) || m.optBoolean("deleted")) continue;
            JSONObject o = new JSONObject();
            copy(m, o, "msg", "chatID", "readFlag", "type", "date", "msgType", "fileName");
            data.put(o);
        }
        return reply(200, "Messages", "data", data);
    }

    private JSONObject chatStatus(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        List<String> deleted = Arrays.asList(s(req, "deleteIDs").replace(" ", "").split(","));
        List<String> read = Arrays.asList(s(req, "readIDs").replace(" ", "").split(","));
        List<String> delivered = Arrays.asList(s(req, "deliveryIDs").replace(" ", "").split(","));
        for (JSONObject m : mine(user, "chat")) {
            String id = m.optString("chatID");
            if (deleted.contains(id)) m.put("deleted", true);
            if (read.contains(id)) m.put("readFlag", "1");
            if (delivered.contains(id)) m.put("deliveryFlag", "1");
        }
        return ok("Message status saved.");
    }

    /*===***document wallet***===*/

    private JSONObject saveDocument(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        if (s(req, "fileName").isEmpty()) return fail(400, "No file name given.");
        String serverID = s(req, "serverID");
        JSONObject doc = null;
        long usedKB = 0;
        for (JSONObject d : mine(user, "document")) {
            if (d.optString("serverID").equals(serverID)) doc = d;
            else usedKB += d.optLong("fileSize");
        }
        // the wallet's size in KB, the one the app shows its use against
        if (usedKB + req.optLong("fileSize") > natures_ProjConstants.DocWaletTotalSize)
            return fail(413, "Your document wallet is full.");
        if (doc == null) {
            doc = store(user, "document", new JSONObject());
            doc.put("serverID", String.valueOf(nextID++));
        }
        copy(req, doc, "groupName", "fileName", "fileSize", "recordType", "position", "docID");
        long created = parse(s(req, "createOnDate"));
        long modified = parse(s(req, "modifiDate"));
        doc.put("createOnDate", fmt(created < 0 ? System.currentTimeMillis() : created, FULL));
        doc.put("modifiDate", fmt(modified < 0 ? System.currentTimeMillis() : modified, FULL));
        return reply(200, "Document saved.", "data", new JSONObject().put("serverID", doc.getString("serverID")));
    }

    private JSONObject listDocuments(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        JSONArray data = new JSONArray();
        for (JSONObject d : mine(user, "document")) {
            JSONObject o = new JSONObject();
            copy(d, o, "groupName", "fileName", "fileSize", "createOnDate", "recordType", "position", "modifiDate", "serverID");
            data.put(o);
        }
        return reply(200, "Documents", "data", data);
    }

    private JSONObject deleteDocument(JSONObject req) throws JSONException {
        JSONObject user = userOf(req);
        if (user == null) return fail(404, "Unknown user.");
        for (JSONObject d : mine(user, "document")) {
            if (d.optString("serverID").equals(s(req, "serverID"))) {
                table("document").remove(d);
                vault.remove(d.optString("fileName"));
                return ok("Document deleted.");
            }
        }
        return fail(404, "No such document.");
    }

    /*===***state***===*/

    List<JSONObject> table(String kind) {
        List<JSONObject> t = rows.get(kind);
        if (t == null) rows.put(kind, t = new ArrayList<>());
        return t;
    }

    private List<JSONObject> mine(JSONObject user, String kind) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : table(kind)) if (r.optInt("patientID") == user.getInt("patientID")) out.add(r);
        return out;
    }

    /** The user's record of this kind whose keys hold the item's values, or null. */
    private JSONObject sameEntry(JSONObject user, String kind, JSONObject item, String... keys) throws JSONException {
        for (JSONObject r : mine(user, kind)) {
            boolean same = true;
            for (String k : keys) same &= s(r, k).equals(s(item, k));
            if (same) return r;
        }
        return null;
    }

    private JSONObject store(JSONObject user, String kind, JSONObject item) throws JSONException {
        JSONObject r = new JSONObject(item.toString());
        r.put("patientID", user.getInt("patientID"));
        table(kind).add(r);
        return r;
    }

    /** Records the given keys of a request for the requesting user (0 when unknown). */
    private JSONObject record(String kind, JSONObject req, String[] keys) throws JSONException {
        JSONObject user = userOf(req);
        JSONObject r = new JSONObject().put("patientID", user == null ? 0 : user.getInt("patientID"));
        for (String k : keys) if (req.has(k)) r.put(k, s(req, k));
        table(kind).add(r);
        return r;
    }

    private int count(JSONObject user, String kind, String day) throws JSONException {
        int n = 0;
        for (JSONObject r : mine(user, kind)) if (dayOf(r.optString("date")).equals(day)) n++;
        return n;
    }

    private JSONObject dayRecord(JSONObject user, String kind, String day) throws JSONException {
        for (JSONObject r : mine(user, kind)) if (r.optString("day").equals(day)) return r;
        return null;
    }

    JSONObject userOf(JSONObject req) {
        int id = req.optInt("patientID", 0);
        return users.get(id != 0 ? id : req.optInt("userID", 0));
    }

    JSONObject findUser(String contact) {
        String key = contactKey(contact);
        if (key.isEmpty()) return null;
        for (JSONObject u : users.values()) {
            if (key.equals(contactKey(u.optString("email"))) || key.equals(contactKey(u.optString("mobile")))) return u;
        }
        return null;
    }

    Map<Integer, JSONObject> users() {
        return users;
    }

    private JSONObject groupOf(JSONObject user, String group) throws JSONException {
        JSONObject groups = user.getJSONObject("groups");
        if (!groups.has(group)) groups.put(group, new JSONObject());
        return groups.getJSONObject(group);
    }

    /** A fresh random code, kept for the contact (phone or email) and for the user it belongs to. */
    private String newOtp(String contact, JSONObject user) throws JSONException {
        String otp = String.format(Locale.US, "%04d", random.nextInt(10000));
        otps.put(contactKey(contact), otp);
        if (user != null) user.put("otp", otp);
        return otp;
    }

    String otp(String contact) {
        return otps.get(contactKey(contact));
    }

    /** An email in lower case, or the last ten digits of a phone number. */
    static String contactKey(String contact) {
        if (contact == null) return "";
        if (contact.contains("@")) return contact.trim().toLowerCase(Locale.US);
        String digits = contact.replaceAll("[^0-9]", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private JSONObject orgOfEmail(String email) throws JSONException {
        if (!email.contains("@")) return null;
        return find(seed.getJSONArray("organisations"), "domain", email.substring(email.indexOf('@') + 1).toLowerCase(Locale.US));
    }

    private JSONObject plan(String planID) throws JSONException {
        return find(seed.getJSONArray("plans"), "planID", planID);
    }

    private JSONObject coupon(String code) throws JSONException {
        return find(seed.getJSONArray("coupons"), "code", code.toUpperCase(Locale.US));
    }

    private String specialityName(String id) throws JSONException {
        JSONObject sp = find(seed.getJSONArray("specialities"), "id", id);
        return sp == null ? "" : sp.optString("speciality");
    }

    /*===***helpers***===*/

    static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++)
            if (list.getJSONObject(i).optString(key).equals(value)) return list.getJSONObject(i);
        return null;
    }

    static String s(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v).trim();
    }

    private static String first(JSONObject o, String... keys) {
        for (String k : keys) if (!s(o, k).isEmpty()) return s(o, k);
        return "";
    }

    private static void copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String k : keys) if (from.has(k)) to.put(k, s(from, k));
    }

    static JSONObject reply(int code, String message, String key, Object value) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).put(key, value);
    }

    static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("code", 200).put("message", message);
    }

    static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    /** Parses the app's date forms (in this JVM's time zone); -1 when none fits. */
    static long parse(String text) {
        if (text == null) return -1;
        for (String p : new String[]{FULL, "yyyy-MM-dd HH:mm:ss", DAY, "dd MMM, yyyy"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setLenient(false);
                return f.parse(text.trim()).getTime();
            } catch (ParseException e) {
                // next form
            }
        }
        return -1;
    }

    private static long parseOrZero(String text) {
        return Math.max(parse(text), 0);
    }

    static String fmt(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(millis);
    }

    private static String dayOf(String date) {
        long t = parse(date);
        return t < 0 ? "" : fmt(t, DAY);
    }

    private static long addDays(long day, int n) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        c.add(Calendar.DAY_OF_MONTH, n);
        return c.getTimeInMillis();
    }

    /** Minutes after midnight of "hh:mm a", "HH:mm:ss" or "HH:mm"; -1 when none fits. */
    private static int minutes(String time) {
        for (String p : new String[]{"hh:mm a", "HH:mm:ss", "HH:mm"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setLenient(false);
                Calendar c = Calendar.getInstance();
                c.setTime(f.parse(time.trim()));
                return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            } catch (Exception e) {
                // next form
            }
        }
        return -1;
    }

    private static String time(int minutes) {
        Calendar c = Calendar.getInstance();
        c.set(2000, Calendar.JANUARY, 1, minutes / 60, minutes % 60, 0);
        return fmt(c.getTimeInMillis(), "hh:mm a");
    }

    private static List<String> series(int n, String... patterns) {
        List<String> out = new ArrayList<>();
        for (int i = 1; i <= n; i++) for (String p : patterns) out.add(p.replace("#", String.valueOf(i)));
        return out;
    }

    @SafeVarargs
    private static List<String> join(List<String>... lists) {
        List<String> out = new ArrayList<>();
        for (List<String> l : lists) out.addAll(l);
        return out;
    }
}
