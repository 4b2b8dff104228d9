/*
 * One row of two page slots inside a document card. Each slot stays unfilled until setPhotoView
 * finds its image file on external storage; a filled slot keeps the file name and server id and
 * shows change and delete buttons. Taps branch on the stored name: an unfilled slot asks the
 * hosting RegisterVehicleDocumentAct to upload into this document and page, a filled one opens
 * DocWalletFullViewAct. Deleting confirms in a dialog, saves the server id to preferences and
 * sends a delete request with this view as its target, and performDeleteOpr makes the host reload.
 * Several handlers cast the context to that activity.
 */
package com.veltavex.salk.appSetting.docuWallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.imageProcessing.ConvertCompressImage;

import java.io.File;

public class DocumentPhotoDesign extends LinearLayout {
	
	private Context mContext = null;
	private View rootView = null;
	
	private TextView txtPhoto1 = null;
	private TextView txtPhoto2 = null;
	private ImageView imgPhoto1 = null;
	private ImageView imgPhoto2 = null;
	private LinearLayout photoPanel2 = null;
	
	/**
	 * Index of the owning document, passed unchanged to every upload call.
	 */
	int currIndex = 0;
	/**
	 * Zero-based page index of the first slot; the second slot is subCurrIndex + 1.
	 */
	int subCurrIndex = 0;
	
	/**
	 * An empty name marks an unfilled slot; the click handlers test it to choose upload or full
	 * view.
	 */
	private String  imageName1 = "";
	private  String imageName2 = "";
	/**
	 * Server ids stay "0" until setPhotoView stores one.
	 */
	private String serverID1 = "0";
	private String serverID2 = "0";
	
	public DocumentPhotoDesign(Context context, int index, int subIndex) {
		super(context);
		mContext = context;
		currIndex = index;
		subCurrIndex = subIndex;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.document_photo_design_layout, null);
		// Row width is the full display width, with wrapping height.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(getAddDocuPanelWidth(), LayoutParams.WRAP_CONTENT));
		rootView.setLayoutParams(lp);
		initObj();
		imgPhoto1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads imageName1 at tap time, so a slot filled later by setPhotoView switches
				// from upload to viewing without a new listener.
				if(imageName1.isEmpty()){
					((RegisterVehicleDocumentAct)mContext).uploadDocument(currIndex, subCurrIndex, true);
				}else{
					performFullViewImage(imageName1);
				}
			}
		});
		
		imgPhoto2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second slot uploads to page subCurrIndex + 1; true is passed here, while the
				// change buttons pass false.
				if(imageName2.isEmpty()){
					((RegisterVehicleDocumentAct)mContext).uploadDocument(currIndex, subCurrIndex + 1, true);
				}else{
					performFullViewImage(imageName2);
				}
			}
		});	
		
		// Labels are one-based: subIndex 2 gives Page 3 and Page 4.
		txtPhoto1.setText("Page " + (subCurrIndex + 1));
		txtPhoto2.setText("Page " + (subCurrIndex + 2));
		addView(rootView);
	}

	private void initObj() {
		txtPhoto1 = (TextView) rootView.findViewById(R.id.txtPhoto1);
		txtPhoto2 = (TextView) rootView.findViewById(R.id.txtPhoto2);
		imgPhoto1 = (ImageView) rootView.findViewById(R.id.img_photo1);
		imgPhoto2 = (ImageView) rootView.findViewById(R.id.img_photo2);
		photoPanel2 = (LinearLayout) rootView.findViewById(R.id.photoPanel2);
	}
	
	/**
	 * Display width in pixels; the cast fails unless the context is an AppCompatActivity.
	 */
	public int getAddDocuPanelWidth(){
		return ((AppCompatActivity) mContext).getWindowManager().getDefaultDisplay().getWidth() ;
	}

	/**
	 * Shows the second slot; the container calls this when an odd page index is opened.
	 */
	public void visiblePanel(){
		photoPanel2.setVisibility(VISIBLE);
	}
	
	/**
	 * orderIndex 0 fills the first slot and any other value the second. Nothing changes when the
	 * file is missing, so the slot still offers upload; any exception is dropped.
	 */
	public void setPhotoView(int orderIndex, String serverID, String orgImageName){
		try{
			String mainFileName = Environment.getExternalStorageDirectory().getPath() + "/" +
					mContext.getString(R.string.mainFolderName) + "/" + mContext.getString(R.string.folderDocuWallet) + "/"
					+ orgImageName;
			File docFile = new File(mainFileName);
			if(docFile.exists()) {
				// Decodes a reduced bitmap for the thumbnail, passing 80 and 80 as the wanted
				// size, rather than the full image.
				Bitmap mBitmapOrg = new ConvertCompressImage().decodeSampledBitmapFromFile(mainFileName, 80, 80);
				if (orderIndex == 0) {
					imgPhoto1.setImageBitmap(mBitmapOrg);
					imageName1 = orgImageName;
					this.serverID1 = serverID;
					// Swaps this slot's add icon for its change and delete buttons.
					findViewById(R.id.linEditPanel).setVisibility(VISIBLE);
					findViewById(R.id.img_add1).setVisibility(INVISIBLE);
					ImageView imgChange = (ImageView) findViewById(R.id.imgChange);
					// Listeners are set again on every call, replacing earlier ones; change passes
					// false to uploadDocument.
					imgChange.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							((RegisterVehicleDocumentAct) mContext).uploadDocument(currIndex, subCurrIndex, false);
						}
					});

					ImageView imgDelete = (ImageView) findViewById(R.id.imgDelete);
					imgDelete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the fields at click time, so the name and id from the latest
							// setPhotoView are the ones deleted.
							deletDoc(imageName1, serverID1);
						}
					});
				} else {
					imgPhoto2.setImageBitmap(mBitmapOrg);
					imageName2 = orgImageName;
					serverID2 = serverID;
					findViewById(R.id.linEditPanel2).setVisibility(VISIBLE);
					findViewById(R.id.img_add2).setVisibility(INVISIBLE);
					ImageView imgChange2 = (ImageView) findViewById(R.id.imgChange2);
					imgChange2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							((RegisterVehicleDocumentAct) mContext).uploadDocument(currIndex, subCurrIndex + 1, false);
						}
					});

					ImageView imgDelete2 = (ImageView) findViewById(R.id.imgDelete2);
					imgDelete2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							deletDoc(imageName2, serverID2);
						}
					});
				}
			}
		}catch(Exception ex){}
	}
	
	/**
	 * Slot 0 returns the first view; any other value returns the second, as in the two getters
	 * below.
	 */
	public TextView getTextView(int orderIndex){
		if(orderIndex == 0) {
			return txtPhoto1;
		}else {
			return txtPhoto2;
		}
	}
	
	public String getImageName(int orderIndex){
		if(orderIndex == 0) {
			return imageName1;
		}else {
			return imageName2;
		}
	}

	public String getServerID(int orderIndex){
		if(orderIndex == 0) {
			return serverID1;
		}else {
			return serverID2;
		}
	}

	/**
	 * The title is the file name before the last '.'; for example, "Eye_prescription_Page_1.jpg"
	 * gives "Eye_prescription_Page_1". A name with no '.' makes substring throw.
	 */
	private void performFullViewImage(String orgFileName) {
		// Built the same way as in setPhotoView and the container's share loop, so all three point
		// at the same file.
		String mainFileName = Environment.getExternalStorageDirectory().getPath() + "/" +
				mContext.getString(R.string.mainFolderName) + "/" + mContext.getString(R.string.folderDocuWallet) + "/"
				+ orgFileName;
		String fileName = orgFileName.substring(0, orgFileName.lastIndexOf("."));
		// The extra keys must match the ones DocWalletFullViewAct reads in onCreate.
		Intent mIntent = new Intent(mContext, DocWalletFullViewAct.class);
		mIntent.putExtra("fileName", fileName);
		mIntent.putExtra("fullFileName", mainFileName);
		mContext.startActivity(mIntent);
	}

	/**
	 * Asks for confirmation before deleting; the message shows the file name with underscores
	 * replaced by spaces.
	 */
	private void deletDoc(final String imageName, final String serverID){
		new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
				.setTitleText(mContext.getString(R.string.delete))
				.setContentText(mContext.getString(R.string.deleteDocuMsg, imageName.replaceAll("_", " ")))
				.setCancelText(mContext.getString(android.R.string.cancel))
				.setConfirmText(mContext.getString(R.string.delete))
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// Only when online: the server id is stored in preferences before the
						// delete request starts with this view, and the dialog closes at once
						// without waiting for a result.
						if (new CheckInternetConnection().isOnline(mContext)) {
							new MySharedPreferences(mContext).setDocUploadData(serverID);
							new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.methodDocumentWalletDelete),
									DocumentPhotoDesign.this);
							sDialog.dismiss();
						}else{
							// Offline, the same dialog turns into an error notice with only an OK
							// button and no listeners, so no request is sent.
							sDialog.setTitleText("Oops...")
									.setContentText(mContext.getString(R.string.noInternet))
									.setConfirmText(mContext.getString(android.R.string.ok))
									.showCancelButton(false)
									.setCancelClickListener(null)
									.setConfirmClickListener(null)
									.changeAlertType(SweetAlertDialog.ERROR_TYPE);
						}

					}
				})
				.show();
	}

	/**
	 * Hands control back to the host activity, which reloads its records through
	 * loadPreviousRecord(false).
	 */
	public void performDeleteOpr(){
		((RegisterVehicleDocumentAct)mContext).loadPreviousRecord(false);
	}
}
