/*
 * Inflates a medication entry form and wires its three choice buttons (dose unit, frequency,
 * duration unit) to dropdown lists. The constructor inflates the layout, then initObj finds the
 * views and attaches a click listener to each button. Each click builds a new PopupWindow listing
 * fixed options, and picking one writes that text into the button and closes the popup. The
 * getters and setters turn the fields into space-joined strings, "amount unit frequency" for dose
 * and "count unit" for duration, in the same forms the setters split.
 */
package com.veltavex.salk.accountMng.profileSetting;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavex.salk.R;

import java.util.ArrayList;

public class CurrentHistPanelDesign {

    private Context mContext = null;
    private LinearLayout rootView = null;;

    private EditText editMBrand     = null;
    private EditText editMGeneric   = null;
    private EditText editMdose      = null;
    private EditText editMduration  = null;
    private TextView btnMmg         = null;
    private TextView btnMtimes      = null;
    private TextView btnMDay        = null;
    private LinearLayout linMainPanel = null;

    /**
     * The context must be an Activity, because getDurationPopupWindow casts it to Activity to read
     * the display width.
     */
    public CurrentHistPanelDesign(Context context) {

        this.mContext = context;

        LayoutInflater inflater = (LayoutInflater) mContext
            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        rootView = (LinearLayout)inflater.inflate(R.layout.current_history_design_layout, null);

        initObj();
    }

    public LinearLayout getView() {
        return rootView;
    }

    /**
     * The buttons are looked up before the popup wiring below, because each popup method sets a
     * listener on the view it is given.
     */
    private void initObj() {

        editMduration = rootView.findViewById(R.id.editMduration);
        editMGeneric = rootView.findViewById(R.id.editMGeneric);
        editMdose = rootView.findViewById(R.id.editMdose);
        editMBrand = rootView.findViewById(R.id.editMBrand);
        btnMDay = rootView.findViewById(R.id.btnMDay);
        btnMtimes = rootView.findViewById(R.id.btnMtimes);
        btnMmg = rootView.findViewById(R.id.btnMmg);
        linMainPanel = rootView.findViewById(R.id.linMainPanel);

        dosePopup(btnMmg);
        frequencyPopup(btnMtimes);
        durationPopup(btnMDay);

    }

    /**
     * The option list is built once here and shared by every popup this button opens, while each
     * click creates a fresh PopupWindow that is 0.3 of the display width.
     */
    private void durationPopup(final TextView view) {
        final ArrayList<String> mListOption = new ArrayList<>();
        mListOption.add("Day");
        mListOption.add("Week");
        mListOption.add("Month");
        mListOption.add("Year");
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                PopupWindow popup = getDurationPopupWindow(view, mListOption, 0.3);
                popup.showAsDropDown(v, 0, 0);
            }
        });
    }
    private void dosePopup(final TextView view) {
        final ArrayList<String> mListOption = new ArrayList<>();
        mListOption.add("Mg");
        mListOption.add("Gram");
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                PopupWindow popup = getDurationPopupWindow(view, mListOption, 0.3);
                popup.showAsDropDown(v, 0, 0);
            }
        });
    }
    private void frequencyPopup(final TextView view) {
        final ArrayList<String> mListOption = new ArrayList<>();
        mListOption.add("1Times");
        mListOption.add("2Times");
        mListOption.add("3Times");
        mListOption.add("4Times");
        mListOption.add("5Times");
        mListOption.add("6Times");
        mListOption.add("7Times");
        mListOption.add("8Times");
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                PopupWindow popup = getDurationPopupWindow(view, mListOption, 0.3);
                popup.showAsDropDown(v, 0, 0);
            }
        });
    }


    /**
     * Builds a focusable popup holding a ListView of the options, sized to a fraction of the
     * display width. A row click uses its position to index mListOption, so the adapter and the
     * selection read the same list.
     */
    private PopupWindow getDurationPopupWindow(final TextView textView, final ArrayList<String> mListOption, double scale) {
        final PopupWindow popupWindow = new PopupWindow(mContext);
        ListView listView = new ListView(mContext);

        listView.setBackgroundResource(R.color.textWhiteColor);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.spinner__list_adapter, mListOption);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(@SuppressWarnings("rawtypes") AdapterView parent, View itemView, int position, long id) {
                textView.setText(mListOption.get(position));
                popupWindow.dismiss();
            }
        });

        // For example, a 1080 px wide display with scale 0.3 gives a popup 324 px wide, with the
        // fraction truncated by the int cast.
        int width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * scale);

        popupWindow.setFocusable(true);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * Visibility and background go to the inner linMainPanel, not to the root view returned by
     * getView.
     */
    public void setVisibility(int state) {
        linMainPanel.setVisibility(state);
    }

    public int getVisibility() {
        return linMainPanel.getVisibility();
    }

    public void setBackgroundColor(int color) {
        linMainPanel.setBackgroundColor(color);
    }

    public void setBrandName(String brandName) {
        editMBrand.setText(brandName);
    }

    public String getBrandName() {
        return editMBrand.getText().toString().trim();
    }

    public void setGenericName(String genericName) {
        editMGeneric.setText(genericName);
    }

    public String getGenericName() {
        return editMGeneric.getText().toString().trim();
    }

    /**
     * Splits on the last two spaces, so the amount may itself contain spaces. For example, "2.5 Mg
     * 3Times" gives last=6 and mid=3, which yields "2.5", "Mg" and "3Times". Non-blank input needs
     * at least two spaces, or the substring calls throw. Blank input leaves all three views
     * unchanged.
     */
    public void setDose(String dose) {
        if(!dose.trim().isEmpty()) {
            int last = dose.lastIndexOf(' ');
            int mid = dose.lastIndexOf(' ', last - 1);
            editMdose.setText(dose.substring(0, mid));
            btnMmg.setText(dose.substring(mid + 1, last));
            btnMtimes.setText(dose.substring(last + 1));
        }
    }

    /**
     * Joins the trimmed values with single spaces so the result can be passed back to setDose. An
     * empty amount still yields a leading space.
     */
    public String getDose() {
        return editMdose.getText().toString().trim() + " " +
               btnMmg.getText().toString().trim()    + " " +
               btnMtimes.getText().toString().trim();
    }

    /**
     * Takes the first two space-separated tokens, so "3 Week" sets "3" and "Week". Non-blank input
     * without a space makes items[1] throw.
     */
    public void setDuration(String duration) {
        if(!duration.trim().isEmpty()) {
            String[] items = duration.split(" ");
            editMduration.setText(items[0]);
            btnMDay.setText(items[1]);
        }
    }

    /**
     * Produces the "count unit" form that setDuration splits.
     */
    public String getDuration() {
        return editMduration.getText().toString().trim() + " " +
               btnMDay.getText().toString().trim();
    }
}
