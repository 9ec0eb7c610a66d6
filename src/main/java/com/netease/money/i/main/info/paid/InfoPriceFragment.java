/*
 * Shows the packages of one SubcripInfo as a selectable grid with the chosen package's price and
 * period, and lets the user pick a payment channel before subscribing. onCreate reads the
 * arguments, fills the list that PackPriceAdapter already holds and preselects the first package.
 * A grid tap and the initial display both go through setPriceInfo, which highlights the cell via
 * the adapter and updates the text. Subscribe passes the selected price id, note and channelId to
 * InfoPaymentActivity, or to an InfoPaymentFragment swapped into the host when opened from the
 * payment flow.
 */
package com.netease.money.i.main.info.paid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.view.CustomGridView;
import com.netease.money.i.main.info.paid.pojo.SubcripInfo;
import com.netease.money.i.main.info.paid.pojo.SubcripPackagePrice;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class InfoPriceFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener{
    public static final String TAG_BUNDLE = "TAG_BUNDLE";
    public static final String TAG_FROM_PAYACTIVITY = "TAG_FROM_PAYACTIVITY";
    /**
     * True when the fragment sits inside the payment flow; it adds top padding and makes subscribe
     * swap fragments instead of starting an activity.
     */
    private boolean fromPay = false;
    private SubcripInfo mSubcripInfo;
    private SubcripPackagePrice currentPriceInfo = null;
    /**
     * The same list instance is handed to PackPriceAdapter, so the items added to it in onCreate
     * are what the grid shows.
     */
    private List<SubcripPackagePrice> mPriceList = new ArrayList<>();
    private TextView priceView;
    private TextView periodView;
    private Button subscribeBtn;
    private PackPriceAdapter mPackPriceAdapter;
    private RadioButton rbNetEasePay;
    private RadioButton rbALiPay;
    private View llPayWay;

    //payway alipay:1, wxpay:2, netease pay:3, iap pay:4
    private final static int PAY_ALI = 1;
    private final static int PAY_Wexin = 2;
    private final static int PAY_NetEase = 3;
    private final static int PAY_IAP = 4;

    /**
     * Passed on as TAG_CHANNELID; only PAY_ALI and PAY_NetEase are ever assigned, by
     * onCheckedChanged.
     */
    private int channelId = PAY_NetEase;

    /**
     * Fragments must be built here, because onCreate reads both arguments from the bundle and
     * expects a non-null SubcripInfo.
     */
    public static InfoPriceFragment newInstance(boolean fromPayActivity, SubcripInfo data){
        Bundle bundle = new Bundle();
        bundle.putParcelable(TAG_BUNDLE, data);
        bundle.putBoolean(TAG_FROM_PAYACTIVITY, fromPayActivity);
        InfoPriceFragment fragment = new InfoPriceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mSubcripInfo = bundle.getParcelable(TAG_BUNDLE);
        fromPay = bundle.getBoolean(TAG_FROM_PAYACTIVITY);
        List<SubcripPackagePrice> priceInfos = mSubcripInfo.getInfoPackagePrice();
        mPackPriceAdapter = new PackPriceAdapter(getActivity(), mPriceList);
        if(priceInfos != null){
            mPriceList.addAll(priceInfos);
            if(priceInfos.size() > 0){
                // The first package is preselected; with a null or empty price list
                // currentPriceInfo stays null and no price is shown in onViewCreated.
                currentPriceInfo = mPriceList.get(0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.info_price_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(fromPay){
            view.setPadding(0, ViewUtils.dp2px(getActivity(), 9), 0, 0);
        }
        llPayWay = ViewUtils.find(view, R.id.llPayWay);
        rbALiPay = ViewUtils.find(view, R.id.rbALiPay);
        rbNetEasePay = ViewUtils.find(view, R.id.rbNetEasePay);
        rbALiPay.setOnCheckedChangeListener(this);
        rbNetEasePay.setOnCheckedChangeListener(this);
        // Checking NetEase pay fires onCheckedChanged, so each new view starts on that channel
        // with Alipay unchecked.
        rbNetEasePay.setChecked(true);

        priceView = (TextView) view.findViewById(R.id.price_text);
        periodView = (TextView) view.findViewById(R.id.subscript_period);
        CustomGridView gridView  = (CustomGridView) view.findViewById(R.id.pack_price_gridview);
        gridView.setAdapter(mPackPriceAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stores each cell's SubcripPackagePrice as its view tag, so the
                // tapped view yields its package directly instead of going through the position.
                currentPriceInfo = (SubcripPackagePrice) view.getTag();
                setPriceInfo(currentPriceInfo);
            }
        });
        if(currentPriceInfo != null){
            setPriceInfo(currentPriceInfo);
        }
        subscribeBtn = (Button) view.findViewById(R.id.subscribe_btn);
        subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity context = getActivity();
                // A logged-out user is only sent to login; this tap ends there and subscribe must
                // be tapped again.
                if(!AccountModel.isLogged()){
                    LoginActivity.startLogin(context, null);
                }else if(currentPriceInfo != null){
                    int priceId = currentPriceInfo.getId();
                    String note = currentPriceInfo.getNote();
                    // Both branches pass the same three values under price_id, note and
                    // TAG_CHANNELID, once as intent extras and once as fragment arguments.
                    if(!fromPay){
                        Intent intent = new Intent(context, InfoPaymentActivity.class);
                        intent.putExtra("price_id", priceId);
                        intent.putExtra("note", note);
                        intent.putExtra("TAG_CHANNELID", channelId);
                        getActivity().startActivity(intent);
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putInt("price_id", priceId);
                        bundle.putString("note", note);
                        bundle.putInt("TAG_CHANNELID", channelId);
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = manager.beginTransaction();
                        InfoPaymentFragment fragment = new InfoPaymentFragment();
                        fragment.setArguments(bundle);
                        // Replaces whatever occupies info_price_wrapper in the host activity and
                        // commits even after the host's state was saved.
                        ft.replace(R.id.info_price_wrapper, fragment);
                        ft.commitAllowingStateLoss();
                    }
                }
            }
        });
    }

    /**
     * check marks the package id in the adapter and redraws the grid, then the price is shown with
     * two decimals after a currency sign, so a price of 12.5 shows as 12.50.
     */
    private void setPriceInfo(SubcripPackagePrice priceInfo){
        int id = priceInfo.getId();
        double price = priceInfo.getPrice();
        String period = priceInfo.getSubscriptPeriod();
        mPackPriceAdapter.check(id);
        priceView.setText(String.format("\uffe5%.2f", price));
        periodView.setText(period);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            if(buttonView.getId() == R.id.rbALiPay){
                channelId = PAY_ALI;
                rbNetEasePay.setChecked(false);
            }else if(buttonView.getId() == R.id.rbNetEasePay){
                channelId = PAY_NetEase;
                rbALiPay.setChecked(false);
            }
        }
    }
}
