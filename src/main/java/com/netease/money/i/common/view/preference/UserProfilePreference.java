/*
 * A settings Preference whose row shows the signed-in user's nickname, account and photo, or else
 * a not-logged-in panel. onBindView caches the row's views each time the row is bound, then
 * bindView fills them from AccountModel's static state.
 */
package com.netease.money.i.common.view.preference;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.main.setting.account.AccountModel;

public class UserProfilePreference extends Preference {

    private Context mContext;
    private CircleImageView userPhoto;
    private TextView user_id, user_name;
    private RelativeLayout no_login;

    public UserProfilePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public UserProfilePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public UserProfilePreference(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init(){
        // Replaces Preference's default row with the profile layout; onBindView looks up its ids.
        setLayoutResource(R.layout.setting_user_profile_prefrence_layout);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // References are refreshed on every bind, so bindView writes to the most recently bound
        // row.
        userPhoto = (CircleImageView) view.findViewById(R.id.user_photo);
        user_id = (TextView) view.findViewById(R.id.user_id);
        user_name = (TextView) view.findViewById(R.id.user_name);
        no_login = (RelativeLayout)view.findViewById(R.id.no_login_layout);
        bindView();
    }

    public void bindView(){
        // Before the first bind these are null, so bindView can be called from outside at any time
        // and does nothing until the row exists.
        if(userPhoto == null || user_id == null || user_name == null){
            return;
        }
        if(AccountModel.isLogged()){
            no_login.setVisibility(View.GONE) ;
            user_name.setVisibility(View.VISIBLE);
            user_id.setVisibility(View.VISIBLE);
            userPhoto.setVisibility(View.VISIBLE);

            user_name.setText(AccountModel.getNickname());
            user_id.setText(AccountModel.getAccount());

            String headImg = AccountModel.getHeadImg();
            // An empty or null image URL skips loading, leaving the photo view's current image in
            // place.
            if(!TextUtils.isEmpty(headImg)){
                PicLoader.loadImage(userPhoto, headImg, R.drawable.setting_no_photo);
            }
        }else{
            // Logged out hides all three user views and shows only the not-logged-in panel.
            user_name.setVisibility(View.GONE);
            user_id.setVisibility(View.GONE);
            userPhoto.setVisibility(View.GONE);
            no_login.setVisibility(View.VISIBLE);
        }
    }
}
