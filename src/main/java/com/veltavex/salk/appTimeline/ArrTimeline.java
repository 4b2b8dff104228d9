package com.veltavex.salk.appTimeline;

import java.util.ArrayList;

/**
 * Bean Class to manage timeline data
 */
public class ArrTimeline {
	String title = "";
	String date = "";
	String day = "";
	String matchDate = "";
	/**
	 * Row type for CustomeAdpaterTimeline: 1 is an empty row, 2 a month header and 3 a day.
	 */
	int listLayout=1;
	ArrayList<ArrTimelineData> arrMainData = new ArrayList<>();
}
