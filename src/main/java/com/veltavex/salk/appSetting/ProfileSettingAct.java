/*
 * Builds the profile-settings menu list, choosing its rows from the stored referral code and
 * gender, and opens the matching profile screen when a row is tapped. onCreate sets the layout and
 * action bar, then loadMenuOption fills arrMenuList with menu rows and blank layout-3 rows,
 * filtered through isShowAssessment, and attaches a new adapter. The click listener compares the
 * tapped row's text with string resources to pick the activity to start. Screens started with
 * request code 100 cause onActivityResult to rebuild the whole list, so visible rows and pending
 * flags are recomputed after those screens close. Back and the action bar home button both just
 * finish the activity.
 */
package com.veltavex.salk.appSetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltavex.salk.R;
import com.veltavex.salk.accountMng.editProfile.ChangePasswordAct;
import com.veltavex.salk.accountMng.profileSetting.BasicInformationAct;
import com.veltavex.salk.accountMng.profileSetting.CurrentHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.DailyLifestyleAct;
import com.veltavex.salk.accountMng.profileSetting.FamilyHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.GeneralInfoAct;
import com.veltavex.salk.accountMng.profileSetting.GoalModificationAct;
import com.veltavex.salk.accountMng.profileSetting.MedicalHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.MenstrualHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.PainHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.PersonalHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.PersonalityHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.PrimaryformationAct;
import com.veltavex.salk.accountMng.profileSetting.ReikiHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.StressHistoryAct;
import com.veltavex.salk.accountMng.profileSetting.YogaHistoryAct;
import com.veltavex.salk.appSetting.help.ArrHelpMenu;
import com.veltavex.salk.appSetting.help.CustomAdapterHelpMenuList;
import com.veltavex.salk.preferences.MySharedPreferences;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProfileSettingAct extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used for string lookups and as the Intent context, so
     * it is null until onCreate runs.
     */
    private Context mContext = null;
    /**
     * Preference store that loadMenuOption reads for gender and isShowAssessment reads for the
     * referral code; it is created in onCreate, so neither method can run before that.
     */
    private MySharedPreferences appPref = null;
    /**
     * Replaced by a new adapter on every loadMenuOption call rather than updated in place.
     */
    private CustomAdapterHelpMenuList listAdapter = null;
    /**
     * Bound inside loadMenuOption rather than in onCreate, so anything touching the list view must
     * come after the first loadMenuOption call.
     */
    private ListView listview=null;
    /**
     * Rows in display order. The click listener reads this field at tap time, so after a rebuild
     * it indexes the new list, which must match the data given to the current adapter.
     */
    private ArrayList<ArrHelpMenu> arrMenuList= null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated by this activity get that
        // library's font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Shared exit path for the back key and the action bar home button; it only finishes the
     * activity and sets no result for the caller.
     */
    private void performBackOpr() {
        finish();
    }

    @Override
    public void onBackPressed() {
        performBackOpr();
    }

    @Override
    protected void onPause() {
        // Plays the fade pair in reverse order from onCreate as this screen is left.
        overridePendingTransition(R.anim.activity_fadeout,
                R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein,
                R.anim.activity_fadeout);
        // The layout must contain a ListView with id listHelp, which loadMenuOption looks up.
        setContentView(R.layout.help_activity_layout);

        mContext=ProfileSettingAct.this;
        appPref=new MySharedPreferences(mContext);

        // set action bar
        try {
            // getSupportActionBar returns null when the theme has no action bar. The empty catch
            // absorbs that and any resource error, so the screen still opens without the custom
            // bar styling.
            getSupportActionBar().setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Profile Setting");

        } catch (Exception e) {
        }

        // Must run before the listener is attached below, because it is the method that assigns
        // listview.
        loadMenuOption();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows are matched by their text, not their position, because the set and order of
                // rows change with referral code and gender. A row whose text matches none of
                // these resources does nothing when tapped.
                if(arrMenuList.get(position).menuStr.equals(mContext.getString(R.string.naviPrimaryInfo)))
                {
                    Intent intent=new Intent(mContext, PrimaryformationAct.class);
                    startActivityForResult(intent,100);
                }
                else if(arrMenuList.get(position).menuStr.equals(mContext.getString(R.string.naviBasicInfo)))
                {
                    Intent intent=new Intent(mContext,BasicInformationAct.class);
                    startActivityForResult(intent,100);
                }
                else if(arrMenuList.get(position).menuStr.equals(mContext.getString(R.string.naviFamilyHistory)))
                {
                    Intent intent=new Intent(mContext, FamilyHistoryAct.class);
                    startActivityForResult(intent,100);
                }
                else if(arrMenuList.get(position).menuStr.equals(mContext.getString(R.string.naviStressHist)))
                {
                    Intent intent=new Intent(mContext, StressHistoryAct.class);
                    startActivityForResult(intent,100);
                }
                else if(arrMenuList.get(position).menuStr.equals(mContext.getString(R.string.naviYogaHist)))
                {
                    Intent intent=new Intent(mContext, YogaHistoryAct.class);
                    startActivityForResult(intent,100);
                }
                else if(arrMenuList.get(position).menuStr.equals(mContext.getString(R.string.naviReikiHist)))
                {
                    Intent intent=new Intent(mContext, ReikiHistoryAct.class);
                    startActivityForResult(intent,100);
                }
                else if(arrMenuList.get(position).menuStr.equals(mContext.getString(R.string.naviCurrentHist)))
                {
                    Intent intent=new Intent(mContext, CurrentHistoryAct.class);
                    startActivityForResult(intent,100);
                }
                else if(arrMenuList.get(position).menuStr.equals(mContext.getString(R.string.naviPainHist)))
                {
                    Intent intent=new Intent(mContext, PainHistoryAct.class);
                    startActivityForResult(intent,100);
                }
                else if(arrMenuList.get(position).menuStr.equals(mContext.getString(R.string.naviPersonalityHist)))
                {
                    Intent intent=new Intent(mContext, PersonalityHistoryAct.class);
                    startActivityForResult(intent,100);
                }
                else if(arrMenuList.get(position).menuStr.equals(mContext.getString(R.string.naviPersonalHist)))
                {
                    Intent intent=new Intent(mContext, PersonalHistoryAct.class);
                    startActivityForResult(intent,100);
                }
                else if(arrMenuList.get(position).menuStr.equals(mContext.getString(R.string.naviGoals)))
                {
                    Intent intent=new Intent(mContext, GoalModificationAct.class);
                    startActivityForResult(intent,100);
                }
                else if(arrMenuList.get(position).menuStr.equals(mContext.getString(R.string.naviMedicalCond)))
                {
                    // Started without a request code, so returning from this screen does not
                    // rebuild the menu; the same holds for the menstrual history and
                    // change-password screens.
                    Intent intent=new Intent(mContext, MedicalHistoryAct.class);
                    startActivity(intent);
                }
                else if(arrMenuList.get(position).menuStr.equals(mContext.getString(R.string.naviMenstrualHist)))
                {
                    Intent intent=new Intent(mContext, MenstrualHistoryAct.class);
                    startActivity(intent);
                }
                else if(arrMenuList.get(position).menuStr.equals(mContext.getString(R.string.naviDailyLifestyle)))
                {
                    Intent intent=new Intent(mContext, DailyLifestyleAct.class);
                    // Request code 100 makes onActivityResult call loadMenuOption when this screen
                    // returns.
                    startActivityForResult(intent,100);
                }
                else if(arrMenuList.get(position).menuStr.equals(mContext.getString(R.string.naviGeneral)))
                {
                    Intent intent=new Intent(mContext, GeneralInfoAct.class);
                    startActivityForResult(intent,100);
                }
                
                else if(arrMenuList.get(position).menuStr.equals(mContext.getString(R.string.naviChangePass)))
                {
                    Intent intent=new Intent(mContext, ChangePasswordAct.class);
                    startActivity(intent);
                }

            }
        });

    }

    public void loadMenuOption()
    {
        // A fresh list on each call, so a rebuild after a profile screen returns never keeps rows
        // from the previous build.
        arrMenuList=new ArrayList<>();
        listview=(ListView)findViewById(R.id.listHelp);
        // Each pending flag below is true when its section keyword appears anywhere in this
        // string. For example, a string containing "dailyLife" marks only the daily lifestyle row
        // as pending.
        String isProfileComplete=getIsProfileComplete();

        ArrHelpMenu arr_obj=new ArrHelpMenu();
        // Layout type 0 is a row with text and icon; type 3 rows, added between groups, set
        // neither text nor icon.
        arr_obj.listItemLayout=0;
        arr_obj.menuStr=mContext.getString(R.string.naviPrimaryInfo);
        arr_obj.menuIcon=R.drawable.primary_information;
        // Only the primary, basic, family history and daily lifestyle rows set isProfilePending;
        // every other row leaves the field untouched.
        arr_obj.isProfilePending= isProfileComplete.contains("primary");

        arrMenuList.add(arr_obj);
        arr_obj=new ArrHelpMenu();
        arr_obj.listItemLayout=0;
        arr_obj.menuStr=mContext.getString(R.string.naviBasicInfo);
        arr_obj.menuIcon=R.drawable.basic_information;
        arr_obj.isProfilePending= isProfileComplete.contains("basic");
        arrMenuList.add(arr_obj);

        // Blank type-3 row that always separates the two fixed rows from the assessment rows.
        arr_obj=new ArrHelpMenu();
        arr_obj.listItemLayout=3;
        arrMenuList.add(arr_obj);

        // Each assessment row from here on is added only when isShowAssessment allows its menu
        // name for the current referral code.
        if(isShowAssessment(mContext.getString(R.string.naviFamilyHistory)))
        {
            arr_obj=new ArrHelpMenu();
            arr_obj.listItemLayout=0;
            arr_obj.menuStr=mContext.getString(R.string.naviFamilyHistory);
            arr_obj.menuIcon=R.drawable.family_history;
            arr_obj.isProfilePending= isProfileComplete.contains("family");
            arrMenuList.add(arr_obj);
        }

        if(isShowAssessment(mContext.getString(R.string.naviMedicalCond)))
        {
            arr_obj=new ArrHelpMenu();
            arr_obj.listItemLayout=0;
            arr_obj.menuStr=mContext.getString(R.string.naviMedicalCond);
            arr_obj.menuIcon=R.drawable.medical_history;
            arrMenuList.add(arr_obj);
        }

        if(isShowAssessment(mContext.getString(R.string.naviPersonalHist)))
        {
            arr_obj=new ArrHelpMenu();
            arr_obj.listItemLayout=0;
            arr_obj.menuStr=mContext.getString(R.string.naviPersonalHist);
            arr_obj.menuIcon=R.drawable.personal_history;
            arrMenuList.add(arr_obj);
        }

        if(isShowAssessment(mContext.getString(R.string.naviStressHist)))
        {
            arr_obj=new ArrHelpMenu();
            arr_obj.listItemLayout=0;
            arr_obj.menuStr=mContext.getString(R.string.naviStressHist);
            arr_obj.menuIcon=R.drawable.stress_history;
            arrMenuList.add(arr_obj);
        }

        // Second type-3 row, added whether or not any rows from the first group were shown, so two
        // type-3 rows can end up next to each other.
        arr_obj=new ArrHelpMenu();
        arr_obj.listItemLayout=3;
        arrMenuList.add(arr_obj);


        if(isShowAssessment(mContext.getString(R.string.naviYogaHist)))
        {
            arr_obj=new ArrHelpMenu();
            arr_obj.listItemLayout=0;
            arr_obj.menuStr=mContext.getString(R.string.naviYogaHist);
            arr_obj.menuIcon=R.drawable.yoga_history;
            arrMenuList.add(arr_obj);
        }

        if(isShowAssessment(mContext.getString(R.string.naviReikiHist)))
        {
            arr_obj=new ArrHelpMenu();
            arr_obj.listItemLayout=0;
            arr_obj.menuStr=mContext.getString(R.string.naviReikiHist);
            arr_obj.menuIcon=R.drawable.reiki_history;
            arrMenuList.add(arr_obj);
        }

        if(isShowAssessment(mContext.getString(R.string.naviCurrentHist)))
        {
            arr_obj=new ArrHelpMenu();
            arr_obj.listItemLayout=0;
            arr_obj.menuStr=mContext.getString(R.string.naviCurrentHist);
            arr_obj.menuIcon=R.drawable.current_history_;
            arrMenuList.add(arr_obj);
        }

        // No referral-code branch in isShowAssessment lists pain history, so this row appears only
        // for codes that fall through to its final return true.
        if(isShowAssessment(mContext.getString(R.string.naviPainHist)))
        {
            arr_obj=new ArrHelpMenu();
            arr_obj.listItemLayout=0;
            arr_obj.menuStr=mContext.getString(R.string.naviPainHist);
            arr_obj.menuIcon=R.drawable.pain_history;
            arrMenuList.add(arr_obj);
        }

        // Needs both an allowing referral code and a stored gender equal to Female, ignoring case.
        // No branch in isShowAssessment lists this menu, so in practice it appears only for
        // unlisted codes.
        if(isShowAssessment(mContext.getString(R.string.naviMenstrualHist))
                && appPref.getGender().equalsIgnoreCase("Female"))
        {
            arr_obj=new ArrHelpMenu();
            arr_obj.listItemLayout=0;
            arr_obj.menuStr=mContext.getString(R.string.naviMenstrualHist);
            arr_obj.menuIcon=R.drawable.menstrual_history;
            arrMenuList.add(arr_obj);
        }

        if(isShowAssessment(mContext.getString(R.string.naviPersonalityHist)))
        {
            arr_obj=new ArrHelpMenu();
            arr_obj.listItemLayout=0;
            arr_obj.menuStr=mContext.getString(R.string.naviPersonalityHist);
            arr_obj.menuIcon=R.drawable.personal_history;
            arrMenuList.add(arr_obj);
        }

        if(isShowAssessment(mContext.getString(R.string.naviDailyLifestyle)))
        {
            arr_obj=new ArrHelpMenu();
            arr_obj.listItemLayout=0;
            arr_obj.menuStr=mContext.getString(R.string.naviDailyLifestyle);
            arr_obj.menuIcon=R.drawable.daily_lifestyle;
            arr_obj.isProfilePending= isProfileComplete.contains("dailyLife");
            arrMenuList.add(arr_obj);
        }


        // A new adapter is built over the new list each time, so the view always shows the latest
        // arrMenuList.
        listAdapter = new CustomAdapterHelpMenuList(mContext,arrMenuList);
        listview.setAdapter(listAdapter);
        // Posted to the view's message queue so the scroll to the first row runs after the new
        // adapter has been applied and laid out.
        listview.post(new Runnable() {

            @Override
            public void run() {
                listview.setSelection(0);

            }
        });
    }

    // Decides per referral code which assessment menus are shown
    private boolean isShowAssessment(String menuName)
    {
        // The stored code is compared ignoring case, and the first matching branch decides. Inside
        // a branch only the listed menu names return true, and any other name returns false. This
        // code allows only family history, medical conditions, personal history and daily
        // lifestyle.
        if(appPref.getDrRefCode().equalsIgnoreCase("WFORTZ"))
        {
            if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviFamilyHistory)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviMedicalCond)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviPersonalHist)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviDailyLifestyle)))
            {
                return true;
            }
            return false;
        }
        else if(appPref.getDrRefCode().equalsIgnoreCase("ORJA"))
        {
            if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviFamilyHistory)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviMedicalCond)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviPersonalHist)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviStressHist)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviYogaHist)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviReikiHist)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviCurrentHist)))
            {
                return true;
            }

            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviPersonalityHist)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviDailyLifestyle)))
            {
                return true;
            }
            return false;
        }
        else if(appPref.getDrRefCode().equalsIgnoreCase("Tratk"))
        {
            if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviFamilyHistory)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviMedicalCond)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviPersonalHist)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviStressHist)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviYogaHist)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviReikiHist)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviDailyLifestyle)))
            {
                return true;
            }
            return false;
        }
        else if(appPref.getDrRefCode().equalsIgnoreCase("VITALK") || appPref.getDrRefCode().equalsIgnoreCase("YOGA"))
        {
            if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviFamilyHistory)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviMedicalCond)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviPersonalHist)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviStressHist)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviCurrentHist)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviPersonalityHist)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviDailyLifestyle)))
            {
                return true;
            }
            return false;
        }
        else if(appPref.getDrRefCode().equalsIgnoreCase("NMLF") || appPref.getDrRefCode().equalsIgnoreCase("DAMS") || appPref.getDrRefCode().equalsIgnoreCase("VSNDA")
                || appPref.getDrRefCode().equalsIgnoreCase("RLIVING") || appPref.getDrRefCode().equalsIgnoreCase("FITOUT") || appPref.getDrRefCode().equalsIgnoreCase("TNWC"))
        {
            if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviFamilyHistory)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviPersonalHist)))
            {
                return true;
            }
            else if(menuName.equalsIgnoreCase(mContext.getString(R.string.naviDailyLifestyle)))
            {
                return true;
            }
            return false;
        }
        // Any code that matches no branch above shows every menu name, including pain and
        // menstrual history, which no branch lists.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds on request code 100 whatever the result code is, so the menu is recomputed even
        // when the child screen was cancelled.
        if(requestCode==100)
        {
            loadMenuOption();
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in onCreate arrives here as android.R.id.home and is handled the
        // same way as the back key.
        if (item.getItemId() == android.R.id.home) {
            performBackOpr();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static and reads no preferences or fields; loadMenuOption searches its result for section
     * keywords to set each row's pending flag.
     */
    public static String getIsProfileComplete() {

        String isProfile="";

        return isProfile;
    }
}
