/*
 * Sends a JSON POST through the app's Volley queue and hands the result back to one of three
 * ConnHttpConnection classes. makeConnect adds user and device fields from MySharedPreferences to
 * the caller's JSON, attaches a Basic Authorization header and queues the request tagged with
 * mMethod. Volley's listeners then call performOpr. On success they pass code 200 and the
 * response. On failure they first store error code 0 and the ServerNotWork string, then pass code
 * 0. performOpr runs performStoreJson on a pool thread, then closes the caller's progress popup
 * and calls its onPostExecute on the UI thread.
 */
package com.veltavex.salk.networkConnection.volley;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.serverConn.ConnHttpConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;
import com.veltavex.salk.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyJsonHttpConnection {

    /**
     * requestJson is extended in place, so the caller's object also gains these fields; mMethod is
     * echoed back to classRef in both performStoreJson and onPostExecute.
     */
    public static void makeConnect(final Context mContext, final String mMethod, String mUrl, JSONObject requestJson, final Object classRef){
        try{

            requestJson.put("by", "PATIENT");
            requestJson.put("osType", "Android");
            MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
            requestJson.put("userID", mySharedPreferences.getUserID());
            // patientID falls back to the temporary user ID while no user ID is stored: with
            // getUserID() 0 and getTempUserID() 57, patientID is 57; with getUserID() 12 it is 12.
            requestJson.put("patientID", mySharedPreferences.getUserID() == 0 ? mySharedPreferences.getTempUserID() : mySharedPreferences.getUserID());
            requestJson.put("phonebookID", mySharedPreferences.getPhonebookID());
            requestJson.put("companyID", mySharedPreferences.getCompanyID());
            requestJson.put("timeZone",mySharedPreferences.getTimeZoneID());
            requestJson.put("GMT",mySharedPreferences.getTimeZone());

        }catch (Exception e){

        }

        Log.e("Test","Request URL : " + mUrl);
        Log.i("Test","Request Json : " + requestJson);

        // Assigned only once, so the anonymous request subclass can capture it; getPriority hands
        // it to Volley's queue ordering.
        Request.Priority priority;
        priority = Request.Priority.NORMAL;

        JsonObjectRequest initialRequest = new JsonObjectRequest(Request.Method.POST, mUrl, requestJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    Log.v("Test", "Success : " +response);
                    // Code 200 is a fixed marker, not read from the response; if performOpr
                    // throws, the catch below stores the failure and reports code 0 instead.
                    performOpr(classRef, mMethod, 200,response,true);
                }catch (Exception e){
                    MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                    mySharedPreferences.setErrorCode(0);
                    mySharedPreferences.setErrorMessage(mContext.getString(R.string.ServerNotWork));
                    performOpr(classRef, mMethod, 0,null,false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Test", "Error Code : " + error.toString());
                // The VolleyErrorHelper text is only logged; the message stored for the caller is
                // the ServerNotWork string whatever the error type.
                Log.e("Test", "Error: " + VolleyErrorHelper.getMessage(error));

                MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
                mySharedPreferences.setErrorCode(0);
                mySharedPreferences.setErrorMessage(mContext.getString(R.string.ServerNotWork));
                performOpr(classRef, mMethod, 0,null,false);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Encodes userName:password from natures_ProjConstants as HTTP Basic auth; NO_WRAP
                // keeps a line break out of the header value.
                String auth = "Basic " + Base64.encodeToString(String.format("%s:%s", natures_ProjConstants.userName, natures_ProjConstants.password).getBytes(), Base64.NO_WRAP);
                headers.put("Authorization", auth);
                return headers;
            }
            @Override
            public Priority getPriority() {
                return priority;
            }
        };

        // Adding request to volley request queue
        initialRequest.setTag(mMethod);
        // 30 s initial timeout, one retry, backoff multiplier 1.0: Volley adds timeout times
        // multiplier on retry, so the second and last attempt gets 60000 ms.
        DefaultRetryPolicy mDefaultRetryPolicy = new DefaultRetryPolicy(30000,
                1,
                1.0f);
        initialRequest.setRetryPolicy(mDefaultRetryPolicy);
        ApplicationController.getInstance().addToRequestQueue(initialRequest);
    }

    /**
     * Bridges the Volley callback to classRef through an AsyncTask; a classRef of any other type
     * gets neither call, and performStoreJson runs only when isSuccess is true.
     */
    private static void performOpr(final Object classRef, final String methodName,final int code,final JSONObject responseJson,final boolean isSuccess){

        class PerformHttpResponse extends AsyncTask<String, String, String> {
            @Override
            protected String doInBackground(String... params) {

                // The code travels as the task's String result and is parsed back in
                // onPostExecute: 200 becomes "200" and then 200 again.
                String result = String.valueOf(code);

                // Storing happens here, off the UI thread, and finishes before onPostExecute
                // notifies the caller.
                if(classRef instanceof ConnHttpConnection){
                    if(isSuccess){
                        ((ConnHttpConnection)classRef).performStoreJson(methodName,responseJson);
                    }
                }
                else if(classRef instanceof com.veltavex.salk.appHealthFitness.serverConnection.ConnHttpConnection){
                    if(isSuccess){
                        ((com.veltavex.salk.appHealthFitness.serverConnection.ConnHttpConnection) classRef).performStoreJson(methodName,responseJson);
                    }
                }
                else if(classRef instanceof com.veltavex.salk.appDashboard.serverConnection.ConnHttpConnection){
                    if(isSuccess){
                        ((com.veltavex.salk.appDashboard.serverConnection.ConnHttpConnection) classRef).performStoreJson(methodName,responseJson);
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(String retCode) {
                super.onPostExecute(retCode);

                int intRetCode = Integer.parseInt(retCode);

                // The popup closes before the callback; the accountMng ConnHttpConnection gets
                // only method and code, the other two also get responseJson, which is null on
                // failure.
                if(classRef instanceof ConnHttpConnection){
                    ((ConnHttpConnection) classRef).closeProgressPopup();
                    ((ConnHttpConnection) classRef).onPostExecute(methodName,intRetCode);
                }else
                if(classRef instanceof com.veltavex.salk.appHealthFitness.serverConnection.ConnHttpConnection){
                    ((com.veltavex.salk.appHealthFitness.serverConnection.ConnHttpConnection) classRef).closeProgressPopup();
                    ((com.veltavex.salk.appHealthFitness.serverConnection.ConnHttpConnection) classRef).onPostExecute(methodName,intRetCode,responseJson);
                }else
                if(classRef instanceof com.veltavex.salk.appDashboard.serverConnection.ConnHttpConnection){
                    ((com.veltavex.salk.appDashboard.serverConnection.ConnHttpConnection) classRef).closeProgressPopup();
                    ((com.veltavex.salk.appDashboard.serverConnection.ConnHttpConnection) classRef).onPostExecute(methodName,intRetCode,responseJson);
                }

            }
        }
        // THREAD_POOL_EXECUTOR runs this task in parallel with other AsyncTasks instead of queuing
        // it on the default serial executor.
        new PerformHttpResponse().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
