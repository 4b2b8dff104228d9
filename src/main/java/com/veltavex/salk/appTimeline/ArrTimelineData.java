/*
 * Holds one summary entry of a day: its text, time and date, icon, padding, card color resource,
 * and the count of detail records behind it.
 */
package com.veltavex.salk.appTimeline;

import com.veltavex.salk.R;

/**
 * Bean Class to manage  timeline data
 */
public class ArrTimelineData {
	public String title = "";
	public String desc = "";
	public String time = "";
	public String date = "";
	public int imageIcon = R.drawable.ic_launcher;
	public int padding = 0;
	public int cardBgColor = R.color.blue_btn_bg_color;
	public long oriDateTime = 0L;
	public int totalSubRec = 0;
}
