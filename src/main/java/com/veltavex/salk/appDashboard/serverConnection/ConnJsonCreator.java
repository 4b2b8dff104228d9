/*
 * Builds request JSON bodies from values saved in MySharedPreferences and handles the server's
 * responses for plan, offer, coupon, mobile-verification and licence calls. Each put* method
 * copies the stored user, phonebook and company identifiers (and for some calls the mobile number
 * and email) into a new JSONObject for the caller to send. Each store* method first records the
 * response's "code" and "message" in preferences, and on code 200 some of them write more results.
 * The plan, offer and licence handlers replace a local DBOperation table: they open the database,
 * truncate the table, insert one row per element of the "data" array and close it. After a store*
 * call, callers can read the saved error code and message to learn the outcome.
 */
package com.veltavex.salk.appDashboard.serverConnection;

import android.content.Context;

import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields; every method builds its own MySharedPreferences and, where needed, DBOperation
 * from the given Context, so any instance behaves the same.
 */
public class ConnJsonCreator {

    /**
     * Identifier-only body; it uses the key "patientID", while the check-plan, activation, verify
     * and coupon bodies send the same stored user ID under "userID".
     */
    public JSONObject putJsonDefualt(Context context) throws Exception{
        MySharedPreferences spref =new MySharedPreferences(context);

        JSONObject json = new JSONObject();
        json.put("patientID", spref.getUserID());
        json.put("phonebookID", spref.getPhonebookID());
        json.put("companyID", spref.getCompanyID());
        return json;
    }
    public void storeDefaultJson(Context context, JSONObject resultJson) throws Exception {
        MySharedPreferences spref = new MySharedPreferences(context);
        // Resetting to 0 first matters when "code" is missing or not an int: getInt then throws,
        // and the saved code reads 0 instead of a code left by an earlier call, while the earlier
        // message stays in place.
        spref.setErrorCode(0);
        spref.setErrorCode(resultJson.getInt("code"));
        spref.setErrorMessage(resultJson.getString("message"));
    }

    /**
     * Same identifiers as the default body, plus mobile number and email, for the plan sync
     * request.
     */
    public JSONObject putJsonSyncPlan(Context context) throws Exception{
        MySharedPreferences spref = new MySharedPreferences(context);

        JSONObject json = new JSONObject();
        json.put("patientID", spref.getUserID());
        json.put("phonebookID", spref.getPhonebookID());
        json.put("companyID", spref.getCompanyID());
        json.put("mobileNo", spref.getMobile());
        json.put("email", spref.getEmailID());
        return json;
    }

    /**
     * Plan sync handler: on code 200 with a non-empty "data" array it replaces the purchase-plan
     * table with the received plans and records the sync time.
     */
    public void storeSyncPlanJson(Context context, JSONObject resultJson) throws Exception {
        MySharedPreferences spref = new MySharedPreferences(context);
        spref.setErrorCode(0);
        spref.setErrorCode(resultJson.getInt("code"));
        spref.setErrorMessage(resultJson.getString("message"));
        // Any code other than 200 stops once the code and message are saved, and the local plan
        // table is left untouched.
        if(resultJson.getInt("code") == 200)
        {
            JSONArray data = resultJson.getJSONArray("data");

            // The table is truncated only when entries arrived, so an empty "data" array keeps the
            // plans from the previous sync instead of wiping them.
            if(data.length() > 0)
            {
                DBOperation dop = new DBOperation(context);
                dop.openDatabase(true);
                dop.TruncatePurchasePlanList();
                for (int i = 0; i < data.length(); i++) {
                    // Each entry has its own try: if one entry lacks a field such as "imageName",
                    // getString throws, only that entry is skipped and the loop goes on with the
                    // rest.
                    try
                    {
                        JSONObject jsonImgInfo= data.getJSONObject(i);
                        String planID= jsonImgInfo.getString("planID");
                        String planName= jsonImgInfo.getString("planName");
                        String perMonth= jsonImgInfo.getString("perMonth");
                        String durationprice= jsonImgInfo.getString("durationprice");
                        // The discount column gets an empty string because no discount field is
                        // read from the entry.
                        String discountAmount = "";
                        String details= jsonImgInfo.getString("details");
                        String features= jsonImgInfo.getString("features");
                        String longDesc= jsonImgInfo.getString("longDesc");
                        String imageName= jsonImgInfo.getString("imageName");

                        dop.InsertPurchasePlanList(planID, planName, perMonth, durationprice, discountAmount, details, features, longDesc, imageName);

                    }catch (Exception ex){ex.printStackTrace();}
                }
                dop.closeDatabase();
                // Set only after a successful, non-empty sync, in milliseconds since the epoch.
                spref.setLastPlanLogListSycnTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Works like storeSyncPlanJson, but for promotional offers: on code 200 with a non-empty
     * "data" array it clears the offers table and inserts each offer.
     */
    public void storeSyncOffersJson(Context context, JSONObject resultJson) throws Exception {
        MySharedPreferences spref = new MySharedPreferences(context);
        spref.setErrorCode(0);
        spref.setErrorCode(resultJson.getInt("code"));
        spref.setErrorMessage(resultJson.getString("message"));
        if(resultJson.getInt("code") == 200)
        {
            JSONArray data = resultJson.getJSONArray("data");

            if(data.length() > 0)
            {
                DBOperation dop = new DBOperation(context);
                dop.openDatabase(true);
                dop.TruncatePlanOffersList();
                for (int i = 0; i < data.length(); i++) {
                    try
                    {
                        JSONObject jsonImgInfo= data.getJSONObject(i);
                        String promocodeID= jsonImgInfo.getString("promocodeID");
                        String planID= jsonImgInfo.getString("planID");
                        String title= jsonImgInfo.getString("title");
                        String msg= jsonImgInfo.getString("msg");
                        String image = jsonImgInfo.getString("image");
                        String promocode = jsonImgInfo.getString("promocode");
                        String startDate= jsonImgInfo.getString("startDate");
                        String endDate= jsonImgInfo.getString("endDate");
                        String percentage= jsonImgInfo.getString("percentage");

                        // Only the dates converted by DateTimeCasting.getDateLongFrm are stored,
                        // not the raw strings; an exception here drops just this offer through the
                        // catch below.
                        String _startDate = DateTimeCasting.getDateLongFrm(startDate);
                        String _endDate = DateTimeCasting.getDateLongFrm(endDate);

                        dop.InsertPlanOffersList(promocodeID, planID, title, msg, image, promocode, _startDate, _endDate, percentage);

                    }catch (Exception ex){ex.printStackTrace();}
                }
                dop.closeDatabase();
                // Writes the same last-sync preference that the plan sync writes, so either sync
                // updates that one timestamp.
                spref.setLastPlanLogListSycnTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * Body for checking plan availability; it is keyed by "userID" and carries email but no mobile
     * number.
     */
    public JSONObject putJsonCheckPlanAvail(Context context) throws Exception{
        MySharedPreferences spref = new MySharedPreferences(context);

        JSONObject json = new JSONObject();
        json.put("userID", spref.getUserID());
        json.put("phonebookID", spref.getPhonebookID());
        json.put("companyID", spref.getCompanyID());
        json.put("email", spref.getEmailID());
        return json;
    }
    /**
     * Only the code and message are kept; the availability result has to be read from the saved
     * error code.
     */
    public void storeCheckPlanAvail(Context context, JSONObject resultJson) throws Exception {
        MySharedPreferences spref = new MySharedPreferences(context);
        spref.setErrorCode(0);
        spref.setErrorCode(resultJson.getInt("code"));
        spref.setErrorMessage(resultJson.getString("message"));
    }


    public void storePlanPayDoneJson(Context context, JSONObject resultJson) throws Exception {
        MySharedPreferences spref = new MySharedPreferences(context);
        spref.setErrorCode(0);
        spref.setErrorCode(resultJson.getInt("code"));
        spref.setErrorMessage(resultJson.getString("message"));
        // These reads are outside any try, so a missing "companyID", "key", "startDate" or
        // "endDate" makes getString throw and the exception reaches the caller after the code and
        // message are already saved.
        if(resultJson.getInt("code") == 200)
        {
            // the fields are read and parsed, but nothing is stored
            String companyID = resultJson.getString("companyID");
            String licnecekey= resultJson.getString("key");
            String startDate = resultJson.getString("startDate");
            String endDate= resultJson.getString("endDate");


            String _startDate = DateTimeCasting.getDateLongFrm(startDate);
            String _endDate = DateTimeCasting.getDateLongFrm(endDate);
        }
    }

    /**
     * The activation-code body carries mobile and email but no companyID, unlike the other bodies.
     */
    public JSONObject putJsonActCodeActive(Context context) throws Exception{
        MySharedPreferences spref = new MySharedPreferences(context);

        JSONObject json = new JSONObject();
        json.put("userID", spref.getUserID());
        json.put("phonebookID", spref.getPhonebookID());
        json.put("mobileNo", spref.getMobile());
        json.put("email", spref.getEmailID());
        return json;
    }


    // for verify mobile
    public JSONObject putJsonVerifyMobile(Context context) throws Exception{
        // The mobile number goes under the key "mobile" here, while the sync, activation and
        // coupon bodies use "mobileNo".
        MySharedPreferences spref = new MySharedPreferences(context);

        JSONObject json = new JSONObject();
        json.put("userID", spref.getUserID());
        json.put("phonebookID", spref.getPhonebookID());
        json.put("companyID", spref.getCompanyID());
        json.put("mobile", spref.getMobile());
        json.put("email", spref.getEmailID());
        return json;
    }
    public void storeVerifyMobileJson(Context context, JSONObject resultJson) throws Exception {
        MySharedPreferences spref = new MySharedPreferences(context);
        spref.setErrorCode(0);
        spref.setErrorCode(resultJson.getInt("code"));
        spref.setErrorMessage(resultJson.getString("message"));
        // When the code is not 200, nothing new is saved, so a verification code from an earlier
        // request stays in preferences.
        if(resultJson.getInt("code") == 200)
        {
            String verifyCode = resultJson.getString("verifyCode");

            // The code returned by the server is kept in preferences through setVerifyOTP instead
            // of being returned to the caller.
            spref.setVerifyOTP(verifyCode);
        }
    }
    //end verify mobile

    //apply coupon
    public JSONObject putJsonApplyCoupon(Context context) throws Exception{
        // The coupon body holds only identifiers and contact details; no coupon value is added to
        // it here.
        MySharedPreferences spref = new MySharedPreferences(context);

        JSONObject json = new JSONObject();
        json.put("userID", spref.getUserID());
        json.put("phonebookID", spref.getPhonebookID());
        json.put("companyID", spref.getCompanyID());
        json.put("mobileNo", spref.getMobile());
        json.put("email", spref.getEmailID());

        return json;
    }
    public void storeApplyCouponJson(Context context, JSONObject resultJson) throws Exception {
        MySharedPreferences spref = new MySharedPreferences(context);
        spref.setErrorCode(0);
        spref.setErrorCode(resultJson.getInt("code"));
        spref.setErrorMessage(resultJson.getString("message"));


    }
//end apply coupon


    public void storeJsonLoadLicence(Context context, JSONObject resultJson) throws Exception {
        // Licence list handler: on code 200 it rebuilds the local subscription table from "data"
        // and can switch on the premium flag.
        MySharedPreferences spref = new MySharedPreferences(context);
        spref.setErrorCode(0);
        spref.setErrorCode(resultJson.getInt("code"));
        spref.setErrorMessage(resultJson.getString("message"));
        if(resultJson.getInt("code") == 200)
        {
            DBOperation dop = new DBOperation(context);
            // From here on, any exception from opening the database, parsing or inserting is
            // caught and ignored, so rows inserted before the failure stay after the truncate and
            // the method returns normally.
            try
            {
                dop.openDatabase(true);
                if(resultJson.getInt("code") == 200)
                {
                    // The table is emptied before "data" is read, so an empty array leaves no
                    // subscriptions, unlike the plan and offer syncs, which keep their old rows.
                    dop.TruncateMySubscriptionList();

                    JSONArray data = resultJson.getJSONArray("data");
                    for(int i=0; i < data.length(); i++)
                    {
                        JSONObject jsonObject = data.getJSONObject(i);
                        String planName = jsonObject.getString("planName");
                        String duration = jsonObject.getString("duration");
                        String licencekey = jsonObject.getString("key");
                        String startDate = jsonObject.getString("startDate");
                        String endDate = jsonObject.getString("endDate");
                        String measure = jsonObject.getString("measure");
                        String features = jsonObject.getString("features");
                        String companyID = jsonObject.getString("companyID");
                        String companyName = jsonObject.getString("companyName");
                        // Every inserted subscription is stored as active with the value "1".
                        String isactive = "1";

                        dop.InsertMySubscriptionTable(planName, duration, licencekey, startDate, endDate, measure,features,companyID, companyName, isactive);

                        // The premium flag is only ever set to true here, when a licence's
                        // companyID matches the stored company ignoring case; no branch in this
                        // method sets it back to false.
                        if(companyID.equalsIgnoreCase(spref.getCompanyID()))
                        {
                            spref.setIsPremiumPlanActive(true);
                        }
                    }
                }
                dop.closeDatabase();
            }catch (Exception e){}
        }
    }

}
