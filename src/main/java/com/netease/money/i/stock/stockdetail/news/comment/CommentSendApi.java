/*
 * Builds the signatures that the comment client sends with report and reply requests. Both kinds
 * follow one pattern. A key is derived from the logged-in account joined with a fixed suffix. The
 * request fields go into a map, which EncryptUtil.getBaseString turns into a base string.
 * EncryptUtil.HMACSHA1Encode then combines the base string and the key. The static getCommentToken
 * serves reports, with ReportActivity passing its fields in. The instance one serves replies and
 * reads the account and nickname itself, which is why callers reach it through getInstance.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import android.content.Context;

import com.netease.money.i.common.util.EncryptUtil;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.utils.StringUtils;
import com.netease.nr.biz.pc.sync.AES128;
import com.netease.nr.biz.pc.sync.EnCryptType;
import com.netease.nr.biz.pc.sync.Encrypt;

import java.util.HashMap;
import java.util.Map;

public class CommentSendApi {

    /**
     * Suffix joined to the account before deriving the key for report signatures.
     */
    private static final String COMMENT_TOKEN_STR = "ReportAPI";

    public static final String COMMENT_TOKEN_STR2 = "NewReplyAPI";

    private static final String LIVE_TOKEN_STR = "example_chatroom";

    private CommentSendApi() {

    }

    private static final CommentSendApi webApi = new CommentSendApi();

    public static CommentSendApi getInstance() {
        return webApi;
    }

    /**
     * Encodes the current account with AES128 in CHATROOM mode. Any exception is swallowed and ""
     * is returned, so callers cannot tell a failure from an empty result.
     */
    public static String getUserId() {
        String uid = AccountModel.getAccount();
        String encryptId = "";

        try {
            encryptId = AES128.encode(uid, EnCryptType.CHATROOM);
        } catch (Exception e) {
        }
        return encryptId;
    }

    public static String encrypId(String content) {
        return Encrypt.getEncryptedParams(content);
    }

    /**
     * Report signature: the key comes from the account plus COMMENT_TOKEN_STR, and the base string
     * comes from getBaseStr's six fields. The context argument is not read. Any exception yields
     * null, whereas the reply overload yields "".
     */
    public static String getCommentToken(Context context, String boardId,
                                         String postId, String reportType, String docId, String title, String userId) {
        try {
            String uid = AccountModel.getAccount();

            String key = EncryptUtil.getKey(uid + COMMENT_TOKEN_STR);
            String baseStr = getBaseStr(boardId, postId, reportType, docId,
                    title, userId);
            return EncryptUtil.HMACSHA1Encode(baseStr, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getUserId(String userId) {
        String str = null;
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userID", userId);
            str = EncryptUtil.getBaseString(map);
        } catch (Exception e) {
            e.printStackTrace();
            str = null;
        }
        return str;
    }

    /**
     * reportType, postId and title enter the map only when StringUtils.hasText accepts them.
     * boardId, threadId and userID are always put, even when null. ReportActivity.report sends
     * params under the same keys, so the signed set and the sent set must be changed together. If
     * building throws, the result is "".
     */
    private static String getBaseStr(String boardId, String postId,
                                     String reportType, String docId, String title, String userId) {
        String str = null;
        try {
            Map<String, String> map = new HashMap<String, String>();

            map.put("boardId", boardId);

            if (StringUtils.hasText(reportType)) {
                map.put("reportType", reportType);
            }

            if (StringUtils.hasText(postId)) {
                map.put("postId", postId);
            }
            map.put("threadId", docId);

            if (StringUtils.hasText(title)) {
                map.put("title", title);
            }
            // The userID entry takes the userId argument; the caller passes the account here.
            map.put("userID", userId);

            str = EncryptUtil.getBaseString(map);

        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    public static final String BIZ_REWARD_NICKNAME = "财经客户端用户";

    /**
     * Reply signature: the key comes from the account plus COMMENT_TOKEN_STR2. The base string
     * holds board, thread, the current account and nickname, and the reply body. Any exception
     * yields "".
     */
    public String getCommentToken(String boardId, String threadId, String body) {
        try {
            String uid = AccountModel.getAccount();
            String key = EncryptUtil.getKey(uid + COMMENT_TOKEN_STR2);
            String nickName = AccountModel.getNickname();

            String baseStr = getBaseStr(boardId, threadId, uid, nickName, body);
            return EncryptUtil.HMACSHA1Encode(baseStr, key);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * All five lowercase keys are always put, empty values included, unlike the camel-case, partly
     * optional keys of the report base string. The result stays "" if getBaseString throws.
     */
    private String getBaseStr(String boardId, String threadId, String uid,
                              String nickName, String body) {
        String str = "";
        try {
            Map<String, String> map = new HashMap<>();

            // 1.板块id (参数名:board)
            map.put("board", boardId);
            // 2.跟帖内容 (参数名:body)
            map.put("body", body);
            // 3.用户昵称 (参数名:nickname)
            map.put("nickname", nickName);
            // 4.主贴id (参数名:threadid)
            map.put("threadid", threadId);
            // 5.用户id (参数名:userid)
            map.put("userid", uid);
            str = EncryptUtil.getBaseString(map);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
