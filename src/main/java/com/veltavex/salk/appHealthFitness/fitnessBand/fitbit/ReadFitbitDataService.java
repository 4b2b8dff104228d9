/*
 * Fetches Fitbit calories, distance, steps and sleep minutes over HTTP and writes each day's value
 * into the local database. onReceiveData stores the context and the first-request flag in fields,
 * then starts one AsyncTask per data type. Each task runs getFinalToken on a background thread: it
 * builds the endpoint, sends the saved token in the Authorization header, parses the JSON array
 * and updates the matching table. Each task ends by sending a local broadcast, so listeners get
 * four broadcasts per call, whether or not the request worked.
 */
package com.veltavex.salk.appHealthFitness.fitnessBand.fitbit;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;
import com.veltavex.salk.util.DateTimeCasting;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReadFitbitDataService {
    /**
     * All four tasks share these fields and read them while running, so calling onReceiveData
     * again on the same instance before they finish changes the context and period they use.
     */
    private Context mContext = null;
    private boolean isFirstReq = false;
    private ArrayList<String> list = null;

    public void onReceiveData(Context context, boolean isFirstReq) {
        mContext = context;
        this.isFirstReq = isFirstReq;

        // Each name is used both in the URL path and as the suffix of the JSON key, so it has to
        // match the Fitbit resource name.
        list = new ArrayList<>();
        list.add("calories");
        list.add("distance");
        list.add("steps");
        list.add("sleep");

        for (int i = 0; i < list.size(); i++) {
            String _mode = list.get(i);
            getFinalToken getFinalToken = new getFinalToken(_mode);
            getFinalToken.execute();
        }

    }

    /**
     * Only carries the mode; doInBackground ignores its params and returns null, and onPostExecute
     * does nothing, so all the work and the broadcast happen on the background thread.
     */
    public class getFinalToken extends AsyncTask<String, Void, String> {

        String requestMethod = "";

        public getFinalToken(String _requestMethod) {
            this.requestMethod = _requestMethod;
        }

        @Override
        protected String doInBackground(String... params) {
            getFinalToken(requestMethod);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Collects the whole response body into sb. After a network error sb stays empty, so the JSON
     * parse below fails and is printed, and only the broadcast still goes out.
     */
    private void getFinalToken(String _mode) {
        //http request
        StringBuffer sb = new StringBuffer("");

        try {
            MySharedPreferences mypreference = new MySharedPreferences(mContext);
            HttpClient client = null;
            BufferedReader br = null;
            try {
                BasicHttpParams param = new BasicHttpParams();
                // Both the connect timeout and the read timeout are 20000 ms.
                HttpConnectionParams.setConnectionTimeout(param, 20000);
                HttpConnectionParams.setSoTimeout(param, 20000);
                client = new DefaultHttpClient(param);

                String url = "";
                // With isFirstReq the period is "1m", a month back from today; otherwise it is
                // "1d", today only. Sleep uses the sleep/minutesAsleep resource, and the other
                // modes go under activities.
                if (_mode.equals("sleep")) {
                    if (isFirstReq) {
                        url = natures_ProjConstants.ServerFitbitApi + "1/user/-/sleep/minutesAsleep/date/today/1m.json";
                    }
                    else {
                        url = natures_ProjConstants.ServerFitbitApi + "1/user/-/sleep/minutesAsleep/date/today/1d.json";
                    }
                }
                else {
                    if (isFirstReq) {
                        url = natures_ProjConstants.ServerFitbitApi + "1/user/-/activities/" + _mode + "/date/today/1m.json";
                    }
                    else {
                        url = natures_ProjConstants.ServerFitbitApi + "1/user/-/activities/" + _mode + "/date/today/1d.json";
                    }
                }
                // The header is the token type, a space, then the token, for example "Bearer abc",
                // using the values FitbitConnectLoginAct stored.
                HttpGet request = new HttpGet(url);

                //add accesstoken to head
                request.setHeader("Authorization", mypreference.getFitbitAuthVerifer() + " " + mypreference.getFitbitAuthToken());

                HttpResponse resp = client.execute(request);
                br = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
                String line = br.readLine();
                while (line != null) {
                    sb.append(line);
                    sb.append("\n");
                    line = br.readLine();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                // The reader is closed and the connection manager shut down; a new client is built
                // on every call, so nothing is shared between modes.
                if (br != null) {
                    try {
                        br.close();
                    }
                    catch (Exception ex) {
                    }
                }
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }

            try {
                JSONObject jsonObj = new JSONObject(sb.toString());
                JSONArray activitiesCaloriesJSON = null;
                if (_mode.equals("sleep")) {
                    // The array key follows the resource path, for example "activities-steps" or
                    // "sleep-minutesAsleep". If the key is missing, an exception skips storing for
                    // this whole mode.
                    activitiesCaloriesJSON = jsonObj.getJSONArray("sleep-minutesAsleep");
                }
                else {
                    activitiesCaloriesJSON = jsonObj.getJSONArray("activities-" + _mode);
                }

                // An empty array means the database is never opened.
                if (activitiesCaloriesJSON.length() > 0) {
                    DBOperation dbop = new DBOperation(mContext);
                    dbop.openDatabase(true);

                    for (int calc = 0; calc < activitiesCaloriesJSON.length(); calc = calc +1) {
                        // Each entry has its own try, so an entry with a missing field or a number
                        // that will not parse is skipped and the rest are still stored.
                        try {
                            final JSONObject parse_inner = activitiesCaloriesJSON.getJSONObject(calc);
                            String storeDateTime = parse_inner.getString("dateTime");
                            String value = parse_inner.getString("value");

                            if (_mode.equalsIgnoreCase("steps")) {
                                dbop.UpdatePedometerRecordLogList(value, storeDateTime, "0");
                            }
                            else if (_mode.equalsIgnoreCase("calories")) {
                                dbop.UpdateCaloriesRecordLogList(value, storeDateTime, "0");
                            }
                            else if (_mode.equalsIgnoreCase("distance")) {
                                double distance = Double.parseDouble(value);
                                // Distance is rounded to one decimal with Locale.US so the decimal
                                // mark is always a dot; for example "3.456" becomes "3.5".
                                value = String.format(Locale.US, "%.1f", distance);
                                dbop.UpdateDistanceRecordLogList(value, storeDateTime, "0");
                            }
                            else if (_mode.equalsIgnoreCase("sleep")) {
                                // Adds " 00:00:01 am" to the day string so DateTimeCasting can
                                // turn it into its long date form.
                                storeDateTime = DateTimeCasting.getDateLongFrm(storeDateTime + " 00:00:01 am");

                                // The sleep value has to be a whole number of minutes; for example
                                // "412" is stored as 412.
                                int minutesAsleep = Integer.parseInt(value);
                                dbop.InsertSleepTrackList(minutesAsleep, ",", storeDateTime, "3", "0");
                            }
                        }
                        catch (Exception ex) {
                        }
                    }

                    dbop.closeDatabase();
                }
            }
            catch (Exception ex) {
                try {
                    ex.printStackTrace();
                }
                catch (Exception ex1) {
                }
            }
        }
        catch (Exception ex) {
        }

        // send local broadcast
        Intent _intent = new Intent("com.veltavex.five.GCMIntentService");
        // Sent once for each mode, even after a failure; the "udpateType" key and the
        // "padometerUpdate" value go out exactly as written.
        _intent.putExtra("resultCode", 1);
        _intent.putExtra("udpateType", "padometerUpdate");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(_intent);
    }
}
