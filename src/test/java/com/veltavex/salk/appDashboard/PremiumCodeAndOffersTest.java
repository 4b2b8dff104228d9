/*
 * Checks the promotional offers screen and the activation code screen reached from the plan list.
 * Offers are synced into PlanOffersListTlb, and each seeded title must appear in a row built by
 * the list's adapter. A code passes a local format check and then an SMS code check in a dialog.
 * The last OTP the test server holds for the mobile passes that check, after which the server
 * refuses the code itself.
 */
package com.veltavex.salk.appDashboard;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.plans.purchasePremiumPlan.HealthPlanActivationCodeAct;
import com.veltavex.salk.appDashboard.plans.purchasePremiumPlan.PlanSelectionAct;
import com.veltavex.salk.appDashboard.plans.purchasePremiumPlan.PromotinalOffersAct;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Offers and activation code. */
public class PremiumCodeAndOffersTest extends DashJobTest {

    @Test
    public void theOffersAreSyncedStoredAndListed() throws Exception {
        signedUpUser("+919811001401", true);
        PromotinalOffersAct offers = open(PromotinalOffersAct.class, new Intent(app(), PromotinalOffersAct.class));
        final ListView list = (ListView) offers.findViewById(R.id.listview);
        JSONArray seeded = seed().getJSONArray("offers");
        // The list fills after the sync reply, so the count is polled until it equals the number
        // of seeded offers.
        idleUntil(() -> list.getAdapter().getCount() == seeded.length());
        assertEquals(seeded.length(), rows("PlanOffersListTlb"));
        // Rows are built through getView rather than read from the ListView, so the check does not
        // depend on the list having laid out its children.
        for (int i = 0; i < seeded.length(); i++)
            assertNotNull(withText(list.getAdapter().getView(i, null, list), seeded.getJSONObject(i).getString("title")));
    }

    /** From the plans, the code screen: the mobile is verified by SMS code, then the licence server refuses the code. */
    @Test
    public void anActivationCodeAfterTheMobileCheckIsRefused() throws Exception {
        String mobile = "+919811001501";
        signedUpUser(mobile, true);
        HealthPlanActivationCodeAct code = codeScreenFromPlans();
        // The mobile field is filled from the stored login, not typed.
        assertEquals(mobile, text(code, R.id.edit_mobile));
        type(code, R.id.edit_act_code, "ABCD EFGH IJKL");
        click(code, R.id.button_proceed);
        Dialog verify = awaitVerifyDialog();

        ((com.rey.material.widget.EditText) verify.findViewById(R.id.edit_buzzMsg)).setText(server.lastOtp(mobile));
        verify.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        awaitSweet("This activation code is not valid.");
        assertFalse(code.isFinishing());
        assertFalse(pref().getIsPremiumPlanActive());
    }

    @Test
    public void aShortCodeAndAWrongSmsCodeAreRefused() throws Exception {
        String mobile = "+919811001502";
        signedUpUser(mobile, true);
        HealthPlanActivationCodeAct code = codeScreenFromPlans();
        type(code, R.id.edit_act_code, "ABCD");
        click(code, R.id.button_proceed);
        // A four-letter code fails the local format check with the blankActCode toast, before any
        // dialog opens.
        assertEquals(app().getString(R.string.blankActCode), ShadowToast.getTextOfLatestToast());

        type(code, R.id.edit_act_code, "ABCD EFGH IJKL");
        click(code, R.id.button_proceed);
        Dialog verify = awaitVerifyDialog();
        // Picks a code that differs from the real one whatever it is, so the mismatch is certain.
        String wrong = server.lastOtp(mobile).equals("0000") ? "1111" : "0000";
        ((com.rey.material.widget.EditText) verify.findViewById(R.id.edit_buzzMsg)).setText(wrong);
        verify.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        assertEquals(app().getString(R.string.invalidVerifiCode), ShadowToast.getTextOfLatestToast());
        // A wrong SMS code leaves the dialog open for another try.
        assertTrue(verify.isShowing());
    }

    private HealthPlanActivationCodeAct codeScreenFromPlans() throws Exception {
        PlanSelectionAct plans = open(PlanSelectionAct.class, new Intent(app(), PlanSelectionAct.class));
        click(plans, R.id.linActCode);
        // Opening the code screen finishes the plan list.
        assertTrue(plans.isFinishing());
        return open(HealthPlanActivationCodeAct.class, awaitStarted(HealthPlanActivationCodeAct.class));
    }

    private static Dialog awaitVerifyDialog() throws Exception {
        // Checking both the rey material type and that the dialog is showing passes over earlier
        // dialogs such as progress ones.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof com.rey.material.app.Dialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
