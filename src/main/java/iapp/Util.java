/*
 * Captures writes of known configuration keys into a shared store and turns the "$" keys into
 * parsed results. A map hooked with UtilMapHook sends each put to onPut. An "@" key's value is
 * only saved in Mapping.store. A "$" key's value is saved, passed to the matching parser through
 * parse, and then the store is cleared and the result handed to Yu.put. So "@" settings written
 * before a "$" key are visible to that key's parser and are dropped afterwards. Mapping's typed
 * readers read the store, falling back to a default when a key is missing or cannot be converted.
 */
package iapp;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import iapp.parser.CommonParser;
import iapp.parser.NeuParser;
import iapp.parser.RunParser;
import iapp.parser.StatusBarParser;

import java.util.HashMap;
import java.util.Map;

public class Util {
    /**
     * Shared hook instance that forwards to onPut and onGet below.
     */
    public static MapHook mapHook = new UtilMapHook();

    /**
     * Chooses a parser by exact key match. "$run" and "$statusBar" each have their own parser,
     * "$neu", "$new" and "$update" share one, and "$trustAll" and "$crash" share another. Any
     * other key yields null. Every "$" key listed in Mapping.keys has a branch here.
     */
    public static Object parse(String key, Object value) {
        return key.equals("$run") ? RunParser.parse(key, value) :
                key.equals("$statusBar") ? StatusBarParser.parse(key, value) :
                        key.equals("$neu") || key.equals("$new") || key.equals("$update") ? NeuParser.parse(key, value) :
                                key.equals("$trustAll") || key.equals("$crash") ? CommonParser.parse(key, value) :
                                        null;
    }

    // true: the value is consumed by the hook and not written to the map
    public static boolean onPut(Object key, Object value) {
        // Stays false for null values, the NULL marker, non-String keys and keys not listed in
        // Mapping.keys, so those puts reach the map as normal.
        boolean consumed = false;
        if (value != null && value != Mapping.NULL && key instanceof String) {
            if (Mapping.keyMap.containsKey(key)) {
                String k = (String) key;
                // Saved before parsing so the parser can read this key through Mapping too,
                // alongside any "@" values saved earlier.
                Mapping.store.put(k, value);
                if (k.startsWith("$")) {
                    value = parse(k, value);
                    // Cleared after parsing so "@" settings belong only to the next "$" key. For
                    // example, put "@radius" then "$neu" and the parser sees both, but a second
                    // "$neu" sees only its own value.
                    Mapping.reset();
                    Yu.put(key, value);
                    consumed = true;
                } else {
                    // An "@" key is kept only in the store until the next "$" key. It is consumed
                    // too, so no listed key is written to the underlying map.
                    consumed = true;
                }

            }

        }
        return consumed;
    }

    /**
     * Checked by CustomHashMap.put before it consults its hook; while false, puts go straight to
     * the map.
     */
    public static boolean canHook = true;

    /**
     * Always returns false, so a hooked map never hides a value on get.
     */
    public static boolean onGet(Object key, Object value) {
        return false;
    }

    /**
     * Static registry of recognised keys, the values captured for them since the last "$" key, and
     * typed readers over those values.
     */
    public static class Mapping {
        /**
         * Keys the hook captures. A "$" prefix triggers parsing, while an "@" prefix only stores
         * the value. Order does not matter, since the keys are only copied into keyMap.
         */
        public static String[] keys = new String[]{
                "$run",
                "@dark",
                "$statusBar",
                "$trustAll",
                "$crash",

                "@shadow_x",//阴影x
                "@shadow_y",//阴影y
                "@shadow_radius",//阴影半径
                "@shadow_type",//阴影类型
                "@radius",//弧度
                "@tL_radius",//top-left 左上角弧度
                "@tR_radius",//top-right
                "@bL_radius",//别和right搞混
                "@bR_radius",
                "@border_color",//边框颜色
                "@border_width",//边框宽
                "@light_color",//立体高光颜色
                "@dark_color",//立体阴影颜色
                "@bg_color",//背景颜色
                "@side",//边

                "@corner_radius",

                "@parent",//父控件
                "@child",//子控件

                "@child_width",
                "@child_height",
                "@width",
                "@height",

                "@padding",
                "@margin",

                "@left_margin",
                "@top_margin",
                "@right_margin",
                "@bottom_margin",

                "@left_padding",
                "@top_padding",
                "@right_padding",
                "@bottom_padding",

                "@text",//文字
                "@text_size",//文字大小
                "@text_color",//文字颜色
                "@sensor",//传感器
                "$neu",
                "$new",
                "$update"
        };
        /**
         * Used as a set: each listed key maps to NULL, and only containsKey is consulted.
         */
        public static Map<String, Object> keyMap = new HashMap<String, Object>();
        /**
         * Values captured since the last "$" key. onPut never stores null here.
         */
        public static HashMap<String, Object> store = new HashMap<>();
        /**
         * Identity marker: onPut ignores a value that is this exact object.
         */
        public static final Object NULL = new Object();

        static {
            for (String key : keys) {
                keyMap.put(key, NULL);
            }
        }

        public static void reset() {
            store.clear();
        }

        public static Object get(String key) {
            // Because onPut never stores null, null here normally means the key was not captured.
            return !hasKey(key) ? null : store.get(key);
        }

        public static Object get(String key, Object defValue) {
            return !hasKey(key) ? defValue : store.get(key);
        }

        public static byte getByte(String key, byte defValue) {
            // Throws ClassCastException when the stored value is not a Number, such as the string
            // "5"; the Safe variants catch that.
            return !hasKey(key) ? defValue : ((Number) store.get(key)).byteValue();
        }

        public static char getChar(String key, char defValue) {
            // A Number becomes the char with that code, so 65 gives 'A'. A String gives its first
            // char and throws on "". Any other type throws ClassCastException.
            return !hasKey(key) ? defValue :
                    store.get(key) instanceof Number ? (char) ((Number) store.get(key)).intValue()
                            : ((String) store.get(key)).charAt(0);
        }

        public static short getShort(String key, short defValue) {
            return !hasKey(key) ? defValue : ((Number) store.get(key)).shortValue();
        }

        public static int getInt(String key, int defValue) {
            return !hasKey(key) ? defValue : ((Number) store.get(key)).intValue();
        }

        public static long getLong(String key, long defValue) {
            return !hasKey(key) ? defValue : ((Number) store.get(key)).longValue();
        }

        public static float getFloat(String key, float defValue) {
            return !hasKey(key) ? defValue : ((Number) store.get(key)).floatValue();
        }

        public static double getDouble(String key, double defValue) {
            return !hasKey(key) ? defValue : ((Number) store.get(key)).doubleValue();
        }

        public static boolean getBoolean(String key, boolean defValue) {
            // The cast unboxes, so only a stored Boolean works; the String "true" throws
            // ClassCastException.
            return !hasKey(key) ? defValue : (Boolean) store.get(key);
        }

        /**
         * Each Safe reader calls its plain reader. On any exception it passes the exception text
         * and message to Yu.log and returns the given default unchanged.
         */
        public static byte getByteSafe(String key, byte defValue) {
            try {
                defValue = getByte(key, defValue);
            } catch (Exception err) {
                Yu.log(err.toString());
                Yu.log(err.getMessage());
            }


            return defValue;
        }

        public static char getCharSafe(String key, char defValue) {
            try {
                defValue = getChar(key, defValue);
            } catch (Exception err) {
                Yu.log(err.toString());
                Yu.log(err.getMessage());
            }


            return defValue;
        }

        public static short getShortSafe(String key, short defValue) {
            try {
                defValue = getShort(key, defValue);
            } catch (Exception err) {
                Yu.log(err.toString());
                Yu.log(err.getMessage());
            }


            return defValue;
        }

        public static int getIntSafe(String key, int defValue) {
            try {
                defValue = getInt(key, defValue);
            } catch (Exception err) {
                Yu.log(err.toString());
                Yu.log(err.getMessage());
            }


            return defValue;
        }

        public static long getLongSafe(String key, long defValue) {
            try {
                defValue = getLong(key, defValue);
            } catch (Exception err) {
                Yu.log(err.toString());
                Yu.log(err.getMessage());
            }

            return defValue;
        }

        public static float getFloatSafe(String key, float defValue) {
            try {
                defValue = getFloat(key, defValue);
            } catch (Exception err) {
                Yu.log(err.toString());
                Yu.log(err.getMessage());
            }

            return defValue;
        }

        public static double getDoubleSafe(String key, double defValue) {
            try {
                defValue = getDouble(key, defValue);
            } catch (Exception err) {
                Yu.log(err.toString());
                Yu.log(err.getMessage());
            }

            return defValue;
        }

        public static boolean getBooleanSafe(String key, boolean defValue) {
            try {
                defValue = getBoolean(key, defValue);
            } catch (Exception err) {
                Yu.log(err.toString());
                Yu.log(err.getMessage());
            }

            return defValue;
        }

        public static String getStringSafe(String key, String defValue) {
            try {
                defValue = getString(key, defValue);
            } catch (Exception err) {
                Yu.log(err.toString());
                Yu.log(err.getMessage());
            }

            return defValue;
        }

        public static String getString(String key, String defValue) {
            // A non-String value throws ClassCastException here; getStringSafe turns that into the
            // default.
            return !hasKey(key) ? defValue : (String) store.get(key);
        }

        public static int getColorSafe(String key, int defValue) {
            Object obj = get(key);
            // Missing keys, and values that are neither String nor Number, skip parsing and return
            // the default.
            if(obj == null || !(obj instanceof String || obj instanceof Number)) return defValue;
            try {
                // Only an Integer is used directly as a colour int. A String goes to
                // Color.parseColor, for example "#FF0000". A parse failure, or any other Number
                // type reaching the String cast, ends in the catch and returns the default.
                defValue = obj instanceof Integer ? ((Number) obj).intValue() :
                        Color.parseColor((String) obj);

            } catch (Exception err) {
                Yu.log(err.toString());
                Yu.log(err.getMessage());

            }

            return defValue;
        }


        /**
         * Reads a size as dp. A Number is taken as px and converted. A String containing "dp" is
         * parsed as it is, and anything else is taken as px, so "24px" and "24" both become
         * pxToDp(24). Integer.parseInt makes "1.5dp" fail and return the default.
         */
        public static int getDp(String key, int defValue) {
            Object obj = get(key);
            if(obj == null || !(obj instanceof String || obj instanceof Number)) return defValue;
            try {
                if (obj instanceof Number) {
                    defValue = (int) NeuParser.pxToDp(((Number) obj).floatValue());
                } else {
                    String str = ((String) obj).toLowerCase().trim();
                    defValue = str.contains("dp") ?
                            Integer.parseInt(str.replace("dp", "")) :
                            (int) (NeuParser.pxToDp(Integer.parseInt(str.replace("px", ""))));
                }
            } catch (Exception err) {
                Yu.log(err.toString());
                Yu.log(err.getMessage());
            }

            return defValue;
        }

        /**
         * Mirror of getDp. A Number is taken as dp and converted with dpToPx, and a "px" string is
         * used as it is. "12dp" and a bare "12" both become dpToPx(12), truncated to int.
         */
        public static int getPx(String key, int defValue) {
            Object obj = get(key);
            if(obj == null || !(obj instanceof String || obj instanceof Number)) return defValue;
            try {
                if (obj instanceof Number) {
                    return (int) NeuParser.dpToPx(((Number) obj).floatValue());
                } else {
                    String str = ((String) obj).toLowerCase().trim();
                    defValue = str.contains("px") ?
                            Integer.parseInt(str.replace("px", "")) :
                            (int) (NeuParser.dpToPx(Integer.parseInt(str.replace("dp", ""))));
                }
            } catch (Exception err) {
                Yu.log(err.toString());
                Yu.log(err.getMessage());
            }

            return defValue;
        }

        /**
         * The float forms accept fractions such as "1.5dp". They convert the same way as the int
         * forms but do not truncate.
         */
        public static float getDp(String key, float defValue) {
            Object obj = get(key);
            if(obj == null || !(obj instanceof String || obj instanceof Number)) return defValue;
            try {
                if (obj instanceof Number) {
                    defValue = NeuParser.pxToDp(((Number) obj).floatValue());
                } else {
                    String str = ((String) obj).toLowerCase().trim();
                    defValue = str.contains("dp") ?
                            Float.parseFloat(str.replace("dp", "")) :
                            (NeuParser.pxToDp(Float.parseFloat(str.replace("px", ""))));
                }
            } catch (Exception err) {
                Yu.log(err.toString());
                Yu.log(err.getMessage());
            }

            return defValue;
        }

        public static float getPx(String key, float defValue) {
            Object obj = get(key);
            if(obj == null || !(obj instanceof String || obj instanceof Number)) return defValue;
            try {
                if (obj instanceof Number) {
                    defValue = (NeuParser.dpToPx(((Number) obj).floatValue()));
                } else {
                    String str = ((String) obj).toLowerCase().trim();
                    defValue = str.contains("px") ?
                            Float.parseFloat(str.replace("px", "")) :
                            (NeuParser.dpToPx(Float.parseFloat(str.replace("dp", ""))));
                }
            } catch (Exception err) {
                Yu.log(err.toString());
                Yu.log(err.getMessage());
            }

            return defValue;
        }


        // -30 marks a value that could not be parsed
        public static Rect getMargin(String key) {
            // A missing key gives null rather than a Rect of defaults.
            if (get(key) == null) return null;
            Rect margin = getMargin(key, -30);
            // Only left is compared. An unparsable first part, a value of another type, or a
            // three-part string all leave left at -30 and give null. "10px abc" keeps right at -30
            // and is returned.
            return margin.left == -30 ? null : margin;
        }

        public static Rect getMargin(String key, int value) {
            return getMargin(key, value, value, value, value);
        }

        public static Rect getMargin(String key, int leftAndTop, int rightAndBottom) {
            return getMargin(key, leftAndTop, leftAndTop, rightAndBottom, rightAndBottom);
        }

        /**
         * Parses a Number, or a String of one, two or four parts. A Number is used as raw px on
         * all sides, whereas a bare number in a string is taken as dp. Parts split on spaces if
         * there are any, otherwise on commas. "10px 20px" gives left=top=10 and right=bottom=20,
         * while "1 2 3 4" gives left, top, right and bottom, each converted from dp to px. A part
         * that fails to parse takes its own default.
         */
        public static Rect getMargin(String key, int left, int top, int right, int bottom) {
            Object obj = get(key);
            if(obj == null || !(obj instanceof String || obj instanceof Number)) return getRect(left, top, right, bottom);
            if (obj instanceof Number) {
                int value = ((Number) obj).intValue();
                return getRect(value);
            }
            String str = ((String) obj).trim().toLowerCase();
            if (str.contains(" ") || str.contains(",")) {
                String[] arr = str.contains(" ") ? str.split(" ") : str.split(",");
                if (arr.length == 2) {
                    return getRect(parseToPx(arr[0], left), parseToPx(arr[1], right));

                } else if (arr.length == 4) {
                    return getRect(parseToPx(arr[0], left), parseToPx(arr[1], top), parseToPx(arr[2], right), parseToPx(arr[3], bottom));
                }
            } else {
                return getRect(parseToPx(str, left));
            }
            // Reached for part counts other than two or four, such as "1,2,3", which return the
            // defaults.
            return getRect(left, top, right, bottom);
        }

        // -30 marks a value that could not be parsed
        public static Rect getPadding(String key) {
            if (get(key) == null) return null;
            Rect padding = getPadding(key, -30);
            return padding.left == -30 ? null : padding;
        }

        public static Rect getPadding(String key, int value) {
            return getPadding(key, value, value, value, value);
        }

        public static Rect getPadding(String key, int leftAndTop, int rightAndBottom) {
            return getPadding(key, leftAndTop, leftAndTop, rightAndBottom, rightAndBottom);
        }

        /**
         * Follows exactly the same parsing rules as the margin reader above.
         */
        public static Rect getPadding(String key, int left, int top, int right, int bottom) {
            Object obj = get(key);
            if(obj == null || !(obj instanceof String || obj instanceof Number)) return getRect(left, top, right, bottom);
            if (obj instanceof Number) {
                int value = ((Number) obj).intValue();
                return getRect(value);
            }
            String str = ((String) obj).trim().toLowerCase();
            if (str.contains(" ") || str.contains(",")) {
                String[] arr = str.contains(" ") ? str.split(" ") : str.split(",");
                if (arr.length == 2) {
                    return getRect(parseToPx(arr[0], left), parseToPx(arr[1], right));

                } else if (arr.length == 4) {
                    return getRect(parseToPx(arr[0], left), parseToPx(arr[1], top), parseToPx(arr[2], right), parseToPx(arr[3], bottom));
                }
            } else {
                return getRect(parseToPx(str, left));
            }


            return getRect(left, top, right, bottom);
        }

        /**
         * MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through unchanged when stored as numbers. A
         * String makes getInt throw ClassCastException, so it falls through to getPx, and other
         * numbers are treated as dp and converted. A -30 from getPx, caused by a missing key or an
         * unparsable value, becomes null.
         */
        public static Integer getWidth(String key) {
            try {
                int value = getInt(key, -30);
                if (value == ViewGroup.LayoutParams.MATCH_PARENT || value == ViewGroup.LayoutParams.WRAP_CONTENT)
                    return value;
            } catch (Exception e) {
            }

            int px = getPx(key, -30);
            return px == -30 ? null : px;
        }

        /**
         * Same rules as getWidth.
         */
        public static Integer getHeight(String key) {
            try {
                int value = getInt(key, -30);
                if (value == ViewGroup.LayoutParams.MATCH_PARENT || value == ViewGroup.LayoutParams.WRAP_CONTENT)
                    return value;
            } catch (Exception e) {
            }

            int px = getPx(key, -30);
            return px == -30 ? null : px;
        }

        public static Rect getRect(int value) {
            return getRect(value, value, value, value);
        }

        public static Rect getRect(int left, int top, int right, int bottom) {
            Rect rect = new Rect();
            rect.left = left;
            rect.top = top;
            rect.right = right;
            rect.bottom = bottom;
            return rect;
        }

        /**
         * Two-value form: left also sets top and right also sets bottom, matching the pair order
         * used by the margin and padding readers.
         */
        public static Rect getRect(int left, int right) {
            Rect rect = new Rect();
            rect.left = left;
            rect.top = left;
            rect.right = right;
            rect.bottom = right;
            return rect;
        }

        /**
         * A string containing "px" is used as whole px. Anything else is taken as dp with
         * fractions allowed, so "1.5" becomes (int) dpToPx(1.5). null, "" or unparsable text
         * return defValue.
         */
        public static int parseToPx(String str, int defValue) {
            if (str == null || str.equals(""))
                return defValue;
            str = str.trim().toLowerCase();
            try {
                return str.contains("px") ?
                        Integer.parseInt(str.replace("px", "")) :
                        (int) (NeuParser.dpToPx(Float.parseFloat(str.replace("dp", ""))));
            } catch (Exception err) {
                Yu.log(err.toString());
                Yu.log(err.getMessage());
            }

            return defValue;

        }

        /**
         * Inverse of parseToPx: a "dp" string is whole dp, and anything else is px converted by
         * pxToDp and truncated.
         */
        public static int parseToDp(String str, int defValue) {
            if (str == null || str.equals(""))
                return defValue;
            str = str.trim().toLowerCase();
            try {
                return str.contains("dp") ?
                        Integer.parseInt(str.replace("dp", "")) :
                        (int) ((NeuParser.pxToDp(Float.parseFloat(str.replace("px", "")))));
            } catch (Exception err) {
                Yu.log(err.toString());
                Yu.log(err.getMessage());
            }

            return defValue;

        }

        /**
         * A stored View is returned as it is, and a Number is passed as an int to Yu.gvs. Any
         * other type, or an exception there, gives null.
         */
        public static View getView(String key) {
            Object obj = get(key);
            if(obj == null) return null;
            try {
                return obj instanceof View ? (View)obj :
                        Yu.gvs(((Number)obj).intValue());
            } catch (Exception err) {

                return null;
            }
        }

        /**
         * Presence in the store, not in keyMap, decides whether a reader uses the stored value or
         * the default.
         */
        public static boolean hasKey(String key) {
            return store.containsKey(key);
        }
    }

    /**
     * Adapter that lets the static onPut and onGet serve as a MapHook instance.
     */
    static class UtilMapHook implements MapHook {
        @Override
        public boolean onPut(Object key, Object value) {
            return Util.onPut(key, value);
        }

        @Override
        public boolean onGet(Object key, Object value) {
            return Util.onGet(key, value);
        }
    }
}
