/*
 * Adapter for the messages of one chat thread. getView inflates a new row for each position and
 * never reuses convertView. The row is a date header, an unread banner, or a received or sent
 * bubble, picked by listLayoutIndex and inbox, and a body view chosen by msgType is added to it.
 * Media bodies read the attachment from the experts folder on external storage. If the file is
 * missing and the device is online, a download starts. openFile sets up selection: a long press
 * begins selecting, further taps toggle rows, and a plain tap opens the file. checkedCount,
 * isLongPress and isActionModeShowing are shared with the action mode callback, which resets them
 * when the bar closes.
 */
package com.veltavex.salk.appExpertChat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavex.salk.R;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.imageProcessing.ConvertCompressImage;
import com.veltavex.salk.util.imageProcessing.DownloadImageFromServer;
import com.veltavex.salk.util.imageProcessing.lazylist.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class CustomAdapterExpertDetailsList extends ArrayAdapter<ArrExpertChat> {
	/**
	 * Count of checked rows; it decides whether the action mode stays open and gives its title.
	 */
	int checkedCount = 0;
	ActionMode mMode = null;
	boolean isActionModeShowing = false;
	boolean isLongPress = false;
	boolean isInitial = false;
	private ImageLoader imageLoader;

	public CustomAdapterExpertDetailsList(Context context, ArrayList<ArrExpertChat> users) {
		super(context, R.layout.list_item_expert_users_details, users);
		imageLoader=new ImageLoader(context);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ArrExpertChat user1 = getItem(position);
		final Context mContext = getContext();
		View itemListTxtRow;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Index 1 is a date separator showing dateTime, 2 is an unread separator showing subMsg,
		// and any other value is a message bubble.
		if(user1.listLayoutIndex==1){
			itemListTxtRow = inflater.inflate(R.layout.list_item_chat_date, parent, false);
			((TextView)(itemListTxtRow.findViewById(R.id.txt_menuStr))).setText(user1.dateTime);
		}
		else if(user1.listLayoutIndex==2){
			itemListTxtRow = inflater.inflate(R.layout.list_item_chat_unread, parent, false);
			((TextView)(itemListTxtRow.findViewById(R.id.txt_menuStr))).setText(user1.subMsg);
		}
		else {
			// An inbox of "1" selects the received layout; any other value selects the sent
			// layout.
			itemListTxtRow = ((user1.inbox.equals("1")))?inflater.inflate(R.layout.list_item_expert_users_details, parent, false):inflater.inflate(R.layout.list_item_send_expert_users_details, parent, false);
			itemListTxtRow.setId(position);
			if(user1.msgType.equals("text")) {
				// The body is inflated without a parent so that it can be added to linContainer
				// below.
				View getCvfooter = inflater.inflate(R.layout.list_item_chat_text, null);
				TextView textTitle=(TextView)getCvfooter.findViewById(R.id.txtTitle);
				TextView txtDateTime=(TextView)getCvfooter.findViewById(R.id.txtDateTime);
				try {
					textTitle.setText(user1.subMsg);
					txtDateTime.setText(user1.dateTime);
				}catch (Exception ex){}
				openFile(mContext, position, getCvfooter);
				((LinearLayout) itemListTxtRow.findViewById(R.id.linContainer)).addView(getCvfooter);
			}
			else if(user1.msgType.startsWith("image")){
				View getCvfooter = inflater.inflate(R.layout.list_item_chat_image, null);
				((TextView)getCvfooter.findViewById(R.id.txtDateTime)).setText(user1.dateTime);
				ImageView imgFile=(ImageView)getCvfooter.findViewById(R.id.imgFile);
				String directory_path = Environment.getExternalStorageDirectory().toString() + "/" + mContext.getString(R.string.mainFolderName) + "/" + mContext.getString(R.string.folderExperts);
				String filePathName =directory_path + "/"+user1.fileName;
				File file=new File(filePathName);
				if(file.exists()) {
					// The thumbnail is decoded from the local file with a requested size of 60 by
					// 60, not at full size.
					Bitmap bitmapThubnail=new ConvertCompressImage().decodeSampledBitmapFromFile(filePathName, 60, 60);
					imgFile.setImageBitmap(bitmapThubnail);
					imgFile.setVisibility(View.VISIBLE);
				}
				else if(new CheckInternetConnection().isOnline(mContext))
					new DownloadImageFromServer(mContext, user1.fileName, mContext.getString(R.string.MethodDownloadChatImage), imgFile, false, true).execute();
				openFile(mContext, position, getCvfooter);
				((LinearLayout) itemListTxtRow.findViewById(R.id.linContainer)).addView(getCvfooter);
			}
			else if(user1.msgType.startsWith("video")) {
				View getCvfooter = inflater.inflate(R.layout.list_item_chat_video, null);
				((TextView)getCvfooter.findViewById(R.id.txtDateTime)).setText(user1.dateTime);
				ImageView imgFile=(ImageView)getCvfooter.findViewById(R.id.imgFile);
				String directory_path = Environment.getExternalStorageDirectory().toString() + "/" + mContext.getString(R.string.mainFolderName) + "/" + mContext.getString(R.string.folderExperts);
				String filePathName =directory_path + "/"+user1.fileName;
				File file = new File(filePathName);
				if(file.exists()){
					Uri uri = Uri.fromFile(file);
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					try {
					retriever.setDataSource(mContext, uri);
					String strDuration=retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					if (strDuration != null) {
						// The duration metadata is in milliseconds, so "95000" becomes 95 seconds
						// before it is formatted.
						String strArrDuration = DateTimeCasting.getDateParsingFrmSeconds((int) (Long.parseLong(strDuration) / 1000));
						((TextView)getCvfooter.findViewById(R.id.txtFileSize)).setText(strArrDuration);
					}
					// getFrameAtTime takes microseconds, so this uses the sync frame at or before
					// 0.5 ms as the thumbnail.
					Bitmap bmpThumbnail=retriever.getFrameAtTime(500, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
					imgFile.setImageBitmap(bmpThumbnail);
					imgFile.setVisibility(View.VISIBLE);
					} catch (RuntimeException e) {
					} finally {
						// Releasing in finally frees the retriever even when setDataSource or an
						// extraction throws.
						try { retriever.release(); } catch (java.io.IOException e) { }
					}
				}
				else if(new CheckInternetConnection().isOnline(mContext))
					new DownloadImageFromServer(mContext, user1.fileName, mContext.getString(R.string.MethodDownloadChatImage), null, false, true).execute();
				openFile(mContext, position, getCvfooter);
				((LinearLayout) itemListTxtRow.findViewById(R.id.linContainer)).addView(getCvfooter);
			}
			else if(user1.msgType.startsWith("audio")) {
				View getCvfooter = inflater.inflate(R.layout.list_item_chat_audio, null);
				((TextView)getCvfooter.findViewById(R.id.txtDateTime)).setText(user1.dateTime);
				String directory_path = Environment.getExternalStorageDirectory().toString() + "/" + mContext.getString(R.string.mainFolderName) + "/" + mContext.getString(R.string.folderExperts);
				String filePathName =directory_path + "/"+user1.fileName;
				File file=new File(filePathName);
				// The size is shown in whole kilobytes followed by the upper-cased MIME subtype;
				// 2600 bytes of "audio/mpeg" show as "2 kb  |  MPEG".
				if(file.exists()) {
					((TextView)getCvfooter.findViewById(R.id.txtFileSize)).setText(file.length() / 1024 + " kb  |  " + user1.msgType.substring(user1.msgType.lastIndexOf("/") + 1).toUpperCase());
					((TextView)getCvfooter.findViewById(R.id.txtTitle)).setText(user1.subMsg);
				}
				else if(new CheckInternetConnection().isOnline(mContext))
					new DownloadImageFromServer(mContext, user1.fileName, mContext.getString(R.string.MethodDownloadChatImage), null, false, true).execute();
				openFile(mContext, position, getCvfooter);
				((LinearLayout) itemListTxtRow.findViewById(R.id.linContainer)).addView(getCvfooter);
			}
			else if(user1.msgType.startsWith("application")) {
				View getCvfooter = inflater.inflate(R.layout.list_item_chat_file, null);
				((TextView)getCvfooter.findViewById(R.id.txtDateTime)).setText(user1.dateTime);
				String directory_path = Environment.getExternalStorageDirectory().toString() + "/" + mContext.getString(R.string.mainFolderName) + "/" + mContext.getString(R.string.folderExperts);
				String filePathName =directory_path + "/"+user1.fileName;
				File file=new File(filePathName);
				if(file.exists()) {
					((TextView)getCvfooter.findViewById(R.id.txtFileSize)).setText(file.length() / 1024 + " kb  |  " + user1.msgType.substring(user1.msgType.lastIndexOf("/") + 1).toUpperCase());
					((TextView)getCvfooter.findViewById(R.id.txtTitle)).setText(user1.subMsg);
				}
				else if(new CheckInternetConnection().isOnline(mContext))
					new DownloadImageFromServer(mContext, user1.fileName, mContext.getString(R.string.MethodDownloadChatImage), null, false, true).execute();
				openFile(mContext, position, getCvfooter);
				((LinearLayout) itemListTxtRow.findViewById(R.id.linContainer)).addView(getCvfooter);
			}
			// Rows are never recycled, so only checked rows need a background and unchecked rows
			// need no reset.
			if (user1.isChecked)
				itemListTxtRow.setBackgroundColor(mContext.getResources().getColor(R.color.tranparentBlue));
		}
		return itemListTxtRow;
	}

	private void openFile(final Context mContext, int position, View getCvfooter) {
		// The body keeps its position as its id, and both listeners look up the item with
		// getItem(v.getId()).
		getCvfooter.setId(position);
		getCvfooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ArrExpertChat rowData = getItem(v.getId());
					// Once a long press has started selection, a tap toggles the row instead of
					// opening its file.
					if (isLongPress) {
						rowData.isChecked = !rowData.isChecked;
						setCount(v.getId(), rowData);
						setActionMode();
					} else {
						// Text messages have no file, so a plain tap on them does nothing.
						if (!rowData.msgType.equals("text")) {
							String directory_path = Environment.getExternalStorageDirectory().toString() + "/" + mContext.getString(R.string.mainFolderName) + "/" + mContext.getString(R.string.folderExperts);
							String filePathName = directory_path + "/" + rowData.fileName;
							File file = new File(filePathName);
							if (file.exists()) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.fromFile(file), rowData.msgType);
								// FLAG_ACTIVITY_NO_HISTORY keeps the viewer activity out of the
								// back stack once the user leaves it.
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								mContext.startActivity(intent);
							} else
								Toast.makeText(mContext, "Media not available", Toast.LENGTH_LONG).show();
						}
					}
				}catch (Exception ex){}
			}
		});
		getCvfooter.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Selection can start only in DetailsExpertMsgActivity because setActionMode casts
				// the context to it; anywhere else the long press is left unhandled.
				if (mContext instanceof DetailsExpertMsgActivity) {
					isLongPress = true;
					ArrExpertChat rowData = getItem(v.getId());
					rowData.isChecked = !rowData.isChecked;
					setCount(v.getId(), rowData);
					setActionMode();
					return true;
				}
				return false;
			}
		});
	}
	/**
	 * A decrement never takes the count below zero; the position argument is not read.
	 */
	private void setCount(int position, ArrExpertChat rowData) {
		if (rowData.isChecked) {
			checkedCount++;
		} else if (checkedCount != 0)
			checkedCount--;
	}

	/**
	 * Starts the activity's action mode on the first check and finishes it when the count reaches
	 * zero. While open, the title shows the count; three checked rows show "3".
	 */
	private void setActionMode() {
		Context mContext = getContext();
		if (checkedCount > 0) {
			if (!isActionModeShowing) {
				mMode = ((DetailsExpertMsgActivity) mContext).startSupportActionMode(((DetailsExpertMsgActivity) mContext).getActionMode());
				isActionModeShowing = true;
			}
		} else if (mMode != null) {
			mMode.finish();
			isActionModeShowing = false;
		}
		if (mMode != null)
			mMode.setTitle(String.valueOf(checkedCount));
		// Invalidating makes every row rebuild, so background tints follow the new check flags.
		refreshListAdapter(false);
	}
	/**
	 * True calls notifyDataSetChanged; false calls notifyDataSetInvalidated.
	 */
	public void refreshListAdapter(boolean isActionMode) {
		if (!isActionMode)
			notifyDataSetInvalidated();
		else
			notifyDataSetChanged();
	}
}
