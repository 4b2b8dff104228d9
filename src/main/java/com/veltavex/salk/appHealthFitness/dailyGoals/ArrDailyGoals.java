/*
 * One goal row's label, value text, unit text and icon resource.
 */
package com.veltavex.salk.appHealthFitness.dailyGoals;

public class ArrDailyGoals {

	String goalName = "";
	String goalValue = "";
	String unitValue = "";
	int iconImg = 0;

}
