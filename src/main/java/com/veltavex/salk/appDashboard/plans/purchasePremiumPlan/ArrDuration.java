package com.veltavex.salk.appDashboard.plans.purchasePremiumPlan;

/**
 * One duration of a plan with its price and id, from the plan's comboPlan JSON.
 */
public class ArrDuration {
    public String duration = "";
    public String price = "";
    public String id = "";
}
