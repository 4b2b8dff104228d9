package com.veltavex.salk.networkConnection.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.veltavex.salk.util.Log;

public class VolleyErrorHelper {

    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     */
    public static String getMessage(Object error) {
        // TimeoutError is tested first, so a timeout always reads as "Server Down" and never
        // reaches the server or network checks.
        if (error instanceof TimeoutError) {
            return "Server Down";
        } else if (isServerProblem(error)) {
            return handleServerError(error);
        } else if (isNetworkProblem(error)) {
            return "No Internet";
        }
        return "Generic Error";
    }

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, tries to determine whether to show a stock message or
     * the error's own message.
     */
    private static String handleServerError(Object error) {
        VolleyError err = (VolleyError) error;

        NetworkResponse response = err.networkResponse;
        // The response can be null here when no HTTP reply arrived. The null is only logged, and
        // the branch below handles it.
        Log.e("Test","Server Response Code : " + response);

        if (response != null) {
            // For 404, 422 and 401 the error's own message is shown. Every other status code gets
            // the stock "Server Down" text.
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    return err.getMessage();
                default:
                    return "Server Down";
            }
        }

        // Reached only when the server-type error carries no HTTP response.
        return "Generic Error";
    }
}
