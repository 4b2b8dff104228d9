/*
 * Shows a form where the user picks an organisation and then a branch, department, designation and
 * level for it, and submits a plan enquiry. onCreate reads the plan ID and name from the intent
 * extras, sets up the views in init, and getRecordServer asks ConnRequestManager for the
 * organisation list. showData keeps that response, fills the organisation spinner and calls
 * setOrganisationInfo, which rebuilds the four dependent lists and spinners from the kept
 * response; choosing another organisation repeats this. The submit button sends createJson's
 * output only once selOrgID holds a non-empty ID other than "0", and successResponse confirms and
 * closes the screen.
 */
package com.veltavex.salk.appDashboard.plans;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.veltavex.salk.R;
import com.veltavex.salk.appDashboard.serverConnection.ConnRequestManager;
import com.veltavex.salk.networkConnection.CheckInternetConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CoorporateSelListAct extends AppCompatActivity
{
    private Context mContext = null;
    /**
     * Whole response passed to showData, kept so setOrganisationInfo can re-read the "data" array
     * on every organisation change without another request.
     */
    private JSONObject deptDataJson = null;

    /**
     * Each list is index-aligned with its spinner's items, because each spinner's labels are built
     * from the list in the same order.
     */
    private ArrayList<ArrOragnization> arrOrganisations = null;
    private ArrayList<ArrOragnization> arrDept = null;
    private ArrayList<ArrOragnization> arrBranch = null;
    private ArrayList<ArrOragnization> arrLevel = null;
    private ArrayList<ArrOragnization> arrDesig = null;

    /**
     * "0" means no organisation chosen yet; the submit check refuses it and an empty string. It is
     * also the ID showData tries to preselect.
     */
    private String selOrgID = "0";

    private String planID = "";
    private String planName = "";

    private MaterialSpinner spinnerOrg = null, spinnerDept = null, spinnerDesig = null, spinnerBranch = null, spinnerLevel = null;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed()
    {
        performBackOpreation();
    }

    private void performBackOpreation()
    {
        try
        {
            CoorporateSelListAct.this.finish();
        } catch (Exception e)
        {
        }
    }

    @Override
    protected void onPause()
    {
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Enter transition for this screen; onPause sets the reverse pair when it is left.
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.plan_list_act);
        mContext = CoorporateSelListAct.this;

        try
        {
            // With no extras the Bundle is null, the call throws and the catch leaves both fields
            // as empty strings.
            Bundle bd = getIntent().getExtras();
            planID = bd.getString("planID");
            planName = bd.getString("planName");
        } catch (Exception e)
        {
        }

        // Action bar setup is wrapped so that a failure here does not stop init and the server
        // request below.
        try
        {
            //Set header background
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setTitle("Premium Plans");
            getSupportActionBar().setSubtitle(planName);
        } catch (Exception e)
        {
        }

        // init must run first, because getRecordServer's response is shown in the spinners that
        // init looks up.
        init();
        getRecordServer();
    }

    private void init()
    {
        ((TextView) findViewById(R.id.txtHead)).setText("Reach out our " + mContext.getString(R.string.app_name) + " Expert to schedule a call.");

        spinnerOrg = (MaterialSpinner) findViewById(R.id.spinner_org);
        spinnerBranch = (MaterialSpinner) findViewById(R.id.spinner_branch);
        spinnerDept = (MaterialSpinner) findViewById(R.id.spinner_dept);
        spinnerDesig = (MaterialSpinner) findViewById(R.id.spinner_desig);
        spinnerLevel = (MaterialSpinner) findViewById(R.id.spinner_level);

        ((Button) findViewById(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //Check whether organisation selected or not
                    if (!selOrgID.isEmpty() && !selOrgID.equalsIgnoreCase("0")) {
                        if (new CheckInternetConnection().isOnline(mContext)) {
                            // Submits the object built by createJson from the current spinner
                            // selections under the add-enquiry method name.
                            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodAddPlanEnquiry), CoorporateSelListAct.this, createJson());
                        } else {
                            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText("Oops...").setContentText(mContext.getString(R.string.noInternet)).show();
                        }
                    } else {
                        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText("Oops...").setContentText("Select at least one organisation!").show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            performBackOpreation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getRecordServer()
    {
        // When offline, no request is made, the spinners stay empty and only a warning dialog is
        // shown.
        if (new CheckInternetConnection().isOnline(mContext))
        {
            new ConnRequestManager().getRequestManager(mContext, mContext.getString(R.string.MethodSyncCorpList), CoorporateSelListAct.this);
        } else
        {
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText("Oops...").setContentText(mContext.getString(R.string.noInternet)).show();
        }
    }

    /**
     * Expects an object with an integer "code" and, when that code is 200, a "data" array of
     * objects carrying "org_id" and "organization". Any other code leaves the spinners untouched.
     * A parse failure stops processing silently.
     */
    public void showData(JSONObject jsonObj) {
        try {
            // Stored before the code check, so setOrganisationInfo reads the same object that was
            // parsed here.
            deptDataJson = jsonObj;
            if (jsonObj.getInt("code") == 200) {
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                arrOrganisations = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    String org_id = object.getString("org_id");
                    String org = object.getString("organization");

                    ArrOragnization arrOragnization = new ArrOragnization();
                    arrOragnization.ID = org_id;
                    arrOragnization.name = org;

                    arrOrganisations.add(arrOragnization);
                }

                // With an empty "data" array the organisation spinner is not filled and
                // setOrganisationInfo is never called, so selOrgID stays "0" and submit is
                // refused.
                if (arrOrganisations.size() > 0) {
                    String[] strperiodOfNotice = new String[arrOrganisations.size()];

                    // Index of the organisation whose ID matches selOrgID, ignoring case. It stays
                    // 0 if none matches, and the last match wins if several do. For example, with
                    // IDs "4","7","9" and selOrgID "7", selPos becomes 1.
                    int selPos = 0;
                    for (int n = 0; n < strperiodOfNotice.length; n++) {
                        if (selOrgID.equalsIgnoreCase(arrOrganisations.get(n).ID)) {
                            selPos = n;
                        }
                        strperiodOfNotice[n] = arrOrganisations.get(n).name;
                    }

                    spinnerOrg.setItems(strperiodOfNotice);
                    spinnerOrg.setSelectedIndex(selPos);

                    // Called directly because setting the selected index here does not go through
                    // the listener registered below; this fills the dependent spinners for the
                    // initial choice.
                    setOrganisationInfo();

                    spinnerOrg.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                            setOrganisationInfo();
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the department, branch, level and designation lists for the organisation at the
     * spinner's selected index, then refills or clears their spinners.
     */
    private void setOrganisationInfo() {
        // Assumes showData has filled arrOrganisations, and that the spinner index lies within it.
        selOrgID = arrOrganisations.get(spinnerOrg.getSelectedIndex()).ID;

        try {
            JSONArray jsonArray = deptDataJson.getJSONArray("data");
            // All four lists are replaced on each call, so entries from a previously chosen
            // organisation never carry over.
            arrDept = new ArrayList<>();
            arrBranch = new ArrayList<>();
            arrLevel = new ArrayList<>();
            arrDesig = new ArrayList<>();

            // Scans the stored "data" array for the first entry whose "org_id" matches. If none
            // matches, all four lists stay empty and every spinner is cleared below.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                String org_id = object.getString("org_id");

                if (selOrgID.equalsIgnoreCase(org_id)) {
                    JSONArray jsonArrayDept = object.getJSONArray("dept");
                    JSONArray jsonArrayBranch = object.getJSONArray("branch");
                    JSONArray jsonArrayLevel = object.getJSONArray("level");
                    // The array key is "desg" while each entry inside uses "desig_id" and
                    // "designation".
                    JSONArray jsonArrayDesig = object.getJSONArray("desg");

                    for (int k = 0; k < jsonArrayDept.length(); k++) {
                        JSONObject objDept = jsonArrayDept.getJSONObject(k);

                        String dept_id = objDept.getString("dept_id");
                        String dept = objDept.getString("department");

                        ArrOragnization arrDeptInfo = new ArrOragnization();
                        arrDeptInfo.ID = dept_id;
                        arrDeptInfo.name = dept;

                        arrDept.add(arrDeptInfo);
                    }

                    for (int j = 0; j < jsonArrayBranch.length(); j++) {
                        JSONObject objBranch = jsonArrayBranch.getJSONObject(j);

                        String branch_id = objBranch.getString("branch_id");
                        String branch = objBranch.getString("branch");

                        ArrOragnization arrBranchInfo = new ArrOragnization();
                        arrBranchInfo.ID = branch_id;
                        arrBranchInfo.name = branch;

                        arrBranch.add(arrBranchInfo);
                    }

                    for (int m = 0; m < jsonArrayLevel.length(); m++) {
                        JSONObject objLevel = jsonArrayLevel.getJSONObject(m);

                        String level_id = objLevel.getString("level_id");
                        String level = objLevel.getString("level");

                        ArrOragnization arrLevelInfo = new ArrOragnization();
                        arrLevelInfo.ID = level_id;
                        arrLevelInfo.name = level;

                        arrLevel.add(arrLevelInfo);
                    }

                    for (int r = 0; r < jsonArrayDesig.length(); r++) {
                        JSONObject objDesign = jsonArrayDesig.getJSONObject(r);

                        String desg_id = objDesign.getString("desig_id");
                        String desg = objDesign.getString("designation");

                        ArrOragnization arrDesigInfo = new ArrOragnization();
                        arrDesigInfo.ID = desg_id;
                        arrDesigInfo.name = desg;

                        arrDesig.add(arrDesigInfo);
                    }

                    // Only the first matching organisation entry is read; later entries with the
                    // same ID are ignored.
                    break;
                }
            }

            //do this code to set branch, depatment, level, designation
            if (arrBranch.size() > 0) {
                // Each spinner gets labels in list order, which keeps createJson's index lookups
                // valid. For example, selected index 2 in spinnerBranch maps to
                // arrBranch.get(2).ID.
                String[] strperiodOfNotice = new String[arrBranch.size()];

                for (int n = 0; n < strperiodOfNotice.length; n++) {
                    strperiodOfNotice[n] = arrBranch.get(n).name;
                }

                spinnerBranch.setItems(strperiodOfNotice);
            } else {
                // Empties the spinner's items when the chosen organisation has no branches,
                // instead of calling setItems with an empty array.
                spinnerBranch.getItems().clear();
            }

            if (arrDept.size() > 0) {
                String[] strperiodOfNotice = new String[arrDept.size()];

                for (int n = 0; n < strperiodOfNotice.length; n++) {
                    strperiodOfNotice[n] = arrDept.get(n).name;
                }

                spinnerDept.setItems(strperiodOfNotice);
            } else {
                spinnerDept.getItems().clear();
            }

            if (arrDesig.size() > 0) {
                String[] strperiodOfNotice = new String[arrDesig.size()];

                for (int n = 0; n < strperiodOfNotice.length; n++) {
                    strperiodOfNotice[n] = arrDesig.get(n).name;
                }

                spinnerDesig.setItems(strperiodOfNotice);
            } else {
                spinnerDesig.getItems().clear();
            }

            if (arrLevel.size() > 0) {
                String[] strperiodOfNotice = new String[arrLevel.size()];

                for (int n = 0; n < strperiodOfNotice.length; n++) {
                    strperiodOfNotice[n] = arrLevel.get(n).name;
                }

                spinnerLevel.setItems(strperiodOfNotice);
            } else {
                spinnerLevel.getItems().clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation after an enquiry is accepted; pressing confirm dismisses the dialog and
     * finishes this activity.
     */
    public void successResponse() {
        new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE).setTitleText(mContext.getString(R.string.popupSuccess))
                .setContentText("Your schedule call successfully submitted to " + mContext.getString(R.string.app_name) + " expert.")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        CoorporateSelListAct.this.finish();
                    }
                }).show();
    }

    //Create json of plan enquiry data
    private JSONObject createJson() {
        // Keys are written in order and the first exception stops the rest. If a list is empty and
        // its spinner index falls outside it, the returned object holds none of the six keys,
        // because all four lookups run before any put.
        JSONObject jsonString = new JSONObject();

        try {
            // Each ID is taken from the list at the index its spinner reports, so a list and its
            // spinner must have been filled together in setOrganisationInfo.
            String selDeptID = arrDept.get(spinnerDept.getSelectedIndex()).ID;
            String selDesigID = arrDesig.get(spinnerDesig.getSelectedIndex()).ID;
            String selLevelID = arrLevel.get(spinnerLevel.getSelectedIndex()).ID;
            String selBranchID = arrBranch.get(spinnerBranch.getSelectedIndex()).ID;

            jsonString.put("dept_id", selDeptID);
            jsonString.put("desg_id", selDesigID);
            jsonString.put("level_id", selLevelID);
            jsonString.put("branch_id", selBranchID);
            // org_id comes from selOrgID, not from a spinner lookup; submit has already checked
            // that it is neither empty nor "0".
            jsonString.put("org_id", selOrgID);
            jsonString.put("plan_id", planID);
        } catch (Exception e) {
        }

        // Returned even when filling failed, so the request may carry fewer keys than listed
        // above.
        return jsonString;
    }
}
