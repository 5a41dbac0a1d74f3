/*
 * Checks how DateSetup turns an epoch-seconds timestamp into a relative age text and a freshness
 * flag, and how TinyDB stores, reads back and removes a list of strings. publishedBefore derives
 * every timestamp from the clock at the moment of the call, so each case measures its age from
 * now.
 */
package com.syledex.bayan;

import com.syledex.bayan.model.DateSetup;
import com.syledex.bayan.utils.TinyDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the feed's cards and the stored choices rest on. */
public class RulesTest extends AppTest {

    /**
     * Divides the milliseconds by 1000 first because DateSetup takes seconds; for example, 1.5
     * hours gives now minus 5400 seconds, cut to a whole second by the cast.
     */
    static DateSetup publishedBefore(double hours) {
        return new DateSetup((long) (System.currentTimeMillis() / 1000 - hours * 3600));
    }

    @Test
    public void dateTextsAndFreshnessFollowTheArticlesAge() {
        assertEquals("قبل لحظات", publishedBefore(0.2).getTimePast());
        // Freshness flips between 1.5 and 2.5 hours: the first is still fresh and the second is
        // not.
        assertTrue(publishedBefore(0.2).getFresh());
        assertEquals("قبل ساعة", publishedBefore(1.5).getTimePast());
        assertTrue(publishedBefore(1.5).getFresh());
        assertEquals("قبل ساعتين", publishedBefore(2.5).getTimePast());
        assertFalse(publishedBefore(2.5).getFresh());
        assertEquals("قبل 5 ساعات", publishedBefore(5.5).getTimePast());
        // The one-day and two-day texts end with a space, so the expected strings must keep it.
        assertEquals("نشر قبل يوم ", publishedBefore(30).getTimePast());
        assertEquals("نشر قبل يومين ", publishedBefore(60).getTimePast());
        // The extra hour keeps the age past 5 and 20 whole days, even if seconds pass before
        // DateSetup reads the clock.
        assertEquals("نشر قبل 5 أيام", publishedBefore(5 * 24 + 1).getTimePast());
        assertEquals("نشر قبل 20 يوم", publishedBefore(20 * 24 + 1).getTimePast());
        assertFalse(publishedBefore(20 * 24).getFresh());
    }

    @Test
    public void tinyDbKeepsListsInOrderAndReadsMissingValuesAsEmpty() {
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        // A store with nothing saved reads a missing string as empty and a missing list as an
        // empty list, not null.
        assertEquals("", tinyDB.getString("country"));
        assertTrue(tinyDB.getListString("localsections").isEmpty());

        tinyDB.putListString("localsections", new ArrayList<>(Arrays.asList("sports", "news", "local")));
        // A second TinyDB instance reads the list back, so the list was written to storage and
        // comes back in insertion order.
        assertEquals(Arrays.asList("sports", "news", "local"), new TinyDB(RuntimeEnvironment.getApplication()).getListString("localsections"));
        tinyDB.remove("localsections");
        assertTrue(tinyDB.getListString("localsections").isEmpty());
    }
}
