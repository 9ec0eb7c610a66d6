/*
 * A dialog fragment that takes a phone number, requests an SMS verification code for it, and then
 * submits the code for checking. onAttach stores the activity, and onCreateDialog inflates the
 * layout and calls setUpViews. setUpViews binds the views and adds listeners that show or hide the
 * clear icons and enable the send and commit buttons. Send posts the number through Volley, and a
 * status 0 reply starts a countdown that mCountdownHandler drives one message per second. Commit
 * posts the saved number and the typed code; a status 0 reply saves the number, broadcasts
 * PHONE_VERIFI and dismisses.
 */
package com.netease.money.i.transaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.netease.money.i.R;
import com.netease.money.i.common.ImplTextWatch;
import com.netease.money.i.common.InputMethodManagerUtil;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.request.BaseRequest;
import com.netease.money.i.rest.AppAPI;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码页面.
 * 
 * 
 */

public class PhoneVerificationFragment extends DialogFragment implements
		View.OnClickListener {

	/**
	 * Set in onAttach. It is used as the context for both requests, the dialog builder and saving
	 * the phone number.
	 */
	private Activity mActivity;
	/** 电话号码意见验证码框 */
	@Bind(R.id.etPhoneNO)
	EditText mEtPhoneNO;
	@Bind(R.id.etPhoneCode)
	EditText mEtPhoneCode;

	@Bind(R.id.btnSend)
	TextView mBtnSend;
	@Bind(R.id.btnCancel)
	TextView mBtnbtnCancel;
	@Bind(R.id.btnCommit)
	TextView mBtnCommit;

	@Bind(R.id.ivClear)
	ImageView mIvClear1;

	@Bind(R.id.ivClear2)
	ImageView mIvClear2;

	/**
	 * Captured when send is pressed. Commit submits this value rather than the current field text,
	 * so the number is null if send was never pressed in this dialog.
	 */
	private String mPhoneNo;

	
	/**
	 * Must run before any bound field is used. It registers this fragment as the click listener
	 * for the send, commit, cancel and both clear views.
	 */
	private void setUpViews(View rootView) {
		ButterKnife.bind(this, rootView);
		mBtnSend.setOnClickListener(this);
		mBtnCommit.setOnClickListener(this);
		mBtnbtnCancel.setOnClickListener(this);
		mEtPhoneNO.clearFocus();
		mIvClear1.setOnClickListener(this);
		mIvClear2.setOnClickListener(this);
		// The code field's clear icon is hidden on losing focus and shown on gaining focus only if
		// the field already has text.
		mEtPhoneCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					mIvClear2.setVisibility(View.GONE);
					return;
				}
				String text = mEtPhoneCode.getText().toString();
				if (StringUtils.hasText(text)) {
					mIvClear2.setVisibility(View.VISIBLE);
				}
			}
		});
		mEtPhoneNO.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					mIvClear1.setVisibility(View.GONE);
					return;
				}
				String text = mEtPhoneNO.getText().toString();
				if (StringUtils.hasText(text)) {
					mIvClear1.setVisibility(View.VISIBLE);
				}

			}
		});

		// Example: "13800000000" has 11 digits, so it passes isMobileNO and enables send unless
		// isRunnng is true. Commit here additionally needs non-empty code text.
		mEtPhoneNO.addTextChangedListener(new ImplTextWatch() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = mEtPhoneNO.getText().toString();
				if (StringUtils.hasText(text)) {
					mIvClear1.setVisibility(View.VISIBLE);
				} else {
					mIvClear1.setVisibility(View.GONE);
				}
				boolean isMObileNo = isMobileNO(text);
				mBtnSend.setEnabled(isMObileNo&&!isRunnng);

				if (StringUtils.hasText(mEtPhoneCode.getText().toString())
						&& isMObileNo) {
					mBtnCommit.setEnabled(true);
				} else {
					mBtnCommit.setEnabled(false);
				}

			}
		});
		// Unlike the phone watcher, this one does not check the number format. A 5-digit number
		// plus any code therefore enables commit.
		mEtPhoneCode.addTextChangedListener(new ImplTextWatch() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = mEtPhoneCode.getText().toString();
				if (StringUtils.hasText(text)) {
					mIvClear2.setVisibility(View.VISIBLE);
				} else {
					mIvClear2.setVisibility(View.GONE);
				}

				boolean canEnable=false;
				if(StringUtils.hasText(mEtPhoneNO.getText().toString())&&StringUtils.hasText(mEtPhoneCode.getText().toString())){
					canEnable=true;
				}
				mBtnCommit.setEnabled(canEnable);

			}
		});
		
		InputMethodManagerUtil.openInputMethodManager(getActivity(),
				mEtPhoneNO, 800);

	}

	/**
	 * True while countdown messages are being handled. The phone watcher reads it to keep send
	 * disabled during the countdown.
	 */
	boolean isRunnng = false;

	/**
	 * msg.what holds the seconds left. A nonzero value is shown as the label, then count-1 is
	 * posted 1000 ms later. Zero clears isRunnng, re-enables send and restores the default label.
	 * Example: after onCodeSend the labels run 60, 59 … 1, then reset.
	 */
	private Handler mCountdownHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int count = msg.what;
			if (count == 0) {
				isRunnng = false;
				mBtnSend.setEnabled(true);
				mBtnSend.setText(R.string.huatai_phone_fetch_code);
			} else {
				isRunnng = true;
				mBtnSend.setText(count + "秒");
				Message msg2 = mCountdownHandler.obtainMessage();
				msg2.what = --count;
				sendMessageDelayed(msg2, 1000);
			}

		};
	};

	/**
	 * Requires the whole string to be 11 or more digits. "1380000000" (10 digits) fails,
	 * "138000000001" passes, and "+8613800000000" fails because of the plus sign. An empty string
	 * fails.
	 */
	public boolean isMobileNO(String mobileNo) {
		Pattern p = Pattern.compile("\\d{11,}");
		Matcher m = p.matcher(mobileNo);
		return m.matches();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ivClear:
			mEtPhoneNO.setText("");
			break;
		case R.id.ivClear2:
			mEtPhoneCode.setText("");
			break;
		// Moves focus to the code field, remembers the number for commit, and posts mobileNo and
		// ly. The reply is handled by mGetHandler.
		case R.id.btnSend:

			mEtPhoneCode.requestFocus();
			String phoneNo = mEtPhoneNO.getText().toString();
			mPhoneNo = phoneNo;
			Map<String, String> mParam = new HashMap<String, String>();
			mParam.put("mobileNo", phoneNo);
			mParam.put("ly", "HTC1-6280169111");
			BaseRequest<String> mRequest = new BaseRequest<String>(
					Request.Method.POST, mActivity,
					AppAPI.huataiVerifCodeUrl, mParam, null, mGetHandler);
			VolleyUtils.addRequest(mRequest);
			break;
		// Sends mPhoneNo from the last send rather than the field's current text; the reply goes
		// to mFetchHandler.
		case R.id.btnCommit:
			String code = mEtPhoneCode.getText().toString();
			Map<String, String> mParam2 = new HashMap<String, String>();
			mParam2.put("mobileNo", mPhoneNo);
			mParam2.put("identifyCode", code);
			mParam2.put("ly", "HTC1-6280169111");
			BaseRequest<String> mRequest2 = new BaseRequest<String>(
					Request.Method.POST, mActivity,
					"https://api.example/app/api/ht/smsAppVerify.json", mParam2, null,
					mFetchHandler);
			VolleyUtils.addRequest(mRequest2);
			break;
		case R.id.btnCancel:
			dismiss();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Posts a what=0 message so the handler runs its reset branch, closes the keyboard on the
	 * phone field, then dismisses.
	 */
	@Override
	public void dismiss() {
	
		Message msg2 = mCountdownHandler.obtainMessage();
		msg2.what = 0;
		mCountdownHandler.sendMessage(msg2);
		
		InputMethodManagerUtil
				.closeInputMethodManager(getActivity(), mEtPhoneNO);
		super.dismiss();
	}

	/**
	 * 获取验证码回调
	 */
	public BaseRequest.OnResListener<String> mGetHandler = new BaseRequest.OnResListener<String>() {

		public void onErrorResponse(com.android.volley.VolleyError mVolleyError) {
			super.onErrorResponse(mVolleyError);
			onSendFailure();
		};

		// Decodes the body as UTF-8, falling back to the platform default charset if UTF-8 is
		// unsupported. Cache headers come from the same response.
		@Override
		public com.android.volley.Response<String> parseRespone(
				com.android.volley.NetworkResponse response) {
			String parsed;
			try {
				parsed = new String(response.data, "utf-8");
			} catch (UnsupportedEncodingException e) {
				parsed = new String(response.data);
			}
			return Response.success(parsed,
					HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		public void onResponse(String s) {
			super.onResponse(s);
			// An empty body is ignored. status defaults to -1 when absent, so only an explicit 0
			// starts the countdown. Any other status shows msg as a toast if it is non-empty, and
			// malformed JSON calls onSendFailure.
			if(StringUtils.hasText(s)){
				try {
					JSONObject mJSONObject=new JSONObject(s);
					int code=mJSONObject.optInt("status",-1);
					if(code==0){
						onCodeSend();
					}else{
						if(StringUtils.hasText(mJSONObject.optString("msg"))){
							ToastUtil.showToastShort(mJSONObject.optString("msg"));
						}	
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onSendFailure();
				}
			}
			
		}

	};
	/**
	 * 
	 * 验证验证码回调
	 */
	public BaseRequest.OnResListener<String> mFetchHandler = new BaseRequest.OnResListener<String>() {
		// Same decoding as mGetHandler: UTF-8 first, then the default charset.
		@Override
		public com.android.volley.Response<String> parseRespone(
				com.android.volley.NetworkResponse response) {
			String parsed;
			try {
				parsed = new String(response.data, "utf-8");
			} catch (UnsupportedEncodingException e) {
				parsed = new String(response.data);
			}
			return Response.success(parsed,
					HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		public void onErrorResponse(VolleyError mVolleyError) {

			super.onErrorResponse(mVolleyError);
			onSendFailure();
		}

		public void onResponse(String s) {
			super.onResponse(s);
			// Handles the reply only while the fragment is attached, since loading the animation
			// and onVerifiSuccess both use the activity.
			if(getActivity()!=null){
				LayzLog.e("onResponse  %s",s);
				if(StringUtils.hasText(s)){
					try {
						JSONObject mJSONObject=new JSONObject(s);
						int code=mJSONObject.optInt("status",-1);
						// On a non-zero status with a non-empty msg, the message is not shown;
						// instead the code field plays the shake animation.
						if(code==0){
							onVerifiSuccess();
						}else{
							if(StringUtils.hasText(mJSONObject.optString("msg"))){
								final Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
								mEtPhoneCode.startAnimation(shake);
									
							}	
						}
					} catch (JSONException e) {
						e.printStackTrace();
						onSendFailure();
					}
				}
			
			}
			
		};
	};
	/**
	 * Shows "60秒" at once and queues 59 a second later, so the handler continues the count from
	 * there.
	 */
	private void onCodeSend() {
		mBtnSend.setEnabled(false);
		mBtnSend.setText("60秒");
		Message msg2 = mCountdownHandler.obtainMessage();
		msg2.what = 59;
		mCountdownHandler.sendMessageDelayed(msg2, 1000);
	};

	/**
	 * Persists the verified number through TransactionUtils, announces success with a PHONE_VERIFI
	 * broadcast, then closes the dialog.
	 */
	private void onVerifiSuccess(){
		TransactionUtils.savePhoneNo(mActivity,mPhoneNo);
		Intent mIntent=new Intent();
		mIntent.setAction("PHONE_VERIFI");
		getActivity().sendBroadcast(mIntent);
		dismiss();
		
	};
	
	/**
	 * Has an empty body, so error responses and malformed replies leave the dialog unchanged.
	 */
	private void onSendFailure() {

	};

	/**
	 * Stores the activity before onCreateDialog, which uses it for the builder.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Views are set up before the dialog is created, so the listeners are in place when it first
	 * shows.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.transaction_phone_verific,
				null);
		setUpViews(view);
		builder.setView(view);
		return builder.create();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
	}

}
