/*
 * Thin wrappers that send analytics events through the Umeng MobclickAgent.
 */
package net.velrotia.wenda.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengUtil {
	
	/**
	 * 按钮点击事件
	 */
	public static void setOnclickData(Context context, String clickName,
			Map<String, String> map) {
		MobclickAgent.onEventValue(context, clickName, map, 12);
	}
	
	
	/**
	 * Wraps value in a one-entry map under "name" and logs it under event key; any exception is
	 * printed, not thrown.
	 */
	public static void umengMobclick(Context context,String value,String key){
		try{
			HashMap<String,String> map = new HashMap<>();
			map.put("name", value);
			MobclickAgent.onEvent(context,key,map);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
