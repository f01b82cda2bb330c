/*
 * For the keys "$trustAll" and "$crash", reads a boolean flag and, when it is true, initialises
 * TrustAll or CrashHandler; other keys do nothing, and every call returns null.
 */
package iapp.parser;

import iapp.Util;
import iapp.Yu;

import widget.CrashHandler;
import widget.TrustAll;

public class CommonParser {
    public static Object parse(String key, Object value) {
        if (value == null) return null;
        if (key.equals("$trustAll")) {
            // The flag is read from Util.Mapping (default false), not from value; value only has
            // to be non-null.
            boolean nTrust = Util.Mapping.getBooleanSafe("$trustAll", false);
            if (nTrust) {
                TrustAll.init();
            }
        } else if (key.equals("$crash")) {
            boolean nCatch = Util.Mapping.getBooleanSafe("$crash", false);
            if (nCatch) {
                CrashHandler.init(Yu.activity);
            }
        }
        return null;
    }
}
