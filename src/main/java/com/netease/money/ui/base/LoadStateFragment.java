/*
 * A fragment laid over a container view shows a loading indicator. It then shows either a failure
 * message with a tap-to-retry area or, on success, removes itself. Callers get it through
 * getInstanceAndCommit, which reuses any fragment already stored under the tag, and then drive it
 * through loading, loadFailed and loadSuccess. Taps on the wait area go to an
 * OnReloadClickListener, which decides whether to reload and does the reload. mStartTime, set in
 * onActivityCreated, lets loadSuccess keep the indicator up for at least FREEZE_TIEM milliseconds.
 */
package com.netease.money.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.R;
import com.netease.money.base.BaseFragment;
import com.netease.money.utils.ViewUtils;

public class LoadStateFragment extends BaseFragment implements View.OnClickListener, ILoadState {

	public static final String TAG_SHOW_LOADING = "TAG_SHOW_LOADING";

	public static final String LOAD_STATE_TAG = LoadStateFragment.class.getSimpleName();

	private static final String KEY_STATE_LOADING = "key_state_loading";
	/**
	 * loading状态下请求的时间
	 * */
	private static final int FREEZE_TIEM = 1500;
	private int containerId;
	private RelativeLayout rlPbWait;
	private View progress;
	private ImageView ivLoad;
	private TextView tvLoad;
	private View loadContainer;
	private View rootView;
	/**
	 * 是否在刷新状态要处理点击事件
	 * */
	private boolean canOnReload = true;

	/**
	 * Wall-clock milliseconds recorded in onActivityCreated; stays zero until then.
	 */
	private long mStartTime = 0;

	/**
	 * Only set when getInstanceAndCommit creates a new instance; loadSuccess does nothing while it
	 * is null.
	 */
	private FragmentManager fgManager;

	private OnReloadClickListener listener;

	/**
	 * Created lazily by the first loadFailed call, on the thread making that call.
	 */
	private Handler mDealHandler;
	private Runnable mDealRunnbale;
	
	/**
	 * 是否显示loading
	 * */
	private boolean isShowLoading = true;

	public static LoadStateFragment getInstanceAndCommit(OnReloadClickListener listener,
			FragmentManager fm,
			int containerId,
			boolean isShowLoading,
			String tag) {
		// Passes 0 as the image, so onActivityCreated keeps the progress view instead of a custom
		// image.
		return getInstanceAndCommit(listener, fm, containerId, 0, tag,isShowLoading);
	}

	public static LoadStateFragment getInstanceAndCommit(OnReloadClickListener listener,
			FragmentManager fm,
			int containerId,
			int stateLoadingImg,
			String tag,
			boolean isShowLoading) {
		// The bundle is only attached to a newly created fragment; a reused fragment keeps its
		// original arguments, listener and container.
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_STATE_LOADING, stateLoadingImg);
		bundle.putBoolean(TAG_SHOW_LOADING, isShowLoading);
		LoadStateFragment loadStateFragment = getLoadFragment(fm, tag);
		if (loadStateFragment == null) {
			loadStateFragment = new LoadStateFragment();
			loadStateFragment.setFgManager(fm);
			loadStateFragment.setListener(listener);
			loadStateFragment.setContainerId(containerId);
			loadStateFragment.setArguments(bundle);
			fm.beginTransaction().add(containerId, loadStateFragment, tag).commitAllowingStateLoss();
		} else {
			// replace removes the fragments currently added to containerId and adds the found one
			// again under tag.
			fm.beginTransaction().replace(containerId, loadStateFragment, tag).commitAllowingStateLoss();
		}
		return loadStateFragment;
	}

	public static LoadStateFragment getLoadFragment(FragmentManager fm, String tag) {
		// Returns null when no fragment has this tag; any fragment found is cast to
		// LoadStateFragment.
		return (LoadStateFragment) fm.findFragmentByTag(tag);
	}

	@Override
	protected int getRootViewId() {
		return R.layout.fragment_load_state;
	}

	@Override
	protected void setupViews(View view, Bundle savedInstanceState) {
		super.setupViews(view, savedInstanceState);
		// A clickable root consumes touches, so views beneath the overlay do not receive them.
		view.setClickable(true);
		rlPbWait = (RelativeLayout) view.findViewById(R.id.rlLoad);
		loadContainer = view.findViewById(R.id.loadContainer);
		progress = view.findViewById(R.id.pbLoading);
		ivLoad = ViewUtils.find(view, R.id.ivLoad);
		tvLoad = ViewUtils.find(view, R.id.tvLoad);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mStartTime = System.currentTimeMillis();
		// A missing flag defaults to false, which hides the progress view.
		if (!getArguments().getBoolean(TAG_SHOW_LOADING, false)) {
			progress.setVisibility(View.GONE);
		}
		// A non-zero image resource replaces the progress view with the image container.
		if (getArguments().getInt(KEY_STATE_LOADING) != 0) {
			progress.setVisibility(View.GONE);
			loadContainer.setVisibility(View.VISIBLE);
			ivLoad.setImageResource(getArguments().getInt(KEY_STATE_LOADING));
		}
		rlPbWait.setOnClickListener(LoadStateFragment.this);
	}

	@Override
	public void onClick(View v) {
		if(listener!=null){
			// Both conditions must hold. Then progress is shown, text and image are hidden, and
			// onReloadClick starts the reload.
			if(listener.isReloadClick()&&canOnReload){
				progress.setVisibility(View.VISIBLE);
				tvLoad.setVisibility(View.GONE);
				ivLoad.setVisibility(View.GONE);
				listener.onReloadClick();
			}
		}
	}
	
	//===============implement ILoadState start =========================


	/**
	 * 从没显示到显示 loading
	 * */
	@Override
	public void loading(String loadingText, int loadingImageResource) {
		if (loadingText != null) {
			tvLoad.setText(loadingText);
		} else {
			tvLoad.setText(R.string.isLoading);
		}
		// Zero means no image: the container is hidden and progress is shown. Otherwise only the
		// image changes and visibilities stay as they were.
		if (loadingImageResource == 0) {
			loadContainer.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		} else {
			ivLoad.setImageResource(loadingImageResource);
		}
		// Disabled so taps are ignored while loading, until loadFailed enables the area again.
		rlPbWait.setEnabled(false);
	}
	
	public void showLoading() {
		loadContainer.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载失败
	 * */
	@Override
	public void loadFailed(View view, final String loadFailedText, final int loadFailedImageResource) {
		if (mDealHandler == null) {
			mDealHandler = new Handler();
		}
		// The failed state appears 400 ms after the call; each call posts its own runnable.
		mDealHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (loadFailedText != null) {
						tvLoad.setText(loadFailedText);
					} else {
						tvLoad.setText(R.string.msg_load_fail_reclick);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (ivLoad != null) {
					ivLoad.setVisibility(View.VISIBLE);
					tvLoad.setVisibility(View.VISIBLE);
					loadContainer.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
					// Zero falls back to the default ic_fail icon.
					if (loadFailedImageResource == 0) {
						ivLoad.setImageResource(R.drawable.ic_fail);
					} else {
						ivLoad.setImageResource(loadFailedImageResource);
					}
					// Enabled again so a tap reaches onClick and can retry.
					rlPbWait.setEnabled(true);
				}
			}
		}, 400);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void loadSuccess(View view, Activity ac) {
		// Nothing is scheduled if the activity is null or finishing, or if fgManager is unset.
		if (ac != null && !ac.isFinishing() && fgManager != null) {
			//如果请求时间小于1500毫秒，就需要等到 1500毫秒再隐藏loading状态
			long delayTime = 0;
			long userTime = System.currentTimeMillis() - mStartTime;
			// Example: mStartTime 10000 and now 10600 give userTime 600, so delayTime 900 and
			// removal 1500 ms after start. At userTime 2000, delayTime stays 0.
			if (userTime < FREEZE_TIEM) {
				delayTime = FREEZE_TIEM - userTime;
			}
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked again because the activity may finish during the delay.
					if (getActivity() != null && !getActivity().isFinishing()) {
						progress.setVisibility(View.GONE);
						fgManager.beginTransaction().remove(LoadStateFragment.this).commitAllowingStateLoss();
					}
				}
			}, delayTime);
		}
	}
	
	@Override
	public void setOnReloadClick(boolean canOnReload) {
		// Read by onClick; false makes taps do nothing even when the listener accepts reloads.
		this.canOnReload = canOnReload;
	}

	//===============implement ILoadState end   =========================

	public void setContainerId(int containerId) {
		this.containerId = containerId;
	}

	public void setFgManager(FragmentManager fgManager) {
		this.fgManager = fgManager;
	}


	public interface OnReloadClickListener {
		/**
		 * 是否处理点击事件
		 */
		boolean isReloadClick();
		/**
		 * 在进行点击后，重新加载动作在这里处理;如,动作为重新进行网络请求
		 */
		void onReloadClick();
	}

	public OnReloadClickListener getListener() {
		return listener;
	}

	public void setListener(OnReloadClickListener listener) {
		this.listener = listener;
	}
}
