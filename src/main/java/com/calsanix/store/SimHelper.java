/*
 * Tells which Vietnamese carrier a SIM belongs to. The carrier comes from the SIM's MCC+MNC,
 * mapped through VolteHelper.mapVietnamCarrier, so both helpers name carriers the same way.
 */
package com.calsanix.store;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimHelper {

    public enum SimCarrier { VIETTEL, VINAPHONE, MOBIFONE, VIETNAMOBILE, GMOBILE, ITEL, WINTEL, UNKNOWN }

    /** Maps an MCC+MNC such as "45204" to its carrier; UNKNOWN for anything else. */
    public static SimCarrier carrierFromNumeric(String numeric) {
        String name = VolteHelper.mapVietnamCarrier(numeric);
        if (name.startsWith("ITEL")) return SimCarrier.ITEL;
        if (name.startsWith("WINTEL")) return SimCarrier.WINTEL;
        return name.isEmpty() ? SimCarrier.UNKNOWN : SimCarrier.valueOf(name);
    }

    /** The carrier of the phone's default SIM, read from its operator code. */
    public static SimCarrier getSimCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? SimCarrier.UNKNOWN : carrierFromNumeric(tm.getSimOperator());
    }
}
