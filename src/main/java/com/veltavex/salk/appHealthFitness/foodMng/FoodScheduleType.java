/*
 * Chooses the drawable shown as a schedule's default image from its route name, falling back to
 * the generic food image when no rule matches.
 */
package com.veltavex.salk.appHealthFitness.foodMng;

import android.content.Context;

import com.veltavex.salk.R;

public class FoodScheduleType {


	/**
	 * Checks run in order and the first match wins: "MORNING" and "EVENING" match anywhere in the
	 * upper-cased name, while the others need the whole name to be equal ignoring case, some
	 * against localized resource strings and others against fixed English text. Bedtime reuses the
	 * dinner image, and a null routeName throws at the first toUpperCase.
	 */
	public static int getScheduleDefaultImage(Context context, String routeName) {
		int img = R.drawable.food_color;
		
		if(routeName.toUpperCase().contains("MORNING")){
			img = R.drawable.morning_routine;
		}else if(routeName.equalsIgnoreCase(context.getString(R.string.recDashBreakfast))){
			img = R.drawable.breakfast;
		}else if(routeName.equalsIgnoreCase(context.getString(R.string.recDashLunch))){
			img = R.drawable.lunch;
		}else if(routeName.toUpperCase().contains("EVENING")){
			img = R.drawable.evening_snacks;
		}else if(routeName.equalsIgnoreCase(context.getString(R.string.recDashDinner))){
			img = R.drawable.dinner;
		}else if(routeName.equalsIgnoreCase("Bedtime")){
			img = R.drawable.dinner;
		}else if(routeName.equalsIgnoreCase(context.getString(R.string.recDashWorkout))){
			img =  R.drawable.workout;
		}else if(routeName.equalsIgnoreCase(context.getString(R.string.recDashPreWorkout))){
			img =  R.drawable.pre_workout;
		}else if(routeName.equalsIgnoreCase(context.getString(R.string.recDashPostWorkout))){
			img =  R.drawable.post_workout;
		}else if(routeName.equalsIgnoreCase("Nutraceuticals")){
			img =  R.drawable.nutracuticals;
		}else if(routeName.equalsIgnoreCase("Herbs")){
			img =  R.drawable.herbs;
		}else if(routeName.equalsIgnoreCase("Functional Food")){
			img =  R.drawable.functional_food;
		}else if(routeName.equalsIgnoreCase("Nutrition Suppliments")){
			img =  R.drawable.nutrition_supp;
		}else if(routeName.equalsIgnoreCase("Allopathy Medicine")){
			img =  R.drawable.allopathy_medicine;
		}else if(routeName.equalsIgnoreCase("Therapy")){
			img =  R.drawable.therapy;
		}
		
		return img;
		

	}

	
}
