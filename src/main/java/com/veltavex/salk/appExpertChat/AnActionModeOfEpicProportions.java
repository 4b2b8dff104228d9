/*
 * Runs the contextual action bar for a chat thread shown by DetailsExpertMsgActivity. When the bar
 * is created it inflates the delete menu. A delete click copies the checked messages and asks the
 * user to confirm. When the bar closes, the adapter flags and every row's check flag are reset.
 * performDeleteOpr adds the chosen ids to a pending-delete list in shared preferences and deletes
 * the rows from the database. It then removes the matching list entries and their attached files,
 * returns a "delete" result, and asks the activity to sync. The Context passed in must be a
 * DetailsExpertMsgActivity, because the callbacks that touch the list cast it.
 */
package com.veltavex.salk.appExpertChat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;

import java.io.File;
import java.util.ArrayList;

public class AnActionModeOfEpicProportions implements ActionMode.Callback {
	Context mContext;
	public AnActionModeOfEpicProportions(Context mContext) {
		this.mContext=mContext;
	}
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = ((DetailsExpertMsgActivity)mContext).getMenuInflater();
		inflater.inflate(R.menu.contextual_actions, menu);
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// The selection is copied before the dialog opens because mode.finish below clears
		// isChecked on every row; the confirm listener therefore deletes the rows that were
		// checked at click time.
		final ArrayList<ArrExpertChat> selectedListItems = new ArrayList<ArrExpertChat>();
		for(ArrExpertChat stih:((DetailsExpertMsgActivity) mContext).arrMainList)
			if (stih.isChecked)
				selectedListItems.add(stih);

		if(item.getItemId()==R.id.cab_action_delete){
			new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
			.setTitleText(mContext.getString(R.string.action_chat_clear))
			.setContentText(mContext.getString(R.string.chatDeleteSelMsg))
			.setConfirmText(mContext.getString(android.R.string.ok))
			.setCancelText(mContext.getString(android.R.string.cancel))
			.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();
					performDeleteOpr(selectedListItems, false);
				}
			}).show();
		}
		// The mode closes for any item as soon as it is clicked, before the user answers the
		// dialog, and that triggers the reset in onDestroyActionMode.
		mode.finish();
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		((DetailsExpertMsgActivity) mContext).arrayAdapter.checkedCount=0;
		((DetailsExpertMsgActivity) mContext).arrayAdapter.isActionModeShowing=false;
		((DetailsExpertMsgActivity) mContext).arrayAdapter.isLongPress=false;
		// Clearing every flag matches checkedCount being set to zero above, so the next long press
		// starts with no selection.
		for(ArrExpertChat sth: ((DetailsExpertMsgActivity) mContext).arrMainList)
			sth.isChecked=false;
		((DetailsExpertMsgActivity) mContext).arrayAdapter.notifyDataSetChanged();
	}
	/**
	 * Returning false tells the framework that the menu was not changed.
	 */
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Here you can perform updates to the CAB due to
		// an invalidate() request
		return false;
	}

	/**
	 * Builds two id lists. For msgIDs 7 and 9, chatIdsInQuotes is "'', '7', '9'" and
	 * commaSepratedChatIds is "7,9" after the ids of earlier deletes not yet sent. The leading ''
	 * keeps the quoted list non-empty and free of a leading comma, and matches no message (unsent
	 * ones have MsgID '0').
	 */
	public void performDeleteOpr(ArrayList<ArrExpertChat> list2dl, boolean isSetEvenWhenDelFail) {
		int i;
		String commaSepratedChatIds = new MySharedPreferences(mContext).getIsPendingDeleteChatRec();
		String chatIdsInQuotes="''";
		for (i = 0; i < list2dl.size(); i++) {
			chatIdsInQuotes += ", '"+ list2dl.get(i).msgID+"'";
			// A comma is added only when the string is already non-empty, so an empty preference
			// and ids 7 and 9 give "7,9", not ",7,9".
			commaSepratedChatIds +=(commaSepratedChatIds.isEmpty())?list2dl.get(i).msgID:","+list2dl.get(i).msgID;
		}
		try {
			// The pending list is saved before the database delete, so the ids stay recorded even
			// if a later step throws into the empty catch.
			new MySharedPreferences(mContext).setIsPendingDeleteChatRec(commaSepratedChatIds);
			DBOperation dbOperation=new DBOperation(mContext);
			dbOperation.openDatabase(true);
			dbOperation.DeleteExpertCommunicationList(chatIdsInQuotes);
			dbOperation.closeDatabase();
			// The split covers the whole pending list, so ids kept from earlier deletes are
			// searched too; an id with no row left in arrMainList finds no match.
			final String selId[]= commaSepratedChatIds.split(",");
			int sizeListArrQ=((DetailsExpertMsgActivity) mContext).arrMainList.size();
			for (i = 0; i < selId.length; i++) {
				// Each id removes at most one row, the last matching one, because the loop breaks
				// right after the removal.
				for(int j=sizeListArrQ-1;j >=0; j--){
					if (((DetailsExpertMsgActivity) mContext).arrMainList.get(j).msgID.trim().equals(selId[i].trim())) {
						if (!((DetailsExpertMsgActivity) mContext).arrMainList.get(j).fileName.isEmpty()) {
							String directory_path = Environment.getExternalStorageDirectory().toString() + "/" + mContext.getString(R.string.mainFolderName) + "/" + mContext.getString(R.string.folderExperts);
							String filePathName =directory_path + "/"+((DetailsExpertMsgActivity) mContext).arrMainList.get(j).fileName;
							// The attached file is removed from storage together with the message.
							new File(filePathName).delete();
						}
						((DetailsExpertMsgActivity) mContext).arrMainList.remove(j);
						// The size is read again so the scan for the next id starts at the new
						// last index.
						sizeListArrQ=((DetailsExpertMsgActivity) mContext).arrMainList.size();
						break;
					}
				}
			}
			// This result reaches the caller that started this screen, which
			// CustomAdapterExpertList does with request code 200.
			Intent returnIntent = new Intent();
			returnIntent.putExtra("actions", "delete");
			((Activity)mContext).setResult(Activity.RESULT_OK, returnIntent);
			((DetailsExpertMsgActivity) mContext).arrayAdapter.notifyDataSetChanged();
			((DetailsExpertMsgActivity) mContext).syncChatStatus();
		}catch (Exception e){}
	}
}
