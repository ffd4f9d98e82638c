package com.ixvelix.swipe.listener;

/**
 * Reports a picked date as separate year, month and day values.
 */
public interface DateSelectListener {
    public void onDateSelected( int year, int month, int day);
}
