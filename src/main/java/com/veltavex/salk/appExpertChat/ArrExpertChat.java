/*
 * Mutable chat row shared by both adapters: text fields, a layout index and a selection flag.
 */
package com.veltavex.salk.appExpertChat;

public class ArrExpertChat {
	public String expertName="",expertID="",msgID="",subMsg="",dateTime="",totalUnread="0", inbox="1", qualification="",
			msgType="", fileName="",message="";
	public int listLayoutIndex=0;
	public boolean isChecked=false;
}
