/*
 * Checks what FineFragment does for a subclass. The layout returned by setLayout becomes the
 * fragment's view, and inView runs with that view in place, so findViewById finds mapName. The
 * context field is the host activity.
 */
package com.velreza.libs.fragment;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.velreza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FineFragmentTest {

    public static class MapItemFragment extends FineFragment {
        boolean foundInView;

        @Override
        protected int setLayout() {
            return R.layout.map_list_item;
        }

        @Override
        protected void inView() {
            foundInView = findViewById(R.id.mapName) instanceof TextView;
        }
    }

    @Test
    public void subclassShowsItsLayoutAndGetsInView() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        MapItemFragment fragment = new MapItemFragment();
        // commitNow runs the add synchronously, so the view and inView's result exist for the
        // asserts below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.foundInView);
        assertSame(activity, fragment.context);
        assertSame(fragment.getView(), activity.findViewById(R.id.mapName).getParent());
    }
}
