/*
 * Checks that MainActivity holds exactly one content child, of the class its activity_main layout
 * inflates to, and that its title is app_name and its theme AppTheme.
 */
package com.elnoNia;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithItsLayoutThemeAndName() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A separate inflation with no parent gives the expected root class; only the classes are
        // compared, not the trees.
        assertEquals(activity.getLayoutInflater().inflate(R.layout.activity_main, null).getClass(),
                content.getChildAt(0).getClass());
        assertEquals(1, content.getChildCount());
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        assertEquals(R.style.AppTheme, activity.getThemeResId());
    }
}
