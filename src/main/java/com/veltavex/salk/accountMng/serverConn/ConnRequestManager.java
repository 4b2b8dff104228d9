/*
 * Maps a method name to a full request URL and, when the device is online, starts that request
 * through a new ConnHttpConnection. Login, profile update, both registration kinds, corporate
 * email and mobile verification, profile sync and OTP resend use the ServeraddCI base. Fitness
 * check, both password methods, both email verification methods and splash use the Serveradd base.
 * A name that matches none of these gets the bare Serveradd base with no path. The boolean result
 * only reports whether the request was started.
 */
package com.veltavex.salk.accountMng.serverConn;

import android.content.Context;

import com.veltavex.salk.R;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.natures_ProjConstants;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class ConnRequestManager{

    /**
     * A null body makes ConnHttpConnection build the body from the method name.
     */
    public boolean getRequestManager(Context context, String METHOD, Object reference){

        return getRequestManager(context, METHOD, reference, null);
    }

    public boolean getRequestManager(Context context, String METHOD, Object reference, JSONObject jsonObject){

        boolean isConnect = false;
        String URL;
        String Server = natures_ProjConstants.Serveradd;
        String ServerCI = natures_ProjConstants.ServeraddCI;

        // When the device is offline, no URL is built, no popup is shown, and the caller gets
        // false.
        isConnect = new CheckInternetConnection().isOnline(context);

        if(isConnect){

            // Names are compared against string resource values. For example, MethodLogin yields
            // ServeraddCI followed by the UrlLogin resource.
            if(METHOD.equals(context.getString(R.string.MethodLogin)))
                URL = ServerCI + context.getString(R.string.UrlLogin);

            else if(METHOD.equals(context.getString(R.string.MethodUpdateProfile)))
                URL = ServerCI + context.getString(R.string.URLUpdateProfile);

            else if(METHOD.equals(context.getString(R.string.MethodRegister)))
                URL = ServerCI + context.getString(R.string.UrlRegister);

            else if(METHOD.equals(context.getString(R.string.MethodVerifyCorpEmail)))
                URL = ServerCI + context.getString(R.string.UrlVerifyCorpEmail);

            else if(METHOD.equals(context.getString(R.string.MethodRegisterInCompany)))
                URL = ServerCI + context.getString(R.string.UrlRegisterInCompany);

            else if(METHOD.equals(context.getString(R.string.MethodVerifyMobile)))
                URL = ServerCI + context.getString(R.string.UrlVerifyMobile);

            else if(METHOD.equals(context.getString(R.string.MethodSyncProfile)))
                URL = ServerCI + context.getString(R.string.URLSyncProfile);

            else if(METHOD.equals(context.getString(R.string.MethodResendOTP)))
                URL = ServerCI + context.getString(R.string.URLResendOTP);

            else if(METHOD.equals(context.getString(R.string.MethodRegisterFitnessCheck)))
                URL = Server + context.getString(R.string.UrlRegisterFitnessCheck);

            else if(METHOD.equals(context.getString(R.string.MethodForgotPassword)))
                URL = Server + context.getString(R.string.UrlForgotPassword);

            else if(METHOD.equals(context.getString(R.string.MethodForgotPasswordNewSet)))
                URL = Server + context.getString(R.string.UrlForgotPasswordNewSet);

            else if (METHOD.equals(context.getString(R.string.MethodVerifyEmail)))
                URL = Server + context.getString(R.string.UrlVerifyEmail);

            else if ( METHOD.equals(context.getString(R.string.MethodVerifyEmailCmpt)))
                URL = Server + context.getString(R.string.UrlVerifyEmailCmpt);

            else if ( METHOD.equals(context.getString(R.string.MethodSplashScreen)))
                URL = Server + context.getString(R.string.UrlSplashScreen);

            else URL = Server;

            // A new instance for each request keeps each request's context, screen reference and
            // popup apart.
            new ConnHttpConnection().makeHTTPRequest(context, METHOD, URL, reference, jsonObject);

            // true only means the request was handed off. Its outcome is handled later through
            // ConnHttpConnection's reply methods.
            return true;
        }

        else return false;
    }


    private static void disableSSLCertificateChecking() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();

            SSLContext sc = SSLContext.getInstance("TLS");

            sc.init(null, trustManagers, new SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

}
