package com.veltavex.salk.pushNotification;

import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.stub.BackendServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;

/**
 * Test helper of the timeline, inbox, expert, blog and push tests: a user registered on the backend
 * stand-in (a mobile number unique to this run) whom the app holds as logged in.
 */
public class SignedInUser {

    private static int counter = 0;

    public final int id;
    public final String mobile;
    private final BackendServer server;

    private SignedInUser(BackendServer server, int id, String mobile) {
        this.server = server;
        this.id = id;
        this.mobile = mobile;
    }

    /** Registers a new user on the stand-in and stores the login the app keeps. */
    public static SignedInUser register(BackendServer server) throws Exception {
        String mobile = "98" + (System.currentTimeMillis() % 100000000L) + (counter++);
        JSONObject reply = post(server, "api/register", new JSONObject().put("mobileNo", mobile)
                .put("email", mobile + "@example.com").put("fName", "Test").put("lName", "User"));
        int id = reply.getJSONObject("data").getInt("patientID");
        MySharedPreferences pref = new MySharedPreferences(RuntimeEnvironment.getApplication());
        pref.setUserID(id);
        pref.setMobile(mobile);
        pref.setCompanyID("0");
        return new SignedInUser(server, id, mobile);
    }

    /** Sends a request for this user, as the app (or the app on another phone) would. */
    public JSONObject post(String path, JSONObject body) throws Exception {
        return post(server, path, body.put("userID", id).put("patientID", id));
    }

    private static JSONObject post(BackendServer server, String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                .encodeToString("salkapp:salkpass".getBytes(StandardCharsets.UTF_8)));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }
}
