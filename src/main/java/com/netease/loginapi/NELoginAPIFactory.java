/*
 * Holds the single INELoginAPI, built lazily from the application context using double-checked
 * creation under the class lock. getInstance returns null until createAPI has succeeded once.
 */
package com.netease.loginapi;

import android.content.Context;

public class NELoginAPIFactory {
	private static INELoginAPI instance = null;
	
	public static INELoginAPI createAPI(Context context, String product){
        if (context == null) {
            return null;
        }
        if (instance != null) {
            return instance;
        }
        synchronized (NELoginAPIFactory.class) {
            if (instance == null) {
                instance = new NELoginAPIImpl(context.getApplicationContext());
            }
            
            // The product is stored only when none is saved yet, so later product arguments are
            // ignored.
            if(null == NEConfig.getProduct()){
            	NEConfig.setProduct(product);
            }
            
            NEConfig.needMobInit();
            
            return instance;
        }		
	}
	
	public static INELoginAPI getInstance(){
		return instance;
	}
}
