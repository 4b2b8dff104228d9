/*
 * Shows promotional offers cached in the local database in a ListView, under a ViewPager of five
 * fixed images tracked by a circle indicator. onCreate styles the action bar, builds the pager
 * through initializeAllControll, then loads the list through onCreateView. It then calls
 * syncPlanList, which asks ConnRequestManager for an offer sync when the cache is older than ten
 * minutes or empty, and wires the support-email and activation-code buttons. refreshPlanList
 * reloads the list from the database. arrMainList is shared by loading and the sync check, so
 * onCreateView must run before syncPlanList.
 */
package com.veltavex.salk.appDashboard.plans.purchasePremiumPlan;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.animation.CirclePageIndicator;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PromotinalOffersAct extends AppCompatActivity {
    /**
     * Set to the activity itself in onCreate; listeners, the pager adapter and helpers use it as
     * their Context.
     */
    private Context mContext = null;
    private ListView listview = null;
    /**
     * Replaced on every onCreateView call and read by syncPlanList for its size.
     */
    private ArrayList<ArrOfferList> arrMainList = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the inflated views get its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        performBackOpreation();
    }

    /**
     * Both the Back key and the action bar home button end here; any error from finish is
     * swallowed.
     */
    private void performBackOpreation() {
        try {
            finish();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onPause() {
        // Sets the fade pair for the leaving transition, the reverse of the pair set in onCreate.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        // The layout must hold the pager, indicator, listview, support-email and activation-code
        // views found below.
        setContentView(R.layout.premium_plan_selection);
        mContext = this;

        // getSupportActionBar can return null when the theme has no action bar; the catch lets the
        // screen open unstyled.
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Offers");
        } catch (Exception ex) {
        }

        // Needs mContext already set, because the pager adapter builds its image views from it.
        initializeAllControll();

        // Must be assigned before onCreateView, which sets its adapter.
        listview = (ListView) findViewById(R.id.listview);

        onCreateView();
        // The click body is empty, so tapping an offer row does nothing.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Runs after onCreateView because it reads arrMainList's size.
        syncPlanList();

        LinearLayout linSendEmail = (LinearLayout) findViewById(R.id.linSupportEmail);
        linSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // ACTION_SENDTO with a mailto URI targets email apps, with the app name as the
                    // subject; any exception is ignored.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", "support@offers-team.example", null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
                    startActivity(Intent.createChooser(emailIntent, ""));
                } catch (Exception ex) {

                }

            }
        });

        LinearLayout linActCode = (LinearLayout) findViewById(R.id.linActCode);
        linActCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the activation-code screen and finishes this one, so Back from there does
                // not return here.
                Intent intent = new Intent(mContext, HealthPlanActivationCodeAct.class);
                startActivity(intent);
                finish();
            }
        });

    }


    private void onCreateView() {
        // A fresh list each call makes a reload replace the rows rather than append to them.
        arrMainList = new ArrayList<>();
        try {
            DBOperation objDB = new DBOperation(mContext);
            objDB.openDatabase(false);

            // Rows are sorted by OfferID and read by column position 0 to 4, so the table's column
            // order must match these assignments.
            Cursor cursor1 = objDB.getReadData("Select * from " + "PlanOffersListTlb" + " ORDER BY " + "OfferID" + " ;");
            while (cursor1.moveToNext()) {
                ArrOfferList arrListData = new ArrOfferList();
                arrListData.offerID = cursor1.getString(0);
                arrListData.planID = cursor1.getString(1);

                arrListData.title = cursor1.getString(2);
                arrListData.details = cursor1.getString(3);
                arrListData.imageName = cursor1.getString(4);
                arrMainList.add(arrListData);
            }

            cursor1.close();
            objDB.closeDatabase();

        } catch (Exception ex) {
            // A failed read prints the stack trace and keeps any rows added before the failure;
            // the adapter is still attached below.
            ex.printStackTrace();
        }

        // A new adapter is built on every load, so the list shows the rows just read.
        CustomAdapterPlanOfferList objAdapter = new CustomAdapterPlanOfferList(mContext, arrMainList);
        listview.setAdapter(objAdapter);

    }

    private void syncPlanList() {

        MySharedPreferences mySP = new MySharedPreferences(mContext);
        // This uses the same last-sync time getter as the plan screen, so a sync recorded there
        // also counts here.
        long diff = System.currentTimeMillis() - mySP.getLastPlanLogListSycnTime();
        // Integer division truncates: 11 minutes ago gives 660000 ms, so 11 and a sync; 10 minutes
        // 59 seconds gives 10, so no sync.
        long diffMinutes = diff / (60 * 1000);

        // Sync when the last sync is older than 10 minutes or the list is empty
        if (diffMinutes > 10 || arrMainList.size() <= 0) {
            // Online, the offers sync method name and this activity are passed to
            // ConnRequestManager; offline, a warning dialog is shown.
            if (new CheckInternetConnection().isOnline(mContext))
                new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodSyncOffers), PromotinalOffersAct.this);
            else
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Oops...")
                        .setContentText(mContext.getString(R.string.noInternet))
                        .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate arrives as android.R.id.home and is treated like Back.
        if (id == android.R.id.home) {
            performBackOpreation();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Attaches the image adapter to the pager and links the indicator to it; the page listener's
     * three callbacks are empty.
     */
    private void initializeAllControll() {

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new WizardPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator reads the pager's page count and position, so the adapter must be set
        // first, as it is above.
        indicator.setViewPager(pager);

    }

    /**
     * Serves one full-bleed ImageView per page, built on demand from the fixed drawable array.
     */
    class WizardPagerAdapter extends PagerAdapter {


        /**
         * Array order is page order, so these five drawables give five pages.
         */
        private int[] mImages = new int[]{
                R.drawable.ic_launcher,
                R.drawable.step1,
                R.drawable.step2,
                R.drawable.step3,
                R.drawable.step4,
        };

        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Uses the outer activity's mContext, which onCreate sets before the pager is built.
            Context context = mContext;
            ImageView imageView = new ImageView(context);
            int padding = 0;
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // position runs from 0 to getCount minus 1, so it always indexes within mImages.
            imageView.setImageResource(mImages[position]);
            ((ViewPager) container).addView(imageView, 0);
            // The view itself is the page key, which isViewFromObject compares by identity.
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches a child view to its page key by reference, since instantiateItem returns the
            // view it added.
            return view == ((View) object);
        }

        /**
         * Removes the page's view when the pager drops it, pairing with the addView in
         * instantiateItem.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

    }

    /**
     * Public so code outside this class can rebuild the offer list from the database; this screen
     * has no refresh spinner to stop.
     */
    public void refreshPlanList() {
        onCreateView();
    }
}
