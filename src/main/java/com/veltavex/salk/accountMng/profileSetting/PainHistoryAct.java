/*
 * Shows and edits a pain-history form covering seven body regions, each with a severity label, a
 * "since" count and a time-unit label. On create it styles the action bar, binds the views, gives
 * every label a dropdown picker and fills the form from local database rows for the pain-history
 * group; when online it then starts a profile sync request. The "next" menu action writes the 14
 * form values back to the local table and, when online, starts a profile update request, or
 * otherwise shows a warning. Both network paths store the pain-history group as the update request
 * type in shared preferences before calling the request manager.
 */
package com.veltavex.salk.accountMng.profileSetting;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.serverConn.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PainHistoryAct extends AppCompatActivity {
    /*private variables*/
    private Context mContext=null;
    /**
     * Count part of each region's "since" value; it is saved joined to the matching unit label
     * with one space.
     */
    private EditText editAche=null,editHead=null,editUpperLimb=null,editLowerLimb=null,editChest=null,editBack=null,editAbdomen=null;
    /**
     * Labels used as buttons: the plain ones hold the chosen severity, the ones ending in Day hold
     * the chosen time unit; their displayed text is what gets saved.
     */
    private TextView btnAche=null,btnAcheDay=null,btnHead=null,btnHeadDay=null,btnUpperLimb=null,btnUpperLimbDay=null,btnLowerLimb=null,btnLowerLimbDay=null,
                    btnChest=null,btnChestDay=null,btnBack=null,btnBackDay=null,btnAbdomen=null,btnAbdomenDay=null;

    /*override methods*/
    
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to every view this
        // screen inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    
    @Override
    public void onBackPressed() {
        // Back press and the action-bar up button both go through performBackOpr, so they behave
        // the same.
        performBackOpr();
    }

    @Override
    protected void onPause() {
        // Sets the fade transition before the superclass pause handling runs.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.setting_layout_pain);
        mContext=this;
        try{
            // Styling sits in a try block, so an exception here, such as a null support action
            // bar, is swallowed and the screen still opens unstyled.
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);            getSupportActionBar().setTitle(mContext.getString(R.string.naviPainHist));
        }catch(Exception ae){}
        // init must come first: it binds the views and loads local values, and the sync request is
        // only started after that.
        init();
        getRecordServer();
    }

    private void performBackOpr(){
        finish();
    }
    
    private void init(){
        // Each cast relies on the layout declaring that ID with a matching view type, otherwise a
        // ClassCastException is thrown at startup.
        editAche=(EditText)findViewById(R.id.editAche);editHead=(EditText)findViewById(R.id.editHead);editUpperLimb=(EditText)findViewById(R.id.editUpperLimb);editLowerLimb=(EditText)findViewById(R.id.editLowerLimb);editChest=(EditText)findViewById(R.id.editChest);editBack=(EditText)findViewById(R.id.editBack);
        editAbdomen=(EditText)findViewById(R.id.editAbdomen); 
        btnAche=(TextView)findViewById(R.id.btnAche);btnAcheDay=(TextView)findViewById(R.id.btnAcheDay);btnHead=(TextView)findViewById(R.id.btnHead);btnHeadDay=(TextView)findViewById(R.id.btnHeadDay);btnUpperLimb=(TextView)findViewById(R.id.btnUpperLimb);btnUpperLimbDay=(TextView)findViewById(R.id.btnUpperLimbDay);
        btnLowerLimb=(TextView)findViewById(R.id.btnLowerLimb);btnLowerLimbDay=(TextView)findViewById(R.id.btnLowerLimbDay);btnChest=(TextView)findViewById(R.id.btnChest);btnChestDay=(TextView)findViewById(R.id.btnChestDay);btnBack=(TextView)findViewById(R.id.btnBack);btnBackDay=(TextView)findViewById(R.id.btnBackDay);
        btnAbdomen=(TextView)findViewById(R.id.btnAbdomen);btnAbdomenDay=(TextView)findViewById(R.id.btnAbdomenDay);
        // Every severity label gets the severity list and every Day label gets the unit list;
        // choosing an item replaces the label's text.
        severityPopup(btnAche);durationPopup(btnAcheDay);severityPopup(btnHead);durationPopup(btnHeadDay);severityPopup(btnUpperLimb);durationPopup(btnUpperLimbDay);
        severityPopup(btnLowerLimb);durationPopup(btnLowerLimbDay);severityPopup(btnChest);durationPopup(btnChestDay);severityPopup(btnBack);durationPopup(btnBackDay);
        severityPopup(btnAbdomen);durationPopup(btnAbdomenDay);
        
        // Runs after every field is bound, because it writes stored values straight into those
        // views.
        refreshParameters();
    }
    
    private void severityPopup(final TextView tv){
        // The list is built once per label and captured by the click listener; the popup itself is
        // rebuilt on each click.
        final ArrayList<String> mListOption=new ArrayList<>();      //zero will none
        mListOption.add("None");mListOption.add("Mild");mListOption.add("Moderate");mListOption.add("Severe");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                // Shares the generic popup builder; 0.3 makes the dropdown 30% of the screen
                // width.
                PopupWindow popupWindow = getDurationPopupWindow(tv,mListOption,0.3);
                popupWindow.showAsDropDown(pView, 0, 0);
            }
        });
    }
    
    private void durationPopup(final TextView tv){
        // Unit choices stored after the count, so a saved value looks like "3 Week".
        final ArrayList<String> mListOption=new ArrayList<>();
        mListOption.add("Day");mListOption.add("Week");mListOption.add("Month");mListOption.add("Year");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                PopupWindow popupWindow = getDurationPopupWindow(tv,mListOption,0.3);
                popupWindow.showAsDropDown(pView, 0, 0);
            }
        });
    }
    
    /**
     * Builds a fresh popup holding a ListView of the given options; picking a row copies that
     * exact string into the label and closes the popup.
     */
    private PopupWindow getDurationPopupWindow(final TextView textView,final ArrayList<String> mListOption,double _width) {
        final PopupWindow popupWindow;
        popupWindow = new PopupWindow(mContext);  
        ListView listView = new ListView(mContext);  
        listView.setBackgroundResource(R.color.textWhiteColor);   
        listView.setLayoutParams(new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ListView.LayoutParams.WRAP_CONTENT, ListView.LayoutParams.WRAP_CONTENT)));
        listView.setAdapter(new ArrayAdapter<>(mContext, R.layout.spinner__list_adapter,  mListOption));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
                // The option text itself, not its position, is what ends up in the label and later
                // in the database.
                textView.setText(mListOption.get(position));
                popupWindow.dismiss();
            };
        });
        // Width is the display width times the fraction, truncated to int; a 1000-pixel-wide
        // display with 0.3 gives 300. The cast to Activity holds because mContext is this
        // activity.
        int _dialogWidth=(int)(((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth()*_width);
        // Focusable so the open popup takes input focus; height wraps the list so all options
        // show.
        popupWindow.setFocusable(true);popupWindow.setWidth(_dialogWidth);popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * Reads every row of the pain-history group, using column 0 as the item key and column 1 as
     * its value; keys match case-insensitively and unknown keys are ignored.
     */
    public void refreshParameters(){
        try{
            DBOperation mDB=new DBOperation(mContext);
            mDB.openDatabase(false);
            // The group name comes from a string resource and is placed inside the quoted SQL
            // literal.
            String Query="SELECT * FROM AssessmentListTlb WHERE GroupType = '"+mContext.getString(R.string.assGrpPainHistory)+"' ";
            Cursor RCursor=mDB.getReadData(Query);
            // "since" values are stored as "<count> <unit>"
            while (RCursor.moveToNext()) {
                // Severity values are shown exactly as stored, with no check against the picker's
                // options.
                if(RCursor.getString(0).equalsIgnoreCase("aches_severity")){btnAche.setText(RCursor.getString(1));}
                else if(RCursor.getString(0).equalsIgnoreCase("aches_since")){
                    String acheSince=RCursor.getString(1);
                    // A blank stored value leaves both the count field and unit label as the
                    // layout set them.
                    if(acheSince.trim().isEmpty()==false){
                        // Splits on a single space and keeps empty parts: " Day" gives "" and
                        // "Day", "3 " gives "3" and "". A value with no space makes index 1 out of
                        // range; the outer catch absorbs it and the rows after it are not applied.
                        String[] acheArr=acheSince.split(" ", -1);
                        editAche.setText(acheArr[0]);btnAcheDay.setText(acheArr[1]);
                    }
                }
                else if(RCursor.getString(0).equalsIgnoreCase("head_neck_severity")){btnHead.setText(RCursor.getString(1));}
                else if(RCursor.getString(0).equalsIgnoreCase("head_neck_since")){
                    String headSince=RCursor.getString(1);
                    if(headSince.trim().isEmpty()==false){
                        String[] headArr=headSince.split(" ", -1);
                        editHead.setText(headArr[0]);btnHeadDay.setText(headArr[1]);
                    }
                }
                else if(RCursor.getString(0).equalsIgnoreCase("upper_limb_severity")){btnUpperLimb.setText(RCursor.getString(1));}
                else if(RCursor.getString(0).equalsIgnoreCase("upper_limb_since")){
                    String upperSince=RCursor.getString(1);
                    if(upperSince.trim().isEmpty()==false){
                        String[] upperArr=upperSince.split(" ", -1);
                        editUpperLimb.setText(upperArr[0]);btnUpperLimbDay.setText(upperArr[1]);
                    }
                }
                else if(RCursor.getString(0).equalsIgnoreCase("lower_limb_severity")){btnLowerLimb.setText(RCursor.getString(1));}
                else if(RCursor.getString(0).equalsIgnoreCase("lower_limb_since")){
                    String lowerSince=RCursor.getString(1);
                    if(lowerSince.trim().isEmpty()==false){
                        String[] lowerArr=lowerSince.split(" ", -1);
                        editLowerLimb.setText(lowerArr[0]);btnLowerLimbDay.setText(lowerArr[1]);
                    }
                }
                else if(RCursor.getString(0).equalsIgnoreCase("chest_severity")){btnChest.setText(RCursor.getString(1));}
                else if(RCursor.getString(0).equalsIgnoreCase("chest_since")){
                    String chestSince=RCursor.getString(1);
                    if(chestSince.trim().isEmpty()==false){
                        String[] chestArr=chestSince.split(" ", -1);
                        editChest.setText(chestArr[0]);btnChestDay.setText(chestArr[1]);
                    }
                }
                else if(RCursor.getString(0).equalsIgnoreCase("back_severity")){btnBack.setText(RCursor.getString(1));}
                else if(RCursor.getString(0).equalsIgnoreCase("back_since")){
                    String backSince=RCursor.getString(1);
                    if(backSince.trim().isEmpty()==false){
                        String[] backArr=backSince.split(" ", -1);
                        editBack.setText(backArr[0]);btnBackDay.setText(backArr[1]);
                    }
                }
                else if(RCursor.getString(0).equalsIgnoreCase("abdomen_severity")){btnAbdomen.setText(RCursor.getString(1));}
                else if(RCursor.getString(0).equalsIgnoreCase("abdomen_since")){
                    String abdomenSince=RCursor.getString(1);
                    if(abdomenSince.trim().isEmpty()==false){
                        String[] abdomenArr=abdomenSince.split(" ", -1);
                        editAbdomen.setText(abdomenArr[0]);btnAbdomenDay.setText(abdomenArr[1]);
                    }
                }
            }
            // Closes both cursor and database on the normal path; any exception above skips this
            // line.
            RCursor.close();mDB.closeDatabase();
        }catch(Exception ae){}
    }

    /**
     * Saves every region, then tries to push the change to the server.
     */
    private void performNextOpr(){
        DBOperation mDB=new DBOperation(mContext);
        mDB.openDatabase(true);
        // Each call passes item key, value and group; the label text is saved even if the user
        // never picked an option.
        mDB.UpdateAssessmentItemTable("aches_severity", btnAche.getText().toString(),mContext.getString(R.string.assGrpPainHistory));
        // Joins count and unit with one space, the format refreshParameters splits; an empty count
        // with unit "Day" is saved as " Day".
        mDB.UpdateAssessmentItemTable("aches_since",editAche.getText().toString()+" "+btnAcheDay.getText().toString(),mContext.getString(R.string.assGrpPainHistory));
        mDB.UpdateAssessmentItemTable("head_neck_severity", btnHead.getText().toString(),mContext.getString(R.string.assGrpPainHistory));
        mDB.UpdateAssessmentItemTable("head_neck_since",editHead.getText().toString()+" "+btnHeadDay.getText().toString(),mContext.getString(R.string.assGrpPainHistory));
        mDB.UpdateAssessmentItemTable("upper_limb_severity", btnUpperLimb.getText().toString(),mContext.getString(R.string.assGrpPainHistory));
        mDB.UpdateAssessmentItemTable("upper_limb_since",editUpperLimb.getText().toString()+" "+btnUpperLimbDay.getText().toString(),mContext.getString(R.string.assGrpPainHistory));
        mDB.UpdateAssessmentItemTable("lower_limb_severity", btnLowerLimb.getText().toString(),mContext.getString(R.string.assGrpPainHistory));
        mDB.UpdateAssessmentItemTable("lower_limb_since",editLowerLimb.getText().toString()+" "+btnLowerLimbDay.getText().toString(),mContext.getString(R.string.assGrpPainHistory));
        mDB.UpdateAssessmentItemTable("chest_severity", btnChest.getText().toString(),mContext.getString(R.string.assGrpPainHistory));
        mDB.UpdateAssessmentItemTable("chest_since",editChest.getText().toString()+" "+btnChestDay.getText().toString(),mContext.getString(R.string.assGrpPainHistory));
        mDB.UpdateAssessmentItemTable("back_severity", btnBack.getText().toString(),mContext.getString(R.string.assGrpPainHistory));
        mDB.UpdateAssessmentItemTable("back_since",editBack.getText().toString()+" "+btnBackDay.getText().toString(),mContext.getString(R.string.assGrpPainHistory));
        mDB.UpdateAssessmentItemTable("abdomen_severity", btnAbdomen.getText().toString(),mContext.getString(R.string.assGrpPainHistory));
        mDB.UpdateAssessmentItemTable("abdomen_since",editAbdomen.getText().toString()+" "+btnAbdomenDay.getText().toString(),mContext.getString(R.string.assGrpPainHistory));
        // Local writes finish before the connectivity check, so edits are kept even when offline.
        mDB.closeDatabase();
        
        CheckInternetConnection cI=new CheckInternetConnection();
        if(cI.isOnline(mContext)){
            MySharedPreferences mPrefs=new MySharedPreferences(this);
            // Records which group the pending request concerns before the request is started.
            mPrefs.setUpdateReqType(mContext.getString(R.string.assGrpPainHistory));
            ConnRequestManager mRequestManager=new  ConnRequestManager();
            // Passes this activity along with the update-profile method name taken from resources.
            mRequestManager.getRequestManager(mContext,mContext.getString(R.string.MethodUpdateProfile),this);
        }else{
            // Only the server update is skipped here; the values are already in the local table.
            showSweetDialog("Oops...",mContext.getString(R.string.noInternet));
        }
    }

    private void showSweetDialog(String pTitle,String pContent){
        // Warning-style dialog with the given title and message; it has no confirm handler of its
        // own.
        new SweetAlertDialog(mContext,SweetAlertDialog.WARNING_TYPE)
                .setTitleText(pTitle)
                .setContentText(pContent)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the settings menu, whose action_next item triggers the save.
        getMenuInflater().inflate(R.menu.setting_act, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate.
        if (item.getItemId()== android.R.id.home) {
            performBackOpr();
            return true;
        }
        if (item.getItemId() == R.id.action_next) {
            performNextOpr();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server for this group's record when online; when offline it does nothing and the
     * locally loaded values stay on screen.
     */
    private void getRecordServer(){
        CheckInternetConnection cI=new CheckInternetConnection();
        if(cI.isOnline(mContext)){
            MySharedPreferences mPrefs=new MySharedPreferences(mContext);
            // Same request type as the update path, set before the sync-profile method is
            // requested.
            mPrefs.setUpdateReqType(mContext.getString(R.string.assGrpPainHistory));
            ConnRequestManager mRequestManager=new  ConnRequestManager();
            mRequestManager.getRequestManager(mContext,mContext.getString(R.string.MethodSyncProfile),this);
        }
    }

}
