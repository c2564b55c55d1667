package ixnono.deus.com.me6dalicopy.Utility;

import java.util.Calendar;

public class HelperUtil {

    /**
     * The year comes from the device clock in the default time zone at the moment of the call.
     */
    public String getCopyrightString() {
        Calendar c = Calendar.getInstance();
        return "Copyright \u00a9 " + Integer.toString(c.get(Calendar.YEAR)) + " Example Corp All rights reserved";
    }
}
