/*
 * Builds the JSON request bodies for the account and profile server calls, and writes each JSON
 * reply back into local state. Each putJson method copies the current user's identifiers and
 * entered values from MySharedPreferences, and in some cases rows from the local database through
 * DBOperation, into a new JSONObject that it returns. Each store method first records the reply's
 * code and message in the same preferences. It then copies OTPs, IDs and profile fields into
 * preferences, or assessment items into the database, mostly only for code 200. Request and reply
 * halves share state only through those preferences and the database.
 */
package com.veltavex.salk.accountMng.serverConn;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.Log;
import com.veltavex.salk.util.MakeProperNumber;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields. Every method builds its own MySharedPreferences from the Context it is given,
 * so an instance can be created wherever a call is made. Methods depend on each other only through
 * the values one writes to preferences and a later one reads.
 */
public class ConnJsonCreator {

    /**
     * Keeps only the reply's code and message, for calls whose reply carries nothing else worth
     * storing. Both can then be read back from preferences after the call to decide what happened.
     */
    public void storeDefaultJSON(Context mContext, JSONObject rootJSON) throws IOException, JSONException {
        MySharedPreferences sharedPreferences = null;
        sharedPreferences = new MySharedPreferences(mContext);
        // The code is reset to 0 first. If code is missing or not numeric, getInt throws
        // JSONException and the stored code stays 0, instead of the code left by an earlier call.
        // Every store method below uses the same reset-then-set pair.
        sharedPreferences.setErrorCode(0);
        sharedPreferences.setErrorCode(rootJSON.getInt("code"));
        // A missing message makes getString throw after the new code has already been stored. In
        // that case the stored code and message come from different replies.
        sharedPreferences.setErrorMessage(rootJSON.getString("message"));

    }

    /**
     * Builds the login request from values placed in preferences before the call: email, mobile
     * number, login type and referral code, plus device make, model and SDK level. It is the one
     * request built here without a device ID.
     */
    public JSONObject putJsonLogin(Context mContext)
            throws IOException, JSONException {
        MySharedPreferences sharedPreferences = new MySharedPreferences(mContext);

        // A new object is built on each call, so nothing from an earlier request carries over.
        JSONObject rootJSON = new JSONObject();

        rootJSON.put("email", sharedPreferences.getEmailID());
        rootJSON.put("mobileNo", sharedPreferences.getMobile());


        // The type is uppercased before sending, so the lowercase email that storeVerifyCorpEmail
        // stores goes out as EMAIL. The next line logs the same uppercased text through the app's
        // Log helper under the tag Type.
        rootJSON.put("loginType", sharedPreferences.getLoginType().toUpperCase());
        Log.e("Type", sharedPreferences.getLoginType().toUpperCase());


        // An empty temporary referral code is replaced by the fixed literal 123DEV, so refCode is
        // not sent empty. putJsonRegister, putJsonVerifyCorpEmail and putJsonVerifyMobileEmail use
        // the same fallback.
        if(sharedPreferences.getTempDrRefCode().isEmpty())
        {
            rootJSON.put("refCode", "123DEV");

        }
        else
        {
            rootJSON.put("refCode" ,sharedPreferences.getTempDrRefCode());

        }



        // MANUFACTURER and MODEL are static Build strings. Any exception inside this block is
        // caught and ignored, and then one or both keys are simply absent from the request.
        try {

            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            rootJSON.put("manufacturer", manufacturer);
            rootJSON.put("model", model);
        } catch (Exception e) {

        }

        // This put sits outside the try, so the integer API level (for example 30) is added even
        // when the make and model keys were skipped.
        rootJSON.put("osVersion", Build.VERSION.SDK_INT);

        // The caller gets the object itself; serialising and sending it happen outside this class.
        return rootJSON;
    }


    /**
     * Reads the login reply by its code. 200 loads the OTP, referral code and patient profile. 202
     * and 203 store the OTP and registration user type, and set the update request type to the
     * MethodRegister or MethodRegisterInCompany string resource. 203 also loads part of the
     * patient details. Any other code stores only code and message. Patient IDs go to the
     * temporary user ID, which putJsonRegister, putJsonVerifyMobileEmail and putJsonUpdateProfile
     * send later.
     */
    public void storeLoginJson(Context mContext, JSONObject rootJSON) throws IOException, JSONException {
        MySharedPreferences sharedPreferences = null;


        sharedPreferences = new MySharedPreferences(mContext);
        sharedPreferences.setErrorCode(0);
        // Same reset-to-0-then-set order as storeDefaultJSON, so a missing code leaves 0 stored
        // and no branch below matches.
        sharedPreferences.setErrorCode(rootJSON.getInt("code"));
        sharedPreferences.setErrorMessage(rootJSON.getString("message"));
        // The 200 test reads code from the JSON again. The 202 and 203 tests read it back through
        // getErrorCode, relying on the preference returning the value just stored.
        if (rootJSON.getInt("code") == 200){
            // getJSONObject throws JSONException when data is absent or is not an object. The
            // method then ends with only code and message stored.
            JSONObject jsonData = rootJSON.getJSONObject("data");


            // The OTP is stored with setVerificationCode. The forgot-password and email-verify
            // replies use setVerifyOTP instead, so the two kinds of OTP live in separate
            // preferences.
            sharedPreferences.setVerificationCode(jsonData.getString("OTP"));
            // The server's referral code becomes the committed code directly here. On the
            // registration path, storeRegisterJson commits the temporary code instead.
            sharedPreferences.setDrRefCode(jsonData.getString("refCode"));


            // Unlike the fields inside the try blocks below, a missing patientInfo throws out of
            // the method, after the OTP and referral code were already written.
            JSONObject jsonPatient = jsonData.getJSONObject("patientInfo");



                // Writes run in order and stop at the first failing key. For example, if phone is
                // missing, company ID, names, temporary ID and the optional source fields are
                // kept, but email, gender and DOB keep their earlier values. The exception is
                // caught and ignored, so the verify-flag and phonebook steps below still run.
                try{
                    sharedPreferences.setCompanyID(jsonPatient.getString("companyID"));
                    sharedPreferences.setFirstName(jsonPatient.getString("fName"));
                    sharedPreferences.setLastName(jsonPatient.getString("lName"));
                    sharedPreferences.setTempUserID(jsonPatient.getInt("patientID"));
                    // The inner try keeps a reply without other_source or know_about from skipping
                    // the phone, email, gender and DOB writes that follow. If other_source is
                    // missing, know_about is not written either, because the first failure ends
                    // the inner block.
                    try{
                        sharedPreferences.setOtherSource(jsonPatient.getString("other_source"));
                        sharedPreferences.setKnowAbout(jsonPatient.getString("know_about"));
                    }catch (Exception e){}
                    // The phone passes through MakeProperNumber.getProperNumber, with the
                    // preferences, before it is stored. The 203 branch does the same for mobileNo,
                    // while storeJsonSyncProfile stores mobileNo as received.
                    sharedPreferences.setMobile(MakeProperNumber.getProperNumber(jsonPatient.getString("phone"),sharedPreferences));
                    sharedPreferences.setEmailID(jsonPatient.getString("email"));
                    sharedPreferences.setGender(jsonPatient.getString("gender"));
                    sharedPreferences.setDOB(jsonPatient.getString("dob"));
                }catch (Exception e){}

                try{


                    // getString returns the text form of non-string values: a numeric 1 becomes
                    // "1", and a JSON null arrives as the four letters null. That is why null is
                    // matched as a word on the next line.
                    String verifyValue = jsonPatient.getString("verifyFlag");
                    // Both checks ignore case, so null, NULL, NA and na all become 0 before the
                    // comparison below.
                    if(verifyValue.equalsIgnoreCase("null") || verifyValue.equalsIgnoreCase("na")) {
                        verifyValue = "0";
                    }

                    // Only the exact string 0 counts as not verified. "0", "null" and "NA" give
                    // false, while "1" gives true, the same value that putJsonUpdateEmailVerify
                    // sends as verifyFlag.
                    sharedPreferences.setIsEmailVerifiCmpt(!verifyValue.equals("0"));
                }catch (Exception e){}
                // The ID is read as a string and parsed, so both a JSON number 42 and a quoted
                // "42" give 42. A value such as NA throws NumberFormatException, which is caught,
                // and the phonebook ID stored earlier is kept.
                try{sharedPreferences.setPhonebookID(Integer.parseInt(jsonPatient.getString("phonebookID")));}catch (Exception e){}


        } else if(sharedPreferences.getErrorCode() == 202){
            // Code 202 reads only data.OTP and data.regUserType. No patient details are stored,
            // and a missing key throws JSONException out of the method.
            JSONObject jsonData = rootJSON.getJSONObject("data");
            sharedPreferences.setVerificationCode(jsonData.getString("OTP"));
            sharedPreferences.setRegUserType(jsonData.getString("regUserType"));
            sharedPreferences.setUpdateReqType(mContext.getString(R.string.MethodRegister));

        } else if(sharedPreferences.getErrorCode() == 203){
            // Code 203 runs the same OTP and user-type steps as 202 with the
            // MethodRegisterInCompany resource, then stores patient details. No try blocks guard
            // this branch, so any missing key throws JSONException and leaves the earlier writes
            // in place.
            JSONObject jsonData = rootJSON.getJSONObject("data");
            sharedPreferences.setVerificationCode(jsonData.getString("OTP"));
            sharedPreferences.setRegUserType(jsonData.getString("regUserType"));
            sharedPreferences.setUpdateReqType(mContext.getString(R.string.MethodRegisterInCompany));


            JSONObject jsonPatient = jsonData.getJSONObject("patientInfo");
            // The patient ID goes to the temporary user ID, which putJsonRegister sends back as
            // patientID.
            sharedPreferences.setTempUserID(jsonPatient.getInt("patientID"));
            sharedPreferences.setFirstName(jsonPatient.getString("fName"));
            sharedPreferences.setLastName(jsonPatient.getString("lName"));
            // Email and mobile are filled from the reply only when the local value is empty, so a
            // value already entered is kept. The phone key in this branch is mobileNo, not phone
            // as in the 200 branch.
            if(sharedPreferences.getEmailID().isEmpty()) {
                sharedPreferences.setEmailID(jsonPatient.getString("email"));
            }
            if(sharedPreferences.getMobile().isEmpty()) {
                sharedPreferences.setMobile(MakeProperNumber.getProperNumber(jsonPatient.getString("mobileNo"),sharedPreferences));
            }
            sharedPreferences.setGender(jsonPatient.getString("gender"));
            sharedPreferences.setDOB(jsonPatient.getString("dob"));
        }

    }


    /**
     * Reads a resend-OTP reply. Code and message are stored, and on 200 the new OTP replaces, in
     * the same preference, the one kept from the earlier login or verify reply.
     */
    public void storeResendOTPJson(Context mContext, JSONObject rootJSON) throws IOException, JSONException {
        MySharedPreferences sharedPreferences = null;

        sharedPreferences = new MySharedPreferences(mContext);
        sharedPreferences.setErrorCode(0);
        sharedPreferences.setErrorCode(rootJSON.getInt("code"));
        sharedPreferences.setErrorMessage(rootJSON.getString("message"));
        if (rootJSON.getInt("code") == 200){
            JSONObject jsonData = rootJSON.getJSONObject("data");
            // JSON keys are case-sensitive. This reply is read with lowercase otp, while the login
            // and verify replies are read with OTP.
            sharedPreferences.setVerificationCode(jsonData.getString("otp"));
        }

    }




    /**
     * Builds the registration request from the profile in preferences, the temporary patient ID
     * and referral code kept from the login step, and device ID, make, model and SDK level.
     */
    public JSONObject putJsonRegister(Context mContext) throws IOException, JSONException {
        MySharedPreferences sharedPreferences = new MySharedPreferences(mContext);



        JSONObject jsonSend = new JSONObject();


        jsonSend.put("osType", "Android");
        // getDeviceID is also passed the Context. The same call supplies deviceID to every request
        // built here except login and update-email-verify.
        jsonSend.put("deviceID", sharedPreferences.getDeviceID(mContext));

        jsonSend.put("fName", sharedPreferences.getFirstName());
        jsonSend.put("lName", sharedPreferences.getLastName());
        jsonSend.put("email", sharedPreferences.getEmailID());
        jsonSend.put("mobileNo", sharedPreferences.getMobile());
        jsonSend.put("countryCode", sharedPreferences.getCountryCode());
        jsonSend.put("gender", sharedPreferences.getGender());
        jsonSend.put("dob", sharedPreferences.getDOB());
        // patientID is the temporary ID that storeLoginJson wrote from patientInfo on a 200 or 203
        // reply. storeRegisterJson later stores the permanent ID that the server returns.
        jsonSend.put("patientID", sharedPreferences.getTempUserID());

        // Same empty-code fallback to the literal 123DEV as putJsonLogin.
        if(sharedPreferences.getTempDrRefCode().isEmpty()){
                jsonSend.put("refCode", "123DEV");

        }
        else{
            jsonSend.put("refCode", sharedPreferences.getTempDrRefCode());


        }

        // As in putJsonLogin, a failure here only drops the make and model keys. osVersion below
        // is still added.
        try {

            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            jsonSend.put("manufacturer", manufacturer);
            jsonSend.put("model", model);
        } catch (Exception e) {

        }
        jsonSend.put("osVersion", Build.VERSION.SDK_INT);

        return jsonSend;
    }

    /**
     * On success, moves registration state into the lasting preferences. The sync, splash,
     * forgot-password and email-verify requests send the user ID stored here, instead of the
     * temporary one.
     */
    public void storeRegisterJson(Context mContext, JSONObject rootJSON) throws IOException, JSONException {
        MySharedPreferences sharedPreferences = null;


        sharedPreferences = new MySharedPreferences(mContext);
        sharedPreferences.setErrorCode(0);
        sharedPreferences.setErrorCode(rootJSON.getInt("code"));
        sharedPreferences.setErrorMessage(rootJSON.getString("message"));
        // Other codes leave user ID, company ID and referral code untouched.
        if (rootJSON.getInt("code") == 200){
            JSONObject jsonData = rootJSON.getJSONObject("data");
            // getInt also accepts a numeric string, so both 57 and "57" store 57. A missing
            // patientID throws before companyID is read.
            sharedPreferences.setUserID(jsonData.getInt("patientID"));
            sharedPreferences.setCompanyID(jsonData.getString("companyID"));
            // The temporary referral code becomes the committed one, which
            // putJsonRegistrationCheck sends. If the request went out with the 123DEV fallback,
            // the committed value is the empty temporary code, not 123DEV.
            sharedPreferences.setDrRefCode(sharedPreferences.getTempDrRefCode());
        }
    }



    /**
     * Builds the VerifyCorpEmail request with only osType, device ID, email and referral code.
     * Unlike login and register, it carries no make, model or SDK level.
     */
    public JSONObject putJsonVerifyCorpEmail(Context mContext)
            throws IOException, JSONException {
        MySharedPreferences sharedPreferences = new MySharedPreferences(mContext);


        JSONObject jsonSend = new JSONObject();


        jsonSend.put("osType", "Android");
        jsonSend.put("deviceID", sharedPreferences.getDeviceID(mContext));
        jsonSend.put("email", sharedPreferences.getEmailID());


        // Temporary referral code, with the 123DEV fallback when it is empty, as in the login
        // request.
        if(sharedPreferences.getTempDrRefCode().isEmpty())
        {
            jsonSend.put("refCode", "123DEV");
        }
        else
        {
            jsonSend.put("refCode", sharedPreferences.getTempDrRefCode());
        }



        return jsonSend;
    }


    /**
     * Stores code and message, and on 200 keeps the OTP and fixes the login type.
     */
    public void storeVerifyCorpEmail(Context mContext, JSONObject rootJSON) throws IOException, JSONException {
        MySharedPreferences sharedPreferences = null;


        sharedPreferences = new MySharedPreferences(mContext);
        sharedPreferences.setErrorCode(0);
        sharedPreferences.setErrorCode(rootJSON.getInt("code"));
        sharedPreferences.setErrorMessage(rootJSON.getString("message"));

        if (rootJSON.getInt("code") == 200){
            JSONObject jsonData = rootJSON.getJSONObject("data");
            sharedPreferences.setVerificationCode(jsonData.getString("OTP"));
            // After this, putJsonLogin and putJsonVerifyMobileEmail send loginType EMAIL, because
            // both uppercase the stored type.
            sharedPreferences.setLoginType("email");

        }
    }


    /**
     * Sends both email and mobile with the uppercased login type, the temporary patient ID from
     * the login reply, device ID and referral code with the usual 123DEV fallback. Its reply goes
     * through storeVerifyMobileEmail.
     */
    public JSONObject putJsonVerifyMobileEmail(Context mContext)
            throws IOException, JSONException {
        MySharedPreferences sharedPreferences = new MySharedPreferences(mContext);


        JSONObject jsonSend = new JSONObject();


        jsonSend.put("email", sharedPreferences.getEmailID());
        jsonSend.put("mobileNo", sharedPreferences.getMobile());
        jsonSend.put("deviceID", sharedPreferences.getDeviceID(mContext));

        jsonSend.put("osType", "Android");
        jsonSend.put("loginType", sharedPreferences.getLoginType().toUpperCase());
        if(sharedPreferences.getTempDrRefCode().isEmpty())
        {
            jsonSend.put("refCode", "123DEV");

        }
        else
        {
            jsonSend.put("refCode", sharedPreferences.getTempDrRefCode());

        }

        jsonSend.put("patientID", sharedPreferences.getTempUserID());





        return jsonSend;
    }


    /**
     * Only the OTP is kept from a 200 reply. No profile or ID preference is changed by this reply.
     */
    public void storeVerifyMobileEmail(Context mContext, JSONObject rootJSON) throws IOException, JSONException {
        MySharedPreferences sharedPreferences = null;


        sharedPreferences = new MySharedPreferences(mContext);
        sharedPreferences.setErrorCode(0);
        sharedPreferences.setErrorCode(rootJSON.getInt("code"));
        sharedPreferences.setErrorMessage(rootJSON.getString("message"));
        if (rootJSON.getInt("code") == 200){
            JSONObject jsonData = rootJSON.getJSONObject("data");
            // The OTP replaces, in the same verification-code preference, the one kept from the
            // login reply.
            sharedPreferences.setVerificationCode(jsonData.getString("OTP"));

        }
    }

    // Gets bytes of given file
    private byte[] getBytesFromFile(String f) {
        // Maps the file read-only and copies it into an array sized from the channel, so the whole
        // file sits in memory at once. On IOException the stack trace is printed and null is
        // returned, because the array is allocated only after the map succeeds.
        File file = null;
        FileInputStream fileInputStream = null;
        FileChannel fileChannel = null;
        byte[] bFile = null;
        try {
            file = new File(f);
            // Create a file channel
            fileInputStream = new FileInputStream(file);
            fileChannel = fileInputStream.getChannel();
            // Store file contents in a byte array
            int fileSize = (int) fileChannel.size();
            MappedByteBuffer byteBffr;
            // The channel size is cast to int, and that one value sizes both the mapping and the
            // array. For a 1,024-byte file the map covers bytes 0 to 1,023 and the array has 1,024
            // slots.
            byteBffr = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
            bFile = new byte[fileSize];
            // get copies from the buffer's start up to the array length, filling the array
            // completely.
            byteBffr.get(bFile);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each close is null-checked for the case where opening the file failed. Closing the
            // FileInputStream also closes the channel it returned, so the channel close that
            // follows has no further effect.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (fileChannel != null) {
                    fileChannel.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return bFile;
    }





    /**
     * Builds the registration check request from committed values: first name as name, the
     * committed referral code and the company ID, plus email and device ID.
     */
    public JSONObject putJsonRegistrationCheck(Context mContext) throws ClientProtocolException,
            IOException, JSONException {
        MySharedPreferences sharedPreferences = new MySharedPreferences(mContext);

        JSONObject jsonSend = new JSONObject();


        jsonSend.put("email", sharedPreferences.getEmailID());


        jsonSend.put("deviceID", sharedPreferences.getDeviceID(mContext));

        jsonSend.put("osType", "Android");
        jsonSend.put("name",sharedPreferences.getFirstName());
        // The committed referral code is used with no 123DEV fallback, so an empty committed code
        // is sent empty.
        jsonSend.put("refCode",sharedPreferences.getDrRefCode());
        jsonSend.put("companyID",sharedPreferences.getCompanyID());

        return jsonSend;

    }

    /**
     * Only code and message are kept from this reply; anything else the server returns is left
     * unread.
     */
    public void storeJsonRegistrationCheck(Context mContext, JSONObject rootJSON) throws ClientProtocolException,
            IOException, JSONException {
        MySharedPreferences sharedPreferences = null;


        sharedPreferences = new MySharedPreferences(mContext);
        sharedPreferences.setErrorCode(0);
        sharedPreferences.setErrorCode(rootJSON.getInt("code"));
        sharedPreferences.setErrorMessage(rootJSON.getString("message"));



    }

    /**
     * Unlike the login replies, this one carries OTP and userID at the top level, not inside data.
     */
    public void storeJsonForgotPassword(Context mContext,
                                        JSONObject rootJSON) throws ClientProtocolException, IOException, JSONException {
        MySharedPreferences sharedPreferences = null;


        sharedPreferences = new MySharedPreferences(mContext);
        sharedPreferences.setErrorCode(0);
        sharedPreferences.setErrorCode(rootJSON.getInt("code"));
        sharedPreferences.setErrorMessage(rootJSON.getString("message"));



        if (rootJSON.getInt("code") == 200) {

            // On 200 the OTP goes to setVerifyOTP and the user ID replaces the stored one, which
            // putJsonForgotPasswordNewSet sends back. Other codes leave both unchanged.
            sharedPreferences.setVerifyOTP(rootJSON.getString("OTP"));
            sharedPreferences.setUserID(rootJSON.getInt("userID"));

        }



    }

    /**
     * Sends email, user ID, phonebook ID, device ID and company ID. The user ID is the one
     * storeJsonForgotPassword or storeRegisterJson stored last, and the phonebook ID is the one
     * parsed in storeLoginJson.
     */
    public JSONObject putJsonForgotPasswordNewSet(Context mContext) throws ClientProtocolException,
            IOException, JSONException {
        MySharedPreferences sharedPreferences = new MySharedPreferences(mContext);

        JSONObject jsonSend = new JSONObject();


        jsonSend.put("email", sharedPreferences.getEmailID());
        jsonSend.put("userID", sharedPreferences.getUserID());
        jsonSend.put("phonebookID", sharedPreferences.getPhonebookID());
        jsonSend.put("deviceID", sharedPreferences.getDeviceID(mContext));

        jsonSend.put("osType", "Android");
        jsonSend.put("companyID",sharedPreferences.getCompanyID());


        return jsonSend;

    }


    /**
     * Reads a top-level OTP on 200 into the same verify-OTP preference as the forgot-password
     * reply, so whichever of the two replies came last wins.
     */
    public void storeJsonVerifyEmail(Context mContext, JSONObject rootJSON) throws ClientProtocolException,
            IOException, JSONException {
        MySharedPreferences sharedPreferences = null;


        sharedPreferences = new MySharedPreferences(mContext);
        sharedPreferences.setErrorCode(0);
        sharedPreferences.setErrorCode(rootJSON.getInt("code"));
        sharedPreferences.setErrorMessage(rootJSON.getString("message"));



        if (rootJSON.getInt("code") == 200) {

            sharedPreferences.setVerifyOTP(rootJSON.getString("OTP"));


        }

    }


    /**
     * Builds the splash-screen request from the stored identifiers plus a keyList taken from the
     * local MySubscriptionListTlb table.
     */
    public JSONObject putJsonSplashScreen(Context mContext)
            throws IOException, JSONException {

        MySharedPreferences sharedPreferences = new MySharedPreferences(mContext);

        JSONObject jsonSend = new JSONObject();


        jsonSend.put("email", sharedPreferences.getEmailID());
        jsonSend.put("userID", sharedPreferences.getUserID());
        jsonSend.put("phonebookID", sharedPreferences.getPhonebookID());
        jsonSend.put("companyID",sharedPreferences.getCompanyID());
        jsonSend.put("deviceID", sharedPreferences.getDeviceID(mContext));

        jsonSend.put("osType", "Android");


        DBOperation db = new DBOperation(mContext);
        // Opened with false for this read, as in every read path here. The write paths in
        // storeJsonSyncProfile open with true.
        db.openDatabase(false);
        JSONArray keyListArray = new JSONArray();
        // SELECT * returns columns in the order the table defines them. This matters because each
        // row below is read by position, not by column name.
        String query = "SELECT *  FROM " + "MySubscriptionListTlb";
        Cursor mCursor = db.getReadData(query);
        // An empty table leaves keyList as an empty array, which is still sent.
        while (mCursor.moveToNext()) {
            JSONObject keyListObject = new JSONObject();
            // Reads the third column (index 2) of each row as text. For two rows whose third
            // columns hold A and B, keyList becomes [{"key":"A"},{"key":"B"}], in cursor order.
            keyListObject.put("key", mCursor.getString(2));
            keyListArray.put(keyListObject);
        }
        // The cursor is closed before the database it came from is closed.
        mCursor.close();
        db.closeDatabase();
        jsonSend.put("keyList", keyListArray);

        return jsonSend;
    }

    /**
     * On 200 stores the server's version code and its stored device ID for this user. Each sits in
     * its own try, so a missing or malformed one does not block the other.
     */
    public void storeJsonSplashScreen(Context mContext, JSONObject rootJSON) throws IOException, JSONException {
        MySharedPreferences sharedPreferences = null;


        sharedPreferences = new MySharedPreferences(mContext);
        sharedPreferences.setErrorCode(0);
        sharedPreferences.setErrorCode(rootJSON.getInt("code"));
        sharedPreferences.setErrorMessage(rootJSON.getString("message"));


        if (rootJSON.getInt("code") == 200) {

            try {
                // getInt also accepts a numeric string such as "42". Any failure is ignored, and
                // the stored server version code keeps its old value.
                sharedPreferences.setServerCurrentVersionCode(rootJSON.getInt("versionCode"));
            } catch (Exception e) {
            }


            try {
                String serverDeviceID;
                serverDeviceID = rootJSON.getString("deviceID");
                // Both checks ignore case, so NA, na, null and NULL are all stored as an empty
                // string. Any other value is stored as received.
                if (serverDeviceID.equalsIgnoreCase("NA") || serverDeviceID.equalsIgnoreCase("null")) {
                    serverDeviceID = "";
                }

                sharedPreferences.setServerPhoneDeviceID(serverDeviceID);

            } catch (Exception e) {
            }





        }

    }



    /**
     * Builds the request that sets the email verify flag on the server, with user, phonebook and
     * company IDs and osType. It sends no device ID.
     */
    public JSONObject putJsonUpdateEmailVerify(Context mContext) throws ClientProtocolException,
            IOException, JSONException {
        MySharedPreferences sharedPreferences = new MySharedPreferences(mContext);

        JSONObject jsonSend = new JSONObject();

        jsonSend.put("userID", sharedPreferences.getUserID());
        jsonSend.put("phonebookID", sharedPreferences.getPhonebookID());
        jsonSend.put("companyID",sharedPreferences.getCompanyID());

        jsonSend.put("osType", "Android");

        // The flag goes as the string 1, not the number. storeLoginJson reads this value as
        // verified.
        jsonSend.put("verifyFlag", "1");



        return jsonSend;

    }


    public void storeJsonUpdateEmailVerify(Context mContext, JSONObject rootJSON) throws ClientProtocolException,
            IOException, JSONException {
        MySharedPreferences sharedPreferences = null;


        sharedPreferences = new MySharedPreferences(mContext);
        sharedPreferences.setErrorCode(0);
        sharedPreferences.setErrorCode(rootJSON.getInt("code"));
        sharedPreferences.setErrorMessage(rootJSON.getString("message"));

        if (rootJSON.getInt("code") == 200) {

            // Marks email verification complete locally, the same state storeLoginJson derives
            // whenever verifyFlag is anything but 0.
            sharedPreferences.setIsEmailVerifiCmpt(true);

        }

    }






    /**
     * Builds the profile sync request for one group, named by the stored update request type.
     * storeJsonSyncProfile reads the same preference to decide how to store the reply, so it must
     * not change between the two calls.
     */
    public JSONObject putJsonSyncProfile(Context mContext)
            throws IOException, JSONException {

        MySharedPreferences sharedPreferences = new MySharedPreferences(mContext);

        JSONObject jsonSend = new JSONObject();


        jsonSend.put("companyID", sharedPreferences.getCompanyID());
        // patientID here is the permanent user ID from storeRegisterJson, whereas
        // putJsonUpdateProfile sends the temporary ID.
        jsonSend.put("patientID", sharedPreferences.getUserID());
        jsonSend.put("deviceID", sharedPreferences.getDeviceID(mContext));

        jsonSend.put("osType", "Android");

        jsonSend.put("updateType", sharedPreferences.getUpdateReqType());

        return jsonSend;
    }


    /**
     * Stores a sync reply for the group named by the update request type. Primary info goes into
     * preferences, and every other group goes item by item into local assessment data through
     * DBOperation. Groups are matched against string resources ignoring case, in the order
     * written, and the first match wins. A type matching none stores nothing beyond code and
     * message.
     */
    public void storeJsonSyncProfile(Context mContext, JSONObject rootJSON) throws JSONException {
        MySharedPreferences sharedPreferences = null;


        sharedPreferences = new MySharedPreferences(mContext);
        sharedPreferences.setErrorCode(0);
        sharedPreferences.setErrorCode(rootJSON.getInt("code"));
        sharedPreferences.setErrorMessage(rootJSON.getString("message"));


        // Only a 200 reply changes profile data; other codes leave every group as it was.
        if (rootJSON.getInt("code") == 200) {

            if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                    mContext.getString(R.string.assGrpPrimaryInfo))) {

                // Each branch reads data on its own, so a missing data object throws JSONException
                // only after a group has matched.
                JSONObject jsonData = rootJSON.getJSONObject("data");

                // Overwrites names, gender, email, mobile, both referral-source fields and DOB in
                // preferences. Every key is required, and a missing one throws after the keys
                // before it were written.
                sharedPreferences.setFirstName(jsonData.getString("fName"));
                sharedPreferences.setLastName(jsonData.getString("lName"));
                sharedPreferences.setGender(jsonData.getString("gender"));
                sharedPreferences.setEmailID(jsonData.getString("email"));
                // mobileNo is stored as received here, without the
                // MakeProperNumber.getProperNumber step that the login reply uses.
                sharedPreferences.setMobile(jsonData.getString("mobileNo"));
                sharedPreferences.setKnowAbout(jsonData.getString("know_about"));
                sharedPreferences.setOtherSource(jsonData.getString("other_source"));
                sharedPreferences.setDOB(jsonData.getString("dob"));


            } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                    mContext.getString(R.string.assGrpBasicInfo))) {
                // Basic info stores sixteen body-measurement items, from blood_group through bmr.
                JSONObject jsonData = rootJSON.getJSONObject("data");

                DBOperation db = new DBOperation(mContext);
                // Every database branch has the same shape: open with true, one
                // UpdateAssessmentItemTable call per item, then closeDatabase.
                db.openDatabase(true);
                // Each call passes the item name, the string read from data under that same name,
                // and the current update type as the group. A missing key throws from getString
                // before its call, so items earlier in the list stay updated and later ones keep
                // their old values.
                db.UpdateAssessmentItemTable("blood_group",
                        jsonData.getString("blood_group"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("body_shape",
                        jsonData.getString("body_shape"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("bone_mass",
                        jsonData.getString("bone_mass"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("fat",
                        jsonData.getString("fat"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("water",
                        jsonData.getString("water"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("metabolic_age",
                        jsonData.getString("metabolic_age"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("height",
                        jsonData.getString("height"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("weight",
                        jsonData.getString("weight"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("hip",
                        jsonData.getString("hip"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("waist",
                        jsonData.getString("waist"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("chest",
                        jsonData.getString("chest"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("visceral_fat",
                        jsonData.getString("visceral_fat"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("lean_body_mass",
                        jsonData.getString("lean_body_mass"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("lifestyle",
                        jsonData.getString("lifestyle"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("bmi",
                        jsonData.getString("bmi"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("bmr",
                        jsonData.getString("bmr"),
                        sharedPreferences.getUpdateReqType());
                // The database is closed only after the last item of the group, bmr, is written.
                db.closeDatabase();
            } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                    mContext.getString(R.string.assGrpMedicalHistory))) {

                // Medical history stores four numbered major and four numbered minor
                // complaint/since pairs, then past_illness, prev_hospitalization and surgery.
                JSONObject jsonData = rootJSON.getJSONObject("data");

                DBOperation db = new DBOperation(mContext);
                db.openDatabase(true);
                db.UpdateAssessmentItemTable("major_complaint1",
                        jsonData.getString("major_complaint1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("major_since1",
                        jsonData.getString("major_since1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("major_complaint2",
                        jsonData.getString("major_complaint2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("major_since2",
                        jsonData.getString("major_since2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("major_complaint3",
                        jsonData.getString("major_complaint3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("major_since3",
                        jsonData.getString("major_since3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("major_complaint4",
                        jsonData.getString("major_complaint4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("major_since4",
                        jsonData.getString("major_since4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("minor_complaint1",
                        jsonData.getString("minor_complaint1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("minor_since1",
                        jsonData.getString("minor_since1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("minor_complaint2",
                        jsonData.getString("minor_complaint2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("minor_since2",
                        jsonData.getString("minor_since2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("minor_complaint3",
                        jsonData.getString("minor_complaint3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("minor_since3",
                        jsonData.getString("minor_since3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("minor_complaint4",
                        jsonData.getString("minor_complaint4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("minor_since4",
                        jsonData.getString("minor_since4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("past_illness",
                        jsonData.getString("past_illness"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("prev_hospitalization",
                        jsonData.getString("prev_hospitalization"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("surgery",
                        jsonData.getString("surgery"),
                        sharedPreferences.getUpdateReqType());
                db.closeDatabase();

            } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                    mContext.getString(R.string.assGrpFamilyHistory))) {
                // Family history stores only disease1 to disease3.
                JSONObject jsonData = rootJSON.getJSONObject("data");

                DBOperation db = new DBOperation(mContext);
                db.openDatabase(true);
                db.UpdateAssessmentItemTable("disease1",
                        jsonData.getString("disease1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("disease2",
                        jsonData.getString("disease2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("disease3",
                        jsonData.getString("disease3"),
                        sharedPreferences.getUpdateReqType());
                db.closeDatabase();
            } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                    mContext.getString(R.string.assGrpPersonalHistory))) {
                // Personal history stores diet, ethnicity, bowel, micturition and appetite items,
                // five numbered food and five numbered drug allergy/since pairs, then family_type
                // and household_people. The key eth_other_Details is mixed-case and must match the
                // server's key exactly.
                JSONObject jsonData = rootJSON.getJSONObject("data");

                DBOperation db = new DBOperation(mContext);
                db.openDatabase(true);
                db.UpdateAssessmentItemTable("diet_preference",
                        jsonData.getString("diet_preference"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("ethnicity",
                        jsonData.getString("ethnicity"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("eth_other_Details",
                        jsonData.getString("eth_other_Details"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("bowel_movement",
                        jsonData.getString("bowel_movement"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("bowel_other_details",
                        jsonData.getString("bowel_other_details"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("micturition",
                        jsonData.getString("micturition"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("appetite_digestion",
                        jsonData.getString("appetite_digestion"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_food1",
                        jsonData.getString("allergy_food1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_food_since1",
                        jsonData.getString("allergy_food_since1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_food2",
                        jsonData.getString("allergy_food2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_food_since2",
                        jsonData.getString("allergy_food_since2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_food3",
                        jsonData.getString("allergy_food3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_food_since3",
                        jsonData.getString("allergy_food_since3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_food4",
                        jsonData.getString("allergy_food4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_food_since4",
                        jsonData.getString("allergy_food_since4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_food5",
                        jsonData.getString("allergy_food5"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_food_since5",
                        jsonData.getString("allergy_food_since5"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_drug1",
                        jsonData.getString("allergy_drug1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_drug_since1",
                        jsonData.getString("allergy_drug_since1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_drug2",
                        jsonData.getString("allergy_drug2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_drug_since2",
                        jsonData.getString("allergy_drug_since2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_drug3",
                        jsonData.getString("allergy_drug3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_drug_since3",
                        jsonData.getString("allergy_drug_since3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_drug4",
                        jsonData.getString("allergy_drug4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_drug_since4",
                        jsonData.getString("allergy_drug_since4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_drug5",
                        jsonData.getString("allergy_drug5"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("allergy_drug_since5",
                        jsonData.getString("allergy_drug_since5"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("family_type",
                        jsonData.getString("family_type"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("household_people",
                        jsonData.getString("household_people"),
                        sharedPreferences.getUpdateReqType());
                db.closeDatabase();
            } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                    mContext.getString(R.string.assGrpMenstrualHistory))) {
                // Menstrual history stores status, cycle and pregnancy items and children_count,
                // then ten fixed slots children1_age to children10_age. All ten keys must be
                // present whatever children_count says.
                JSONObject jsonData = rootJSON.getJSONObject("data");

                DBOperation db = new DBOperation(mContext);
                db.openDatabase(true);
                db.UpdateAssessmentItemTable("menstruation_status",
                        jsonData.getString("menstruation_status"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("menopause_since",
                        jsonData.getString("menopause_since"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("frequency",
                        jsonData.getString("frequency"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("last_menstruation",
                        jsonData.getString("last_menstruation"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("painful_menstruation",
                        jsonData.getString("painful_menstruation"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("excess_flow",
                        jsonData.getString("excess_flow"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("missed_periods",
                        jsonData.getString("missed_periods"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("menstrual_syndrome",
                        jsonData.getString("menstrual_syndrome"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("pregnancy_status",
                        jsonData.getString("pregnancy_status"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("abortions",
                        jsonData.getString("abortions"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("children_count",
                        jsonData.getString("children_count"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("children1_age",
                        jsonData.getString("children1_age"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("children2_age",
                        jsonData.getString("children2_age"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("children3_age",
                        jsonData.getString("children3_age"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("children4_age",
                        jsonData.getString("children4_age"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("children5_age",
                        jsonData.getString("children5_age"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("children6_age",
                        jsonData.getString("children6_age"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("children7_age",
                        jsonData.getString("children7_age"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("children8_age",
                        jsonData.getString("children8_age"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("children9_age",
                        jsonData.getString("children9_age"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("children10_age",
                        jsonData.getString("children10_age"),
                        sharedPreferences.getUpdateReqType());
                db.closeDatabase();
            } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                    mContext.getString(R.string.assGrpStressHistory))) {
                // Stress history stores six items (duration, source, cause, trigger, grade, rate)
                // for each of the physical, mental, emotional, social and religious categories,
                // thirty calls in all.
                JSONObject jsonData = rootJSON.getJSONObject("data");

                DBOperation db = new DBOperation(mContext);
                db.openDatabase(true);
                db.UpdateAssessmentItemTable("physical_stress_duration",
                        jsonData.getString("physical_stress_duration"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("physical_stress_source",
                        jsonData.getString("physical_stress_source"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("physical_stress_cause",
                        jsonData.getString("physical_stress_cause"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("physical_stress_trigger",
                        jsonData.getString("physical_stress_trigger"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("physical_stress_grade",
                        jsonData.getString("physical_stress_grade"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("physical_stress_rate",
                        jsonData.getString("physical_stress_rate"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("mental_stress_duration",
                        jsonData.getString("mental_stress_duration"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("mental_stress_source",
                        jsonData.getString("mental_stress_source"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("mental_stress_cause",
                        jsonData.getString("mental_stress_cause"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("mental_stress_trigger",
                        jsonData.getString("mental_stress_trigger"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("mental_stress_grade",
                        jsonData.getString("mental_stress_grade"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("mental_stress_rate",
                        jsonData.getString("mental_stress_rate"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("emotional_stress_duration",
                        jsonData.getString("emotional_stress_duration"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("emotional_stress_source",
                        jsonData.getString("emotional_stress_source"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("emotional_stress_cause",
                        jsonData.getString("emotional_stress_cause"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("emotional_stress_trigger",
                        jsonData.getString("emotional_stress_trigger"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("emotional_stress_grade",
                        jsonData.getString("emotional_stress_grade"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("emotional_stress_rate",
                        jsonData.getString("emotional_stress_rate"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("social_stress_duration",
                        jsonData.getString("social_stress_duration"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("social_stress_source",
                        jsonData.getString("social_stress_source"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("social_stress_cause",
                        jsonData.getString("social_stress_cause"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("social_stress_trigger",
                        jsonData.getString("social_stress_trigger"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("social_stress_grade",
                        jsonData.getString("social_stress_grade"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("social_stress_rate",
                        jsonData.getString("social_stress_rate"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("religious_stress_duration",
                        jsonData.getString("religious_stress_duration"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("religious_stress_source",
                        jsonData.getString("religious_stress_source"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("religious_stress_cause",
                        jsonData.getString("religious_stress_cause"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("religious_stress_trigger",
                        jsonData.getString("religious_stress_trigger"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("religious_stress_grade",
                        jsonData.getString("religious_stress_grade"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("religious_stress_rate",
                        jsonData.getString("religious_stress_rate"),
                        sharedPreferences.getUpdateReqType());
                db.closeDatabase();
            } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                    mContext.getString(R.string.assGrpProfessionalHistory))) {
                // nothing is stored for this group
            } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                    mContext.getString(R.string.assGrpPainHistory))) {
                // Pain history stores a severity and a since item for each of seven areas: aches,
                // head and neck, upper limb, lower limb, chest, back and abdomen.
                JSONObject jsonData = rootJSON.getJSONObject("data");

                DBOperation db = new DBOperation(mContext);
                db.openDatabase(true);
                db.UpdateAssessmentItemTable("aches_severity",
                        jsonData.getString("aches_severity"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("aches_since",
                        jsonData.getString("aches_since"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("head_neck_severity",
                        jsonData.getString("head_neck_severity"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("head_neck_since",
                        jsonData.getString("head_neck_since"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("upper_limb_severity",
                        jsonData.getString("upper_limb_severity"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("upper_limb_since",
                        jsonData.getString("upper_limb_since"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("lower_limb_severity",
                        jsonData.getString("lower_limb_severity"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("lower_limb_since",
                        jsonData.getString("lower_limb_since"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("chest_severity",
                        jsonData.getString("chest_severity"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("chest_since",
                        jsonData.getString("chest_since"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("back_severity",
                        jsonData.getString("back_severity"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("back_since",
                        jsonData.getString("back_since"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("abdomen_severity",
                        jsonData.getString("abdomen_severity"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("abdomen_since",
                        jsonData.getString("abdomen_since"),
                        sharedPreferences.getUpdateReqType());
                db.closeDatabase();

            } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                    mContext.getString(R.string.assGrpPersonality))) {
                // Personality stores five items, ending with personal_temperament_other.
                JSONObject jsonData = rootJSON.getJSONObject("data");

                DBOperation db = new DBOperation(mContext);
                db.openDatabase(true);
                db.UpdateAssessmentItemTable("psychological_assessment",
                        jsonData.getString("psychological_assessment"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("yogic_analysis",
                        jsonData.getString("yogic_analysis"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("ayurvedic_body",
                        jsonData.getString("ayurvedic_body"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("personal_temperament",
                        jsonData.getString("personal_temperament"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("personal_temperament_other",
                        jsonData.getString("personal_temperament_other"),
                        sharedPreferences.getUpdateReqType());
                db.closeDatabase();
            } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                    mContext.getString(R.string.assGrpDailyLifestyle))) {
                // Daily lifestyle stores meal and sleep times, smoking, alcohol and eating-habit
                // items, thirteen calls in all.
                JSONObject jsonData = rootJSON.getJSONObject("data");

                DBOperation db = new DBOperation(mContext);
                db.openDatabase(true);
                db.UpdateAssessmentItemTable("wake_up",
                        jsonData.getString("wake_up"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("breakfast",
                        jsonData.getString("breakfast"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("lunch",
                        jsonData.getString("lunch"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("evening_snack",
                        jsonData.getString("evening_snack"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("dinner",
                        jsonData.getString("dinner"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("sleep",
                        jsonData.getString("sleep"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("smoking_since",
                        jsonData.getString("smoking_since"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("alcohol",
                        jsonData.getString("alcohol"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("eatout_preferences",
                        jsonData.getString("eatout_preferences"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("eat_fruits_daily",
                        jsonData.getString("eat_fruits_daily"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("diet_dry_fruits",
                        jsonData.getString("diet_dry_fruits"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("eat_vegetables",
                        jsonData.getString("eat_vegetables"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("likes",
                        jsonData.getString("likes"),
                        sharedPreferences.getUpdateReqType());
                db.closeDatabase();
            } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                    mContext.getString(R.string.assGrpReikiHistory))) {
                // Reiki history stores seven items about physician care, sessions, concern area
                // and sensitivities.
                JSONObject jsonData = rootJSON.getJSONObject("data");

                DBOperation db = new DBOperation(mContext);
                db.openDatabase(true);
                db.UpdateAssessmentItemTable("under_physician",
                        jsonData.getString("under_physician"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("reiki_session",
                        jsonData.getString("reiki_session"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("last_session",
                        jsonData.getString("last_session"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("previous_session",
                        jsonData.getString("previous_session"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("concern_area",
                        jsonData.getString("concern_area"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("sensitive_perfumes",
                        jsonData.getString("sensitive_perfumes"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("sensitive_touch",
                        jsonData.getString("sensitive_touch"),
                        sharedPreferences.getUpdateReqType());
                db.closeDatabase();
            } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                    mContext.getString(R.string.assGrpYogaHistory))) {
                // Yoga history stores learning_yoga, practiced_before and current_injuries.
                JSONObject jsonData = rootJSON.getJSONObject("data");

                DBOperation db = new DBOperation(mContext);
                db.openDatabase(true);
                db.UpdateAssessmentItemTable("learning_yoga",
                        jsonData.getString("learning_yoga"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("practiced_before",
                        jsonData.getString("practiced_before"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("current_injuries",
                        jsonData.getString("current_injuries"),
                        sharedPreferences.getUpdateReqType());
                db.closeDatabase();
            } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                    mContext.getString(R.string.assGrpCurrentHistory))) {
                // Current history stores eight numbered slots each for medication, herbs and
                // supplements, with brand name, generic name, dose and duration per slot. All
                // ninety-six keys must be present in data for the group to be written completely.
                JSONObject jsonData = rootJSON.getJSONObject("data");

                DBOperation db = new DBOperation(mContext);
                db.openDatabase(true);
                db.UpdateAssessmentItemTable("medication_brand_name1",
                        jsonData.getString("medication_brand_name1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_generic_name1",
                        jsonData.getString("medication_generic_name1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_dose1",
                        jsonData.getString("medication_dose1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_duration1",
                        jsonData.getString("medication_duration1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_brand_name2",
                        jsonData.getString("medication_brand_name2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_generic_name2",
                        jsonData.getString("medication_generic_name2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_dose2",
                        jsonData.getString("medication_dose2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_duration2",
                        jsonData.getString("medication_duration2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_brand_name3",
                        jsonData.getString("medication_brand_name3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_generic_name3",
                        jsonData.getString("medication_generic_name3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_dose3",
                        jsonData.getString("medication_dose3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_duration3",
                        jsonData.getString("medication_duration3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_brand_name4",
                        jsonData.getString("medication_brand_name4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_generic_name4",
                        jsonData.getString("medication_generic_name4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_dose4",
                        jsonData.getString("medication_dose4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_duration4",
                        jsonData.getString("medication_duration4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_brand_name5",
                        jsonData.getString("medication_brand_name5"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_generic_name5",
                        jsonData.getString("medication_generic_name5"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_dose5",
                        jsonData.getString("medication_dose5"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_duration5",
                        jsonData.getString("medication_duration5"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_brand_name6",
                        jsonData.getString("medication_brand_name6"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_generic_name6",
                        jsonData.getString("medication_generic_name6"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_dose6",
                        jsonData.getString("medication_dose6"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_duration6",
                        jsonData.getString("medication_duration6"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_brand_name7",
                        jsonData.getString("medication_brand_name7"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_generic_name7",
                        jsonData.getString("medication_generic_name7"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_dose7",
                        jsonData.getString("medication_dose7"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_duration7",
                        jsonData.getString("medication_duration7"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_brand_name8",
                        jsonData.getString("medication_brand_name8"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_generic_name8",
                        jsonData.getString("medication_generic_name8"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_dose8",
                        jsonData.getString("medication_dose8"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("medication_duration8",
                        jsonData.getString("medication_duration8"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_brand_name1",
                        jsonData.getString("herbs_brand_name1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_generic_name1",
                        jsonData.getString("herbs_generic_name1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_dose1",
                        jsonData.getString("herbs_dose1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_duration1",
                        jsonData.getString("herbs_duration1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_brand_name2",
                        jsonData.getString("herbs_brand_name2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_generic_name2",
                        jsonData.getString("herbs_generic_name2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_dose2",
                        jsonData.getString("herbs_dose2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_duration2",
                        jsonData.getString("herbs_duration2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_brand_name3",
                        jsonData.getString("herbs_brand_name3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_generic_name3",
                        jsonData.getString("herbs_generic_name3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_dose3",
                        jsonData.getString("herbs_dose3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_duration3",
                        jsonData.getString("herbs_duration3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_brand_name4",
                        jsonData.getString("herbs_brand_name4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_generic_name4",
                        jsonData.getString("herbs_generic_name4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_dose4",
                        jsonData.getString("herbs_dose4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_duration4",
                        jsonData.getString("herbs_duration4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_brand_name5",
                        jsonData.getString("herbs_brand_name5"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_generic_name5",
                        jsonData.getString("herbs_generic_name5"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_dose5",
                        jsonData.getString("herbs_dose5"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_duration5",
                        jsonData.getString("herbs_duration5"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_brand_name6",
                        jsonData.getString("herbs_brand_name6"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_generic_name6",
                        jsonData.getString("herbs_generic_name6"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_dose6",
                        jsonData.getString("herbs_dose6"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_duration6",
                        jsonData.getString("herbs_duration6"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_brand_name7",
                        jsonData.getString("herbs_brand_name7"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_generic_name7",
                        jsonData.getString("herbs_generic_name7"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_dose7",
                        jsonData.getString("herbs_dose7"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_duration7",
                        jsonData.getString("herbs_duration7"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_brand_name8",
                        jsonData.getString("herbs_brand_name8"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_generic_name8",
                        jsonData.getString("herbs_generic_name8"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_dose8",
                        jsonData.getString("herbs_dose8"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("herbs_duration8",
                        jsonData.getString("herbs_duration8"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_brand_name1",
                        jsonData.getString("supplements_brand_name1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_generic_name1",
                        jsonData.getString("supplements_generic_name1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_dose1",
                        jsonData.getString("supplements_dose1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_duration1",
                        jsonData.getString("supplements_duration1"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_brand_name2",
                        jsonData.getString("supplements_brand_name2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_generic_name2",
                        jsonData.getString("supplements_generic_name2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_dose2",
                        jsonData.getString("supplements_dose2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_duration2",
                        jsonData.getString("supplements_duration2"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_brand_name3",
                        jsonData.getString("supplements_brand_name3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_generic_name3",
                        jsonData.getString("supplements_generic_name3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_dose3",
                        jsonData.getString("supplements_dose3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_duration3",
                        jsonData.getString("supplements_duration3"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_brand_name4",
                        jsonData.getString("supplements_brand_name4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_generic_name4",
                        jsonData.getString("supplements_generic_name4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_dose4",
                        jsonData.getString("supplements_dose4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_duration4",
                        jsonData.getString("supplements_duration4"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_brand_name5",
                        jsonData.getString("supplements_brand_name5"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_generic_name5",
                        jsonData.getString("supplements_generic_name5"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_dose5",
                        jsonData.getString("supplements_dose5"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_duration5",
                        jsonData.getString("supplements_duration5"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_brand_name6",
                        jsonData.getString("supplements_brand_name6"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_generic_name6",
                        jsonData.getString("supplements_generic_name6"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_dose6",
                        jsonData.getString("supplements_dose6"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_duration6",
                        jsonData.getString("supplements_duration6"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_brand_name7",
                        jsonData.getString("supplements_brand_name7"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_generic_name7",
                        jsonData.getString("supplements_generic_name7"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_dose7",
                        jsonData.getString("supplements_dose7"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_duration7",
                        jsonData.getString("supplements_duration7"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_brand_name8",
                        jsonData.getString("supplements_brand_name8"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_generic_name8",
                        jsonData.getString("supplements_generic_name8"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_dose8",
                        jsonData.getString("supplements_dose8"),
                        sharedPreferences.getUpdateReqType());
                db.UpdateAssessmentItemTable("supplements_duration8",
                        jsonData.getString("supplements_duration8"),
                        sharedPreferences.getUpdateReqType());
                // The database is closed only after the eighth supplement's duration is written.
                db.closeDatabase();
            }
        }

    }



    /**
     * Builds the profile update request for the group named by the stored update type. The common
     * identifiers are added first. Then either primary info is taken from preferences, or the
     * group's rows are read back from the local AssessmentListTlb table. A type matching no branch
     * sends only the common fields.
     */
    public JSONObject putJsonUpdateProfile(Context mContext) throws IOException,
            JSONException {
        MySharedPreferences sharedPreferences = new MySharedPreferences(mContext);


        JSONObject jsonSend = new JSONObject();

        jsonSend.put("companyID", sharedPreferences.getCompanyID());
        // patientID is the temporary user ID from the login reply, not the permanent ID that
        // putJsonSyncProfile sends.
        jsonSend.put("patientID", sharedPreferences.getTempUserID());
        jsonSend.put("deviceID", sharedPreferences.getDeviceID(mContext));

        jsonSend.put("osType", "Android");

        // The same update type picks the branch below, compared ignoring case against the group
        // string resources in the order written.
        jsonSend.put("updateType", sharedPreferences.getUpdateReqType());


        if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                mContext.getString(R.string.assGrpPrimaryInfo))) {
            // Primary info sends names, gender, DOB and both referral-source fields, but not email
            // or mobile.
            jsonSend.put("fName", sharedPreferences.getFirstName());
            jsonSend.put("lName", sharedPreferences.getLastName());
            jsonSend.put("gender", sharedPreferences.getGender());

            jsonSend.put("dob", sharedPreferences.getDOB());

            jsonSend.put("know_about", sharedPreferences.getKnowAbout());
            jsonSend.put("other_source", sharedPreferences.getOtherSource());

            // As in the login request, device make and model are added, and a failure only drops
            // those two keys.
            try {

                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                jsonSend.put("manufacturer", manufacturer);
                jsonSend.put("model", model);
            } catch (Exception e) {

            }
            // osVersion is added for primary info only; the database-backed groups send no device
            // details.
            jsonSend.put("osVersion", android.os.Build.VERSION.SDK_INT);


        } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                mContext.getString(R.string.assGrpBasicInfo))) {
            // Opened with false for reading. It is released by closeDatabase after the cursor is
            // closed.
            DBOperation db = new DBOperation(mContext);
            db.openDatabase(false);
            // Selects the rows whose GroupType equals the stored update type as written. An update
            // type X gives the condition GroupType = 'X'.
            String query = "SELECT * FROM " + "AssessmentListTlb"
                    + " WHERE " + "GroupType"
                    + " = '" + sharedPreferences.getUpdateReqType() + "' ";

            Cursor mCursor = db.getReadData(query);


            // Column 0 becomes the JSON key and column 1 the value, so a row (weight, 70) adds
            // "weight":"70". A repeated key keeps the value of the last row read.
            while (mCursor.moveToNext()) {
                jsonSend.put(mCursor.getString(0), mCursor.getString(1));
            }
            // The cursor is closed before the database, in the same order as in
            // putJsonSplashScreen.
            mCursor.close();
            db.closeDatabase();
        } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                mContext.getString(R.string.assGrpMedicalHistory))) {
            // This branch and each later database branch repeat the basic-info read-back with the
            // same query and key/value mapping; only the group compared differs. A change to the
            // query or the mapping must be made in every copy.
            DBOperation db = new DBOperation(mContext);
            db.openDatabase(false);
            String query = "SELECT * FROM " + "AssessmentListTlb"
                    + " WHERE " + "GroupType"
                    + " = '" + sharedPreferences.getUpdateReqType() + "' ";

            Cursor mCursor = db.getReadData(query);


            while (mCursor.moveToNext()) {
                jsonSend.put(mCursor.getString(0), mCursor.getString(1));
            }
            mCursor.close();


            db.closeDatabase();
        } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                mContext.getString(R.string.assGrpFamilyHistory))) {
            DBOperation db = new DBOperation(mContext);
            db.openDatabase(false);
            String query = "SELECT * FROM " + "AssessmentListTlb"
                    + " WHERE " + "GroupType"
                    + " = '" + sharedPreferences.getUpdateReqType() + "' ";

            Cursor mCursor = db.getReadData(query);


            while (mCursor.moveToNext()) {
                jsonSend.put(mCursor.getString(0), mCursor.getString(1));
            }
            mCursor.close();


            db.closeDatabase();
        } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                mContext.getString(R.string.assGrpPersonalHistory))) {
            DBOperation db = new DBOperation(mContext);
            db.openDatabase(false);
            String query = "SELECT * FROM " + "AssessmentListTlb"
                    + " WHERE " + "GroupType"
                    + " = '" + sharedPreferences.getUpdateReqType() + "' ";

            Cursor mCursor = db.getReadData(query);


            while (mCursor.moveToNext()) {
                jsonSend.put(mCursor.getString(0), mCursor.getString(1));
            }
            mCursor.close();


            db.closeDatabase();
        } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                mContext.getString(R.string.assGrpMenstrualHistory))) {
            DBOperation db = new DBOperation(mContext);
            db.openDatabase(false);
            String query = "SELECT * FROM " + "AssessmentListTlb"
                    + " WHERE " + "GroupType"
                    + " = '" + sharedPreferences.getUpdateReqType() + "' ";

            Cursor mCursor = db.getReadData(query);


            while (mCursor.moveToNext()) {
                jsonSend.put(mCursor.getString(0), mCursor.getString(1));
            }
            mCursor.close();


            db.closeDatabase();
        } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                mContext.getString(R.string.assGrpStressHistory))) {
            DBOperation db = new DBOperation(mContext);
            db.openDatabase(false);
            String query = "SELECT * FROM " + "AssessmentListTlb"
                    + " WHERE " + "GroupType"
                    + " = '" + sharedPreferences.getUpdateReqType() + "' ";

            Cursor mCursor = db.getReadData(query);


            while (mCursor.moveToNext()) {
                jsonSend.put(mCursor.getString(0), mCursor.getString(1));
            }
            mCursor.close();


            db.closeDatabase();
        } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                mContext.getString(R.string.assGrpProfessionalHistory))) {
            // nothing is sent for this group
        } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                mContext.getString(R.string.assGrpPainHistory))) {
            DBOperation db = new DBOperation(mContext);
            db.openDatabase(false);
            String query = "SELECT * FROM " + "AssessmentListTlb"
                    + " WHERE " + "GroupType"
                    + " = '" + sharedPreferences.getUpdateReqType() + "' ";

            Cursor mCursor = db.getReadData(query);


            while (mCursor.moveToNext()) {
                jsonSend.put(mCursor.getString(0), mCursor.getString(1));
            }
            mCursor.close();


            db.closeDatabase();
        } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                mContext.getString(R.string.assGrpPersonality))) {
            DBOperation db = new DBOperation(mContext);
            db.openDatabase(false);
            String query = "SELECT * FROM " + "AssessmentListTlb"
                    + " WHERE " + "GroupType"
                    + " = '" + sharedPreferences.getUpdateReqType() + "' ";

            Cursor mCursor = db.getReadData(query);


            while (mCursor.moveToNext()) {
                jsonSend.put(mCursor.getString(0), mCursor.getString(1));
            }
            mCursor.close();


            db.closeDatabase();
        } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                mContext.getString(R.string.assGrpDailyLifestyle))) {
            DBOperation db = new DBOperation(mContext);
            db.openDatabase(false);
            String query = "SELECT * FROM " + "AssessmentListTlb"
                    + " WHERE " + "GroupType"
                    + " = '" + sharedPreferences.getUpdateReqType() + "' ";

            Cursor mCursor = db.getReadData(query);


            while (mCursor.moveToNext()) {
                jsonSend.put(mCursor.getString(0), mCursor.getString(1));
            }
            mCursor.close();


            db.closeDatabase();
        } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                mContext.getString(R.string.assGrpYogaHistory))) {
            DBOperation db = new DBOperation(mContext);
            db.openDatabase(false);
            String query = "SELECT * FROM " + "AssessmentListTlb"
                    + " WHERE " + "GroupType"
                    + " = '" + sharedPreferences.getUpdateReqType() + "' ";

            Cursor mCursor = db.getReadData(query);


            while (mCursor.moveToNext()) {
                jsonSend.put(mCursor.getString(0), mCursor.getString(1));
            }
            mCursor.close();


            db.closeDatabase();
        } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                mContext.getString(R.string.assGrpReikiHistory))) {
            // Reiki history is tested after Yoga here, the reverse of storeJsonSyncProfile. The
            // order matters only if two group resources compare equal ignoring case.
            DBOperation db = new DBOperation(mContext);
            db.openDatabase(false);
            String query = "SELECT * FROM " + "AssessmentListTlb"
                    + " WHERE " + "GroupType"
                    + " = '" + sharedPreferences.getUpdateReqType() + "' ";

            Cursor mCursor = db.getReadData(query);


            while (mCursor.moveToNext()) {
                jsonSend.put(mCursor.getString(0), mCursor.getString(1));
            }
            mCursor.close();


            db.closeDatabase();
        } else if (sharedPreferences.getUpdateReqType().equalsIgnoreCase(
                mContext.getString(R.string.assGrpCurrentHistory))) {
            DBOperation db = new DBOperation(mContext);
            db.openDatabase(false);
            String query = "SELECT * FROM " + "AssessmentListTlb"
                    + " WHERE " + "GroupType"
                    + " = '" + sharedPreferences.getUpdateReqType() + "' ";

            Cursor mCursor = db.getReadData(query);


            while (mCursor.moveToNext()) {
                jsonSend.put(mCursor.getString(0), mCursor.getString(1));
            }
            mCursor.close();


            db.closeDatabase();
        }
        // The object is returned even when no group matched. It then holds only companyID,
        // patientID, deviceID, osType and updateType.
        return jsonSend;
    }


}
