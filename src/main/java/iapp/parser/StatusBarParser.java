/*
 * Recolours Yu.activity's status bar from the colour mapped under key, and sets or clears only the
 * light-status-bar flag from the "@dark" option, so every other system UI flag is left as it was.
 */
package iapp.parser;

import android.view.View;
import android.view.Window;

import iapp.Util;
import iapp.Yu;

public class StatusBarParser {
    /**
     * Colours the status bar of Yu.activity; "@dark" true asks for dark icons on it, anything
     * else for light ones.
     */
    public static Object parse(String key, Object value) {
        Window window = Yu.activity.getWindow();
        // With no readable colour under key, the bar keeps its current colour.
        window.setStatusBarColor(Util.Mapping.getColorSafe(key, window.getStatusBarColor()));

        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(Util.Mapping.getBooleanSafe("@dark", false) ?
                flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR :
                flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return null;
    }
}
