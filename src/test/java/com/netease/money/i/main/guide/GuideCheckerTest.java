/*
 * Calls GuideChecker's static launch counter and finish flags, along with AccountModel and
 * PrefHelper, and asserts which guides are reported as needed after each change. The first test
 * assumes a launch count of 0 and an install state at its start.
 */
package com.netease.money.i.main.guide;

import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.main.setting.account.AccountModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The newbie guide's launch counting: which guides a new user is offered on which launch. */
@RunWith(RobolectricTestRunner.class)
public class GuideCheckerTest {

    @Test
    public void welfareOnTheFirstTwoLaunchesAndTheNewbieGuideUpToTheThird() {
        // On a fresh install the count is 0 and both the welfare guide and the newbie guide are
        // offered.
        assertTrue(GuideChecker.isLaunchFromAppInstall());
        assertEquals(0, GuideChecker.getAppLaunchCount());
        assertTrue(GuideChecker.isNeedWelfareGuide());
        assertTrue(GuideChecker.isNeedXiaoBaiGuide());

        // After two launches the count is 2: the welfare guide is no longer offered, but the
        // newbie guide still is.
        GuideChecker.addAppLaunchCount();
        GuideChecker.addAppLaunchCount();
        assertEquals(2, GuideChecker.getAppLaunchCount());
        assertFalse(GuideChecker.isNeedWelfareGuide());
        assertTrue(GuideChecker.isNeedXiaoBaiGuide());

        // A third launch brings the count to 3, and the newbie guide stops being offered.
        GuideChecker.addAppLaunchCount();
        assertFalse(GuideChecker.isNeedXiaoBaiGuide());
    }

    @Test
    public void finishedGuidesAndALoggedInUserAreNotAskedAgain() {
        GuideChecker.setXiaoBaiGuideFinish();
        assertFalse(GuideChecker.isNeedXiaoBaiGuide());

        // Saving an account is enough to stop the welfare guide, without any further launches.
        AccountModel.saveAccount("trader@163.com");
        assertFalse(GuideChecker.isNeedWelfareGuide());

        // The gift dialog is needed until its finish flag is set.
        assertTrue(GuideChecker.isNeedGiftDialog());
        GuideChecker.setGiftDialogFinish();
        assertFalse(GuideChecker.isNeedGiftDialog());
    }

    @Test
    public void anUpdateIsToldFromAFreshInstall() {
        assertFalse(GuideChecker.isLaunchFromAppUpdate());
        // Recording a launch ends the fresh-install state.
        GuideChecker.setAppLaunched();
        assertFalse(GuideChecker.isLaunchFromAppInstall());
        // an earlier version's update launch was recorded: this start is an update
        PrefHelper.putInt("LAUNCH_GUIDE_UPDATE_VERSION", 1);
        assertTrue(GuideChecker.isLaunchFromAppUpdate());
        // Recording the update launch ends the update state, even though the stored earlier
        // version is still 1.
        GuideChecker.setAppUpdateLaunched();
        assertFalse(GuideChecker.isLaunchFromAppUpdate());
    }
}
