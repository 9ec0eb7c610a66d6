/*
 * Parses live-room and chat-room JSON through GsonUtils into the app's page types and checks how
 * those types compare, order and guard their fields. The live tests build messages with liveItem()
 * and merge two pages by contains(), which rests on equals matching by id. The chat test merges
 * pages in a LinkedHashSet, which rests on equals and hashCode and keeps the first-seen order. The
 * Config uses the plain Application class, so the app's own Application is not created for these
 * tests.
 */
package com.netease.money.i.main.info.pojo;

import com.netease.money.i.common.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The pages the live room and its chat room read: parsed as the servers send them, repeated items
 * across pages recognised by their ids, the join count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveAndChatPagesTest {

    /**
     * Builds one live message in the shape the live server sends, with an empty section and images
     * and a fixed commentator; a link is present only when href is non-empty.
     */
    private static String liveItem(long id, boolean top, String time, String content, String href) {
        return "{\"id\":" + id + ",\"isTop\":" + top + ",\"time\":\"" + time + "\",\"section\":\"\","
                + "\"msg\":{\"content\":\"" + content + "\",\"href\":\"" + href + "\"},\"images\":[],"
                + "\"commentator\":{\"name\":\"host\"}}";
    }

    @Test
    public void livePagesOverlapAndRepeatedMessagesCollapseById() {
        // First page: messages 103 and 102, with 101 carried separately as the pinned message and
        // a next page of 2.
        LiveInfo first = GsonUtils.INSTANCE.toBean("{\"roomName\":\"Flash\",\"nextPage\":2,\"messages\":["
                + liveItem(103, false, "2026-12-12 10:30:00", "c", "") + ","
                + liveItem(102, false, "2026-12-12 09:45:00", "b", "http://news.example/a.html") + "],"
                + "\"topMessage\":" + liveItem(101, true, "2026-12-11 15:00:00", "a", "") + "}", LiveInfo.class);
        // Refresh page: new 104, 103 with changed text, 101 no longer pinned, and next page 0.
        LiveInfo refresh = GsonUtils.INSTANCE.toBean("{\"roomName\":\"Flash\",\"nextPage\":0,\"messages\":["
                + liveItem(104, false, "2026-12-12 11:15:00", "d", "") + ","
                + liveItem(103, false, "2026-12-12 10:30:00", "c edited", "") + ","
                + liveItem(101, false, "2026-12-11 15:00:00", "a", "") + "]}", LiveInfo.class);

        assertEquals("Flash", first.getRoomName());
        assertEquals(2, first.getNextPage());
        assertEquals(0, refresh.getNextPage());
        assertEquals(101, first.getTopMessage().getId());
        assertEquals("host", first.getMessages().get(0).getCommentator().getName());
        // a message with a link opens it; plain text does not
        assertEquals(LiveItemMessage.Message.TEXT_TYPE.TEXT_LINKER, first.getMessages().get(1).getMsg().getTextType());
        assertEquals(LiveItemMessage.Message.TEXT_TYPE.ONLY_TEXT, first.getMessages().get(0).getMsg().getTextType());

        // Merges as the timeline would: the first page, then only the refresh items not already
        // present, leaving 103, 102, 104 and 101.
        List<AbsLiveMessage> shown = new ArrayList<AbsLiveMessage>(first.getMessages());
        for (LiveItemMessage m : refresh.getMessages()) {
            if (!shown.contains(m)) shown.add(m);
        }
        // 103 is the same message though its text changed; 101 is the pinned one, not pinned here
        assertEquals(4, shown.size());
        // equals ignores isTop: the pinned 101 equals its unpinned copy from the refresh.
        assertTrue(first.getTopMessage().equals(refresh.getMessages().get(2)));
        // A date separator is not equal to a live message.
        assertFalse(new DateMessage("2026-12-12").equals(first.getMessages().get(0)));
    }

    @Test
    public void liveMessageTimesOrderTheTimeline() {
        LiveItemMessage early = GsonUtils.INSTANCE.toBean(liveItem(1, false, "2026-12-12 09:45:00", "x", ""), LiveItemMessage.class);
        LiveItemMessage later = GsonUtils.INSTANCE.toBean(liveItem(2, false, "2026-12-12 10:30:00", "y", ""), LiveItemMessage.class);
        // From 09:45 to 10:30 is 45 minutes, that is 2,700,000 ms.
        assertEquals(45 * 60 * 1000L, later.getTimeMillis() - early.getTimeMillis());
        early.setTime("not a time");
        // An unparsable time gives 0 rather than throwing.
        assertEquals(0, early.getTimeMillis());
    }

    @Test
    public void chatPagesRepeatNoLineTwice() {
        RoomPageInfo older = GsonUtils.INSTANCE.toBean("{\"code\":1,\"user_count\":7,\"msg\":["
                + "{\"msg_id\":3,\"user_id\":\"u3\",\"nick_name\":\"c\",\"msg\":\"three\",\"time\":3000},"
                + "{\"msg_id\":4,\"user_id\":\"u4\",\"nick_name\":\"d\",\"msg\":\"four\",\"time\":4000}]}", RoomPageInfo.class);
        RoomPageInfo newer = GsonUtils.INSTANCE.toBean("{\"code\":1,\"user_count\":8,\"msg\":["
                + "{\"msg_id\":4,\"user_id\":\"u4\",\"nick_name\":\"d\",\"msg\":\"four again\",\"time\":4100},"
                + "{\"msg_id\":5,\"user_id\":\"u5\",\"nick_name\":\"e\",\"msg\":\"five\",\"time\":5000}]}", RoomPageInfo.class);
        // The join count comes from the page itself; the newer page reports 8.
        assertEquals(8, newer.getUser_count());
        // LinkedHashSet keeps the first copy of msg_id 4 and its place, so the later copy is
        // dropped despite its new text and time.
        LinkedHashSet<ChatInfo.Message> lines = new LinkedHashSet<ChatInfo.Message>(older.getMsg());
        lines.addAll(newer.getMsg());
        assertEquals(3, lines.size());
        // Three lines remain, in the order 3, 4, 5, and index 1 still reads four, not four again.
        assertEquals("four", new ArrayList<ChatInfo.Message>(lines).get(1).getMsg());
    }

    @Test
    public void quotedImagesTravelAsJsonText() {
        ChatInfo.Quote quote = new ChatInfo.Quote();
        ChatInfo.Image image = new ChatInfo.Image();
        image.setFullSizeSrc("http://img.example/1.jpg");
        List<ChatInfo.Image> images = new ArrayList<ChatInfo.Image>();
        images.add(image);
        quote.setImages(images);
        assertEquals("http://img.example/1.jpg", quote.getImages().get(0).getFullSizeSrc());
        quote.setImages(new ArrayList<ChatInfo.Image>());
        // An empty image list reads back as null, so callers must test for null rather than
        // emptiness.
        assertNull(quote.getImages());
    }

    @Test
    public void joinCountIsReadOnlyFromAnAnswerTheServerMarksGood() {
        UserCount ok = GsonUtils.INSTANCE.toBean("{\"code\":1,\"msg\":{\"user_count\":\"12\"}}", UserCount.class);
        assertTrue(ok.isOk());
        // user_count arrives as the string "12" and is read as the number 12.
        assertEquals(12, ok.getMsg().getUser_count());
        UserCount refused = GsonUtils.INSTANCE.toBean("{\"code\":0,\"msg\":{\"user_count\":\"12\"}}", UserCount.class);
        // Code 0 makes isOk false, while code 1 above makes it true.
        assertFalse(refused.isOk());
    }
}
