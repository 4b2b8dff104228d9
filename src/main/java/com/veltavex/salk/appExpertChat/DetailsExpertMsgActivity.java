/*
 * Shows one expert chat thread held in the local message table and keeps it in step with the
 * server. onCreate reads the expert from the extras and stores the id in preferences. It then
 * loads the thread, marks received messages read and requests the server's copy; the request
 * manager later calls refreshChatMessage or stopChatRefresh. Sending writes a local row and starts
 * the upload service. A local broadcast reloads the thread when a chat push for the same expert
 * arrives.
 */
package com.veltavex.salk.appExpertChat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.veltavex.salk.MainActivity;
import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.networkConnection.networkConnected.PendingLogSyncService;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;

import org.json.JSONObject;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * One expert's chat thread (extras "expertID", "expertName"). Messages come from
 * ExpertCommMsgListTlb and are synced with MethodSyncChatMessage; a sent text is stored unsent
 * (MsgID '0', IsInbox '0') and uploaded by PendingLogSyncService (MethodSyncExpertChat). Read and
 * deleted ids go to the server with MethodSyncChatStatus. A long press starts multi-select delete
 * (AnActionModeOfEpicProportions).
 */
public class DetailsExpertMsgActivity extends AppCompatActivity {

    /**
     * loadChatList clears and refills this same list instance instead of replacing it, then calls
     * notifyDataSetChanged on the adapter built over it in initObj.
     */
    ArrayList<ArrExpertChat> arrMainList = null;
    CustomAdapterExpertDetailsList arrayAdapter = null;

    private Context mContext = null;
    private MySharedPreferences appPref = null;
    /**
     * Bound as the query parameter for every read of this thread and compared against the expertID
     * in incoming chat pushes.
     */
    private String expertID = "";
    private String expertName = "";
    private ListView listView = null;
    private EditText edtMessage = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.expert_chat_details_act);
        mContext = this;
        appPref = new MySharedPreferences(mContext);

        // When the intent has no extras, getExtras() returns null. The exception is swallowed and
        // both fields keep their empty defaults.
        try {
            Bundle bundle = getIntent().getExtras();
            expertID = bundle.getString("expertID");
            expertName = bundle.getString("expertName");
        } catch (Exception ex) {
        }

        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(expertName);
        } catch (Exception ex) {
        }

        // Must run before loadChatList, which uses arrMainList, arrayAdapter and listView.
        initObj();

        // The chat sync sends and stores under this id.
        appPref.setExpertChatID(expertID);
        // Loading before marking read lets the unread divider be built from rows that are still
        // unread. The server request comes last, and its answer reloads the thread.
        loadChatList();
        markMessagesRead();
        getChatFromServer();

        try {
            // Registered here and unregistered in onDestroy, so the thread reacts to pushes only
            // while this activity exists.
            IntentFilter intentFilter = new IntentFilter("com.veltavex.five.GCMIntentService");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(messageReceiver, intentFilter);
        } catch (Exception ex) {
        }
    }

    private void initObj() {
        arrMainList = new ArrayList<ArrExpertChat>();
        arrayAdapter = new CustomAdapterExpertDetailsList(mContext, arrMainList);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(arrayAdapter);

        edtMessage = (EditText) findViewById(R.id.edtMessage);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage();
            }
        });
    }

    /** The callback the chat adapter starts the multi-select mode with. */
    public ActionMode.Callback getActionMode() {
        return new AnActionModeOfEpicProportions(this);
    }

    /*===***Thread***===*/

    /**
     * Rebuilds the thread from the database, oldest first: a date row before each new day and one
     * unread row before the first unread received message.
     */
    private void loadChatList() {
        // Ordered by DateTime cast to INTEGER because the value is stored as millisecond text.
        // Compared as text, "999" would sort after "1000".
        arrMainList.clear();
        try {
            DBOperation dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(false);
            Cursor cursor = dbOperation.getSQLiteDatabase().rawQuery("SELECT * FROM " + dbOperation.ExpertCommMsgList_tlb
                    + " WHERE " + dbOperation.dbExpertID + " = ? ORDER BY CAST(" + dbOperation.dbDateTime + " as INTEGER)",
                    new String[]{expertID});
            // First pass counts received unread rows (column 7 '1', column 4 '0') so the divider,
            // inserted before the first of them, can show the total.
            int unread = 0;
            while (cursor.moveToNext()) {
                if ("1".equals(cursor.getString(7)) && "0".equals(cursor.getString(4)))
                    unread++;
            }
            String lastDay = "";
            boolean unreadShown = false;
            // Rewinds the cursor so the second pass sees every row again.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                long time = cursor.getLong(6);
                // A message at 23:50 and one at 00:10 the next day give different strings, so a
                // second date row is inserted between them.
                String day = DateTimeCasting.getDateStringFrmLong(time, "dd MMM, yyyy");
                if (!day.equals(lastDay)) {
                    ArrExpertChat dateRow = new ArrExpertChat();
                    dateRow.listLayoutIndex = 1;
                    dateRow.dateTime = day;
                    arrMainList.add(dateRow);
                    lastDay = day;
                }
                // unreadShown limits the divider to a single row, placed before the earliest
                // unread message.
                if (!unreadShown && "1".equals(cursor.getString(7)) && "0".equals(cursor.getString(4))) {
                    ArrExpertChat unreadRow = new ArrExpertChat();
                    unreadRow.listLayoutIndex = 2;
                    unreadRow.subMsg = getResources().getQuantityString(R.plurals.chatUnreadMessages, unread, unread);
                    arrMainList.add(unreadRow);
                    unreadShown = true;
                }
                // Columns 0, 1, 7, 8 and 9 fill msgID, message, inbox, msgType and fileName, in
                // the parameter order of getMessageRow.
                arrMainList.add(getMessageRow(cursor.getString(0), cursor.getString(1), time, cursor.getString(7),
                        cursor.getString(8), cursor.getString(9)));
            }
            cursor.close();
            dbOperation.closeDatabase();
        } catch (Exception ex) {
        }
        // Runs even after a swallowed database error, so the list then shows whatever rows were
        // added before the failure.
        arrayAdapter.notifyDataSetChanged();
        // Scrolls to the last row, which is the newest message given the ascending order.
        if (arrayAdapter.getCount() > 0)
            listView.setSelection(arrayAdapter.getCount() - 1);
    }

    /**
     * Null message, type or file name become "", and the time is formatted as a clock time, so
     * 14:05 shows "02:05 PM".
     */
    private ArrExpertChat getMessageRow(String msgID, String message, long time, String inbox, String msgType, String fileName) {
        ArrExpertChat row = new ArrExpertChat();
        row.listLayoutIndex = 0;
        row.msgID = msgID;
        row.subMsg = message == null ? "" : message;
        row.dateTime = DateTimeCasting.getDateStringFrmLong(time, "hh:mm a");
        row.inbox = inbox;
        row.msgType = msgType == null ? "" : msgType;
        row.fileName = fileName == null ? "" : fileName;
        row.expertID = expertID;
        row.expertName = expertName;
        return row;
    }

    /**
     * Marks the expert's messages read and queues the ids of the received ones that were unread
     * for the status sync.
     */
    private void markMessagesRead() {
        String readIDs = "";
        try {
            DBOperation dbOperation = new DBOperation(mContext);
            // Opened writable because the read status is updated after the ids are collected.
            dbOperation.openDatabase(true);
            // Queried before the update so it returns exactly the received messages that were
            // still unread.
            Cursor cursor = dbOperation.getSQLiteDatabase().rawQuery("SELECT " + dbOperation.dbMsgID + " FROM " + dbOperation.ExpertCommMsgList_tlb
                    + " WHERE " + dbOperation.dbExpertID + " = ? AND " + dbOperation.dbIsInbox + " = '1' AND " + dbOperation.dbIsRead + " = '0'",
                    new String[]{expertID});
            while (cursor.moveToNext()) {
                // Ids 12 and 15 produce "12,15".
                readIDs += (readIDs.isEmpty() ? "" : ",") + cursor.getString(0);
            }
            cursor.close();
            dbOperation.UpdateExpertCommunicationListReadStatus(expertID);
            dbOperation.closeDatabase();
        } catch (Exception ex) {
        }
        if (!readIDs.isEmpty()) {
            String pending = appPref.getIsPendingReadChatRec();
            // Appends to any pending list still unsent, so a pending "7" becomes "7,12,15".
            appPref.setIsPendingReadChatRec(pending.isEmpty() ? readIDs : pending + "," + readIDs);
            syncChatStatus();
        }
    }

    /*===***Server***===*/

    /** Asks the server for this expert's messages; refreshChatMessage or stopChatRefresh answers. */
    private void getChatFromServer() {
        // Offline, nothing is requested and the progress bar stays as it was.
        if (new CheckInternetConnection().isOnline(mContext)) {
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            new ConnRequestManager().getRequestManager(mContext, getString(R.string.MethodSyncChatMessage), this);
        }
    }

    /** Sends the pending read, delivered and deleted ids (MethodSyncChatStatus). */
    public void syncChatStatus() {
        // Sends only when at least one of the three pending id lists is non-empty.
        if (!appPref.getIsPendingDeleteChatRec().isEmpty() || !appPref.getIsPendingDeliveredChatRec().isEmpty()
                || !appPref.getIsPendingReadChatRec().isEmpty()) {
            new ConnRequestManager().getRequestManager(mContext, getString(R.string.MethodSyncChatStatus), this);
        }
    }

    /** The messages were stored: shows them and marks them read. */
    public void refreshChatMessage() {
        // Hides the progress bar, reloads the thread from the database, then marks the newly
        // stored received messages read.
        stopChatRefresh();
        loadChatList();
        markMessagesRead();
    }

    public void stopChatRefresh() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    /*===***Send***===*/

    /**
     * Stores the text as an unsent message (MsgID '0', IsInbox '0', DateTime = now in ms, which the
     * upload sends as phoneMsgID) and starts PendingLogSyncService to upload it.
     */
    private void sendTextMessage() {
        String message = edtMessage.getText().toString().trim();
        // Whitespace-only input is trimmed to empty and ignored.
        if (message.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        try {
            DBOperation dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(true);
            // A plain insert: unsent rows all have MsgID '0', which InsertExpertCommunicationList
            // would take for the same row.
            ContentValues values = new ContentValues();
            values.put(dbOperation.dbMsgID, "0");
            values.put(dbOperation.dbMessage, message);
            values.put(dbOperation.dbExpertID, expertID);
            values.put(dbOperation.dbExpertName, expertName);
            // Stored as read with IsInbox '0', so the sender's own message is never counted as
            // unread nor queued by markMessagesRead.
            values.put(dbOperation.dbIsRead, "1");
            values.put(dbOperation.dbIsServerSync, "0");
            values.put(dbOperation.dbDateTime, String.valueOf(now));
            values.put(dbOperation.dbIsInbox, "0");
            values.put(dbOperation.dbMsgType, "text");
            values.put(dbOperation.dbFileName, "");
            dbOperation.getSQLiteDatabase().insert(dbOperation.ExpertCommMsgList_tlb, null, values);
            dbOperation.closeDatabase();
        } catch (Exception ex) {
            // On a database failure the method returns early, so the text stays in the box and no
            // upload is started.
            return;
        }
        edtMessage.setText("");
        // The pending flag is set before the service starts.
        appPref.setIsPendingChatRec(true);
        startService(new Intent(mContext, PendingLogSyncService.class));
        // Reloads so the stored message appears at the bottom with today's date row.
        loadChatList();
    }

    /*===***Menu***===*/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.expert_chat_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_expert_profile) {
            Intent intent = new Intent(mContext, ExpertProfileDetailAct.class);
            intent.putExtra("expertID", expertID);
            intent.putExtra("expertName", expertName);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_refresh) {
            // A manual refresh reuses the same server request as onCreate.
            getChatFromServer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        try {
            // Registration in onCreate may have failed, so an exception from unregistering is
            // swallowed.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(messageReceiver);
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    /** Reloads on a chat message for this expert; "restartApp" and "forceClose" as elsewhere. */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a resultCode of 1 is acted on; without the extra, the default RESULT_CANCELED
            // is ignored.
            int resultCode = intent.getIntExtra("resultCode", Activity.RESULT_CANCELED);
            String udpateType = intent.getStringExtra("udpateType");
            if (resultCode == 1) {
                try {
                    // A missing udpateType throws on equals, and the exception is swallowed.
                    if (udpateType.equals("restartApp")) {
                        finish();
                        // Finishes this screen and starts MainActivity afresh.
                        startActivity(new Intent(mContext, MainActivity.class));
                    } else if (udpateType.equals(context.getString(R.string.gcmNTypeChat))) {
                        // extraData must be JSON with an expertID; pushes for other experts leave
                        // this thread untouched.
                        JSONObject chat = new JSONObject(intent.getStringExtra("extraData"));
                        if (chat.getString("expertID").equals(expertID)) {
                            // Reloads and then marks read at once, since the thread is on screen
                            // when the message arrives.
                            loadChatList();
                            markMessagesRead();
                        }
                    } else if (udpateType.equals("forceClose")) {
                        finish();
                    }
                } catch (Exception ex) {
                }
            }
        }
    };
}
