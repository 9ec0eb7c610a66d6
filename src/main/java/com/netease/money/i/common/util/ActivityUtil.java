package com.netease.money.i.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.base.ActivityManager;
import com.netease.money.base.BaseActivity;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxLive;
import com.netease.money.i.common.BaseWebViewFragment;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.main.live.LivePreActivity;
import com.netease.money.i.main.live.LiveVideoActivity;
import com.netease.money.i.main.live.LiveWordActivity;
import com.netease.money.i.main.live.pojo.ExpertLiveInfo;
import com.netease.money.i.main.setting.guess.GuessActivity;
import com.netease.money.i.main.setting.stockclass.StockClassActivity;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.stockplus.pay.PayActivity;
import com.netease.money.i.ui.ActionbarActivity;
import com.netease.money.i.ui.FullScreenActivity;
import com.netease.money.i.ui.SwipeToolBarActivity;
import com.netease.money.i.ui.ToolBarActivity;
import com.netease.money.i.ui.ToolBarAdjustNothingActivity;
import com.netease.money.log.ALog;
import com.netease.money.log.LayzLog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.UrlUtils;
import com.netease.money.utils.ViewUtils;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class ActivityUtil {

    /**
     * True when ActivityManager reports a MainActivity instance among the activities it tracks.
     */
    public static boolean isMainExist(){
        return ActivityManager.getInstance().isActivityExist(MainActivity.class);
    }

    /**
     * 跳转url地址，本地地址imoney://开头，其它跳转webactivity
     */
    public static void go(String url){
        // Delegates with no title, so the web view receives only the "url" extra.
        ActivityUtil.go(url, null);
    }

    public static void go(String url, String title){
        if(TextUtils.isEmpty(url)){
            LayzLog.e("url is empty");
        }else{
            if (UrlUtils.isValidUrl(url)) {
                goWeb(url, title);
            } else {
                ALog.d("native url=" + url);
                goNative(url);
            }
        }
    }

    /**
     * The "title" extra is added only for a non-empty title; otherwise the fragment receives just
     * "url".
     */
    private static void goWeb(String url, String title){
        ALog.d("web url=" + url);
        if(TextUtils.isEmpty(title)) {
            ActivityUtil.goFragment(BaseWebViewFragment.class, "url", url);
        }else{
            ActivityUtil.goFragment(BaseWebViewFragment.class, "url", url, "title", title);
        }
    }

    private static void goWeb(String url){
        ActivityUtil.goWeb(url, null);
    }

    /**
     * Dispatches on the scheme-and-host part of the link. The HOST_INFO_LIVE host, and any host
     * that matches none of the branches, opens nothing. Native screens are launched from
     * ActivityManager's top activity, so one must exist when this runs.
     */
    private static void goNative(String url){

        if (ActivityUtil.isHost(url, Constants.HOST_GUESS)) {
            GuessActivity.launch(ActivityManager.getInstance().getTopActivity());

        } else if(ActivityUtil.isHost(url, Constants.HOST_INFO)) {
            decodeBase64ParamUrlAndOpen(url, Type.Info);
        } else if (ActivityUtil.isHost(url, Constants.HOST_STOCK_CLASS)) {
            // The optional "url" query value is Base64. When it decodes to a non-empty string, the
            // stock class screen opens with that address; otherwise it opens with its default
            // content.
            Map<String, String> params = ActivityUtil.getUrlParams(url);
            String urlStockAll = StringUtils.decodeBase64(params.get("url"));
            if (!TextUtils.isEmpty(urlStockAll)) {
                StockClassActivity.launch(ActivityManager.getInstance().getTopActivity(), urlStockAll);
            }else{
                StockClassActivity.launch(ActivityManager.getInstance().getTopActivity());
            }
        } else if (ActivityUtil.isHost(url, Constants.HOST_INFO_LIVE)) {
            // infoLive 链接不做处理
        } else if (ActivityUtil.isHost(url, Constants.HOST_STOCK_DETAIL)) {
            // Passing null instead of Type.Info sends the decoded address to the in-app web-view
            // fragment rather than to NewsWebActivity.
            decodeBase64ParamUrlAndOpen(url, null);
        }

    }

    /**
     * Reads the Base64 "url" query parameter, decodes it and opens it. When the parameter is
     * missing or decodes to an empty string, nothing happens. Type.Info opens NewsWebActivity with
     * an empty title; any other value, including null, opens the web-view fragment.
     */
    private static void decodeBase64ParamUrlAndOpen(String url, Type type){
        Map<String, String> params = ActivityUtil.getUrlParams(url);
        String urlInfo = StringUtils.decodeBase64(params.get("url"));
        if (!TextUtils.isEmpty(urlInfo)) {
            if (type == Type.Info) {
                NewsWebActivity.lanuch(ActivityManager.getInstance().getTopActivity(),"",urlInfo);
            } else {
                goWeb(urlInfo);
            }
        }
    }

    private static final String IMONEY_SCHAME = "imoney";
    public static boolean isHost(String url, String host){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        String urlHead = IMONEY_SCHAME + "://" + host;
        int index = url.indexOf("?");
        if(index < 0){
            return urlHead.equals(url);
        }else{
            return urlHead.equals(url.subSequence(0, index));
        }
    }

    /**
     * Works like isHost but tests the Base64-decoded "location" query parameter of backUrl instead
     * of backUrl itself. Returns false when backUrl is empty or has no "location" parameter. URLs
     * built by appendLocation carry this parameter.
     */
    public static boolean isLocation(String backUrl, String host){
        if(TextUtils.isEmpty(backUrl)){
            return false;
        }else{
            Map<String, String> params = ActivityUtil.getUrlParams(backUrl);
            if(params.containsKey("location")){

                String location = StringUtils.decodeBase64(params.get("location"));
                String urlHead = IMONEY_SCHAME + "://" + host;
                int index = location.indexOf("?");
                if(index < 0){
                    return urlHead.equals(location);
                }else{
                    return urlHead.equals(location.subSequence(0, index));
                }
            }

        }
        return false;
    }

    /**
     * Splits the query returned by URI on '&' and cuts each piece at its first '=' only, so a
     * value may itself contain '=', as Base64 padding does. For example, "a=b==" yields key "a"
     * and value "b==", and "flag" yields value "". A later duplicate key overwrites an earlier
     * one. An empty url, a URL with no query, or one that URI rejects gives an empty map, never
     * null.
     */
    public static Map<String,String> getUrlParams(String url){
        Map<String, String> maps = new HashMap<>();
        if(!TextUtils.isEmpty(url)){
            try {
                URI uri = new URI(url);
                String query = uri.getQuery();
                if(!TextUtils.isEmpty(query)) {
                    String qs[] = query.split("&");
                    for(String q:qs) {
                        String key = q.split("=")[0];
                        int len = q.length();
                        int keyLen = key.length();
                        maps.put(key, (len > keyLen+1) ? q.substring(keyLen+1) : "");
                    }
                }
            } catch (URISyntaxException e) {
                LayzLog.e(e);
            }
        }
        return maps;
    }

    /**
     * paramsObjs are read as alternating key, value pairs, and each pair is appended as key=value
     * after an '&'. A "?" is inserted first only when the url has no '?' and at least two objects
     * are given; a trailing key with no value is written as "key=". Parsing with URI serves only
     * as a syntax check: on URISyntaxException the error is logged and the url comes back
     * unchanged, as it does when the url is empty.
     */
    public static String appendParam(String url, Object... paramsObjs){
        if(!TextUtils.isEmpty(url)) {
            try {
                URI uri = new URI(url);
                StringBuilder urlBuilder = new StringBuilder(url) ;
                if(!url.contains("?")) {
                    if(paramsObjs != null && paramsObjs.length>1) {
                        urlBuilder.append("?");
                    }
                }
                for (int i = 0; i < paramsObjs.length; i++) {
                    if (urlBuilder.length() > 0) {
                        urlBuilder.append("&");
                    }
                    if(i < paramsObjs.length) {
                        urlBuilder.append(paramsObjs[i]).append("=");
                    }

                    if(i+1 < paramsObjs.length){
                        urlBuilder.append(paramsObjs[i+1]);
                    }
                    i++;
                }
                url = urlBuilder.toString();
            } catch (URISyntaxException e) {
                LayzLog.e(e);
            }
        }
        return url;
    }

    /**
     * Appends the Base64 encoding of loc itself as the "location" parameter, which is the form
     * isLocation decodes and compares against a host.
     */
    public static String appendLocation(String loc){
        return  appendParam(loc, "location", StringUtils.encodeBase64(loc));
    }

    /**
     * Starts from the caller's activity so the result returns to its onActivityResult with
     * requestCode; FullScreenActivity gets the fragment class name from the "class" extra.
     */
    public static void goFullScreenFragmentForResult(Activity activity, int requestCode, Class<? extends BaseFragment> cls, Object... parameters) {
        Intent intent = new Intent(activity, FullScreenActivity.class);
        intent.putExtra("class", cls.getName());
        putExtraParams(intent, parameters);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starting from the application context lets callers without an activity open the screen.
     * Android requires FLAG_ACTIVITY_NEW_TASK when a non-activity context starts an activity,
     * which is why this launcher and the other application-context launchers add it.
     */
    public static void goFullScreenFragment(Class<? extends BaseFragment> cls, Object... parameters) {
        Context target = IMoneyApp.getInstance();
        Intent intent = new Intent(target, FullScreenActivity.class);
        intent.putExtra("class", cls.getName());
        putExtraParams(intent, parameters);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        target.startActivity(intent);
    }


    /**
     * Writes "class" into the caller's own bundle, so the bundle must be non-null and is changed
     * for the caller; any "class" entry already in it is overwritten.
     */
    public static void goFragment(Class<? extends BaseFragment> cls, Bundle bundle) {
        Context target = IMoneyApp.getInstance();
        Intent intent = new Intent(target, ActionbarActivity.class);
        bundle.putString("class", cls.getName());
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        target.startActivity(intent);
    }

    /**
     * Opens the same host activity as the Bundle overload, but builds the extras from key/value
     * varargs.
     */
    public static void goFragment(Class<? extends BaseFragment> cls, Object... parameters) {
        Context target = IMoneyApp.getInstance();
        Intent intent = new Intent(target, ActionbarActivity.class);
        intent.putExtra("class", cls.getName());
        putExtraParams(intent, parameters);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        target.startActivity(intent);
    }

    /**
     * 跳转到Toolbar版BaseFragmentActivity，Activity的softInput默认adjust nothing
     */
    public static void goToolbarFragmentAdjustNothing(Class<? extends BaseFragment> cls, Object... parameters) {
        Context target = IMoneyApp.getInstance(); //允许外部通过ApplicationContex调用
        Intent intent = new Intent(target, ToolBarAdjustNothingActivity.class);
        intent.putExtra("class", cls.getName());
        putExtraParams(intent, parameters);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        target.startActivity(intent);
    }

    /**
     * 跳转到Toolbar版BaseFragmentActivity
     */
    public static void goToolbarFragment(Class<? extends BaseFragment> cls, Object... parameters) {
        Context target = IMoneyApp.getInstance(); //允许外部通过ApplicationContex调用
        Intent intent = new Intent(target, ToolBarActivity.class);
        intent.putExtra("class", cls.getName());
        putExtraParams(intent, parameters);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        target.startActivity(intent);
    }


    /**
     * 跳转到可滑动退出的BaseFragmentActivity
     */
    public static void goSwipeToolbarFragment(Class<? extends BaseFragment> cls, Object... parameters) {
        // Starts from the top tracked activity rather than the application context, so no new-task
        // flag is needed, but a top activity must exist when this is called.
        BaseActivity target = ActivityManager.getInstance().getTopActivity();
        Intent intent = new Intent(target, SwipeToolBarActivity.class);
        intent.putExtra("class", cls.getName());
        putExtraParams(intent, parameters);
        target.startActivity(intent);
    }


    /**
     * Adds no intent flags; the extras come from the key/value pairs through putExtraParams.
     */
    @SuppressWarnings("unchecked")
    public static void goActivity(Context context, Class<? extends Activity> cls, Object... parameters) {
        Intent intent = new Intent(context, cls);
        putExtraParams(intent, parameters);
        context.startActivity(intent);
    }

    public static void goActivity(Context context, Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens LivePreActivity with the arguments it needs to look up the live session. "mExpertInfo"
     * is set only when expertInfo is non-null, and isFromHistory is passed under "from_history".
     */
    public static void goLiveActivity(Context context, boolean isExpert, long id ,ExpertInfo expertInfo,int jumpType, boolean isFromHistory) {
        Bundle bundle = new Bundle();
        // isExpert 为true时，意味着请求通过专家id
        bundle.putBoolean("isExpert", isExpert);
        bundle.putLong("id", id);
        bundle.putInt("jumpType", jumpType);
        bundle.putBoolean("from_history", isFromHistory);
        if (expertInfo != null) {
            bundle.putSerializable("mExpertInfo", expertInfo);
        }

        goActivity(context, LivePreActivity.class, bundle);
    }

    /**
     * Same as the overload above, but never sets "from_history".
     */
    public static void goLiveActivity(Context context, boolean isExpert, long id ,ExpertInfo expertInfo, int jumpType) {
        Bundle bundle = new Bundle();
        // isExpert 为true时，意味着请求通过专家id
        bundle.putBoolean("isExpert", isExpert);
        bundle.putLong("id", id);
        bundle.putInt("jumpType", jumpType);

        if (expertInfo != null) {
            bundle.putSerializable("mExpertInfo", expertInfo);
        }

        goActivity(context, LivePreActivity.class, bundle);
    }


    /**
     * Fetches the live info itself and opens the matching live screen, instead of going through
     * LivePreActivity. isExpert decides whether id is looked up as an expert id or as a live id.
     * When loadStateHelper is given, it shows loading as the request starts and reports
     * loadSuccess when the subscriber ends.
     */
    @Deprecated
    public static void goLiveActivity(Context context, boolean isExpert, long id ,ExpertInfo expertInfo, int expertTipsTab,final LoadStateHelper loadStateHelper) {

        NESubscriber<ExpertLiveInfo> subscriber = new NESubscriber<ExpertLiveInfo>(){

            @Override
            public void onNext(ExpertLiveInfo expertLiveInfo) {
                handleLiveInfo(expertLiveInfo);
            }

            // A failed request shows a short network-error toast after the base error handling.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtil.showToastShort("网络异常，请稍候重试");
            }

            // A null result only shows a toast and skips super.onNext. A type outside 0 to 3 opens
            // no screen but still reaches super.onNext.
            public void handleLiveInfo(ExpertLiveInfo expertLiveInfo){
                if(expertLiveInfo == null){
                    ToastUtil.showToastShort("暂无直播");
                }else {
                    ALog.json(4, GsonUtils.INSTANCE.toJson(expertLiveInfo));

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ExpertLiveInfo", expertLiveInfo);
                    bundle.putInt("KEY_EXPERT_TIPS_TAB",expertTipsTab);
                    bundle.putString("KEY_TITLE", expertLiveInfo.getTitle());

                    if (expertInfo != null) {
                        bundle.putSerializable("KEY_EXPERT", expertInfo);
                    }

                    // 类型0、1进入文字直播，2、3进入视频直播
                    if (expertLiveInfo.getType() ==1 || expertLiveInfo.getType() ==0) {
                        goActivity(context, LiveWordActivity.class, bundle);
                    } else if (expertLiveInfo.getType() == 2) {

                        goActivity(context, LiveVideoActivity.class, bundle);
                    } else if(expertLiveInfo.getType() ==3 ) {
                        goActivity(context,LiveVideoActivity.class, bundle);
                    }
                    super.onNext(expertLiveInfo);
                }

            }

            @Override
            public void onStart(){
                super.onStart();
                if(loadStateHelper != null){
                    loadStateHelper.showLoading();
                }
            }

            @Override
            public void onSubscriberEnd(Object result){
                super.onSubscriberEnd(result);
                if(loadStateHelper != null){
                    loadStateHelper.loadSuccess();
                }
            }
        };
        if (isExpert) {

            RxLive.getInstance().reqExpertLiveInfoByExpertId(id, subscriber);
        } else {

            RxLive.getInstance().reqExpertLiveInfoByLiveId(id, subscriber);
        }
    }

    /**
     * The result returns to the activity's onActivityResult with requestCode.
     */
    @SuppressWarnings("unchecked")
    public static void goActivityForResult(Activity activity, int requestCode, Class<? extends Activity> cls, Object... parameters) {
        Intent intent = new Intent(activity, cls);
        putExtraParams(intent, parameters);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goActivityForResult(Activity activity, int requestCode, Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starting through the fragment delivers the result to the fragment's own onActivityResult.
     * fragment.getActivity() must be non-null, so the fragment has to be attached.
     */
    public static void goActivityForResult(Fragment fragment, int requestCode, Class<? extends Activity> cls, Object... parameters) {
        Intent intent = new Intent(fragment.getActivity(), cls);
        putExtraParams(intent, parameters);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Selects how decodeBase64ParamUrlAndOpen opens a decoded address: Info opens NewsWebActivity,
     * and every other value, as well as null, opens the web-view fragment.
     */
    public enum Type{
        Info,
        Guess,
        StockClass
    }

    /**
     * Reads parameters as alternating key, value pairs, and each key must be a String. The runtime
     * type of the value picks the putExtra overload. Order matters: String, Boolean and Integer
     * are all Serializable, so they are tested first to keep their typed extras. A value of any
     * other type, or a null value, throws RuntimeException; a null array adds nothing. Example:
     * ("id", 5, "name", "a") gives an int extra "id"=5 and a String extra "name"="a".
     */
    public static void putExtraParams(Intent intent, Object... parameters) {
        if (parameters == null) {
            return;
        }
        for (int i = 0; i < parameters.length; ++i) {
            if (i < parameters.length) {
                Object v = parameters[i + 1];
                if(v instanceof String) {
                    intent.putExtra((String) parameters[i], i+1 < parameters.length ? ((String)parameters[i+1]) : "");
                }else if(v instanceof Boolean){
                    intent.putExtra((String) parameters[i], i+1 < parameters.length ? (Boolean)parameters[i+1] : false);
                }else if(v instanceof Integer){
                    intent.putExtra((String) parameters[i], (int)parameters[i+1]);
                }else if(v instanceof Serializable) {
                    intent.putExtra((String) parameters[i], (Serializable) parameters[i + 1]);
                }else if(v instanceof Parcelable) {
                    intent.putExtra((String) parameters[i], (Parcelable) parameters[i + 1]);
                }else {
                    throw new RuntimeException("unsuport parameter type, value:"+v);
                }
                // Skips the value just consumed, so together with the loop's own increment the
                // index advances one pair at a time.
                ++i;
            }
        }
    }

    /**
     * Uses the top tracked activity as context, because a dialog needs an activity window, and
     * applies the AppTheme_ProgressDialog style.
     */
    public static ProgressDialog createProgressDialog(){
        return new ProgressDialog(ActivityManager.getInstance().getTopActivity(), R.style.AppTheme_ProgressDialog);
    }

    public static ProgressDialog createProgressDialog(String message){
        ProgressDialog dialog = new ProgressDialog(ActivityManager.getInstance().getTopActivity(), R.style.AppTheme_ProgressDialog);
        dialog.setMessage(message);
        return dialog;
    }

    public static final String TAG_BUNDLE = "TAG_BUNDLE";
    /**
     * Returns the fragment already registered under tag, or under the class's simple name when tag
     * is null, keeping its existing arguments. Otherwise it creates a new instance through the
     * class's no-argument constructor and sets bundle as its arguments. A new fragment is not
     * added to fragmentManager, so the caller must add it under the same tag for later lookups to
     * find it. An instantiation failure is logged and null is returned.
     */
    public static Fragment newFragmentIfNotExist(FragmentManager fragmentManager, Class<? extends  BaseFragment> cls, String tag, Bundle bundle){
        Fragment fragment = fragmentManager.findFragmentByTag(tag == null ? cls.getSimpleName() : tag);
        if (fragment == null) {
            try {
                fragment = (Fragment) Class.forName(cls.getName()).newInstance();
                fragment.setArguments(bundle);
            } catch (Exception e) {
                LayzLog.e(e);
            }
        }
        return fragment;
    }

    @Deprecated
    public static Fragment newFragmentIfNotExist(FragmentManager fragmentManager, Class<? extends  BaseFragment> cls, String tag, Object... parameters){
        Fragment fragment = fragmentManager.findFragmentByTag(tag == null ? cls.getSimpleName() : tag);
        if (fragment == null) {
            try {
                fragment = (Fragment) Class.forName(cls.getName()).newInstance();
                if (parameters != null) {
                    Bundle bundle = new Bundle();
                    for (int i = 0; i < parameters.length; ++i) {
                        if (i < parameters.length) {
                            Object v = parameters[i + 1];
                            if(v instanceof Serializable) {
                                bundle.putSerializable((String) parameters[i], (Serializable) parameters[i + 1]);
                            }else if(v instanceof Parcelable) {
                                bundle.putParcelable((String) parameters[i], (Parcelable) parameters[i + 1]);
                            }else {
                                throw new RuntimeException("unsuport parameter type");
                            }
                            ++i;
                        }
                    }
                    fragment.setArguments(bundle);
                }
            } catch (Exception e) {
                LayzLog.e(e);
            }
        }
        return fragment;
    }

    public static String createUrl(String action){
        return IMONEY_SCHAME + "://" + action;
    }


    /**
     * Builds, but does not show, a payment-channel dialog from the pay_channel_list layout. Every
     * handled click dismisses the dialog. A click on llWxPay first launches PayActivity with
     * channel "4" and orderInfo, while ivCancel only dismisses.
     */
    public static Dialog createPayDialog(final Activity activity, final PayActivity.PayOrderInfo orderInfo){
        final Dialog dialog = new Dialog(activity, R.style.NoBoundDialog);
        View view = activity.getLayoutInflater().inflate(R.layout.pay_channel_list, null);
        dialog.setContentView(view);

        TextView tvTitle = ViewUtils.find(view, R.id.tvTitle);
        tvTitle.setText("选择支付方式");
        ImageView ivCancel = ViewUtils.find(view, R.id.ivCancel);

        View.OnClickListener click = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivCancel:

                        break;
                    case R.id.llWxPay:
                        PayActivity.launch(activity, "4", orderInfo);
                        break;
                }
                dialog.dismiss();
            }
        };
        // Click handlers are bound through RxBindingUtils and registered with the activity under
        // its page id. For an activity that is not a BaseActivity, no click handlers are attached.
        if(activity instanceof BaseActivity) {
            ((BaseActivity) activity).add(((BaseActivity) activity).getPageId(), RxBindingUtils.click(ivCancel, click));
            View llWxPay = ViewUtils.find(view, R.id.llWxPay);
            ((BaseActivity) activity).add(((BaseActivity)activity).getPageId(), RxBindingUtils.click(llWxPay, click));
        }
        return dialog;
    }
}
