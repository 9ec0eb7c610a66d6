/*
 * Screen for changing the account avatar: it shows a live camera preview, takes a picture or
 * accepts one picked from the gallery, shows it for confirmation, then uploads it. Lifecycle and
 * surface callbacks drive the camera: onResume opens it, surfaceCreated or startCameraPreview
 * configures and starts the preview, and onPause, surfaceDestroyed and onDestroy release it.
 * Shared flags (isPhotoShown, mIsAblum, isCameraInit, safeToTakePicture, mCameraReleased) carry
 * state between these callbacks and the button handlers. Uploading is a chain of two calls:
 * postImage sends the bitmap, and on success sysHeadImage records the returned image path, after
 * which the screen finishes.
 */
package com.netease.money.i.main.setting.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseActivity;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.main.person.pojo.UserInfo;
import com.netease.money.log.LogTimber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.utils.PathUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 拍照修改头像
 *
 */
public class TakePhotoActivity extends BaseActivity implements Camera.PictureCallback, Camera.PreviewCallback,
    SurfaceHolder.Callback,
    OnClickListener {

  /**
   * Request code for the gallery picker; onActivityResult handles a result only when it carries
   * this code.
   */
  private static final int PICTURE = 0x3E8;

  @Bind(R.id.cameraView) CameraPreview mCameraSv;

  @Bind(R.id.imgView) ImageView imgView;

  @Bind(R.id.startphoto) ImageView mStartPhoto;

  @Bind(R.id.photoalbum) ImageView mPhotoAlbum;

  @Bind(R.id.flashlight) ImageView mFlashlightView;

  @Bind(R.id.save) ImageView mSubmit;

  @Bind(R.id.take_photo_bar) RelativeLayout mTakePhotoRl;

  @Bind(R.id.save_submit_bar) RelativeLayout mSubmitRl;

  @Bind(R.id.close) ImageView close;

  @Bind(R.id.back) ImageView back;

  @Bind(R.id.camera) ImageView swicthCamera;

  /**
   * True while a captured or picked photo is on screen; it blocks camera switching and makes Back
   * return to the preview instead of leaving.
   */
  private boolean isPhotoShown = false;

  /**
   * True when the shown photo came from the gallery; saveAndSubmit then skips writing it back into
   * the media store.
   */
  private boolean mIsAblum = false;

  private SurfaceHolder mSurfaceHolder;

  private Camera mCamera;

  /**
   * Set only after a gallery pick; it chooses which branch initCamera takes.
   */
  private boolean isCameraInit = false;

  private boolean isFlashlightOpen = false;

  /**
   * Gates the shutter button: cleared when a picture is requested and set again only when a
   * preview is restarted, so repeated taps cannot queue a second takePicture.
   */
  private boolean safeToTakePicture = false;

  private Bitmap mPhotoBitmap;

  private int mCurrentCameraId;

  Canvas mCanvas;

  private ProgressDialog mProgressDialog;

  /**
   * Guards releaseCamera so the several release paths (pause, surface destroyed, destroy, gallery
   * result) release the camera only once.
   */
  private boolean mCameraReleased;

  private int mSvWidth;

  /**
   * Preview surface height from surfaceChanged; the decode steps use it as the target height when
   * choosing a sample size.
   */
  private int mSvHeight;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.profile_take_picture_activity);
    getNEActionBar().hide();
    initView();
  }

  /**
   * The dialog is dismissed before the window goes away, so a pending upload cannot leave it
   * showing. The call to removeCompositeSub passes the same page id that the upload calls use.
   */
  @Override
  protected void onDestroy() {
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
    }
    releaseCamera();
    mTakePhotoRl = null;
    mSubmitRl = null;
    mSubmit = null;
    mStartPhoto = null;
    mPhotoAlbum = null;
    mPhotoBitmap = null;
    mFlashlightView = null;
    RxAppService.getInstance().removeCompositeSub(getPageId());
    super.onDestroy();
  }

  /**
   * Unhooks the surface callback and the preview callback before stopping and releasing, so no
   * frame or surface event reaches a released camera. The camera field is nulled and the flag set,
   * so a second call does nothing.
   */
  private void releaseCamera() {
    if (mCamera != null && !mCameraReleased) {
      mSurfaceHolder.removeCallback(this);
      mCamera.setPreviewCallback(null);
      mCamera.stopPreview();
      mCamera.lock();
      mCamera.release();
      mCamera = null;
      mCameraReleased = true;
    }
  }

  private void initView() {
    ButterKnife.bind(this);
    setFlashlight();
    setSwicthCamera(swicthCamera);
    back.setOnClickListener(this);
    mPhotoAlbum.setOnClickListener(this);
    mStartPhoto.setOnClickListener(this);
    mSubmit.setOnClickListener(this);
    close.setOnClickListener(this);
    mFlashlightView.setOnClickListener(this);
    swicthCamera.setOnClickListener(this);
  }

  /**
   * Called from onResume. If the surface already exists and is valid, the camera is configured at
   * once; otherwise surfaceCreated does it once the surface is ready. Any failure to open the
   * camera ends the activity.
   */
  private void startCameraPreview() {
    mSurfaceHolder = mCameraSv.getHolder();
    mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    mSurfaceHolder.addCallback(this);
    try {
      // 无法连接到相机服务
      mCamera = Camera.open(mCurrentCameraId);
      mCameraReleased = false;
      mCameraSv.setSupportedSizes(mCamera.getParameters().getSupportedPreviewSizes());
      mCameraSv.requestLayout();
      mCamera.setPreviewCallback(this);
      Surface surface = mSurfaceHolder.getSurface();
      if (surface != null && surface.isValid()) {
        initCamera();
      }
    } catch (Exception e) {
      e.printStackTrace();
      finish();
    }
  }

  /**
   * Shows the newest gallery image as the album button's thumbnail. It reads the bounds first and
   * then decodes subsampled. Example: a 2080x1160 image gives 1160/116 = 10 and 2080/104 = 20; the
   * smaller value, 10, becomes inSampleSize. A ratio of 0 (a tiny image) falls back to 1.
   */
  private void setAlbumCover(ImageView albumCoverIv) {
    String imagePaths = getLastImagePath();
    if (imagePaths != null) {
      BitmapFactory.Options lastOptions = new BitmapFactory.Options();
      lastOptions.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(imagePaths, lastOptions);
      int lastHalfHeight = (int) (lastOptions.outHeight / 116f);
      int lastHalfWidth = (int) (lastOptions.outWidth / 104f);
      int lastCompressRate = (lastHalfHeight < lastHalfWidth) ? lastHalfHeight : lastHalfWidth;
      // 设置压缩比,防止因未压缩导致内存溢出
      lastOptions.inSampleSize = (lastCompressRate > 0) ? lastCompressRate : 1;
      lastOptions.inJustDecodeBounds = false;
      Bitmap bitmap = BitmapFactory.decodeFile(imagePaths, lastOptions);
      if (bitmap != null) {
        albumCoverIv.setImageBitmap(bitmap);
      }
    }
  }

  /**
   * The switch button is hidden on devices with fewer than two cameras, so switchCamera is only
   * reachable when a second camera id exists.
   */
  private void setSwicthCamera(ImageView switchCamera) {
    if (Camera.getNumberOfCameras() < 2) {
      switchCamera.setVisibility(View.GONE);
    }
  }

  /**
   * 设置闪光灯
   */
  private void setFlashlight() {

    // The flash button is shown only if the device reports a flash and the selected camera id is
    // not 1, so switching to camera 1 hides it. The icon reflects the isFlashlightOpen toggle; it
    // does not drive the hardware here.
    if (isSupportFlashlight() && mCurrentCameraId != 1) {
      mFlashlightView.setVisibility(View.VISIBLE);
      if (isFlashlightOpen) {
        mFlashlightView.setImageResource(R.drawable.profile_photo_light_open);
      } else {
        mFlashlightView.setImageResource(R.drawable.profile_photo_light_close);
      }
    } else {
      mFlashlightView.setVisibility(View.GONE);
    }
  }

  /**
   * 判断是否支持闪光灯
   *
   * @return True,支持. False,不支持.
   */
  private boolean isSupportFlashlight() {

    return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // After the delay, the preview view gets an empty background. Like onPreviewFrame, this makes
    // later initCamera calls skip startPreview.
    mCameraSv.postDelayed(new Runnable() {
      @Override
      public void run() {
        mCameraSv.setBackgroundDrawable(new BitmapDrawable());
      }
    }, 1900);
    initCamera();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    mSvWidth = width;
    mSvHeight = height;
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    holder.removeCallback(this);
    releaseCamera();
  }

  /**
   * 初始化照相机并开启预览图
   */
  public void initCamera() {
    try {
      try {
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        /** previewSize */
        Size previewsize = getCurrentScreenSize(parameters.getSupportedPreviewSizes(), 1);
        parameters.setPreviewSize(previewsize.width, previewsize.height);

        /** pictureSize */
        Size pictureSize = getCurrentScreenSize(parameters.getSupportedPictureSizes(), 1);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        mCamera.setParameters(parameters);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // isCameraInit is true only after a gallery pick. Then the orientation and display are
      // rebound, and the preview starts only while the view has no background yet. In every other
      // case setAndOpenCamera reopens the camera, which also starts the preview.
      if (isCameraInit) {
        setCameraDisplayOrientation(mCurrentCameraId, mCamera);
        mCamera.setPreviewDisplay(mSurfaceHolder);
        if (mCameraSv.getBackground() == null) {
          mCamera.startPreview();
          safeToTakePicture = true;
        }
      } else {
        setAndOpenCamera();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * 返回宽度最接近屏幕宽度(乘以 a)的尺寸
   */
  private android.hardware.Camera.Size getCurrentScreenSize(List<Size> sizes, int a) {
    android.hardware.Camera.Size size = null;
    if (sizes != null && sizes.size() > 0) {
      int windowsWidth = getWindowManager().getDefaultDisplay().getWidth() * a;
      int[] diffs = new int[sizes.size()];
      int i = 0;
      for (android.hardware.Camera.Size s : sizes) {
        diffs[i] = Math.abs(s.width - windowsWidth);
        ++i;
      }
      i = 0;
      int index = 0;
      int diff = 0;
      for (int wid : diffs) {
        if (i == 0) {
          diff = wid;
          index = i;
        } else {
          if (wid < diff) {
            diff = wid;
            index = i;
          }
        }
        ++i;
      }

      size = sizes.get(index);
    }
    return size;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.photoalbum:
        try {
          // Any failure to launch the picker, such as no app handling the intent, is ignored, and
          // the screen stays on the preview.
          startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICTURE);
        } catch (Exception e) {
        }
        break;
      case R.id.startphoto:
        // 避免多次点击
        if (safeToTakePicture) {
          // The torch is turned on just before capture, only for camera 0 with the toggle on;
          // onPictureTaken turns it off again.
          if (isFlashlightOpen && mCurrentCameraId == 0) {
            openFlashLight(true);
          }
          mCamera.takePicture(null, null, null, this);
          safeToTakePicture = false;
        }
        break;
      case R.id.back:
        finish();
        break;
      case R.id.flashlight:
        switchFlashlight();
        break;
      case R.id.camera:
        switchCamera();
        break;
      case R.id.save:
        saveAndSubmit();
        break;
      case R.id.close:
        backToPreview();
        break;
      default:
        break;
    }
  }

  /**
   * Restarts the preview on the still-held camera and re-arms the shutter. It also restores the
   * capture bar and clears both photo flags, so the next submit is treated as a camera shot again.
   */
  private void backToPreview() {
    mCamera.startPreview();
    safeToTakePicture = true;
    mTakePhotoRl.setVisibility(View.VISIBLE);
    mSubmitRl.setVisibility(View.GONE);
    mCameraSv.setVisibility(View.VISIBLE);
    imgView.setVisibility(View.GONE);
    isPhotoShown = false;
    mIsAblum = false;
  }

  private void switchFlashlight() {
    isFlashlightOpen = !isFlashlightOpen;
    setFlashlight();
  }

  /**
   * Flash is changed only when the camera reports a flash mode; an empty mode means no flash
   * control, and the call does nothing.
   */
  private void openFlashLight(boolean isOpen) {
    Camera.Parameters parameter = mCamera.getParameters();
    if (!TextUtils.isEmpty(parameter.getFlashMode())) {
      if (isOpen) {
        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(parameter);
      } else {
        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameter);
      }
    }
  }

  /**
   * Ignored while a photo is shown. It toggles the id between 0 and 1, refreshes the flash button
   * for the new id, then reopens the camera on that id.
   */
  private void switchCamera() {
    if (!isPhotoShown) {
      if (mCurrentCameraId == 0) {
        mCurrentCameraId = 1;
      } else {
        mCurrentCameraId = 0;
      }
      setFlashlight();
      setAndOpenCamera();
    }
  }

  /**
   * 设置并开启照相机
   */
  private void setAndOpenCamera() {
    try {
      mCamera.stopPreview();
      mCamera.release();
      mCameraReleased = true;

      mCamera = Camera.open(mCurrentCameraId);
      mCameraReleased = false;

      mCameraSv.setSupportedSizes(mCamera.getParameters().getSupportedPreviewSizes());
      mCameraSv.requestLayout();

      setCameraDisplayOrientation(mCurrentCameraId, mCamera);
      mCamera.setPreviewDisplay(mSurfaceHolder);
      mCamera.startPreview();

      isCameraInit = false;
      safeToTakePicture = true;
    } catch (Exception e) {
      LogTimber.e(e);
      ToastUtil.showToastShort("打开摄像头失败");
      finish();
    }
  }

  /**
   * Turns the display rotation into degrees and combines it with the sensor orientation. Back
   * camera, orientation 90, rotation 0: (90 - 0 + 360) % 360 = 90. Front camera, orientation 270,
   * rotation 0: 270, then (360 - 270) % 360 = 90; the second step undoes the front preview's
   * mirroring.
   */
  private void setCameraDisplayOrientation(int cameraIndex, Camera camera) {
    android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
    android.hardware.Camera.getCameraInfo(cameraIndex, info);
    int rotation = getWindowManager().getDefaultDisplay().getRotation();
    int degrees = 0;
    switch (rotation) {
      case Surface.ROTATION_0:
        degrees = 0;
        break;
      case Surface.ROTATION_90:
        degrees = 90;
        break;
      case Surface.ROTATION_180:
        degrees = 180;
        break;
      case Surface.ROTATION_270:
        degrees = 270;
        break;
      default:
        break;
    }

    int result;
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      result = (info.orientation + degrees) % 360;
      result = (360 - result) % 360;
    } else {
      result = (info.orientation - degrees + 360) % 360;
    }
    camera.setDisplayOrientation(result);
  }

  /**
   * Only a camera shot is written to the media store, because a gallery pick is already there. If
   * the first insert returns no URI, the DCIM/Camera folder is created and the insert retried
   * once. The bitmap is submitted either way.
   */
  private void saveAndSubmit() {

    if (!mIsAblum) {
      // 用具体无外拍的照片进行保存，那里存的是经过处理的图片
      if (PathUtil.isSdcardMounted()) {
        String imageUrl =
            MediaStore.Images.Media.insertImage(getContentResolver(), mPhotoBitmap, null, null);
        if (TextUtils.isEmpty(imageUrl)) {
          String savePath = Environment.getExternalStorageDirectory().toString();
          File dir = new File(savePath + "/DCIM/Camera");
          dir.mkdirs();
          MediaStore.Images.Media.insertImage(getContentResolver(), mPhotoBitmap, null, null);
        }
      }
    }
    submitPic(null, mPhotoBitmap);
  }

  /**
   * A call with neither a URI nor a bitmap does nothing. Without a network, only a toast is shown
   * and the screen stays open, so the user can retry. Otherwise a cancelable progress dialog
   * covers the upload.
   */
  private void submitPic(Uri uri, Bitmap bitmap) {
    if ((null == uri) && (null == bitmap)) {
      // 取消上传
      return;
    }
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
    }
    if (!NetUtils.checkNetwork(this)) {
      Toast.makeText(this, R.string.error_network_no_connection, Toast.LENGTH_SHORT).show();
    } else {
      mProgressDialog = ActivityUtil.createProgressDialog();
      mProgressDialog.setMessage(getString(R.string.submiting));
      mProgressDialog.setCancelable(true);
      mProgressDialog.show();
      postImage(uri, bitmap);
    }

  }

  /**
   * Upload step of the chain. A state of "0" or "0.0" counts as success: the returned img path is
   * stored and passed on to sysHeadImage, which finishes the screen. Any other state, or an error,
   * shows a toast and finishes.
   */
  public void postImage(final Uri uri, final Bitmap bitmap) {
    RxImoney.upLoadAvator(getPageId(), uri, bitmap, getNeActivity(), new Subscriber() {
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable throwable) {
        onLoadFailure();
        finish();
      }

      @Override
      public void onNext(Object o) {
        onUploadResult((Map<String, Object>) o);
      }

      public void onUploadResult(Map<String, Object> map) {
        if ("0".equals(ModelUtils.getStringValue(map, "state")) ||
            "0.0".equals(ModelUtils.getStringValue(map, "state"))) {
          String headImg = ModelUtils.getStringValue(map, "img");
          AccountModel.saveHeadImg(headImg, true);
          sysHeadImage(headImg);
        } else {
          Toast.makeText(getNeActivity(), R.string.error_network_unknown, Toast.LENGTH_SHORT).show();
          finish();
        }
      }
    });
  }

  @Override
  public void onPictureTaken(byte[] data, Camera camera) {
    mTakePhotoRl.setVisibility(View.GONE);
    mSubmitRl.setVisibility(View.VISIBLE);
    isPhotoShown = true;
    openFlashLight(false);
    BitmapFactory.Options takePhotoOptions = new BitmapFactory.Options();
    takePhotoOptions.inJustDecodeBounds = true;
    int halfHeight = (int) ((float) takePhotoOptions.outHeight / mSvHeight);
    takePhotoOptions.inSampleSize = halfHeight <= 0 ? 4 : halfHeight;
    takePhotoOptions.inJustDecodeBounds = false;
    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, takePhotoOptions);

    android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
    android.hardware.Camera.getCameraInfo(mCurrentCameraId, info);
    int rotation = 0;
    // Maps the display rotation to the rotation applied to a back-camera picture; for example,
    // natural portrait (ROTATION_0) rotates the JPEG by 90.
    switch (getWindowManager().getDefaultDisplay().getRotation()) {
      case Surface.ROTATION_0:
        rotation = 90;
        break;
      case Surface.ROTATION_90:
        rotation = 0;
        break;
      case Surface.ROTATION_180:
        rotation = 270;
        break;
      case Surface.ROTATION_270:
        rotation = 180;
        break;
      default:
        break;
    }

    Matrix matrix = new Matrix();
    // Front-camera pictures are mirrored horizontally by the -1 scale on x, then rotated a fixed
    // 90 degrees whatever the display rotation. Back-camera pictures use only the mapped rotation.
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      Matrix m = new Matrix();
      m.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });

      matrix.postConcat(m);
      matrix.postRotate(90);
    } else {
      matrix.reset();
      matrix.postRotate(rotation);
    }
    Bitmap roateBitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

    // createBitmap may return the same object when the matrix changes nothing, so the source is
    // recycled only when a new bitmap was made.
    if (roateBitmap != bitmap && !bitmap.isRecycled()) {

      bitmap.recycle();
    }
    mPhotoBitmap = roateBitmap;
    // The preview stays stopped while the photo is confirmed; backToPreview restarts it.
    mCamera.stopPreview();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == PICTURE) {
      if (resultCode == Activity.RESULT_OK) {
        if (data != null) {
          Uri uri = data.getData();
          String[] filePathColumn = new String[] { MediaStore.Images.Media.DATA };
          Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
          if (cursor == null) {
            return;
          }
          cursor.moveToFirst();
          int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
          String filePath = cursor.getString(columnIndex);
          cursor.close();

          isPhotoShown = true;
          BitmapFactory.Options albumOptions = new BitmapFactory.Options();
          albumOptions.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(filePath, albumOptions);

          int halfHeight = (int) ((float) albumOptions.outHeight / mSvHeight);
          albumOptions.inSampleSize = halfHeight <= 0 ? 1 : halfHeight;
          albumOptions.inJustDecodeBounds = false;
          Bitmap albumBitmap = BitmapFactory.decodeFile(filePath, albumOptions);

          // Setting isCameraInit makes a later initCamera rebind the existing camera instead of
          // reopening it. The camera is released because the preview is hidden while the picked
          // image is shown.
          isCameraInit = true;
          mCameraSv.setVisibility(View.GONE);
          imgView.setVisibility(View.VISIBLE);
          imgView.setImageDrawable(new BitmapDrawable(albumBitmap));
          mPhotoBitmap = albumBitmap;
          mIsAblum = true;
          mTakePhotoRl.setVisibility(View.GONE);
          mSubmitRl.setVisibility(View.VISIBLE);

          releaseCamera();
        }
      }
    }
  }

  @Override
  public void onBackPressed() {
    if (isPhotoShown) {
      backToPreview();
    } else {
      finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    setAlbumCover(mPhotoAlbum);
    // Any photo state from before the pause is dropped, and the camera is reopened for a fresh
    // preview.
    isPhotoShown = false;
    startCameraPreview();
  }

  @Override
  protected void onPause() {
    // The camera is exclusive to one client, so it is released whenever the screen leaves the
    // foreground.
    releaseCamera();
    super.onPause();
  }

  /**
   * 获取程序最后图片的路径
   *
   * @return 最后一张图片的路径, 没有时为 null
   */
  private String getLastImagePath() {
    String retVal = null;
    //Getting The Latest taken image by querying Mediastore
    //按倒序排列图片，这样第一个就是最后一张一张照片
    String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
    Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    Cursor imageCursor = getContentResolver().query(imageUri, columns, null, null,
        MediaStore.Images.Media._ID + " DESC");
    if (imageCursor.moveToFirst()) {
      int imageData = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
      retVal = imageCursor.getString(imageData);
    }
    imageCursor.close();
    return retVal;
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    mCameraSv.setBackgroundDrawable(new BitmapDrawable());
  }

  /**
   * Second step of the upload chain. On an OK result it dismisses the dialog, sets RESULT_OK and
   * shows a success toast; otherwise it shows the server message, or a generic error if that is
   * empty. The screen finishes in every case, including a null result, and onDestroy dismisses any
   * dialog still showing.
   */
  private void sysHeadImage(String filePath) {
    RxImoney.updateAviator(getPageId(), filePath, new Subscriber() {
      @Override public void onCompleted() {

      }

      @Override public void onError(Throwable throwable) {
        onLoadFailure();
        finish();
      }

      @Override public void onNext(Object o) {
        onAvatarUpdateResult((StatusMsgData<UserInfo>) o);
      }

      public void onAvatarUpdateResult(StatusMsgData<UserInfo> result) {
        if (result != null) {
          if (result.isOK()) {
            mProgressDialog.dismiss();
            setResult(Activity.RESULT_OK);
            Toast.makeText(TakePhotoActivity.this, R.string.save_success, Toast.LENGTH_SHORT)
                .show();
          } else {
            String msg = result.getMsg();
            if (TextUtils.isEmpty(msg)) {
              Toast.makeText(TakePhotoActivity.this, getString(R.string.error_network_unknown),
                  Toast.LENGTH_SHORT).show();
            } else {
              Toast.makeText(TakePhotoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
          }
        }
        finish();
      }
    });
  }

  /**
   * Shared error path of both upload callbacks; each of them finishes the screen right after
   * calling it.
   */
  private void onLoadFailure() {
    Toast.makeText(this, R.string.error_network_unknown, Toast.LENGTH_SHORT).show();
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
    }
  }

}
