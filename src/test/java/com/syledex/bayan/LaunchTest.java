/*
 * Tests SplashActivity. Left alone, it starts MainActivity after at least 1.4 seconds of real time
 * and finishes itself; a touch starts MainActivity sooner.
 */
package com.syledex.bayan;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.syledex.bayan.activities.MainActivity;
import com.syledex.bayan.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    @Test
    public void splashOpensMainAfterItsTime() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long start = System.currentTimeMillis();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // nextStarted polls with real sleeps, so the delay is measured in wall-clock time.
        assertTrue(System.currentTimeMillis() - start >= 1400);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tapOpensMainAtOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long start = System.currentTimeMillis();
        // A single ACTION_DOWN at point (1, 1) with no meta state is enough to skip the wait.
        splash.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - start < 1400);
    }
}
