/*
 * Connects the take-photo screen's fields to its layout views. bind looks up each required view by
 * resource id in the given source, casts it to the field's declared type and stores it on the
 * target. unbind clears the same eleven fields so the target no longer holds the views.
 * ButterKnife calls bind from ButterKnife.bind(activity) in the activity's setup, so the fields
 * are filled before any click listener is attached.
 */
package com.netease.money.i.main.setting.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.netease.money.i.R;

public class TakePhotoActivity$$ViewBinder<T extends TakePhotoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: ButterKnife throws if the id is missing from the layout, and the
   * quoted field label goes into that error message. castView then checks the view against the
   * field type, so a layout widget of the wrong class fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mCameraSv = (CameraPreview) finder.castView((View) finder.findRequiredView(source, R.id.cameraView, "field 'mCameraSv'"), R.id.cameraView, "field 'mCameraSv'");
    target.imgView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imgView, "field 'imgView'"), R.id.imgView, "field 'imgView'");
    target.mStartPhoto = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.startphoto, "field 'mStartPhoto'"), R.id.startphoto, "field 'mStartPhoto'");
    target.mPhotoAlbum = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.photoalbum, "field 'mPhotoAlbum'"), R.id.photoalbum, "field 'mPhotoAlbum'");
    target.mFlashlightView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.flashlight, "field 'mFlashlightView'"), R.id.flashlight, "field 'mFlashlightView'");
    target.mSubmit = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.save, "field 'mSubmit'"), R.id.save, "field 'mSubmit'");
    target.mTakePhotoRl = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.take_photo_bar, "field 'mTakePhotoRl'"), R.id.take_photo_bar, "field 'mTakePhotoRl'");
    target.mSubmitRl = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.save_submit_bar, "field 'mSubmitRl'"), R.id.save_submit_bar, "field 'mSubmitRl'");
    target.close = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.close, "field 'close'"), R.id.close, "field 'close'");
    target.back = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.back, "field 'back'"), R.id.back, "field 'back'");
    target.swicthCamera = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.camera, "field 'swicthCamera'"), R.id.camera, "field 'swicthCamera'");
  }

  /**
   * Clears exactly the fields that bind filled, in the same order, so views are no longer
   * reachable from the target after unbinding.
   */
  @Override public void unbind(T target) {
    target.mCameraSv = null;
    target.imgView = null;
    target.mStartPhoto = null;
    target.mPhotoAlbum = null;
    target.mFlashlightView = null;
    target.mSubmit = null;
    target.mTakePhotoRl = null;
    target.mSubmitRl = null;
    target.close = null;
    target.back = null;
    target.swicthCamera = null;
  }
}
