package com.veltavex.salk.appSetting;

import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The settings tests' signed-in user: registered on the backend stand-in, kept in the app's preferences. */
public final class SettingsUser {

    private SettingsUser() {
    }

    /** Registers a new user with this mobile number and signs the app in as that user; returns the patient id. */
    public static int register(String mobile) throws Exception {
        JSONObject reply = post("register", new JSONObject().put("mobileNo", mobile).put("fName", "Test")
                .put("lName", "User").put("email", mobile.substring(1) + "@settings.example"));
        int id = reply.getJSONObject("data").getInt("patientID");
        MySharedPreferences pref = new MySharedPreferences(RuntimeEnvironment.getApplication());
        pref.setUserID(id);
        pref.setCompanyID("0");
        return id;
    }

    /** Sends one JSON request to the backend stand-in as the app does (Basic auth) and returns the reply. */
    public static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(natures_ProjConstants.Serveradd + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (natures_ProjConstants.userName + ":" + natures_ProjConstants.password).getBytes(StandardCharsets.UTF_8)));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        return new JSONObject(buf.toString("UTF-8"));
    }
}
