/*
 * Two Robolectric test entry points, each of which starts an activity, prints facts about it and
 * dumps its view tree. On x86-64 hosts they also render the decor view to a PNG under target. The
 * Runner sets Robolectric's graphics mode before the base runner's constructor runs, and show
 * reads the same property to decide whether real pixels can be drawn. The script test takes the
 * file from the "script" system property and passes its absolute path to ScriptActivity as the
 * "script" extra.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoNia.MainActivity;
import com.iapp.app.ScriptActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import neu.neo;
import neu.shapes.PolygonView;
import neu.shapes.RoundRectView;

/**
 * The project's starts, run by name under Robolectric (see README): "app" starts MainActivity,
 * "script" starts the iApp stand-in's host activity on the script file that -Dscript names.
 * Each prints what the screen shows.
 */
@RunWith(Start.Runner.class)
public class Start {

    /** Draws real pixels on x86_64, where Robolectric's native graphics has its library. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            // The helper runs inside the super call's argument, so the property is already set
            // when RobolectricTestRunner is constructed.
            super(nativeGraphicsWhereSupported(testClass));
        }

        private static Class<?> nativeGraphicsWhereSupported(Class<?> testClass) {
            String arch = System.getProperty("os.arch");
            // amd64 and x86_64 are two JVMs' names for the same architecture; other hosts keep the
            // default graphics mode.
            if (arch.equals("amd64") || arch.equals("x86_64")) System.setProperty("robolectric.graphicsMode", "NATIVE");
            return testClass;
        }
    }

    @Test
    public void app() throws Exception {
        // setupActivity drives the activity through create, start and resume before anything is
        // read.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("title: " + activity.getTitle());
        System.out.println("theme: " + activity.getResources().getResourceEntryName(activity.getThemeResId()));
        show(activity, "app.png");
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void script() throws Exception {
        // The script system property must be set, because new File(null) throws
        // NullPointerException.
        String script = new File(System.getProperty("script")).getAbsolutePath();
        System.out.println("syso of " + script + ":");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScriptActivity.class).putExtra("script", script);
        Activity activity = Robolectric.buildActivity(ScriptActivity.class, intent).setup().get();
        // The colour is printed as eight hex digits of ARGB, and the boolean is true only while
        // the light-status-bar flag is set.
        System.out.printf("status bar: #%08X, dark icons: %b%n", activity.getWindow().getStatusBarColor(),
                (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        // listFiles gives null when log/ is missing, which is counted as zero reports.
        File[] reports = activity.getExternalFilesDir("log").listFiles();
        System.out.println("crash reports in log/: " + (reports == null ? 0 : reports.length));
        show(activity, "script.png");
    }

    private static void show(Activity activity, String png) throws Exception {
        // Idling the main looper runs the work that is still posted, so layout is settled before
        // the tree is printed or drawn.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("view tree:");
        print(activity.findViewById(android.R.id.content), "  ");
        // Without native graphics there are no real pixels to save, so only the tree is printed.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) return;
        View window = activity.getWindow().getDecorView();
        // createBitmap needs a width and height above zero, so the decor must already have been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        File file = new File("target", png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }

    /**
     * Prints one line per view and recurses into groups, adding two spaces of indent at each
     * level.
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        // Only views that have an id get one printed.
        if (view.getId() != View.NO_ID) line.append(" id=").append(view.getId());
        line.append(" bounds=[").append(view.getLeft()).append(',').append(view.getTop()).append("][")
                .append(view.getRight()).append(',').append(view.getBottom()).append(']')
                .append(" padding=[").append(view.getPaddingLeft()).append(',').append(view.getPaddingTop()).append(',')
                .append(view.getPaddingRight()).append(',').append(view.getPaddingBottom()).append(']');
        // Margins are printed only when the layout params carry them.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            line.append(" margins=[").append(lp.leftMargin).append(',').append(lp.topMargin).append(',')
                    .append(lp.rightMargin).append(',').append(lp.bottomMargin).append(']');
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The text size is in pixels, as getTextSize returns it.
            line.append(String.format(" text=\"%s\" size=%.1fpx color=#%08X", text.getText(), text.getTextSize(), text.getCurrentTextColor()));
        }
        // The checks are not exclusive, so a RoundRectView line gets both the neo fields and its
        // radii.
        if (view instanceof neo) {
            neo n = (neo) view;
            // Style is printed from the field alone; a view that is only pressed still shows as
            // raised.
            line.append(String.format(" shadow=(%.1f,%.1f) blur=%.1f style=%s light=#%08X dark=#%08X background=#%08X border=#%08X/%.1f",
                    n.shadow_position_x, n.shadow_position_y, n.shadow_radius, n.style == neo.PRESSED ? "pressed" : "raised",
                    n.light_color, n.dark_color, n.background_color, n.getBorderColor(), n.getBorderWidth()));
        }
        if (view instanceof RoundRectView) {
            RoundRectView r = (RoundRectView) view;
            line.append(" radii=").append(Arrays.toString(new float[]{r.getTopLeftRadius(), r.getTopRightRadius(),
                    r.getBottomRightRadius(), r.getBottomLeftRadius()}));
        }
        if (view instanceof PolygonView) {
            PolygonView p = (PolygonView) view;
            line.append(" side=").append(p.getSide()).append(" corner_radius=").append(p.getCorner_radius());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
