/*
 * Plain holder pairing an ID string with a display name, both starting empty.
 */
package com.veltavex.salk.appDashboard.plans;

public class ArrOragnization {
    String ID = "";
    String name = "";
}
