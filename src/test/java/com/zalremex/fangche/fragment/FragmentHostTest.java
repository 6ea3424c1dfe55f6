/*
 * Gives tests a plain FragmentActivity in which to host a fragment, and a way to click an adapter
 * position without the row being laid out on screen.
 */
package com.zalremex.fangche.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import com.zalremex.fangche.AppTest;

import org.robolectric.Robolectric;

/**
 * No screen of the app hosts these fragments; the tests host each in a plain FragmentActivity.
 */
public abstract class FragmentHostTest extends AppTest {

    protected static <T extends Fragment> T host(T fragment) {
        // A fragment without arguments gets an empty Bundle, so its code reading getArguments
        // receives a non-null bundle.
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists when host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    protected static void clickItem(AdapterView<?> list, int position) {
        // The row view comes fresh from the adapter, and the position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
