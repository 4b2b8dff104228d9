package com.veltavex.salk.appSetting.mySubscription;

/**
 * One licence of the user (a MySubscriptionListTlb row or a timeline licence record): plan,
 * duration with its unit, features, voucher key, company, validity and whether it is active.
 */
public class ArrSubscription {
    public boolean status = false;
    public String plan_name = "";
    public String plan_duration = "";
    public String measure = "";
    public String details = "";
    public String voucherKey = "";
    public String companyName = "";
    public long fromDate = 0;
    public long toDate = 0;
}
