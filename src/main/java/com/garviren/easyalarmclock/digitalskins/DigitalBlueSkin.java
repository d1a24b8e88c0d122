/*
 * Supplies the images for a digital clock face and tints views with a chosen color. The getters
 * return arrays in a fixed order, either as resource ids or as Drawables loaded through the
 * Context's Resources. Weekday labels and their backgrounds run from Sunday at index 0 to Saturday
 * at index 6, and digits run 0 to 9 with the index equal to the digit. The color helpers apply a
 * PorterDuff filter to those drawables or to a ProgressBar, or set a TextView's text color. Every
 * method is static and no state is kept.
 */
package com.garviren.easyalarmclock.digitalskins;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;
import android.widget.TextView;

import digitalclock.time.battery.light.R;

public class DigitalBlueSkin
{
	/**
	 * Index 0 is Sunday, so Calendar.DAY_OF_WEEK minus 1 selects the matching label, for example
	 * Wednesday (4) gives index 3. Each call builds a new array.
	 */
	public static int[] getDayOfWeekResIdArray()
	{
		int[] resId={ R.drawable.digital_sun,R.drawable.digital_mon,R.drawable.digital_tue,R.drawable.digital_wed,R.drawable.digital_thu,
					  R.drawable.digital_fri,R.drawable.digital_sat};		
		return resId;
		
	}
	
	public static int[] getDayOfWeekBgResIdArray()
	{
		
		int[] resId={ R.drawable.digital_sun_bg,R.drawable.digital_mon_bg,R.drawable.digital_tue_bg,R.drawable.digital_wed_bg,R.drawable.digital_thu_bg,
				  R.drawable.digital_fri_bg,R.drawable.digital_sat_bg};		
	    
		return resId;
		
	}
	
	/**
	 * The index equals the digit shown, so a minute of 37 uses entries 3 and 7.
	 */
	public static int[] getBigNumberResourceIdsArray()
	{
		
		int[]resId={ R.drawable.digital_big_number_0,R.drawable.digital_big_number_1,R.drawable.digital_big_number_2,R.drawable.digital_big_number_3,R.drawable.digital_big_number_4
					,R.drawable.digital_big_number_5,R.drawable.digital_big_number_6,R.drawable.digital_big_number_7,R.drawable.digital_big_number_8,R.drawable.digital_big_number_9,
	
					};
		
		return resId;
		
	}
	
	/**
	 * Returns the same ten big-digit drawables as getBigNumberResourceIdsArray, in the same order.
	 */
	public static int[] getSmallNumberResourceIdsArray()
	{
		
		int[]resId={ R.drawable.digital_big_number_0,R.drawable.digital_big_number_1,R.drawable.digital_big_number_2,R.drawable.digital_big_number_3,R.drawable.digital_big_number_4
				,R.drawable.digital_big_number_5,R.drawable.digital_big_number_6,R.drawable.digital_big_number_7,R.drawable.digital_big_number_8,R.drawable.digital_big_number_9,

				};
		return resId;
		
	}
	
	
	/**
	 * Calls getDrawable once per entry on every call, keeping the Sunday-first order of
	 * getDayOfWeekResIdArray so the same index works for both forms.
	 */
	public static Drawable[] getDayOfWeekResDrawableArray(Context context)
	{
		Resources res=context.getResources();
		Drawable[] dayDrawable={res.getDrawable(R.drawable.digital_sun),res.getDrawable( R.drawable.digital_mon),res.getDrawable(R.drawable.digital_tue),res.getDrawable( R.drawable.digital_wed)
				,res.getDrawable(R.drawable.digital_thu),res.getDrawable(R.drawable.digital_fri),res.getDrawable(R.drawable.digital_sat)};		
		return dayDrawable;
		
	}
	
	public static Drawable[] getDayOfWeekBgResDrawableArray(Context context)
	{
		Resources res=context.getResources();
		Drawable[] dayBgDrawable={res.getDrawable(R.drawable.digital_sun_bg),res.getDrawable( R.drawable.digital_mon_bg),res.getDrawable(R.drawable.digital_tue_bg),res.getDrawable( R.drawable.digital_wed_bg)
				,res.getDrawable(R.drawable.digital_thu_bg),res.getDrawable(R.drawable.digital_fri_bg),res.getDrawable(R.drawable.digital_sat_bg)};		
		
	    
		return dayBgDrawable;
		
	}
	
	public static Drawable[] getBigNumberResourceDrawableArray(Context context)
	{
		Resources res=context.getResources();
		Drawable[]bigNumberDrawableResId={ res.getDrawable(R.drawable.digital_big_number_0),res.getDrawable( R.drawable.digital_big_number_1),res.getDrawable( R.drawable.digital_big_number_2),res.getDrawable( R.drawable.digital_big_number_3)
									      ,res.getDrawable( R.drawable.digital_big_number_4),res.getDrawable( R.drawable.digital_big_number_5),res.getDrawable( R.drawable.digital_big_number_6),res.getDrawable( R.drawable.digital_big_number_7)
									      ,res.getDrawable( R.drawable.digital_big_number_8),res.getDrawable( R.drawable.digital_big_number_9),
	
					};
		
		return bigNumberDrawableResId;
		
	}
	
	/**
	 * Loads the same big-digit drawables as getBigNumberResourceDrawableArray, in digit order.
	 */
	public static Drawable[] getSmallNumberResourceDrawableArray(Context context)
	{
		Resources res=context.getResources();
		Drawable[]smalllNumberDrawableResId={ res.getDrawable(R.drawable.digital_big_number_0),res.getDrawable( R.drawable.digital_big_number_1),res.getDrawable( R.drawable.digital_big_number_2),res.getDrawable( R.drawable.digital_big_number_3)
									      ,res.getDrawable( R.drawable.digital_big_number_4),res.getDrawable( R.drawable.digital_big_number_5),res.getDrawable( R.drawable.digital_big_number_6),res.getDrawable( R.drawable.digital_big_number_7)
									      ,res.getDrawable( R.drawable.digital_big_number_8),res.getDrawable( R.drawable.digital_big_number_9),

					};
		
		return smalllNumberDrawableResId;
		
	}
	
	/**
	 * Tints each element in place with SRC_ATOP, which paints the color over the drawable's opaque
	 * pixels and leaves transparent areas clear. It returns the same array, so an empty array
	 * comes back unchanged, and a null element throws NullPointerException.
	 */
	public static Drawable[] applyColorFilter(int color, Drawable[] drawable)
	{
		for(int i=0;i<drawable.length;i++)
		{
			
			drawable[i].setColorFilter(color, Mode.SRC_ATOP);
		}
		return drawable;
		
	}

	public static Drawable applyColorFilter(int color, Drawable drawable)
	{
		
			drawable.setColorFilter(color, Mode.SRC_ATOP);
		
		return drawable;
		
	}
	
	/**
	 * MULTIPLY multiplies the drawable's colors by the given color instead of replacing them, so
	 * white areas take on the color and black areas stay black.
	 */
	public static Drawable applyColorFilterToSelecterDrawable(int color,Drawable drawable)
	{
		
		
		drawable.setColorFilter(color, Mode.MULTIPLY);
		
		return drawable;

	}
	
	/**
	 * SRC_IN replaces the visible pixels of the bar's progress drawable with the color while
	 * keeping its shape.
	 */
	public static void setProgressBarColor(int color,ProgressBar progressBar)
	{
		progressBar.getProgressDrawable().setColorFilter(color,  Mode.SRC_IN);
		
	}
	
	public static void setTextColor(int  color,TextView tv)
	{
		tv.setTextColor(color);
		
		
	}
	
	
	
	
	
	
	
	
	
}
