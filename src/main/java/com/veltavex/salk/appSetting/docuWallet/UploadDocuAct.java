/*
 * An activity that shows a captured document image, lets the user pick a record type and a
 * creation date, writes the image as a compressed JPEG into the document-wallet folder, and starts
 * a document-wallet request through ConnRequestManager. Document metadata arrives as string intent
 * extras. The upload fields go to shared preferences as one comma-joined string just before the
 * request starts, and this activity is passed to the request. The public documentUploadSuccess and
 * documentUploadFail methods handle the outcome: a success with a usable server id stores a
 * database row and returns the metadata through setResult. Back, home and the toolbar back panel
 * all ask for discard confirmation first.
 */
package com.veltavex.salk.appSetting.docuWallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.imageProcessing.ConvertCompressImage;
import com.veltavex.salk.util.sdCardOpr.CreateFolderInStorage;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UploadDocuAct extends AppCompatActivity {

	/**
	 * Decoded image from the temporary file. It stays null when that file is missing or cannot be
	 * decoded, and then saveDocument does nothing.
	 */
	private Bitmap bitmapBack = null;
	private Context mContext = null;
	private MySharedPreferences appPrefs = null;
	private TextView btnRecordType = null, btnCreateOn = null;
	private ImageView imgDocu = null;
	/**
	 * Creation date in epoch milliseconds. It is shown as "dd MMM, yyyy", formatted again for
	 * upload, and stored raw in the database.
	 */
	private long createOnDateLong = 0;
	/**
	 * serverID "0" marks a document not yet on the server, which is what triggers the renaming at
	 * the end of onCreate. filePath is set by saveOpr and read later by insertFileInDB to measure
	 * the saved file.
	 */
	private String imageName = "", groupName = "", recordType = "", position = "", serverID = "0",filePath="";

	@Override
	protected void attachBaseContext(Context newBase) {
		// Calligraphy wraps the base context so it can apply its font handling to views inflated
		// in this activity.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

	}


	/**
	 * Called only after the JPEG at mPath is fully written. Errors are printed but no dialog is
	 * shown, so a failure here leaves the screen open with nothing reported.
	 */
	public void saveOpr(String mPath) {
		filePath=mPath;
		try {
			long imageSizeInKb = (new File(mPath).length() / 1024);
			// Comma-joined fields in fixed order: group, name, size in KB, created date
			// (yyyy-MM-dd hh:mm:ss a, the form the wallet sync parses back), type, position, now,
			// serverID. Size uses integer division, so 1536 bytes gives 1 and anything under 1024
			// bytes gives 0.
			String valueStr = groupName + "," + imageName + "," + String.valueOf(imageSizeInKb) + "," + DateTimeCasting.getDateStringFrmLong(createOnDateLong) + "," + recordType + "," + position + "," + DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis()) + "," + serverID;
			// Written before the request is created so that the stored string is already in place
			// when getRequestManager runs.
			appPrefs.setDocUploadData(valueStr);
			ConnRequestManager crlObjt = new ConnRequestManager();
			crlObjt.getRequestManager(mContext, mContext.getString(R.string.methodDocumentWallet), this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
		setContentView(R.layout.upload_document_wallet_layout);

		mContext = this;
		appPrefs = new MySharedPreferences(mContext);
		// Every extra is read as a string. If createDate is absent or not numeric, parseLong
		// throws and the catch falls back to the current time, and serverID keeps its default "0"
		// because its read is skipped. A createDate of "0" also becomes the current time.
		try {
			Bundle bundle = getIntent().getExtras();
			imageName = bundle.getString("imageName");
			position = bundle.getString("position");
			groupName = bundle.getString("groupName");
			recordType = bundle.getString("recordType");
			createOnDateLong = Long.parseLong(bundle.getString("createDate"));
			serverID = bundle.getString("serverID");
			if (createOnDateLong == 0)
				createOnDateLong = System.currentTimeMillis();
		} catch (Exception e) {
			createOnDateLong = System.currentTimeMillis();

		}
		if (serverID.isEmpty())serverID="0";
		// initObj must run first: it finds the views that manageToolBar and setDateValues use, and
		// it displays createOnDateLong, which is settled above.
		initObj();
		manageToolBar();
		setDateValues();
		// Fixed temporary capture file. It is decoded once and then deleted, so reopening the
		// screen without a new capture shows no image and cannot save.
		String path = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.mainFolderName) + "/" + "tempImage" + getString(R.string.imageExtensionJPEG);
		File imgFile = new File(path);
		if (imgFile.exists()) {
			Uri imageUri = Uri.fromFile(imgFile);
			try {
				InputStream imgStream = getContentResolver().openInputStream(imageUri);
				try {
					bitmapBack = BitmapFactory.decodeStream(imgStream);
				} finally {
					imgStream.close();
				}
				// If decodeStream returns null, the view is cleared and bitmapBack stays null, so
				// the save button does nothing.
				imgDocu.setImageBitmap(bitmapBack);
			} catch (IOException e) {
			}
			try {
				// Deleted whether or not decoding succeeded, as long as the file existed.
				new CreateFolderInStorage().deleteFileInExternalStorage(mContext, path);
			} catch (Exception e) {
			}
		}
		try {
			// Only new documents get a generated file name. For example, group "Lab Work" and name
			// "blood test" become "Lab_Work_blood_test" followed by the JPEG extension string. The
			// toolbar title was already set above, so it shows the name before this change.
			if (serverID.equals("0")) {
				imageName = groupName + "_" + imageName + mContext.getString(R.string.imageExtensionJPEG);
				imageName = imageName.replaceAll(" ", "_");
			}
		} catch (Exception e) {
		}
	}

	private void initObj() {
		btnRecordType = (TextView) findViewById(R.id.btnRecordType);
		btnCreateOn = (TextView) findViewById(R.id.btnCreateOn);
		imgDocu = (ImageView) findViewById(R.id.img_photo1);
		btnRecordType.setText(recordType);
		btnCreateOn.setText(DateTimeCasting.getDateStringFrmLong(createOnDateLong, "dd MMM, yyyy"));

	}

	private void manageToolBar() {
		// mContext is this activity, so the cast only reaches its support action bar.
		ActionBar actionBar = ((AppCompatActivity) mContext).getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));

		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(R.layout.custom_action_bar_regaddress_layout, null);
		TextView txtTitle = (TextView) mCustomView.findViewById(R.id.textView1);
		TextView txtHelp = (TextView) mCustomView.findViewById(R.id.indicator_style);

		LinearLayout typingPanel = (LinearLayout) mCustomView.findViewById(R.id.typingPanel);
		txtHelp.setVisibility(View.GONE);
		typingPanel.setVisibility(View.VISIBLE);
		txtTitle.setText(mContext.getString(R.string.docuUploadFile) + " - " + imageName);
		((TextView) mCustomView.findViewById(R.id.txtUserStatus)).setText(groupName);
		RelativeLayout saveBtn = (RelativeLayout) mCustomView.findViewById(R.id.relSaveBtn);
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveDocument();
			}
		});
		LinearLayout linBackPanel = (LinearLayout) mCustomView.findViewById(R.id.linBackPanel);
		linBackPanel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBeforeClose();
			}
		});


		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);
		// The custom view's parent is the action bar's Toolbar. Zeroing its content insets lets
		// the custom layout use the full width.
		Toolbar parent = (Toolbar) mCustomView.getParent();
		parent.setContentInsetsAbsolute(0, 0);
	}

	/**
	 * Only attaches click handlers: a record-type chooser on btnRecordType and a date picker on
	 * btnCreateOn.
	 */
	private void setDateValues() {

		btnRecordType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
					RadioGroup rdgActivity = null;
					RadioButton active1, active2, active3;

					@Override
					protected void onBuildDone(final Dialog dialog) {
						// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
						dialog.layoutParams(-1, -2);
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						dialog.setCanceledOnTouchOutside(false);
						rdgActivity = (RadioGroup) dialog.findViewById(R.id.rdgActivity);
						active1 = (RadioButton) dialog.findViewById(R.id.active1);
						active2 = (RadioButton) dialog.findViewById(R.id.active2);
						active3 = (RadioButton) dialog.findViewById(R.id.active3);
						// The shared popup layout has five radio buttons. The last two are hidden
						// and the first three are relabelled as the three record types.
						dialog.findViewById(R.id.active4).setVisibility(View.GONE);
						dialog.findViewById(R.id.active5).setVisibility(View.GONE);


						active1.setText("Report");
						active2.setText("Prescription");
						active3.setText("Invoice");

						// Preselects the matching type, ignoring case. An unrecognised recordType
						// leaves nothing checked.
						if (recordType.equalsIgnoreCase("Report")) {
							rdgActivity.check(R.id.active1);
						} else if (recordType.equalsIgnoreCase("Prescription")) {
							rdgActivity.check(R.id.active2);
						} else if (recordType.equalsIgnoreCase("Invoice")) {
							rdgActivity.check(R.id.active3);
						}
						// Registered after the preselection, so setting the initial check does not
						// close the dialog.
						rdgActivity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								int radioId = rdgActivity.getCheckedRadioButtonId();
								if (radioId == R.id.active1 || radioId == R.id.active2 || radioId == R.id.active3) {
									String slctdValue = "";
									if (radioId == R.id.active1)
										slctdValue = active1.getText().toString();
									else if (radioId == R.id.active2)
										slctdValue = active2.getText().toString();
									else
										slctdValue = active3.getText().toString();
									btnRecordType.setText(slctdValue);
									// The field is updated too, because saveDocument checks
									// recordType, not the button text.
									recordType = slctdValue;

									dialog.dismiss();
								} else {
									showSweetDialog(mContext.getString(R.string.popupAlert), "Select any record type");
								}
							}
						});

					}
				};

				builder.title("Type of Record").negativeAction(mContext.getString(R.string.cancelBnt)).contentView(R.layout.popup_activity_lifestyle);
				DialogFragment fragment = DialogFragment.newInstance(builder);
				fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), null);

			}
		});
		btnCreateOn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog.Builder builder = new DatePickerDialog.Builder() {
					@Override
					protected void onBuildDone(Dialog dialog) {
						super.onBuildDone(dialog);
					}

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onPositiveActionClicked(DialogFragment fragment) {
						DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
						SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy");
						String dateString = dialog.getFormattedDate(dateFormat);
						// getDate supplies epoch milliseconds, replacing the value from the
						// extras. Cancel leaves both the field and the label unchanged.
						createOnDateLong = dialog.getDate();
						btnCreateOn.setText(dateString);
						super.onPositiveActionClicked(fragment);
					}

					@Override
					public void onNegativeActionClicked(DialogFragment fragment) {
						super.onNegativeActionClicked(fragment);
					}
				};
				builder.positiveAction(mContext.getString(android.R.string.ok)).negativeAction(mContext.getString(android.R.string.cancel));
				DialogFragment fragment = DialogFragment.newInstance(builder);
				fragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), null);
			}

		});

	}

	/**
	 * Checks run in order: date label, then record type, then connectivity. Only the first failing
	 * check shows a warning, and nothing is written unless all of them pass.
	 */
	private void saveDocument() {
		if (bitmapBack != null) {

			try {
				if (btnCreateOn.getText().toString().isEmpty())
					showSweetDialog(mContext.getString(R.string.oops), "Record Created date missing");
				else if (recordType.isEmpty())
					showSweetDialog(mContext.getString(R.string.oops), "Record type missing");
				else if (new CheckInternetConnection().isOnline(mContext)) {
					String arrPath = Environment.getExternalStorageDirectory().getPath() + "/" + mContext.getString(R.string.mainFolderName) + "/" + mContext.getString(R.string.folderDocuWallet) + "/" + imageName;
					// Parent folder first, then the wallet subfolder, so that the FileOutputStream
					// below has a directory to write into.
					new CreateFolderInStorage().createFoldInExterStorage(mContext.getString(R.string.mainFolderName));
					new CreateFolderInStorage().createFoldInExterStorage(mContext.getString(R.string.mainFolderName) + "/" + mContext.getString(R.string.folderDocuWallet));
					FileOutputStream fout = new FileOutputStream(arrPath);
					try {
					int byteCount = bitmapBack.getByteCount();
					// The JPEG quality comes from the bitmap's in-memory byte count, not from the
					// file size.
					int compressRate = ConvertCompressImage.getCompressionRatio(byteCount);
					bitmapBack.compress(Bitmap.CompressFormat.JPEG, compressRate, fout);
					fout.flush();
					} finally {
					// Closed even if compress throws; the outer catch then shows "Unable to save
					// document".
					fout.close();
					}
					// Runs only after the stream is closed, so the KB size that saveOpr reads from
					// disk matches the written file.
					saveOpr(arrPath);
				} else {
					showSweetDialog(mContext.getString(R.string.oops), mContext.getString(R.string.noInternet));
				}
			} catch (Exception e) {
				e.printStackTrace();
				showSweetDialog(mContext.getString(R.string.oops), "Unable to save document");
			}
		}
	}

	private void showSweetDialog(String title, String msg) {
		new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText(title).setContentText(msg).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home button goes through the same discard confirmation as back, instead of closing
		// at once.
		if (id == android.R.id.home) {
			checkBeforeClose();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onBackPressed() {
		checkBeforeClose();
	}

	private void checkBeforeClose() {

		new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText(mContext.getString(R.string.discard)).setContentText(mContext.getString(R.string.docDiscardMsg)).setCancelText(mContext.getString(android.R.string.cancel)).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismiss();
			}
		}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();
					try {
						// Confirming dismisses the dialog and then finishes the activity 500 ms
						// later, with no result set.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						},500);
					} catch (Exception e) {
					}
				}
			}

		).show();

	}

	/**
	 * The serverID parameter shadows the field, so the id from the server is stored while the
	 * field keeps its old value. The database is closed in finally, and insert errors are
	 * swallowed.
	 */
	private void insertFileInDB(String serverID) {
		DBOperation dbCon = new DBOperation(mContext);
		dbCon.openDatabase(true);
		try {
			long imageSizeInKb = (new File(filePath).length() / 1024);
			// Unlike the upload string, both dates are stored as raw millisecond strings: the
			// current time and createOnDateLong.
			dbCon.InsertDocWalletFile(imageName, String.valueOf(imageSizeInKb), String.valueOf(System.currentTimeMillis()),String.valueOf(createOnDateLong),recordType,groupName,serverID,position);
		} catch (Exception e) {
		} finally {
			dbCon.closeDatabase();
		}
	}

	public void documentUploadSuccess(JSONObject jObj) {

		try {
			// Anything other than code 200, or a missing or "0" server id, returns silently and
			// leaves the screen open. JSON errors are swallowed the same way.
			if (jObj.getInt("code") == 200) {
				JSONObject jObData = jObj.getJSONObject("data");
				String serverID = jObData.getString("serverID");
				if (serverID.isEmpty() || serverID.equals("0"))
					return;
				insertFileInDB(serverID);

				Intent returnIntent = new Intent();
				returnIntent.putExtra("imageName", imageName);
				// Sent as a millisecond string under the same key onCreate parses, so the caller
				// can pass it back unchanged. groupName and position are not returned.
				returnIntent.putExtra("createDate", String.valueOf(createOnDateLong));
				returnIntent.putExtra("recordType", recordType);
				returnIntent.putExtra("serverID", serverID);

				setResult(RESULT_OK, returnIntent);


				finish();
			}

		} catch (Exception e) {
		}
	}

	public void documentUploadFail(String error) {
		// A non-empty error string is used as a file path and deleted. The server-error warning is
		// shown either way.
		if(!error.isEmpty())
		new CreateFolderInStorage().deleteFileInExternalStorage(mContext,error);
		showSweetDialog("Oops...", mContext.getString(R.string.ServerNotWork));

	}

}
