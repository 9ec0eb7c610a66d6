/*
 * Shows toasts through one static Toast that is created on first use and then reused, so each new
 * message replaces the text of the one already shown.
 */
package com.netease.money.i.common.util;

import android.app.Activity;
import android.widget.Toast;

import com.netease.money.i.IMoneyApp;

public class ToastUtil {

	public static Toast toast;
	
	
	public static void showToastShort(String msg){
		// The context and duration given here count only while no shared toast exists; later calls
		// just change its text.
		if(toast==null){
			toast = Toast.makeText(IMoneyApp.getInstance(), "", Toast.LENGTH_SHORT);
		}
		toast.setText(msg);
		toast.show();
	}
	
	public static void showToastShort(Activity activity,String msg){
		if(toast==null){
			toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		}
		toast.setText(msg);
		toast.show();
	}
	
	public static void showToastLong(String msg){
		if(toast==null){
			toast = Toast.makeText(IMoneyApp.getInstance(), "", Toast.LENGTH_LONG);
		}
		toast.setText(msg);
		toast.show();
	}

	public static void showToastShort(int stringRes){
		showToastShort(IMoneyApp.getInstance().getString(stringRes));
	}

	public static void showToastLong(int stringRes){
		showToastLong(IMoneyApp.getInstance().getString(stringRes));
	}
}
