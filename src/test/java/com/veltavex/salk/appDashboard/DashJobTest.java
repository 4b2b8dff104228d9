package com.veltavex.salk.appDashboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavex.salk.JobTest;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the dashboard area's job tests: a signed-up user, the network, dialogs, the local store. */
public abstract class DashJobTest extends JobTest {


    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static MySharedPreferences pref() {
        return new MySharedPreferences(app());
    }

    /**
     * Signs a new user up on the backend stand-in and stores the login in the preferences as the
     * login screens do; the first-run build is marked done unless the test needs it.
     */
    protected static int signedUpUser(String mobile, boolean isBuilt) throws Exception {
        JSONObject req = new JSONObject().put("fName", "Test").put("lName", "User")
                .put("email", mobile.replace("+", "u") + "@mail.example").put("mobileNo", mobile);
        JSONObject reply = post("register", req);
        int userID = reply.getJSONObject("data").getInt("patientID");
        MySharedPreferences p = pref();
        p.setUserID(userID);
        p.setCompanyID(reply.getJSONObject("data").getString("companyID"));
        p.setFirstName("Test");
        p.setLastName("User");
        p.setMobile(mobile);
        p.setEmailID(req.getString("email"));
        p.setIsNeedBuildApplication(!isBuilt);
        return userID;
    }

    /** A request to the backend stand-in as the app sends it (Basic auth, JSON body). */
    protected static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("salkapp:salkpass".getBytes(StandardCharsets.UTF_8)));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }

    /** The stand-in's seed data (the operator's catalogues the app downloads). */
    protected static JSONObject seed() throws Exception {
        return new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs", "server", "seed.json")), StandardCharsets.UTF_8));
    }

    /** The stored records of one kind that belong to this user. */
    protected static JSONArray storedFor(String kind, int userID) throws Exception {
        JSONArray all = server.stored(kind), mine = new JSONArray();
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).optInt("patientID") == userID) mine.put(all.getJSONObject(i));
        return mine;
    }

    protected static void setOnline(boolean isOnline) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = isOnline ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Rows of a table of the app's local store. */
    protected static int rows(String table) {
        DBOperation db = new DBOperation(app());
        db.openDatabase(false);
        Cursor c = db.getReadData("SELECT COUNT(*) FROM " + table);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.closeDatabase();
        return n;
    }

    /** The latest SweetAlertDialog shown, or null. */
    protected static SweetAlertDialog sweet() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
    }

    /** Waits for a shown SweetAlertDialog whose content holds the text and returns it. */
    protected static SweetAlertDialog awaitSweet(final String text) throws Exception {
        idleUntil(() -> sweet() != null && String.valueOf(sweet().getContentText()).contains(text));
        return sweet();
    }

    /** Waits until no request of the dashboard area shows its progress dialog any more. */
    protected static void awaitReplies() throws Exception {
        idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof com.veltavex.salk.util.animation.appLayoutDesign.ProgressDialog && d.isShowing()) return false;
            return true;
        });
    }

    /** Presses the confirm button of a SweetAlertDialog. */
    protected static void confirm(SweetAlertDialog d) {
        d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits for the next started activity and returns its intent. */
    protected static Intent awaitStarted(final Class<? extends Activity> type) throws Exception {
        final Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent i = nextStarted();
            while (i != null && !type.getName().equals(i.getComponent().getClassName())) i = nextStarted();
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    /** The first view under root showing exactly this text. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    protected static String text(Activity a, int id) {
        View v = a.findViewById(id);
        if (v instanceof com.rey.material.widget.EditText) return ((com.rey.material.widget.EditText) v).getText().toString();
        return ((TextView) v).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        if (v instanceof com.rey.material.widget.EditText) ((com.rey.material.widget.EditText) v).setText(text);
        else ((TextView) v).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
