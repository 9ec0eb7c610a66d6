/*
 * Sends user feedback through Galaxy and lists the conversation as plain strings. The feedback id
 * kept in PrefHelper links the steps: loadData fetches replies only when an id exists, send opens
 * the feedback on the first message and stores its id, and later messages are appended to that id.
 * Each network call runs inside Observable.defer, and its subscriber checks isDestroyed before
 * touching views.
 */
package com.netease.money.i.main.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.netease.galaxy.Galaxy;
import com.netease.galaxy.ReplyModel;
import com.netease.money.i.R;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;

/**
 * The feedback centre over Galaxy's feedback service: the first message opens a feedback (its id
 * is kept), later ones are appended to it, and the replies to it are listed on opening.
 */
public class FeedBackActivity extends SwipeBackActivity implements View.OnClickListener {

    /** The id of the user's feedback; empty until the first message is accepted. */
    public static final String KEY_FEEDBACK_ID = "FEEDBACK_ID";
    /** Galaxy's answer when an appended message was accepted. */
    private static final int APPEND_OK = 200;

    private EditText mEtContent;
    private Button mBtnSend;
    private ArrayAdapter<String> mAdapter;
    /**
     * Backs the list adapter: fetched replies and messages sent here are appended in arrival
     * order.
     */
    private final List<String> mMessages = new ArrayList<String>();

    public static void launch(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    @Override
    protected int getRootViewId() {
        return R.layout.setting_feedback_activity;
    }

    @Override
    public void setupViews() {
        setToolBar((Toolbar) v(R.id.toolbar));
        setTitle(getString(R.string.setting_feedback_title), true);
        mEtContent = v(R.id.etFeedback);
        mBtnSend = v(R.id.btnSend);
        ListView lvReplies = v(R.id.lvFeedback);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mMessages);
        lvReplies.setAdapter(mAdapter);
        mBtnSend.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        final String fid = PrefHelper.getString(KEY_FEEDBACK_ID, "");
        // No stored id means no feedback exists yet, so there are no replies to fetch.
        if (TextUtils.isEmpty(fid)) {
            return;
        }
        // defer holds back the blocking Galaxy call until subscription, so it runs under the
        // scheduler applied by compose instead of while the chain is built, as a bare
        // Observable.just would.
        add(getPageId(), Observable.defer(new Func0<Observable<List<ReplyModel>>>() {
            @Override
            public Observable<List<ReplyModel>> call() {
                return Observable.just(Galaxy.fetchReplies(Collections.singletonList(fid)));
            }
        }).compose(RxSchedulers.<List<ReplyModel>>io()).subscribe(new NESubscriber<List<ReplyModel>>() {
            @Override
            public void onNext(List<ReplyModel> replies) {
                super.onNext(replies);
                // The answer may arrive after the screen has closed; nothing is shown then.
                if (replies == null || isDestroyed) {
                    return;
                }
                for (ReplyModel reply : replies) {
                    mMessages.add(getString(R.string.setting_feedback_reply, reply.getContent()));
                }
                mAdapter.notifyDataSetChanged();
            }
        }));
    }

    @Override
    public void onClick(View view) {
        // The text is trimmed first, so a message of only spaces counts as empty.
        final String content = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.setting_feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays disabled until onSent, so repeated taps cannot send the same text twice
        // while a send is in flight.
        mBtnSend.setEnabled(false);
        add(getPageId(), Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return Observable.just(send(content));
            }
        }).compose(RxSchedulers.<Boolean>io()).subscribe(new NESubscriber<Boolean>() {
            @Override
            public void onNext(Boolean sent) {
                super.onNext(sent);
                onSent(content, sent);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A thrown error is reported the same way as a rejected send.
                onSent(content, false);
            }
        }));
    }

    /** Opens the feedback with the first message, appends the later ones; true when accepted. */
    static boolean send(String content) {
        String fid = PrefHelper.getString(KEY_FEEDBACK_ID, "");
        if (TextUtils.isEmpty(fid)) {
            String nickname = AccountModel.isLogged() ? AccountModel.getNickname() : "";
            // A signed-in user's nickname goes with the feedback; when signed out, or when the
            // nickname is null, an empty one is sent.
            fid = Galaxy.createFeedback(nickname == null ? "" : nickname, content);
            // When no id comes back nothing is stored, so the next send tries to open a feedback
            // again.
            if (TextUtils.isEmpty(fid)) {
                return false;
            }
            PrefHelper.putString(KEY_FEEDBACK_ID, fid);
            return true;
        }
        // Any other status, not only an exception, counts as not sent.
        return Galaxy.appendFeedback(fid, content) == APPEND_OK;
    }

    private void onSent(String content, boolean sent) {
        if (isDestroyed) {
            return;
        }
        mBtnSend.setEnabled(true);
        if (sent) {
            mMessages.add(content);
            mAdapter.notifyDataSetChanged();
            // The input is cleared only on success, so a failed message stays in the box to send
            // again.
            mEtContent.setText("");
            Toast.makeText(this, R.string.setting_feedback_sent, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.error_network_unknown, Toast.LENGTH_SHORT).show();
        }
    }
}
