package com.netease.money.i.stockplus.experts;

import com.netease.money.base.BaseFragment;

/**
 * 牛人-在直播
 */
public class ExpertListInLiveFragment extends BaseFragment {
}
