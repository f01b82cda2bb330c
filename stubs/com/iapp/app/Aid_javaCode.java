// Stand-in for the iApp runtime's bridge between scripts and Java, which no registry serves (README).
package com.iapp.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Prints, adds views and finds views by their numeric ids.
 */
public class Aid_javaCode {
    private final Activity activity;

    public Aid_javaCode(Activity activity) {
        this.activity = activity;
    }

    public void syso(Object text) {
        System.out.println(text);
    }

    public void nvw(Object view, Object parent) {
        ((ViewGroup) parent).addView((View) view);
    }

    public void nvw(Object view, Object parent, int index) {
        ((ViewGroup) parent).addView((View) view, index);
    }

    public View gvs(Object id) {
        return activity.findViewById(((Number) id).intValue());
    }

    public View gvs(Object view, Object id) {
        return ((View) view).findViewById(((Number) id).intValue());
    }
}
