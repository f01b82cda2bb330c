/*
 * Only clicks need enabling here, because neo itself redraws pressed in through
 * drawableStateChanged and its isPressed check.
 */
package neu;

import android.content.Context;

import neu.shapes.PolygonView;

/**
 * A clickable neo polygon: drawn pressed in while it is pressed, raised again on release.
 */
public class PolygonButton extends PolygonView {

    public PolygonButton(Context context) {
        super(context);
        setClickable(true);
    }
}
