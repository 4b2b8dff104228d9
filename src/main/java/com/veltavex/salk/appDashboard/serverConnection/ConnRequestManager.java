/*
 * Turns a logical request name into a full endpoint URL and hands the request to
 * ConnHttpConnection. A connectivity check runs first; if the device is offline, nothing is sent
 * and the call reports false. The method string is then compared in turn with string resources,
 * and each match picks a URL path resource and, for most entries, switches the base address from
 * Serveradd to ServeraddCI. Base and path are joined and passed, together with the method name,
 * post parameters and optional JSON data, to makeHTTPRequest.
 */
package com.veltavex.salk.appDashboard.serverConnection;

import android.content.Context;

import com.veltavex.salk.R;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.natures_ProjConstants;

import org.json.JSONObject;

/**
 * Stateless; every call builds its own CheckInternetConnection and ConnHttpConnection.
 */
public class ConnRequestManager {

    /**
     * Overload for requests without extra JSON data; it forwards null as the data argument.
     */
    public boolean getRequestManager(Context context, String method, Object postParams){
        return getRequestManager(context, method, postParams, null);
    }

    /**
     * Returns false only when the device is offline; true means makeHTTPRequest returned without
     * throwing, and the server's answer is not looked at here.
     */
    public boolean getRequestManager(Context context, String method, Object postParams, JSONObject data) {

        // Default base address, used by the check-plan, plan-pay-done, activation-code,
        // verify-mobile and coupon branches and by any method that matches no branch.
        String server = natures_ProjConstants.Serveradd;
        String url="";
        final CheckInternetConnection conn = new CheckInternetConnection();
        // The connectivity check comes before any resource lookup, so an offline call returns
        // false at once and makes no request.
        if(conn.isOnline(context) == false)
            return false;
        // Names are compared with equals against resource strings, so the method must match one of
        // them exactly, including case.
        if(method.equals(context.getString(R.string.MethodSyncPlan))){
            url= context.getString(R.string.UrlSyncPlan);
            server = natures_ProjConstants.ServeraddCI;
        }else if(method.equals(context.getString(R.string.MethodSyncOffers))){
            url= context.getString(R.string.UrlSyncOffers);
            server = natures_ProjConstants.ServeraddCI;
        }else if(method.equals(context.getString(R.string.MethodSyncCorpList))){
            url= context.getString(R.string.URLSyncCorpList);
            server = natures_ProjConstants.ServeraddCI;
        }else if(method.equals(context.getString(R.string.MethodAddPlanEnquiry))){
            url= context.getString(R.string.URLAddPlanEnquiry);
            server = natures_ProjConstants.ServeraddCI;
        }else if(method.equals(context.getString(R.string.MethodAddNonCorpPlanEnquiry))){
            url= context.getString(R.string.URLAddNonCorpPlanEnquiry);
            server = natures_ProjConstants.ServeraddCI;
        }else if(method.equals(context.getString(R.string.MethodCheckPlanAvail))){
            // This branch and the next four set only the path and keep the default Serveradd base.
            url= context.getString(R.string.UrlCheckPlanAvail);
        }else if(method.equals(context.getString(R.string.MethodPlanPayDone))){
            url= context.getString(R.string.UrlPlanPayDone);
        }else if(method.equals(context.getString(R.string.MethodActCodeActivation))){
            url= context.getString(R.string.UrlActCodeActivation);
        }
        else if(method.equals(context.getString(R.string.MethodVerifyMobile))){
            url= context.getString(R.string.UrlVerifyMobile);
        }
        else if(method.equals(context.getString(R.string.MethodApplyCoupon))){
            url= context.getString(R.string.UrlApplyCoupon);
        }else if(method.equals(context.getString(R.string.methodLoadSpecialList))){
            url= context.getString(R.string.URLLoadSpecialList);
            server = natures_ProjConstants.ServeraddCI;
        }else if(method.equals(context.getString(R.string.methodLoadDoctorList))){
            url= context.getString(R.string.URLLoadSpecialList);
            server = natures_ProjConstants.ServeraddCI;
        }else if(method.equals(context.getString(R.string.methodLoadAppointSlot))){
            url= context.getString(R.string.URLLoadAppointSlot);
            server = natures_ProjConstants.ServeraddCI;
        }else if(method.equals(context.getString(R.string.methodAddAppoint))){
            url= context.getString(R.string.URLAddAppoint);
            server = natures_ProjConstants.ServeraddCI;
        }else if(method.equals(context.getString(R.string.methodLoadAppointList))){
            url= context.getString(R.string.URLLoadAppointList);
            server = natures_ProjConstants.ServeraddCI;
        }else if(method.equals(context.getString(R.string.methodAppointCancel))){
            url= context.getString(R.string.URLAppointCancel);
            server = natures_ProjConstants.ServeraddCI;
        }else if(method.equals(context.getString(R.string.methodAppointResched))){
            url= context.getString(R.string.URLAppointResched);
            server = natures_ProjConstants.ServeraddCI;
        }else if(method.equals(context.getString(R.string.methodLoadPatientLicList))){
            url= context.getString(R.string.URLLoadPatientLicList);
            server = natures_ProjConstants.ServeraddCI;
        }else if(method.equals(context.getString(R.string.MethodPaytmChecksum))){
            url= context.getString(R.string.UrlPaytmChecksum);
            server = natures_ProjConstants.ServeraddCI;
        }else if(method.equals(context.getString(R.string.MethodRazorPlaceOrder))){
            url= context.getString(R.string.UrlRazorPlaceOrder);
            server = natures_ProjConstants.ServeraddCI;
        }
        else if(method.equals(context.getString(R.string.MethodRazorPaymentDone))){
            url= context.getString(R.string.UrlRazorPaymentDone);
            server = natures_ProjConstants.ServeraddCI;
        }



        // Base and path are joined with no separator added; for example MethodSyncPlan gives
        // ServeraddCI followed directly by UrlSyncPlan. A method that matches no branch leaves url
        // empty, so the request goes to the bare Serveradd address.
        url = server + url;

        ConnHttpConnection conthc = new ConnHttpConnection();
        // The method name is passed on together with the URL, and postParams and data are handed
        // over exactly as received.
        conthc.makeHTTPRequest(context, method, url, postParams, data);

        return true;
    }
}
