/*
 * Adds a lookup of a text child to RoundRectView. The constructor adds no child itself, so the
 * text comes from whatever TextView is added later.
 */
package neu;

import android.content.Context;
import android.widget.TextView;

import neu.shapes.RoundRectView;

/**
 * A neo rounded rectangle that holds a text.
 */
public class neoCustomText extends RoundRectView {

    public neoCustomText(Context context) {
        super(context);
    }

    /**
     * The first TextView child, or null while there is none.
     */
    public TextView getTextView() {
        // The scan runs on every call in child order, so any TextView subclass, a Button for one,
        // also matches.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) return (TextView) getChildAt(i);
        }
        return null;
    }
}
