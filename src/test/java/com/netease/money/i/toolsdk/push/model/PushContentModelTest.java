/*
 * Checks how PushContentModel.getJumpInfo turns a push's jump type, jump id and package type into
 * the JumpInfo that a notification carries. Each case builds a fresh model through one helper and
 * reads back the jump type and ids. The expert cases show the id being read as key=value pairs
 * joined by '&'. The last test shows the extra map passed on by reference and the title taken from
 * it.
 */
package com.netease.money.i.toolsdk.push.model;

import com.netease.money.i.common.JumpInfo;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** A pushed message's content, mapped to the screen its notification opens (the JUMP_INFO MainActivity reads). */
public class PushContentModelTest {

    private static PushContentModel content(int jumpType, String jumpId, int packageType) {
        PushContentModel model = new PushContentModel();
        model.setJumpType(jumpType);
        model.setJumpId(jumpId);
        model.setPackageType(packageType);
        // Each model gets an empty map, so only the map set in the title test holds a title.
        model.setExtra(new HashMap<String, Object>());
        return model;
    }

    @Test
    public void alertInfoGuessAndLiveMapToTheirScreens() {
        JumpInfo alert = content(PushContentModel.PushJumpType.ALERT, "0600801", 0).getJumpInfo();
        // An ALERT push maps to type 1 and keeps its id unchanged.
        assertEquals(1, alert.getJumpType());
        assertEquals("0600801", alert.getJumpId());

        // For INFO the package decides: free and paid both give 4, live gives 6.
        assertEquals(4, content(PushContentModel.PushJumpType.INFO, "N1", PushContentModel.PACKAGE_FREE).getJumpInfo().getJumpType());
        assertEquals(4, content(PushContentModel.PushJumpType.INFO, "N1", PushContentModel.PACKAGE_PAID).getJumpInfo().getJumpType());
        assertEquals(6, content(PushContentModel.PushJumpType.INFO, "N1", PushContentModel.PACKAGE_LIVE).getJumpInfo().getJumpType());
        // an info push of another package keeps no screen of its own
        assertEquals(0, content(PushContentModel.PushJumpType.INFO, "N1", 2).getJumpInfo().getJumpType());

        // GUESS maps to 5 even though its id is null.
        assertEquals(5, content(PushContentModel.PushJumpType.GUESS, null, 0).getJumpInfo().getJumpType());
        JumpInfo live = content(PushContentModel.PushJumpType.LIVE, "77", 0).getJumpInfo();
        assertEquals(6, live.getJumpType());
        assertEquals("77", live.getJumpId());
    }

    @Test
    public void expertPushReadsItsTargetAndExpertFromTheId() {
        // Target 1 gives 7; targets 2 and 4 both give 8.
        assertEquals(7, content(PushContentModel.PushJumpType.EXPERT, "target=1&expertsId=23", 0).getJumpInfo().getJumpType());
        assertEquals(8, content(PushContentModel.PushJumpType.EXPERT, "target=2&expertsId=23", 0).getJumpInfo().getJumpType());
        assertEquals(8, content(PushContentModel.PushJumpType.EXPERT, "target=4&expertsId=23", 0).getJumpInfo().getJumpType());
        JumpInfo live = content(PushContentModel.PushJumpType.EXPERT, "target=3&expertsId=23", 0).getJumpInfo();
        assertEquals(9, live.getJumpType());
        assertEquals("23", live.getJumpId());
        // Target 5 reads a third pair: viewId goes to getViewId, while jumpId still comes from
        // expertsId.
        JumpInfo view = content(PushContentModel.PushJumpType.EXPERT, "target=5&expertsId=23&viewId=88", 0).getJumpInfo();
        assertEquals(10, view.getJumpType());
        assertEquals("88", view.getViewId());
        assertEquals("23", view.getJumpId());

        // a pair without a value drops the whole expert mapping
        JumpInfo broken = content(PushContentModel.PushJumpType.EXPERT, "target=3&expertsId=", 0).getJumpInfo();
        // Type 0 and a null id, rather than type 9 with an empty id.
        assertEquals(0, broken.getJumpType());
        assertNull(broken.getJumpId());
    }

    @Test
    public void theContentMapTravelsWithTheJumpAndNamesTheTitle() {
        PushContentModel model = content(PushContentModel.PushJumpType.GUESS, null, 0);
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("pushTitle", "猜涨跌开奖");
        model.setExtra(extra);
        // assertSame: the very map passed in, not a copy.
        assertSame(extra, model.getJumpInfo().getExtra());
        assertEquals("猜涨跌开奖", model.getPushTitle());
        // With no pushTitle entry, the title is the empty string rather than null.
        assertEquals("", content(PushContentModel.PushJumpType.INFO, "N1", PushContentModel.PACKAGE_FREE).getPushTitle());
    }
}
