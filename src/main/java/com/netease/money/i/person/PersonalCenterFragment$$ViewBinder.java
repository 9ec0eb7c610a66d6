/*
 * Connects a PersonalCenterFragment to its inflated layout. bind looks up thirteen views by
 * resource id and stores each in the matching fragment field, and for eleven of them attaches a
 * click listener that forwards to a fragment handler. unbind clears the same thirteen fields. The
 * fragment calls ButterKnife.bind in setupViews and ButterKnife.unbind in onDestroyView, so the
 * fields hold views between those two calls. The text passed with each lookup describes the
 * binding for the error raised if that view is absent.
 */
package com.netease.money.i.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.netease.money.i.R;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.common.view.preference.NavigatePreference;

public class PersonalCenterFragment$$ViewBinder<T extends PersonalCenterFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Source is the root view handed in by the fragment, and the Finder resolves ids against it. One
   * local variable is reused for every lookup, so each block's lookup, cast and setOnClickListener
   * must stay together. Moving a listener after the next lookup would attach it to the wrong view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception rather than returning null when the id is missing
    // from the layout. A broken layout therefore shows up at bind time, not as a later
    // NullPointerException.
    view = finder.findRequiredView(source, R.id.user_id, "field 'accountTextView'");
    // castView casts to the declared field type, so a layout view of another type fails here.
    target.accountTextView = finder.castView(view, R.id.user_id, "field 'accountTextView'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'nickNameTextView'");
    target.nickNameTextView = finder.castView(view, R.id.user_name, "field 'nickNameTextView'");
    view = finder.findRequiredView(source, R.id.user_edit, "field 'editImageView' and method 'editUserName'");
    target.editImageView = finder.castView(view, R.id.user_edit, "field 'editImageView'");
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has handled the first one. A quick double tap therefore does not start a screen twice. The
    // clicked view is forwarded unchanged to the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.editUserName(p0);
      }
    });
    // user_photo and take_photo call two separate handlers, and both reach the fragment's shared
    // avatar-update logic.
    view = finder.findRequiredView(source, R.id.user_photo, "field 'userPhoto' and method 'updateAvatar1'");
    target.userPhoto = finder.castView(view, R.id.user_photo, "field 'userPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.updateAvatar1(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.take_photo, "field 'bottomTake' and method 'updateAvatar2'");
    target.bottomTake = finder.castView(view, R.id.take_photo, "field 'bottomTake'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.updateAvatar2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myStock, "field 'mNPMyStock' and method 'goToMyStock'");
    target.mNPMyStock = finder.castView(view, R.id.myStock, "field 'mNPMyStock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goToMyStock(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myGuess, "field 'mNpGuess' and method 'goToGuess'");
    target.mNpGuess = finder.castView(view, R.id.myGuess, "field 'mNpGuess'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goToGuess(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mySubcrip, "field 'mNPMySubcrip' and method 'goToSubcrip'");
    target.mNPMySubcrip = finder.castView(view, R.id.mySubcrip, "field 'mNPMySubcrip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goToSubcrip(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myFav, "field 'mNPMyFav' and method 'goToMyFavourite'");
    target.mNPMyFav = finder.castView(view, R.id.myFav, "field 'mNPMyFav'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goToMyFavourite(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.MyLesson, "field 'mNPMyLesson' and method 'goToLesson'");
    target.mNPMyLesson = finder.castView(view, R.id.MyLesson, "field 'mNPMyLesson'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goToLesson(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.myOrder, "field 'mNPMyOrder' and method 'goToMyOrderList'");
    target.mNPMyOrder = finder.castView(view, R.id.myOrder, "field 'mNPMyOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goToMyOrderList(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rlFollow, "field 'mRlFollow' and method 'goToMyFollow'");
    target.mRlFollow = finder.castView(view, R.id.rlFollow, "field 'mRlFollow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goToMyFollow(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rlGoldCoin, "field 'mRlGoldCoin' and method 'goToMyGoldCoin'");
    target.mRlGoldCoin = finder.castView(view, R.id.rlGoldCoin, "field 'mRlGoldCoin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goToMyGoldCoin(p0);
      }
    });
  }

  /**
   * Clears only the field references, so the fragment keeps no views after its view is destroyed.
   * The click listeners set in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.accountTextView = null;
    target.nickNameTextView = null;
    target.editImageView = null;
    target.userPhoto = null;
    target.bottomTake = null;
    target.mNPMyStock = null;
    target.mNpGuess = null;
    target.mNPMySubcrip = null;
    target.mNPMyFav = null;
    target.mNPMyLesson = null;
    target.mNPMyOrder = null;
    target.mRlFollow = null;
    target.mRlGoldCoin = null;
  }
}
