/*
 * Walks the premium plan flow against the test server. The plan list is synced into the local
 * PurchasePlanListTlb table, and a plan card opens its checkout. There a duration and an optional
 * coupon set the total, and proceeding leads to Razorpay or, for a corporate user, to the
 * organisation enquiry. The server's stored orders, payments and enquiries, filtered by user ID,
 * show what the app sent. The payment screens are expected to end on the unpaid warning without
 * turning the premium flag on.
 */
package com.veltavex.salk.appDashboard;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.plans.CoorporateSelListAct;
import com.veltavex.salk.appDashboard.plans.paymentGateway.payTM.MerchantActivity;
import com.veltavex.salk.appDashboard.plans.paymentGateway.razorePay.RazorMerchantActivity;
import com.veltavex.salk.appDashboard.plans.purchasePremiumPlan.HealthPlanCheckoutAct;
import com.veltavex.salk.appDashboard.plans.purchasePremiumPlan.HealthPlanDetailsAct;
import com.veltavex.salk.appDashboard.plans.purchasePremiumPlan.PlanSelectionAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Premium plans, checkout, corporate enquiry and the payment screens. */
public class PlansTest extends DashJobTest {

    /** The plan list synced from the server, then the named plan's card tapped: its checkout. */
    private HealthPlanCheckoutAct checkoutOf(String planName) throws Exception {
        PlanSelectionAct list = open(PlanSelectionAct.class, new Intent(app(), PlanSelectionAct.class));
        final RecyclerView cards = (RecyclerView) list.findViewById(R.id.linMainPanel);
        // Waiting for a non-empty adapter first means the sync reply has been handled before the
        // table's row count is compared with the seed's plan count.
        idleUntil(() -> cards.getAdapter().getItemCount() > 0);
        assertEquals(seed().getJSONArray("plans").length(), rows("PurchasePlanListTlb"));
        // A RecyclerView binds only cards near its visible range, so each pass scrolls one
        // position further until the named card has a view; the name must be in the list or the
        // loop does not end.
        for (int i = 0; withText(cards, planName) == null; i++) {
            cards.scrollToPosition(i);
            idleFor(50);
        }
        ((View) withText(cards, planName).getParent().getParent()).performClick();
        return open(HealthPlanCheckoutAct.class, awaitStarted(HealthPlanCheckoutAct.class));
    }

    /**
     * The click goes to the duration label's parent row, not to the text itself.
     */
    private static void pickDuration(HealthPlanCheckoutAct checkout, String duration) {
        ((View) withText(checkout.findViewById(R.id.listView), duration).getParent()).performClick();
    }

    @Test
    public void aPlanWithACouponGoesToRazorpayWhichAnswersUnpaid() throws Exception {
        int user = signedUpUser("+919811001301", true);
        final HealthPlanCheckoutAct checkout = checkoutOf("Fit Start");
        pickDuration(checkout, "1 Month");
        assertEquals("Rs. 499 /- ", text(checkout, R.id.txtTotal));
        click(checkout, R.id.linGotCoupon);
        type(checkout, R.id.edit_coupon_code, "welcome10");
        click(checkout, R.id.txtApply);
        // The coupon result arrives after the click returns, so the test polls for it: with
        // welcome10 the 1 Month total of 499 becomes 450.
        idleUntil(() -> text(checkout, R.id.txtTotal).equals("Rs. 450 /- "));
        assertEquals("Rs. 499 /- ", text(checkout, R.id.txtOriTotal));
        // Changing the duration keeps the applied coupon: 3 Months shows 1299 as the original and
        // 1170 as the total.
        pickDuration(checkout, "3 Months");
        assertEquals("Rs. 1170 /- ", text(checkout, R.id.txtTotal));
        assertEquals("Rs. 1299 /- ", text(checkout, R.id.txtOriTotal));

        click(checkout, R.id.button_proceed);
        Intent pay = awaitStarted(RazorMerchantActivity.class);
        assertEquals("1170", pay.getStringExtra("priceFinal"));
        RazorMerchantActivity razor = open(RazorMerchantActivity.class, pay);
        // The screen is expected to end on the paymentNotDone dialog; by then exactly one order
        // for 1170 exists on the server and no payment.
        awaitSweet(app().getString(R.string.paymentNotDone));

        JSONArray orders = storedFor("order", user);
        assertEquals(1, orders.length());
        assertEquals("1170", orders.getJSONObject(0).getString("amount"));
        assertEquals(0, storedFor("payment", user).length());
        // An unpaid answer leaves the payment screen open and the premium flag off.
        assertFalse(razor.isFinishing());
        assertFalse(pref().getIsPremiumPlanActive());
    }

    @Test
    public void aCorporateUserSendsAnEnquiryToTheOrganisation() throws Exception {
        int user = signedUpUser("+919811001302", true);
        // With the registration type Corporate, proceeding from the checkout starts the enquiry
        // screen instead of a payment screen and finishes the checkout.
        pref().setRegUserType("Corporate");
        HealthPlanCheckoutAct checkout = checkoutOf("Wellness Plus");
        pickDuration(checkout, "3 Months");
        click(checkout, R.id.button_proceed);
        Intent enquiry = awaitStarted(CoorporateSelListAct.class);
        assertTrue(checkout.isFinishing());

        final CoorporateSelListAct corp = open(CoorporateSelListAct.class, enquiry);
        // The organisations arrive from the server; once the spinner has items, its first entry,
        // Acme Industries, is expected to be shown.
        idleUntil(() -> ((MaterialSpinner) corp.findViewById(R.id.spinner_org)).getItems() != null);
        assertEquals("Acme Industries", ((MaterialSpinner) corp.findViewById(R.id.spinner_org)).getText().toString());
        ((MaterialSpinner) corp.findViewById(R.id.spinner_branch)).setSelectedIndex(1);
        click(corp, R.id.btnSubmit);
        confirm(awaitSweet("successfully submitted"));
        assertTrue(corp.isFinishing());

        // The enquiry carries its ids as strings; choosing spinner index 1 for the branch is
        // expected to send branch_id 2.
        JSONObject sent = storedFor("enquiry", user).getJSONObject(0);
        assertEquals("corporate", sent.getString("kind"));
        assertEquals("10", sent.getString("org_id"));
        assertEquals("2", sent.getString("branch_id"));
        assertEquals("2", sent.getString("plan_id"));
    }

    @Test
    public void noDurationNoOrganisationAndAnUnknownCouponAreRefused() throws Exception {
        int user = signedUpUser("+919811001303", true);
        HealthPlanCheckoutAct checkout = checkoutOf("Fit Start");
        // Proceeding with no duration chosen is refused by a toast and starts nothing.
        click(checkout, R.id.button_proceed);
        assertEquals("Select any plan", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        pickDuration(checkout, "1 Month");
        click(checkout, R.id.linGotCoupon);
        type(checkout, R.id.edit_coupon_code, "NOSUCH1");
        click(checkout, R.id.txtApply);
        awaitSweet("Invalid coupon code.");

        // Offline, the enquiry screen opened straight from plan extras gets no organisations, so
        // submitting is refused and no enquiry reaches the server.
        setOnline(false);
        CoorporateSelListAct corp = open(CoorporateSelListAct.class, new Intent(app(), CoorporateSelListAct.class)
                .putExtra("planID", "1").putExtra("planName", "Fit Start"));
        click(corp, R.id.btnSubmit);
        awaitSweet("Select at least one organisation!");
        assertEquals(0, storedFor("enquiry", user).length());
    }

    /** Plan details (Intent only) lead to the plan's checkout. */
    @Test
    public void planDetailsOpenTheCheckout() throws Exception {
        signedUpUser("+919811001304", true);
        JSONObject plan = seed().getJSONArray("plans").getJSONObject(0);
        HealthPlanDetailsAct details = open(HealthPlanDetailsAct.class, new Intent(app(), HealthPlanDetailsAct.class)
                .putExtra("healthPlan", plan.getString("planName")).putExtra("healthPrice", plan.getString("perMonth"))
                .putExtra("planID", plan.getString("planID")).putExtra("comboPrice", "")
                .putExtra("comboPlan", plan.getJSONArray("durations").toString()));
        // The healthPrice extra is shown per month; the checkout then takes its heading from the
        // plan name that details passes on.
        assertEquals("Rs. 499 / month", text(details, R.id.txtPrice));
        click(details, R.id.txtNext);
        HealthPlanCheckoutAct checkout = open(HealthPlanCheckoutAct.class, awaitStarted(HealthPlanCheckoutAct.class));
        assertEquals("Fit Start", text(checkout, R.id.txtPlanHead));
        pickDuration(checkout, "6 Months");
        click(checkout, R.id.button_proceed);
        // 6 Months of the first seeded plan is expected to reach Razorpay as 2399.
        assertEquals("2399", awaitStarted(RazorMerchantActivity.class).getStringExtra("priceFinal"));
    }

    /** Paytm (Intent only): the signed order goes to the payment stand-in, which answers unpaid. */
    @Test
    public void aPaytmTransactionAnswersUnpaid() throws Exception {
        signedUpUser("+919811001305", true);
        // Opened directly with the extras a checkout passes, the Paytm screen is expected to reach
        // the warning-type unpaid dialog with no tap.
        MerchantActivity paytm = open(MerchantActivity.class, new Intent(app(), MerchantActivity.class)
                .putExtra("planID", "1").putExtra("planName", "Fit Start").putExtra("duration", "1 Month")
                .putExtra("durationID", "11").putExtra("priceFinal", "499"));
        SweetAlertDialog unpaid = awaitSweet(app().getString(R.string.paymentNotDone));
        assertEquals(SweetAlertDialog.WARNING_TYPE, unpaid.getAlerType());
        assertFalse(paytm.isFinishing());
        assertFalse(pref().getIsPremiumPlanActive());
    }
}
