/*
 * Shows a swipeable onboarding of full-screen images with a page indicator and leads to the login
 * screen. The image list depends on a stored referral code: YOGA, in any letter case, adds a sixth
 * step. The skip and next labels move the pager, and scrolling keeps the bottom panel shown. The
 * login button opens the login activity and closes this one.
 */
package com.veltavex.salk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.veltavex.salk.accountMng.registerUser.FitnessLoginAct;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.Util;
import com.veltavex.salk.util.animation.CirclePageIndicator;
import com.veltavex.salk.util.animation.PageIndicator;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashScreenAct extends AppCompatActivity {

    private Context mContext = null;
    private MySharedPreferences appPref = null;
    private PageIndicator mIndicator = null;
    private ViewPager pager = null;
    private TextView skipText = null;
    private TextView nextText = null;
    private RelativeLayout buttonPanel =  null;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the Calligraphy wrapper so that its font handling applies to
        // the views inflated here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_layout);
        mContext = this;
        appPref = new MySharedPreferences(mContext);
        // initObj must run first, because it looks up the pager that initializeAllControll
        // attaches the adapter to.
        initObj();
        initializeAllControll();
        try{
            AppEventsLogger appLogger = AppEventsLogger.newLogger(mContext);
            appLogger.logEvent("First Install (Splash Screen)");
        }catch (Exception e){

        }
    }

    private void initializeAllControll(){
        final WizardPagerAdapter adapter = new WizardPagerAdapter();
        pager.setAdapter(adapter);
        // onPageScrolled fires repeatedly during a swipe, so viewPagerOpr runs on every scroll
        // step and not only when a page settles.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                viewPagerOpr(position);
            }

            public void onPageSelected(int position) {
            }
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The indicator is attached after the adapter is set so that it can read the page count.
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(pager);
    }

    private void initObj(){
        pager = (ViewPager) findViewById(R.id.pager);
        skipText = (TextView) findViewById(R.id.text_skip);
        nextText = (TextView) findViewById(R.id.text_next);
        buttonPanel = (RelativeLayout) findViewById(R.id.bottomPanel);
        skipText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The skip label doubles as a back button. When its text equals the previous
                // string it steps one page back; otherwise it jumps to index 4, which is the last
                // page of five or the fifth of six.
                if(skipText.getText().toString().equals(mContext.getString(R.string.previous))){
                    int position = pager.getCurrentItem();
                    pager.setCurrentItem(position -1, true);
                }else{
                    pager.setCurrentItem(4, true);
                }
            }
        });
        nextText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int position = pager.getCurrentItem();
                // ViewPager clamps the index, so pressing next on the last page leaves the pager
                // there.
                pager.setCurrentItem(position+1, true);
            }
        });
        Button button_login = (Button) findViewById(R.id.button_login);
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes the onboarding from the back stack, so pressing back from login
                // does not return here.
                Intent intent = new Intent(mContext,FitnessLoginAct.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void viewPagerOpr(int position ){
        if(position==4 ){
            buttonPanel.setVisibility(View.VISIBLE);
        }else{
            buttonPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds each page as a plain ImageView. mColor has six entries, enough for the longer image
     * list, and its first entry is never read because page 0 takes the theme color.
     */
    class WizardPagerAdapter extends PagerAdapter {
        private int[] mImages = null;
        private String[] mColor = {"#FFFFFF","#FDEFDC", "#FDEFDC"
                , "#FDEFDC", "#FDEFDC", "#FDEFDC"};

        private WizardPagerAdapter(){
            // getTempDrRefCode must return non-null here, because equalsIgnoreCase is called on
            // its result.
            if(appPref.getTempDrRefCode().equalsIgnoreCase("YOGA")){
                mImages = new int[]{R.drawable.app_icon_black,R.drawable.step1, R.drawable.step2, R.drawable.step3, R.drawable.step4, R.drawable.step5};
            }else{
                mImages = new int[]{R.drawable.app_icon_black,R.drawable.step1, R.drawable.step2, R.drawable.step3, R.drawable.step4};
            }
        }

        @Override
        public int getCount() {
            return mImages.length;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ImageView imageView = new ImageView(SplashScreenAct.this);
            if(position==0) {
                // Page 0 shows the app logo centred with 50 dp of side padding, and the step
                // images are stretched to fill the page.
                imageView.setPadding(Util.dpToPx(50, mContext), 0, Util.dpToPx(50, mContext), 0);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }else{
                imageView.setPadding(0, 0, 0, 0);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            imageView.setImageResource(mImages[position]);
            if(position==0){
               imageView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBackgroud));
            }else{
                imageView.setBackgroundColor(Color.parseColor(mColor[position]));
            }
            ((ViewPager) container).addView(imageView, 0);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself, so a page's key and its view are the same
            // object.
            return arg0 == ((View) arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }
}
