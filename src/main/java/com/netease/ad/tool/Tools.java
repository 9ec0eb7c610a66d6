/*
 * Stateless static helpers: lowercase hex MD5 and SHA-1 of strings, file extension extraction,
 * thousands grouping of number strings, combinatorics, dip and sp conversion, stream reading,
 * splitting, fixed-position date parsing, random sampling, and SharedPreferences access. The
 * preference helpers go through AdManager's context and store every value as a string, so an int
 * saved with setPreference is read back by getPreferenceInt parsing it. Most helpers catch
 * failures and return the input, null, "" or 0 instead of throwing.
 */
package com.netease.ad.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.ad.AdManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

public class Tools {
    public final static String TAG = Tools.class.getName();

    /**
     * Hashes the string's bytes in the platform default charset; if hashing fails, the input is
     * returned unchanged.
     */
    public static String getMD5(String s) {
        String cipher =s;   
        try {   
            MessageDigest md = MessageDigest.getInstance("MD5");   
            md.reset();   
            md.update(s.getBytes());   
            byte[] hash = md.digest();   
            cipher = toHexString(hash);   
        } catch (Exception ex) {
        }   
        return cipher;   
    }
    
    public static String getSHA1(String s) {
        String cipher = s;   
        try {   
            MessageDigest md = MessageDigest.getInstance("sha1");   
            md.reset();   
            md.update(s.getBytes());   
            byte[] hash = md.digest();   
            cipher = toHexString(hash);   
        } catch (Exception ex) {   
        }   
        return cipher;   
    }
    
    /**
     * Hashes the given string itself, the same way as getMD5.
     */
    public static String getMD5File(String s) {
        String cipher = s;   
        try {   
            MessageDigest md = MessageDigest.getInstance("MD5");   
            md.reset();   
            md.update(s.getBytes());   
            byte[] hash = md.digest();   
            cipher = toHexString(hash);  
        } catch (Exception ex) {   
        }
        return cipher;
    }
    
    public static String getExt(String fileName){
    	String ext="";
        if (fileName == null) {
            return ext;
        }
    	// Takes the text after the last dot and cuts any query part. Example: "a/b.jpg?x=1" gives
    	// "jpg". Results outside 1 to 9 characters are logged and replaced by "".
    	String[] strs = fileName.split("\\.");
        if(strs!=null && strs.length > 0 ){
    		ext = strs[strs.length-1];
    		int index = ext.indexOf("?");
    		if(index != -1){
    			ext = ext.substring(0, index);
    		}
    		
    		if (ext.length() < 10 && ext.length() >= 1) {
    		} else {
    			AppLog.w("getExt error:" + fileName);
    			ext = "";
    		}
    	}
    	return ext;
    }
    
    /**
     * Groups the integer part in threes from the right and keeps the fraction. Example:
     * "1234567.89" gives "1,234,567.89"; null or "" is returned as given.
     */
    public static String splitNumber(String inNum){
        String outNum = "";
        if (!isEmpty(inNum)) {
           String[] nums = inNum.split("\\.");
           String out1 = "";
           String out2 = "";
           if (nums.length > 0) {
                String destStr = nums[0];
                int len2 = destStr.length();
                for (int i=0; i<len2; i++) {
                    if ((i!=0) && (i%3==0)) {
                        out1 = "," + out1;
                    }
                    // Characters are taken from the end and prepended, with a comma before every
                    // completed group of three.
                    out1 = destStr.charAt(len2-1-i) + out1; 
                       
                }
            }
            if (nums.length > 1) {
                out2 = nums[1];
            }
            if (!Tools.isEmpty(out1)) {
                outNum = out1;
            }
            if (nums.length > 1) {
                outNum += ".";
                outNum += out2;
            }
        } else {
            outNum = inNum;
        }
        return outNum;
    }
    
    private static String toHexString(byte[] b) {   
        StringBuilder sb = new StringBuilder();   
        for (int i = 0; i < b.length; i++) {   
            String plainText = Integer.toHexString(0xFF & b[i]);   
            // Pads each byte to two hex digits, so 0x0A becomes "0a" and the output is always
            // twice the array length.
            while (plainText.length() < 2) {
                plainText = "0" + plainText;   
            }   
            sb.append(plainText);   
        }   
        return sb.toString();   
    }
    
    /**
     * Returns C(total, m), or 0 when total < m. m is mirrored to the smaller side first. Example:
     * m=2, total=5 multiplies 5*4=20 and divides by 2! to give 10.
     */
    public static long getCombination(int m, int total) {
        long result=0;
        if (total < m){
            result = 0;
        } else {
            if (m > (total-m)) m = total - m;
            long resCal=1;
            for (int i=0; i<m; i++) {
                resCal *= total - i;
            }
            result = resCal / getFactorial(m);
        }
        return result;
    }
    
    /** 
     * 根据手机的分辨率从 dip 的单位转成为 px(像素)
     */  
    public static int getPixelByDip(Context context,int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds half up for positive values; for example 5 dip at density 1.5 gives
        // 7.5+0.5=8.
        return (int) (dip * scale + 0.5f);
    }
    
    /** 
     * 按手机的 scaledDensity 换算：数值除以 scaledDensity 后取整
     */ 
    public static int getPixelBySp(Context context,int sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp / scaledDensity);
    }
    
    /**
     * Returns 1 for n of 0 or below, since the loop does not run.
     */
    public static long getFactorial(int n) {
        long result = 1;
        for (int i=1; i<=n; i++) {
            result *= i;
        }
        return result;
    }
    
    /**
     * Reads in 512-byte chunks until read returns 0 or less. It returns null on an IO error or
     * out-of-memory. The stream is not closed here; it stays the caller's to close.
     */
    public static byte[] inputStreamToBytes(InputStream is) {
        if (is == null) {
            return null;
        }
        byte[] newData = null;
        int len = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] streamData = new byte[512];
        try {
            while ((len = is.read(streamData, 0, streamData.length)) > 0) {
                baos.write(streamData, 0, len);
            }
            newData = baos.toByteArray();
        } catch (IOException ie) {
        } catch (OutOfMemoryError e) {
        }
        return newData;
    }

    public static boolean isEmpty(CharSequence str){
        return str == null || str.length() == 0;
    }
    public static String getString(String str){
        // Maps empty strings to null, the reverse of treating null as empty.
        if (str == null || str.length() == 0) {
            return null;
        }
        return str;
    }
    
	public static String getStackTrace(Throwable throwable){
		String content = null;
		// Each frame ends with a newline; null is returned when there is no throwable.
		if(throwable != null && throwable.getStackTrace() != null){
			content = "";
		    StackTraceElement[] trace = throwable.getStackTrace();
		    for (StackTraceElement se: trace) {
		        content += se.toString();
		        content += "\n";
		    }
		}
		return content;
	}
	    
    @SuppressWarnings("deprecation")
	public static Date GetDate(String dateText) 
	{        
        // Fixed positions expect a layout like "yyyy-MM-dd HH:mm:ss"; separators are not checked,
        // and a shorter or non-numeric text throws.
        int year = Integer.parseInt(dateText.substring( 0, 4));
        int month = Integer.parseInt(dateText.substring( 5, 7));
        int date = Integer.parseInt(dateText.substring( 8, 10));
        int hour = Integer.parseInt(dateText.substring( 11, 13));
        int minute = Integer.parseInt(dateText.substring( 14, 16));
        int second = Integer.parseInt(dateText.substring( 17, 19));
        // Fields are interpreted in the GMT+8 zone; milliseconds are not set and keep the value
        // Calendar.getInstance started with.
        Calendar mycal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));  
        mycal.set( Calendar.YEAR, year);
        mycal.set( Calendar.MONTH, month - 1);
        mycal.set( Calendar.DATE, date);
        mycal.set( Calendar.HOUR_OF_DAY, hour);
        mycal.set( Calendar.MINUTE, minute);
        mycal.set( Calendar.SECOND, second);
        return mycal.getTime();
    }

    /**
     * Keeps empty pieces, including a trailing one. Example: "a,,b" gives ["a","","b"] and "a,"
     * gives ["a",""].
     */
    public static String[] Split(String str, int separator) 
    {
        Vector tmp = new Vector();
        while (true) 
        {
            int k = str.indexOf(separator);
            
            if (k > 0) 
            {
                tmp.addElement(str.substring(0, k));
                str = str.substring(k + 1);
                
            } 
            else if (k == 0) 
            {
                tmp.addElement("");
                str = str.substring(k + 1);
            } 
            else 
            {
                tmp.addElement(str);
                break;
            }
        }

        String[] result = new String[tmp.size()];
        tmp.copyInto(result);
        return result;
    }
    
    public static ArrayList<Integer> randomPick(ArrayList<Integer> input,int n){
        if (input == null) {
            return new ArrayList<Integer>();
        }
        
        if (n>input.size()){
            // When more items are asked for than exist, the same list object is returned,
            // unshuffled and unsorted.
            return input;
        }
        
        Integer[] arr = new Integer[input.size()];
        for (int i=0; i<arr.length; i++){
            arr[i] = i;
        }
        
        int length = arr.length;
        Random rnd = new Random();
        // Shuffles the index array: each step swaps a random position from i onward into slot i,
        // so the first n slots hold distinct random indexes.
        for (int i=0; i<length; i++) {
            int pos = rnd.nextInt(length - i);
            int tmp = arr[pos + i];
            arr[pos + i] = arr[i];
            arr[i] = tmp;
        }
        
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (int i=0; i<n; i++){
            result.add(input.get(arr[i]));
        }
        
        // The picked values are returned in ascending order, not in the order they were drawn.
        Collections.sort(result, new Comparator(){

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareIntegers((Integer)lhs,(Integer)rhs);
            }
            
            public int compareIntegers(Integer x,Integer y){
                if(x.intValue()<y.intValue()){
                    return -1;
                }else if(x.equals(y)){
                    return 0;
                }else{
                    return 1;
                }
            }
        });
        
        return result;
    }
    
    public static void setPreference(String preferenceName, String name, int value) {
		Tools.setPreference(preferenceName, name, Integer.toString(value));			
	}

    public static void setPreference(String preferenceName, String name, String value) {
            SharedPreferences mPreferences = AdManager.getInstance().getContent().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed;
            ed = mPreferences.edit();
            ed.putString(name, value);
            // commit writes synchronously before returning.
            ed.commit();
    }
	
    public static String getPreference(String preferenceName,String name){
        // A missing key reads as "".
        return AdManager.getInstance().getContent().getSharedPreferences(preferenceName,Context.MODE_PRIVATE).getString(name,"");
    }
    public static int getPreferenceInt(String preferenceName,String name){
        String tmp = getPreference(preferenceName,name);
        int num = 0;
        try {
            // A missing or non-numeric value is logged and yields 0.
            num = Integer.parseInt(tmp.trim());
        } catch (NumberFormatException ex) {
            AppLog.e("NumberFormatException excep", ex);
        }
        return num;
    }
}
