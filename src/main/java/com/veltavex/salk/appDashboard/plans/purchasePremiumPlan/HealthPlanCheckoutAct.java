/*
 * Runs the checkout screen for one health plan. Plan text, image name and a JSON list of duration
 * options come in as intent extras. The options fill a three-column grid, and performPlanClick
 * records the picked option. A coupon sent to the server sets a percentage discount through
 * performCheckCouponCode. showFinalPrice then recomputes priceFinal from the picked price and that
 * discount and refreshes the labels. Proceed needs a picked duration. It sends corporate users to
 * a selection list. Other users go to the Razorpay activity with request code 200, or, when no key
 * is configured, to a server enquiry. The remaining public methods and dialogs drive mobile-number
 * entry, OTP checks and follow-up server requests.
 */
package com.veltavex.salk.appDashboard.plans.purchasePremiumPlan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.plans.CoorporateSelListAct;
import com.veltavex.salk.appDashboard.plans.paymentGateway.razorePay.RazorMerchantActivity;
import com.veltavex.salk.appDashboard.serverConnection.ConnJsonCreator;
import com.veltavex.salk.appDashboard.serverConnection.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.Util;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.EditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HealthPlanCheckoutAct extends AppCompatActivity {

    private Context mContext=null;

    /**
     * Display text and the per-month price, copied from intent extras in onCreate; a key absent
     * from the bundle leaves null here.
     */
    private String plan="", planSub="";
    private String price="";
    private String planID="";

    private String comboPlan="";
    private String comboPrice="";
    private String planDur="";
    private String durationID="";
    /**
     * priceOriFinal is the picked duration's undiscounted price string and priceFinal is the price
     * after any discount; both stay empty until a duration is picked.
     */
    private String priceFinal="", priceOriFinal="";
    private String requestID="";

    private String bankRefNum = "";
    private String planFeatures="", planLongDesc="", planImageName="";
    /**
     * One entry per element of the comboPlan JSON array, in array order; grid positions index into
     * this list.
     */
    private ArrayList<ArrDuration> arrDurationList=null;
    /**
     * Index into arrDurationList of the picked option; -1 means nothing is picked, and the proceed
     * button refuses to continue in that case.
     */
    private int currentDuration=-1;

    /**
     * Coupon discount as a percentage, as showFinalPrice divides by 100; 0 means no coupon is
     * applied.
     */
    private double discount = 0;
    private Button button_proceed=null;
    private EditText edit_coupon_code=null;

    /**
     * Holds the OTP verification dialog shown by showVerficationWnd.
     */
    private DialogFragment fragment=null;

    private boolean isChecking=true;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its configured font to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    public void onBackPressed() {
        // Back only closes this screen, whereas the details screen reopens plan selection on back.
        performBackOpreation();
    }
    private void performBackOpreation() {
        finish();
    }

    @Override
    protected void onPause() {
        // Sets the fade animation used when this activity goes to the background or closes.
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.premium_plan_checkout);
        mContext = this;

        // If there is no extras bundle, the exception is swallowed and every field keeps its
        // empty-string default.
        try {
            Bundle intent=getIntent().getExtras();
            plan=intent.getString("healthPlan");
            price=intent.getString("healthPrice");
            planID=intent.getString("planID");
            comboPrice=intent.getString("comboPrice");
            comboPlan=intent.getString("comboPlan");
            planSub=intent.getString("planSub");
            planFeatures=intent.getString("features");
            planLongDesc=intent.getString("longDesc");
            planImageName=intent.getString("imageName");

        } catch (Exception e) {
        }


        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Checkout");
        } catch (Exception e) {
        }

        final LinearLayout linGotCoupon=(LinearLayout) findViewById(R.id.linGotCoupon);
        final LinearLayout linCouponCode=(LinearLayout) findViewById(R.id.linCouponCode);
        // The coupon input stays hidden until the user taps the "got coupon" row, which then
        // replaces itself with the code entry.
        linGotCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linGotCoupon.setVisibility(View.GONE);
                linCouponCode.setVisibility(View.VISIBLE);
            }
        });


        TextView txtPlanHead=(TextView)findViewById(R.id.txtPlanHead);
        txtPlanHead.setText(plan);

        TextView txtPlanHeadSub=(TextView)findViewById(R.id.txtPlanHeadSub);
        txtPlanHeadSub.setText(planSub);

        ImageView imgIcon=(ImageView)findViewById(R.id.imgIcon);
        TextView txtMessage=(TextView)findViewById(R.id.txtMessage);

        // The image URL is the server attachment base, then the stored company ID, then "/plan/",
        // then the image name. The signature string from DateTimeCasting becomes part of Glide's
        // cache key, so a new string forces a fresh download.
        if (!planImageName.isEmpty()) {
            MySharedPreferences pref = new MySharedPreferences(mContext);
            String ServerImg= natures_ProjConstants.ServerFitnessChatAttach+pref.getCompanyID()+"/plan/";
            String strImgPath=ServerImg+planImageName;


            Glide.with(mContext).load(strImgPath)
                    .placeholder(R.drawable.chat_background)
                    .crossFade()
                    .fitCenter()
                    .signature(new StringSignature(DateTimeCasting.getUnitTimeSignature("d")))
                    .into(imgIcon);
        } else {
            // An empty image name, as the details screen passes, hides the icon instead of showing
            // the placeholder.
            imgIcon.setVisibility(View.GONE);
        }

        txtMessage.setText(planLongDesc);



        button_proceed=(Button)findViewById(R.id.button_proceed);
        // Proceed checks connectivity first, then that a duration is picked, then routes by user
        // type.
        button_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckInternetConnection cd = new CheckInternetConnection();
                if (cd.isOnline(mContext)) {
                    if (currentDuration>-1){
                        //Check UserType
                        MySharedPreferences pref = new MySharedPreferences(mContext);
                        // Corporate users go to the corporate selection list with only the plan ID
                        // and name, and this screen closes without waiting for a result.
                        if (pref.getRegUserType().equalsIgnoreCase("Corporate")){
                            Intent intent=new Intent(mContext, CoorporateSelListAct.class);
                            intent.putExtra("planID", planID);
                            intent.putExtra("planName", plan);
                            startActivity(intent);
                            finish();
                        }else{
                            //Check Razer Pay API Key
                            String strRazerKez = mContext.getString(R.string.razerPayAPIKey);
                            // A non-empty Razorpay key resource chooses online payment; an empty
                            // one falls back to sending an enquiry to the server.
                            if (!strRazerKez.isEmpty()){
                                Intent intent=new Intent(mContext, RazorMerchantActivity.class);
                                intent.putExtra("planID", planID);
                                intent.putExtra("planName", plan);
                                intent.putExtra("duration", planDur);
                                intent.putExtra("durationID", durationID);
                                intent.putExtra("priceFinal", priceFinal);
                                // Request code 200 is the one onActivityResult checks for the
                                // payment outcome.
                                startActivityForResult(intent, 200);
                            }else{
                                ConnRequestManager connRequestManager = new ConnRequestManager();
                                String strMethod = mContext.getString(R.string.MethodAddNonCorpPlanEnquiry);
                                // The enquiry body from createJson carries the picked duration and
                                // the discounted priceFinal.
                                connRequestManager.getRequestManager(mContext, strMethod, HealthPlanCheckoutAct.this, createJson());
                            }
                        }
                    }else{
                        Toast.makeText(mContext, "Select any plan", Toast.LENGTH_LONG).show();
                    }
                } else {
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(mContext.getString(R.string.noInternet))
                            .show();
                }
            }
        });

        manageDurationPkg();

        edit_coupon_code=(EditText)findViewById(R.id.edit_coupon_code);
        TextView txtApply=(TextView)findViewById(R.id.txtApply);
        txtApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is upper-cased before sending and needs at least three characters; "ab"
                // shows the invalid toast without a request.
                String code=edit_coupon_code.getText().toString().toUpperCase();
                if (code.length()>2){

                    CheckInternetConnection cd = new CheckInternetConnection();
                    if (cd.isOnline(mContext)) {
                        ConnRequestManager connRequestManager = new ConnRequestManager();
                        String strMethod = mContext.getString(R.string.MethodApplyCoupon);
                        JSONObject couponJson = null;
                        // If building the JSON throws, couponJson stays null and that null is
                        // still passed to the request manager.
                        try { couponJson = new ConnJsonCreator().putJsonApplyCoupon(mContext).put("couponCode", code); } catch (Exception e) {}
                        connRequestManager.getRequestManager(mContext, strMethod, HealthPlanCheckoutAct.this, couponJson);

                    } else {
                        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Oops...")
                                .setContentText(mContext.getString(R.string.noInternet))
                                .show();
                    }
                }else{
                    Toast.makeText(mContext, "Invalid coupon code", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Builds the enquiry body from the current selection, so it reflects whatever duration and
     * discount are set when proceed is tapped. Any put failure is swallowed and the object is
     * returned as far as it got.
     */
    private JSONObject createJson(){
        JSONObject jsPerson = new JSONObject();
        try {
            jsPerson.put("plan_id", planID);
            jsPerson.put("duration", planDur);
            jsPerson.put("price",  priceFinal);

        } catch (Exception e) {
        }
        return jsPerson;
    }

    /**
     * Shows a success alert whose confirm button closes this activity.
     */
    public void successResponse(){
        new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(mContext.getString(R.string.popupSuccess))
                .setContentText("Your schedule call successfully submitted to "+mContext.getString(R.string.app_name)+" expert.")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        finish();
                    }
                })
                .show();
    }


    /**
     * Redraws the price labels from the current fields. The original total is struck through only
     * while a discount applies, and it is blanked otherwise.
     */
    private void showPlanDetails(){
        TextView txtPlanPrice=(TextView)findViewById(R.id.txtPlanPrice);
        txtPlanPrice.setText("Rs. "+price+" / month ");

        TextView txtTotal=(TextView)findViewById(R.id.txtTotal);
        txtTotal.setText("Rs. "+priceFinal+" /- ");

        TextView txtOriTotal=(TextView)findViewById(R.id.txtOriTotal);
        if (discount>0){
            txtOriTotal.setText("Rs. "+priceOriFinal+" /- ");
            txtOriTotal.setPaintFlags(txtOriTotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            txtOriTotal.setText("");
        }
    }


    /**
     * Parses comboPlan into arrDurationList and binds it to the grid. Each element must have
     * string fields "duration", "price" and "id"; a missing one throws, and the catch skips the
     * rest of the grid setup.
     */
    private void manageDurationPkg(){
        try {
            arrDurationList=new ArrayList<>();
            JSONArray jsonArray=new JSONArray(comboPlan);

            for (int i=0; i<jsonArray.length(); i++){
                JSONObject jObj=jsonArray.getJSONObject(i);
                String dur=jObj.getString("duration");
                String pri=jObj.getString("price");
                String id=jObj.getString("id");

                ArrDuration arrDuration=new ArrDuration();
                arrDuration.duration=dur;
                arrDuration.price=pri;
                arrDuration.id=id;
                arrDurationList.add(arrDuration);
            }

            RecyclerView listView = (RecyclerView) findViewById(R.id.listView);
            // The grid never scrolls by itself, so its height is set below to fit every row and
            // the outer ScrollView scrolls the whole page.
            GridLayoutManager grdLayoutMgr = new GridLayoutManager(mContext, 3){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            listView.setLayoutManager(grdLayoutMgr);

            CustomAdapterDurationList customAdapterDurationList=new CustomAdapterDurationList(mContext, arrDurationList);
            listView.setAdapter(customAdapterDurationList);


            // Rows are the option count divided by three, rounded up, at 170dp each. For example,
            // seven options give 7/3 = 2 plus one for the remainder, so 3 rows and 510dp.
            int ss=arrDurationList.size()/3;
            int sss=arrDurationList.size()%3;
            if (sss>0){
                ss++;
            }
            int totalHeight=0;
            int gridHeight=Util.dpToPx(170, mContext);

            for (int i=0; i<ss; i++){
                totalHeight=totalHeight+gridHeight;
            }
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height= totalHeight+0;
            listView.setLayoutParams(layoutParams);


            customAdapterDurationList.notifyDataSetChanged();

        } catch (Exception e) {
        }
    }


    /**
     * Takes a position in arrDurationList, copies that option's price, duration and id into the
     * checkout fields, and recomputes the displayed total. The page is first scrolled to offset
     * 1000,1000.
     */
    public void performPlanClick(int index){
        ScrollView scrollParent=(ScrollView)findViewById(R.id.scrollParent);
        scrollParent.scrollTo(1000, 1000);

        currentDuration=index;
        try {
            ArrDuration arrDuration=arrDurationList.get(currentDuration);
            priceOriFinal=arrDuration.price;
            planDur=arrDuration.duration;
            durationID=arrDuration.id;
            showFinalPrice();

        } catch (Exception e) {
        }
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                performBackOpreation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Asks for a mobile number in a dialog that cannot be dismissed by back or by an outside tap.
     * It is prefilled with the stored number, and a valid submission triggers the plan
     * availability check.
     */
    private void performGetMobileNum(){
        SimpleDialog.Builder builder =new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            EditText edit_tripNote;
            @Override
            protected void onBuildDone(final Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                // Consuming KEYCODE_BACK keeps the dialog open, so Cancel or a valid Submit is the
                // only way out.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if(keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });


                edit_tripNote =(com.rey.material.widget.EditText) dialog.findViewById(R.id.edit_buzzMsg);

                final MySharedPreferences pref=new MySharedPreferences(mContext);
                edit_tripNote.setText(pref.getMobile());

            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                String tripNote=edit_tripNote.getText().toString().trim();
                // Numbers shorter than five characters are rejected with a toast, and the dialog
                // stays open.
                if (!tripNote.isEmpty() && tripNote.length()>=5) {
                    final MySharedPreferences pref=new MySharedPreferences(mContext);
                   // Exactly ten characters are stored with a "+91" prefix, so "9876543210"
                   // becomes "+919876543210". Any other length of five or more is stored as typed.
                   if (tripNote.length()==10)
                       pref.setMobile("+91"+tripNote);
                   else
                       pref.setMobile(tripNote);

                   // The number is saved before the availability request is sent, and the dialog
                   // closes only after that request is started.
                   checkPlanAvailability();

                    super.onPositiveActionClicked(fragment);
                }else{
                    Toast.makeText(mContext, mContext.getString(R.string.blankMobNo), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.title("Enter your Mobile Number!")
                .positiveAction("Submit")
                .negativeAction("Cancel")
                .contentView(R.layout.popup_premium_mobile);

        DialogFragment.newInstance(builder).show(((FragmentActivity)mContext).getSupportFragmentManager(), null);
    }


    /**
     * Sends the plan-availability request with no JSON body, or warns when offline.
     */
    private void checkPlanAvailability(){
        CheckInternetConnection cd = new CheckInternetConnection();
        if (cd.isOnline(mContext)) {
            MySharedPreferences pref = new MySharedPreferences(mContext);

            ConnRequestManager connRequestManager = new ConnRequestManager();
            String strMethod = mContext.getString(R.string.MethodCheckPlanAvail);
            connRequestManager.getRequestManager(mContext, strMethod, HealthPlanCheckoutAct.this);

        } else {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(mContext.getString(R.string.noInternet))
                    .show();
        }
    }

   /**
    * Sends the mobile verification request with no JSON body, or warns when offline.
    */
   public void performMobileVerifyRequest(){
       CheckInternetConnection cd = new CheckInternetConnection();
       if (cd.isOnline(mContext)) {
           MySharedPreferences pref = new MySharedPreferences(mContext);

           ConnRequestManager connRequestManager = new ConnRequestManager();
           String strMethod = mContext.getString(R.string.MethodVerifyMobile);
           connRequestManager.getRequestManager(mContext, strMethod, HealthPlanCheckoutAct.this);

       } else {
           new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                   .setTitleText("Oops...")
                   .setContentText(mContext.getString(R.string.noInternet))
                   .show();
       }
   }



    /**
     * Shows a non-cancellable dialog that displays the stored mobile number and compares the code
     * typed into it against the stored OTP.
     */
    public void showVerficationWnd(){
        SimpleDialog.Builder builder =new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            EditText edit_tripNote;
            @Override
            protected void onBuildDone(final Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if(keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });


                edit_tripNote =(com.rey.material.widget.EditText) dialog.findViewById(R.id.edit_buzzMsg);

                final MySharedPreferences pref = new MySharedPreferences(mContext);
                // The verification-in-progress flag is raised as soon as the dialog is built, and
                // it is cleared on a correct code or on Cancel.
                pref.setISVerificationCode(true);

                TextView txtMobile=(TextView) dialog.findViewById(R.id.txtMobile);
                txtMobile.setText(pref.getMobile());
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                String tripNote=edit_tripNote.getText().toString().trim();
                if (tripNote.isEmpty()) {
                    Toast.makeText(mContext, mContext.getString(R.string.blankVerificationCode), Toast.LENGTH_LONG).show();
                }else{
                    final MySharedPreferences pref = new MySharedPreferences(mContext);
                    // The comparison ignores case. A match clears the stored OTP, the flag and the
                    // SMS code before closing; a mismatch shows a toast and keeps the dialog open.
                    if (pref.getVerifyOTP().equalsIgnoreCase(tripNote)){
                        pref.setVerifyOTP("");
                        pref.setISVerificationCode(false);
                        pref.setVerificationSMSComeCode("");
                        super.onPositiveActionClicked(fragment);
                    }else{
                        Toast.makeText(mContext, mContext.getString(R.string.invalidVerifiCode), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                // Cancelling clears the flag but leaves the stored OTP as it was.
                final MySharedPreferences pref = new MySharedPreferences(mContext);
                pref.setISVerificationCode(false);
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.title("Verify Mobile Number!")
                .positiveAction("Submit")
                .negativeAction("Cancel")
                .contentView(R.layout.popup_premium_mobile_verify);

        // The dialog fragment is kept in a field rather than only shown.
        fragment = DialogFragment.newInstance(builder);
        fragment.show(((FragmentActivity)mContext).getSupportFragmentManager(), null);
    }


    /**
     * Sends the payment-done request with no JSON body, or warns when offline.
     */
    private void performPaymentDone(){
        CheckInternetConnection cd = new CheckInternetConnection();
        if (cd.isOnline(mContext)) {
            MySharedPreferences pref = new MySharedPreferences(mContext);

            ConnRequestManager connRequestManager = new ConnRequestManager();
            String strMethod = mContext.getString(R.string.MethodPlanPayDone);
            connRequestManager.getRequestManager(mContext, strMethod, HealthPlanCheckoutAct.this);

        } else {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(mContext.getString(R.string.noInternet))
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the result of the payment activity started with code 200. Any non-empty
        // "actions" extra is passed back to this screen's caller as "PlanPurchase" with RESULT_OK,
        // and this screen then closes.
        if (requestCode==200){
            String strActions="";

            try {
                // A null result intent makes this throw; the catch leaves strActions empty, so
                // nothing is returned and the screen stays open.
                strActions=data.getStringExtra("actions");
            } catch (Exception e) {
            }

            if (strActions != null && !strActions.isEmpty()){
                Intent returnIntent = new Intent();
                returnIntent.putExtra("actions","PlanPurchase");
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        }
    }



    /**
     * Reads the percentage from the server response key "discout". The discount is stored before
     * showFinalPrice runs, so if that call fails because no duration is picked yet, the discount
     * still applies at the next pick.
     */
    public void performCheckCouponCode(JSONObject response) {

        try {
            discount=response.getDouble("discout");
            showFinalPrice();

        } catch (Exception e) {
        }
    }

    /** The picked duration's price, less the applied coupon's discount; throws when no duration is picked. */
    private void showFinalPrice(){
        // Starting from the undiscounted price each time means repeated coupon responses or
        // re-picks never stack discounts.
        priceFinal=priceOriFinal;

        if (discount>0){
            // offer is applied
            int pr=Integer.parseInt(priceFinal);
            // The product is truncated to int before the integer division. For example, price 999
            // with 15 gives 14985 / 100 = 149, so the final price becomes 850.
            int discountAmt = (int)(pr*discount)/100;
            priceFinal=String.valueOf(pr-discountAmt);
        }

        showPlanDetails();
    }

}
