/*
 * Turns a request name into a full server URL and hands it to ConnHttpConnection, but only when
 * the device reports itself online. The short overload passes a null JSON body to the full one.
 * The full one matches httpMethod against method-name string resources, takes the paired URL-path
 * resource and puts the server address in front of it. Most names use the default server, while
 * the chat, expert-user and diary names switch to the second address. The fitness-log sync name
 * instead reads the last sync type stored in MySharedPreferences to choose which pending-log path
 * to use.
 */
package com.veltavex.salk.appHealthFitness.serverConnection;

import android.content.Context;

import com.veltavex.salk.R;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;

import org.json.JSONObject;

/**
 * Holds no state: each call builds a fresh URL and a fresh connection object, so one instance can
 * serve any number of requests.
 */
public class ConnRequestManager {

	/**
	 * ************************************************************* Method
	 * overloading - With Data.
	 * *************************************************************
	 */
	public boolean getRequestManager(Context context, String httpMethod, Object object) {
		// Behaves exactly like the full overload with no JSON payload.
		return getRequestManager(context, httpMethod, object, null);
	}

	/**
	 * Builds the request URL for the given method and sends the request.
	 * <p/>
	 * <p/>
	 * Pass http method in string format
	 */
	public boolean getRequestManager(Context context, String httpMethod, Object object,
			JSONObject jsonObject) {

		// Connectivity is checked first. When offline, no URL is built, nothing is sent and the
		// method returns false.
		boolean lInetAvail = new CheckInternetConnection().isOnline(context);
		// This is the default base address. The branches that set ServeraddCI replace it before
		// the path is appended at the end.
		String ServerName = natures_ProjConstants.Serveradd;
		String Url = "";

		if (lInetAvail) {
			// httpMethod must not be null, since equals is called on it. Branches are tried in
			// order and the first match wins. A name that matches none leaves Url empty, so the
			// request goes to the bare server address.
			if (httpMethod.equals(context.getString(R.string.MethodDownloadFoodLog))) {
				Url = context.getString(R.string.UrlDownloadFoodLog);
			} else if (httpMethod.equals(context.getString(R.string.MethodDownloadFoodContainer))) {
				Url = context.getString(R.string.UrlDownloadFoodContainer);
			} else if (httpMethod.equals(context.getString(R.string.MethodDownloadActivityLog))) {
				Url = context.getString(R.string.UrlDownloadActivityLog);
			} else if (httpMethod.equals(context.getString(R.string.MethodScheduleList))) {
				Url = context.getString(R.string.UrlScheduleList);
			} else if (httpMethod.equals(context.getString(R.string.MethodSyncFitnessLog))) {
				// The path depends on which kind of pending log was last marked for sync: food,
				// editFood, activity, water, pedometer or sleep. Any other stored type leaves Url
				// empty here too.
				MySharedPreferences MySharedPref = new MySharedPreferences(context);
				if (MySharedPref.getLastLogDataSycnType().equals("food")) {
					Url = context.getString(R.string.UrlSyncPendingFoodLog);
				} else if(MySharedPref.getLastLogDataSycnType().equals("editFood")){
					Url = context.getString(R.string.UrlSyncPendingEditFoodLog);
				}
				else if (MySharedPref.getLastLogDataSycnType().equals("activity")) {
					Url = context.getString(R.string.UrlSyncPendingActivityLog);
				}else if (MySharedPref.getLastLogDataSycnType().equals("water")) {
					Url = context.getString(R.string.UrlSyncPendingWaterLog);
				}else if (MySharedPref.getLastLogDataSycnType().equals("pedometer")) {
					Url = context.getString(R.string.UrlSyncPendingPadometerLog);
				}else if (MySharedPref.getLastLogDataSycnType().equals("sleep")) {
					Url = context.getString(R.string.UrlSyncPendingSleepLog);
				}
			} else if (httpMethod.equals(context.getString(R.string.MethodDeleteFoodRec))) {
				Url = context.getString(R.string.UrlDeleteFoodRec);
			} else if (httpMethod.equals(context.getString(R.string.MethodSyncExpertChat))) {
				// This and every other branch that sets ServeraddCI sends its path to the second
				// server address instead of the default one.
				ServerName = natures_ProjConstants.ServeraddCI;
				Url = context.getString(R.string.UrlSyncExpertChat);
			} else if (httpMethod.equals(context.getString(R.string.MethodSyncExpertUser))) {
				ServerName = natures_ProjConstants.ServeraddCI;
				Url = context.getString(R.string.UrlSyncExpertUser);
			} else if (httpMethod.equals(context.getString(R.string.MethodSyncRoutingTrack))) {
				Url = context.getString(R.string.UrlSyncRoutingTrack);
			} else if (httpMethod.equals(context.getString(R.string.MethodSyncMyDiary))) {
				ServerName = natures_ProjConstants.ServeraddCI;
				Url = context.getString(R.string.UrlSyncMyDiary);
			} else if (httpMethod.equals(context.getString(R.string.MethodSyncChatMessage))) {
				ServerName = natures_ProjConstants.ServeraddCI;
				Url = context.getString(R.string.UrlSyncChatMessage);
			} else if (httpMethod.equals(context.getString(R.string.MethodSyncTLSleep))) {
				Url = context.getString(R.string.UrlSyncTLSleep);
			} else if (httpMethod.equals(context.getString(R.string.MethodSyncTLWater))) {
				Url = context.getString(R.string.UrlSyncTLWater);
			} else if (httpMethod.equals(context.getString(R.string.MethodSyncTLPedometer))) {
				Url = context.getString(R.string.UrlSyncTLPedometer);
			} else if (httpMethod.equals(context.getString(R.string.MethodSyncTLFood))) {
				Url = context.getString(R.string.UrlSyncTLFood);
			} else if (httpMethod.equals(context.getString(R.string.MethodSyncChatStatus))) {
				ServerName = natures_ProjConstants.ServeraddCI;
				Url = context.getString(R.string.UrlSyncChatStatus);
			} else if (httpMethod.equals(context.getString(R.string.MethodSendReminder))) {
				Url = context.getString(R.string.UrlSendReminder);
			} else if (httpMethod.equals(context.getString(R.string.MethodSyncReminder))) {
				Url = context.getString(R.string.UrlSyncReminder);
			}
			else if (httpMethod.equals(context.getString(R.string.MethodSyncTimeline))) {
				Url = context.getString(R.string.UrlSyncTimeline);
			}
			else if (httpMethod.equals(context.getString(R.string.MethodSyncSummeryTimeline))) {
				Url = context.getString(R.string.UrlSyncSummeryTimeline);
			}
			else if (httpMethod.equals(context.getString(R.string.methodDocumentWallet))) {
				Url = context.getString(R.string.urlDocumentWallet);
			}
			else if (httpMethod.equals(context.getString(R.string.methodSyncDocumentWallet))) {
				Url = context.getString(R.string.urlSyncDocumentWallet);
			}else if (httpMethod.equals(context.getString(R.string.methodDocumentWalletDelete))) {
				Url = context.getString(R.string.urlDocumentWalletDelete);
			}
			else if (httpMethod.equals(context.getString(R.string.MethodSyncTargetValue))) {
				Url = context.getString(R.string.UrlSyncTargetValue);
			}

			// Address and path are joined by plain concatenation, with no separator added between
			// them.
			Url = ServerName + Url;

			ConnHttpConnection HttpConnection = new ConnHttpConnection();
			// The method returns true as soon as makeHTTPRequest returns, without looking at its
			// outcome. So true means the request was handed off, not that the server answered.
			HttpConnection.makeHTTPRequest(context, httpMethod, Url, object, jsonObject);
			return true;
		} else {
			return false;
		}
	}
}
