/*
 * Persists this app's per-device settings and session state as typed key/value pairs in one
 * private SharedPreferences file, with one getter/setter pair per key. The constructor opens the
 * file once. Every getter reads straight from it and returns a fixed default when the key is
 * absent. Every setter opens a new editor, writes one key and calls apply(). The one method with
 * real logic, getDeviceID, works out a device identifier on first use through a chain of fallbacks
 * and caches it under its own key. Its last fallback is the number stored by setMobile, so that
 * number must be saved first for that branch to give a non-empty result.
 */
package com.veltavex.salk.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Silences the compiler's unused-member warnings for every member of this class.
 */
@SuppressWarnings("unused")
public class MySharedPreferences {

    /**
     * Name of the preferences file the constructor opens. The field is public and not final, so
     * reassigning it affects only instances built afterwards. Instances already built keep the
     * file they opened, and the two groups would then read and write different data.
     */
    public static String APP_SHARED_PREFS = "natures_prj_pref";
    /**
     * Holds the editor of the latest write. Each setter replaces it with a fresh editor from
     * edit(), puts exactly one value and applies it at once. Nothing carries over between calls,
     * and once a setter returns the field holds no pending changes.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Backing store behind every getter and the source of every editor. It is assigned once in the
     * constructor and never reassigned, so every accessor on an instance works on the same file.
     */
    private SharedPreferences objComman = null;

    /**
     * Opens the file with MODE_PRIVATE, which makes it readable only by this app. Within one
     * process Android hands back the same SharedPreferences object for the same name. Separate
     * instances built from different Contexts therefore see each other's writes.
     */
    public MySharedPreferences(Context context) {
        objComman = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns the empty string until setCompanyID has stored a value. Every getter in this class
     * follows the same pattern of returning a fixed default for an absent key. A caller therefore
     * cannot tell "never set" apart from "explicitly set to the default".
     */
    public String getCompanyID() {
        return objComman.getString("CompanyID", "");
    }

    public void setCompanyID(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("CompanyID", value);
        // apply() updates the in-memory values at once, so a getter called right after sees the
        // new value. The disk write happens in the background and reports no success or failure.
        // Every setter here relies on this same behaviour.
        prefsEditor.apply();
    }

    /**
     * Both this key and ServerVersionCode default to 0. Comparing the two before either has been
     * stored therefore finds them equal, for example 0 == 0.
     */
    public int getAppCurrentVersionCode() {
        return objComman.getInt("VersionCode", 0);
    }

    public void setAppCurrentVersionCode(int value) {
        prefsEditor = objComman.edit();
        prefsEditor.putInt("VersionCode", value);
        prefsEditor.apply();
    }

    public int getServerCurrentVersionCode() {
        return objComman.getInt("ServerVersionCode", 0);
    }

    public void setServerCurrentVersionCode(int value) {
        prefsEditor = objComman.edit();
        prefsEditor.putInt("ServerVersionCode", value);
        prefsEditor.apply();
    }

    public String getSelectPhotoOption() {
        return objComman.getString("SelectPhotoOption", "");
    }

    public void setSelectPhotoOption(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("SelectPhotoOption", value);
        prefsEditor.apply();
    }

    public String getAppDefaultMode() {
        return objComman.getString("AppDefaultMode", "");
    }

    public void setAppDefaultMode(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("AppDefaultMode", value);
        prefsEditor.apply();
    }

    public String getLastDashboardTypeOpen() {
        return objComman.getString("LastDashboardTypeOpen", "");
    }

    public void setLastDashboardTypeOpen(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("LastDashboardTypeOpen", value);
        prefsEditor.apply();
    }

    public String getLastDateVersionCodeChange() {
        return objComman.getString("LastDateVersionCodeChange", "");
    }

    public void setLastDateVersionCodeChange(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("LastDateVersionCodeChange", value);
        prefsEditor.apply();
    }

    /**
     * Unlike most flags here, this one defaults to true. It reads as set on a fresh install until
     * setIsNeedBuildApplication(false) is stored.
     */
    public boolean getIsNeedBuildApplication() {
        return objComman.getBoolean("IsNeedBuildApplication", true);
    }

    public void setIsNeedBuildApplication(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsNeedBuildApplication", value);
        prefsEditor.apply();
    }

    /**
     * Defaults to false, so the flag reads as not accepted until setIsDisclaimerAccept(true) has
     * run at least once on this install.
     */
    public boolean getIsDisclaimerAccept() {
        return objComman.getBoolean("IsDisclaimerAccept", false);
    }

    public void setIsDisclaimerAccept(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsDisclaimerAccept", value);
        prefsEditor.apply();
    }

    public String getVerificationCode() {
        return objComman.getString("VerificationCode", "");
    }

    public void setVerificationCode(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("VerificationCode", value);
        prefsEditor.apply();
    }

    public boolean getISPhoneVeriActOpen() {
        return objComman.getBoolean("ISPhoneVeriActOpen", false);
    }

    public void setISPhoneVeriActOpen(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("ISPhoneVeriActOpen", value);
        prefsEditor.apply();
    }

    public String getTimeZone() {
        return objComman.getString("TimeZone", "");
    }

    public void setTimeZone(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("TimeZone", value);
        prefsEditor.apply();
    }

    public String getTimeZoneID() {
        return objComman.getString("TimeZoneID", "");
    }

    public void setTimeZoneID(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("TimeZoneID", value);
        prefsEditor.apply();
    }

    public boolean getXMPPRegistrationDone() {
        return objComman.getBoolean("XMPPRegistrationDone", false);
    }

    public void setXMPPRegistrationDone(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("XMPPRegistrationDone", value);
        prefsEditor.apply();
    }

    public void setIsXmppMsgPending(boolean val){
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsXmppMsgPending", val);
        prefsEditor.apply();
    }

    public boolean getIsXmppMsgPending(){
        return objComman.getBoolean("IsXmppMsgPending", false);
    }

    /**
     * Kept under its own key, apart from Mobile. getDeviceID reads only Mobile, so values stored
     * here never reach the device-ID fallback.
     */
    public void setChatMobileNum(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("ChatMobileNum", value);
        prefsEditor.apply();
    }

    public String getChatMobileNum() {
        return objComman.getString("ChatMobileNum", "");
    }

    public boolean getNeedUpdateDatabase() {
        return objComman.getBoolean("NeedUpdateDatabase", false);
    }

    public void setNeedUpdateDatabase(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("NeedUpdateDatabase", value);
        prefsEditor.apply();
    }

    public int getPreviousDBVersion() {
        return objComman.getInt("PreviousDBVersion", 0);
    }

    public void setPreviousDBVersion(int value) {
        prefsEditor = objComman.edit();
        prefsEditor.putInt("PreviousDBVersion", value);
        prefsEditor.apply();
    }

    /**
     * Returns a boxed Boolean, but the value comes from the primitive getBoolean with a default of
     * false. The result is therefore never null.
     */
    public Boolean getISDatabaseWriteMode() {
        return objComman.getBoolean("ISDatabaseWriteMode", false);
    }

    /**
     * The argument is unboxed when passed to putBoolean, so passing null throws
     * NullPointerException before any editor change is made.
     */
    public void setISDatabaseWriteMode(Boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("ISDatabaseWriteMode", value);
        prefsEditor.apply();
    }

    public String getDeviceID(Context context) {
        // A previously cached non-empty ID skips everything below. The context argument is used
        // only when this read comes back empty.
        String deviceID = objComman.getString("DeviceID", "");

        if (deviceID.isEmpty()) {
            if(natures_ProjConstants.isDebugMode){
                deviceID = "000000000000000";
                setDeviceID(deviceID);
            } else {
                try {
                    // Reading the telephony ID can throw, for example a SecurityException when the
                    // app lacks phone-state permission. The catch below falls back to ANDROID_ID
                    // instead of passing such a failure to the caller.
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    deviceID = telephonyManager.getDeviceId();
                    // Turns null into "" so the length check on the next branch never dereferences
                    // null.
                    deviceID = (deviceID != null) ? deviceID : "";

                    // ANDROID_ID is consulted only when the telephony read produced nothing
                    // usable.
                    if (deviceID == null || (deviceID.length() == 0)) {
                        deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                    deviceID = (deviceID != null) ? deviceID : "";
                } catch (Exception e) {
                    // An exception from the telephony read jumps here before ANDROID_ID is tried,
                    // so the ANDROID_ID fallback is read here instead.
                    deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    deviceID = (deviceID != null) ? deviceID : "";
                }

                if (!deviceID.isEmpty()) {
                    setDeviceID(deviceID);
                } else {
                    deviceID = getMobile();
                    setDeviceID(deviceID);
                }
            }
        }

        return deviceID;
    }

    /**
     * Private, so DeviceID is written only from getDeviceID and a caller cannot plant a value
     * directly.
     */
    private void setDeviceID(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("DeviceID", value);
        prefsEditor.apply();
    }

    /**
     * A separate key from DeviceID. getDeviceID neither reads nor writes it, so the two values can
     * differ.
     */
    public String getServerPhoneDeviceID() {
        return objComman.getString("ServerPhoneDeviceID", "");
    }

    public void setServerPhoneDeviceID(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("ServerPhoneDeviceID", value);
        prefsEditor.apply();
    }

    public boolean getIsAppRunning() {
        return objComman.getBoolean("IsAppRunning", false);
    }

    public void setIsAppRunning(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsAppRunning", value);
        prefsEditor.apply();
    }

    public int getUserID() {
        return objComman.getInt("UserID", 0);
    }

    public void setUserID(int value) {
        prefsEditor = objComman.edit();
        prefsEditor.putInt("UserID", value);
        prefsEditor.apply();
    }

    /**
     * Stored apart from UserID. Writing one never changes the other, so any promotion from the
     * temporary ID to UserID has to be done by the caller.
     */
    public int getTempUserID() {
        return objComman.getInt("TempUserID", 0);
    }

    public void setTempUserID(int value) {
        prefsEditor = objComman.edit();
        prefsEditor.putInt("TempUserID", value);
        prefsEditor.apply();
    }

    public int getPhonebookID() {
        return objComman.getInt("PhonebookID", 0);
    }

    public void setPhonebookID(int value) {
        prefsEditor = objComman.edit();
        prefsEditor.putInt("PhonebookID", value);
        prefsEditor.apply();
    }

    public boolean getIsInterestedAuthor() {
        return objComman.getBoolean("IsInterestedAuthor", false);
    }

    public void setIsInterestedAuthor(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsInterestedAuthor", value);
        prefsEditor.apply();
    }

    public boolean getIsAppActive() {
        return objComman.getBoolean("IsAppActive", false);
    }

    public void setIsAppActive(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsAppActive", value);
        prefsEditor.apply();
    }

    public String getMobileCountryCode() {
        return objComman.getString("MobileCountryCode", "");
    }

    public void setMobileCountryCode(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("MobileCountryCode", value);
        prefsEditor.apply();
    }

    public String getMobileCountryCodeNumber() {
        return objComman.getString("MobileCountryCodeNumber", "");
    }

    public void setMobileCountryCodeNumber(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("MobileCountryCodeNumber", value);
        prefsEditor.apply();
    }

    public String getFirstName() {
        return objComman.getString("FirstName", "");
    }

    public void setFirstName(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("FirstName", value);
        prefsEditor.apply();
    }

    public String getLastName() {
        return objComman.getString("LastName", "");
    }

    public void setLastName(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("LastName", value);
        prefsEditor.apply();
    }

    /**
     * Besides direct callers, getDeviceID reads this value as its final fallback. A number stored
     * here can end up cached as the device ID.
     */
    public String getMobile() {
        return objComman.getString("Mobile", "");
    }

    /**
     * Changing the number after getDeviceID has cached it as the ID does not update DeviceID,
     * because the cached value is returned first.
     */
    public void setMobile(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("Mobile", value);
        prefsEditor.apply();
    }

    /**
     * Defaults to "phone" rather than the empty string, so a fresh install reads as that login
     * type.
     */
    public String getLoginType() {
        return objComman.getString("LoginType", "phone");
    }

    public void setLoginType(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("LoginType", value);
        prefsEditor.apply();
    }

    /**
     * Defaults to "ALL" rather than the empty string.
     */
    public String getRegUserType() {
        return objComman.getString("RegUserType", "ALL");
    }

    public void setRegUserType(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("RegUserType", value);
        prefsEditor.apply();
    }

    public String getUpdateReqType() {
        return objComman.getString("UpdateReqType", "");
    }

    public void setUpdateReqType(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("UpdateReqType", value);
        prefsEditor.apply();
    }

    public String getGender() {
        return objComman.getString("Gender", "");
    }

    public void setGender(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("Gender", value);
        prefsEditor.apply();
    }

    public String getDOB() {
        return objComman.getString("DOB", "");
    }

    public void setDOB(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("DOB", value);
        prefsEditor.apply();
    }

    public boolean getISAllProfSettingReceive() {
        return objComman.getBoolean("ISAllProfSettingReceive", false);
    }

    public void setISAllProfSettingReceive(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("ISAllProfSettingReceive", value);
        prefsEditor.apply();
    }

    public String getEmailID() {
        return objComman.getString("EmailID", "");
    }

    public void setEmailID(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("EmailID", value);
        prefsEditor.apply();
    }

    public String getDrRefCode() {
        return objComman.getString("DrRefCode", "");
    }

    public void setDrRefCode(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("DrRefCode", value);
        prefsEditor.apply();
    }

    public String getTempDrRefCode() {
        return objComman.getString("TempDrRefCode", "");
    }

    public void setTempDrRefCode(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("TempDrRefCode", value);
        prefsEditor.apply();
    }

    public String getVerifyOTP() {
        return objComman.getString("VerifyOTP", "");
    }

    public void setVerifyOTP(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("VerifyOTP", value);
        prefsEditor.apply();
    }

    public String getVerificationSMSComeCode() {
        return objComman.getString("VerificationSMSComeCode", "");
    }

    public void setVerificationSMSComeCode(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("VerificationSMSComeCode", value);
        prefsEditor.apply();
    }

    public String getCountryCode() {
        return objComman.getString("CountryCode", "");
    }

    public void setCountryCode(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("CountryCode", value);
        prefsEditor.apply();
    }

    /**
     * Stored under the key RespMessage, not a key matching the method name. Renaming that key
     * would leave values already saved on devices unread.
     */
    public String getErrorMessage() {
        return objComman.getString("RespMessage", "");
    }

    public void setErrorMessage(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("RespMessage", value);
        prefsEditor.apply();
    }

    public int getErrorCode() {
        return objComman.getInt("RespCode", 0);
    }

    public void setErrorCode(int value) {
        prefsEditor = objComman.edit();
        prefsEditor.putInt("RespCode", value);
        prefsEditor.apply();
    }

    public String getServerMobileNo() {
        return objComman.getString("ServerMobileNo", "");
    }

    public void setServerMobileNo(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("ServerMobileNo", value);
        prefsEditor.apply();
    }

    public String getScreenDensity() {
        return objComman.getString("ScreenDensity", "");
    }

    public void setScreenDensity(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("ScreenDensity", value);
        prefsEditor.apply();
    }

    public boolean getISVerificationCode() {
        return objComman.getBoolean("ISVerificationCode", false);
    }

    public void setISVerificationCode(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("ISVerificationCode", value);
        prefsEditor.apply();
    }

    /**
     * Read and written under the key UserFeedback, not one ending in Msg.
     */
    public String getUserFeedbackMsg() {
        return objComman.getString("UserFeedback", "");
    }

    public void setUserFeedbackMsg(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("UserFeedback", value);
        prefsEditor.apply();
    }

    public boolean getIsProfileHealthCmpt() {
        return objComman.getBoolean("IsProfileHealthCmpt", false);
    }

    public void setIsProfileHealthCmpt(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsProfileHealthCmpt", value);
        prefsEditor.apply();
    }

    public boolean getIsEmailVerifiCmpt() {
        return objComman.getBoolean("IsEmailVerifiCmpt", false);
    }

    public void setIsEmailVerifiCmpt(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsEmailVerifiCmpt", value);
        prefsEditor.apply();
    }

    public boolean getIsMobileVerifiCmpt() {
        return objComman.getBoolean("IsMobileVerifiCmpt", false);
    }

    public void setIsMobileVerifiCmpt(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsMobileVerifiCmpt", value);
        prefsEditor.apply();
    }

    public String getUserGoal() {
        return objComman.getString("UserGoal", "");
    }

    public void setUserGoal(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("UserGoal", value);
        prefsEditor.apply();
    }

    public String getUserGoalWeight() {
        return objComman.getString("UserGoalWeight", "");
    }

    public void setUserGoalWeight(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("UserGoalWeight", value);
        prefsEditor.apply();
    }

    public String getKnowAbout() {
        return objComman.getString("KnowAbout", "");
    }

    public void setKnowAbout(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("KnowAbout", value);
        prefsEditor.apply();
    }

    public String getOtherSource() {
        return objComman.getString("OtherSource", "");
    }

    public void setOtherSource(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("OtherSource", value);
        prefsEditor.apply();
    }

    public boolean getIsGoogleFitConnect() {
        return objComman.getBoolean("IsGoogleFitConnect", false);
    }

    public void setIsGoogleFitConnect(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsGoogleFitConnect", value);
        prefsEditor.apply();
    }

    public boolean getIsSHealthConnect() {
        return objComman.getBoolean("IsSHealthConnect", false);
    }

    public void setIsSHealthConnect(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsSHealthConnect", value);
        prefsEditor.apply();
    }

    public boolean getIsFitbitConnect() {
        return objComman.getBoolean("IsFitbitConnect", false);
    }

    public void setIsFitbitConnect(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsFitbitConnect", value);
        prefsEditor.apply();
    }

    public String getFitbitAuthToken() {
        return objComman.getString("FitbitAuthToken", "");
    }

    public void setFitbitAuthToken(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("FitbitAuthToken", value);
        prefsEditor.apply();
    }

    public String getFitbitAuthVerifer() {
        return objComman.getString("FitbitAuthVerifer", "");
    }

    public void setFitbitAuthVerifer(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("FitbitAuthVerifer", value);
        prefsEditor.apply();
    }

    /**
     * Defaults to true, so on a fresh install the flag reads as set until
     * setIsFitnessWelcomShow(false) is stored.
     */
    public boolean getIsFitnessWelcomShow() {
        return objComman.getBoolean("IsFitnessWelcomShow", true);
    }

    public void setIsFitnessWelcomShow(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsFitnessWelcomShow", value);
        prefsEditor.apply();
    }

    /**
     * The sync timestamps below are longs that default to 0L. A value of 0 cannot be told apart
     * from a stored 0, and nothing here checks that stored times only move forward.
     */
    public long getLastExpertListSycnTime() {
        return objComman.getLong("LastExpertListSycnTime", 0L);
    }

    public void setLastExpertListSycnTime(long value) {
        prefsEditor = objComman.edit();
        prefsEditor.putLong("LastExpertListSycnTime", value);
        prefsEditor.apply();
    }

    public long getLastFoodLogListSycnTime() {
        return objComman.getLong("LastFoodLogListSycnTime", 0L);
    }

    public void setLastFoodLogListSycnTime(long value) {
        prefsEditor = objComman.edit();
        prefsEditor.putLong("LastFoodLogListSycnTime", value);
        prefsEditor.apply();
    }

    public long getLastPlanLogListSycnTime() {
        return objComman.getLong("LastPlanLogListSycnTime", 0L);
    }

    public void setLastPlanLogListSycnTime(long value) {
        prefsEditor = objComman.edit();
        prefsEditor.putLong("LastPlanLogListSycnTime", value);
        prefsEditor.apply();
    }

    public long getLastActivityLogListSycnTime() {
        return objComman.getLong("LastActivityLogListSycnTime", 0L);
    }

    public void setLastActivityLogListSycnTime(long value) {
        prefsEditor = objComman.edit();
        prefsEditor.putLong("LastActivityLogListSycnTime", value);
        prefsEditor.apply();
    }

    public long getLastLogDataSycnTime() {
        return objComman.getLong("LastLogDataSycnTime", 0L);
    }

    public void setLastLogDataSycnTime(long value) {
        prefsEditor = objComman.edit();
        prefsEditor.putLong("LastLogDataSycnTime", value);
        prefsEditor.apply();
    }

    public long getLastAppointmentSycnTime() {
        return objComman.getLong("LastAppointmentSycnTime", 0L);
    }

    public void setLastAppointmentSycnTime(long value) {
        prefsEditor = objComman.edit();
        prefsEditor.putLong("LastAppointmentSycnTime", value);
        prefsEditor.apply();
    }

    public String getLastLogDataSycnType() {
        return objComman.getString("LastLogDataSycnType", "");
    }

    public void setLastLogDataSycnType(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("LastLogDataSycnType", value);
        prefsEditor.apply();
    }

    public long getLastMyDiaryDataSycnTime() {
        return objComman.getLong("LastMyDiaryDataSycnTime", 0L);
    }

    public void setLastMyDiaryDataSycnTime(long value) {
        prefsEditor = objComman.edit();
        prefsEditor.putLong("LastMyDiaryDataSycnTime", value);
        prefsEditor.apply();
    }

    public String getLastRecentRecDate() {
        return objComman.getString("LastRecentRecDate", "");
    }

    public void setLastRecentRecDate(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("LastRecentRecDate", value);
        prefsEditor.apply();
    }

    public String getTempRecordID() {
        return objComman.getString("TempRecordID", "");
    }

    public void setTempRecordID(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("TempRecordID", value);
        prefsEditor.apply();
    }

    public boolean getIsPendingChatRec() {
        return objComman.getBoolean("IsPendingChatRec", false);
    }

    public void setIsPendingChatRec(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsPendingChatRec", value);
        prefsEditor.apply();
    }

    /**
     * Despite its Is prefix, this is a String with an empty default, read by getString.
     * SharedPreferences throws ClassCastException when a key holds a different type than the
     * getter asks for. The key therefore has to be written only as a string, as the setter below
     * does.
     */
    public String getIsPendingReadChatRec() {
        return objComman.getString("IsPendingReadChatRec", "");
    }

    public void setIsPendingReadChatRec(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("IsPendingReadChatRec", value);
        prefsEditor.apply();
    }

    public String getIsPendingDeliveredChatRec() {
        return objComman.getString("IsPendingDeliveredChatRec", "");
    }

    public void setIsPendingDeliveredChatRec(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("IsPendingDeliveredChatRec", value);
        prefsEditor.apply();
    }

    public String getIsPendingDeleteChatRec() {
        return objComman.getString("IsPendingDeleteChatRec", "");
    }

    public void setIsPendingDeleteChatRec(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("IsPendingDeleteChatRec", value);
        prefsEditor.apply();
    }

    public String getExpertChatID() {
        return objComman.getString("ExpertChatID", "");
    }

    public void setExpertChatID(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("ExpertChatID", value);
        prefsEditor.apply();
    }

    public boolean getIsWaterRemOn() {
        return objComman.getBoolean("IsWaterRemOn", false);
    }

    public void setIsWaterRemOn(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsWaterRemOn", value);
        prefsEditor.apply();
    }

    public String getWaterRemValue() {
        return objComman.getString("WaterRemValue", "-");
    }

    public void setWaterRemValue(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("WaterRemValue", value);
        prefsEditor.apply();
    }

    public boolean getIsGreenTeaRemOn() {
        return objComman.getBoolean("IsGreenTeaRemOn", false);
    }

    public void setIsGreenTeaRemOn(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsGreenTeaRemOn", value);
        prefsEditor.apply();
    }

    public String getGreenTeaRemValue() {
        return objComman.getString("GreenTeaRemValue", "-");
    }

    public void setGreenTeaRemValue(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("GreenTeaRemValue", value);
        prefsEditor.apply();
    }

    public boolean getIsWalkRemOn() {
        return objComman.getBoolean("IsWalkRemOn", false);
    }

    public void setIsWalkRemOn(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsWalkRemOn", value);
        prefsEditor.apply();
    }

    public String getWalkRemValue() {
        return objComman.getString("WalkRemValue", "-");
    }

    public void setWalkRemValue(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("WalkRemValue", value);
        prefsEditor.apply();
    }

    public boolean getIsSleepRemOn() {
        return objComman.getBoolean("IsSleepRemOn", false);
    }

    public void setIsSleepRemOn(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsSleepRemOn", value);
        prefsEditor.apply();
    }

    public String getSleepRemValue() {
        return objComman.getString("SleepRemValue", "-");
    }

    public void setSleepRemValue(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("SleepRemValue", value);
        prefsEditor.apply();
    }

    public boolean getIsFoodRemOn() {
        return objComman.getBoolean("IsFoodRemOn", false);
    }

    public void setIsFoodRemOn(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsFoodRemOn", value);
        prefsEditor.apply();
    }

    public String getFoodRemValue() {
        return objComman.getString("FoodRemValue", "-");
    }

    public void setFoodRemValue(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("FoodRemValue", value);
        prefsEditor.apply();
    }

    /**
     * Defaults to "" unlike the neighbouring reminder values, which default to "-".
     */
    public String getFoodRemName() {
        return objComman.getString("FoodRemName", "");
    }

    public void setFoodRemName(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("FoodRemName", value);
        prefsEditor.apply();
    }

    public boolean getIsFitnessRemOn() {
        return objComman.getBoolean("IsFitnessRemOn", false);
    }

    public void setIsFitnessRemOn(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsFitnessRemOn", value);
        prefsEditor.apply();
    }

    public String getFitnessRemValue() {
        return objComman.getString("FitnessRemValue", "-");
    }

    public void setFitnessRemValue(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("FitnessRemValue", value);
        prefsEditor.apply();
    }

    public boolean getIsNutraceuticalsRemOn() {
        return objComman.getBoolean("IsNutraceuticalsRemOn", false);
    }

    public void setIsNutraceuticalsRemOn(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsNutraceuticalsRemOn", value);
        prefsEditor.apply();
    }

    /**
     * Defaults to "", unlike the other reminder values, which default to "-".
     */
    public String getNutraceuticalsRemValue() {
        return objComman.getString("NutraceuticalsRemValue", "");
    }

    public void setNutraceuticalsRemValue(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("NutraceuticalsRemValue", value);
        prefsEditor.apply();
    }

    public boolean getIsPendingReminder() {
        return objComman.getBoolean("IsPendingReminder", false);
    }

    public void setIsPendingReminder(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsPendingReminder", value);
        prefsEditor.apply();
    }

    /**
     * Daily targets are kept as strings with numeric defaults such as "10000". The setters store
     * any string given, so a caller parsing these must handle non-numeric stored text.
     */
    public String getDailySteps() {
        return objComman.getString("DailySteps", "10000");
    }

    public void setDailySteps(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("DailySteps", value);
        prefsEditor.apply();
    }

    public String getDailyCalTake() {
        return objComman.getString("DailyCalTake", "2500");
    }

    public void setDailyCalTake(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("DailyCalTake", value);
        prefsEditor.apply();
    }

    public String getDailyCalBurn() {
        return objComman.getString("DailyCalBurn", "2500");
    }

    public void setDailyCalBurn(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("DailyCalBurn", value);
        prefsEditor.apply();
    }

    public String getDailyDistance() {
        return objComman.getString("DailyDistance", "8");
    }

    public void setDailyDistance(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("DailyDistance", value);
        prefsEditor.apply();
    }

    public String getDailyWater() {
        return objComman.getString("DailyWater", "5000");
    }

    public void setDailyWater(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("DailyWater", value);
        prefsEditor.apply();
    }

    public String getDailySleep() {
        return objComman.getString("DailySleep", "8");
    }

    public void setDailySleep(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("DailySleep", value);
        prefsEditor.apply();
    }

    /**
     * Defaults to 0 and is stored without any range check against the timeline's contents.
     */
    public int getTimelinePosition() {
        return objComman.getInt("TimelinePosition", 0);
    }

    public void setTimelinePosition(int value) {
        prefsEditor = objComman.edit();
        prefsEditor.putInt("TimelinePosition", value);
        prefsEditor.apply();
    }

    /**
     * The from and to dates are separate keys written by separate apply() calls. Nothing here
     * checks that from precedes to, or that both are set together.
     */
    public String getTimelineFromDate() {
        return objComman.getString("TimelineFromDate", "");
    }

    public void setTimelineFromDate(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("TimelineFromDate", value);
        prefsEditor.apply();
    }

    public String getTimelineToDate() {
        return objComman.getString("TimelineToDate", "");
    }

    public void setTimelineToDate(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("TimelineToDate", value);
        prefsEditor.apply();
    }

    public String getTimelineType() {
        return objComman.getString("TimelineType", "");
    }

    public void setTimelineType(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("TimelineType", value);
        prefsEditor.apply();
    }

    public String getTimelineFilter() {
        // The default is a comma-separated list of five names. The setter stores whatever string
        // it receives, so keeping that format is left to callers.
        return objComman.getString("TimelineFilter", "Routine,Food,Sleep,Water,UserInfo");
    }

    public void setTimelineFilter(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("TimelineFilter", value);
        prefsEditor.apply();
    }

    public String getLastTimelineView() {
        // Defaults to "list", so the timeline view reads as that value before any choice has been
        // stored.
        return objComman.getString("LastTimelineView", "list");
    }

    public void setLastTimelineView(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("LastTimelineView", value);
        prefsEditor.apply();
    }

    public boolean getIsPremiumPlanActive() {
        return objComman.getBoolean("IsPremiumPlanActive", false);
    }

    public void setIsPremiumPlanActive(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsPremiumPlanActive", value);
        prefsEditor.apply();
    }

    /**
     * Every IsNotify flag defaults to true. Each notification type reads as enabled until its
     * setter stores false.
     */
    public boolean getIsNotifyDiet() {
        return objComman.getBoolean("IsNotifyDiet", true);
    }

    public void setIsNotifyDiet(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsNotifyDiet", value);
        prefsEditor.apply();
    }

    public boolean getIsNotifyActivity() {
        return objComman.getBoolean("IsNotifyActivity", true);
    }

    public void setIsNotifyActivity(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsNotifyActivity", value);
        prefsEditor.apply();
    }

    public boolean getIsNotifyReminder() {
        return objComman.getBoolean("IsNotifyReminder", true);
    }

    public void setIsNotifyReminder(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsNotifyReminder", value);
        prefsEditor.apply();
    }

    public boolean getIsNotifyExpertChat() {
        return objComman.getBoolean("IsNotifyExpertChat", true);
    }

    public void setIsNotifyExpertChat(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsNotifyExpertChat", value);
        prefsEditor.apply();
    }

    public boolean getIsNotifyNewsLetter() {
        return objComman.getBoolean("IsNotifyNewsLetter", true);
    }

    public void setIsNotifyNewsLetter(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsNotifyNewsLetter", value);
        prefsEditor.apply();
    }

    public boolean getIsNotifyPromoCode() {
        return objComman.getBoolean("IsNotifyPromoCode", true);
    }

    public void setIsNotifyPromoCode(boolean value) {
        prefsEditor = objComman.edit();
        prefsEditor.putBoolean("IsNotifyPromoCode", value);
        prefsEditor.apply();
    }

    /**
     * Kept as one string with an empty default. Any structure inside it is built and parsed by
     * callers, not checked here.
     */
    public String getDocUploadData() {
        return objComman.getString("DocUploadData", "");
    }

    public void setDocUploadData(String value) {
        prefsEditor = objComman.edit();
        prefsEditor.putString("DocUploadData", value);
        prefsEditor.apply();
    }

}
