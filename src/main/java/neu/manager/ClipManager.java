/*
 * Declares how an implementation builds a clip path, paint and shadow outline from a width and
 * height.
 */
package neu.manager;

import android.graphics.Paint;
import android.graphics.Path;

public interface ClipManager {
     void setupClipLayout(int width, int height);

     Path createMask(int width, int height);

     Paint getPaint();

     boolean requiresBitmap();

     Path getShadowConvexPath();
}
