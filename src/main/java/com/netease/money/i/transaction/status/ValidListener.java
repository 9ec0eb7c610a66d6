/*
 * Handles the response of the trading-switch status request. It pulls the HUATAI_TRADE_SWITCH
 * object out of the JSON and maps it onto OpenStatus with Gson. It then passes the result to a
 * protected hook, which by default saves it through StatueKepper. OpenStatus is the value type
 * shared by this listener, the preference store and the pause screen.
 */
package com.netease.money.i.transaction.status;

import com.netease.money.base.BaseActivity;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.rest.RestDataResponeListener;
import com.netease.money.log.LayzLog;

import org.json.JSONObject;

public class ValidListener extends RestDataResponeListener {
    /**
     * Kept to write the parsed status into preferences; a null activity turns the save into a
     * no-op.
     */
    private BaseActivity mActivity;

    public ValidListener(BaseActivity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // The base handling runs before parsing, so it happens even when the payload lacks the
        // switch object.
        super.onSuccess(jsonObject);
        if (jsonObject != null) {
            // optJSONObject returns null for a missing or non-object key, which skips parsing
            // instead of throwing.
            JSONObject mObjects = jsonObject.optJSONObject("HUATAI_TRADE_SWITCH");
            if (mObjects != null) {
                // Gson fills msg_up, msg_down and state by matching JSON keys to these field
                // names; absent keys leave the field's default value.
                OpenStatus mStatus = GsonUtils.INSTANCE.getInstance().fromJson(mObjects.toString(), OpenStatus.class);
                onSuccess(mStatus);
            }
        }
        // Logs the raw response in every case, including a null one.
        LayzLog.d("mObject %s", jsonObject);
    }

    @Override
    public void onFailure(Exception exception) {
        super.onFailure(exception);
    }

    /**
     * Overridable hook; subclasses that override it without calling super bypass the preference
     * save.
     */
    protected void onSuccess(OpenStatus mStatus) {
        if (mActivity != null) {
            StatueKepper.writeHuataiStatus(mActivity, mStatus);
        }
    }

    /**
     * State 0 is read as closed by StatueKepper; the two messages are the upper and lower texts on
     * the pause screen.
     */
    public static class OpenStatus {

        private String msg_up;
        private String msg_down;
        private int state;

        public OpenStatus(String msg_up, String msg_down, int state) {
            this.msg_up = msg_up;
            this.msg_down = msg_down;
            this.state = state;
        }

        public String getMsg_up() {
            return msg_up;
        }

        /**
         * Setters return this so calls can be chained.
         */
        public OpenStatus setMsg_up(String msg_up) {
            this.msg_up = msg_up;
            return this;
        }

        public String getMsg_down() {
            return msg_down;
        }

        public OpenStatus setMsg_down(String msg_down) {
            this.msg_down = msg_down;
            return this;
        }

        public int getState() {
            return state;
        }

        public OpenStatus setState(int state) {
            this.state = state;
            return this;
        }

        @Override
        public String toString() {
            return "OpenStatus{" +
                    "msg_up='" + msg_up + '\'' +
                    ", msg_down='" + msg_down + '\'' +
                    ", state=" + state +
                    '}';
        }
    }

}
