/*
 * Sends named server calls and routes each result back to the object that asked for it.
 * makeHTTPRequest records the context and caller, shows a blocking wait dialog for some method
 * names, builds the JSON body through ConnJsonCreator unless one is supplied, and passes body and
 * this instance to VolleyJsonHttpConnection. performStoreJson saves a response with a
 * ConnJsonCreator method picked by name, closeProgressPopup removes the dialog, and onPostExecute
 * calls back into the caller picked by name and runtime type. Those three read fields set by
 * makeHTTPRequest, so it must run first on the same instance; status passes through
 * MySharedPreferences, not return values.
 */
package com.veltavex.salk.appHealthFitness.serverConnection;

import android.content.Context;
import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.BuildApplicationAct;
import com.veltavex.salk.appExpertChat.DetailsExpertMsgActivity;
import com.veltavex.salk.appExpertChat.MainExpertActivity;
import com.veltavex.salk.appHealthFitness.foodMng.CustomAdapterFoodList;
import com.veltavex.salk.appHealthFitness.foodMng.FoodLogActivityMng;
import com.veltavex.salk.appHealthFitness.foodMng.FoodTimelineAct;
import com.veltavex.salk.appHealthFitness.myDiary.MyDiaryPanelTabLayout;
import com.veltavex.salk.appHealthFitness.padometers.CaloriesTimelineAct;
import com.veltavex.salk.appHealthFitness.padometers.DistanceTimelineAct;
import com.veltavex.salk.appHealthFitness.padometers.StepsTimelineAct;
import com.veltavex.salk.appHealthFitness.sleepMng.SleepTimelineAct;
import com.veltavex.salk.appHealthFitness.waterMng.WaterTimelineAct;
import com.veltavex.salk.appSetting.SettingActivity;
import com.veltavex.salk.appSetting.docuWallet.DocumentPhotoDesign;
import com.veltavex.salk.appSetting.docuWallet.RegisterVehicleDocumentAct;
import com.veltavex.salk.appSetting.docuWallet.UploadDocuAct;
import com.veltavex.salk.appTimeline.FragmentScheduleList;
import com.veltavex.salk.appTimeline.FragmentScheduleMonth;
import com.veltavex.salk.appTimeline.singleTimelineElement.SingleDayDetailsAct;
import com.veltavex.salk.networkConnection.networkConnected.PendingLogSyncService;
import com.veltavex.salk.networkConnection.volley.VolleyJsonHttpConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.animation.appLayoutDesign.ProgressDialog;

import org.json.JSONObject;

/**
 * Keeps one request's context, caller and dialog in fields; a second makeHTTPRequest on the same
 * instance overwrites them, so callbacks for an earlier request would then use the later caller.
 */
public class ConnHttpConnection {
	/**
	 * Set on every makeHTTPRequest and used by all other methods to resolve method-name strings
	 * and to open preferences.
	 */
	private Context mContext;
	/**
	 * The object that started the request; onPostExecute tests its runtime type to pick which
	 * callback to run, and for some method names casts it without a type check.
	 */
	private Object classReference = null;
	/**
	 * Created only for the method names matched in onProgressPopup; otherwise it stays null or
	 * still holds an earlier request's dialog.
	 */
	private ProgressDialog dialog;

	/**
	 * methodName must equal one of the R.string method-name resources for onMakeSendJson to build
	 * a body or for the response to be routed; url is passed through unchanged.
	 */
	public void makeHTTPRequest(Context context, String methodName,String url, Object classReferenceObj, JSONObject json) {
		mContext = context;
		classReference = classReferenceObj;
		// Runs after both fields are set because onProgressPopup reads mContext and
		// classReference.
		onProgressPopup(methodName);
		// A supplied json is sent as is; otherwise the body comes from onMakeSendJson, whose null
		// result for unmatched names is passed on without a check.
		if(json!=null)
			VolleyJsonHttpConnection.makeConnect(context, methodName, url, json, this);
		else
			VolleyJsonHttpConnection.makeConnect(context, methodName, url, onMakeSendJson(methodName), this);
	}

	/**
	 * Shows the wait dialog for three groups: MyDiary sync from a MyDiaryPanelTabLayout, five
	 * timeline, document-wallet and food-delete calls from any caller, and the three downloads
	 * only when started from SettingActivity. Example: MethodDownloadFoodLog from
	 * BuildApplicationAct shows nothing, while the same call from SettingActivity shows the
	 * dialog.
	 */
	private void onProgressPopup(String methodName) {
		// Records that dialog was assigned in this call, so the show step below never touches a
		// dialog left from an earlier request.
		boolean vl = false;
		if (methodName.equals(mContext.getString(R.string.MethodSyncMyDiary))&& classReference instanceof MyDiaryPanelTabLayout) {
			dialog = new ProgressDialog(mContext,mContext.getString(R.string.pleaseWait));
			vl = true;
		} else if (methodName.equals(mContext.getString(R.string.MethodSyncTimeline))
				|| methodName.equals(mContext.getString(R.string.methodDocumentWallet))
				|| methodName.equals(mContext.getString(R.string.methodDocumentWalletDelete))
				|| methodName.equals(mContext.getString(R.string.methodSyncDocumentWallet))
				|| methodName.equals(mContext.getString(R.string.MethodDeleteFoodRec))) {
			dialog = new ProgressDialog(mContext, mContext.getString(R.string.pleaseWait));
			vl = true;
		} else if ((methodName.equals(mContext.getString(R.string.MethodDownloadFoodLog))
				|| methodName.equals(mContext.getString(R.string.MethodDownloadFoodContainer))
				|| methodName.equals(mContext.getString(R.string.MethodDownloadActivityLog)))
				&& classReference instanceof SettingActivity) {
			dialog = new ProgressDialog(mContext,mContext.getString(R.string.pleaseWait));
			vl = true;
		}
		if (vl) {
			// Back presses and outside taps cannot close it, so closeProgressPopup is the only
			// place this class removes it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * Builds the request body for methodName. Pure fetches send an empty JSONObject. The rest
	 * delegate to ConnJsonCreator. Null is returned for an unknown method, for
	 * MethodSyncFitnessLog when the stored sync type matches none of the listed values, and when
	 * any builder throws, because the exception is caught and only printed.
	 */
	private JSONObject onMakeSendJson(String methodName) {
		// Any exception from a builder or from preference access is caught below, so callers see
		// null instead of an exception.
		try {
			// Fetches whose body carries nothing; MethodSyncExpertUser and
			// methodSyncDocumentWallet further down also get an empty object.
			if (methodName.equals(mContext.getString(R.string.MethodDownloadFoodLog))
					|| methodName.equals(mContext.getString(R.string.MethodDownloadActivityLog))
					|| methodName.equals(mContext.getString(R.string.MethodDownloadFoodContainer))
					||methodName.equals(mContext.getString(R.string.MethodScheduleList))
					||methodName.equals(mContext.getString(R.string.MethodSyncTargetValue))
					||methodName.equals(mContext.getString(R.string.MethodSyncReminder))) {
				JSONObject json = new JSONObject();
				return json;
			} else if (methodName.equals(mContext.getString(R.string.MethodSyncFitnessLog))) {
				// Which builder runs depends on the last sync type kept in preferences, so that
				// value must be written before the request is made.
				MySharedPreferences mSharepref = new MySharedPreferences(mContext);
				// "food" and "editFood" share one body builder, while performStoreJson stores
				// their responses with different methods.
				if (mSharepref.getLastLogDataSycnType().equals("food")||mSharepref.getLastLogDataSycnType().equals("editFood")) {
					ConnJsonCreator cJsonCreator = new ConnJsonCreator();
					return cJsonCreator.putJsonFoodSyncLog(mContext);
				} else if (mSharepref.getLastLogDataSycnType().equals("activity")) {
					ConnJsonCreator cJsonCreator = new ConnJsonCreator();
					return cJsonCreator.putJsonActivitySyncLog(mContext);
				} else if (mSharepref.getLastLogDataSycnType().equals("water")) {
					ConnJsonCreator cJsonCreator = new ConnJsonCreator();
					return cJsonCreator.putJsonWaterSyncLog(mContext);
				} else if (mSharepref.getLastLogDataSycnType().equals("pedometer")) {
					ConnJsonCreator cJsonCreator = new ConnJsonCreator();
					return cJsonCreator.putJsonPedometerSyncLog(mContext);
				} else if (mSharepref.getLastLogDataSycnType().equals("sleep")) {
					ConnJsonCreator cJsonCreator = new ConnJsonCreator();
					return cJsonCreator.putJsonSleepSyncLog(mContext);
				}
			} else if (methodName.equals(mContext.getString(R.string.MethodSyncExpertChat))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				return cJsonCreator.putJsonExpertChatSync(mContext);
			} else if (methodName.equals(mContext.getString(R.string.MethodSyncExpertUser))) {
				JSONObject json = new JSONObject();
				return json;
			} else if (methodName.equals(mContext.getString(R.string.MethodSyncRoutingTrack))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				return cJsonCreator.putJsonSyncRoutingTrack(mContext);
			} else if (methodName.equals(mContext.getString(R.string.MethodSyncMyDiary))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				return cJsonCreator.putJsonSyncMyDiary(mContext);
			}else if (methodName.equals(mContext.getString(R.string.MethodSyncChatMessage))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				return cJsonCreator.putJsonSyncChatMessage(mContext);
			}else if (methodName.equals(mContext.getString(R.string.MethodSyncChatStatus))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				return cJsonCreator.putJsonSyncChatStatus(mContext);
			}else if (methodName.equals(mContext.getString(R.string.MethodSyncTLSleep))||
					methodName.equals(mContext.getString(R.string.MethodSyncTLWater))||
					methodName.equals(mContext.getString(R.string.MethodSyncTLFood))||
					methodName.equals(mContext.getString(R.string.MethodSyncTLPedometer))) {
				// All four timeline methods send the same body; the method name only tells them
				// apart when the response is stored.
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				return cJsonCreator.putJsonSyncTimeLine(mContext);
			}else if (methodName.equals(mContext.getString(R.string.MethodSendReminder))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				return cJsonCreator.putJsonSendReminder(mContext);
			}else if (methodName.equals(mContext.getString(R.string.MethodSyncTimeline))){
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				return cJsonCreator.putJsonSyncTimeLineSingle(mContext);
			}else if (methodName.equals(mContext.getString(R.string.MethodSyncSummeryTimeline))){
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				return cJsonCreator.putJsonSyncSummeryTimeLineSingle(mContext);
			}else if (methodName.equals(mContext.getString(R.string.methodDocumentWallet))){
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				return cJsonCreator.putJsonSendDataVault(mContext);
			}else if (methodName.equals(mContext.getString(R.string.methodSyncDocumentWallet))){
				JSONObject json = new JSONObject();
				return json;
			}else if (methodName.equals(mContext.getString(R.string.methodDocumentWalletDelete))){
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				return cJsonCreator.putJsonSendDataVaultDelete(mContext);
			}else if (methodName.equals(mContext.getString(R.string.MethodDeleteFoodRec))){
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				return cJsonCreator.putJsonDeleteFoodRec(mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// makeHTTPRequest hands this null on to VolleyJsonHttpConnection as the body.
		return null;
	}

	/**
	 * Stores the server response for methodName through ConnJsonCreator. Unknown method names are
	 * ignored. A response that cannot be stored counts as no answer: code 0 and the server message.
	 */
	public void performStoreJson(String methodName, JSONObject mObject) {
		// Each branch makes a fresh ConnJsonCreator, so no object is shared between building a
		// request and storing its answer.
		try {
			// Example: MethodDownloadFoodLog goes to storeFoodDetailsLogJson; an unmatched name
			// stores nothing and leaves preferences untouched, so onPostExecute then reads
			// whatever error code was already there.
			if (methodName.equals(mContext.getString(R.string.MethodDownloadFoodLog))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				cJsonCreator.storeFoodDetailsLogJson(mContext, mObject);
			} else if (methodName.equals(mContext.getString(R.string.MethodDownloadFoodContainer))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				cJsonCreator.storeFoodContainerLogJson(mContext, mObject);
			} else if (methodName.equals(mContext.getString(R.string.MethodDownloadActivityLog))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				cJsonCreator.storeActivityDetailsLogJson(mContext, mObject);
			} else if (methodName.equals(mContext.getString(R.string.MethodSyncFitnessLog))) {
				MySharedPreferences mSharepref = new MySharedPreferences(mContext);
				// The sync type is read again here, so it must not change between building the
				// request and storing its answer, or the response goes to a different store
				// method.
				if (mSharepref.getLastLogDataSycnType().equals("food")) {
					ConnJsonCreator cJsonCreator = new ConnJsonCreator();
					cJsonCreator.storeJsonFoodSyncLog(mContext, mObject);
				}else if(mSharepref.getLastLogDataSycnType().equals("editFood")) {
					ConnJsonCreator cJsonCreator = new ConnJsonCreator();
					cJsonCreator.storeJsonEditFoodSyncLog(mContext, mObject);
				} else if (mSharepref.getLastLogDataSycnType().equals("activity")) {
					ConnJsonCreator cJsonCreator = new ConnJsonCreator();
					cJsonCreator.storeJsonActivitySyncLog(mContext, mObject);
				} else if (mSharepref.getLastLogDataSycnType().equals("water")) {
					ConnJsonCreator cJsonCreator = new ConnJsonCreator();
					cJsonCreator.storeJsonWaterSyncLog(mContext, mObject);
				} else if (mSharepref.getLastLogDataSycnType().equals("pedometer")) {
					ConnJsonCreator cJsonCreator = new ConnJsonCreator();
					cJsonCreator.storeJsonPedometerSyncLog(mContext, mObject);
				} else if (mSharepref.getLastLogDataSycnType().equals("sleep")) {
					ConnJsonCreator cJsonCreator = new ConnJsonCreator();
					cJsonCreator.storeJsonSleepSyncLog(mContext, mObject);
				}
			} else if (methodName.equals(mContext.getString(R.string.MethodSyncExpertChat))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				cJsonCreator.storeJsonExpertChatSync(mContext, mObject);
			} else if (methodName.equals(mContext.getString(R.string.MethodSyncExpertUser))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				cJsonCreator.storeJsonExpertUserSync(mContext, mObject);
			} else if (methodName.equals(mContext.getString(R.string.MethodSyncRoutingTrack))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				cJsonCreator.storeJsonSyncRoutingTrack(mContext, mObject);
			} else if (methodName.equals(mContext.getString(R.string.MethodSyncMyDiary))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				cJsonCreator.storeJsonSyncMyDiary(mContext, mObject);
			} else if (methodName.equals(mContext.getString(R.string.MethodSyncChatMessage))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				cJsonCreator.storeJsonSyncChatMessage(mContext, mObject);
			} else if (methodName.equals(mContext.getString(R.string.MethodSyncChatStatus))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				cJsonCreator.storeJsonSyncChatStatus(mContext, mObject);
			} else if (methodName.equals(mContext.getString(R.string.MethodSyncTLSleep))||
						methodName.equals(mContext.getString(R.string.MethodSyncTLWater))||
						methodName.equals(mContext.getString(R.string.MethodSyncTLFood))||
						methodName.equals(mContext.getString(R.string.MethodSyncTLPedometer))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				// This overload also receives methodName, the only input that differs among the
				// four timeline kinds; the single-day MethodSyncTimeline below uses the
				// two-argument form.
				cJsonCreator.storeJsonSyncTimeLine(mContext, mObject,methodName);
			}else if (methodName.equals(mContext.getString(R.string.MethodSendReminder))) {
				new ConnJsonCreator().storeJsonSendReminder(mContext, mObject);
			}else if (methodName.equals(mContext.getString(R.string.MethodSyncReminder))) {
				new ConnJsonCreator().storeJsonSyncReminder(mContext, mObject);
			}else if (methodName.equals(mContext.getString(R.string.MethodSyncSummeryTimeline))) {
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				cJsonCreator.storeJsonSyncTimeLineSummery(mContext, mObject);
			}else if (methodName.equals(mContext.getString(R.string.MethodSyncTimeline))){
				ConnJsonCreator cJsonCreator = new ConnJsonCreator();
				cJsonCreator.storeJsonSyncTimeLine(mContext, mObject);
			}else if (methodName.equals(mContext.getString(R.string.MethodScheduleList))){
				new ConnJsonCreator().storeJsonScheduleList(mContext, mObject);
			}else if (methodName.equals(mContext.getString(R.string.methodDocumentWallet))||methodName.equals(mContext.getString(R.string.MethodDeleteFoodRec))) {
					new ConnJsonCreator().storeJsonDefault(mContext, mObject);
			}else if (methodName.equals(mContext.getString(R.string.methodSyncDocumentWallet))){
				new ConnJsonCreator().storeJsonSendDataVault(mContext, mObject);
			}else if (methodName.equals(mContext.getString(R.string.methodDocumentWalletDelete))){
				new ConnJsonCreator().storeJsonDefaultDelete(mContext, mObject);
			}else if (methodName.equals(mContext.getString(R.string.MethodSyncTargetValue))) {
				new ConnJsonCreator().storeSyncTargetValues(mContext, mObject);
			}
		} catch (Exception e) {
			// With code 0 stored here, the inner getErrorCode()==200 checks in onPostExecute take
			// their failure side even when the HTTP code was 200.
			MySharedPreferences prefs = new MySharedPreferences(mContext);
			prefs.setErrorCode(0);
			prefs.setErrorMessage(mContext.getString(R.string.ServerNotWork));
		}
	}

	// Progress Stop.................................................
	public void closeProgressPopup() {
		// dialog is null when no dialog was ever created on this instance, and the resulting
		// exception is ignored.
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Uses two statuses: code picks the success or failure branch, and inside the success branch
	 * most method names also require the error code stored in preferences to be 200. Callbacks run
	 * only when classReference has the expected type, or are cast without a check for some names;
	 * any exception, such as a failed cast, is printed and dropped.
	 */
	public void onPostExecute(String methodName, int code, JSONObject mObject) {
		try {
			MySharedPreferences mSharepref = new MySharedPreferences(mContext);
			if (code == 200) {
				// Log uploads (fitness log, expert chat, routing track and, further down, send
				// reminder) start PendingLogSyncService after a stored success and do nothing on a
				// stored failure.
				if (methodName.equals(mContext.getString(R.string.MethodSyncFitnessLog))) {
					// The stored error code of 0 left by a failed performStoreJson keeps the
					// service from starting.
					if(mSharepref.getErrorCode()==200){
						Intent i = new Intent(mContext, PendingLogSyncService.class);
						mContext.startService(i);
					}
				}else if(methodName.equals(mContext.getString(R.string.MethodSyncExpertChat))){
					if(mSharepref.getErrorCode()==200){
						Intent i = new Intent(mContext, PendingLogSyncService.class);
						mContext.startService(i);
					}
				}else if(methodName.equals(mContext.getString(R.string.MethodSyncRoutingTrack))){
					if(mSharepref.getErrorCode()==200){
						Intent i = new Intent(mContext, PendingLogSyncService.class);
						mContext.startService(i);
					}
				}else if (methodName.equals(mContext.getString(R.string.MethodDownloadFoodLog))) {
					// The same download answers three callers: BuildApplicationAct moves on or
					// reports failure, FoodLogActivityMng goes on to fetch the container list, and
					// SettingActivity refreshes its food record; the last two ignore a stored
					// failure.
					if (classReference instanceof BuildApplicationAct) {
						if (mSharepref.getErrorCode()==200) {
							((BuildApplicationAct) classReference).refreshLoadNextData();
						}else{
							((BuildApplicationAct) classReference).failGettingInfo();
						}
					} else if (classReference instanceof FoodLogActivityMng) {
						if (mSharepref.getErrorCode()==200) {
							((FoodLogActivityMng) classReference).downloadContainerList();
						}
					} else if (classReference instanceof SettingActivity) {
						if (mSharepref.getErrorCode()==200) {
							((SettingActivity) classReference).updateFoodRecord();
						}
					}
				} else if (methodName.equals(mContext.getString(R.string.MethodDownloadFoodContainer))) {
					// Food containers have no FoodLogActivityMng branch; only BuildApplicationAct
					// and SettingActivity react.
					if (classReference instanceof BuildApplicationAct) {
						if (mSharepref.getErrorCode()==200) {
							((BuildApplicationAct) classReference).refreshLoadNextData();
						}else{
							((BuildApplicationAct) classReference).failGettingInfo();
						}
					} else if (classReference instanceof SettingActivity) {
						if (mSharepref.getErrorCode()==200) {
							((SettingActivity) classReference).updateFoodContainerRecord();
						}
					}
				}else if(methodName.equals(mContext.getString(R.string.MethodScheduleList))){
					// The schedule list only notifies BuildApplicationAct, which gets
					// failGettingInfo on a stored failure.
					if (classReference instanceof BuildApplicationAct) {
						if (mSharepref.getErrorCode()==200) {
							((BuildApplicationAct) classReference).refreshLoadNextData();
						}else{
							((BuildApplicationAct) classReference).failGettingInfo();
						}
					}
				} else if (methodName.equals(mContext.getString(R.string.MethodDownloadActivityLog))) {
					// BuildApplicationAct moves on or fails, and SettingActivity calls
					// updateActivityDone only after a stored success.
					if (classReference instanceof BuildApplicationAct) {
						if (mSharepref.getErrorCode()==200) {
							((BuildApplicationAct) classReference).refreshLoadNextData();
						}else{
							((BuildApplicationAct) classReference).failGettingInfo();
						}
					} else if (classReference instanceof SettingActivity) {
						if (mSharepref.getErrorCode()==200) {
							((SettingActivity) classReference).updateActivityDone();
						}
					}
				}else if(methodName.equals(mContext.getString(R.string.MethodSyncExpertUser))){
					// classReference must be a MainExpertActivity here, since it is cast without
					// an instanceof check.
					if(mSharepref.getErrorCode()==200){
						((MainExpertActivity)classReference).refreshExpertList();
					}else{
						((MainExpertActivity)classReference).stopProgessList();
					}
				}else if(methodName.equals(mContext.getString(R.string.MethodSyncMyDiary))){
					// A stored failure gets no callback here; the MyDiary error alert appears only
					// in the failure branch further down.
					if(mSharepref.getErrorCode()==200){
						// Steps through prescription types one request at a time, with
						// tempRecordID as the cursor: prescriTypeDiet becomes prescriTypeFitness,
						// that becomes prescriTypeNutra, that becomes prescriTypetTherapy, each
						// followed by another MethodSyncMyDiary request through ConnRequestManager
						// with the same caller. Starting from prescriTypeDiet this makes three
						// further requests; once the value matches none of the three, a
						// MyDiaryPanelTabLayout caller refreshes its list.
						if(mSharepref.getTempRecordID().equalsIgnoreCase(mContext.getString(R.string.prescriTypeDiet))){
							mSharepref.setTempRecordID(mContext.getString(R.string.prescriTypeFitness));
							ConnRequestManager mRequestManager = new ConnRequestManager();
							mRequestManager.getRequestManager(mContext, mContext.getString(R.string.MethodSyncMyDiary),classReference);
						}else if(mSharepref.getTempRecordID().equalsIgnoreCase(mContext.getString(R.string.prescriTypeFitness))){
							mSharepref.setTempRecordID(mContext.getString(R.string.prescriTypeNutra));
							ConnRequestManager mRequestManager = new ConnRequestManager();
							mRequestManager.getRequestManager(mContext, mContext.getString(R.string.MethodSyncMyDiary),classReference);
						}else if(mSharepref.getTempRecordID().equalsIgnoreCase(mContext.getString(R.string.prescriTypeNutra))){
							mSharepref.setTempRecordID(mContext.getString(R.string.prescriTypetTherapy));
							ConnRequestManager mRequestManager = new ConnRequestManager();
							mRequestManager.getRequestManager(mContext, mContext.getString(R.string.MethodSyncMyDiary),classReference);
						}else if (classReference instanceof MyDiaryPanelTabLayout) {
							((MyDiaryPanelTabLayout) classReference).refreshMyDiaryList();
						}
					}
				}else if(methodName.equals(mContext.getString(R.string.MethodSyncChatMessage))){
					if(mSharepref.getErrorCode()==200){
						// The chat screen is told to refresh on stored success and to stop
						// refreshing on stored failure.
						if(classReference instanceof DetailsExpertMsgActivity)
						((DetailsExpertMsgActivity)classReference).refreshChatMessage();
					}else{
						if(classReference instanceof DetailsExpertMsgActivity)
							((DetailsExpertMsgActivity)classReference).stopChatRefresh();
					}
				}else if(methodName.equals(mContext.getString(R.string.MethodSyncTLSleep))||
							methodName.equals(mContext.getString(R.string.MethodSyncTLWater))||
							methodName.equals(mContext.getString(R.string.MethodSyncTLFood))||
							methodName.equals(mContext.getString(R.string.MethodSyncTLPedometer))){
					// Runs regardless of the stored error code; each timeline screen refreshes its
					// list, and BuildApplicationAct moves on to its next load.
					if(classReference instanceof SleepTimelineAct) {
						((SleepTimelineAct) classReference).refreshProgessList();
					}else if(classReference instanceof WaterTimelineAct) {
						((WaterTimelineAct) classReference).refreshProgessList();
					}else if(classReference instanceof StepsTimelineAct) {
						((StepsTimelineAct) classReference).refreshProgessList();
					}else if(classReference instanceof CaloriesTimelineAct) {
						((CaloriesTimelineAct) classReference).refreshProgessList();
					}else if(classReference instanceof DistanceTimelineAct) {
						((DistanceTimelineAct) classReference).refreshProgessList();
					}else if(classReference instanceof FoodTimelineAct) {
						((FoodTimelineAct) classReference).refreshProgessList();
					}else if (classReference instanceof BuildApplicationAct) {
						((BuildApplicationAct) classReference).refreshLoadNextData();
					}
				}else if(methodName.equals(mContext.getString(R.string.MethodSendReminder))){
					if(mSharepref.getErrorCode()==200){
						Intent i = new Intent(mContext, PendingLogSyncService.class);
						mContext.startService(i);
					}
				}else if(methodName.equals(mContext.getString(R.string.MethodSyncReminder))){
					// Reminder sync moves BuildApplicationAct on only after a stored success,
					// while the target-value branch further down does so unconditionally.
					if(mSharepref.getErrorCode()==200){
						if (classReference instanceof BuildApplicationAct) {
							((BuildApplicationAct) classReference).refreshLoadNextData();
						}
					}
				}else if(methodName.equals(mContext.getString(R.string.MethodSyncSummeryTimeline))){
					// Only the list and month schedule fragments react; any other caller gets no
					// callback.
					if(mSharepref.getErrorCode()==200){
						if (classReference instanceof FragmentScheduleList) {
							((FragmentScheduleList) classReference).refreshList();
						}else if(classReference instanceof FragmentScheduleMonth){
							((FragmentScheduleMonth) classReference).refreshList();
						}
					}
				}else if(methodName.equals(mContext.getString(R.string.MethodSyncTimeline))){
					// classReference must be a SingleDayDetailsAct, since the cast is unchecked.
					if(mSharepref.getErrorCode()==200){
						((SingleDayDetailsAct)classReference).refreshList();
					}
				}else if(methodName.equals(mContext.getString(R.string.methodDocumentWallet))){
					// On stored success the whole response object goes to the upload screen; on
					// stored failure documentUploadFail receives an empty string, not the stored
					// message.
					if(mSharepref.getErrorCode()==200){
						((UploadDocuAct)classReference).documentUploadSuccess(mObject);
					}else{
						((UploadDocuAct)classReference).documentUploadFail("");
					}
				}else if(methodName.equals(mContext.getString(R.string.methodSyncDocumentWallet))){
					((RegisterVehicleDocumentAct)classReference).loadPreviousRecord(false);
				}else if(methodName.equals(mContext.getString(R.string.methodDocumentWalletDelete))){
					((DocumentPhotoDesign)classReference).performDeleteOpr();
				}else if(methodName.equals(mContext.getString(R.string.MethodSyncTargetValue))){
					// Like the two document-wallet branches just above, this runs without checking
					// the stored error code.
					if (classReference instanceof BuildApplicationAct) {
						((BuildApplicationAct) classReference).refreshLoadNextData();
					}
				}else if (methodName.equals(mContext.getString(R.string.MethodDeleteFoodRec))) {
					// tempRecordID is the same preference slot the MyDiary chain uses for
					// prescription types, so it must hold the food record id when this response
					// arrives; the caller must be a CustomAdapterFoodList.
					if(mSharepref.getErrorCode()==200){
						((CustomAdapterFoodList)classReference).performDeleteLocalDB(mSharepref.getTempRecordID(),false);
					}
				}
			} else {
				// On the failure side the downloads and the schedule list report failGettingInfo
				// to BuildApplicationAct, other callers of those methods get nothing, and method
				// names without a branch here fail silently.
				if (methodName.equals(mContext.getString(R.string.MethodDownloadFoodLog))) {
					if (classReference instanceof BuildApplicationAct) {
						((BuildApplicationAct) classReference).failGettingInfo();
					}
				} else if (methodName.equals(mContext.getString(R.string.MethodDownloadFoodContainer))) {
					if (classReference instanceof BuildApplicationAct) {
						((BuildApplicationAct) classReference).failGettingInfo();
					}
				} else if (methodName.equals(mContext.getString(R.string.MethodDownloadActivityLog))
						|| methodName.equals(mContext.getString(R.string.MethodScheduleList))) {
					if (classReference instanceof BuildApplicationAct) {
						((BuildApplicationAct) classReference).failGettingInfo();
					}
				}else if(methodName.equals(mContext.getString(R.string.MethodSyncExpertUser))){
					((MainExpertActivity)classReference).stopProgessList();
				}else if(methodName.equals(mContext.getString(R.string.MethodSyncMyDiary))){
					// Mirrors onProgressPopup: the MyDiary error alert appears only when the
					// caller is the MyDiaryPanelTabLayout that got the wait dialog.
					if (classReference instanceof MyDiaryPanelTabLayout) {
						mErrDialogue(mSharepref.getErrorMessage(), mSharepref.getErrorCode());
					}
				}else if(methodName.equals(mContext.getString(R.string.MethodSyncTimeline))||
							methodName.equals(mContext.getString(R.string.MethodSyncSummeryTimeline))){
					// These alerts show whatever error message preferences currently hold, so it
					// must have been written for this call.
					mErrDialogue(mSharepref.getErrorMessage(), mSharepref.getErrorCode());
				}else if(methodName.equals(mContext.getString(R.string.MethodSyncChatMessage))){
					if(classReference instanceof DetailsExpertMsgActivity)
						((DetailsExpertMsgActivity)classReference).stopChatRefresh();
				}else if(methodName.equals(mContext.getString(R.string.MethodSyncTLSleep))||
							methodName.equals(mContext.getString(R.string.MethodSyncTLPedometer))||
							methodName.equals(mContext.getString(R.string.MethodSyncTLFood))||
							methodName.equals(mContext.getString(R.string.MethodSyncTLWater))){
					// Timeline screens stop their progress, but BuildApplicationAct still gets
					// refreshLoadNextData rather than failGettingInfo, the same call it gets on
					// success.
					if(classReference instanceof SleepTimelineAct) {
						((SleepTimelineAct) classReference).stopProgessList();
					}else if(classReference instanceof WaterTimelineAct) {
						((WaterTimelineAct) classReference).stopProgessList();
					}else if(classReference instanceof StepsTimelineAct) {
						((StepsTimelineAct) classReference).stopProgessList();
					}else if(classReference instanceof CaloriesTimelineAct) {
						((CaloriesTimelineAct) classReference).stopProgessList();
					}else if(classReference instanceof DistanceTimelineAct) {
						((DistanceTimelineAct) classReference).stopProgessList();
					}else if(classReference instanceof FoodTimelineAct) {
						((FoodTimelineAct) classReference).stopProgessList();
					}else if (classReference instanceof BuildApplicationAct) {
						((BuildApplicationAct) classReference).refreshLoadNextData();
					}
				}else if(methodName.equals(mContext.getString(R.string.MethodSyncReminder))||
						methodName.equals(mContext.getString(R.string.MethodSyncTargetValue))){
					// Reminder and target-value failures also call refreshLoadNextData, as their
					// success branches do.
					if (classReference instanceof BuildApplicationAct) {
						((BuildApplicationAct) classReference).refreshLoadNextData();
					}

				}else if(methodName.equals(mContext.getString(R.string.methodDocumentWallet))||
						methodName.equals(mContext.getString(R.string.methodSyncDocumentWallet))){
					// Upload and wallet-sync failures show an alert but call no screen method;
					// wallet delete failures get neither.
					mErrDialogue(mSharepref.getErrorMessage(), mSharepref.getErrorCode());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a warning alert titled with popupAlert and errString as its text.
	 */
	private void mErrDialogue(String errString, int Errcode) {
		SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(mContext,SweetAlertDialog.WARNING_TYPE);
		mSweetAlertDialog.setTitleText(mContext.getString(R.string.popupAlert))
						 .setContentText(errString).show();
	}
	/**
	 * Same alert pattern in the success style with the popupSuccess title; the text parameter is
	 * shown as given.
	 */
	private void mSuccDialogue(String errString) {
		SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(mContext,SweetAlertDialog.SUCCESS_TYPE);
		mSweetAlertDialog.setTitleText(mContext.getString(R.string.popupSuccess))
				.setContentText(errString).show();
	}

}
