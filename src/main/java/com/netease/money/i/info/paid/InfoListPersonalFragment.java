package com.netease.money.i.info.paid;

import android.os.Bundle;

import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.main.info.InformationListFragment;

import java.util.Map;

/**
 * The news of one subscribed package: the package news list, for the package id and name that
 * PersonalSubcriDetailListActivity passes as a map under PACK_INFO_KEY.
 */
public class InfoListPersonalFragment extends InformationListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        @SuppressWarnings("unchecked")
        Map<String, Object> data = args == null ? null : (Map<String, Object>) args.getSerializable(Constants.PACK_INFO_KEY);
        if (data != null) {
            // The id is 0 when the map has no "infoPackageId". The tag follows the name, which can
            // be null.
            mPackId = ModelUtils.getIntValue(data, "infoPackageId", 0);
            mPackName = ModelUtils.getStringValue(data, "infoPackageName");
            frgmentTag = mPackName;
        }
    }
}
