/*
 * Builds the fitness dashboard. It fills daily goal figures from preferences, links each metric
 * panel to its timeline screen, and shows today's step, calorie, distance, water, sleep and food
 * totals from local database tables against those goals. It also shows or hides banner rows for an
 * app update, an unverified email, an incomplete profile and a welcome message, each paired with a
 * divider line. The preferences object, number formatter, refresh animation and refresh icon are
 * fields set during onCreateView and read by later calls. Whichever band flag is checked first and
 * set (Google Fit, then Fitbit, then S Health) picks the reader used for a refresh.
 */
package com.veltavex.salk.appHealthFitness;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.fitnessBand.FitnessBandConnectAct;
import com.veltavex.salk.appHealthFitness.fitnessBand.fitbit.ReadFitbitDataService;
import com.veltavex.salk.appHealthFitness.fitnessBand.googleFit.ReadGoogleFitDataService;
import com.veltavex.salk.appHealthFitness.fitnessBand.sHealth.ReadTodaysValues;
import com.veltavex.salk.appHealthFitness.foodMng.FoodTimelineAct;
import com.veltavex.salk.appHealthFitness.padometers.CaloriesTimelineAct;
import com.veltavex.salk.appHealthFitness.padometers.DistanceTimelineAct;
import com.veltavex.salk.appHealthFitness.padometers.StepsTimelineAct;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.appHealthFitness.sleepMng.SleepTimelineAct;
import com.veltavex.salk.appHealthFitness.waterMng.WaterTimelineAct;
import com.veltavex.salk.appSetting.ProfileSettingAct;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;

import java.text.DecimalFormat;

public class FitnessDashboardFragment extends Fragment {

  /**
   * Set once in onCreateView. Every view lookup below goes through it, so none of the other
   * methods may run before it is inflated.
   */
  private View rootView = null;
  /**
   * The hosting activity. Later code casts it to Activity to call finish and
   * startActivityForResult, so the host must be an Activity.
   */
  private Context mContext = null;
  private MySharedPreferences appPref = null;
  /**
   * Loaded once in manageGoogleFit and reused. Each refresh restarts it on the refresh icon, and
   * showGoogleFitData ends it.
   */
  private AnimatorSet padometerRefreshAnim = null;
  private ImageView imgRefreshFitness = null;

  /**
   * Created in init. With Java's DecimalFormat only the last grouping interval counts, so this
   * groups by threes: 12345 becomes "12,345" and 1234567 becomes "1,234,567".
   */
  private DecimalFormat formatter = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    rootView = inflater.inflate(R.layout.fragment_fitness_dashboard, container, false);
    mContext = getActivity();
    appPref = new MySharedPreferences(mContext);
    // Runs first because init creates the formatter, which showGoogleFitData and the water and
    // food loaders use when a total is positive.
    onCreateView();
    // Loads the animator and reads the refresh icon before showGoogleFitData uses both.
    manageGoogleFit();
    loadWaterInformation();
    loadSleepInformation();
    loadFoodInformation();
    // The four banner checks each set their own row and divider, so their order only matters for
    // which listeners are attached.
    checkIsVerifyEmailPending();
    checkIsAnyNewAppVersion();
    checkIsFitnessInfoFill();
    checkNewRoutineServer();
    return rootView;
  }

  /**
   * This parameterless overload is separate from the lifecycle callback. It hides the no-user-info
   * panel and reruns init, which refreshes goal figures and panel listeners from current
   * preferences.
   */
  public void onCreateView() {
    // Button.GONE is the View constant that Button inherits, so it works for any view.
    rootView.findViewById(R.id.relNoUserInfo).setVisibility(Button.GONE);
    init();
  }

  /**
   * The welcome panel starts hidden and is shown only while the welcome flag is set. If any band
   * is connected, it shows a bold first-name congratulation naming the first connected service.
   * Otherwise it shows plain welcome text, and the whole panel opens the band-connect screen.
   */
  private void showMessage() {
    final LinearLayout linMessagePanel =
        (LinearLayout) rootView.findViewById(R.id.linMessagePanel);
    linMessagePanel.setVisibility(LinearLayout.GONE);
    rootView.findViewById(R.id.line2).setVisibility(RelativeLayout.GONE);
    if (appPref.getIsFitnessWelcomShow()) {
      TextView txtMessage = (TextView) rootView.findViewById(R.id.txtMessage);
      txtMessage.setText("");
      linMessagePanel.setVisibility(LinearLayout.VISIBLE);
      rootView.findViewById(R.id.line2).setVisibility(RelativeLayout.VISIBLE);
      // Clears a listener left by an earlier call, so a newly connected user is not still sent to
      // the connect screen.
      linMessagePanel.setOnClickListener(null);
      if (appPref.getIsGoogleFitConnect() || appPref.getIsFitbitConnect()
          || appPref.getIsSHealthConnect()) {
        // Only the first space-separated token is used, so "Ann Lee" shows as "Ann".
        String[] firstName = appPref.getFirstName().split(" ");
        // If several flags are set, only the first in this order is named.
        if (appPref.getIsGoogleFitConnect()) {
          StringBuilder msgStr = new StringBuilder();
          msgStr.append("Congratulations ");
          msgStr.append("<b>");
          msgStr.append(firstName[0]);
          msgStr.append("</b> connecting your Google Fit account. <br><br>");
          msgStr.append("Start tracking your lifestyle.");
          // Html.fromHtml renders the bold tag and the line breaks. The unconnected text below
          // uses plain setText, so its "\n\n" gives the blank line instead.
          txtMessage.setText(Html.fromHtml(msgStr.toString()));
        } else if (appPref.getIsFitbitConnect()) {
          StringBuilder msgStr = new StringBuilder();
          msgStr.append("Congratulations ");
          msgStr.append("<b>");
          msgStr.append(firstName[0]);
          msgStr.append("</b> connecting your Fitbit account. <br><br>");
          msgStr.append("Start tracking your lifestyle.");
          txtMessage.setText(Html.fromHtml(msgStr.toString()));
        } else if (appPref.getIsSHealthConnect()) {
          StringBuilder msgStr = new StringBuilder();
          msgStr.append("Congratulations ");
          msgStr.append("<b>");
          msgStr.append(firstName[0]);
          msgStr.append("</b> connecting your S Health account. <br><br>");
          msgStr.append("Start tracking your lifestyle.");
          txtMessage.setText(Html.fromHtml(msgStr.toString()));
        }
      } else {
        StringBuilder msgStr = new StringBuilder();
        msgStr.append("Welcome to ");
        msgStr.append(mContext.getString(R.string.app_name));
        msgStr.append(".");
        msgStr.append("\n\n");
        msgStr.append("Please connect your Google Fit/Fitbit/SHealth account to");
        msgStr.append(" ");
        msgStr.append("record your daily Health progress.");
        txtMessage.setText(msgStr.toString());
        linMessagePanel.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            Intent intent = new Intent(mContext, FitnessBandConnectAct.class);
            mContext.startActivity(intent);
          }
        });
      }
      ((ImageView) rootView.findViewById(R.id.imgClose)).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          appPref.setIsFitnessWelcomShow(false);
          linMessagePanel.setVisibility(LinearLayout.GONE);
          rootView.findViewById(R.id.line2).setVisibility(RelativeLayout.GONE);
        }
      });
    }
  }

  /**
   * The local appPref shadows the field with a fresh instance reading the same stored values. The
   * banner appears only when the stored server version code is higher than the installed one.
   */
  public void checkIsAnyNewAppVersion() {
    MySharedPreferences appPref = new MySharedPreferences(mContext);
    // Stays 0 if the package lookup throws, and the mVersionCode != 0 test then hides the banner.
    // For example, server 12 and installed 10 shows it; server 12 and installed 12 hides it.
    int mVersionCode = 0;
    try {
      mVersionCode = mContext.getPackageManager()
          .getPackageInfo(mContext.getPackageName(), 0)
          .versionCode;
    } catch (Exception e) {}
    if (appPref.getServerCurrentVersionCode() > mVersionCode && mVersionCode != 0) {
      rootView.findViewById(R.id.linUpdateApp).setVisibility(Button.VISIBLE);
      rootView.findViewById(R.id.line0).setVisibility(Button.VISIBLE);
      ((Button) rootView.findViewById(R.id.updateButton)).setOnClickListener(
          new View.OnClickListener() {
            @Override public void onClick(View v) {
              final String appPackageName =
                  mContext.getPackageName(); // getPackageName() from Context or Activity object
              try {
                // The store-app URI is tried first. If no app handles it,
                // ActivityNotFoundException falls back to the web page URL.
                startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
              } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                        + appPackageName)));
              }
              ((Activity) mContext).finish();
            }
          });

      ((TextView) rootView.findViewById(R.id.notNowButton)).setOnClickListener(
          new View.OnClickListener() {
            // Hides the row only for this view. Nothing is stored, so the banner returns the next
            // time the check runs and the versions still differ.
            @Override public void onClick(View v) {
              rootView.findViewById(R.id.linUpdateApp).setVisibility(Button.GONE);
              rootView.findViewById(R.id.line0).setVisibility(Button.GONE);
            }
          });
    } else {
      rootView.findViewById(R.id.linUpdateApp).setVisibility(Button.GONE);
      rootView.findViewById(R.id.line0).setVisibility(Button.GONE);
    }
  }

  /**
   * The banner shows when ProfileSettingAct.getIsProfileComplete() returns a non-empty string, and
   * an empty string hides it.
   */
  public void checkIsFitnessInfoFill() {
    if (!ProfileSettingAct.getIsProfileComplete().isEmpty()) {
      rootView.findViewById(R.id.linRegDetailsPending).setVisibility(Button.VISIBLE);
      rootView.findViewById(R.id.line3).setVisibility(Button.VISIBLE);
      ((Button) rootView.findViewById(R.id.regDetailsButton)).setOnClickListener(
          new View.OnClickListener() {
            @Override public void onClick(View v) {
              try {
                // Because the call goes through the host activity, the result with request code
                // 200 reaches the activity's onActivityResult, not this fragment's. Any failure to
                // start is swallowed.
                Intent intent = new Intent(mContext, ProfileSettingAct.class);
                ((Activity) mContext).startActivityForResult(intent, 200);
              } catch (Exception e) {}
            }
          });

      ((TextView) rootView.findViewById(R.id.notRegDetails)).setOnClickListener(
          new View.OnClickListener() {
            @Override public void onClick(View v) {
              rootView.findViewById(R.id.linRegDetailsPending).setVisibility(Button.GONE);
              rootView.findViewById(R.id.line3).setVisibility(Button.GONE);
            }
          });
    } else {
      rootView.findViewById(R.id.linRegDetailsPending).setVisibility(Button.GONE);
      rootView.findViewById(R.id.line3).setVisibility(Button.GONE);
    }
  }

  /**
   * Runs only when online. It starts a diary sync when more than 60 whole minutes have passed
   * since the last recorded sync.
   */
  private void checkNewRoutineServer() {
    if (new CheckInternetConnection().isOnline(mContext)) {
      final MySharedPreferences appPref = new MySharedPreferences(mContext);
      // Integer division truncates. Sixty minutes and 59 seconds gives 60, which does not pass the
      // > 60 test; 61 minutes does.
      long switchValue = (System.currentTimeMillis() - appPref.getLastMyDiaryDataSycnTime()) / (60 * 1000);
      if (switchValue > 60) {
        try {
          // The Handler binds to the calling thread's looper, here the main thread, and runs the
          // request 2000 ms later.
          new Handler().postDelayed(new Runnable() {
            @Override public void run() {
              // Stores the diet prescription type in preferences, then starts the sync request
              // with this fragment passed in.
              appPref.setTempRecordID(mContext.getString(R.string.prescriTypeDiet));
              new ConnRequestManager().getRequestManager(mContext,
                  mContext.getString(R.string.MethodSyncMyDiary),
                  FitnessDashboardFragment.this);
            }
          }, 2000);
        } catch (Exception e) {}
      }
    }
  }

  /**
   * Goal values are stored as strings and parsed with Double.parseDouble. init has no try, so a
   * non-numeric value throws out of onCreateView. Example: a steps goal of "10000" shows as
   * "10,000".
   */
  private void init() {
    formatter = new DecimalFormat("##,##,###");

    ((TextView) rootView.findViewById(R.id.txtDailyCalories)).setText(
        formatter.format(Double.parseDouble(appPref.getDailyCalBurn())));
    ((TextView) rootView.findViewById(R.id.txtDailySteps)).setText(
        formatter.format(Double.parseDouble(appPref.getDailySteps())));
    ((TextView) rootView.findViewById(R.id.txtDailySleep)).setText(
        formatter.format(Double.parseDouble(appPref.getDailySleep())));
    ((TextView) rootView.findViewById(R.id.txtDailyDistance)).setText(
        formatter.format(Double.parseDouble(appPref.getDailyDistance())));
    ((TextView) rootView.findViewById(R.id.txtDailyWater)).setText(
        formatter.format(Double.parseDouble(appPref.getDailyWater())));
    ((TextView) rootView.findViewById(R.id.txtDailyFood)).setText(
        formatter.format(Double.parseDouble(appPref.getDailyCalTake())));

    ((LinearLayout) rootView.findViewById(R.id.linWaterPanel)).setOnClickListener(
        new View.OnClickListener() {
          // Each of the six panels opens its own timeline screen through the fragment's
          // startActivity. The listeners keep no state.
          @Override public void onClick(View v) {
            Intent intent = new Intent(mContext, WaterTimelineAct.class);
            startActivity(intent);
          }
        });

    ((LinearLayout) rootView.findViewById(R.id.linStepsPanel)).setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            Intent intent = new Intent(mContext, StepsTimelineAct.class);
            startActivity(intent);
          }
        });

    ((LinearLayout) rootView.findViewById(R.id.linCaloriesPanel)).setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            Intent intent = new Intent(mContext, CaloriesTimelineAct.class);
            startActivity(intent);
          }
        });
    ((LinearLayout) rootView.findViewById(R.id.linDistancePanel)).setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            Intent intent = new Intent(mContext, DistanceTimelineAct.class);
            startActivity(intent);
          }
        });
    ((LinearLayout) rootView.findViewById(R.id.linSleepPanel)).setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            Intent intent = new Intent(mContext, SleepTimelineAct.class);
            startActivity(intent);
          }
        });
    ((LinearLayout) rootView.findViewById(R.id.linFoodPanel)).setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            Intent intent = new Intent(mContext, FoodTimelineAct.class);
            startActivity(intent);
          }
        });
  }

  /**
   * The refresh icon calls the fetch with isPrivate false, so tapping it with no band connected
   * opens the connect screen. The launch-time fetch at the end passes true, so nothing opens on
   * its own.
   */
  private void manageGoogleFit() {
    padometerRefreshAnim =
        (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.anim.move_round_image_anim);
    imgRefreshFitness = (ImageView) rootView.findViewById(R.id.imgRefreshFitness);
    imgRefreshFitness.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        gettingFitnessPartyData(false);
      }
    });
    // Draws stored values and the welcome panel first. The fetch that follows only starts a
    // reader.
    showGoogleFitData();
    gettingFitnessPartyData(true);
  }

  /**
   * isPrivate only suppresses the jump to the connect screen when no band is connected. With a
   * band connected, it has no effect.
   */
  private void gettingFitnessPartyData(boolean isPrivate) {
    final MySharedPreferences appPref = new MySharedPreferences(mContext);
    if (appPref.getIsGoogleFitConnect() || appPref.getIsFitbitConnect()
        || appPref.getIsSHealthConnect()) {
      // Ending before starting restarts the spin from the beginning, even if an earlier refresh is
      // still running. setTarget is needed because the inflated animator has no target of its own.
      padometerRefreshAnim.end();
      padometerRefreshAnim.setTarget(imgRefreshFitness);
      padometerRefreshAnim.start();
      // Only one reader runs, chosen in the same priority order as the welcome message.
      if (appPref.getIsGoogleFitConnect()) new ReadGoogleFitDataService().onReceiveData(
          mContext);
      else if (appPref.getIsFitbitConnect()) new ReadFitbitDataService().onReceiveData(
          mContext, false);
      else if (appPref.getIsSHealthConnect()) new ReadTodaysValues().connectBand(
          mContext);
    } else {
      if (!isPrivate) {
        Intent intent = new Intent(mContext, FitnessBandConnectAct.class);
        mContext.startActivity(intent);
      }
    }
  }

  /**
   * Each early step has its own try, so a failure in the animation or the welcome panel does not
   * stop the progress bars from being drawn. The rest shares one try, and any exception there
   * skips the remaining steps.
   */
  public void showGoogleFitData() {
    try {
      padometerRefreshAnim.end();
    } catch (Exception e) {}
    try {
      showMessage();
    } catch (Exception e) {}
    try {
      MySharedPreferences appPref = new MySharedPreferences(mContext);
      if (appPref.getIsGoogleFitConnect() || appPref.getIsFitbitConnect()
          || appPref.getIsSHealthConnect()) {
        // The step text is reset to "0" here. It is overwritten below only when today's step count
        // is positive.
        imgRefreshFitness.setImageResource(R.drawable.ic_refresh_black_36dp);
        ((TextView) rootView.findViewById(R.id.txtFitnessBand)).setText("0");
      } else {
        imgRefreshFitness.setImageResource(R.drawable.ic_add);
      }
      ProgressBar pgbPadometer = (ProgressBar) rootView.findViewById(R.id.pgbPadometer);
      // Goals are parsed with Integer.parseInt here, unlike init. A value like "2500.5" shows in
      // init but throws here, and the outer catch then skips every later bar.
      pgbPadometer.setMax(Integer.parseInt(appPref.getDailySteps()));
      pgbPadometer.setProgress(0);
      ProgressBar pgbCal = (ProgressBar) rootView.findViewById(R.id.pgbCalories);
      pgbCal.setMax(Integer.parseInt(appPref.getDailyCalBurn()));
      pgbCal.setProgress(0);
      ProgressBar pgbDistance = (ProgressBar) rootView.findViewById(R.id.pgbDistance);
      pgbDistance.setMax(Integer.parseInt(appPref.getDailyDistance()));
      pgbDistance.setProgress(0);
      if (appPref.getIsGoogleFitConnect() || appPref.getIsFitbitConnect()
          || appPref.getIsSHealthConnect()) {
        // Today's date in yyyy-MM-dd form must match the DateTime column exactly in each of the
        // three queries.
        String mCurrentDate = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(),
            "yyyy-MM-dd");
        DBOperation dbOperation = new DBOperation(mContext);
        dbOperation.openDatabase(false);
        Cursor cursor = dbOperation.getReadData(
            "SELECT Steps FROM PedometerRecordLogListTlb WHERE DateTime = '"
                + mCurrentDate
                + "' ");
        int steps = 0;
        // Only the first matching row is read. A missing row leaves the bar at 0.
        if (cursor.moveToNext()) {
          steps = cursor.getInt(0);
          if (steps > 0) {
            pgbPadometer.setProgress(steps);
          }
        }
        cursor.close();
        // ProgressBar clamps progress to its max, but the text shows the real count. With a goal
        // of 10000 and 12000 steps, the bar is full and the text reads "12,000".
        if (pgbPadometer.getProgress() > 0) {
          ((TextView) rootView.findViewById(R.id.txtFitnessBand)).setText(
              formatter.format(steps));
        }

        cursor = dbOperation.getReadData(
            "SELECT Calories FROM CaloriesRecordLogListTlb WHERE DateTime = '"
                + mCurrentDate
                + "' ");
        int calories = 0;
        if (cursor.moveToNext()) {
          calories = cursor.getInt(0);
          if (calories > 0) {
            pgbCal.setProgress(calories);
          }
        }
        cursor.close();
        // Unlike steps, the calorie text is not reset first. On a zero or missing day, it keeps
        // whatever it showed before.
        if (pgbCal.getProgress() > 0) {
          ((TextView) rootView.findViewById(R.id.txtCalories)).setText(
              formatter.format(calories));
        }

        cursor = dbOperation.getReadData(
            "SELECT Distance FROM DistanceRecordLogListTlb WHERE DateTime = '"
                + mCurrentDate
                + "' ");
        double distance = 0.0;
        if (cursor.moveToNext()) {
          distance = cursor.getDouble(0);
          if (distance > 0) {
            // The cast truncates, so 3.7 fills the bar to 3 while the text below shows "3.7". The
            // distance text is always written, showing "0.0" when there is no row.
            pgbDistance.setProgress((int) distance);
          }
        }
        cursor.close();
        ((TextView) rootView.findViewById(R.id.txtDistance)).setText(
            String.valueOf(distance));

        dbOperation.closeDatabase();
      }
    } catch (Exception e) {
      // Logs the failure. Views keep whatever values were set before the exception.
      e.printStackTrace();
    }
  }

  /**
   * The row stays visible until the email-verified flag is set. The stored email address is
   * inserted in bold into the string resource's format argument.
   */
  public void checkIsVerifyEmailPending() {
    final MySharedPreferences appPref = new MySharedPreferences(mContext);
    LinearLayout linVerifyPending =
        (LinearLayout) rootView.findViewById(R.id.linVerifyPending);
    if (!appPref.getIsEmailVerifiCmpt()) {
      linVerifyPending.setVisibility(Button.VISIBLE);
      rootView.findViewById(R.id.line1).setVisibility(Button.VISIBLE);
      ((TextView) rootView.findViewById(R.id.verifyText)).setText(Html.fromHtml(
          mContext.getString(R.string.verifyEmailMsg, "<b>" + appPref.getEmailID() + "</b>")));
      ((Button) rootView.findViewById(R.id.verifyButton)).setOnClickListener(
          new View.OnClickListener() {
            @Override public void onClick(View v) {
              if (new CheckInternetConnection().isOnline(mContext)) {
                // Fully qualified because the imported ConnRequestManager is a different class
                // from the fitness package with the same simple name.
                new com.veltavex.salk.accountMng.serverConn.ConnRequestManager().getRequestManager(
                    mContext, mContext.getString(R.string.MethodVerifyEmail),
                    FitnessDashboardFragment.this);
              } else {
                // When offline, only the alert is shown and no request is sent.
                new SweetAlertDialog(mContext, 3).setTitleText("Oops...")
                    .setContentText(mContext.getString(R.string.noInternet))
                    .show();
              }
            }
          });
    } else {
      linVerifyPending.setVisibility(Button.GONE);
      rootView.findViewById(R.id.line1).setVisibility(Button.GONE);
    }
  }

  public void loadWaterInformation() {
    // Any failure, including a non-numeric goal, leaves the water views as they were and is
    // swallowed.
    try {
      String currentDate =
          DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");
      // The window runs from 12:00:00 am to the last millisecond of 11:59:59 pm, so it covers
      // the whole day.
      long start = DateTimeCasting.getLongDateFrmString(currentDate + " 12:00:00 am");
      long end = DateTimeCasting.getLongDateFrmString(currentDate + " 11:59:59 pm") + 999L;
      DBOperation dbOperation = new DBOperation(mContext);
      dbOperation.openDatabase(false);
      // SELECT * means the loop reads columns by position, so it depends on the table's column
      // order. CAST makes the time comparison numeric.
      Cursor cursor = dbOperation.getReadData(
          "SELECT * from WaterTrackListTlb WHERE CAST(DateTime as INTEGER) >= "
              + start
              + " AND CAST(DateTime as INTEGER) <= "
              + end);
      int total = 0;
      // Column 3 chooses the sign of column 0: zero adds and anything else subtracts. Rows
      // (250,0), (250,0) and (100,1) give 400.
      while (cursor.moveToNext()) {
        if (cursor.getInt(3) == 0) total += cursor.getInt(0);
        else total -= cursor.getInt(0);
      }
      cursor.close();
      dbOperation.closeDatabase();

      ProgressBar prgWaterIntake = (ProgressBar) rootView.findViewById(R.id.prgWaterIntake);
      prgWaterIntake.setMax(Integer.parseInt(appPref.getDailyWater()));
      // A negative net total is clamped to 0 by the bar, and the text shows "0".
      prgWaterIntake.setProgress(total);
      TextView txtWaterHead = (TextView) rootView.findViewById(R.id.txtWaterHead);
      if (total > 0) txtWaterHead.setText(formatter.format(total));
      else txtWaterHead.setText("0");
    } catch (Exception e) {}
  }

  public void loadSleepInformation() {
    try {
      String currentdate =
          DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");
      // Sleep is stored as one row per day, keyed by this timestamp, so it is matched with
      // equality rather than a time range.
      String longDate = DateTimeCasting.getDateLongFrm(currentdate + " 00:00:01 am");
      DBOperation dbOperation = new DBOperation(mContext);
      dbOperation.openDatabase(false);
      Cursor cursor = dbOperation.getReadData(
          "SELECT * from SleepTrackListTlb WHERE DateTime = '"
              + longDate
              + "' ");
      int total = 0;
      if (cursor.moveToNext()) {
        // Column 0 is read as minutes and compared with a max of goal hours × 60. A goal of 8
        // gives 480, and 450 minutes fills the bar to 450.
        total = cursor.getInt(0);
      }
      cursor.close();
      dbOperation.closeDatabase();

      ProgressBar prgSleepIntake = (ProgressBar) rootView.findViewById(R.id.prgSleepIntake);
      prgSleepIntake.setMax(Integer.parseInt(appPref.getDailySleep()) * 60);
      prgSleepIntake.setProgress(total);
      TextView sleepHead = (TextView) rootView.findViewById(R.id.txtSleepHead);
      TextView sleepSubHead = (TextView) rootView.findViewById(R.id.txtSleepSub);
      TextView sleepHead1 = (TextView) rootView.findViewById(R.id.txtSleepHead2);
      TextView sleepSubHead1 = (TextView) rootView.findViewById(R.id.txtSleepSub2);
      // The second value/unit pair is hidden first, so a shorter result does not leave stale text
      // from an earlier call visible.
      sleepHead1.setVisibility(TextView.INVISIBLE);
      sleepSubHead1.setVisibility(TextView.INVISIBLE);
      if (total > 0) {
        // The formatted duration is split on spaces. Tokens 0 and 1 fill the first value/unit
        // pair, and tokens 2 and 3 fill and reveal the second pair. Tokens past the fourth are
        // ignored.
        String str[] = DateTimeCasting.getDateParsingFrmMinute(total).split(" ");
        for (int i = 0; i < str.length; i++) {
          if (i == 0) sleepHead.setText(str[i]);
          else if (i == 1) sleepSubHead.setText(str[i]);
          else if (i == 2) {
            sleepHead1.setText(str[i]);
            sleepHead1.setVisibility(TextView.VISIBLE);
          } else if (i == 3) {
            sleepSubHead1.setText(str[i]);
            sleepSubHead1.setVisibility(TextView.VISIBLE);
          }
        }
      } else {
        // A missing row or zero minutes shows "0" with the unit "hour".
        sleepHead.setText("0");
        sleepSubHead.setText("hour");
      }
    } catch (Exception e) {}
  }

  /**
   * Sums calories × quantity over every food log entry in today's window, joined to its food
   * record by FoodID.
   */
  public void loadFoodInformation() {
    try {
      String currentDate =
          DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd");
      // The same whole-day window as the water query. DateTime is cast because the
      // comparison must be numeric.
      String start = DateTimeCasting.getDateLongFrm(currentDate + " 12:00:00 am");
      String end = String.valueOf(Long.parseLong(DateTimeCasting.getDateLongFrm(currentDate + " 11:59:59 pm")) + 999L);
      DBOperation dbOperation = new DBOperation(mContext);
      dbOperation.openDatabase(false);
      Cursor cursor = dbOperation.getReadData(
          "SELECT Calories, Quantity from FoodRecordListTlb as F, FoodRecordLogListTlb as FL "
              + " WHERE F.FoodID = FL.FoodID AND CAST(DateTime as INTEGER) >= "
              + start
              + " AND CAST(DateTime as INTEGER) <= "
              + end);
      double sum = 0;
      while (cursor.moveToNext()) {
        // A row that fails to read is skipped, and the other rows are still summed.
        try {
          double a = cursor.getDouble(0);
          double b = cursor.getDouble(1);
          // Fractions are kept while summing and cut once: 10 + 2.7 + 1.5 gives 14.
          sum += (a * b);
        } catch (Exception e) {}
      }
      int total = (int) sum;
      cursor.close();
      dbOperation.closeDatabase();

      ProgressBar prgFoodIntake = (ProgressBar) rootView.findViewById(R.id.prgFoodIntake);
      prgFoodIntake.setMax(Integer.parseInt(appPref.getDailyCalTake()));
      // The bar clamps a total above the goal to its max. The text still shows the full total,
      // grouped by the formatter.
      prgFoodIntake.setProgress(total);
      TextView txtFoodHead = (TextView) rootView.findViewById(R.id.txtFood);
      if (total > 0) txtFoodHead.setText(formatter.format(total));
      else txtFoodHead.setText("0");
    } catch (Exception e) {}
  }
}
