package com.netease.ad.context;

public final class R {

	public static final class attr {
		public static final int backgroundColor = 2130772491;
		public static final int backgroundTransparent = 2130772493;
		public static final int category = 2130772494;
		public static final int location = 2130772495;
		public static final int textColor = 2130772492;
	}

	public static final class color {
		public static final int bg_black = 2131558433;
		public static final int bg_gray = 2131558437;
		public static final int sort_text_color = 2131558862;
	}

	public static final class drawable {
		public static final int ad_download_icon = 2130837591;
		public static final int ad_frame = 2130837592;
		public static final int b_20 = 2130837603;
		public static final int back_app = 2130837604;
		public static final int banner = 2130837607;
		public static final int bg_color = 2130837619;
		public static final int biz_about_logo = 2130837709;
		public static final int bottom = 2130837710;
		public static final int gif1 = 2130837816;
		public static final int icon = 2130837908;
		public static final int launcher = 2130837938;
		public static final int meijia = 2130838014;
		public static final int start_logo = 2130838161;
		public static final int w_20 = 2130838209;
	}

	public static final class id {
		public static final int Button01 = 2131690350;
		public static final int ad_view = 2131690349;
		public static final int button1 = 2131689741;
		public static final int button2 = 2131689895;
		public static final int editText1 = 2131689889;
		public static final int editText2 = 2131689891;
		public static final int editText3 = 2131689893;
		public static final int imageView1 = 2131689745;
		public static final int imageView2 = 2131689747;
		public static final int imageView3 = 2131689749;
		public static final int layout_main = 2131689885;
		public static final int linearLayout1 = 2131689743;
		public static final int linearLayout2 = 2131689890;
		public static final int linearLayout3 = 2131689892;
		public static final int linearLayout4 = 2131689894;
		public static final int linearLayout5 = 2131689886;
		public static final int radioButton1 = 2131689887;
		public static final int radioButton2 = 2131689888;
		public static final int scrollView1 = 2131689742;
		public static final int textView1 = 2131689744;
		public static final int textView2 = 2131689746;
		public static final int textView3 = 2131689748;
		public static final int textView4 = 2131689896;
		public static final int webView1 = 2131689897;
	}

	public static final class layout {
		public static final int ad_test = 2130968614;
		public static final int def_ad = 2130968646;
		public static final int main = 2130968843;
		public static final int tg_main = 2130969017;
	}

	public static final class string {
		public static final int app_name = 2131230830;
		public static final int hello = 2131231032;
	}

	public static final class styleable {
		public static final int[] com_netease_ad_AdView = {R.attr.backgroundColor, R.attr.textColor, R.attr.backgroundTransparent, R.attr.category, R.attr.location};
		public static final int com_netease_ad_AdView_backgroundColor = 0;
		public static final int com_netease_ad_AdView_backgroundTransparent = 2;
		public static final int com_netease_ad_AdView_category = 3;
		public static final int com_netease_ad_AdView_location = 4;
		public static final int com_netease_ad_AdView_textColor = 1;
	}

}
