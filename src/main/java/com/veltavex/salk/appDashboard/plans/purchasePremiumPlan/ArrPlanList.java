package com.veltavex.salk.appDashboard.plans.purchasePremiumPlan;

/**
 * One premium plan (a PurchasePlanListTlb row); comboPlan is the JSON array of its durations.
 */
public class ArrPlanList {
    public String planID = "";
    public String planName = "";
    public String price = "";
    public String comboPlan = "";
    public String comboPrice = "";
    public String planDetail = "";
    public String features = "";
    public String longDesc = "";
    public String imageName = "";
}
