package com.veltavex.salk.appDashboard.plans.purchasePremiumPlan;

/**
 * One promotional offer (a PlanOffersListTlb row).
 */
public class ArrOfferList {
    public String offerID = "";
    public String planID = "";
    public String title = "";
    public String details = "";
    public String imageName = "";
}
