/*
 * Binds goal rows to list item views and opens an edit dialog when a row is tapped.
 * onBindViewHolder fills the icon, the title and the "value unit" text, stores the position as the
 * row view's id, and sets a click listener that reads that id back to find the goal. The dialog is
 * prefilled with the current value. OK with non-blank text picks a preference setter by matching
 * the goal name, then asks the hosting ActivityGoalsAct to rebuild the list.
 */
package com.veltavex.salk.appHealthFitness.dailyGoals;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavex.salk.R;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.ArrayList;

public class CustomAdapterDailyGoalList
		extends RecyclerView.Adapter<CustomAdapterDailyGoalList.ViewHolder> {

	/**
	 * Kept as passed in; adapter positions index straight into it.
	 */
	private ArrayList<ArrDailyGoals> mValues;

	// Pass in the goals list into the constructor
	public CustomAdapterDailyGoalList(ArrayList<ArrDailyGoals> lst) {
		mValues = lst;
	}

	/**
	 * Positions outside 0 to size-1 make ArrayList.get throw.
	 */
	public ArrDailyGoals getValueAt(int position){
		return mValues.get(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// attachToRoot is false because RecyclerView adds the row view itself.
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item_daily_goal, parent, false);

		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	// Return the size of the goals list (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return mValues.size();
	}



	@Override
	public void onBindViewHolder(ViewHolder holder, final int i) {
		// Get the goal for the selected position
		final ArrDailyGoals user = mValues.get(i);

		final Context mContext = holder.mView.getContext();

		holder.mView.setId(i);
		holder.imgLogo.setImageResource(user.iconImg);
		holder.textHead.setText(user.goalName);
		// For example, value "2000" with unit "ml" shows "2000 ml", while an empty unit leaves a
		// trailing space.
		holder.txtValues.setText(user.goalValue+" "+user.unitValue);


		holder.mView.setId(i);
		// The listener looks the goal up by the view id set above, not by i, so it follows the
		// position this holder was last bound to.
		holder.mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any exception while building or showing the dialog is caught, and the tap then
				// does nothing.
				try{
					final ArrDailyGoals user = mValues.get(view.getId());

					Dialog.Builder builder = new SimpleDialog.Builder(
							R.style.SimpleDialogLight) {

						com.rey.material.widget.EditText edit_values;

						@Override
						protected void onBuildDone(Dialog dialog) {
							dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							// Keeps the soft keyboard hidden when the dialog opens.
							dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

							edit_values  = (com.rey.material.widget.EditText) dialog.findViewById(R.id.edit_values);
							// edit_values is only assigned here, once the dialog is built; the
							// positive action reads it later.
							edit_values.setText(user.goalValue);
						}

						@Override
						public void onPositiveActionClicked(DialogFragment fragment) {

							// The trimmed text is stored as it is, with no numeric check. Blank
							// input shows a toast and returns before saving or calling super.
							String values   = edit_values.getText().toString().trim();
							if(values.trim().isEmpty()){
								Toast.makeText(mContext,"Missing values",Toast.LENGTH_LONG).show();
								return;
							}
							MySharedPreferences pref = new MySharedPreferences(mContext);
							// Names are compared, ignoring case, with the labels set in
							// ActivityGoalsAct.loadDailyGoalsList. A name that matches none saves
							// nothing, but the list still reloads.
							if(user.goalName.equalsIgnoreCase("Steps")){
								pref.setDailySteps(values);
							}
							else if(user.goalName.equalsIgnoreCase("Calories out")){
								pref.setDailyCalBurn(values);
							}
							else if(user.goalName.equalsIgnoreCase("Calories in")){
								pref.setDailyCalTake(values);
							}
							else if(user.goalName.equalsIgnoreCase("Distance")){
								pref.setDailyDistance(values);
							}
							else if(user.goalName.equalsIgnoreCase("Water")){
								pref.setDailyWater(values);
							}
							else if(user.goalName.equalsIgnoreCase("Sleep")){
								pref.setDailySleep(values);
							}

							((ActivityGoalsAct)mContext).loadDailyGoalsList();

							// Reached after the list is rebuilt through the host activity, which
							// the row's context is cast to.
							super.onPositiveActionClicked(fragment);
						}


						@Override
						public void onNegativeActionClicked(DialogFragment fragment) {
							super.onNegativeActionClicked(fragment);
						}

					};
					builder.title(user.goalName+" Goal")
							.positiveAction(mContext.getString(R.string.okBnt))
							.negativeAction(mContext.getString(R.string.cancelBnt))
							.contentView(R.layout.popup_daily_activity_layout);

					DialogFragment fragment = DialogFragment.newInstance(builder);
					// The row's context is cast to FragmentActivity for its fragment manager;
					// ActivityGoalsAct, as an AppCompatActivity, satisfies this.
					fragment.show(((FragmentActivity)mContext).getSupportFragmentManager(), null);

				}catch (Exception ex){

				}
			}
		});
	}


	// Holds the views of one goal row
	public class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The whole row view; it carries the click listener and the position id.
		 */
		public final View mView;
		ImageView imgLogo;
		TextView textHead;
		TextView txtValues;

		public ViewHolder(View view) {
			super(view);
			mView = view;

			textHead = (TextView) view.findViewById(R.id.txtHead);
			txtValues = (TextView) view.findViewById(R.id.txtValues);
			imgLogo  = (ImageView) view.findViewById(R.id.imgLogo);

		}

		@Override
		public String toString() {
			// Appends the row's title text to the default description.
			return super.toString() + " '" + textHead.getText();
		}

	}
}
