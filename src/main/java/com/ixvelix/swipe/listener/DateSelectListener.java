package com.ixvelix.swipe.listener;

/**
 * Reports a picked date as separate day, month and year values.
 */
public interface DateSelectListener {
    public void onDateSelected( int day, int month, int year);
}
