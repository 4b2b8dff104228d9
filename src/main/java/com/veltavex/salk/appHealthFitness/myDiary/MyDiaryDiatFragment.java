/*
 * Builds a seven-day diet diary and shows it in a one-column RecyclerView. onLoad first reads the
 * schedule rows whose route is diet or nutraceuticals to learn which record types to show and in
 * what order. It then runs one query per day against the dashboard option tables and groups
 * consecutive rows of the same record type into one ArrFitnessTypeData with an HTML description.
 * onCreateView must set rootView and mContext before onLoad runs, and onLoad can be called again
 * later to rebuild the list with a fresh adapter.
 */
package com.veltavex.salk.appHealthFitness.myDiary;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.foodMng.FoodScheduleType;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.util.DateTimeCasting;
import com.veltavex.salk.util.Util;

import java.util.ArrayList;

public class MyDiaryDiatFragment extends Fragment {
    public static final String FRAGMENT_TAG="fragment";
    private View rootView = null;
    private Context mContext = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_mydiary, container, false);
        mContext = getActivity();
        // The database work runs synchronously here, before the view is returned.
        onLoad();
        return rootView;

    }



    /**
     * Rebuilds the whole diary and installs a new adapter on each call. If an exception stops the
     * queries, no further days are added, but the days already built are still displayed, and the
     * database is closed in every case.
     */
    public void onLoad()
    {
        ArrayList<ArrMyDiary> arrMyDiaries=new ArrayList<ArrMyDiary>();
        DBOperation dbHelper = null;


        try {

            // weekDays holds the labels shown to the user and arrchrDays the matching yyyy-MM-dd
            // keys. Both lists stay index-aligned, with seven entries each for today and the next
            // six days.
            ArrayList<CharSequence> weekDays = new ArrayList<CharSequence>();
            ArrayList<CharSequence> arrchrDays = new ArrayList<CharSequence>();
            weekDays.add("Today");
            weekDays.add("Tomorrow");
            arrchrDays.add(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(), "yyyy-MM-dd").toUpperCase());
            arrchrDays.add(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis() + (24 * 60 * 60 * 1000), "yyyy-MM-dd").toUpperCase());
            // Days two to six get a formatted date label instead of a word; for example, i = 2
            // adds 2 × 86,400,000 = 172,800,000 ms to the current time.
            for (int i = 2; i < 7; i++) {
                arrchrDays.add(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis() + (i * 24 * 60 * 60 * 1000),
                        "yyyy-MM-dd").toUpperCase());
                weekDays.add(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis() + (i * 24 * 60 * 60 * 1000),
                        "dd MMM, yyyy").toUpperCase());
            }

            dbHelper = new DBOperation(mContext);
            dbHelper.openDatabase(false);


            String recTypes="";
            // strOrderBy accumulates a SQL CASE that maps each record type to its position in the
            // schedule, and the per-day query below sorts by it.
            String strOrderBy="CASE ";

            // Schedule rows are ordered by their time column read as an integer, so the CASE
            // positions follow the schedule's time order.
            String strAll = "SELECT * FROM "+dbHelper.ScheduleList_tlb+" WHERE UPPER("+dbHelper.dbRouteName+") IN ('DIET', 'NEUTRACEUTICALS') " +
                    " ORDER BY CAST("+dbHelper.dbTime+" as INTEGER) ";


            Cursor cursrRecord = dbHelper.getReadData(strAll);
            int iCnt = 0;
            while (cursrRecord.moveToNext()) {
                // Column 2 holds the record type. Single quotes are doubled so the value can sit
                // inside a SQL string literal; for example, Kid's Meal becomes Kid''s Meal.
                String recType = String.valueOf(cursrRecord.getString(2)).replace("'", "''");
                // Builds the comma-separated quoted list for the IN clause; types Breakfast then
                // Lunch give 'Breakfast','Lunch'.
                recTypes += (recTypes.isEmpty() ? "'" + recType + "'" : ",'" + recType + "'");
                // Each type gets its row index, e.g. WHEN rd.type = 'Breakfast' then 0, WHEN
                // rd.type = 'Lunch' then 1.
                strOrderBy += (" WHEN rd." + dbHelper.dbRecType + " = '" + recType + "' then " + (iCnt++));
            }
            cursrRecord.close();
            strOrderBy += " END ";
            // Only the IN list is uppercased, to match UPPER(recType) in the day query; the CASE
            // was built earlier and keeps each type's original case.
            recTypes=recTypes.toUpperCase();
            cursrRecord = null;


            for (int k = 0; k < arrchrDays.size(); k++) {

                // Returns one row per option whose record type is in the list and whose days text
                // contains this day's key. The subqueries join that option's activity IDs,
                // quantities and container IDs with commas. Column 1 is the option name, columns 3
                // to 5 are the joined lists and column 9 is the record type; rows are sorted by
                // schedule position, then by record name.
                String qry = "SELECT "+dbHelper.dbOptionID+", "+dbHelper.dbOptionName+", "+dbHelper.dbIsChecked+
                        ", (Select group_concat("+dbHelper.dbActID+", ',') "+
                        " FROM recDashboardSubListTlb rDSL "+
                        " WHERE "+dbHelper.dbOptionID+" = rDS."+dbHelper.dbOptionID+") as optionVal "+
                        " , (Select group_concat("+dbHelper.dbQuantity+", ',') "+
                        " FROM recDashboardSubListTlb rDSL "+
                        " WHERE "+dbHelper.dbOptionID+" = rDS."+dbHelper.dbOptionID+") as quaVal "+
                        " , (Select group_concat("+dbHelper.dbContainID+", ',') "+
                        " FROM recDashboardSubListTlb rDSL "+
                        " WHERE "+dbHelper.dbOptionID+" = rDS."+dbHelper.dbOptionID+") as containVal "+

                        ", rD."+dbHelper.dbRecDesc+", rDS."+dbHelper.dbVideoLink+
                        ", rDS."+dbHelper.dbDays+", rD."+dbHelper.dbRecType+
                        " FROM "+dbHelper.recDashboardList_tlb+" rD"+
                        ", "+dbHelper.recDashboardSubList_tlb+" rDS " +
                        " WHERE rD."+dbHelper.recID+" = rDS."+dbHelper.recID+" AND UPPER("+dbHelper.dbRecType+") IN ("+recTypes+") " +
                        " AND UPPER("+dbHelper.dbDays+") like '%"+arrchrDays.get(k)+"%'  GROUP BY OptionID ORDER BY "+strOrderBy+", "+dbHelper.dbRecName+"";

                ArrMyDiary mydia=new ArrMyDiary();
                mydia.day=(String) arrchrDays.get(k);
                mydia.dayStr=(String) weekDays.get(k);
                ArrayList<ArrFitnessTypeData> typeDatas=new ArrayList<ArrFitnessTypeData>();
                String selType="";
                String typeDesc="";
                // Holds the group being filled. A new one replaces it on the first row and each
                // time the record type changes.
                ArrFitnessTypeData arrFitnessTypeData=new ArrFitnessTypeData();

                Cursor cursor = dbHelper.getReadData(qry);
                try {
                while (cursor.moveToNext()) {

                    String type=cursor.getString(9);
                    if(selType.isEmpty())
                    {
                        arrFitnessTypeData=new ArrFitnessTypeData();
                        typeDesc="";
                        arrFitnessTypeData.type=type;

                        int id = FoodScheduleType.getScheduleDefaultImage(mContext,type);
                        // The generic food drawable counts as no specific icon, so the type's
                        // initial letter is shown instead.
                        if (id == R.drawable.food_color)
                            id = 0;
                        arrFitnessTypeData.typeIcon=id;

                        if(arrFitnessTypeData.typeIcon==0)
                            arrFitnessTypeData.imageText=Util.getIntialLetter(arrFitnessTypeData.type);


                        selType=type;
                    }

                    // Rows arrive sorted by type position, so a change of type means the previous
                    // group is complete; it is stored before a new one starts.
                    if(!selType.equalsIgnoreCase(type))
                    {
                        arrFitnessTypeData.typeData=typeDesc;
                        typeDatas.add(arrFitnessTypeData);


                        arrFitnessTypeData=new ArrFitnessTypeData();
                        typeDesc="";
                        arrFitnessTypeData.type=type;

                        int id = FoodScheduleType.getScheduleDefaultImage(mContext,type);
                        if (id == R.drawable.food_color)
                            id = 0;
                        arrFitnessTypeData.typeIcon=id;

                        if(arrFitnessTypeData.typeIcon==0)
                            arrFitnessTypeData.imageText=Util.getIntialLetter(arrFitnessTypeData.type);

                        selType=type;
                    }




                    String[] activity;
                    String[] quantities;
                    String desc = "";



                    String optValue,quaValue,containerValue;

                    optValue="";
                    quaValue="";
                    containerValue="";


                    if(cursor.getString(3)!=null)
                        optValue = cursor.getString(3);
                    // A null column stays an empty string, which splits into one empty element, so
                    // none of the three arrays is null.
                    activity = optValue.split(",");
                    if(cursor.getString(4)!=null)
                    quaValue = cursor.getString(4);

                    quantities = quaValue.split(",");

                    if (cursor.getString(5) != null)
                        containerValue = cursor.getString(5);
                    String[] containervalue=containerValue.split(",");



                    // The activity list drives the loop; quantities and containers are matched by
                    // index and may be shorter.
                    for (int j = 0; j < activity.length; j++) {



                        // Fall back to shorter entries when quantity or container values are missing
                        try {
                            // For example, activities Oats,Milk with quantities 1,200 and
                            // containers bowl first give "Oats - 1 bowl". Milk has no container at
                            // index 1, so the first catch adds ", Milk - 200".
                            desc += (desc.isEmpty() ? activity[j] + " - " + quantities[j]+" "+ containervalue[j] : ", " + activity[j] + " - " + quantities[j]+" "+containervalue[j]);
                        } catch (Exception e) {
                            try {
                                desc += (desc.isEmpty() ? activity[j] + " - " + quantities[j] : ", " + activity[j] + " - " + quantities[j]);
                            } catch (Exception e1) {
                                desc += (desc.isEmpty() ? activity[j]  : ", " + activity[j]);
                            }
                        }
                    }

                       // Each option becomes its bold name, a line break and its description, and
                       // later options are separated by a blank line, e.g. "<b>Oats</b> <br> Oats
                       // - 1 bowl<br><br> <b>Snack</b> <br> ...".
                       typeDesc +=(typeDesc.isEmpty()? "<b>"+cursor.getString(1)+"</b> <br> "+desc :"<br><br> <b>"+cursor.getString(1)+"</b> <br> "+desc) ;
                }



                } finally {
                    cursor.close();
                }

                // The loop stores a group only when the next type begins, so the last group is
                // stored here. An empty typeDesc means the day had no rows, and then no group is
                // added.
                if(!typeDesc.isEmpty()) {
                    arrFitnessTypeData.typeData =typeDesc;
                    typeDatas.add(arrFitnessTypeData);
                }

                mydia.typeDataList =typeDatas;
                // Days with no rows are still added, with an empty typeDataList.
                arrMyDiaries.add(mydia);

            }

        } catch (Exception e) {

        } finally {
            if (dbHelper != null)
                dbHelper.closeDatabase();
        }



        RecyclerView recycle=(RecyclerView) rootView.findViewById(R.id.linMainPanel);
        // A grid with one span acts as a vertical list; the adapter receives this fragment as well
        // as the data.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 1);
        recycle.setLayoutManager(mLayoutManager);
        CustomeAdpaterMyDiary adapter = new CustomeAdpaterMyDiary(mContext,arrMyDiaries,this);
        recycle.setAdapter(adapter);


    }


}
