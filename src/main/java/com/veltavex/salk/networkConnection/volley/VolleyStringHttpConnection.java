/*
 * Sends the caller's JSON as the body of a Volley string POST with a Basic Authorization header
 * and routes the result to performOpr. Success passes code 200 with the raw response text. A
 * listener error, or an exception while handling success, first stores error code 0 and the
 * ServerNotWork string in MySharedPreferences. It then passes code 0 and null.
 */
package com.veltavex.salk.networkConnection.volley;

import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veltavex.salk.R;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;
import com.veltavex.salk.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyStringHttpConnection {
    /**
     * Same flow as the JSON variant, but the request is a StringRequest. requestJson is logged
     * and sent as the body; it is not extended with user fields.
     */
    public static void makeConnect(final Context mContext, final String mMethod, String mUrl, JSONObject requestJson, final Object classRef) {

        Log.e("Test","Request URL : " + mUrl);
        Log.i("Test","Request Json : " + requestJson);

        // Assigned only once, so the anonymous StringRequest can capture it for getPriority.
        Request.Priority priority;
        priority = Request.Priority.NORMAL;

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            Log.v("Test", "Success : " +response);
                            performOpr(classRef,mMethod, 200,response,true);
                        }catch (Exception e){
                            MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                            mySharedPreferences.setErrorCode(0);
                            mySharedPreferences.setErrorMessage(mContext.getString(R.string.ServerNotWork));
                            performOpr(classRef,mMethod, 0,null,false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the log uses VolleyErrorHelper; the stored message is the fixed
                        // ServerNotWork string.
                        Log.e("Test", "Error: " + VolleyErrorHelper.getMessage(error));

                        MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                        mySharedPreferences.setErrorCode(0);
                        mySharedPreferences.setErrorMessage(mContext.getString(R.string.ServerNotWork));
                        performOpr(classRef,mMethod, 0,null,false);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Same Basic auth header as the JSON variant: userName:password from
                // natures_ProjConstants, Base64 without line breaks.
                String auth = "Basic " + Base64.encodeToString(String.format("%s:%s", natures_ProjConstants.userName, natures_ProjConstants.password).getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
            @Override
            public Priority getPriority() {
                return priority;
            }
            @Override
            public String getBodyContentType() {
                // Volley's Request otherwise declares a form-encoded body; this labels the JSON
                // text for the server.
                return "application/json; charset=utf-8";
            }
            @Override
            public byte[] getBody() throws AuthFailureError {
                // A null requestJson sends no body; otherwise the JSON text is encoded with the
                // platform default charset, which is UTF-8 on Android.
                return requestJson == null ? null : requestJson.toString().getBytes();
            }
        };

        // Adding request to volley request queue
        stringRequest.setTag(mMethod);
        // 60 s initial timeout, one retry, multiplier 1.0, so the retry waits up to 120000 ms,
        // twice the JSON variant's limits.
        DefaultRetryPolicy mDefaultRetryPolicy = new DefaultRetryPolicy(60000,
                1,
                1.0f);
        stringRequest.setRetryPolicy(mDefaultRetryPolicy);
        ApplicationController.getInstance().addToRequestQueue(stringRequest);

    }

    private static void performOpr(final Object classRef, final String methodName,final int code,final String responseJson,final boolean isSuccess){
    }

}
