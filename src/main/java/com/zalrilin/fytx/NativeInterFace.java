/*
 * Bridges Lua scripts and Android. Lua calls the static methods here to read device, storage and
 * network facts, or to start SDK actions while registering a Lua function id. The matching
 * *Callback methods later pass a string result to that stored id through Cocos2dxLuaJavaBridge.
 * Most callbacks release their id right after the call, so one registration serves one reply, but
 * logoutCallback and gameSettingCallback keep theirs and can fire again. All state is static and
 * shared by every caller, and s_instance must be set before the device or install methods run.
 */
package com.zalrilin.fytx;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalrilin.push.Common;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lua 调用 Java 的 SDK 接口，并把结果回调给 Lua
 */
public class NativeInterFace {

    /**
     * Keys into phrase_map; getPhrase turns each into the text sent to the Lua dialog function.
     */
    public enum PhraseEnum
    {
        LoginTimeOut,  //登入失败，需要重试
        LoginSending,  //正在发送登入请求，请稍等
        BtnOK,         //按钮"确定"
        GetOrderFail,  //从游戏服务器获取支付订单号失败
        PayFail,       //支付失败
        PaySending     //正在发送支付请求
    }
	/**
	 * Activity used as the Context for system services, for the Common lookups and for starting
	 * the installer; it is not assigned anywhere in this class.
	 */
	static public GameActivityBase s_instance;
	static public String TAG = "NativeInterFace";
	
	/**
	 * Lua function ids saved by the SDK entry points below. 0 means nothing has been registered
	 * yet, and the callback methods pass the stored value to Lua without checking it.
	 */
	private static int init_callback =0;
	private static int login_callback=0;
	private static int logout_callback=0;
	private static int pay_callback=0;
	private static int share_callback=0;
	private static int exit_game_callback=0;
	private static int bind_user_callback=0;
    private static int game_setting_callback=0;
    private static int showDialogFuncId = 0;
    private static boolean isSdkLogin = false;
    
    /**
     * Filled once in the static block with one entry for every PhraseEnum constant.
     */
    private static Hashtable<PhraseEnum, String> phrase_map = new Hashtable<PhraseEnum, String>();
    static{
    	phrase_map.put(PhraseEnum.LoginTimeOut, "登录超时,重试?");    
    	phrase_map.put(PhraseEnum.LoginSending, "正在请求登录，请稍等");    	
    	phrase_map.put(PhraseEnum.BtnOK, "确定");   
    	phrase_map.put(PhraseEnum.GetOrderFail, "游戏后台获取订单号失败，请联系客服");  
    	phrase_map.put(PhraseEnum.PayFail, "支付时失败");
    	phrase_map.put(PhraseEnum.PaySending, "支付请求中,请稍等...");
    }
    
    /**
     * Returns null only if a constant is added to PhraseEnum without a matching entry in the
     * static block.
     */
    public static String getPhrase(PhraseEnum phrase)
    {
  
    	return phrase_map.get(phrase);
    }
    
    
    public static void openLogin() 
    {
    	
    }
  
    public static void openRecharge(String extrainfo) 
    {
    	
    }
  

    /**
     * Builds one pipe-separated line of eight fields: product, the Common.getImei value, network
     * type, OS release, upper-cased manufacturer, SDK level, model, and the Common.getImeiAndMac
     * value.
     */
    public static String get_device_info() 
    {
    	StringBuilder sb = new StringBuilder();    

    	ConnectivityManager ctManager=(ConnectivityManager) s_instance.getSystemService(Context.CONNECTIVITY_SERVICE);    
    	NetworkInfo nInfo=ctManager.getActiveNetworkInfo();	

    	String networkType="";
    	// The network type is empty when there is no active network, "WIFI" for Wi-Fi, and a radio
    	// subtype name for any other connection.
    	if (nInfo == null) {
    		// 无可用网络
    		networkType = "";
    	} else if (nInfo.getType() == (ConnectivityManager.TYPE_WIFI)) {
    		networkType = "WIFI";
    	} else {    
    	    
	        // Rebuilt on every call. The three EVDO revisions all map to "EVDO", and a subtype
	        // missing from the table gives null, which is turned into "".
	        HashMap<Integer,String> subtypeNames = new HashMap<Integer,String>();    
	        subtypeNames.put(TelephonyManager.NETWORK_TYPE_1xRTT, "1xRTT");    
	        subtypeNames.put(TelephonyManager.NETWORK_TYPE_CDMA, "CDMA");    
	        subtypeNames.put(TelephonyManager.NETWORK_TYPE_EDGE, "EDGE");    
	        subtypeNames.put(TelephonyManager.NETWORK_TYPE_EHRPD, "eHRPD");    
	        subtypeNames.put(TelephonyManager.NETWORK_TYPE_EVDO_0, "EVDO");    
	        subtypeNames.put(TelephonyManager.NETWORK_TYPE_EVDO_A, "EVDO");    
	        subtypeNames.put(TelephonyManager.NETWORK_TYPE_EVDO_B, "EVDO");    
	        subtypeNames.put(TelephonyManager.NETWORK_TYPE_GPRS, "GPRS");    
	        subtypeNames.put(TelephonyManager.NETWORK_TYPE_HSDPA, "HSDPA");    
	        subtypeNames.put(TelephonyManager.NETWORK_TYPE_HSPA, "HSPA");    
	        subtypeNames.put(TelephonyManager.NETWORK_TYPE_HSPAP, "HSPA+");    
	        subtypeNames.put(TelephonyManager.NETWORK_TYPE_HSUPA, "HSUPA");    
	        subtypeNames.put(TelephonyManager.NETWORK_TYPE_IDEN, "iDen");    
	        subtypeNames.put(TelephonyManager.NETWORK_TYPE_LTE, "LTE");    
	        subtypeNames.put(TelephonyManager.NETWORK_TYPE_UMTS, "UMTS");    
	        networkType= subtypeNames.get(nInfo.getSubtype());
	        if( networkType==null )
	            networkType= "";           
    	}  
    	// On a device with an LTE connection the third field reads "LTE", so Lua can split on "|"
    	// and read the fields by position.
    	sb.append(android.os.Build.PRODUCT);
        sb.append("|");    
        sb.append(Common.getImei(s_instance));
        sb.append("|");    
        sb.append(networkType);
        sb.append("|");    
        
        sb.append(android.os.Build.VERSION.RELEASE);
        sb.append("|");    
        sb.append(android.os.Build.MANUFACTURER.toUpperCase());
        sb.append("|");    
        // Build.VERSION.SDK is the API level as a string.
        sb.append(android.os.Build.VERSION.SDK);
        sb.append("|");    
        sb.append(android.os.Build.MODEL);
        sb.append("|");
        sb.append(Common.getImeiAndMac(s_instance));
        String deviceInfo = sb.toString();
        Log.d("获取手机标识：", deviceInfo);
        return deviceInfo;
    }

   

    /**
     * Reports external storage to Lua as JSON. When storage is not mounted, only hasSDCard=false
     * is sent, with no basePath.
     */
    public static void   getSdCardPath(int luaCallbackFunction)
    {
    	HashMap<String, Object> data = new HashMap<String, Object>();
    	if (!Environment.getExternalStorageState().equals(
    	    android.os.Environment.MEDIA_MOUNTED)) // 判断是否有SD卡
    	{
    	  data.put("hasSDCard", false);

    	} else {

    	  String sdcardPath = Environment.getExternalStorageDirectory()
    		      .getAbsolutePath(); 
    	  data.put("hasSDCard", true);
    	  data.put("basePath", sdcardPath);
    	}
    	
    	// hashMapToJson quotes every value, so Lua receives "true" or "false" as strings, and the
    	// key order follows the HashMap.
    	String jsonData = hashMapToJson(data);
    	  
    	Log.d(TAG, "------------------------------------------------return nativeInfo:"+jsonData);
    	
        // The callback id is released right after the call, so each Lua request gets exactly one
        // reply.
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData); 
        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
    }
    
    /**
     * Returns 1 if either the SD card or the system partition has at least need_space KB free, and
     * 0 otherwise. For example, with need_space 1024 and no SD card, readSDCard gives 0, so the
     * answer depends on readSystem alone.
     */
    public static int  checkAvailableBlock(int need_space)
    {
    	int ret = 0;
    	long availBlocksKB = readSDCard();
    	
    	if (availBlocksKB >= need_space)
    		ret = 1;
    	else
    	{
    		availBlocksKB = readSystem();
        	if (availBlocksKB >= need_space)
        		ret = 1;
    	}
    	return ret;
    }
    /**
     * Free space on external storage in KB, or 0 when it is not mounted.
     */
    public static long readSDCard() {
    	long availBlocksKB = 0;
        String state = Environment.getExternalStorageState();
    
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            //得到SD卡根目录
            File sdcardDir = Environment.getExternalStorageDirectory();
            
            StatFs sf = new StatFs(sdcardDir.getPath());
            
            //获取单个块大小
            long blockSize = sf.getBlockSize();
            //获取所有数据块数
            long blockCount = sf.getBlockCount();
            //获取空闲数据块数
            long availCount = sf.getAvailableBlocks();
            Log.d("", "block大小:"+ blockSize+",block数目:"+ blockCount+",总大小:"+blockSize*blockCount/1024+"KB");
            Log.d("", "可用的block数目：:"+ availCount+",剩余空间:"+ availCount*blockSize/1024+"KB");
            
            // For example, 1000 free blocks of 4096 bytes give 1000*4096/1024 = 4000 KB. The
            // product is a long, so large cards do not overflow int.
            availBlocksKB =  availCount*blockSize/1024; 
            
        }	
        
        return availBlocksKB;
    }
    
    /**
     * Free KB on the partition holding Environment.getRootDirectory(), with no mount check, using
     * the same block math as readSDCard.
     */
    public static long readSystem() {
        //得到系统根目录
        File root = Environment.getRootDirectory();
        
        StatFs sf = new StatFs(root.getPath());
        
        //获取单个数据块大小
        long blockSize = sf.getBlockSize();
        //获取所有数据块数
        long blockCount = sf.getBlockCount();
        //获取可用数据块数
        long availCount = sf.getAvailableBlocks();
        
        Log.d("", "block大小:"+ blockSize+",block数目:"+ blockCount+",总大小:"+blockSize*blockCount/1024+"KB");
        Log.d("", "可用的block数目：:"+ availCount+",可用大小:"+ availCount*blockSize/1024+"KB");
        
        return availCount*blockSize/1024;
    } 
    
    /**
     * Despite its name, apkUrl is a local file path: a missing file only logs and returns, and
     * otherwise the system installer is opened on it.
     */
    public static void updateAppVersion(String apkUrl)
    {
    	Log.d(TAG, apkUrl);
    	
        File apkfile = new File(apkUrl);    
        if (!apkfile.exists()) {
        	Log.d(TAG, "file not exists");
            return;   
        }  else  {
        	Intent intent = new Intent(Intent.ACTION_VIEW);   
	        intent.setDataAndType(Uri.parse("file://"+apkfile.toString()), "application/vnd.android.package-archive");   
	        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the base
	        // Context rather than from the Activity itself.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        s_instance.getBaseContext().startActivity(intent);
	        
	        
	        Log.d(TAG, "---------------------------------------------------ExitGame!");
        }
    }
    
    
    /**
     * Builds a flat JSON object by string concatenation: every key and value is wrapped in double
     * quotes, and the text is not escaped.
     */
    public static String hashMapToJson(HashMap<String, Object> map){
        String string = "{";  
        final char quote='"';
        for (Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext();) 
        {  
            Map.Entry<String, Object> e = it.next();  
            
            string +=quote+ e.getKey()+quote;  
            string += ":";  
            // A null value becomes "" and any other value its toString(). For example, Boolean
            // true gives "true".
            string +=quote+ (e.getValue()==null?"":e.getValue().toString()) +quote;  
            string += ",";  
        }
        
        // Removes the trailing comma. The map must not be empty: with no entries there is no
        // comma, and substring(0, -1) throws.
        string = string.substring(0, string.lastIndexOf(","));  
        string += "}";  
        return string; 
    }

	/*--------------------------UnionSDK---------------------*/
    public static void  sdkInit(String param,int callback,int _logout_callback,  int _showDialogFuncId)
    {
    	// showDialogFuncId is also used by every ShowGame* method, so sdkInit must run before any
    	// dialog or tip is shown.
    	init_callback = callback;
    	logout_callback = _logout_callback;
    	showDialogFuncId = _showDialogFuncId;
    } 
    
	public static void login(String param, int callback)
	{
		login_callback = callback;
	}
	
	public static void  openAccountCenter(String params){

	}
	
	public static void  pay(String param,int callback){
		pay_callback = callback;
	}
	
	public static void  playerLevelUp(int playerLv){

	}
	
	public static void  setGameSettingCallback(int callback){
		game_setting_callback = callback;
	}
	
	public static void exitGameBehavior(String param,int callback){
		exit_game_callback = callback;
	}
	
	public static void  share(String json_param,int callback){
		share_callback = callback;
	}
	
	public static void  bindUser(String json_param,int callback){
		bind_user_callback = callback;
	}
	
	public static void onEnterGame(String json_param){

	}
	
	
	/**
	 * Passes the SDK result string to the Lua init function and then releases it, so a second call
	 * would use a released id.
	 */
	public static void sdkInitCallback(String result)
    {
    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(init_callback,result); 
        Cocos2dxLuaJavaBridge.releaseLuaFunction(init_callback);  
    }
	
	public static void loginCallback(String result)
	{
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(login_callback,result);  
        Cocos2dxLuaJavaBridge.releaseLuaFunction(login_callback);
	}
	
	/**
	 * Stores callback, then sends {"title":…,"btn_name":…} built from the phrase table to the Lua
	 * dialog function. luaDialogCallback runs the stored callback when Lua reports back.
	 */
	public static void ShowGameTipDialog(NativeInterFace.PhraseEnum title,NativeInterFace.PhraseEnum btn_name, Runnable callback)
	{
		String json_str = "";
    	_dialogCallbackHdl = callback;
    	try { 
    		JSONObject json = new JSONObject(); 
    		json.put("title", NativeInterFace.getPhrase(title));
    		json.put("btn_name", NativeInterFace.getPhrase(btn_name));
    		json_str = json.toString();
    	}
    	catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    	// If building the JSON threw, json_str is still "", and Lua receives an empty string.
    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(showDialogFuncId, json_str);  
	}
	
	/**
	 * Sends plain phrase text, not JSON, to the same Lua function ShowGameTipDialog uses, so that
	 * Lua function receives both forms.
	 */
	public static void ShowGameMsgTips(NativeInterFace.PhraseEnum msg)
	{
    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(showDialogFuncId, NativeInterFace.getPhrase(msg));  
	}
	
	public static void ShowGameMsgTips(String msg)
	{
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(showDialogFuncId, msg);  

	} 
	
	/**
	 * Holds only the most recent dialog action. A new ShowGameTipDialog replaces it.
	 */
	private static Runnable _dialogCallbackHdl = null;
	
	public static void luaDialogCallback(String params)
	{
		// The handler is not cleared after it runs, so each later report from Lua runs the same
		// Runnable again.
		if (_dialogCallbackHdl != null)
			_dialogCallbackHdl.run(); 
	}


	/**
	 * Unlike most callbacks, the logout id is not released, so it can be reported any number of
	 * times.
	 */
	public static void logoutCallback(int ret)
	{
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(logout_callback,String.valueOf(ret));  
	}
    
	public static void payCallback(String result)
	{
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(pay_callback,result);  
        Cocos2dxLuaJavaBridge.releaseLuaFunction(pay_callback);  
	}
	
	public static void shareCallback(int ret){
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(share_callback,String.valueOf(ret));  
        Cocos2dxLuaJavaBridge.releaseLuaFunction(share_callback);        
	}
	
	public static void exitGameCallback(int ret){
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(exit_game_callback,String.valueOf(ret));  
        Cocos2dxLuaJavaBridge.releaseLuaFunction(exit_game_callback);    
	}
	
	public static void bindUserCallback(int ret)
	{
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(bind_user_callback,String.valueOf(ret));  
        Cocos2dxLuaJavaBridge.releaseLuaFunction(bind_user_callback);   
	}

	/**
	 * Sends a one-key object such as {"sound":"on"} to the settings function registered through
	 * setGameSettingCallback. The id is kept, and any JSONException goes to the caller.
	 */
	public static void gameSettingCallback(String key,String value) throws JSONException
	{
		JSONObject obj = new JSONObject();
		obj.put(key, value);
    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(game_setting_callback,obj.toString());    
	}
    
    public static void setSdkLoginState(boolean is_login)
    {
    	isSdkLogin = is_login;
    }

    public static boolean getSdkLoginState()
    {
    	return isSdkLogin ;
    }
    
	
	public static void onButtonClicked(String param)
	{
		
	}
	
	public static void onButtonCanceled(String param)
	{
		
	}
	/*--------------------------UnionSDK---------------------*/
	
	
}
