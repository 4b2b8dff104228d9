/*
 * Runs one account-related server request and handles its reply. makeHTTPRequest records the
 * calling context and screen object, shows a blocking progress popup for some methods, builds a
 * JSON body from the method name when none is given, and hands everything, this instance included,
 * to VolleyJsonHttpConnection. performStoreJson saves the reply into shared preferences,
 * closeProgressPopup removes the popup, and onPostExecute reads the stored code and message to
 * choose the next screen, a callback on the calling screen, or an alert. Every later call reads
 * mContext and classReference, so makeHTTPRequest must run first on the same instance, and
 * performStoreJson must run before onPostExecute for the stored code to belong to this reply.
 */
package com.veltavex.salk.accountMng.serverConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.MainActivity;
import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.profileSetting.BasicInformationAct;
import com.veltavex.salk.accountMng.profileSetting.CurrentHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.DailyLifestyleAct;
import com.veltavex.salk.accountMng.profileSetting.FamilyHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.GoalModificationAct;
import com.veltavex.salk.accountMng.profileSetting.MedicalHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.MenstrualHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.PainHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.PersonalHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.PersonalityHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.PrimaryformationAct;
import com.veltavex.salk.accountMng.profileSetting.ReikiHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.StressHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.YogaHistoryAct;
import com.veltavex.salk.accountMng.registerUser.FitnessEmailVerificationAct;
import com.veltavex.salk.accountMng.registerUser.verify.FinalVerifiCodeAct;
import com.veltavex.salk.appDashboard.ExpireLoginAct;
import com.veltavex.salk.networkConnection.volley.VolleyJsonHttpConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.animation.appLayoutDesign.ProgressDialog;

import org.json.JSONObject;

/**
 * ConnRequestManager creates a fresh instance for each request it sends, so these fields describe
 * only that one request.
 */
public class ConnHttpConnection {

    /**
     * onPostExecute casts this to Activity to start and finish screens, so the branches that
     * navigate need an Activity context; a failed cast lands in the outer catch there.
     */
    private Context mContext;
    /**
     * onPostExecute branches on the runtime type of this object. A null value fails every
     * instanceof test, so a successful profile update with a null reference takes the final branch
     * and opens MainActivity.
     */
    private Object classReference = null;
    /**
     * Stays null for methods that get no popup; closeProgressPopup depends on its try block for
     * that case.
     */
    private ProgressDialog dialog;

    /*===============================***makeHTTPRequest***================================*/
    public void makeHTTPRequest(Context context, String METHOD, String URL, Object reference, JSONObject jsonObject) {

        // Both fields are set before anything else because onProgressPopup and onMakeSendJson read
        // mContext, and the reply methods read both fields.
        this.mContext = context;
        this.classReference = reference;

        onProgressPopup(METHOD);

        // Build the request body only when the caller did not supply one
        if(jsonObject == null) jsonObject = onMakeSendJson(METHOD);

        // This instance goes along with the request, carrying the stored context, screen reference
        // and popup.
        VolleyJsonHttpConnection.makeConnect(context, METHOD, URL, jsonObject, this);
    }

    /*===============================***onProgressPopup***================================*/

    private void onProgressPopup(String METHOD){

        boolean showProgress = false;

        // Only login, OTP resend, profile update, both registration kinds and the three
        // verification methods get a popup. Splash, sync, fitness check and both password methods
        // run without one, and dialog stays null for them.
        if (METHOD.equals(mContext.getString(R.string.MethodLogin))
                || METHOD.equals(mContext.getString(R.string.MethodResendOTP))
                || METHOD.equals(mContext.getString(R.string.MethodUpdateProfile))
                || METHOD.equals(mContext.getString(R.string.MethodRegister))
                || METHOD.equals(mContext.getString(R.string.MethodRegisterInCompany))
                || METHOD.equals(mContext.getString(R.string.MethodVerifyCorpEmail))
                || METHOD.equals(mContext.getString(R.string.MethodVerifyMobile))
                || METHOD.equals(mContext.getString(R.string.MethodVerifyEmail))
                || METHOD.equals(mContext.getString(R.string.MethodVerifyEmailCmpt))){

            dialog = new ProgressDialog(mContext, mContext.getString(R.string.pleaseWait));
            showProgress = true;
        }

        if(showProgress){
            // Back presses and outside touches cannot close the popup, so it stays up until
            // closeProgressPopup dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /*===============================***onMakeSendJson***================================*/

    private JSONObject onMakeSendJson(String METHOD){

        // Stays null for any method not matched below, and also when a builder throws. The null
        // body is then passed on unchanged by makeHTTPRequest.
        JSONObject jObject = null;

        try{

            // Several methods share one builder: login and OTP resend both use the login body,
            // both registration kinds use the register body, and fitness check and forgot password
            // both use the registration-check body.
            if(METHOD.equals(mContext.getString(R.string.MethodLogin))
                    || METHOD.equals(mContext.getString(R.string.MethodResendOTP)))
                jObject = new ConnJsonCreator().putJsonLogin(mContext);
            else if(METHOD.equals(mContext.getString(R.string.MethodUpdateProfile)))
                jObject = new ConnJsonCreator().putJsonUpdateProfile(mContext);
            else if(METHOD.equals(mContext.getString(R.string.MethodRegister))
                    ||  METHOD.equals(mContext.getString(R.string.MethodRegisterInCompany)))
                jObject = new ConnJsonCreator().putJsonRegister(mContext);
            else if(METHOD.equals(mContext.getString(R.string.MethodVerifyCorpEmail)))
                jObject = new ConnJsonCreator().putJsonVerifyCorpEmail(mContext);
            else if(METHOD.equals(mContext.getString(R.string.MethodVerifyMobile )))
                jObject = new ConnJsonCreator().putJsonVerifyMobileEmail(mContext);
            else if(METHOD.equals(mContext.getString(R.string.MethodRegisterFitnessCheck ))
                    || METHOD.equals(mContext.getString(R.string.MethodForgotPassword)))
                jObject = new ConnJsonCreator().putJsonRegistrationCheck(mContext);
            else if(METHOD.equals(mContext.getString(R.string.MethodForgotPasswordNewSet))) {
                jObject = new ConnJsonCreator().putJsonForgotPasswordNewSet(mContext);
            }else if (METHOD.equals(mContext.getString(R.string.MethodVerifyEmail))) {
                jObject = new ConnJsonCreator().putJsonForgotPasswordNewSet(mContext);
            }else if ( METHOD.equals(mContext.getString(R.string.MethodVerifyEmailCmpt))) {
                jObject = new ConnJsonCreator().putJsonUpdateEmailVerify(mContext);
            } else if ( METHOD.equals(mContext.getString(R.string.MethodSplashScreen))) {
                jObject = new ConnJsonCreator().putJsonSplashScreen(mContext);
            }else if ( METHOD.equals(mContext.getString(R.string.MethodSyncProfile))) {
                jObject = new ConnJsonCreator().putJsonSyncProfile(mContext);
            }

        }catch (Exception e){
            // The failure is only printed. makeHTTPRequest still sends the request with whatever
            // this returns, possibly null.
            e.printStackTrace();
        }

        return jObject;
    }

    /*===============================***performStoreJson***================================*/
    public void performStoreJson(String METHOD, JSONObject response){

        // A reply that cannot be stored counts as no answer: code 0 and the server message, as
        // VolleyJsonHttpConnection stores for a failed request. onPostExecute reads its result code
        // and message from those preferences, not from the reply itself.
        try{

            // The pairing differs from onMakeSendJson: fitness check shares a store routine with
            // new-password set, while forgot password has its own. A method not listed here stores
            // nothing, so onPostExecute would read the code and message left by an earlier
            // request.
            if(METHOD.equals(mContext.getString(R.string.MethodLogin)))
                new ConnJsonCreator().storeLoginJson(mContext, response);
            else if(METHOD.equals(mContext.getString(R.string.MethodResendOTP)))
                new ConnJsonCreator().storeResendOTPJson(mContext, response);
            else if(METHOD.equals(mContext.getString(R.string.MethodRegister))
                    ||  METHOD.equals(mContext.getString(R.string.MethodRegisterInCompany)))
                new ConnJsonCreator().storeRegisterJson(mContext, response);
            else if(METHOD.equals(mContext.getString(R.string.MethodVerifyCorpEmail)))
                new ConnJsonCreator().storeVerifyCorpEmail(mContext, response);
            else if(METHOD.equals(mContext.getString(R.string.MethodVerifyMobile )))
                new ConnJsonCreator().storeVerifyMobileEmail(mContext, response);
            else if(METHOD.equals(mContext.getString(R.string.MethodRegisterFitnessCheck ))
                    || METHOD.equals(mContext.getString(R.string.MethodForgotPasswordNewSet)))
                new ConnJsonCreator().storeJsonRegistrationCheck(mContext, response);
            else if(METHOD.equals(mContext.getString(R.string.MethodForgotPassword)))
                new ConnJsonCreator().storeJsonForgotPassword(mContext, response);
            else if (METHOD.equals(mContext.getString(R.string.MethodVerifyEmail)))
                new ConnJsonCreator().storeJsonVerifyEmail(mContext, response);
            else if ( METHOD.equals(mContext.getString(R.string.MethodVerifyEmailCmpt)))
                new ConnJsonCreator().storeJsonUpdateEmailVerify(mContext, response);
            else if ( METHOD.equals(mContext.getString(R.string.MethodSplashScreen))) {
                new ConnJsonCreator().storeJsonSplashScreen(mContext, response);
            }else if ( METHOD.equals(mContext.getString(R.string.MethodUpdateProfile))){
                new ConnJsonCreator().storeDefaultJSON(mContext, response);
            }else if ( METHOD.equals(mContext.getString(R.string.MethodSyncProfile))) {
                new ConnJsonCreator().storeJsonSyncProfile(mContext, response);
            }

        }catch (Exception e){
            MySharedPreferences prefs = new MySharedPreferences(mContext);
            prefs.setErrorCode(0);
            prefs.setErrorMessage(mContext.getString(R.string.ServerNotWork));
        }
    }

    /*===============================***closeProgressPopup***================================*/
    public void closeProgressPopup(){

        // dialog is null when onProgressPopup chose no popup, so the exception from dismiss is
        // swallowed here and the reply handling can go on.
        try{
            dialog.dismiss();
        }catch (Exception e){}
    }

    /*===============================***onPostExecute***================================*/
    public void onPostExecute(String METHOD, int stattsCode) {

        // stattsCode is the transport status, while prefs.getErrorCode() is the code kept in
        // preferences. Each branch acts only when the first is 200 and then checks the second. Any
        // exception, such as a failed cast, is printed and the current screen is left as it is.
        try{

            MySharedPreferences prefs = new MySharedPreferences(mContext);

            if(stattsCode == 200){

                Intent intent;

                if(METHOD.equals(mContext.getString(R.string.MethodLogin))){

                    // Login also goes ahead on 202 and 203. For example, a stored code of 203
                    // still opens FinalVerifiCodeAct with the method name as an extra. Any other
                    // code shows the stored message.
                    if(prefs.getErrorCode() == 200 || prefs.getErrorCode() == 202 || prefs.getErrorCode() == 203){

                        intent = new Intent(mContext, FinalVerifiCodeAct.class);
                        intent.putExtra("method", METHOD);
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();

                    }else mErrDialogue(prefs.getErrorMessage(), prefs.getErrorCode());

                }else if(METHOD.equals(mContext.getString(R.string.MethodResendOTP))){

                    // Resend has no failure branch, so a stored code other than 200 shows nothing.
                    // classReference must be a FinalVerifiCodeAct here, or the cast throws into
                    // the outer catch.
                    if(prefs.getErrorCode() == 200)
                        ((FinalVerifiCodeAct) classReference).successResendOTP();

                }else if(METHOD.equals(mContext.getString(R.string.MethodVerifyCorpEmail))
                        || METHOD.equals(mContext.getString(R.string.MethodVerifyMobile))){

                    if(prefs.getErrorCode() == 200){

                        intent = new Intent(mContext, FinalVerifiCodeAct.class);
                        intent.putExtra("method", METHOD);
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();

                    }else mErrDialogue(prefs.getErrorMessage(), prefs.getErrorCode());

                }else if(METHOD.equals(mContext.getString(R.string.MethodRegister))||
                        METHOD.equals(mContext.getString(R.string.MethodRegisterInCompany))){

                    // The registration screen is finished after MainActivity starts, so going back
                    // does not return to the form.
                    if(prefs.getErrorCode() == 200){

                        intent = new Intent(mContext, MainActivity.class);
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();

                    }else mErrDialogue(prefs.getErrorMessage(), prefs.getErrorCode());

                }else if(METHOD.equals(mContext.getString(R.string.MethodUpdateProfile))){

                    if(prefs.getErrorCode() == 200){

                        // The profile form screens get a success alert that closes them after
                        // confirmation. The verification screen gets its own callback. Any other
                        // reference, null included, goes to MainActivity.
                        if(classReference instanceof PrimaryformationAct
                                || classReference instanceof BasicInformationAct
                                || classReference instanceof FamilyHistoryAct
                                || classReference instanceof GoalModificationAct
                                || classReference instanceof DailyLifestyleAct
                                || classReference instanceof MedicalHistoryAct
                                || classReference instanceof PersonalHistoryAct
                                || classReference instanceof YogaHistoryAct
                                || classReference instanceof StressHistoryAct
                                || classReference instanceof PainHistoryAct
                                || classReference instanceof MenstrualHistoryAct
                                || classReference instanceof PersonalityHistoryAct
                                || classReference instanceof ReikiHistoryAct
                                || classReference instanceof CurrentHistoryAct)
                            mSuccDialogue(mContext.getString(R.string.profileChangeSuccess));

                        else if(classReference instanceof FinalVerifiCodeAct)
                        ((FinalVerifiCodeAct) classReference).successUpdateInfo();

                        else{

                            intent = new Intent(mContext, MainActivity.class);
                            mContext.startActivity(intent);
                            ((Activity) mContext).finish();
                        }

                    }else mErrDialogue(prefs.getErrorMessage(), prefs.getErrorCode());

                }else if(METHOD.equals(mContext.getString(R.string.MethodForgotPasswordNewSet))){

                    if(prefs.getErrorCode() == 200)
                        mSuccDialogue("Your new password set successfully.");
                    else mErrDialogue(prefs.getErrorMessage(), prefs.getErrorCode());

                } else if(METHOD.equals(mContext.getString(R.string.MethodVerifyEmail))){

                    // This inner try swallows failures without printing, unlike the outer one.
                    // Request code 300 is the value the current activity will see in
                    // onActivityResult when the verification screen returns.
                    try {
                        if(prefs.getErrorCode() == 200){
                            Intent intent2 = new Intent(mContext, FitnessEmailVerificationAct.class);
                            ((Activity) mContext).startActivityForResult(intent2,300);
                        }else mErrDialogue(prefs.getErrorMessage(), prefs.getErrorCode());
                    } catch (Exception e) {

                    }
                } else if(METHOD.equals(mContext.getString(R.string.MethodVerifyEmailCmpt))){

                    // On success the screen only closes, which returns to whatever screen is below
                    // it.
                    if(prefs.getErrorCode() == 200) ((Activity) mContext).finish();
                    else mErrDialogue(prefs.getErrorMessage(), prefs.getErrorCode());
                }

                else if (METHOD.equals(mContext.getString(R.string.MethodSplashScreen))) {

                    if (prefs.getErrorCode() == 200){
                        // ExpireLoginAct opens only when both device IDs are non-empty and differ.
                        // A local ID "A" against a server ID "B" opens it, but an empty ID on
                        // either side skips it. The current screen is not finished, and a stored
                        // code other than 200 is ignored.
                        if(!prefs.getDeviceID(mContext).equals(prefs.getServerPhoneDeviceID())
                                && !prefs.getServerPhoneDeviceID().isEmpty()
                                && !prefs.getDeviceID(mContext).isEmpty()){
                            Intent intent3 = new Intent(mContext, ExpireLoginAct.class);
                            mContext.startActivity(intent3);
                        }
                    }
                }

                else if (METHOD.equals(mContext.getString(R.string.MethodSyncProfile))){

                    // Only the matching form screen reloads its fields. An unknown or null
                    // reference leaves everything unchanged.
                    if(prefs.getErrorCode() == 200){

                        if(classReference instanceof PrimaryformationAct)
                            ((PrimaryformationAct) classReference).refreshParameters();

                        else if(classReference instanceof BasicInformationAct)
                            ((BasicInformationAct) classReference).refreshParameters();

                        else if(classReference instanceof FamilyHistoryAct)
                            ((FamilyHistoryAct) classReference).refreshParameters();

                        else if(classReference instanceof DailyLifestyleAct)
                            ((DailyLifestyleAct) classReference).refreshParameters();

                        else if(classReference instanceof MedicalHistoryAct)
                            ((MedicalHistoryAct) classReference).refreshParameters();

                        else if(classReference instanceof PersonalHistoryAct)
                            ((PersonalHistoryAct) classReference).refreshParameters();

                        else if(classReference instanceof YogaHistoryAct)
                            ((YogaHistoryAct) classReference).refreshParameters();

                        else if(classReference instanceof StressHistoryAct)
                            ((StressHistoryAct) classReference).refreshParameters();

                        else if(classReference instanceof PainHistoryAct)
                            ((PainHistoryAct) classReference).refreshParameters();

                        else if(classReference instanceof MenstrualHistoryAct)
                            ((MenstrualHistoryAct) classReference).refreshParameters();

                        else if(classReference instanceof PersonalityHistoryAct)
                            ((PersonalityHistoryAct) classReference).refreshParameters();

                        else if(classReference instanceof ReikiHistoryAct)
                            ((ReikiHistoryAct) classReference).refreshParameters();

                        else if(classReference instanceof CurrentHistoryAct)
                            ((CurrentHistoryAct) classReference).refreshParameters();

                    }else mErrDialogue(prefs.getErrorMessage(), prefs.getErrorCode());
                }

            }else{
                // Transport failures for splash and sync stay silent, matching their lack of a
                // popup. Every other method shows the message kept in preferences.
                if(!METHOD.equals(mContext.getString(R.string.MethodSplashScreen)) &&
                        !METHOD.equals(mContext.getString(R.string.MethodSyncProfile)))
                    mErrDialogue(prefs.getErrorMessage(), prefs.getErrorCode());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*===============================***mErrDialogue***================================*/
    private void mErrDialogue(String strMessge, int code){

        // Only shows the warning; the current screen stays open.
        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(mContext.getString(R.string.popupAlert))
                .setContentText(strMessge)
                .show();
    }

    /*===============================***mSuccDialogue***================================*/
    private void mSuccDialogue(String strMessge){

        // On confirm, the alert is dismissed first and the activity is finished 200 ms later
        // through a Handler on the calling thread, so the dismissal is posted before the screen
        // closes.
        SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.setTitleText(mContext.getString(R.string.popupSuccess))
                .setContentText(strMessge)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((Activity)mContext).finish();
                            }
                        }, 200);
                    }
                }).show();
    }
}
