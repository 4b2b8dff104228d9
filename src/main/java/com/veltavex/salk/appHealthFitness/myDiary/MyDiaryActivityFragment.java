/*
 * Builds a seven-day diary, from today to six days ahead, out of the local database and shows it
 * in a RecyclerView. onLoad first reads the FITNESS and THERAPY schedule rows to split record
 * types into food and non-food lists, and to build a CASE expression that orders food types by
 * schedule time. Then, for each day, one query fetches the non-food options and another the food
 * options, and consecutive rows of the same type are merged into one ArrFitnessTypeData whose
 * typeData is HTML. The finished days go to CustomeAdpaterMyDiary.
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

import java.util.ArrayList;

public class MyDiaryActivityFragment extends Fragment {
    private View rootView = null;
    private Context mContext = null;

    public MyDiaryActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView and mContext must be set before onLoad, which finds the RecyclerView in
        // rootView and opens the database with mContext; all queries run before the view is
        // returned.
        rootView = inflater.inflate(R.layout.fragment_mydiary, container,
                false);
        mContext = getActivity();
        onLoad();
        return rootView;
    }

    public void onLoad() {
        ArrayList<ArrMyDiary> arrList = new ArrayList<>();
        DBOperation dbOperation = null;
        Cursor cursor = null, cusr1 = null, cusr2 = null;
        try {
            ArrayList<String> arrListId = new ArrayList<>();
            ArrayList<String> arrListName = new ArrayList<>();

            // arrListId and arrListName stay index-aligned: the id is the yyyy-MM-dd key matched
            // against Days, and the name is the card heading.
            arrListName.add("Today");
            arrListName.add("Tomorrow");
            arrListId.add(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis(),"yyyy-MM-dd").toUpperCase());
            arrListId.add(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis()+86400000L,"yyyy-MM-dd").toUpperCase());
            // Days 2 to 6 offset the current time by i times 86400000 ms, so i = 3 is three days
            // ahead; their headings use the dd MMM, yyyy form in upper case.
            for(int i = 2;i<7;i++){
                arrListId.add(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis()+ (i*86400000L),"yyyy-MM-dd").toUpperCase());
                arrListName.add(DateTimeCasting.getDateStringFrmLong(System.currentTimeMillis()+ (i*86400000L),"dd MMM, yyyy").toUpperCase());
            }



            dbOperation = new DBOperation(mContext);
            dbOperation.openDatabase(false);
            String foodType = "";
            String commaSepTypeStr = "";
            int colIndex = 0;
            // orderBy grows into CASE WHEN rd.RecType = 'x' then 0 WHEN ... END, mapping each type
            // to its position in the DBTime order.
            String orderBy = "CASE ";
            String sql = "SELECT * FROM ScheduleListTlb WHERE UPPER(RouteName) IN ('FITNESS', 'THERAPY')  ORDER BY " +
                    "CAST(DBTime as INTEGER) ";
            cursor =dbOperation.getReadData(sql);
            while (cursor.moveToNext()){
                // quotes are doubled so the value stays a single SQL string literal
                String recType = cursor.getString(2) == null ? null : cursor.getString(2).replace("'", "''");
                // When column 0 equals Food in any case, the type goes into foodType, otherwise
                // into commaSepTypeStr; both end up as quoted, comma-separated lists such as
                // 'A','B' for an IN clause.
                if(cursor.getString(0).equalsIgnoreCase("Food"))
                    foodType += (foodType.isEmpty()?"'"+recType+"'":",'"+recType+"'");
                else
                    commaSepTypeStr += (commaSepTypeStr.isEmpty()?"'"+recType+"'":",'"+recType+"'");
                // Every type, food or not, gets a WHEN branch, and colIndex counts rows, so the
                // first row read maps to 0.
                orderBy += " WHEN rd.RecType = '"+recType+"' then "+colIndex;
                colIndex++;
            }
            cursor.close();
            orderBy += " END ";

            for(int a=0;a<arrListId.size();a++){

                // sql1 selects options whose type is in the non-food list and whose Days text
                // contains the day key, with each OptionID's activity ids and quantities folded
                // into comma-separated strings; RecType is column 8.
                String sql1 = "SELECT OptionID, OptionName, IsChecked, " +
                        "(Select group_concat(ActID, ',')  FROM recDashboardSubListTlb rDSL  WHERE OptionID = rDS.OptionID) as optionVal , " +
                        "(Select group_concat(Quantity, ',')  FROM recDashboardSubListTlb rDSL  WHERE OptionID = rDS.OptionID) as quaVal , " +
                        "rD.RecDesc, rDS.VideoLink, rDS.Days, rD.RecType " +
                        "FROM recDashboardListTlb rD, recDashboardSubListTlb rDS  WHERE rD.RecID = rDS.RecID AND " +
                        "UPPER(RecType) IN ("+commaSepTypeStr.toUpperCase()+")  AND UPPER(Days) like '%"+arrListId.get(a)+"%'  GROUP BY OptionID" +
                        " ORDER BY RecName ASC, rD.RecType ASC ";


                ArrMyDiary mDaily = new ArrMyDiary();
                mDaily.day = arrListId.get(a);
                mDaily.dayStr = arrListName.get(a);

                ArrayList<ArrFitnessTypeData> arrListDataList = new ArrayList<>();
                String currentType1 = "";
                String typeData="";
                ArrFitnessTypeData mObj = new ArrFitnessTypeData();
                cusr1 = dbOperation.getReadData(sql1);
                // Rows are grouped by RecType in the order they arrive: a new section starts when
                // the type differs from the previous row's, ignoring case, and the finished
                // section is appended first.
                while (cusr1.moveToNext()){
                    String type = cusr1.getString(8);
                    // An empty currentType1 marks the first row of the day, which opens the first
                    // section without appending anything.
                    if(currentType1.isEmpty()){
                        mObj = new ArrFitnessTypeData();
                        typeData = "";
                        mObj.type = type;
                        mObj.typeIcon = FoodScheduleType.getScheduleDefaultImage(mContext,type);
                        currentType1 = type;
                    }
                    if(!currentType1.equalsIgnoreCase(type)){
                        mObj.typeData = typeData;
                        arrListDataList.add(mObj);
                        mObj = new ArrFitnessTypeData();
                        typeData = "";
                        mObj.type = type;
                        mObj.typeIcon = FoodScheduleType.getScheduleDefaultImage(mContext,type);
                        currentType1 = type;
                    }


                    String activityStr = "";
                    String quantityStr = "";
                    if(cusr1.getString(3)!=null)
                        activityStr = cusr1.getString(3);

                    String[] arractivityStr = activityStr.split(",");

                    if(cusr1.getString(4)!=null)
                        quantityStr = cusr1.getString(4);

                    String[] arrquantityStr = quantityStr.split(",");

                    String actListName = "";
                    // Activities and quantities are paired by position; when the quantities run
                    // short, the index error falls back to the bare name, so Walk,Run with 30
                    // gives Walk - 30 min, Run.
                    for(int b=0;b<arractivityStr.length;b++){
                        try{
                            actListName += (actListName.isEmpty()?arractivityStr[b]+" - "+arrquantityStr[b]+" min":", "+arractivityStr[b]+" - "+arrquantityStr[b]+" min");
                        }catch (Exception ex){
                            actListName += (actListName.isEmpty()?arractivityStr[b]:", "+arractivityStr[b]);
                        }
                    }
                    // Each option adds a bold name, a line break and its activity line; later
                    // options in the same section are set off by a blank line.
                    typeData += (typeData.isEmpty()?"<b>"+cusr1.getString(1)+"</b> <br> "+actListName:"<br><br> <b>"+cusr1.getString(1)+"</b> <br> "+actListName);
                }
                cusr1.close();
                // The last open section is appended only here, and only if some row produced text.
                if(!typeData.isEmpty()) {
                    mObj.typeData = typeData;
                    arrListDataList.add(mObj);
                }



                // sql2 adds the ContainID values as column 5, which shifts RecType to column 9,
                // and orders food types by the schedule CASE before RecName.
                String sql2 = "SELECT OptionID, OptionName, IsChecked, " +
                        "(Select group_concat(ActID, ',')  FROM recDashboardSubListTlb rDSL  WHERE OptionID = rDS.OptionID) as optionVal , " +
                        "(Select group_concat(Quantity, ',')  FROM recDashboardSubListTlb rDSL  WHERE OptionID = rDS.OptionID) as quaVal , " +
                        "(Select group_concat(ContainID, ',')  FROM recDashboardSubListTlb rDSL  WHERE OptionID = rDS.OptionID) as containVal , " +
                        "rD.RecDesc, rDS.VideoLink, rDS.Days, rD.RecType " +
                        "FROM recDashboardListTlb rD, recDashboardSubListTlb rDS  WHERE rD.RecID = rDS.RecID AND " +
                        "UPPER(RecType) IN ("+foodType.toUpperCase()+")  AND UPPER(Days) like '%"+arrListId.get(a)+"%'  GROUP BY OptionID " +
                        "ORDER BY "+orderBy+", RecName";

                String currentType = "";
                String typeData1="";
                ArrFitnessTypeData mObj1 = new ArrFitnessTypeData();
                cusr2 = dbOperation.getReadData(sql2);
                while (cusr2.moveToNext()){
                    String type = cusr2.getString(9);
                    if(currentType.isEmpty()){
                        mObj1 = new ArrFitnessTypeData();
                        typeData1 = "";
                        mObj1.type = type;
                        mObj1.typeIcon = FoodScheduleType.getScheduleDefaultImage(mContext, type);
                        currentType = type;
                    }
                    if(!currentType.equalsIgnoreCase(type)){
                        mObj1.typeData = typeData1;
                        arrListDataList.add(mObj1);
                        mObj1 = new ArrFitnessTypeData();
                        typeData1 = "";
                        mObj1.type = type;
                        mObj1.typeIcon = FoodScheduleType.getScheduleDefaultImage(mContext, type);
                        currentType = type;
                    }

                    String activityStr = "";
                    String quantityStr = "";
                    if(cusr2.getString(3)!=null)
                        activityStr = cusr2.getString(3);

                    String[] arractivityStr = activityStr.split(",");

                    if(cusr2.getString(4)!=null)
                        quantityStr = cusr2.getString(4);

                    String[] arrquantityStr = quantityStr.split(",");

                    // A null ContainID list becomes an empty array, so the first attempt below
                    // fails and falls back.
                    String[] arrContainStr = cusr2.getString(5) == null ? new String[0] : cusr2.getString(5).split(",");
                    String actListName = "";
                    // Three tries per activity: name - quantity unit, then name - quantity, then
                    // the name alone, each taken when a later array is too short; Rice,Dal with
                    // 1,2 and Cup gives Rice - 1 Cup, Dal - 2.
                    for(int b=0;b<arractivityStr.length;b++){
                        try{
                            actListName += (actListName.isEmpty()?arractivityStr[b]+" - "+arrquantityStr[b] + " "+arrContainStr[b]:", "+arractivityStr[b]+" - "+arrquantityStr[b] + " "+arrContainStr[b]);
                        }catch (Exception ex){
                            try{
                                actListName += (actListName.isEmpty()?arractivityStr[b]+" - "+arrquantityStr[b]:", "+arractivityStr[b]+" - "+arrquantityStr[b]);
                            }catch (Exception ex1){
                                actListName += (actListName.isEmpty()?arractivityStr[b]:", "+arractivityStr[b]);
                            }
                        }

                    }
                    typeData1 += (typeData1.isEmpty()?"<b>"+cusr2.getString(1)+"</b> <br> "+actListName:"<br><br> <b>"+cusr2.getString(1)+"</b> <br> "+actListName);
                }
                cusr2.close();
                // Food sections are appended after the non-food ones for the same day.
                if(!typeData1.isEmpty()) {
                    mObj1.typeData = typeData1;
                    arrListDataList.add(mObj1);
                }
                mDaily.typeDataList = arrListDataList;
                arrList.add(mDaily);
            }
            dbOperation.closeDatabase();
        }catch (Exception e){
            // on failure the days loaded so far are still shown
            for (Cursor c : new Cursor[]{cursor, cusr1, cusr2})
                if (c != null && !c.isClosed()) c.close();
            // The database is closed inside its own try so that a failing close does not escape
            // onLoad, and the adapter below is still set up.
            try {
                if (dbOperation != null) dbOperation.closeDatabase();
            } catch (Exception ignored) {
            }
        }


        // A one-span grid lays the days out as a single column; the fragment itself is passed as
        // the adapter's reference for its FragmentRoutine check.
        final GridLayoutManager llm = new GridLayoutManager(mContext,1);
        RecyclerView rcv = (RecyclerView) rootView.findViewById(R.id.linMainPanel);
        rcv.setLayoutManager(llm);
        final CustomeAdpaterMyDiary customeAdpaterSingleCategory = new CustomeAdpaterMyDiary(mContext, arrList, MyDiaryActivityFragment.this);
        rcv.setAdapter(customeAdpaterSingleCategory);


    }
}
