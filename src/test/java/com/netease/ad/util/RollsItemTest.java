/*
 * Tests the rotation of a RollsItem taken from AdRollsCtrl.getRolls for one category and location,
 * set up with three ads, key "h1" and a round of 4. Loop ads fill the first slots of a round as
 * often as their loop time, the rated ad takes the rest, and the same order repeats. After
 * AdRollsCtrl.clear and a fresh init with the same ads, the round goes on where it stopped.
 */
package com.netease.ad.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.netease.ad.StandInAds;
import com.netease.ad.document.AdItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RollsItemTest {
    @Rule
    public final StandInAds ads = new StandInAds("TESTAPP4");

    private static AdItem item(String id, int loop, float rate) {
        AdItem ad = new AdItem();
        ad.setId(id);
        ad.setFlightId("f" + id);
        ad.setLoopTime(loop);
        ad.setRate(rate);
        return ad;
    }

    /**
     * Takes n ads in turn; a null ad is recorded as null instead of failing.
     */
    private static List<String> next(RollsItem r, int n) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            AdItem ad = r.getLoopItem();
            ids.add(ad == null ? null : ad.getId());
        }
        return ids;
    }

    private static RollsItem rolls(List<AdItem> ads) {
        RollsItem r = AdRollsCtrl.getRolls("CAT", "LOC");
        r.init(ads, "h1", 4);
        return r;
    }

    /** A round of 4: loop ads A (twice) and B (once), then the rated ad C. */
    private static List<AdItem> ads() {
        return Arrays.asList(item("A", 2, 25), item("B", 1, 25), item("C", 0, 50));
    }

    @Test
    public void loopAdsComeByTheirLoopTimesThenRatedAdsAndTheRoundRepeats() {
        RollsItem r = rolls(ads());

        List<String> round = next(r, 4);

        // The test does not fix the order of the three loop slots, so they are sorted before
        // comparing.
        List<String> loops = new ArrayList<String>(round.subList(0, 3));
        Collections.sort(loops);
        assertEquals(Arrays.asList("A", "A", "B"), loops);
        assertEquals("C", round.get(3));
        assertEquals(round, next(r, 4));
    }

    @Test
    public void theRoundGoesOnWhereItStoodAfterARestart() {
        List<AdItem> ads = ads();
        RollsItem r = rolls(ads);
        List<String> round = next(r, 4);
        next(r, 2);
        AdRollsCtrl.clear();

        RollsItem again = rolls(ads);

        // Six ads were taken, a round of 4 plus 2, so after the restart the next two are round
        // entries 2 and 3.
        assertEquals(round.subList(2, 4), next(again, 2));
    }
}
