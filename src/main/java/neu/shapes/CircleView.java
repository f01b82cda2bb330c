/*
 * Supplies a circle mask centred in the given size. requiresBitmap is always true, so children are
 * cut by the anti-aliased layer mask rather than by a hard clip path.
 */
package neu.shapes;

import android.content.Context;
import android.graphics.Path;

import neu.manager.PathClipManager;
import neu.neo;

/**
 * A neo circle, as large as the shorter side allows, in the middle.
 */
public class CircleView extends neo {

    public CircleView(Context context) {
        super(context);
        clipManager = new PathClipManager() {
            @Override
            public Path createMask(int width, int height) {
                Path path = new Path();
                // For a 200 by 120 shape, the centre is (100, 60) and the radius is 60.
                path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
                return path;
            }

            @Override
            public boolean requiresBitmap() {
                return true;
            }
        };
    }
}
