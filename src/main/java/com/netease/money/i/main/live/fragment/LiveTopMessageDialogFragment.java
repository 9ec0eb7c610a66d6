/*
 * Shows a single live message in a dialog, with the layout and view holder chosen from the
 * message's shape: a quote, the number of images, or plain text. showDailog creates or reuses the
 * fragment under a tag and puts the message into its arguments. onCreateView reads it back,
 * classifies it with getViewType, picks the layout through getRootViewId and builds the matching
 * holder subclass. onStart then calls initData, which fills the shared text fields and then the
 * type-specific parts. itemMessage, viewType, mViewHolder and the cached gridWidth are the state
 * shared across these steps.
 */
package com.netease.money.i.main.live.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.AutoFixImageView;
import com.netease.money.i.common.view.CustomGridView;
import com.netease.money.i.common.view.MTextView;
import com.netease.money.i.main.info.live.LiveItemGridAdapter;
import com.netease.money.i.main.info.pojo.ImageInfo;
import com.netease.money.i.main.info.pojo.ChatInfo;
import com.netease.money.i.main.info.pojo.LiveItemMessage;
import com.netease.money.i.ui.ImageBrowseActivity;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.ui.base.widget.BaseDailogFragment;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.HtmlUtil;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;

public class LiveTopMessageDialogFragment extends BaseDailogFragment {
    public static final String Tag_fragment = LiveTopMessageDialogFragment.class.getSimpleName();

    /**
     * Holds the grid width in pixels once it has been computed; zero or less means it has not been
     * measured yet.
     */
    private int gridWidth = 0;

    private MessageViewHolder mViewHolder;

    /**
     * Set once in onCreateView; initData switches on this stored value instead of classifying
     * itemMessage again.
     */
    private int viewType;

    //正文
    private LiveItemMessage itemMessage;

    /**
     * Key under which the message is serialized into the fragment arguments, which are the source
     * that onCreateView reads.
     */
    public static final String EXTRA_TOP_MESSAGE = "extra_top_message";

    /**
     * 0.紧凑型纯文本的新闻
     */
    private static final int Type_Only_Text = 0;

    /**
     * 1.紧凑型带一张图的新闻
     */
    private static final int Type_IMAGE = 1;
    /**
     * 2.紧凑型带两张图的新闻
     */
    private static final int Type_IMAGE_TWO = 2;

    /**
     * 3.多于4张的组图
     */
    private static final int Type_Muti_IMAGE = 3;

    /**
     * 4.组图,三张或四张图的新闻
     */
    private static final int Type_IMAGE_FOUR = 4;

    /**
     * 5.引用别人的直播
     */
    private static final int TYPE_WITH_QUOTE = 5;

    /**
     * Reuses a fragment already registered under the tag, only swapping its message; the new
     * message is also put into the arguments, and onCreateView reads the message back from the
     * arguments.
     */
    public static void showDailog(FragmentManager manager, String tag, LiveItemMessage itemMessage) {
        // Any fragment registered under this tag must be of this class, or the cast throws
        // ClassCastException.
        LiveTopMessageDialogFragment fragment = (LiveTopMessageDialogFragment) manager
            .findFragmentByTag(tag);
        if (null == fragment) {
            fragment = new LiveTopMessageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_TOP_MESSAGE, itemMessage);
            fragment.setArguments(bundle);
            fragment.show(manager, tag);
        } else {
            //更新消息
            fragment.setItemMessage(itemMessage);
            // The arguments are updated as well as the field, because onCreateView reloads
            // itemMessage from the arguments whenever the view is rebuilt.
            fragment.getArguments().putSerializable(EXTRA_TOP_MESSAGE, itemMessage);
            // Calls show only when the fragment is not currently added, so a visible dialog is not
            // added a second time.
            if (!fragment.isAdded()) {
                fragment.show(manager, tag);
            }
        }
    }

    /**
     * A quote with non-empty text wins over images, and images win over plain text. With no quote,
     * 7 images give Type_Muti_IMAGE, 3 or 4 give Type_IMAGE_FOUR, 2 give Type_IMAGE_TWO, 1 gives
     * Type_IMAGE and none give Type_Only_Text. A null message gives -1.
     */
    public int getViewType() {
        int type = -1;
        if (itemMessage == null) {
            type = -1;
        } else {
            ArrayList<ImageInfo> images = itemMessage.getImages();
            ChatInfo.Quote quote = itemMessage.getQuote();
            if (quote != null && StringUtils.hasText(quote.getMsg())) {
                type = TYPE_WITH_QUOTE;
            } else if (CollectionUtils.hasElement(images)) {
                if (images.size() > 4) {
                    type = Type_Muti_IMAGE;
                } else if (images.size() == 4) {
                    type = Type_IMAGE_FOUR;
                } else if (images.size() > 2) {
                    type = Type_IMAGE_FOUR;
                } else if (images.size() == 2) {
                    type = Type_IMAGE_TWO;
                } else {
                    type = Type_IMAGE;
                }
            } else {
                type = Type_Only_Text;
            }
        }
        return type;
    }

    @Override
    protected int getRootViewId() {
        // Stays -1 when getViewType returns -1, which happens when itemMessage is null. That makes
        // getRootViewId depend on itemMessage being set before it is called.
        int rootId = -1;
        switch (getViewType()) {
            case Type_Only_Text:
                rootId = R.layout.live_timeline_message_left2;
                break;
            case Type_IMAGE:
                rootId = R.layout.live_timeline_message_left_image2;
                break;
            case Type_IMAGE_TWO:
                rootId = R.layout.live_timeline_message_left_image_two2;
                break;
            case Type_Muti_IMAGE:
                rootId = R.layout.live_timeline_message_left_gridview2;
                break;
            case Type_IMAGE_FOUR:
                rootId = R.layout.live_timeline_message_left_image_four2;
                break;
            case TYPE_WITH_QUOTE:
                rootId = R.layout.live_timeline_message_left_quote;
                break;
            default:
                break;
        }
        return rootId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only if it runs before the dialog is created, which is why it is
        // called from onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.expertInfoDialog);
        Dialog dialog = getDialog();
        if (null != dialog) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            WindowManager windowManager = dialog.getWindow().getWindowManager();
            int width = windowManager.getDefaultDisplay().getWidth();
            // The dialog width is 88% of the display width, truncated; for example 1080 × 0.88 =
            // 950.4 becomes 950 px.
            params.width = (int) (width * 0.88);
            dialog.getWindow().setAttributes(params);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // 获取缓存的消息
        Bundle bundle = getArguments();
        // requestWindowFeature must be called before the window's content is set, so it comes
        // before super.onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The message is loaded before super.onCreateView so that getRootViewId, which classifies
        // itemMessage, sees the current message.
        this.itemMessage = (LiveItemMessage) bundle.getSerializable(EXTRA_TOP_MESSAGE);
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        viewType = getViewType();

        // The one-, two-, three- and four-image types share ImagesViewHolder. For type -1 no
        // holder is assigned here.
        switch (viewType) {
            case Type_Only_Text:
                mViewHolder = new MessageViewHolder(rootView);
                break;
            case Type_IMAGE:
            case Type_IMAGE_TWO:
                mViewHolder = new ImagesViewHolder(rootView);
                break;
            case Type_Muti_IMAGE:
                mViewHolder = new GridViewHolder(rootView);
                break;
            case Type_IMAGE_FOUR:
                mViewHolder = new ImagesViewHolder(rootView);
                break;
            case TYPE_WITH_QUOTE:
                mViewHolder = new QuoteViewHolder(rootView);
                break;
            default:
                break;
        }
        rootView.setBackgroundColor(Color.WHITE);
        // The null check covers the default case, where no holder was built.
        if (mViewHolder != null) {
            // Hides the left line and gives the content area its own background drawable, so the
            // message looks like a standalone card rather than part of a list.
            mViewHolder.leftLine.setVisibility(View.GONE);
            mViewHolder.contentLayout.setBackgroundResource(R.drawable.btn_follow_normal);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Filling happens in onStart, so each time the dialog starts again, for example after
        // showDailog re-shows it, the views are rebuilt from the current itemMessage.
        initData();
    }

    public LiveItemMessage getItemMessage() {
        return itemMessage;
    }

    public void setItemMessage(LiveItemMessage itemMessage) {
        this.itemMessage = itemMessage;
    }

    private void initData() {
        // fillCommon runs first and resets the shared views. The type-specific fillers then only
        // add images or the quote.
        fillCommon();
        switch (viewType) {
            case Type_Only_Text:
                break;
            case Type_IMAGE:
            case Type_IMAGE_FOUR:
            case Type_IMAGE_TWO:
                fillImages(viewType);
                break;
            case Type_Muti_IMAGE:
                fillGridImages();
                break;
            case TYPE_WITH_QUOTE:
                fillQuote();
                break;
            default:
                break;
        }
    }

    /**
     * The instanceof guard means this does nothing unless the holder was built for the quote
     * layout.
     */
    private void fillQuote() {
        if (mViewHolder instanceof QuoteViewHolder) {
            String name = itemMessage.getQuote().getNick_name();
            String msg = itemMessage.getQuote().getMsg();
            // Gift tags are stripped, and the text is decoded and parsed as HTML before display.
            // Concatenating with the name string turns the parsed result into plain text through
            // toString.
            msg = HtmlUtil.delGiftTag(msg);
            ((QuoteViewHolder) mViewHolder).quoteText.setText(name + ": " + Html.fromHtml((StringUtils
                    .decodeStr(msg))));
        }
    }

    private void fillCommon() {
        // Every shared view starts hidden and empty. The content text is made visible again only
        // for the ONLY_TEXT and TEXT_LINKER text types below.
        mViewHolder.selTagText.setVisibility(View.GONE);
        mViewHolder.contentText.setVisibility(View.GONE);
        mViewHolder.topTagImage.setVisibility(View.GONE);
        mViewHolder.contentText.setText("");
        mViewHolder.contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        mViewHolder.timeLineImage.setImageResource(R.drawable.live_time_line_image);

        ResUtils.getString(getActivity(), R.string.gap_us);
        if (itemMessage.getMsg() != null && LiveItemMessage.Message.TEXT_TYPE.ONLY_TEXT == itemMessage
            .getMsg().getTextType()) {
            mViewHolder.contentText.setVisibility(View.VISIBLE);
        } else if (itemMessage.getMsg() != null && LiveItemMessage.Message.TEXT_TYPE.TEXT_LINKER == itemMessage
            .getMsg().getTextType()) {
            mViewHolder.contentText.setVisibility(View.VISIBLE);

        }

        // Puts the content layout into the selected state, which state-list drawables on it can
        // react to.
        mViewHolder.contentLayout.setSelected(true);
        if (itemMessage.getMsg() != null && StringUtils.hasText(itemMessage.getMsg().getContent())) {
            String content = itemMessage.getMsg().getContent();
            content = StringUtils.decodeStr(content);
            String colorStr = itemMessage.getMsg().getFontColor();
            // Zero marks "no colour". A parsed colour that equals 0, which is fully transparent
            // black, is treated the same way and the text keeps its current colour.
            int color = 0;
            if (StringUtils.hasText(colorStr)) {
                colorStr = StringUtils.getColorStr(colorStr);
                if (StringUtils.hasText(colorStr)) {
                    // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a colour name,
                    // and throws IllegalArgumentException for anything else.
                    color = Color.parseColor(colorStr);
                }
            }
            if (color != 0) {
                mViewHolder.contentText.setTextColor(color);
            }
            // Gift tags are removed before Html.fromHtml, so they never reach the HTML parser.
            content = HtmlUtil.delGiftTag(content);
            // In the quote layout the content view is an MTextView and takes its text through
            // setMText. The other layouts use a plain setText.
            if (mViewHolder instanceof QuoteViewHolder) {
                ((MTextView) mViewHolder.contentText).setMText(Html.fromHtml(content));
            } else {
                mViewHolder.contentText.setText(Html.fromHtml(content));
            }
            ALog.w(mViewHolder.contentText.getVisibility());
        }
    }

    private void fillGridImages() {
        if (mViewHolder != null && mViewHolder instanceof GridViewHolder) {
            // The grid width is computed once and cached in gridWidth. It is the screen width
            // minus the root padding minus 1.8 times the avatar dimension; for example 1080 − 30 −
            // 30 − 180 = 840 px.
            if (gridWidth <= 0) {
                int paddingLeft = ((GridViewHolder) mViewHolder).rootView.getPaddingLeft();
                int paddingRight = ((GridViewHolder) mViewHolder).rootView.getPaddingRight();
                int avatorWidth = (int) (DisplayUtil.dimen2Px(getActivity(), R.dimen.live_avatar) * 1.8);
                int gridViewWidth = DisplayUtil.getScreenWidthInPx(getActivity()) - paddingLeft - paddingRight
                        - avatorWidth;
                ((GridViewHolder) mViewHolder).gridImages.getLayoutParams().width = gridViewWidth;
                gridWidth = gridViewWidth;
            }
            // A new adapter is built on every fill, that is, on every onStart, from the current
            // image list.
            LiveItemGridAdapter liveItemGridAdapter = new LiveItemGridAdapter(getActivity(),
                    itemMessage.getImages());
            ((GridViewHolder) mViewHolder).gridImages.setAdapter(liveItemGridAdapter);
            ((GridViewHolder) mViewHolder).gridImages.setOnItemClickListener(new AdapterView
                    .OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The URL list is rebuilt at click time, and the tapped position becomes the
                    // starting index in the browser.
                    goToPicBrowser(position, getImageUrls(itemMessage));
                }
            });
        }
    }

    /**
     * Collects the full-size URL of every image in list order, with the list presized to the image
     * count. The caller must pass a message whose image list is non-null.
     */
    private ArrayList<String> getImageUrls(LiveItemMessage itemMessage) {
        ArrayList<String> urls = new ArrayList<String>(itemMessage.getImages().size());
        for (ImageInfo imageInfo : itemMessage.getImages()) {
            urls.add(imageInfo.getFullSizeSrc());
        }
        return urls;
    }

    /**
     * Type_IMAGE fills only the first slot. The other image types try all four slots and let
     * fillImage hide the surplus; with 3 images, slots 1–3 are shown and slot 4 is set to GONE.
     */
    private void fillImages(int type) {
        final ArrayList<String> imageUrls = getImageUrls(itemMessage);
        if (type == Type_IMAGE) {
            fillImage(((ImagesViewHolder) mViewHolder).image1, itemMessage, imageUrls, 0);
        } else {
            fillImage(((ImagesViewHolder) mViewHolder).image1, itemMessage, imageUrls, 0);
            fillImage(((ImagesViewHolder) mViewHolder).image2, itemMessage, imageUrls, 1);
            fillImage(((ImagesViewHolder) mViewHolder).image3, itemMessage, imageUrls, 2);
            fillImage(((ImagesViewHolder) mViewHolder).image4, itemMessage, imageUrls, 3);
        }
    }

    private void fillImage(ImageView imageView, LiveItemMessage itemMessage,
        final ArrayList<String> imageUrls, final int index) {
        // Slots whose index is past the image count are hidden instead of loaded. For a two-image
        // message, indexes 2 and 3 take the else branch, and its null check covers layouts that
        // lack those image views.
        if (itemMessage.getImages().size() > index) {
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
            PicLoader.loadImage(imageView,
                    itemMessage.getImages().get(index).getFullSizeSrc(), R.drawable.holder_square_item);
            // Each slot opens the browser at its own index, over the full URL list captured for
            // this fill.
            RxBindingUtils.click(imageView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToPicBrowser(index, imageUrls);
                }
            });

        } else {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds views common to every message layout; ViewUtils.find casts each result to its field's
     * type, so each layout must contain these ids with matching view types.
     */
    class MessageViewHolder {
        View rootView;
        MTextView contentNothingText;
        RelativeLayout contentLayout;
        TextView contentText;
        TextView timeText;
        ImageView timeLineImage;
        LinearLayout leftLine;
        TextView selTagText;
        ImageView topTagImage;

        public MessageViewHolder(View rootView) {
            this.rootView = rootView;
            timeText = ViewUtils.find(rootView, R.id.tvTime);
            timeLineImage = ViewUtils.find(rootView, R.id.iv_live_time_line);
            contentNothingText = ViewUtils.find(rootView, R.id.tvLiveContentNothing);
            contentText = ViewUtils.find(rootView, R.id.tvLiveContent);
            contentLayout = ViewUtils.find(rootView, R.id.rlContent);
            selTagText = ViewUtils.find(rootView, R.id.tvLiveSelTag);
            leftLine = ViewUtils.find(rootView, R.id.rlLineLeft);
            topTagImage = ViewUtils.find(rootView, R.id.ivTopTag);
        }
    }

    /**
     * Adds the grid used for messages with more than four images; fillGridImages sets its width
     * and adapter.
     */
    class GridViewHolder extends MessageViewHolder {
        CustomGridView gridImages;

        public GridViewHolder(View rootView) {
            super(rootView);
            this.gridImages = ViewUtils.find(rootView, R.id.gvImages);
        }
    }

    /**
     * Holds up to four image slots, which the one-, two- and four-image layouts all use.
     */
    class ImagesViewHolder extends MessageViewHolder {
        AutoFixImageView image1;
        AutoFixImageView image2;
        AutoFixImageView image3;
        AutoFixImageView image4;

        public ImagesViewHolder(View rootView) {
            super(rootView);
            image1 = ViewUtils.find(rootView, R.id.ivImage1);
            image2 = ViewUtils.find(rootView, R.id.ivImage2);
            image3 = ViewUtils.find(rootView, R.id.ivImage3);
            image4 = ViewUtils.find(rootView, R.id.ivImage4);
        }
    }

    /**
     * Adds the quoted message text and its divider for messages with a quote.
     */
    class QuoteViewHolder extends MessageViewHolder {
        TextView quoteText;
        View quoteLine;

        public QuoteViewHolder(View rootView) {
            super(rootView);
            quoteText = ViewUtils.find(rootView, R.id.tvQuLiveContent);
            quoteLine = ViewUtils.find(rootView, R.id.v_line);
        }
    }

    /**
     * Passes the whole URL list with a starting position, so the browser can page through every
     * image of the message.
     */
    private void goToPicBrowser(int index, ArrayList<String> imageUrls) {
        ImageBrowseActivity.launch(getActivity(), imageUrls, index);
    }
}
