/*
 * Shows the about page with the installed version, a link to the declaration page, and, outside
 * the Google Play channel, whether the server offers a newer build. setupViews reads the version
 * that VersionUpdater.init cached; if that failed, it shows the up-to-date text without asking the
 * server. Otherwise ShouldUpdateAPP loads the app info asynchronously. When the server build is
 * newer and has a download url, it turns the status text into a clickable entry that opens the
 * update dialog.
 */
package com.netease.money.i.main.setting.about;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.config.MutiChannelConfig;
import com.netease.money.i.main.setting.APPInfo;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.utils.StringUtils;

import rx.Subscription;

/**
 * 关于界面
 * 
 */
public class AboutActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView versionStatus;
	private TextView currentVersion;
	private View viewDeclaration;
	private Toolbar mToolbar;

	public static void launch(Context context) {
		context.startActivity(new Intent(context, AboutActivity.class));
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.setting_about_activity);
		mToolbar = (Toolbar) v(R.id.toolbar);
		setSupportActionBar(mToolbar);
		showBackIcon();
	}

	@Override
	public void setupViews() {
		setTitle(R.string.main_setting_about);
		viewDeclaration = v(R.id.about_declaration_container);
		// Clicks on the declaration row go to onClick below, which dispatches by view id.
		RxBindingUtils.click(viewDeclaration, this);
		versionStatus = (TextView) v(R.id.about_version_update);
		setVersionName();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setVersionName() {
		if (VersionUpdater.isInitVersionSuccess()) {
			currentVersion = (TextView) findViewById(R.id.about_current_version);
			currentVersion.setText("V" + VersionUpdater.getVersion());
			// Builds from the Google Play channel skip the server check and leave the status text
			// untouched.
			if (!MutiChannelConfig.isFromGooglePlay(getNeActivity())) {
				ShouldUpdateAPP();
			}
		} else {
			versionStatus.setText(getResources().getString(R.string.about_version_update_to_date));// 已经是最新版本
		}
	}

	/**
	 * 根据版本号判断是否应该更新
	 */
	private void ShouldUpdateAPP() {
		Subscription subscription = RxImoney.getInstance().loadAPPInfo(new NESubscriber() {
			@Override
			public void onNext(Object o) {
				onAppInfoLoaded((APPInfo) o);
			}

			public void onAppInfoLoaded(APPInfo appInfo) {
				super.onNext(appInfo);
				// The result can arrive after the page closes, so views are only touched while
				// isDestroyed is false.
				if (!isDestroyed) {
					if (appInfo != null) {
						final String version = appInfo.getVersion();
						final int build = appInfo.getBuild();
						final String content = appInfo.getContent();
						final String url = appInfo.getUrl();
						// Example: with an installed build of 120, a server build of 121 and a
						// non-empty url offer the update, while build 120 or an empty url falls
						// through to the up-to-date text.
						if (VersionUpdater.isNewVersion(build)
								&& StringUtils.hasText(url)) {
							versionStatus.setText(getResources().getString(
									R.string.about_version_has_new_version));// 有更新
							versionStatus.setTextColor(getResources().getColor(
									R.color.black));
							RxBindingUtils.click(versionStatus,
									new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Passing false keeps the cancel button from storing the
									// skip-this-release preference.
									VersionUpdater.showUpdateDialog(
											getNeActivity(), content, url,
											version, build, false);
								}
							});

						} else {
							versionStatus.setText(getResources().getString(
									R.string.about_version_update_to_date));// 已经是最新版本
						}
					} else {
						versionStatus.setText(getResources().getString(
								R.string.about_version_update_to_date));
					}
				}
			}
		});
		// The subscription is registered with the base activity under this page's id.
		add(getPageId(), subscription);
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_declaration_container:
			DeclaractionActivity.launch(this);
			break;
		}
	}
}
