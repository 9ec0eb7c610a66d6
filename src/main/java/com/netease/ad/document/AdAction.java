/*
 * Handles a click on an ad view for one AdItem. It plays an enlarge animation on the clicked
 * view's parent, then a shrink animation, then dispatches on the item's action code. The actions
 * are: open a web page, raise the download callback, send an SMS or email, dial, or show an image,
 * video or audio in AdActivity. Every dispatch first records a click event in AdCounter. Most
 * helpers build an Intent from entries in the item's action parameter map, keyed by the PARAMS_
 * constants.
 */
package com.netease.ad.document;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.netease.ad.AdActivity;
import com.netease.ad.AdManager;
import com.netease.ad.tool.AppLog;

public class AdAction implements View.OnClickListener {
    static final String INFO_LOADING = "正在加载";
    static final String INFO_START_D = "开始下载";
    /**
     * Keys into the item's action parameter map; each one is read by one case in doAction.
     */
    public static final String PARAMS_AUDIO = "audio_url";
    public static final String PARAMS_DIAL = "tel_number";
    public static final String PARAMS_DOWNLOAD_URL = "source_url";
    public static final String PARAMS_EMAIL_ADDRESS = "address";
    public static final String PARAMS_EMAIL_BODY = "body";
    public static final String PARAMS_EMAIL_CC = "cc";
    public static final String PARAMS_EMAIL_ENCLOSURE = "enclosure";
    public static final String PARAMS_EMAIL_TITLE = "title";
    public static final String PARAMS_LINK_URL = "link_url";
    public static final String PARAMS_SMS_CONTENT = "message_content";
    public static final String PARAMS_SMS_PHONE = "phone_number";
    public static final String PARAMS_SPOT_PIC = "image_url";
    public static final String PARAMS_VIDEO = "media_url";
    private static final String TAG = "AdAction";
    /**
     * Invoked on every ACTION_DOWNLOAD dispatch, whatever the value of firstClick.
     */
    private FirstClickCallBack firstClickCallback;
    private AdItem item = null;
    /**
     * Captured once from AdManager at construction; showImage, openVideo and openAudio instead
     * fetch the manager's current context each time.
     */
    private Context iContext;
    /**
     * Flips on each download dispatch: true becomes false, false becomes true, so the values
     * alternate from the first click on.
     */
    boolean firstClick = true;

    interface FirstClickCallBack {
        void onFirstClick();
    }

    public void setFirstClickCallBack(FirstClickCallBack firstClickCallBack) {
        this.firstClickCallback = firstClickCallBack;
    }

    /**
     * AdManager must already hold a context, since it is read here and kept for the helpers.
     */
    public AdAction(AdItem ad) {
        this.item = ad;
        this.iContext = AdManager.getInstance().getContent();
    }

    @Override
    public void onClick(final View v) {
        Animation enlargeAnimation = ContentViewFactory.GetExtendScaleAnimation();
        final Animation narrowAnimation = ContentViewFactory.GetReduceScaleAnimation();
        // With no parent there is nothing to animate, so the action runs at once below.
        final View parent = (View) v.getParent();
        if (parent != null) {
            // Enlarge the parent, then shrink it back, then run the action
            parent.startAnimation(enlargeAnimation);
            enlargeAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                // When the enlarge finishes, the parent shrinks back.
                public void onAnimationEnd(Animation animation) {
                    parent.startAnimation(narrowAnimation);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            narrowAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                // The action runs only after the shrink ends, with a 200 ms pause on the thread
                // that delivers the animation callback.
                public void onAnimationEnd(Animation animation) {
                    if (AdAction.this.item != null) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        AdAction.this.doAction(v);
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Returns so the action is not also run directly; the shrink listener runs it later.
            return;
        }
        if (this.item != null) {
        }
        doAction(v);
    }

    private void openURL(String url) {
        try {
            Intent it = new Intent();
            // NEW_TASK is set because iContext may not be an Activity, and Android requires this
            // flag to start an activity from a non-Activity context.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putExtra(AdActivity.ADACTIVITY_ACTION, AdActivity.ADACTIVITY_ACTION_WEB);
            it.setClass(this.iContext, AdActivity.class).putExtra(AdActivity.ADACTIVITY_DATA_URL, url);
            this.iContext.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendEmail(String address, String content, String title) {
        try {
            // EXTRA_EMAIL takes an array of addresses, so the single address is wrapped; the
            // chooser lets the user pick the mail app.
            Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("plain/text");
            it.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            it.putExtra(Intent.EXTRA_TEXT, content);
            it.putExtra(Intent.EXTRA_SUBJECT, title);
            this.iContext.startActivity(Intent.createChooser(it, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendSMS(String phoneNumber, String content) {
        try {
            // The number goes into the smsto: URI and the text into the sms_body extra; a failure
            // to start is silently ignored.
            Uri uri = Uri.parse("smsto:" + phoneNumber);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", content);
            this.iContext.startActivity(it);
        } catch (Exception e) {
        }
    }

    private void dial(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        // This helper has no try/catch, so a failure to start reaches the caller.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        this.iContext.startActivity(intent);
    }

    private void showImage(String url, String id) {
        Intent it = new Intent();
        it.putExtra(AdActivity.ADACTIVITY_ACTION, AdActivity.ADACTIVITY_ACTION_FULLPIC);
        // Later setClass calls replace earlier ones and repeated putExtra keys overwrite. The
        // intent ends up targeting AdActivity with the FULLPIC action, the URL and the ad id.
        it.setClass(AdManager.getInstance().getContent(), AdActivity.class).putExtra(AdActivity.ADACTIVITY_DATA_URL, url);
        it.putExtra(AdActivity.ADACTIVITY_DATA_URL, url);
        it.setClass(this.iContext, AdActivity.class).putExtra(AdActivity.ADACTIVITY_DATA_ID, id);
        AdManager.getInstance().getContent().startActivity(it);
    }

    private void openVideo(String url) {
        Intent it = new Intent();
        it.putExtra(AdActivity.ADACTIVITY_ACTION, AdActivity.ADACTIVITY_ACTION_VIDEO);
        it.setClass(AdManager.getInstance().getContent(), AdActivity.class);
        it.putExtra(AdActivity.ADACTIVITY_DATA_URL, url);
        AdManager.getInstance().getContent().startActivity(it);
    }

    private void openAudio(String url) {
        Intent it = new Intent();
        it.putExtra(AdActivity.ADACTIVITY_ACTION, AdActivity.ADACTIVITY_ACTION_AUDIO);
        it.setClass(AdManager.getInstance().getContent(), AdActivity.class);
        it.putExtra(AdActivity.ADACTIVITY_DATA_URL, url);
        AdManager.getInstance().getContent().startActivity(it);
    }

    /**
     * The click is counted before the switch, so it is recorded even when the parameters are
     * missing and nothing opens, or when the action code is unknown.
     */
    public void doAction(View v) {
        boolean newFirstClick = true;
        AppLog.debug(TAG, "adview action:" + this.item.getAction());

        AdCounter.getInstance().AddEvent(this.item.getId(), this.item.getFlightId(), AdCounter.CLICK_INDEX);
        switch (this.item.getAction()) {
            case AdItem.ACTION_OPEN_URL:
                Object url = this.item.getActionParams().get(PARAMS_LINK_URL);
                if (this.item.getActionParams() != null && url != null) {
                    // The loading toast and the web page appear only when a link_url entry is
                    // present.
                    Toast.makeText(this.iContext, INFO_LOADING, AdManager.TOAST_DURATION).show();
                    openURL(url.toString());
                }
                break;
            case AdItem.ACTION_DOWNLOAD:
                if (this.firstClickCallback != null) {
                    this.firstClickCallback.onFirstClick();
                }
                if (this.firstClick) {
                    newFirstClick = false;
                }
                this.firstClick = newFirstClick;
                break;
            case AdItem.ACTION_SEND_SMS:
                String phone = (String) this.item.getActionParams().get(PARAMS_SMS_PHONE);
                String content = (String) this.item.getActionParams().get(PARAMS_SMS_CONTENT);
                if (phone == null) {
                    phone = "";
                }
                if (content == null) {
                    content = "";
                }
                // Sends when either field is non-empty, with a missing one replaced by "".
                // Example: phone null and content "hi" gives sendSMS("", "hi"), which opens an SMS
                // with no recipient.
                if (content.length() > 0 || phone.length() > 0) {
                    sendSMS(phone, content);
                }
                break;
            case AdItem.ACTION_SEND_EMAIL:
                String address = (String) this.item.getActionParams().get(PARAMS_EMAIL_ADDRESS);
                String body = (String) this.item.getActionParams().get(PARAMS_EMAIL_BODY);
                String title = (String) this.item.getActionParams().get(PARAMS_EMAIL_TITLE);
                // Email is sent only when both address and body are present; a missing title
                // becomes "".
                if (!(address == null || body == null)) {
                    if (address == null) {
                        address = "";
                    }
                    if (body == null) {
                        body = "";
                    }
                    if (title == null) {
                        title = "";
                    }
                    sendEmail(address, body, title);
                }
                break;
            case AdItem.ACTION_DIAL:
                String number = (String) this.item.getActionParams().get(PARAMS_DIAL);
                // Dials only when a non-empty number is given.
                if (number != null && number.length() > 0) {
                    dial(number);
                }
                break;
            case AdItem.ACTION_SHOW_IMAGE:
                String path = (String) this.item.getActionParams().get(PARAMS_SPOT_PIC);
                // Shows the image only for a non-empty path, passing the item's id along with it.
                if (path != null && path.length() > 0) {
                    showImage(path, this.item.getId());
                }
                break;
            case AdItem.ACTION_OPEN_VIDEO:
                String mediaUrl = (String) this.item.getActionParams().get(PARAMS_VIDEO);
                // Video and audio follow the same rule: a non-empty URL is required before
                // AdActivity is started.
                if (mediaUrl != null && mediaUrl.length() > 0) {
                    openVideo(mediaUrl);
                }
                break;
            case AdItem.ACTION_OPEN_AUDIO:
                String audioUrl = (String) this.item.getActionParams().get(PARAMS_AUDIO);
                if (audioUrl != null && audioUrl.length() > 0) {
                    openAudio(audioUrl);
                }
                break;
            default:
                return;
        }
    }
}
