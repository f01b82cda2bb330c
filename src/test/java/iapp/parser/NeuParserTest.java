/*
 * Checks how scripts build neumorphic views under Robolectric. Each test sets @-named options as
 * globals, then assigns $neu, $new or $update to build or change a view, and reads the result from
 * Interpreter.sss or the root layout. Options gathered before one build serve that build only, so
 * later builds start from defaults. The root is found by ScriptActivity.ROOT_ID, which scripts
 * name as @parent=1000 to attach a view.
 */
package iapp.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iapp.app.Interpreter;
import com.iapp.app.ScriptActivity;

import iapp.Scripts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import neu.CircleButton;
import neu.PolygonButton;
import neu.RectButton;
import neu.neo;
import neu.neoCustomText;
import neu.shapes.CircleView;
import neu.shapes.PolygonView;
import neu.shapes.RoundRectView;

@RunWith(RobolectricTestRunner.class)
public class NeuParserTest {

    private static Class[] childClasses(Activity activity) {
        ViewGroup root = activity.findViewById(ScriptActivity.ROOT_ID);
        Class[] classes = new Class[root.getChildCount()];
        for (int i = 0; i < classes.length; i++) classes[i] = root.getChildAt(i).getClass();
        return classes;
    }

    @Test
    public void codesAndAliasesBuildTheirTypes() throws Exception {
        // Code n and the n-th alias must both build types[n], from 0 RoundRectView to 6
        // neoCustomText.
        Class[] types = {RoundRectView.class, PolygonView.class, CircleView.class, RectButton.class,
                PolygonButton.class, CircleButton.class, neoCustomText.class};
        StringBuilder byCode = new StringBuilder("java iapp.Yu.initYu");
        // @parent is repeated before every build because gathered options serve a single build;
        // without it the view would not be added to the root.
        for (int code = 0; code < types.length; code++) byCode.append("\nsss @parent=1000\nsss $neu=").append(code);
        assertArrayEquals(types, childClasses(Scripts.run(byCode.toString())));

        StringBuilder byAlias = new StringBuilder("java iapp.Yu.initYu");
        for (String alias : new String[]{"Rect", "polygon", "circle", "button", "pb", "cb", "text"}) {
            byAlias.append("\nsss @parent=1000\nsss $new=\"").append(alias).append('"');
        }
        // text copies whatever $new holds after the last build; then an unknown alias ("cirlce"),
        // a code one past the last (7) and that copied value each build nothing, so the root keeps
        // exactly seven children.
        byAlias.append("\nsss text=sss.$new\nsss @parent=1000\nsss $neu=\"cirlce\"\nsss $neu=7\nsss $neu=sss.text");
        assertArrayEquals(types, childClasses(Scripts.run(byAlias.toString())));
        // A failed build still writes $neu, leaving the key present with null rather than an
        // earlier view.
        assertTrue(Interpreter.sss.containsKey("$neu"));
        assertNull(Interpreter.sss.get("$neu"));
    }

    @Test
    public void gatheredOptionsConfigureTheView() throws Exception {
        Scripts.run("java iapp.Yu.initYu",
                "sss @parent=1000",
                "sss @width=120",
                "sss @height=-1",
                "sss @margin=\"1 2 3 4\"",
                "sss @padding=\"5px\"",
                "sss @shadow_x=3",
                "sss @shadow_y=\"-2\"",
                "sss @shadow_radius=7",
                "sss @shadow_type=1",
                "sss @light_color=\"#FEFEFE\"",
                "sss @dark_color=\"#101010\"",
                "sss @bg_color=-1",
                "sss @border_color=\"#00FF00\"",
                "sss @border_width=2",
                "sss @radius=\"8 16\"",
                "sss @bR_radius=\"3px\"",
                "sss $neu=\"r\"",
                "sss rect=sss.$neu",
                "sss @side=5",
                "sss @corner_radius=9",
                "sss $neu=1");
        // rect keeps the first view, because the later $neu=1 puts the polygon into $neu.
        RoundRectView rect = (RoundRectView) Interpreter.sss.get("rect");
        assertEquals(ScriptActivity.ROOT_ID, ((View) rect.getParent()).getId());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rect.getLayoutParams();
        // Margins "1 2 3 4" are read as left, top, right, bottom; height -1 is the value of
        // MATCH_PARENT.
        assertArrayEquals(new int[]{120, ViewGroup.LayoutParams.MATCH_PARENT, 1, 2, 3, 4},
                new int[]{lp.width, lp.height, lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin});
        assertArrayEquals(new int[]{5, 5, 5, 5},
                new int[]{rect.getPaddingLeft(), rect.getPaddingTop(), rect.getPaddingRight(), rect.getPaddingBottom()});
        assertArrayEquals(new float[]{3, -2, 7}, new float[]{rect.shadow_position_x, rect.shadow_position_y, rect.shadow_radius}, 0);
        // shadow_type 1 selects neo.PRESSED; #FEFEFE gains an opaque alpha, giving 0xFFFEFEFE,
        // while bg_color -1 is kept as the int itself, opaque white.
        assertArrayEquals(new int[]{neo.PRESSED, 0xFFFEFEFE, 0xFF101010, -1, 0xFF00FF00},
                new int[]{rect.style, rect.light_color, rect.dark_color, rect.background_color, rect.getBorderColor()});
        assertEquals(2, rect.getBorderWidth(), 0);
        // Radius "8 16" gives 8 to both top corners and 16 to bottom-left; @bR_radius then sets
        // bottom-right alone to 3.
        assertArrayEquals(new float[]{8, 8, 3, 16}, new float[]{rect.getTopLeftRadius(), rect.getTopRightRadius(),
                rect.getBottomRightRadius(), rect.getBottomLeftRadius()}, 0);

        // The polygon got only @side and @corner_radius, gathered after the first build: without
        // @parent it has no parent, and without @bg_color it keeps the default 0xFFE0E5EC.
        PolygonView polygon = (PolygonView) Interpreter.sss.get("$neu");
        assertNull(polygon.getParent());
        assertEquals(5, polygon.getSide());
        assertEquals(9, polygon.getCorner_radius(), 0);
        assertEquals(0xFFE0E5EC, polygon.background_color);
    }

    @Test
    public void textOptionsReachTheTextView() throws Exception {
        Scripts.run("java iapp.Yu.initYu",
                "sss @text=\"Hello\"",
                "sss @text_color=\"#FF0000\"",
                "sss @text_size=12",
                "sss $neu=6");
        // The options reach the TextView returned by getTextView(); "#FF0000" becomes opaque red
        // 0xFFFF0000.
        TextView text = ((neoCustomText) Interpreter.sss.get("$neu")).getTextView();
        assertEquals("Hello", text.getText().toString());
        assertEquals(0xFFFF0000, text.getCurrentTextColor());
        assertEquals(12, text.getTextSize(), 0.01);
    }

    @Test
    public void childIsCentredInsideOrFillsAText() throws Exception {
        Scripts.run("java iapp.Yu.initYu",
                "sss $neu=\"c\"",
                "sss inner=sss.$neu",
                "sss @parent=1000",
                "sss @width=200",
                "sss @height=100",
                "sss @child=sss.inner",
                "sss @child_width=40",
                "sss @child_height=30",
                "sss $neu=\"r\"",
                "sss rect=sss.$neu",
                "sss $neu=\"c\"",
                "sss filling=sss.$neu",
                "sss @child=sss.filling",
                "sss $neu=\"text\"");
        View inner = (View) Interpreter.sss.get("inner");
        assertSame(Interpreter.sss.get("rect"), inner.getParent());
        // The 40 by 30 child is centred: left = (200 - 40) / 2 = 80, top = (100 - 30) / 2 = 35, so
        // right = 120 and bottom = 65.
        assertArrayEquals(new int[]{80, 35, 120, 65}, new int[]{inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom()});
        // filling went to a text view with no @child_width or @child_height, and the rect's 40 by
        // 30 did not carry over, so it fills the text view both ways.
        ViewGroup.LayoutParams filling = ((View) Interpreter.sss.get("filling")).getLayoutParams();
        assertArrayEquals(new int[]{ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT},
                new int[]{filling.width, filling.height});
    }

    @Test
    public void updateChangesOnlyNamedOptions() throws Exception {
        Activity activity = Scripts.run("java iapp.Yu.initYu",
                "sss @parent=1000",
                "sss @width=100",
                "sss @bg_color=\"#111111\"",
                "sss @border_color=\"#222222\"",
                "sss @tL_radius=4",
                "sss $neu=0",
                "sss rect=sss.$neu",
                "sss @bg_color=\"#333333\"",
                "sss @height=50",
                "sss $update=sss.rect");
        RoundRectView rect = (RoundRectView) Interpreter.sss.get("rect");
        // $update ends up holding the view itself, and the root still has one child, so updating
        // neither copies nor re-adds it.
        assertSame(rect, Interpreter.sss.get("$update"));
        assertArrayEquals(new Class[]{RoundRectView.class}, childClasses(activity));
        // Background and height changed; border colour, width 100 and top-left radius 4 kept their
        // first values.
        assertArrayEquals(new int[]{0xFF333333, 0xFF222222, 100, 50},
                new int[]{rect.background_color, rect.getBorderColor(), rect.getLayoutParams().width, rect.getLayoutParams().height});
        assertEquals(4, rect.getTopLeftRadius(), 0);
    }
}
