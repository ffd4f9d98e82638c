/*
 * Single callback that receives a selected country code as a string.
 */
package com.ixvelix.swipe.listener;

public interface CountrySelectInterface {
    public void countrySelected(String strCountryCode);
}
