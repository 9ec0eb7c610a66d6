/*
 * Lets the user edit the nickname, starting from the stored value. A non-empty, trimmed name is
 * sent to the server with the save button turned off. When the server accepts it, the name is
 * stored with notification, a success toast is shown and the screen closes with RESULT_OK. When
 * the server refuses it or the request fails, the button is turned back on and a message is shown.
 */
package com.netease.money.i.main.setting.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.main.person.pojo.UserInfo;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

/**
 * Edits the user's nickname: the account centre stores it, then it is kept in {@link AccountModel}
 * and the caller gets RESULT_OK.
 */
public class UpdateNickNameActivity extends SwipeBackActivity implements View.OnClickListener {

    private EditText mEtNickName;
    private Button mBtnSave;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, UpdateNickNameActivity.class));
    }

    @Override
    protected int getRootViewId() {
        return R.layout.update_nickname_activity;
    }

    @Override
    public void setupViews() {
        setToolBar((Toolbar) v(R.id.toolbar));
        setTitle(getString(R.string.update_nickname_title), true);
        mEtNickName = v(R.id.etNickName);
        mBtnSave = v(R.id.btnSave);
        // The cursor goes to the end of the prefilled name, so typing adds to it; with no stored
        // name the field stays empty.
        String nickName = AccountModel.getNickname();
        if (!TextUtils.isEmpty(nickName)) {
            mEtNickName.setText(nickName);
            mEtNickName.setSelection(nickName.length());
        }
        mBtnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A name made only of spaces trims to empty and is rejected here with a toast, so no
        // request is sent.
        final String nickName = mEtNickName.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(this, R.string.update_nickname_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays off while the request is pending, so a second tap cannot send another
        // one; each failure path turns it back on.
        mBtnSave.setEnabled(false);
        RxImoney.updateNickName(getPageId(), nickName, new NESubscriber<StatusMsgData<UserInfo>>() {
            @Override
            public void onNext(StatusMsgData<UserInfo> result) {
                super.onNext(result);
                // Hands over the name captured at click time, not the field's current text, so
                // edits made while waiting do not change what is stored.
                onNickNameResult(result, nickName);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mBtnSave.setEnabled(true);
                Toast.makeText(UpdateNickNameActivity.this, R.string.error_network_unknown, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onNickNameResult(StatusMsgData<UserInfo> result, String nickName) {
        // The reply can arrive after the screen is closed, and then it is ignored, so no toast or
        // result goes to a destroyed activity and nothing is stored.
        if (isDestroyed) {
            return;
        }
        if (result != null && result.isOK()) {
            // Passing true tells the account listeners, so other screens that show the nickname
            // update.
            AccountModel.saveNickname(nickName, true);
            Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            mBtnSave.setEnabled(true);
            // Uses the server's message when it has one; a null result or an empty message falls
            // back to the generic network error text.
            String msg = result == null ? null : result.getMsg();
            Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.error_network_unknown) : msg,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
