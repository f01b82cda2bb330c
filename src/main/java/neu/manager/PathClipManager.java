/*
 * Gives every neo shape one base: setupClipLayout rebuilds a kept outline from the subclass's
 * createMask for the new size. The same outline and fill paint objects come back on every call, so
 * callers share them.
 */
package neu.manager;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * The ClipManager of the neo shapes: it keeps the outline made for the last size and the paint
 * that fills the shape. A shape gives its mask path and says whether its edges need a bitmap.
 */
public abstract class PathClipManager implements ClipManager {
    private final Path outline = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void setupClipLayout(int width, int height) {
        // The mask is copied into the kept Path, so getShadowConvexPath returns one object for the
        // life of the manager, now sized for width by height.
        outline.set(createMask(width, height));
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public Path getShadowConvexPath() {
        return outline;
    }
}
