/*
 * Fills PersonalCenterFragment's view fields from its inflated layout, using the ButterKnife
 * binder contract. bind looks up each view by resource id inside source and casts it to the
 * field's declared type. unbind nulls the same fields again. The fragment calls ButterKnife.bind
 * once its layout exists and ButterKnife.unbind in onDestroyView, so the fields hold views only
 * between those two calls.
 */
package com.netease.money.i.main.person;

import android.view.View;

import butterknife.ButterKnife;

import com.netease.money.i.R;

/**
 * The type parameter lets the binder serve PersonalCenterFragment or any subclass of it, because
 * it writes only fields declared in that class.
 */
public class PersonalCenterFragment$$ViewBinder<T extends com.netease.money.i.main.person.PersonalCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_user_info_login, "field 'llUserInfoLogin'");
    target.llUserInfoLogin = finder.castView(view, R.id.ll_user_info_login, "field 'llUserInfoLogin'");
    view = finder.findRequiredView(source, R.id.rl_user_info_logout, "field 'rlUserInfoLogout'");
    target.rlUserInfoLogout = finder.castView(view, R.id.rl_user_info_logout, "field 'rlUserInfoLogout'");
    view = finder.findRequiredView(source, R.id.rlFollow, "field 'mRlFollow'");
    target.mRlFollow = finder.castView(view, R.id.rlFollow, "field 'mRlFollow'");
    view = finder.findRequiredView(source, R.id.rlGoldCoin, "field 'mRlGoldCoin'");
    target.mRlGoldCoin = finder.castView(view, R.id.rlGoldCoin, "field 'mRlGoldCoin'");
    view = finder.findRequiredView(source, R.id.mylive, "field 'mylive'");
    target.mylive = finder.castView(view, R.id.mylive, "field 'mylive'");
    view = finder.findRequiredView(source, R.id.rlBanner, "field 'rlBanner'");
    target.rlBanner = finder.castView(view, R.id.rlBanner, "field 'rlBanner'");
    view = finder.findRequiredView(source, R.id.myStock, "field 'mNPMyStock'");
    target.mNPMyStock = finder.castView(view, R.id.myStock, "field 'mNPMyStock'");
    view = finder.findRequiredView(source, R.id.myGuess, "field 'mNpGuess'");
    target.mNpGuess = finder.castView(view, R.id.myGuess, "field 'mNpGuess'");
    view = finder.findRequiredView(source, R.id.mySubcrip, "field 'mNPMySubcrip'");
    target.mNPMySubcrip = finder.castView(view, R.id.mySubcrip, "field 'mNPMySubcrip'");
    view = finder.findRequiredView(source, R.id.myTips, "field 'mNPMyTips'");
    target.mNPMyTips = finder.castView(view, R.id.myTips, "field 'mNPMyTips'");
    view = finder.findRequiredView(source, R.id.myFav, "field 'mNPMyFav'");
    target.mNPMyFav = finder.castView(view, R.id.myFav, "field 'mNPMyFav'");
    view = finder.findRequiredView(source, R.id.MyLesson, "field 'mNPMyLesson'");
    target.mNPMyLesson = finder.castView(view, R.id.MyLesson, "field 'mNPMyLesson'");
    view = finder.findRequiredView(source, R.id.myOrder, "field 'mNPMyOrder'");
    target.mNPMyOrder = finder.castView(view, R.id.myOrder, "field 'mNPMyOrder'");
    view = finder.findRequiredView(source, R.id.civ_user_photo, "field 'civUserPhoto'");
    target.civUserPhoto = finder.castView(view, R.id.civ_user_photo, "field 'civUserPhoto'");
    view = finder.findRequiredView(source, R.id.iv_take_photo, "field 'ivTakePhoto'");
    target.ivTakePhoto = finder.castView(view, R.id.iv_take_photo, "field 'ivTakePhoto'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.iv_user_edit, "field 'ivUserEdit'");
    target.ivUserEdit = finder.castView(view, R.id.iv_user_edit, "field 'ivUserEdit'");
    view = finder.findRequiredView(source, R.id.tv_user_id, "field 'tvUserId'");
    target.tvUserId = finder.castView(view, R.id.tv_user_id, "field 'tvUserId'");
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin'");
    target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
  }

  /**
   * Clears exactly the nineteen fields that bind sets. A field added to bind must also be nulled
   * here, or the fragment keeps a reference to a destroyed view.
   */
  @Override public void unbind(T target) {
    target.llUserInfoLogin = null;
    target.rlUserInfoLogout = null;
    target.mRlFollow = null;
    target.mRlGoldCoin = null;
    target.mylive = null;
    target.rlBanner = null;
    target.mNPMyStock = null;
    target.mNpGuess = null;
    target.mNPMySubcrip = null;
    target.mNPMyTips = null;
    target.mNPMyFav = null;
    target.mNPMyLesson = null;
    target.mNPMyOrder = null;
    target.civUserPhoto = null;
    target.ivTakePhoto = null;
    target.tvUserName = null;
    target.ivUserEdit = null;
    target.tvUserId = null;
    target.tvLogin = null;
  }
}
