/*
 * Connects a PersonalCenterFragment to its inflated layout. bind looks up each required view by id
 * and stores it in the matching fragment field, and for eight of those views it adds a click
 * listener that calls a fragment method. unbind clears the same ten fields. bind has to run before
 * the fragment reads any of those fields.
 */
package com.netease.money.i.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.netease.money.i.R;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.common.view.preference.NavigatePreference;

/**
 * T can be any PersonalCenterFragment subclass; because fields are assigned directly on target
 * from this class, they must stay visible to the package and cannot be private.
 */
public class PersonalCenterFragment$$ViewBinder<T extends PersonalCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // user_id and user_name get fields only; clicks on the nickname are wired by the fragment
    // itself in fillViewContent, depending on login state.
    view = (View) finder.findRequiredView(source, R.id.user_id, "field 'accountTextView'");
    target.accountTextView = finder.castView(view, R.id.user_id, "field 'accountTextView'");
    view = (View) finder.findRequiredView(source, R.id.user_name, "field 'nickNameTextView'");
    target.nickNameTextView = finder.castView(view, R.id.user_name, "field 'nickNameTextView'");
    view = (View) finder.findRequiredView(source, R.id.user_edit, "field 'editImageView' and method 'editUserName'");
    target.editImageView = finder.castView(view, R.id.user_edit, "field 'editImageView'");
    // A debouncing listener drops rapid repeat taps, so a double tap forwards one click to the
    // fragment rather than opening the target screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.editUserName(view);
      }
    });
    // user_photo and take_photo are separate views, but their two handlers both end in the
    // fragment's single avatar update path.
    view = (View) finder.findRequiredView(source, R.id.user_photo, "field 'userPhoto' and method 'updateAvatar1'");
    target.userPhoto = finder.castView(view, R.id.user_photo, "field 'userPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.updateAvatar1(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.take_photo, "field 'bottomTake' and method 'updateAvatar2'");
    target.bottomTake = finder.castView(view, R.id.take_photo, "field 'bottomTake'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.updateAvatar2(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.myStock, "field 'mNPMyStock' and method 'goToMyStock'");
    target.mNPMyStock = finder.castView(view, R.id.myStock, "field 'mNPMyStock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.goToMyStock(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.myGuess, "field 'mNpGuess' and method 'goToGuess'");
    target.mNpGuess = finder.castView(view, R.id.myGuess, "field 'mNpGuess'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.goToGuess(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.mySubcrip, "field 'mNPMySubcrip' and method 'goToSubcrip'");
    target.mNPMySubcrip = finder.castView(view, R.id.mySubcrip, "field 'mNPMySubcrip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.goToSubcrip(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.myFav, "field 'mNPMyFav' and method 'goToMyFavourite'");
    target.mNPMyFav = finder.castView(view, R.id.myFav, "field 'mNPMyFav'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.goToMyFavourite(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.MyLesson, "field 'mNPMyLesson' and method 'goToLesson'");
    target.mNPMyLesson = finder.castView(view, R.id.MyLesson, "field 'mNPMyLesson'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.goToLesson(view);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views. ivIndicator is
   * not handled here because it is never bound by this class.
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
  }
}
