/*
 * Only clicks need enabling here, because neo itself redraws pressed in through
 * drawableStateChanged and its isPressed check.
 */
package neu;

import android.content.Context;

import neu.shapes.CircleView;

/**
 * A clickable neo circle: drawn pressed in while it is pressed, raised again on release.
 */
public class CircleButton extends CircleView {

    public CircleButton(Context context) {
        super(context);
        setClickable(true);
    }
}
