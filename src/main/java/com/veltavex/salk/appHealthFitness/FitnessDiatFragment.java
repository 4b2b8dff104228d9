/*
 * Builds a one-day list: a header row for today, then one row per stored schedule time in
 * ascending time order, each tagged with matching recommendations and today's checked options from
 * the dashboard tables, with the next upcoming row marked. The framework's onCreateView inflates
 * the layout and then calls the no-argument onCreateView, which wires the RecyclerView and calls
 * onLoad(true). onLoad rebuilds the whole list from the database on each call, swaps in a new
 * adapter and scrolls. rootView, mContext and mLayoutManager must be set before onLoad runs,
 * because it reads all three.
 */
package com.veltavex.salk.appHealthFitness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltavex.salk.R;
import com.veltavex.salk.appExpertChat.MainExpertActivity;
import com.veltavex.salk.appHealthFitness.foodMng.FoodScheduleType;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.Util;

import java.util.ArrayList;

/**
 * Shows today's schedule list with the recommendations attached to each entry.
 */
public class FitnessDiatFragment extends Fragment {

    private View rootView=null;
    private Context mContext =null;

    /**
     * Replaced by a new list on every onLoad call, so an adapter built earlier keeps pointing at
     * the old list.
     */
    private ArrayList<ArrRecentAct> arrMainList =null;
    private RecyclerView recyclerView=null;
    private CustomAdapterRecentAct rcAdapter=null;
    /**
     * Kept so onLoad can read the first visible row before it rebuilds the list.
     */
    private LinearLayoutManager mLayoutManager=null;

    public FitnessDiatFragment() {
        // Required empty public constructor
    }

    /**
     * This function use to attach card of application to this fragment.
     * @param inflater : This is layout inflator object.
     * @param container : This container is the parent view that the fragment’s UI should be attached to.
     * @param savedInstanceState : This if the fragment is being re-created from a previous saved state.
     * @return : View object.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView=inflater.inflate(R.layout.fragment_fitness_recent_act, container, false);
        mContext=getActivity();
        // Must run after rootView and mContext are assigned, since it looks up views and builds
        // the adapter from them.
        onCreateView();
        return rootView;
    }

    /**
     * Sets up the list, loads the data and shows or hides the premium banner.
     */
    public void onCreateView() {

        arrMainList =new ArrayList<>();
        mLayoutManager  = new LinearLayoutManager(mContext);
        recyclerView =(RecyclerView)rootView.findViewById(R.id.listview);
        recyclerView.setLayoutManager(mLayoutManager);

        // Starts with an empty list; onLoad then replaces both the list and this adapter.
        rcAdapter =new CustomAdapterRecentAct(mContext, arrMainList);
        recyclerView.setAdapter(rcAdapter);
        // true makes onLoad scroll to the current time slot rather than restore the previous
        // scroll position.
        onLoad(true);


        if(new MySharedPreferences(mContext).getIsPremiumPlanActive()){
            rootView.findViewById(R.id.relPremium).setVisibility(View.GONE);
        }else {
            rootView.findViewById(R.id.relPremium).setVisibility(View.VISIBLE);
        }

        LinearLayout txtPremium=(LinearLayout) rootView.findViewById(R.id.txtPremium);
        txtPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the expert activity and then finishes the host, which relies on mContext
                // being the Activity taken from getActivity().
                Intent intent=new Intent(mContext, MainExpertActivity.class);
                startActivity(intent);
                (( Activity) mContext).finish();
            }
        });

    }


    /**
     * This is main function of data loading.
     */
    public void onLoad(boolean isOpenCallFirst){

        arrMainList =new ArrayList<>();
        ArrRecentAct objDateHead=new ArrRecentAct();
        // Header row with layoutType 0: details holds the "dd" day and time the "MMM" month of the
        // current moment.
        objDateHead.layoutType=0;

        objDateHead.heading ="Today";
        objDateHead.details = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(),"dd");
        objDateHead.time = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(),"MMM");
        arrMainList.add(objDateHead);

        // If the layout manager cannot report a position, the exception is ignored and
        // firstVisible stays 0.
        int firstVisible=0;
        try{
            firstVisible=mLayoutManager.findFirstVisibleItemPosition();
        }catch (Exception ex){

        }

            int nowPosition=0;
            DBOperation objDBOperation = null;
            Cursor cr = null;
            try {


                objDBOperation = new DBOperation(mContext);
                objDBOperation.openDatabase(false);
                String strQuery="";
                // The CAST makes the sort numeric, so stored times order by value rather than as
                // text.
                strQuery="SELECT * FROM "+objDBOperation.ScheduleList_tlb+" ORDER BY CAST("+objDBOperation.dbTime+" as INTEGER) ";

                cr = objDBOperation.getReadData(strQuery);
                while (cr.moveToNext()){

                    ArrRecentAct objRec=new ArrRecentAct();
                    objRec.layoutType=1;
                    // Columns are read by index from SELECT *, so index 1 must be the stored time
                    // and index 2 the schedule name.
                    objRec.time=DateTimeCasting.getDateStringFrmLong(cr.getLong(1),"hh:mm a");
                    objRec.recTime=cr.getLong(1);
                    objRec.heading =cr.getString(2);


                    int resID= FoodScheduleType.getScheduleDefaultImage(mContext, objRec.heading);
                    // The generic food drawable counts as no image, so the row falls back to the
                    // name's initial letter instead.
                    if(resID==R.drawable.food_color){
                        resID=0;
                    }
                    objRec.imgResouceID=resID;
                    if(objRec.imgResouceID==0) {
                        objRec.imageText=Util.getIntialLetter(objRec.heading);
                    }
                    objRec.imgBackgourID=R.drawable.profile_back;


                    // Stays "0" unless a recommendation below matches this row.
                    objRec.recID="0";
                    arrMainList.add(objRec);
                }
                cr.close();



                int countExec=0;
                strQuery="SELECT "+objDBOperation.recID+", "+objDBOperation.dbRecName
                        +", "+objDBOperation.dbRecType
                        +", "+objDBOperation.dbRecDesc
                        +" FROM "+objDBOperation.recDashboardList_tlb+" rD ";
                cr = objDBOperation.getReadData(strQuery);
                // Each recommendation matches the first row whose heading equals its RecType
                // (column 2), ignoring case; countExec counts these matches.
                while (cr.moveToNext()){

                    for(int iFind=0; iFind<arrMainList.size(); iFind++) {
                        if(arrMainList.get(iFind).heading.equalsIgnoreCase(cr.getString(2))){
                            arrMainList.get(iFind).recID=cr.getString(0);
                            arrMainList.get(iFind).recAvail=true;
                            countExec++;
                            break;
                        }
                    }
                }
                cr.close();


                // Once any schedule has a recommendation, drop the schedules without one
                if(countExec>0) {
                    for (int iFind = 0; iFind < arrMainList.size(); iFind++) {
                        if(!arrMainList.get(iFind).recAvail && arrMainList.get(iFind).layoutType==1){
                            // Stepping iFind back after the removal keeps the element that shifts
                            // into this index from being skipped. The header has layoutType 0 and
                            // is never removed.
                            arrMainList.remove(iFind);
                            iFind--;
                        }
                    }
                }


                // Formatting now as "hh:mm a" and parsing it back drops the date, leaving a
                // clock-time value built with the same pattern used for the schedule rows.
                long currentTime=DateTimeCasting.getLongDateFrmString(DateTimeCasting.getDateStringFrmLong( System.currentTimeMillis(),"hh:mm a"),"hh:mm a");
                // Counts rows earlier than now. Because rows are sorted by time after the header,
                // a header plus two earlier rows gives nowPosition 3, which is the index of the
                // first row not yet past.
                for(int iFind=0; iFind<arrMainList.size(); iFind++){
                    if(arrMainList.get(iFind).recTime < currentTime){
                        nowPosition++;
                    }

                }

                // Reset the checked state once per day
                MySharedPreferences objMySharedPreferences=new MySharedPreferences(mContext);
                // The same date string is later used as the LIKE filter on the Days column.
                String lastDate = DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(),"yyyy-MM-dd");
                if(!objMySharedPreferences.getLastRecentRecDate().equals(lastDate)) {

                    objMySharedPreferences.setLastRecentRecDate(lastDate);

                    objDBOperation.UpdateRecentDashboardSubList("0");

                }




                // One row per OptionID, limited to checked options whose Days text contains
                // today's yyyy-MM-dd. Columns are 0 RecType, 1 isChecked, then the option's ActID,
                // Quantity and ContainID values joined with ';', then 5 OptionName.
                strQuery="SELECT "+objDBOperation.dbRecType+", "+objDBOperation.dbIsChecked
                        +", (Select group_concat("+objDBOperation.dbActID+", ';') " +
                        " FROM "+objDBOperation.recDashboardSubList_tlb+" rDSL " +
                        " WHERE "+objDBOperation.dbOptionID+" = rDS."+objDBOperation.dbOptionID+") as optionVal "
                        +", (Select group_concat("+objDBOperation.dbQuantity+", ';') " +
                        " FROM "+objDBOperation.recDashboardSubList_tlb+" rDSL " +
                        " WHERE "+objDBOperation.dbOptionID+" = rDS."+objDBOperation.dbOptionID+") as quaVal "
                        +", (Select group_concat("+objDBOperation.dbContainID+", ';') " +
                        " FROM "+objDBOperation.recDashboardSubList_tlb+" rDSL " +
                        " WHERE "+objDBOperation.dbOptionID+" = rDS."+objDBOperation.dbOptionID+") as containVal "
                        +", "+objDBOperation.dbOptionName
                        +" FROM "+objDBOperation.recDashboardList_tlb+" rD, "
                        +objDBOperation.recDashboardSubList_tlb+" rDS " +
                        " WHERE rD."+objDBOperation.recID+" = rDS."+objDBOperation.recID
                        + " AND UPPER("+objDBOperation.dbDays+") like '%"+lastDate+"%' " +
                        " AND "+objDBOperation.dbIsChecked+" = '1' " +
                        " GROUP BY "+objDBOperation.dbOptionID +" ORDER BY "+objDBOperation.dbRecName;

                // Each option row attaches to the first list row whose heading equals its RecType;
                // several options for one schedule all append to that row.
                cr = objDBOperation.getReadData(strQuery);
                while (cr.moveToNext()){
                    for(int iFind=0; iFind<arrMainList.size(); iFind++){
                        if(arrMainList.get(iFind).heading.equalsIgnoreCase(
                                cr.getString(0) )){
                            // Set again by every matching option row, so the last option read
                            // decides the value.
                            arrMainList.get(iFind).isTodaysDone=cr.getString(1).equals("1");
                            String strDetail="";


                            String str1="";
                            // group_concat yields NULL when the subquery finds no rows, so the
                            // text defaults to empty and split gives a single empty element.
                            if(cr.getString(2) != null){
                                str1=cr.getString(2);
                            }
                            String[] arrOptionValue = str1.split(";");


                            str1="";
                            if(cr.getString(3) != null){
                                str1=cr.getString(3);
                            }
                            String[] arrQuantity = str1.split(";");
                            str1="";
                            if(cr.getString(4) != null){
                                str1=cr.getString(4);
                            }
                            String[] arrContain = str1.split(";");

                            str1="";
                            // When Quantity or ContainID has fewer parts than ActID (split drops
                            // trailing empty strings), the index error is caught and the entry
                            // falls back to a shorter form. Example: ActID "Oats;Milk", Quantity
                            // "1;2", ContainID "cup" gives "Oats - 1 cup,  Milk - 2".
                            for(int iOpt=0; iOpt<arrOptionValue.length; iOpt++){

                                try {
                                    str1+=(str1.isEmpty()
                                            ? (arrOptionValue[iOpt]
                                            +" - "+arrQuantity[iOpt]
                                            +" "+arrContain[iOpt])
                                            : (",  "+arrOptionValue[iOpt]
                                            +" - "+arrQuantity[iOpt]+" " +
                                            ""+arrContain[iOpt]));
                                }catch (Exception ex){
                                    try {
                                        str1 += (str1.isEmpty()
                                                ? (arrOptionValue[iOpt]
                                                + " - " + arrQuantity[iOpt])
                                                : (",  " + arrOptionValue[iOpt]
                                                + " - " + arrQuantity[iOpt]));
                                    }catch (Exception ex1){
                                        str1 += (str1.isEmpty()
                                                ? (arrOptionValue[iOpt])
                                                : (",  " + arrOptionValue[iOpt]));
                                    }
                                }
                            }


                            // The option name is wrapped in bold HTML tags and followed by its
                            // entries; several options on one row are joined with ", ".
                            strDetail="<b>"+cr.getString(5)+"</b>"
                                    +" : "+str1;
                            arrMainList.get(iFind).details+=(
                                    arrMainList.get(iFind).details.isEmpty()
                                ?""
                                :", ")+strDetail;
                            break;
                        }
                    }

                }
                cr.close();
                objDBOperation.closeDatabase();

                // Mark the first entry that is not yet past
                nowPosition=nowPosition==0?1:nowPosition;
                // Guards the case where every row is past or the list holds only the header,
                // leaving no row to mark.
                if(arrMainList.size()>nowPosition) {
                    arrMainList.get(nowPosition).layoutType = 2;
                }
            }catch (Exception ex){
                // On any failure, the cursor and database are closed, and whatever rows were built
                // so far are still shown below.
                try {
                    if (cr != null && !cr.isClosed()) {
                        cr.close();
                    }
                    if (objDBOperation != null) {
                        objDBOperation.closeDatabase();
                    }
                }catch (Exception ex1){

                }

            }



            // A new adapter is needed because arrMainList now refers to a different list object
            // than the old adapter holds.
            rcAdapter =new CustomAdapterRecentAct(mContext, arrMainList);
            recyclerView.setAdapter(rcAdapter);

            if(isOpenCallFirst) {
                // Scrolls to the row just before the marked one, so the previous entry stays in
                // view; nowPosition 3 scrolls to index 2.
                nowPosition=nowPosition>0?(nowPosition-1):nowPosition;
                recyclerView.scrollToPosition(nowPosition);
            }else{
                // Restores the row that was at the top before the reload, keeping the user's
                // place.
                recyclerView.scrollToPosition(firstVisible);
            }


    }


}
