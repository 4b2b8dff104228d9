/*
 * Plain data holder for one document-wallet list entry, with -1 and empty-string defaults.
 */
package com.veltavex.salk.appSetting.docuWallet;

public class ArrDocuWalletItem {
	
	public int itemIcon = -1;
	public int listLayout = 1;
	public String itemName = "";
	public String totalSize = "";
	public String modifyDate = "";
	public String folderName = "";

}
