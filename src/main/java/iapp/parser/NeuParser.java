/*
 * Builds and restyles the neumorphic shape, button and text views from a type code plus named
 * settings. parse turns an integer, a short alias or an existing view into work for parseInt or
 * apply. parseInt picks one of seven factory methods, and each factory constructs its view on
 * Yu.activity and passes it to apply. apply reads every "@" key from the shared Util.Mapping and
 * writes it onto the view, so whatever fills that mapping decides the result. apply then sizes,
 * attaches and pads the view through the layout, margin and padding helpers at the bottom.
 */
package iapp.parser;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iapp.Util;
import iapp.Yu;

import neu.CircleButton;
import neu.PolygonButton;
import neu.RectButton;
import neu.neo;
import neu.neoCustomText;
import neu.neoText;
import neu.shapes.CircleView;
import neu.shapes.PolygonView;
import neu.shapes.RoundRectView;

/**
 * Every member is static and no field is kept between calls; each call takes its settings from
 * Util.Mapping lookups made at that moment.
 */
public class NeuParser {
    /**
     * Returns a new view for a type code or alias, the same view after an "$update", or null when
     * nothing matches; code decides only between "$update" and creation.
     */
    public static Object parse(String code, Object params) {
        // Anything other than a String, an Integer or a View is turned away before any lookup, so
        // a neo reaches apply only if it is also a View.
        if (params == null || !(params instanceof String) && !(params instanceof Integer) && !(params instanceof View))
            return null;

        // With "$update" nothing is created and params comes back as passed: a neo is restyled in
        // place, while a String or Integer is returned unchanged without being read as a type.
        if (code.equals("$update")) {
            if (params != null && params instanceof neo)
                apply((neo) params);
        } else if (params instanceof Integer) {
            // An Integer is used directly as the index into parseInt's switch, so 0 gives a rect
            // shape and 6 a text view.
            params = parseInt((Integer) params);
        } else if (params instanceof View) {
            // A view is taken only by "$update".
            params = null;
        } else {
            // The alias is lowercased first, so "Rect", "RECT" and "r" all reach index 0; an alias
            // not listed gives null.
            String alias = ((String) params).toLowerCase();
            if (alias.equals("r") || alias.equals("rect"))
                params = parseInt(0);
            else if (alias.equals("p") || alias.equals("polygon"))
                params = parseInt(1);
            else if (alias.equals("c") || alias.equals("circle"))
                params = parseInt(2);
            else if (alias.equals("b") || alias.equals("rb") || alias.equals("button") || alias.equals("rectbutton"))
                params = parseInt(3);
            else if (alias.equals("pb") || alias.equals("polygonbutton"))
                params = parseInt(4);
            else if (alias.equals("cb") || alias.equals("circlebutton"))
                params = parseInt(5);
            else if (alias.equals("t") || alias.equals("text"))
                params = parseInt(6);
            else params = null;
        }

        return params;
    }

    /**
     * Maps an index from 0 to 6 onto one factory; any other value leaves temp null, and a factory
     * that throws also yields null.
     */
    public static Object parseInt(int params) {
        Object temp = null;
        try {
            switch (params) {
                case 0:
                    temp = newRect();
                    break;
                case 1:
                    temp = newPolygon();
                    break;
                case 2:
                    temp = newCircle();
                    break;
                case 3:
                    temp = newRectButton();
                    break;
                case 4:
                    temp = newPolygonButton();
                    break;
                case 5:
                    temp = newCircleButton();
                    break;
                case 6:
                    temp = newText();
                    break;

            }
        } catch (Exception e) {
            // A failure while building or styling the view is logged through Yu and not rethrown,
            // so the caller only sees a null result.
            Yu.printTrace(e.getStackTrace());
            Yu.log(e.toString());
            Yu.log(e.getMessage());
        }

        return temp;
    }

    /**
     * Each factory has the same three steps: construct on Yu.activity, let apply copy the current
     * mapping onto it, return it as Object.
     */
    public static Object newRect() {
        RoundRectView temp = new RoundRectView(Yu.activity);
        apply(temp);
        return temp;
    }

    public static Object newCircle() {
        CircleView temp = new CircleView(Yu.activity);
        apply(temp);
        return temp;
    }

    public static Object newPolygon() {
        PolygonView temp = new PolygonView(Yu.activity);
        apply(temp);
        return temp;
    }

    public static Object newRectButton() {
        RectButton temp = new RectButton(Yu.activity);
        apply(temp);
        return temp;
    }

    public static Object newCircleButton() {
        CircleButton temp = new CircleButton(Yu.activity);
        apply(temp);
        return temp;
    }

    public static Object newPolygonButton() {
        PolygonButton temp = new PolygonButton(Yu.activity);
        apply(temp);
        return temp;
    }

    /**
     * Index 6 and the "t" or "text" alias build a neoCustomText, so this factory never creates a
     * plain neoText.
     */
    public static Object newText() {
        neoCustomText temp = new neoCustomText(Yu.activity);
        apply(temp);
        return temp;
    }

    /**
     * Scales by the screen density, so 10 dp on a density of 2.0 gives 20 px.
     */
    public static float dpToPx(float dp) {
        return dp * Yu.activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Inverse of dpToPx: 100 px on a density of 2.0 gives 50 dp.
     */
    public static float pxToDp(float px) {
        return px / Yu.activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Writes the current mapping onto o in a fixed order: shared shadow and colour fields, shape
     * extras, button or text extras, init, sensor, size and margin, padding, then the centred
     * child.
     */
    public static void apply(neo o) {
        if (o == null)
            return;

        // Each lookup gets the field's current value as its default, so a key missing from the
        // mapping leaves that field as it was, which is what lets "$update" change only some
        // settings.
        o.shadow_position_x = Util.Mapping.getPx("@shadow_x", o.shadow_position_x);
        o.shadow_position_y = Util.Mapping.getPx("@shadow_y", o.shadow_position_y);
        o.shadow_radius = Util.Mapping.getPx("@shadow_radius", o.shadow_radius);
        o.style = Util.Mapping.getInt("@shadow_type", o.style);

        o.light_color = Util.Mapping.getColorSafe("@light_color", o.light_color);
        o.dark_color = Util.Mapping.getColorSafe("@dark_color", o.dark_color);
        o.background_color = Util.Mapping.getColorSafe("@bg_color", o.background_color);

        // Picks the border and corner handling by the shape class; a view that is none of the
        // three shapes skips this step.
        if (o instanceof RoundRectView) {
            applyRect((RoundRectView) o);
        } else if (o instanceof CircleView) {
            applyCircle((CircleView) o);
        } else if (o instanceof PolygonView) {
            applyPolygon((PolygonView) o);
        }

        // This chain is separate from the one above, so a view can be given both shape settings
        // and button or text settings in one pass.
        if (o instanceof RectButton) {
            applyRectButton((RectButton) o);
        } else if (o instanceof PolygonButton) {
            applyPolygonButton((PolygonButton) o);
        } else if (o instanceof CircleButton) {
            applyCircleButton((CircleButton) o);
        } else if (o instanceof neoText) {
            applyText((neoText) o);
        }else if(o instanceof  neoCustomText){
            applyCustomText((neoCustomText) o);
        }

        // init runs only after every field above has been assigned, so it sees the mapped shadow,
        // colour and shape values and not the constructor defaults.
        o.init(o.getContext());

        // "@sensor" defaults to false, so a pass without that key switches the sensor off, even on
        // a view that had it on.
        if (Util.Mapping.getBooleanSafe("@sensor", false)) {
            o.openSensor();
        } else {
            o.closeSensor();
        }

        // A "@parent" view moves o under that parent and gives it a full size and margin; without
        // it, only the keys that are present change o's current layout.
        View parent = Util.Mapping.getView("@parent");
        if (parent != null) {
            // Android refuses to add a view that already has a parent, so o is detached first.
            if (o.getParent() != null) {
                ((ViewGroup) o.getParent()).removeView(o);
            }

            Yu.nvw(o, parent);

            // Width and height fall back to WRAP_CONTENT here, so on a reparent any size not given
            // is reset rather than kept.
            Integer width = Util.Mapping.getWidth("@width");
            Integer height = Util.Mapping.getHeight("@height");
            if (width == null)
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (height == null)
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // setWidthAndHeight does nothing unless o has a parent by this point.
            setWidthAndHeight(o, width, height);

            // The margin lookup gets a default of 0, so a reparented view loses any margin it had
            // unless "@margin" is given.
            Rect margin = Util.Mapping.getMargin("@margin", 0);
            setMargin(o, margin);
        } else {
            Integer width = Util.Mapping.getWidth("@width");
            Integer height = Util.Mapping.getHeight("@height");

            // setWidth and setHeight return without effect while o has no parent.
            if (width != null) {
                // set width
                setWidth(o, width);
            }

            if (height != null) {
                // set height
                setHeight(o, height);
            }

            Rect margin = Util.Mapping.getMargin("@margin");
            if (margin != null) {
                // set margin
                setMargin(o, margin);
            }

            // getMargin gives null when o's layout params carry no margins; a zero Rect then
            // stands in so the per-side lookups below still have defaults.
            Rect tempMargin = getMargin(o);
            if (tempMargin == null)
                tempMargin = new Rect();

            Rect newMargin = new Rect();
            // Each side key overrides one side of the margin; for example "@top_margin" alone
            // keeps left, right and bottom at their current values.
            newMargin.left = Util.Mapping.getPx("@left_margin", tempMargin.left);
            newMargin.top = Util.Mapping.getPx("@top_margin", tempMargin.top);
            newMargin.right = Util.Mapping.getPx("@right_margin", tempMargin.right);
            newMargin.bottom = Util.Mapping.getPx("@bottom_margin", tempMargin.bottom);

            // The margin is written only when at least one side changed, which avoids an extra
            // requestLayout when no side key was given.
            if (newMargin.left != tempMargin.left
                    || newMargin.top != tempMargin.top
                    || newMargin.right != tempMargin.right
                    || newMargin.bottom != tempMargin.bottom)
                setMargin(o, newMargin);
        }

        // "@padding" sets all four sides first; the per-side keys below then start from the
        // result.
        Rect padding = Util.Mapping.getPadding("@padding");
        if (padding != null) {
            setPadding(o, padding);
        }

        // getPadding always returns a Rect, so no null check is needed here, unlike the margin
        // path.
        Rect tempPadding = getPadding(o);
        Rect newPadding = new Rect();
        newPadding.left = Util.Mapping.getPx("@left_padding", tempPadding.left);
        newPadding.top = Util.Mapping.getPx("@top_padding", tempPadding.top);
        newPadding.right = Util.Mapping.getPx("@right_padding", tempPadding.right);
        newPadding.bottom = Util.Mapping.getPx("@bottom_padding", tempPadding.bottom);

        if (newPadding.left != tempPadding.left
                || newPadding.top != tempPadding.top
                || newPadding.right != tempPadding.right
                || newPadding.bottom != tempPadding.bottom)
            setPadding(o, newPadding);

        // buttons and both text views already received their child in their own apply method
        if (o instanceof RectButton
                || o instanceof PolygonButton
                || o instanceof CircleButton
                || o instanceof neoText
                || o instanceof neoCustomText) {

        } else {
            // Only plain shapes reach this; they take "@child" centred, with WRAP_CONTENT wherever
            // no child size is given.
            View child = Util.Mapping.getView("@child");
            if (child != null) {
                // A child still attached elsewhere is removed from its old parent first, or
                // addView would refuse it.
                if (child.getParent() != null) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }

                Integer width = Util.Mapping.getWidth("@child_width");
                Integer height = Util.Mapping.getHeight("@child_height");
                if (width == null)
                    width = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (height == null)
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;

                o.addView(child, width, height);
                // The cast needs o to create FrameLayout.LayoutParams for its children; gravity
                // can be set only after addView has given the child its params.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
                lp.gravity = Gravity.CENTER;
                child.setLayoutParams(lp);
            }
        }
    }

    /**
     * Border colour and width keep their current values when their keys are missing; corners
     * change only when given.
     */
    public static void applyRect(RoundRectView o) {
        if (o == null)
            return;

        o.setBorderColor(Util.Mapping.getColorSafe("@border_color", o.getBorderColor()));
        o.setBorderWidth(Util.Mapping.getPx("@border_width", o.getBorderWidth()));

        // "@radius" is read as a four-value Rect and the sides are taken clockwise from the
        // top-left corner: left is top-left, top is top-right, right is bottom-right, bottom is
        // bottom-left.
        Rect r = Util.Mapping.getPadding("@radius");
        if (r != null) {
            o.setTopLeftRadius(r.left);
            o.setTopRightRadius(r.top);
            o.setBottomRightRadius(r.right);
            o.setBottomLeftRadius(r.bottom);
        }

        // -30 marks a corner radius that was not given
        int temp = Util.Mapping.getPx("@tL_radius", -30);
        // The single-corner keys run after "@radius", so "@radius" 10 with "@tL_radius" 20 leaves
        // three corners at 10 and the top-left at 20; a corner whose value converts to exactly -30
        // px is left unchanged.
        if (temp != -30)
            o.setTopLeftRadius(temp);

        temp = Util.Mapping.getPx("@tR_radius", -30);
        if (temp != -30)
            o.setTopRightRadius(temp);

        temp = Util.Mapping.getPx("@bR_radius", -30);
        if (temp != -30)
            o.setBottomRightRadius(temp);

        temp = Util.Mapping.getPx("@bL_radius", -30);
        if (temp != -30)
            o.setBottomLeftRadius(temp);
    }

    public static void applyCircle(CircleView o) {
        if (o == null)
            return;

        o.setBorderColor(Util.Mapping.getColorSafe("@border_color", o.getBorderColor()));
        o.setBorderWidth(Util.Mapping.getPx("@border_width", o.getBorderWidth()));
    }

    public static void applyPolygon(PolygonView o) {
        if (o == null)
            return;

        o.setBorderColor(Util.Mapping.getColorSafe("@border_color", o.getBorderColor()));
        o.setBorderWidth(Util.Mapping.getPx("@border_width", o.getBorderWidth()));
        o.setCorner_radius(Util.Mapping.getPx("@corner_radius", o.getCorner_radius()));
        o.setSide(Util.Mapping.getIntSafe("@side", o.getSide()));
    }

    public static void applyText(neoText view){
        if(view ==null)
            return;

        View child = Util.Mapping.getView("@child");
        if (child != null) {
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }

            // Unlike buttons and plain shapes, a text view's child fills it: width and height fall
            // back to MATCH_PARENT.
            Integer width = Util.Mapping.getWidth("@child_width");
            Integer height = Util.Mapping.getHeight("@child_height");
            if (width == null)
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (height == null)
                height = ViewGroup.LayoutParams.MATCH_PARENT;

            // A TextView child is given size 50 (in sp, the unit setTextSize(float) uses) before
            // "@text_size" can change it.
            if(child instanceof TextView)
                ((TextView)child).setTextSize(50);

            view.addView(child, width, height);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            child.setLayoutParams(lp);
        }

        // When getTextView finds none, a new size-50 TextView is added to fill the view, so the
        // getTextView call below is expected to return a view.
        if(view.getTextView() == null){
            TextView textView = new TextView(view.getContext());
            textView.setTextSize(50);
            view.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        TextView textView = view.getTextView();
        // The current text is the default, so a pass without "@text" keeps what is shown.
        textView.setText(Util.Mapping.getStringSafe("@text", textView.getText().toString()));

        // Colour is touched only when the key exists; BLACK is just the default handed to
        // getColorSafe.
        if(Util.Mapping.hasKey("@text_color")){
            textView.setTextColor(Util.Mapping.getColorSafe("@text_color", Color.BLACK));
        }

        if(Util.Mapping.hasKey("@text_size")){
            // The default goes back from px to dp because getTextSize reports pixels; at density
            // 2.0 a 100 px size gives 50, which setTextSize reads in sp and so keeps the size when
            // the font scale is 1.
            textView.setTextSize(Util.Mapping.getFloatSafe("@text_size", pxToDp(textView.getTextSize())));
        }

        // Border keys are checked with hasKey first, so a text view's border stays untouched
        // unless it is asked for.
        if(Util.Mapping.hasKey("@border_color")){
            view.setBorderColor(Util.Mapping.getColorSafe("@border_color", view.getBorderColor()));
        }

        if(Util.Mapping.hasKey("@border_width")){
            view.setBorderWidth(Util.Mapping.getPx("@border_width", view.getBorderWidth()));
        }
    }

    /**
     * Same steps and defaults as applyText, for the neoCustomText built by newText.
     */
    public static void applyCustomText(neoCustomText view){
        if(view ==null)
            return;
        // Called before any child or text change in this method.
        view.requiresShapeUpdate();
        View child = Util.Mapping.getView("@child");
        if (child != null) {
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }

            Integer width = Util.Mapping.getWidth("@child_width");
            Integer height = Util.Mapping.getHeight("@child_height");
            if (width == null)
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (height == null)
                height = ViewGroup.LayoutParams.MATCH_PARENT;

            if(child instanceof TextView)
                ((TextView)child).setTextSize(50);

            view.addView(child, width, height);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            child.setLayoutParams(lp);
        }

        if(view.getTextView() == null){
            TextView textView = new TextView(view.getContext());
            textView.setTextSize(50);
            view.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        TextView textView = view.getTextView();
        textView.setText(Util.Mapping.getStringSafe("@text", textView.getText().toString()));

        if(Util.Mapping.hasKey("@text_color")){
            textView.setTextColor(Util.Mapping.getColorSafe("@text_color", Color.BLACK));
        }

        if(Util.Mapping.hasKey("@text_size")){
            textView.setTextSize(Util.Mapping.getFloatSafe("@text_size", pxToDp(textView.getTextSize())));
        }

        if(Util.Mapping.hasKey("@border_color")){
            view.setBorderColor(Util.Mapping.getColorSafe("@border_color", view.getBorderColor()));
        }

        if(Util.Mapping.hasKey("@border_width")){
            view.setBorderWidth(Util.Mapping.getPx("@border_width", view.getBorderWidth()));
        }
    }

    public static void applyCircleButton(CircleButton view) {
        if (view == null)
            return;

        View child = Util.Mapping.getView("@child");
        if (child != null) {
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }

            Integer width = Util.Mapping.getWidth("@child_width");
            Integer height = Util.Mapping.getHeight("@child_height");
            if (width == null)
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (height == null)
                height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // addView must run before the cast below, since the child's FrameLayout.LayoutParams
            // exist only after it has been added.
            view.addView(child, width, height);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            child.setLayoutParams(lp);
        }
    }

    /**
     * Same child handling as applyCircleButton, for a RectButton.
     */
    public static void applyRectButton(RectButton view) {
        if (view == null)
            return;

        View child = Util.Mapping.getView("@child");
        if (child != null) {
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }

            Integer width = Util.Mapping.getWidth("@child_width");
            Integer height = Util.Mapping.getHeight("@child_height");
            if (width == null)
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (height == null)
                height = ViewGroup.LayoutParams.WRAP_CONTENT;

            view.addView(child, width, height);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            child.setLayoutParams(lp);
        }
    }

    /**
     * Same child handling as applyCircleButton, for a PolygonButton.
     */
    public static void applyPolygonButton(PolygonButton view) {
        if (view == null)
            return;

        View child = Util.Mapping.getView("@child");
        if (child != null) {
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }

            Integer width = Util.Mapping.getWidth("@child_width");
            Integer height = Util.Mapping.getHeight("@child_height");
            if (width == null)
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (height == null)
                height = ViewGroup.LayoutParams.WRAP_CONTENT;

            view.addView(child, width, height);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            child.setLayoutParams(lp);
        }
    }

    /**
     * Needs a parent; if the view has none it returns without storing the size anywhere.
     */
    public static void setWidthAndHeight(View v, int width, int height) {
        if (v == null)
            return;

        ViewGroup vg = (ViewGroup) v.getParent();
        if (vg == null)
            return;

        // Existing params are changed in place and requestLayout asks for a new measure, which
        // keeps the other fields those params hold.
        if (v.getLayoutParams() != null) {
            v.getLayoutParams().width = width;
            v.getLayoutParams().height = height;
            v.requestLayout();
        } else {
            // Without params, the params type is matched to the parent's class so that parent can
            // read them; any other parent gets FrameLayout params.
            if (vg instanceof LinearLayout) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                v.setLayoutParams(lp);
            } else if (vg instanceof RelativeLayout) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                v.setLayoutParams(lp);
            } else {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,height);
                v.setLayoutParams(lp);
            }
        }
    }

    /**
     * Changes only the width; needs a parent like setWidthAndHeight.
     */
    public static void setWidth(View v, int width) {
        if (v == null)
            return;

        ViewGroup vg = (ViewGroup) v.getParent();
        if (vg == null)
            return;
        // When no params exist yet, the new params get WRAP_CONTENT as height, so a later
        // setHeight starts from there.
        int height = v.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT : v.getLayoutParams().height;

        if (v.getLayoutParams() != null) {
            v.getLayoutParams().width = width;
            v.requestLayout();
        } else {
            if (vg instanceof LinearLayout) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                v.setLayoutParams(lp);
            } else if (vg instanceof RelativeLayout) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                v.setLayoutParams(lp);
            } else {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,height);
                v.setLayoutParams(lp);
            }
        }
    }

    /**
     * Changes only the height; when params are missing, the width falls back to WRAP_CONTENT.
     */
    public static void setHeight(View v, int height) {
        if (v == null)
            return;

        ViewGroup vg = (ViewGroup) v.getParent();
        if (vg == null)
            return;
        int width = v.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT : v.getLayoutParams().width;

        if (v.getLayoutParams() != null) {
            v.getLayoutParams().height = height;
            v.requestLayout();
        } else {
            if (vg instanceof LinearLayout) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                v.setLayoutParams(lp);
            } else if (vg instanceof RelativeLayout) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                v.setLayoutParams(lp);
            } else {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,height);
                v.setLayoutParams(lp);
            }
        }
    }

    /**
     * The single-side margin setters change one side and keep the others; they act only when the
     * params hold margins and otherwise do nothing.
     */
    public static void setLeftMargin(View v, int px) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(px, p.topMargin, p.rightMargin, p.bottomMargin);
            v.requestLayout();
        }
    }

    public static void setTopMargin(View v, int px) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(p.leftMargin, px, p.rightMargin, p.bottomMargin);
            v.requestLayout();
        }
    }

    public static void setRightMargin(View v, int px) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(p.leftMargin, p.topMargin, px, p.bottomMargin);
            v.requestLayout();
        }
    }

    public static void setBottomMargin(View v, int px) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, px);
            v.requestLayout();
        }
    }

    /**
     * Gives all four sides the same pixel value, under the same MarginLayoutParams condition.
     */
    public static void setMargin(View v, int px) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(px, px, px, px);
            v.requestLayout();
        }
    }

    /**
     * Rect sides map to margin sides directly, so a Rect of 1, 2, 3, 4 gives left 1, top 2, right
     * 3 and bottom 4.
     */
    public static void setMargin(View v, Rect r) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(r.left, r.top, r.right, r.bottom);
            v.requestLayout();
        }
    }

    public static void setMargin(View v, int left, int top, int right, int bottom) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }

    /**
     * Returns null instead of zeros when the params hold no margins, which apply replaces with an
     * empty Rect.
     */
    public static Rect getMargin(View v) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            return Util.Mapping.getRect(p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin);
        }
        return null;
    }


    /**
     * Each single-side padding setter reads the other three sides from the view and writes all
     * four back; a null view is ignored.
     */
    public static void setLeftPadding(View v, int px) {
        if (v != null) {
            v.setPadding(px, v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
        }
    }

    public static void setTopPadding(View v, int px) {
        if (v != null) {
            v.setPadding(v.getPaddingLeft(), px, v.getPaddingRight(), v.getPaddingBottom());
        }
    }

    public static void setRightPadding(View v, int px) {
        if (v != null) {
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), px, v.getPaddingBottom());
        }
    }

    public static void setBottomPadding(View v, int px) {
        if (v != null) {
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), px);
        }
    }

    /**
     * Gives all four sides the same pixel value; a null view is ignored.
     */
    public static void setPadding(View v, int px) {
        if (v != null) {
            v.setPadding(px, px, px, px);
        }
    }

    public static void setPadding(View v, Rect r) {
        if (v != null) {
            v.setPadding(r.left, r.top, r.right, r.bottom);
        }
    }

    public static void setPadding(View v, int left, int top, int right, int bottom) {
        if (v != null) {
            v.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Reads all four current paddings into a Rect through Util.Mapping.getRect, in left, top,
     * right, bottom order.
     */
    public static Rect getPadding(View v) {
        return Util.Mapping.getRect(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
    }

}
