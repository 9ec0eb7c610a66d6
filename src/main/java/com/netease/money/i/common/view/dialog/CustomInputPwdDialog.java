/*
 * Full-screen password dialog with up to two password fields, fund and bank, each typed on a
 * PassWordKeyBoardView popup instead of the system keyboard. Constructor flags decide which fields
 * show. onCreate hides the soft keyboard for both fields, then polls until the layout has a size
 * and pops up the keypad of the first visible field. Touching a field shows its keypad. Either
 * button reads the result, informs the callback set through setDialogCallback, and dismisses the
 * dialog.
 */
package com.netease.money.i.common.view.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.view.input.PassWordKeyBoardView;

import java.lang.reflect.Method;

public class CustomInputPwdDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String mTitle;
    private String mContent;
    private String mOk;
    private String mCancel;
    /**
     * Must be non-null: onCreate unboxes both to decide which fields to show.
     */
    private Boolean mIsHasFundPwd;
    private Boolean mIsHasBankPwd;
    /**
     * Currency code read by getCurrencyString: 0 gives ￥, 1 gives $, 2 gives HK$, any other value
     * ￥.
     */
    private int mCurrentCurrency;
    private String mFundPwd;
    private String mBankPwd;
    private FrameLayout mLayoutView;
    private PassWordKeyBoardView fundKeyBoard, bankKeyBoard;
    private EditText fundView, bankView;
    private OnDialogCallback mCallback;

    /**
     * Leaves both flags false, so no field is shown, and leaves title, content and button texts
     * null.
     */
    public CustomInputPwdDialog(Context context) {
        super(context);
        this.mContext = context;
        this.mIsHasBankPwd = false;
        this.mIsHasFundPwd = false;
    }

    /**
     * Content comes before title in the parameter list; content is the amount shown after the
     * currency symbol.
     */
    public CustomInputPwdDialog(Context context, String content, String title, Boolean isHasBankPwd, Boolean isHasFundPwd, String ok, String cancel, int currency) {
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mContent = content;
        this.mOk = ok;
        this.mCancel = cancel;
        this.mIsHasBankPwd = isHasBankPwd;
        this.mIsHasFundPwd = isHasFundPwd;
        this.mCurrentCurrency = currency;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_input_pwd_dialog);
        // Fills the screen with a transparent background, so only the layout's own views draw.
        getWindow().setLayout(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mLayoutView = (FrameLayout) this.findViewById(R.id.input_pwd_dialog);
        TextView title = (TextView) this.findViewById(R.id.title);
        TextView money = (TextView) this.findViewById(R.id.money);
        fundView = (EditText) this.findViewById(R.id.fund_pwd);
        bankView = (EditText) this.findViewById(R.id.bank_pwd);
        // The system keyboard is suppressed for both fields, shown or not, because the custom
        // keypads replace it.
        hideSoftInputMode(fundView);
        hideSoftInputMode(bankView);
        ImageView divider = (ImageView) this.findViewById(R.id.divider);
        ImageView divider1 = (ImageView) this.findViewById(R.id.divider1);
        setListener();
        TextView ok = (TextView) this.findViewById(R.id.button_yes);
        TextView cancel = (TextView) this.findViewById(R.id.button_no);
        ok.setText(mOk);
        cancel.setText(mCancel);
        title.setText(mTitle);
        // Shows the currency symbol followed by the content string, e.g. currency 1 and content
        // 100 give $100.
        money.setText(getCurrencyString(mCurrentCurrency) + mContent);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Keypads are built here only for fields that are shown; toShowBankKeyBoard and
        // toShowFundKeyBoard build one lazily otherwise.
        if (mIsHasBankPwd) {
            bankKeyBoard = new PassWordKeyBoardView(mContext, bankView);
            bankKeyBoard.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            bankKeyBoard.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            bankKeyBoard.setAnimationStyle(R.style.board_anim_style);
            bankView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        if (mIsHasFundPwd) {
            fundKeyBoard = new PassWordKeyBoardView(mContext, fundView);
            fundKeyBoard.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            fundKeyBoard.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            fundKeyBoard.setAnimationStyle(R.style.board_anim_style);
            fundView.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.VISIBLE);
        }
        // showAtLocation needs the anchor attached and laid out, so this retries every 5 ms until
        // mLayoutView has a nonzero size. When both fields show, the bank keypad opens first; with
        // neither, the loop ends without showing anything.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mLayoutView != null && mLayoutView.getWidth() > 0 && mLayoutView.getHeight() > 0) {
                    if (mIsHasBankPwd) {
                        bankKeyBoard.showAtLocation(mLayoutView, Gravity.BOTTOM, 0, 0);
                        bankView.requestFocus();
                    } else if (mIsHasFundPwd) {
                        fundKeyBoard.showAtLocation(mLayoutView, Gravity.BOTTOM, 0, 0);
                        fundView.requestFocus();
                    }
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 5);
                }
            }
        });
    }

    private String getCurrencyString(int currency) {
        String ret = mContext.getString(R.string.currency_cn);
        switch (currency) {
            case 0:
                ret = "￥";
                break;
            case 1:
                ret = "$";
                break;
            case 2:
                ret = "HK$";
                break;
            default:
                ret = "￥";
                break;
        }
        return ret;
    }

    /**
     * Returning false leaves the touch to the EditText, so it still takes focus and places the
     * cursor after the keypad opens.
     */
    private void setListener() {
        fundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toShowFundKeyBoard();
                return false;
            }
        });
        bankView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toShowBankKeyBoard();
                return false;
            }
        });
    }

    /**
     * Creates the popup on first use; later touches reshow the same instance.
     */
    private void toShowFundKeyBoard() {
        if (fundKeyBoard == null) {
            fundKeyBoard = new PassWordKeyBoardView(mContext, fundView);
            fundKeyBoard.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            fundKeyBoard.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            fundKeyBoard.setAnimationStyle(R.style.board_anim_style);
        }
        fundKeyBoard.showAtLocation(mLayoutView, Gravity.BOTTOM, 0, 0);
    }

    private void toShowBankKeyBoard() {
        if (bankKeyBoard == null) {
            bankKeyBoard = new PassWordKeyBoardView(mContext, bankView);
            bankKeyBoard.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            bankKeyBoard.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            bankKeyBoard.setAnimationStyle(R.style.board_anim_style);
        }
        bankKeyBoard.showAtLocation(mLayoutView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * OK reads both fields, hidden ones included, and passes their text to the callback. Every
     * click, handled or not, dismisses afterwards, so the callback runs while the dialog is still
     * showing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_yes:
                OnDialogCallback okCallback = getDialogCallback();
                mFundPwd = fundView.getText().toString();
                mBankPwd = bankView.getText().toString();
                if (okCallback != null) {
                    okCallback.onOkClick(this, mFundPwd, mBankPwd);
                }
                break;
            case R.id.button_no:
                OnDialogCallback cancelCallback = getDialogCallback();
                if (cancelCallback != null) {
                    cancelCallback.onCancelClick(this);
                }
                break;
            default:
                break;
        }
        dismiss();

    }

    private OnDialogCallback getDialogCallback() {
        return mCallback;
    }

    /**
     * With no callback set, both buttons only dismiss.
     */
    public void setDialogCallback(OnDialogCallback callback) {
        mCallback = callback;
    }

    /**
     * 禁止Edittext弹出软件盘，光标依然正常显示。
     */
    private void hideSoftInputMode(EditText editText) {
        // On API 10 and below, TYPE_NULL stops the keyboard. On newer versions the window's soft
        // input is kept hidden, and each reflective call runs in its own try, so a method missing
        // on the running platform only prints a stack trace and does not skip the other.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both callbacks run before the dialog dismisses itself; onOkClick receives the text of both
     * fields.
     */
    public interface OnDialogCallback {
        void onOkClick(CustomInputPwdDialog dialog, String fundPwd, String bankPwd);

        void onCancelClick(CustomInputPwdDialog dialog);
    }
}
