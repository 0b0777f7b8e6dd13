package com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput;

/**
 * Formats and checks a phone number for one country or region.
 */
public interface PhoneInputFilter {
    /**
     * Returns the formatted text for the typed text and updates the valid flag.
     */
    String onFilter(String text);

    boolean isValid();

    boolean isValid(String text);

    String getPhonePrefix();
}
