package com.zalremex.fangche.activity;

import android.content.Intent;

import com.zalremex.fangche.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTest {

    @Test
    public void withoutLogInOpensMainAfterItsDelay() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent next = nextStarted();
        assertTrue(startedIs(next, MainActivity.class));
        assertTrue(activity.isFinishing());
    }
}
