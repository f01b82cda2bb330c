/*
 * Only clicks need enabling here, because neo itself redraws pressed in through
 * drawableStateChanged and its isPressed check.
 */
package neu;

import android.content.Context;

import neu.shapes.RoundRectView;

/**
 * A clickable neo rounded rectangle: drawn pressed in while it is pressed, raised again on release.
 */
public class RectButton extends RoundRectView {

    public RectButton(Context context) {
        super(context);
        setClickable(true);
    }
}
