// Stand-in for the snmi OAID helper: no advertising id here.
package com.snmi.oaid;

public class DevicesUtil {
    public static String getOaid() { return ""; }
}
