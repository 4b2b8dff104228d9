/*
 * One document card: a title, a date line, a share button and a vertical list of
 * DocumentPhotoDesign rows, each row holding two page slots. Pages are addressed by a zero-based
 * orderIndex, where row = orderIndex / 2 and slot = orderIndex % 2; setPhotoView and the three
 * getters use this mapping. createNewPhotoPanel grows the card one page at a time, and fromDate
 * must be set before setPhotoView runs. Sharing collects every slot whose image file exists on
 * external storage and sends them together.
 */
package com.veltavex.salk.appSetting.docuWallet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.util.DateTimeCasting;

import java.io.File;
import java.util.ArrayList;

public class DocumentCotainerDesign extends LinearLayout {
	
	private Context mContext = null;
	private View rootView = null;

	public TextView txtNewDocu = null;
	public TextView txtDocDateTime = null;
	
	private LinearLayout docuPhotoPanel = null;
	private String title = "";
	/**
	 * Zero-based index of the last page slot opened so far; starts at 0 because the constructor
	 * creates the first row.
	 */
	private int   numOfPhotoPanel = 0;
	/**
	 * Index of this document, passed to every row so their upload calls can name it.
	 */
	private int currIndex = 0;
	
	private ArrayList<DocumentPhotoDesign> docuPhotoList = null;
	
	/**
	 * Long value as a decimal string; setPhotoView parses it with Long.parseLong.
	 */
	public String fromDate = "";
	public String recordType = "";

	public DocumentCotainerDesign(Context context, String title, int index) {
		super(context);
		mContext = context;
		this.title = title;
		docuPhotoList = new ArrayList<DocumentPhotoDesign>();
		currIndex = index;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.document_container_design_layout, null);
		// Width is the full display width and height wraps content; the inner params are copied
		// through the MarginLayoutParams constructor.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(getAddDocuPanelWidth(), LayoutParams.WRAP_CONTENT));
		rootView.setLayoutParams(lp);

		initObj();
		txtNewDocu.setText(this.title);
		// Clears the inflated panel before adding the first row, whose slots are labeled Page 1
		// and Page 2.
		docuPhotoPanel.removeAllViews();
		DocumentPhotoDesign docuDesign = new DocumentPhotoDesign(context, currIndex, numOfPhotoPanel);
		docuPhotoPanel.addView(docuDesign);
		docuPhotoList.add(docuDesign);
		
		addView(rootView);
	}

	private void initObj() {
		txtNewDocu = (TextView) rootView.findViewById(R.id.txtNewDocu);
		txtDocDateTime = (TextView) rootView.findViewById(R.id.txtDocDateTime);
		docuPhotoPanel = (LinearLayout) rootView.findViewById(R.id.docuPhotoPanel);

		ImageView imgShare = (ImageView) rootView.findViewById(R.id.imgShare);
		// Tapping share shows a wait toast and then builds the share intent synchronously in the
		// click handler.
		imgShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(mContext, mContext.getString(R.string.pleaseWait), Toast.LENGTH_SHORT).show();
				performShareFileOpr();
			}
		});

	}
	
	/**
	 * Screen width in pixels from the default display; mContext must be an AppCompatActivity or
	 * the cast throws ClassCastException.
	 */
	public int getAddDocuPanelWidth(){
		return ((AppCompatActivity) mContext).getWindowManager().getDefaultDisplay().getWidth() ;
	}

	/**
	 * Opens the next page slot. The counter is incremented first: an odd result reveals the second
	 * slot of row numOfPhotoPanel / 2, an even one appends a row whose first page is
	 * numOfPhotoPanel. From 0, the first call gives 1 and reveals page 2 in row 0; the second
	 * gives 2 and adds row 1 labeled pages 3 and 4; the third gives 3 and reveals page 4.
	 */
	public void createNewPhotoPanel(){
		numOfPhotoPanel = numOfPhotoPanel + 1;
		if(numOfPhotoPanel%2 == 1){
			docuPhotoList.get(numOfPhotoPanel/2).visiblePanel();
		}else{
			DocumentPhotoDesign docuDesign = new DocumentPhotoDesign(mContext, currIndex, numOfPhotoPanel);
			docuPhotoPanel.addView(docuDesign);
			docuPhotoList.add(docuDesign);
		}
	}

	public void setPhotoView(int orderIndex, String orgImageName, String serverID){
		// The local fromDate shadows the field; the field must hold a decimal long or parseLong
		// throws NumberFormatException, which is not caught here. Every call rewrites the same
		// date label.
		String fromDate = DateTimeCasting.getDateStringFrmLong(Long.parseLong(this.fromDate), "dd MMM, yyyy");
		txtDocDateTime.setText(fromDate);
		DocumentPhotoDesign docuDesign = null;
		// The orderIndex 0 branch picks the same row as orderIndex / 2 would. For orderIndex 5 the
		// result is row 2, slot 1, which is page 6.
		if(orderIndex == 0){
			docuDesign = docuPhotoList.get(0);
		}else{
			docuDesign = docuPhotoList.get(orderIndex/2);
		}

		// Odd indexes fill the row's second slot, even ones its first.
		if(orderIndex%2 == 1){
			docuDesign.setPhotoView(1,serverID, orgImageName);
		}else{
			docuDesign.setPhotoView(0,serverID, orgImageName);
		}
	}
	
	/**
	 * Page label of the slot at orderIndex; an index past the existing rows makes get throw
	 * IndexOutOfBoundsException.
	 */
	public TextView getTextView(int orderIndex){
		DocumentPhotoDesign docuDesign = null;
		if(orderIndex == 0){
			docuDesign = docuPhotoList.get(0);
		}else{
			docuDesign = docuPhotoList.get(orderIndex/2);
		}
		if(orderIndex%2 == 1){
			return docuDesign.getTextView(1);
		}else{
			return docuDesign.getTextView(0);
		}
	}
	
	/**
	 * File name stored in that slot; it stays as initialised until setPhotoView finds the file.
	 */
	public String getImageName(int orderIndex){
		DocumentPhotoDesign docuDesign = null;
		if(orderIndex == 0){
			docuDesign = docuPhotoList.get(0);
		}else{
			docuDesign = docuPhotoList.get(orderIndex/2);
		}
		if(orderIndex%2 == 1){
			return docuDesign.getImageName(1);
		}else{
			return docuDesign.getImageName(0);
		}
	}

	/**
	 * Server id of that slot; each slot starts at "0" until a photo is set.
	 */
	public String getServerID(int orderIndex){
		DocumentPhotoDesign docuDesign = null;
		if(orderIndex == 0){
			docuDesign = docuPhotoList.get(0);
		}else{
			docuDesign = docuPhotoList.get(orderIndex/2);
		}
		if(orderIndex%2 == 1){
			return docuDesign.getServerID(1);
		}else{
			return docuDesign.getServerID(0);
		}
	}

	/**
	 * Shares all existing slot images in one ACTION_SEND_MULTIPLE intent, or shows a warning
	 * dialog when none are found.
	 */
	private void performShareFileOpr(){

		Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.setType("image/*");

		ArrayList<Uri> uriList = new ArrayList<>();
		boolean blackImageExists = false;
		// each photo panel holds two pages
		for (int i = 0; i <  docuPhotoList.size() * 2; i++) {
			DocumentPhotoDesign docuDesign = null;
			if(i == 0){
				docuDesign = docuPhotoList.get(0);
			}else{
				docuDesign = docuPhotoList.get(i/2);
			}
			String imageName = "";
			if(i%2 == 1){
				imageName = docuDesign.getImageName(1);
			}else{
				imageName = docuDesign.getImageName(0);
			}
			// Same folder layout DocumentPhotoDesign uses when loading and viewing the files.
			String mainFileName = Environment.getExternalStorageDirectory().getPath() + "/" +
					mContext.getString(R.string.mainFolderName) + "/" + mContext.getString(R.string.folderDocuWallet) + "/"
					+ imageName;
			File docFile = new File(mainFileName);
			if(docFile.exists()){
				// An empty name makes the path end at the wallet folder itself, which can exist,
				// so this check keeps the folder out of the list.
				if(!imageName.isEmpty()){
					Uri uri = Uri.fromFile(docFile);
					uriList.add(uri);
					// Set once any file is added; the flag only chooses between sharing and the
					// warning.
					blackImageExists = true;
				}
			}
		}

		if(blackImageExists){
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
			// The extra text joins the app name, the document title and a store link built from
			// this package name.
			String shareSub = mContext.getString(R.string.app_name) + " Data Vault of " + title ;
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareSub + "Download " + mContext.getString(R.string.app_name) +
					" https://play.google.com/store/apps/details?id="+mContext.getPackageName());
			mContext.startActivity(Intent.createChooser(shareIntent, "Share via"));
		}else{
			new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
					.setTitleText(mContext.getString(R.string.oops))
					.setContentText(mContext.getString(R.string.blackFiles))
					.show();
		}

	}

}
