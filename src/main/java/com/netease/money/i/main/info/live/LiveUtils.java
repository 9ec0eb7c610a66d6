package com.netease.money.i.main.info.live;

import android.content.Context;

import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.utils.StringUtils;
import com.netease.nr.biz.pc.sync.AES128;
import com.netease.nr.biz.pc.sync.EnCryptType;

/**
 * Who wrote a live room line: the signed-in user (chat lines carry the writer's id encrypted with
 * the chat room key), or the room's commentator, whose lines are quoted under one fixed user id.
 */
public final class LiveUtils {

    /** The user id a quote of the commentator's live message is sent and received with. */
    public static final String COMMENTATOR_ID = "commentator";

    private LiveUtils() {
    }

    public static String getCommentatorId() {
        return COMMENTATOR_ID;
    }

    /** Whether the chat line's user id is the signed-in user's. */
    public static boolean isSelf(Context context, String userId) {
        // When logged out or the id is empty, the answer is false and nothing is decrypted.
        if (!AccountModel.isLogged() || !StringUtils.hasText(userId)) {
            return false;
        }
        // The chat id arrives encrypted with the CHATROOM key, so it is decrypted before it is
        // compared with the plain account.
        return StringUtils.equals(AES128.decode(userId, EnCryptType.CHATROOM), AccountModel.getAccount());
    }
}
