/*
 * Reads the string mapped under key, with null as the fallback, and hands it to Yu.safeGo; value
 * goes unused and the result is always null.
 */
package iapp.parser;

import iapp.Util;
import iapp.Yu;

public class RunParser {
    /**
     * Runs the script source given under "$run" through the interpreter.
     */
    public static Object parse(String key, Object value) {
        Yu.safeGo(Util.Mapping.getStringSafe(key, null));
        return null;
    }
}
