/*
 * Holds either a Bundle or a String, depending on which constructor ran; the other public field
 * stays null.
 */
package com.netease.money.i.main.live.event;

import android.os.Bundle;

import java.io.Serializable;

public class LivePreBundleEvent implements Serializable{
     public  Bundle bundle;
     
     public String str;
     
     public LivePreBundleEvent(Bundle pBundle){
         bundle = pBundle;
     }
     
     public LivePreBundleEvent(String pText){
         str = pText;
     }
}
