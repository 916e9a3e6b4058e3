/*
 * Keeps process-wide device and app details in static fields for other code to read, and offers a
 * native close call and a browser launch. The first sharedUtils call builds the only instance. Its
 * constructor fills the fields from the activity, the build info and the telephony service. Until
 * then the static getters return the field initialisers' defaults, and moreGame has no activity to
 * start from.
 */
package com.utils.classes;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.elbero.fruit.release.CutFruit;

public class Utils {

	/**
	 * The singleton, set once and never cleared.
	 */
	private static  Utils m_utils = null;
	private static CutFruit  m_context = null;
	private static String m_deviceId = "default";
	private static String m_gameName = "CutFruit";
	private static String m_gameVer = "0";
	private static String m_spName = "joyme";
	private static String m_deviceVersion = "default";
	private static String m_pos = "default";
	private static String m_comm = "default";
	
	public Utils(CutFruit context, String mmChannel) 
	{
		m_context = context;
		// With MM_CHANNEL "default" this gives "zm_default".
		m_spName = "zm_" + mmChannel;
		m_deviceId = android.os.Build.MODEL;
		// m_context is assigned first because compluteGameVersion and initPhoneUseMobileType both
		// read it.
		compluteGameVersion();
		m_deviceVersion = android.os.Build.VERSION.RELEASE;
		initPhoneUseMobileType();
	}
	
	public static Utils sharedUtils(CutFruit context, String mmChannel)
	{
		// Later calls return the first instance and ignore their arguments.
		if( m_utils == null )
		{
			m_utils = new Utils(context, mmChannel);
		}
		return m_utils;
	}

	public void compluteGameVersion()
	{
		PackageManager packageManager = m_context.getPackageManager();  
		 PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(m_context.getPackageName(),0);
			// On NameNotFoundException, m_gameVer keeps its earlier value, which is "0" at start.
			m_gameVer = packInfo.versionName;  
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  		
	}
	
	public  static String getDeviceInf()
	{
		return m_deviceId; 
	}

	public static String getGameName()
	{
		return m_gameName;
	}
	
	public  static String getGameVersionCode()
	{
		return m_gameVer;
	}
	
	public static String getSpName()
	{
		return m_spName;
	}
	
	public static String getSystemVersion()
	{
		return m_deviceVersion;
	}
	
	public static String getPos()
	{
		return m_pos;
	}
	
	public static String getComm()
	{
		return m_comm;
	}
	
	/**
	 * Implemented in native code, and CutFruit calls it when exit is confirmed.
	 */
	public static native void nativeCloseApp();
	
	public static void moreGame() 
	{
		Intent intent = new Intent();  
		intent.setAction(Intent.ACTION_VIEW);  
		Uri content_url = Uri.parse("http://www.play.cn");  
		intent.setData(content_url);  
		// Opens the page in whatever app handles ACTION_VIEW, started from the stored activity.
		m_context.startActivity(intent);  

	}
	public void initPhoneUseMobileType() 
	{
		String iNumeric = null;
		
		String  comm = "ChinaMobile";
		
		TelephonyManager iPhoneManager = (TelephonyManager)m_context.getSystemService(Context.TELEPHONY_SERVICE);
		if (iPhoneManager == null) {
			// If the standard phone service is absent, this falls back to the service name
			// "phone2".
			iPhoneManager = (TelephonyManager)m_context.getSystemService(Context.TELEPHONY_SERVICE + "2");
		}
		
		iNumeric = iPhoneManager.getSimOperator();
		// A null or empty operator code, or one that matches nothing below, leaves comm as
		// "ChinaMobile"; for example, "46001" gives "ChinaUnit" and "46003" gives "ChinaNet".
		if (iNumeric != null && iNumeric.length() > 0) 
		{
			if (iNumeric.equals("46000") || iNumeric.equals("46002") || iNumeric.equals("46007")) 
			{
				comm = "ChinaMobile";
			}
			else if (iNumeric.equals("46001")) 
			{
				comm = "ChinaUnit";
			}
			else if (iNumeric.equals("46003")) 
			{
				comm = "ChinaNet";
			}				
		}
		
		   m_comm = comm;   
	}
}
