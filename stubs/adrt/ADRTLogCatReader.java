// Stand-in for the IDE's log bridge, which no registry serves (README, "Stand-ins").
package adrt;

import android.content.Context;

/**
 * MainActivity hands it its context before anything else; the real bridge forwards the app's log
 * to the IDE, and this stand-in does nothing with it.
 */
public class ADRTLogCatReader {

    public static void onContext(Context context, String debuggerPackageName) {
    }
}
