/*
 * Sends one server request per call through the Volley helper and routes the reply back to the
 * screen that asked for it. makeHTTPRequest records the context and the calling screen, may show a
 * blocking progress dialog, picks a request body (the one given, or a default built from the
 * method name) and hands itself to VolleyJsonHttpConnection. performStoreJson saves a reply
 * through ConnJsonCreator by method name, closeProgressPopup hides the dialog, and onPostExecute
 * reads the error code and message from MySharedPreferences to call a success method on the screen
 * or show a warning. Every other public method reads the context that makeHTTPRequest sets, so
 * that call comes first.
 */
package com.veltavex.salk.appDashboard.serverConnection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.BuildApplicationAct;
import com.veltavex.salk.appDashboard.bookAppoint.BookAppointCancelAct;
import com.veltavex.salk.appDashboard.bookAppoint.BookAppointFinalAct;
import com.veltavex.salk.appDashboard.bookAppoint.BookAppointListAct;
import com.veltavex.salk.appDashboard.bookAppoint.BookAppointTimeAct;
import com.veltavex.salk.appDashboard.bookAppoint.DocSpecialityListAct;
import com.veltavex.salk.appDashboard.bookAppoint.DoctorsListAct;
import com.veltavex.salk.appDashboard.plans.CoorporateSelListAct;
import com.veltavex.salk.appDashboard.plans.paymentGateway.payTM.MerchantActivity;
import com.veltavex.salk.appDashboard.plans.paymentGateway.razorePay.RazorMerchantActivity;
import com.veltavex.salk.appDashboard.plans.purchasePremiumPlan.HealthPlanActivationCodeAct;
import com.veltavex.salk.appDashboard.plans.purchasePremiumPlan.HealthPlanCheckoutAct;
import com.veltavex.salk.appDashboard.plans.purchasePremiumPlan.PlanSelectionAct;
import com.veltavex.salk.appDashboard.plans.purchasePremiumPlan.PromotinalOffersAct;
import com.veltavex.salk.appSetting.mySubscription.MySubscriptionAct;
import com.veltavex.salk.networkConnection.volley.VolleyJsonHttpConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.animation.appLayoutDesign.ProgressDialog;

import org.json.JSONObject;

/**
 * The fields hold the state of the latest makeHTTPRequest call only: each call overwrites the
 * context, the calling screen and the dialog reference that the later reply methods read.
 */
public class ConnHttpConnection {

    /**
     * Screen object that asked for the request; onProgressPopup and onPostExecute test its type
     * with instanceof or cast it straight to the screen a method name belongs to.
     */
    private Object classReference;
    /**
     * Used for string resources, preferences and dialogs; onPostExecute also casts it to Activity
     * in the plan payment and code activation branch, so there it has to be an Activity.
     */
    private Context mContext;
    /**
     * Only assigned when onProgressPopup decides to show a dialog; otherwise it keeps null, or the
     * dialog from an earlier call on this same instance.
     */
    private ProgressDialog mProgressDialog;

    /**
     * method is both the server method name handed to the helper and the key compared with string
     * resources throughout this class; a non-null data replaces the default body entirely.
     */
    public void makeHTTPRequest(Context context,
                                String method,
                                String subUrl,
                                Object classReference,
                                JSONObject data) {
        // Both fields must be set before onProgressPopup runs, since it reads mContext for
        // resource strings and classReference for its type test.
        this.mContext = context;
        this.classReference = classReference;

        // Handling progress dialog to be displayed or not
        onProgressPopup(method);

        // Handling data json
        JSONObject jsonData;
        // A null data falls back to the default body for the method, and that default is itself
        // null for appointment methods and for names onMakeSendJson does not list, so the helper
        // can receive a null body.
        if (data != null)
            jsonData = data;
        else
            jsonData = onMakeSendJson(method);

        // Passing this gives the helper a reference back to this object and its public reply
        // methods.
        VolleyJsonHttpConnection.makeConnect(
                context, method, subUrl, jsonData, this);
    }

    // Handling progress dialog to be displayed or not
    private void onProgressPopup(String method) {
        // The dialog is skipped in one case only: the patient licence list requested from a screen
        // that is neither MySubscriptionAct nor RazorMerchantActivity, for example
        // BuildApplicationAct, so that load runs without blocking the screen. Every other method
        // name turns the flag on.
        boolean flagDialog = false;

        // Checking as unwanted method to get PlansList
        if (method.equals(mContext.getString(R.string.methodLoadPatientLicList))) {
            // The empty then-branch leaves flagDialog false; only the two listed screens switch it
            // on for the licence list.
            if (!(classReference instanceof MySubscriptionAct) &&
                    !(classReference instanceof RazorMerchantActivity)) {
            }
            else {
                flagDialog = true;
            }
        }
        else {
            flagDialog = true;
        }

        if (flagDialog) {
            // The dialog text comes from the pleaseWait resource.
            mProgressDialog = new ProgressDialog(
                    mContext, mContext.getString(R.string.pleaseWait));
        }

        // Checking to display or not
        if (flagDialog) {
            // Cancel and outside-touch cancel are turned off before showing; any exception from
            // these three calls is swallowed, so a dialog that fails to appear never stops the
            // request from being sent.
            try {
                mProgressDialog.setCancelable(false);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            } catch (Exception ex) {
            }
        }
    }

    // Handling send json for servr hit
    private JSONObject onMakeSendJson(String method) {
        // Stays null when no branch matches, when an appointment method is given, or when a
        // builder throws before returning.
        JSONObject mySendJson = null;

        try {
            // MethodSyncPlan
            if (method.equals(mContext.getString(R.string.MethodSyncPlan)) ||
                    method.equals(mContext.getString(R.string.MethodSyncOffers))) {
                // Plan sync and offers sync send the same body, built by putJsonSyncPlan.
                mySendJson = new ConnJsonCreator().putJsonSyncPlan(mContext);
            }
            // MethodCheckPlanAvail
            else if (method.equals(mContext.getString(R.string.MethodCheckPlanAvail))) {
                mySendJson = new ConnJsonCreator().putJsonCheckPlanAvail(mContext);
            }
            // MethodPlanPayDone
            else if (method.equals(mContext.getString(R.string.MethodPlanPayDone))) {
                // The plan-paid confirmation also sends the plan sync body rather than a body of
                // its own.
                mySendJson = new ConnJsonCreator().putJsonSyncPlan(mContext);
            }
            // MethodActCodeActivation
            else if (method.equals(mContext.getString(R.string.MethodActCodeActivation))) {
                mySendJson = new ConnJsonCreator().putJsonActCodeActive(mContext);
            }
            // MethodVerifyMobile
            else if (method.equals(mContext.getString(R.string.MethodVerifyMobile))) {
                mySendJson = new ConnJsonCreator().putJsonVerifyMobile(mContext);
            }
            // MethodApplyCoupon
            else if (method.equals(mContext.getString(R.string.MethodApplyCoupon))) {
                mySendJson = new ConnJsonCreator().putJsonApplyCoupon(mContext);
            }
            // MethodSyncCorpList
            else if (method.equals(mContext.getString(R.string.MethodSyncCorpList))) {
                // Corporate list, speciality list, doctor list and patient licence list all send
                // the putJsonDefualt body.
                mySendJson = new ConnJsonCreator().putJsonDefualt(mContext);
            }
            // methodLoadSpecialList
            else if (method.equals(mContext.getString(R.string.methodLoadSpecialList)) ||
                    method.equals(mContext.getString(R.string.methodLoadDoctorList))) {
                mySendJson = new ConnJsonCreator().putJsonDefualt(mContext);
            }
            // Appointment methods get no default json
            else if (method.equals(mContext.getString(R.string.methodLoadAppointSlot)) ||
                    method.equals(mContext.getString(R.string.methodAddAppoint)) ||
                    method.equals(mContext.getString(R.string.methodLoadAppointList)) ||
                    method.equals(mContext.getString(R.string.methodAppointCancel)) ||
                    method.equals(mContext.getString(R.string.methodAppointResched))) {

            }
            // methodLoadPatientLicList
            else if (method.equals(mContext.getString(R.string.methodLoadPatientLicList))) {
                mySendJson = new ConnJsonCreator().putJsonDefualt(mContext);
            }
        } catch (Exception ex) {
            // A builder failure is only printed; makeHTTPRequest still sends the request, with
            // whatever was assigned so far, which is null here.
            ex.printStackTrace();
        }

        return mySendJson;
    }

    // Handling store json after get response success
    public void performStoreJson(String method, JSONObject data) {
        // Each method name is compared with its string resource. Names not listed store nothing.
        // A reply that a storer cannot read counts as no answer (code 0 and the server message).
        try {
            // MethodSyncPlan
            if (method.equals(mContext.getString(R.string.MethodSyncPlan))) {
                // The method name picks the storer; a name matching no branch, such as an unknown
                // method, leaves preferences as they were from the previous reply.
                new ConnJsonCreator().storeSyncPlanJson(mContext, data);
            }
            // MethodSyncOffers
            else if (method.equals(mContext.getString(R.string.MethodSyncOffers))) {
                // Offers replies have their own storer even though their request body is the plan
                // sync body.
                new ConnJsonCreator().storeSyncOffersJson(mContext, data);
            }
            // MethodCheckPlanAvail
            else if (method.equals(mContext.getString(R.string.MethodCheckPlanAvail))) {
                new ConnJsonCreator().storeCheckPlanAvail(mContext, data);
            }
            // MethodPlanPayDone
            else if (method.equals(mContext.getString(R.string.MethodPlanPayDone))) {
                new ConnJsonCreator().storePlanPayDoneJson(mContext, data);
            }
            // MethodActCodeActivation
            else if (method.equals(mContext.getString(R.string.MethodActCodeActivation))) {
                // Code activation replies are stored the same way as plan payment replies,
                // matching onPostExecute, which handles both in one branch.
                new ConnJsonCreator().storePlanPayDoneJson(mContext, data);
            }
            // MethodVerifyMobile
            else if (method.equals(mContext.getString(R.string.MethodVerifyMobile))) {
                new ConnJsonCreator().storeVerifyMobileJson(mContext, data);
            }
            // MethodApplyCoupon
            else if (method.equals(mContext.getString(R.string.MethodApplyCoupon))) {
                new ConnJsonCreator().storeApplyCouponJson(mContext, data);
            }
            // Handling store json for MethodSyncCorpList, MethodAddPlanEnquiry, MethodAddNonCorpPlanEnquiry
            else if (method.equals(mContext.getString(R.string.MethodSyncCorpList)) ||
                    method.equals(mContext.getString(R.string.MethodAddPlanEnquiry)) ||
                    method.equals(mContext.getString(R.string.MethodAddNonCorpPlanEnquiry))) {
                // Corporate, enquiry, doctor, appointment and payment gateway replies all go
                // through storeDefaultJson.
                new ConnJsonCreator().storeDefaultJson(mContext, data);
            }
            // Handling store json for methodLoadSpecialList, methodLoadDoctorList
            else if (method.equals(mContext.getString(R.string.methodLoadSpecialList)) ||
                    method.equals(mContext.getString(R.string.methodLoadDoctorList))) {
                new ConnJsonCreator().storeDefaultJson(mContext, data);
            }
            // Handling store json for appointment and payment methods
            else if (method.equals(mContext.getString(R.string.methodLoadAppointSlot)) ||
                    method.equals(mContext.getString(R.string.methodLoadAppointList)) ||
                    method.equals(mContext.getString(R.string.methodAppointCancel)) ||
                    method.equals(mContext.getString(R.string.methodAppointResched)) ||
                    method.equals(mContext.getString(R.string.methodAddAppoint)) ||
                    method.equals(mContext.getString(R.string.MethodPaytmChecksum)) ||
                    method.equals(mContext.getString(R.string.MethodRazorPlaceOrder)) ||
                    method.equals(mContext.getString(R.string.MethodRazorPaymentDone))) {
                new ConnJsonCreator().storeDefaultJson(mContext, data);
            }
            // methodLoadPatientLicList
            else if (method.equals(mContext.getString(R.string.methodLoadPatientLicList))) {
                new ConnJsonCreator().storeJsonLoadLicence(mContext, data);
            }
        } catch (Exception ex) {
            // Writing code 0 and the ServerNotWork text means that onPostExecute, which reads
            // these same preferences, sees a code other than 200 and shows that text in its
            // warning dialog.
            MySharedPreferences prefs = new MySharedPreferences(mContext);
            prefs.setErrorCode(0);
            prefs.setErrorMessage(mContext.getString(R.string.ServerNotWork));
        }
    }

    /**
     * When onProgressPopup created no dialog, mProgressDialog can be null and the exception from
     * dismiss is swallowed, so callers need not know whether a dialog was shown.
     */
    public void closeProgressPopup() {
        try {
            mProgressDialog.dismiss();
        } catch (Exception ex) {
        }
    }

    /**
     * statusCode picks the success or failure path; on 200 the outcome still rests on the error
     * code stored in MySharedPreferences rather than on jsonObject, which is only passed on to the
     * screen's success method. A 200 reply whose method matches no branch does nothing.
     */
    public void onPostExecute(String method, int statusCode, JSONObject jsonObject) {
        MySharedPreferences mySharedPreferences = null;

        try {
            // Creating shared preferences
            mySharedPreferences = new MySharedPreferences(mContext);

            // Handling after response received from server
            // Response success
            if (statusCode == 200) {
                // Handling refresh after sync plan
                if (method.equals(mContext.getString(R.string.MethodSyncPlan))) {
                    // Plan sync refreshes the list only when the caller is PlanSelectionAct and
                    // the stored code is 200; any other code shows no dialog here, unlike most
                    // branches.
                    if (classReference instanceof PlanSelectionAct) {
                        if (mySharedPreferences.getErrorCode() == 200)
                            ((PlanSelectionAct) classReference).refreshPlanList();
                    }
                }
                // Handling refresh after sync offers
                else if (method.equals(mContext.getString(R.string.MethodSyncOffers))) {
                    // Offers sync works the same way with PromotinalOffersAct, and its failures
                    // are silent as well.
                    if (classReference instanceof PromotinalOffersAct) {
                        if (mySharedPreferences.getErrorCode() == 200)
                            ((PromotinalOffersAct) classReference).refreshPlanList();
                    }
                }
                // Handling MethodCheckPlanAvail response
                else if (method.equals(mContext.getString(R.string.MethodCheckPlanAvail))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        ((HealthPlanCheckoutAct) classReference).performMobileVerifyRequest();
                    } else {
                        // When the stored code is 200 the branch above casts classReference to
                        // HealthPlanCheckoutAct without a type test, so a different screen throws
                        // into the outer catch, which only prints it; otherwise the warning shows
                        // the stored message.
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }
                // Handling MethodVerifyMobile response
                else if (method.equals(mContext.getString(R.string.MethodVerifyMobile))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        // Calling to show OTP dialog
                        if (classReference instanceof HealthPlanActivationCodeAct)
                            ((HealthPlanActivationCodeAct) classReference).showVerficationWnd();
                        else if (classReference instanceof HealthPlanCheckoutAct)
                            ((HealthPlanCheckoutAct) classReference).showVerficationWnd();
                    } else {
                        // For mobile verification a 200 code opens the verification window on
                        // whichever of the two screens asked; any other caller gets neither the
                        // window nor a warning.
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }
                // Handling MethodApplyCoupon response
                else if (method.equals(mContext.getString(R.string.MethodApplyCoupon))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        ((HealthPlanCheckoutAct) classReference).performCheckCouponCode(jsonObject);
                    } else {
                        // A coupon is applied by handing the raw reply to performCheckCouponCode;
                        // the warning path uses the message stored for this reply.
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }
                // Handling response MethodPlanPayDone, MethodActCodeActivation
                else if (method.equals(mContext.getString(R.string.MethodPlanPayDone)) ||
                        method.equals(mContext.getString(R.string.MethodActCodeActivation))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        // Then sending broadcast to restart application
                        ((Activity) mContext).finish();

                        // After a plan payment or code activation succeeds, mContext is cast to
                        // Activity and finished, then a broadcast asks for an app restart; the
                        // action string and the extra keys, spelled exactly as here, have to match
                        // what the receiver registers for and reads.
                        Intent mIntent = new Intent("com.veltavex.five.GCMIntentService");
                        mIntent.putExtra("resultCode", 1);
                        mIntent.putExtra("udpateType", "restartApp");

                        // LocalBroadcastManager delivers only within this app's process, to
                        // receivers registered with it for this action.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
                    } else {
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }
                // Handling MethodSyncCorpList response
                else if (method.equalsIgnoreCase(mContext.getString(R.string.MethodSyncCorpList))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        ((CoorporateSelListAct) classReference).showData(jsonObject);
                    } else {
                        // Corporate list, plan enquiry and non-corporate enquiry compare the
                        // method with equalsIgnoreCase, so these three match whatever the letter
                        // case, unlike the other branches.
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }

                // Handling MethodAddPlanEnquiry response
                else if (method.equalsIgnoreCase(mContext.getString(R.string.MethodAddPlanEnquiry))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        ((CoorporateSelListAct) classReference).successResponse();
                    } else {
                        // Plan enquiry success is reported to CoorporateSelListAct, the same
                        // screen that receives the corporate list.
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }

                // Handling MethodAddNonCorpPlanEnquiry response
                else if (method.equalsIgnoreCase(mContext.getString(R.string.MethodAddNonCorpPlanEnquiry))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        ((HealthPlanCheckoutAct) classReference).successResponse();
                    } else {
                        // The non-corporate enquiry reports success to HealthPlanCheckoutAct
                        // instead.
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }

                // Handling methodLoadSpecialList response
                else if (method.equals(mContext.getString(R.string.methodLoadSpecialList))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        ((DocSpecialityListAct) classReference).successResponse(jsonObject);
                    } else {
                        // Speciality list, doctor list and slot list each pass the raw reply to
                        // their own screen's successResponse, following the booking screens in
                        // that order.
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }

                // Handling methodLoadDoctorList response
                else if (method.equals(mContext.getString(R.string.methodLoadDoctorList))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        ((DoctorsListAct) classReference).successResponse(jsonObject);
                    } else {
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }

                // Handling methodLoadAppointSlot response
                else if (method.equals(mContext.getString(R.string.methodLoadAppointSlot))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        ((BookAppointTimeAct) classReference).successResponse(jsonObject);
                    } else {
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }

                // Handling methodAddAppoint response
                else if (method.equals(mContext.getString(R.string.methodAddAppoint))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        ((BookAppointFinalAct) classReference).successResponse(jsonObject);
                    } else {
                        // Adding an appointment reports to BookAppointFinalAct through
                        // successResponse.
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }

                // Handling methodLoadAppointList response
                else if (method.equals(mContext.getString(R.string.methodLoadAppointList))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        ((BookAppointListAct) classReference).successResponse(jsonObject);
                    } else {
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }

                // Handling methodAppointCancel response
                else if (method.equals(mContext.getString(R.string.methodAppointCancel))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        ((BookAppointCancelAct) classReference).successResponse(jsonObject);
                    } else {
                        // Cancellation reports to BookAppointCancelAct, and the appointment list
                        // above to BookAppointListAct.
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }

                // Handling methodAppointResched response
                else if (method.equals(mContext.getString(R.string.methodAppointResched))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        ((BookAppointFinalAct) classReference).successResponse(jsonObject);
                    } else {
                        // Rescheduling also reports to BookAppointFinalAct, so that screen's
                        // successResponse receives replies for both new and rescheduled
                        // appointments.
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }

                // Handling MethodPaytmChecksum response
                else if (method.equals(mContext.getString(R.string.MethodPaytmChecksum))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        ((MerchantActivity) classReference).onStartTransaction(jsonObject);
                    } else {
                        // The Paytm checksum reply starts the transaction in MerchantActivity.
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }

                // Handling MethodRazorPlaceOrder response
                else if (method.equals(mContext.getString(R.string.MethodRazorPlaceOrder))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        ((RazorMerchantActivity) classReference).startPayment(jsonObject);
                    } else {
                        // The Razorpay order reply is handed to startPayment; on an HTTP status
                        // other than 200 this method calls stopRefresh instead and shows no
                        // dialog.
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }

                // Handling methodLoadPatientLicList response
                else if (method.equals(mContext.getString(R.string.methodLoadPatientLicList))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        // The licence list success call depends on the screen: MySubscriptionAct,
                        // BuildApplicationAct or RazorMerchantActivity each get their own method,
                        // and any other type gets no call and no dialog.
                        if (classReference instanceof MySubscriptionAct)
                            ((MySubscriptionAct) classReference).successResponse();
                        else if (classReference instanceof BuildApplicationAct)
                            ((BuildApplicationAct) classReference).refreshLoadNextData();
                        else if (classReference instanceof RazorMerchantActivity)
                            ((RazorMerchantActivity) classReference).restartPlanInfo();
                    } else {
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }

                // Handling MethodRazorPaymentDone response
                else if (method.equals(mContext.getString(R.string.MethodRazorPaymentDone))) {
                    // Checking error code
                    if (mySharedPreferences.getErrorCode() == 200) {
                        ((RazorMerchantActivity) classReference).successPlanPurchase();
                    } else {
                        // A finished Razorpay payment calls successPlanPurchase only when the
                        // stored code is 200.
                        mErrDialogue(mySharedPreferences.getErrorMessage(),
                                mySharedPreferences.getErrorCode());
                    }
                }
            }
            // Response failure
            else {
                // On an HTTP status other than 200, plan sync and Razorpay order only stop their
                // screens' refresh indicators; every other method shows the warning with whatever
                // message preferences hold at that moment.
                if (method.equals(mContext.getString(R.string.MethodSyncPlan))) {
                    // A plan sync failure from a screen other than PlanSelectionAct does nothing.
                    if (classReference instanceof PlanSelectionAct)
                        ((PlanSelectionAct) classReference).stopRefreshing();
                }
                // Handling failure for MethodRazorPlaceOrder
                else if (method.equals(mContext.getString(R.string.MethodRazorPlaceOrder))) {
                    ((RazorMerchantActivity) classReference).stopRefresh();
                } else {
                    // This message may come from performStoreJson or from an earlier write to the
                    // same preferences.
                    mErrDialogue(mySharedPreferences.getErrorMessage(),
                            mySharedPreferences.getErrorCode());
                }
            }
        } catch (Exception ex) {
            // Any exception, including a failed cast of classReference or mContext, is printed and
            // the reply is dropped without a dialog.
            ex.printStackTrace();
        }
    }

    /**
     * Shows a warning-type SweetAlertDialog on mContext with the popupAlert title and errStr as
     * its body text.
     */
    private void mErrDialogue(String errStr, int errCode) {
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(mContext.getString(R.string.popupAlert))
                .setContentText(errStr)
                .show();
    }

    /**
     * Success-type counterpart, titled from popupSuccess with succStr as its body text.
     */
    private void mSuccDialogue(String succStr) {
        new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(mContext.getString(R.string.popupSuccess))
                .setContentText(succStr)
                .show();
    }
}
