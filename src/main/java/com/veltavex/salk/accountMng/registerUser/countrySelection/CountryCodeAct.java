/*
 * Full-screen picker that lists countries with their phone codes, lets the user filter them by
 * name and returns the chosen one to the caller. onCreate binds the views, reads the "type",
 * "name" and "parentValue" extras and builds the list. Every search keystroke rebuilds
 * arrayMainList from two string-array resources and gives the RecyclerView a fresh
 * CustomAdapterCountryCodeList over that same list object. A row tap in the adapter marks its
 * entry selected and calls refreshList, which shows a confirmation dialog; confirming runs
 * doneButton, which reads the selected entry from arrayMainList and finishes with RESULT_OK.
 */
package com.veltavex.salk.accountMng.registerUser.countrySelection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavex.salk.R;
import com.veltavex.salk.preferences.natures_ProjConstants;
import com.veltavex.salk.util.imageProcessing.lazylist.ImageLoader;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CountryCodeAct extends AppCompatActivity {

    /**
     * Holds the activity itself; openSelectedCountryPopup casts it back to AppCompatActivity to
     * reach the support fragment manager.
     */
    private Context mContext = null;
    private Bundle bundle = null;

    private RecyclerView listView = null;
    private Button btnCancel = null;
    private EditText editSearch = null;
    private ImageView closeBtn = null;
    private TextView txtNoCity = null;

    private CustomAdapterCountryCodeList listAdapter = null;
    /**
     * Rebuilt on every search and handed to the adapter by reference, so the isSelected flags the
     * adapter writes are the ones doneButton reads.
     */
    private ArrayList<ArrCountryCodeDet> arrayMainList = null;

    /**
     * Only the value "countryPhone" fills the list; any other value leaves it empty. The "name"
     * extra preselects the row whose "Name (code)" label matches it, ignoring case.
     */
    private String type = "";
    private String name = "";
    private String parentValue = "";


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the transition in onCreate: the screen slides in from the bottom on open and
        // drops back down when it leaves.
        overridePendingTransition(R.anim.stays, R.anim.popup_top_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.popup_bottom_to_top, R.anim.stays);

        setContentView(R.layout.country_code_with_flags_layout);
        this.mContext = this;


        // Views must be bound before loadCountryList and manageSearchOperations touch editSearch,
        // listView and closeBtn. Each step swallows its own exception, so a failure skips only
        // that step.
        try {
            initObJ();
        } catch (Exception e) {
        }

        // If there are no extras, bundle is null, the exception is caught and type stays "", so
        // the list loads empty and is hidden.
        try {
            bundle = getIntent().getExtras();
            type = bundle.getString("type");
            name = bundle.getString("name");
            parentValue = bundle.getString("parentValue");
        } catch (Exception e) {
        }

        try {
            // An empty query loads every country unfiltered.
            loadCountryList("");
        } catch (Exception e) {
        }

        try {
            manageSearchOperations();
        } catch (Exception e) {
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //region initObJ
    private void initObJ() {
        listView = (RecyclerView) findViewById(R.id.listView);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        editSearch = (EditText) findViewById(R.id.editSearch);
        closeBtn = (ImageView) findViewById(R.id.close);
        txtNoCity = (TextView) findViewById(R.id.txtNoStudent);
    }
    //endregion

    //region loadmainList
    private void loadCountryList(String searchStr) {
        // A new list on each call, so selections made by tapping are dropped; only the entry
        // matching the "name" extra comes back selected.
        arrayMainList = new ArrayList<>();

        if (type.equals("countryPhone")) {
            editSearch.setHint(mContext.getString(R.string.searchCountryHint));
            loadStringArr(getResources().getStringArray(R.array.countryPhoneArr),
                    getResources().getStringArray(R.array.CountryCodes), searchStr);
        }

        // A new adapter is attached each time rather than updating the old one; with no matching
        // entries the list is hidden.
        if (arrayMainList.size() > 0) {
            CustomAdapterCountryCodeList adapter = new CustomAdapterCountryCodeList(mContext, arrayMainList);
            listView.setLayoutManager(new GridLayoutManager(mContext, 1));
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.INVISIBLE);
        }
    }
    //endregion

    //region loadStringArr
    private void loadStringArr(String[] arrOption,
                               String[] array, String searchStr) {
        // Each entry of arrOption is expected as "Name_code"; with "Chile_+56", codeVal is "+56",
        // strVal is "Chile" and countryNameCode is "Chile (+56)".
        for (int i = 0; i < arrOption.length; i++) {
            String strVal = arrOption[i];
            String codeVal = "";
            String countryNameCode = "";
            ArrCountryCodeDet dataList = new ArrCountryCodeDet();

            if (type.equals("countryPhone")) {
                codeVal = strVal.substring(strVal.indexOf("_") + 1);
                // For an entry without "_", indexOf returns -1 and this substring throws.
                strVal = strVal.substring(0, strVal.indexOf("_"));
                countryNameCode = strVal + " (" + codeVal + ")";

                if (name.equalsIgnoreCase(countryNameCode))
                    dataList.isSelected = true;
            }

            String countryCodeiso = "";
            // The first character of codeVal (the "+" in "+56") is dropped, then array is searched
            // for an entry whose text before the first comma equals "56"; for "56,CL"
            // countryCodeiso becomes "CL". No match leaves it "", which later shows the
            // placeholder flag.
            String code = codeVal.substring(1);
            for (int j = 0; j < array.length; j++) {
                String str = array[j];
                str = str.substring(0, str.indexOf(","));

                if (str.equals(code)) {
                    countryCodeiso = array[j].substring(array[j].indexOf(",") + 1);
                    break;
                }
            }

            dataList.countryPhCode = codeVal;
            dataList.countryNameNCode = countryNameCode;
            dataList.name = strVal;
            dataList.countryCodeName = countryCodeiso;

            // Case-insensitive match against the name only, not the phone code. For strVal "Chile"
            // and search "hi", strPos is 1 and colorName becomes black "C", red "hi", black "le",
            // keeping the original casing.
            int strPos = strVal.toUpperCase().indexOf(searchStr.toUpperCase());
            // indexOf("") returns 0, so the length check routes an empty query to the else branch,
            // which adds every entry with its plain name; a non-empty query that does not match
            // adds nothing.
            if (strPos > -1 && searchStr.length() > 0) {

                String first = "<font color='BLACK'>" + strVal.substring(0, strPos) + "</font>";
                String middle = "<font color='RED'>" + strVal.substring(strPos, strPos + searchStr.length()) + "</font>";
                String next = "<font color='BLACK'>" + strVal.substring(strPos + (searchStr.length())) + "</font>";
                dataList.colorName = first + middle + next;

                arrayMainList.add(dataList);
            } else if (searchStr.isEmpty()) {
                dataList.colorName = strVal;
                arrayMainList.add(dataList);
            }
        }
    }
    //endregion

    //region refreshList
    public void refreshList(String countryCode, String countryName, String countryPhoneCode) {
        // Called by the adapter after a row tap with the lowercased ISO code, plain name and phone
        // code; it only opens the confirmation dialog.
        openSelectedCountryPopup(countryCode, countryName, countryPhoneCode);
    }
    //endregion

    //region doneButton
    private void doneButton() {
        // Scans the whole list; the adapter leaves at most one entry selected, and if several were
        // set the last one's extras would win. Extras returned are "name" as "Name (code)", "code"
        // as the phone code, and "type".
        Intent intent = new Intent();
        boolean isSelect = false;
        if (type.equals("countryPhone")) {
            for (int i = 0; i < arrayMainList.size(); i++) {
                if (arrayMainList.get(i).isSelected) {
                    intent.putExtra("name", arrayMainList.get(i).countryNameNCode);
                    intent.putExtra("code", arrayMainList.get(i).countryPhCode);
                    isSelect = true;
                }
            }
            intent.putExtra("type", type);
        }

        // With nothing selected the activity stays open and shows a toast instead of returning a
        // result.
        if (!isSelect) {
            String toastStr = "toastSelectMissing";
            Toast.makeText(mContext, toastStr, Toast.LENGTH_LONG).show();
        } else {
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }
    //endregion

    //region manageSearchOperations
    private void manageSearchOperations() {
        // Clearing the field fires onTextChanged, which reloads the full list.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editSearch.setText("");
            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The text is trimmed, so a query of only spaces shows every country; each
                // keystroke rebuilds the whole list.
                loadCountryList(editSearch.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    //endregion

    //region Constants
    private static final int REQUEST_WRITE_STORAGE = 112;
    //endregion

    //region openSelectedCountryPopup
    private void openSelectedCountryPopup(String countryCode, String countryName, String countryPhoneCode) {
        // The builder's callbacks capture the three arguments, so the dialog shows the country
        // that was tapped.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


                TextView txtCountryName = (TextView) dialog.findViewById(R.id.txt_countryName);

                ImageView imgFlag = (ImageView) dialog.findViewById(R.id.img_flag);

                // An empty ISO code means no CountryCodes entry matched; the placeholder image is
                // shown instead of requesting a flag.
                if (countryCode.isEmpty()) {
                    imgFlag.setImageResource(R.drawable.not_available);
                } else {
                    // The flag URL is the server base, then the lowercased ISO code, then the PNG
                    // extension string, e.g. base + "cl" + extension.
                    String url = natures_ProjConstants.ServerCountryFlagImage + countryCode + mContext.getString(R.string.imageExtensionPNG);

                    ImageLoader imgLoader = new ImageLoader(mContext, R.drawable.not_available);
                    imgLoader.DisplayImage(url, imgFlag, false);
                }

                // The label reads like Chile '+56'; the name passed by the adapter is the plain
                // name, not the highlighted one.
                txtCountryName.setText((Html.fromHtml(countryName) + " '" + countryPhoneCode + "' "));
            }


            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                // The dialog is dismissed first; doneButton runs 500 ms later on the main thread,
                // setting the result and finishing the activity.
                fragment.dismiss();

                try {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doneButton();
                        }
                    }, 500);
                } catch (Exception e) {
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                // Cancel only closes the dialog; the tapped row stays marked selected in
                // arrayMainList.
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.title("Country Code").positiveAction(mContext.getString(R.string.okBnt))
                .negativeAction(mContext.getString(R.string.cancelBnt))
                .contentView(R.layout.popup_country_code_selection);

        // Shown through the activity's support fragment manager with no tag.
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), null);
    }


    //endregion

}
