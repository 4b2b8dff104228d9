package com.veltavex.salk.appHealthFitness;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltavex.salk.JobTest;
import com.veltavex.salk.appDashboard.BuildApplicationAct;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.networkConnected.PendingLogSyncService;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the health jobs share: a registered user logged in on this device and the first-run build. */
abstract class HealthJobBase extends JobTest {

    private static int serial = 0;
    protected int patientID;
    protected MySharedPreferences appPref;

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers a new user on the backend stand-in and stores the login as the app keeps it. */
    protected void login() throws Exception {
        String mobile = "+9197" + String.format("%08d", (System.nanoTime() / 1000 + serial++) % 100000000L);
        JSONObject reply = post("api/register", new JSONObject().put("mobileNo", mobile)
                .put("email", "h" + mobile.substring(1) + "@health.example").put("fName", "Test").put("lName", "User"));
        patientID = reply.getJSONObject("data").getInt("patientID");
        appPref = new MySharedPreferences(app());
        appPref.setUserID(patientID);
        appPref.setMobile(mobile);
    }

    /** Runs the app's first-run build (catalogues, schedules, goals, history) until it hands over. */
    protected void buildApp() throws Exception {
        BuildApplicationAct build = open(BuildApplicationAct.class, new Intent(app(), BuildApplicationAct.class));
        idleUntil(build::isFinishing);
        nextStarted();
    }

    /** Like idleUntil, also moving the looper clock on so delayed work runs. */
    protected static void runUntil(Callable<Boolean> condition) throws Exception {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Opens the fitness hub as the app does and runs the sync it starts, as Android would at once. */
    protected static FitnessPanelTabLayout openHub() {
        FitnessPanelTabLayout hub = open(FitnessPanelTabLayout.class, new Intent(app(), FitnessPanelTabLayout.class));
        runStartedServices();
        return hub;
    }

    /** Runs the PendingLogSyncService starts the app has made so far; true if there were any. */
    protected static boolean runStartedServices() {
        boolean ran = false;
        for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) {
            if (PendingLogSyncService.class.getName().equals(next.getComponent().getClassName())) {
                Robolectric.buildService(PendingLogSyncService.class, next).create().startCommand(0, 1);
                ran = true;
            }
        }
        return ran;
    }

    /**
     * Runs each PendingLogSyncService start the app makes until the condition holds, then until the
     * chain of uploads settles (as on a device, where each start runs at once).
     */
    protected static void syncUntil(Callable<Boolean> condition) throws Exception {
        idleUntil(() -> {
            runStartedServices();
            return condition.call();
        });
        do idleFor(300); while (runStartedServices());
    }

    /** The rows of the user's stored records of one kind on the backend stand-in. */
    protected JSONArray stored(String kind) throws Exception {
        JSONArray all = server.stored(kind), mine = new JSONArray();
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getInt("patientID") == patientID) mine.put(all.getJSONObject(i));
        return mine;
    }

    /** One value of the app's database, or null. */
    protected static String dbValue(String sql, String... args) {
        DBOperation db = new DBOperation(app());
        db.openDatabase(false);
        Cursor c = db.getSQLiteDatabase().rawQuery(sql, args);
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.closeDatabase();
        return value;
    }

    /** The texts shown under a view, one per line. */
    protected static String texts(View root) {
        StringBuilder out = new StringBuilder();
        if (root instanceof TextView && root.isShown()) out.append(((TextView) root).getText()).append('\n');
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.append(texts(((ViewGroup) root).getChildAt(i)));
        return out.toString();
    }

    /** Clicks the shown view under root whose text contains the given text (or the row holding it). */
    protected static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no view shows \"" + text + "\" in\n" + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v instanceof android.widget.CompoundButton))
            v = (View) v.getParent();
        v.performClick();
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** The texts of every row of a list, scrolling it through. */
    protected static String rowTexts(RecyclerView list) throws InterruptedException {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.append(texts(showRow(list, i)));
        return out.toString();
    }

    /** Scrolls a row into view and clicks it where it shows the given text. */
    protected static void clickRow(RecyclerView list, String text) throws InterruptedException {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = showRow(list, i);
            if (texts(row).contains(text)) {
                clickText(row, text);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static View showRow(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        idleFor(60);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of a ListView that shows the given text, scrolled into view. */
    protected static View listRow(ListView list, String text) throws InterruptedException {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            idleFor(60);
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            if (row != null && texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the ListView row that shows the given text. */
    protected static void clickListItem(ListView list, String text) throws InterruptedException {
        View row = listRow(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Picks Edit (0) or Delete (1) from the row menu of the log entry showing the given text. */
    protected static void chooseRowAction(ListView day, String entry, int action) throws InterruptedException {
        ArrayList<View> menus = new ArrayList<>();
        listRow(day, entry).findViewsWithText(menus, "Edit or delete", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        menus.get(0).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView options = (ListView) popup.getContentView();
        options.performItemClick(null, action, 0);
    }

    /** The dialog shown last (a rey or SweetAlert dialog). */
    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Sends a request to the backend stand-in as another device of this user would. */
    protected JSONObject post(String path, JSONObject body) throws Exception {
        if (patientID != 0) body.put("patientID", patientID);
        String base = natures_ProjConstants.Serveradd.substring(0, natures_ProjConstants.Serveradd.length() - 4);
        HttpURLConnection http = (HttpURLConnection) new URL(base + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (natures_ProjConstants.userName + ":" + natures_ProjConstants.password).getBytes(StandardCharsets.UTF_8)));
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
