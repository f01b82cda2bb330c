/*
 * Adds nothing to neoCustomText; the same view simply has a second class name.
 */
package neu;

import android.content.Context;

/**
 * A neo rounded rectangle that holds a text, as neoCustomText does.
 */
public class neoText extends neoCustomText {

    public neoText(Context context) {
        super(context);
    }
}
