/*
 * Configures the shared ad manager, starts a splash ad screen, and then builds a test screen
 * beneath it where the user enters province, platform, category and location and fetches ads. The
 * `ad` field is shared by both button handlers and by onDestroy. The first button replaces it,
 * destroying the previous controller. The second button reads the current ad and shows its HTML in
 * the WebView, with the ids of all cached items listed above it.
 */
package com.netease.ad.context;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.netease.ad.AdController;
import com.netease.ad.AdInfo;
import com.netease.ad.AdManager;
import com.netease.ad.AdSplashActivity;
import com.netease.ad.AdView;
import com.netease.ad.Js4Ad;
import com.netease.ad.SpotAdController;
import com.netease.ad.document.AdConfig;
import com.netease.ad.document.AdItem;
import com.netease.ad.tool.AppLog;

import java.util.HashMap;

public class NTESAdTest extends Activity implements AppLog.LogListener
{
	static Activity instance = null;
	AdController ad;
    
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		AppLog.d("NTESAdTest onDestroy!");
		// The screen's controller is released before the shared manager is destroyed.
		if(ad != null){
			ad.destroy();
		}
		AdManager.getInstance().destroy();
	}
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	AppLog.log_level=4;
    	// The manager is configured and initialised here, before the splash activity is started
    	// below.
    	AdManager.getInstance().setOnlyWifi(true);
    	AdManager.updateProvinceAndCity(NTESAdTest.this, "北京市", "北京");
    	AdManager.getInstance().init(NTESAdTest.this, "7A16FBB6");
        AdManager.getInstance().setURS("tester@mail.example");
        AppLog.d("NTESAdTest onCreate!");

            Intent i = new Intent();
            i.putExtra("category", "STARTUP");
            i.putExtra("location", "1");
            // The timeout is passed as an int, but the bottom drawable is passed as its resource
            // id turned into a string.
            i.putExtra("splash_timeout", 1000);
            i.putExtra("bottom_draw", Integer.toString(R.drawable.start_logo));
            AppLog.i("cacheSize:" + AdManager.getInstance().getADCacheSize());
            i.setClass(NTESAdTest.this, AdSplashActivity.class);
            startActivity(i);
        
        // startActivity returns at once, so the test layout is built in this activity while the
        // splash screen opens over it.
        test();
        
    }

    
    /**
     * Requires the current content view to contain layout_main; otherwise findViewById returns
     * null and addView throws.
     */
    protected void loadAdsView()
    {
    	AdManager.getInstance().init(this, "7A16FBB6");
    	HashMap<String, String> param = new HashMap<String, String>();
		param.put("category", "FOCUS2");
		param.put("location", "1");
		AdView adv = new AdView(this, param);
		LinearLayout layout_main = (LinearLayout)findViewById(R.id.layout_main);
		layout_main.addView(adv);
		adv.refreshAd();
    }
   

	static LinearLayout layout_2 = null;
	
	private void test(){
		this.setContentView(R.layout.def_ad);
		final ImageView iv = (ImageView)findViewById(R.id.imageView1);
		final EditText provinceInput = (EditText)findViewById(R.id.editText1);
		final EditText categoryInput = (EditText)findViewById(R.id.editText2);
		categoryInput.setText("FOCUS2");
		final EditText locationInput = (EditText)findViewById(R.id.editText3);
		locationInput.setText("1");
		
		final TextView adDisplay = (TextView)findViewById(R.id.textView4);
		final WebView wb = (WebView)findViewById(R.id.webView1);
		// JavaScript is enabled so that ad HTML loaded below can call the Js4Ad object through the
		// name JSAD.
		wb.getSettings().setJavaScriptEnabled(true);
		wb.addJavascriptInterface(new Js4Ad(), "JSAD");
		final RadioButton platformRadio = (RadioButton)findViewById(R.id.radioButton1);
		Button bTN1 = (Button)findViewById(R.id.button1);
		bTN1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These are static fields on AdConfig, so the values apply to every later request,
				// not just this controller.
				AdConfig.curProvince = provinceInput.getText().toString();
				AdConfig.platform = platformRadio.isChecked() ? "android" : "ios";
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("category", categoryInput.getText().toString());
				param.put("location", locationInput.getText().toString());
				// The old controller is destroyed first, so only one controller stays live.
				if(ad != null){
					ad.destroy();
				}
				ad = AdManager.getInstance().creatAdController(param);
			}
		});

		Button bTN2 = (Button)findViewById(R.id.button2);
		bTN2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Assumes `ad` was set by the first button; the performClick at the end of test()
				// creates it with the default inputs.
				AdInfo ai = ad.getAd();
				
				if(ai != null){
					Log.d("AdInfo", ai.getImgUrl());
					String wbHtml = ai.getHtml();
					wb.loadData(wbHtml, "text/html", "utf-8");
					String tem = "全部广告:";
					// Appends each cached item's id followed by a space.
					for (int i = 0; i < ad.getCache().size(); i++) {
						tem += ((AdItem) ad.getCache().get(i)).getId() + " ";
					}
					if(ai != null){
						tem += "\n当前广告： " + ai.getJSON();
					}else {
						tem += "\n当前广告：";
					}
					adDisplay.setText(tem);
				}else{
					adDisplay.setText("Empty!!!");
				}
			}
		});
		// Runs the first handler once with the defaults FOCUS2 and 1, so a controller exists
		// before the user presses anything.
		bTN1.performClick();
	}


	private void test1(){
		this.setContentView(R.layout.ad_test);
		ImageView iv1 = (ImageView)findViewById(R.id.imageView1);
		ImageView iv2 = (ImageView)findViewById(R.id.imageView2);
		ImageView iv3 = (ImageView)findViewById(R.id.imageView3);
		
		HashMap<String, String> simu_param = new HashMap<String, String>();
		simu_param.put("category", "00051CA1");
		simu_param.put("location", "page1");
		// The spot controller is initialised with the first category and location before an ad is
		// requested from it.
		SpotAdController.getInstance().init(simu_param);
		SpotAdController.getInstance().getAd();

		simu_param.put("category", "008708J4");
		simu_param.put("location", "worllink");
	}
	
	/**
	 * Empty log listener callback; any log text passed in is discarded.
	 */
	@Override
	public void getLog(String log) {
	}
}
