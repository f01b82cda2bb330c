/*
 * Builds a regular polygon mask. Corner points are placed on a circle, and each corner is replaced
 * by a quadratic curve that runs from a point partway back along the edge before it to a point
 * partway along the edge after it, with the corner as the control point. Both the side count and
 * corner_radius are read at each createMask, so their setters only need to mark the shape stale.
 */
package neu.shapes;

import android.content.Context;
import android.graphics.Path;

import neu.manager.PathClipManager;
import neu.neo;

/**
 * A neo regular polygon with its first corner at the top, inside the largest circle that fits;
 * each corner is rounded off from corner_radius before it on both edges.
 */
public class PolygonView extends neo {
    /**
     * Defaults to a hexagon.
     */
    private int side = 6;
    private float corner_radius;

    public PolygonView(Context context) {
        super(context);
        // Defaults to 6 dp, in pixels.
        corner_radius = 6 * getResources().getDisplayMetrics().density;
        clipManager = new PathClipManager() {
            @Override
            public Path createMask(int width, int height) {
                float radius = Math.min(width, height) / 2f;
                float[] x = new float[side];
                float[] y = new float[side];
                for (int i = 0; i < side; i++) {
                    // Subtracting a quarter turn puts corner 0 straight above the centre, and the
                    // corners then follow clockwise on screen.
                    double angle = 2 * Math.PI * i / side - Math.PI / 2;
                    x[i] = width / 2f + radius * (float) Math.cos(angle);
                    y[i] = height / 2f + radius * (float) Math.sin(angle);
                }
                // The share of an edge that each rounding takes, at most half of it.
                double edge = 2 * radius * Math.sin(Math.PI / side);
                // For example, a hexagon of radius 60 has edges of 60; a corner_radius of 12 gives
                // cut 0.2, and a corner_radius of 40 is capped at 30, giving 0.5, so neighbouring
                // curves meet mid-edge. A shape of size zero gives cut 0.
                float cut = edge > 0 ? (float) (Math.min(corner_radius, edge / 2) / edge) : 0;
                Path path = new Path();
                for (int i = 0; i < side; i++) {
                    // Adding side before the modulo keeps the index of corner 0's previous corner
                    // from going negative.
                    int before = (i + side - 1) % side;
                    int after = (i + 1) % side;
                    float startX = x[i] + (x[before] - x[i]) * cut;
                    float startY = y[i] + (y[before] - y[i]) * cut;
                    // Only the first start point opens the path; each later one is joined by a
                    // straight line from the previous curve's end.
                    if (i == 0) path.moveTo(startX, startY);
                    else path.lineTo(startX, startY);
                    path.quadTo(x[i], y[i], x[i] + (x[after] - x[i]) * cut, y[i] + (y[after] - y[i]) * cut);
                }
                // Closing draws the last straight stretch back to corner 0's start point.
                path.close();
                return path;
            }

            @Override
            public boolean requiresBitmap() {
                return true;
            }
        };
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
        // A new side count changes the mask, so it is rebuilt on the next draw.
        requiresShapeUpdate();
    }

    public float getCorner_radius() {
        return corner_radius;
    }

    public void setCorner_radius(float corner_radius) {
        this.corner_radius = corner_radius;
        requiresShapeUpdate();
    }
}
