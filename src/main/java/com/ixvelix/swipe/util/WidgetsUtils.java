/*
 * Shows toasts by posting a Runnable to the application's handler, builds a date picker and opens
 * the account-restart dialog. All four toast helpers follow the same pattern, and the Toast is
 * created only when that handler runs the posted Runnable. The date-picker builder walks the
 * picker's child layouts and uses reflection on NumberPicker's private fields to replace the
 * selection divider and turn the digits black. A failure while styling one picker is logged, and
 * the picker is still returned.
 */
package com.ixvelix.swipe.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.fragment.dialog.FragmentDialogAccountRestart;

import java.lang.reflect.Field;
import java.util.Calendar;

public class WidgetsUtils {
	
	 /**
	  * The message is final so the posted Runnable can still read it when the handler runs it
	  * later.
	  */
	 public static void createShortToast(final String message)
	 {
		 Application.getInstance().handlerPost(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(Application.getInstance(), message, Toast.LENGTH_SHORT).show();			
			}
		});
		 
	 }
	 
	 public static void createLongToast(final String message)
	 {	
		 Application.getInstance().handlerPost(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(Application.getInstance(), message, Toast.LENGTH_LONG).show();
				}
		});
			 		 
	 }
	 
	 /**
	  * The resource id is resolved with getString inside the Runnable, so the text is looked up
	  * when the toast is shown, not when this is called.
	  */
	 public static void createShortToast(final int id)
	 {
		 Application.getInstance().handlerPost(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(Application.getInstance(), Application.getInstance().getString(id), Toast.LENGTH_SHORT).show();
				}
		});
		 	 
	 }
	 
	 public static void createLongToast(final int id)
	 {
		 Application.getInstance().handlerPost(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(Application.getInstance(), Application.getInstance().getString(id), Toast.LENGTH_LONG).show();
				}
		});
		 		 
	 }
	 
	 /**
	  * Returns a picker set to the given calendar's day, or to today when calendar is null, with
	  * the maximum date set to the current time. MONTH is passed unchanged because Calendar and
	  * DatePicker both count months from 0.
	  */
	 @SuppressLint({ "InlinedApi", "NewApi" })
	 public static DatePicker generateDatePicker(Context context , Calendar calendar)  
	 {  	    
	    DatePicker dpView =  new DatePicker(context);
	    	    
	    dpView.setCalendarViewShown(false);
	    if(calendar == null)
	    {
	    	calendar = Calendar.getInstance();
	    	// Setting YEAR to its own value changes nothing, so a null input leaves the picker on
	    	// the current day.
	    	calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
	    }
	    
	    
	    dpView.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
	    // A fresh Calendar is used, so the maximum is the moment of construction, not the caller's
	    // date.
	    dpView.setMaxDate(Calendar.getInstance().getTimeInMillis());

	    // Expects the picker's first child to be a LinearLayout whose first child holds the
	    // NumberPickers. These casts are outside the try block, so any other layout throws from
	    // this method.
	    LinearLayout l1 = (LinearLayout) dpView.getChildAt(0);
	    LinearLayout l2 = (LinearLayout) l1.getChildAt(0);
	    
	    for(int i=0; i < l2.getChildCount(); i++)
	    {
	       // Each child has its own try, so a failure on one picker is logged and the loop goes on
	       // to the next.
	       try
		    {   
		    	
		    	NumberPicker np = (NumberPicker) l2.getChildAt(i);
		    	final Field[] numberPickerFields = NumberPicker.class.getDeclaredFields();
		    	
		    	for (final Field field : numberPickerFields)
		    	{
		    		// Fields are matched by name. The loop stops at the first match, and the rest
		    		// of the block still runs if no field matches.
		    		if (field.getName().equals("mSelectionDivider"))
		    		{
		    			field.setAccessible(true);
		    			field.set(np, context.getResources().getDrawable(R.drawable.numberpicker_selection_divider));	    			
		    			break;
		    		}
		    	}  	   
		        
		        final int count = np.getChildCount();
		        for (int j = 0; j < count; j++)
		        { 
			            final View child = np.getChildAt(j);
			            // Only the EditText child gets restyled. The wheel paint is set to the
			            // same black as the text, so scrolled numbers and the edited number match.
			            if (child instanceof EditText)
			            {
			                // The field is looked up on np's runtime class. If it is missing,
			                // NoSuchFieldException jumps to the catch below and skips this
			                // picker's remaining children.
			                final Field selectorWheelPaintField = np.getClass().getDeclaredField("mSelectorWheelPaint");		                
			                selectorWheelPaintField.setAccessible(true);			                
			                ((Paint)selectorWheelPaintField.get(np)).setColor(context.getResources().getColor(R.color.black));	
			                ((EditText) child).setTextColor(context.getResources().getColor(R.color.black));
			                // Forces a redraw so the new paint color is used without waiting for
			                // another layout pass.
			                np.invalidate();
			                
			            }
		        
		        }
		    } 
	    	  
		    catch(NoSuchFieldException nfe)
		    {
		    	DebugUtils.logError("setNumberPickerTextColor");
		    }
		    catch(IllegalAccessException iae)
		    {
		    	DebugUtils.logError("setNumberPickerTextColor");
		    }
		    catch(IllegalArgumentException iar)
		    {
		    	DebugUtils.logError("setNumberPickerTextColor");
		    }
		    catch(Resources.NotFoundException e)
		    {
		    	DebugUtils.logError(e);
		    }		    
		    catch (Exception e) {			
		    	DebugUtils.logError(e);
			}
	    	    
	    }
	    return dpView; 
	}
	 
	 /**
	  * Non-cancelable, so back or an outside touch cannot dismiss the dialog; it is added through
	  * the support fragment manager under a fixed tag.
	  */
	 public static void showRestartAccountWidget(FragmentActivity act)
	 {
		 FragmentDialogAccountRestart fdAccountRestart = new FragmentDialogAccountRestart();
	     fdAccountRestart.setCancelable(false);
	     fdAccountRestart.show(act.getSupportFragmentManager(), "FragmentDialogAccountRestart");
	 }
}
