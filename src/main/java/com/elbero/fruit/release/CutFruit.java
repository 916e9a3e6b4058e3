/*
 * Hosts the Cocos2d-x game and connects its native side to a billing SDK and an exit dialog.
 * Native libraries load in a static block before the static Handler is built. onCreate sets up
 * analytics, registers this activity as the AndroidNDKHelper receiver, initialises billing and
 * Utils, and then publishes itself in s_activity. Purchase and exit requests are posted to the
 * Handler, which reaches the activity through s_activity. A purchase travels as a JSON string, is
 * checked against the SDK's activation flag and billed, and its outcome goes back to native code
 * as purchaseSuccess or purchaseFailed with a copy of the original JSON.
 */
package com.elbero.fruit.release;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.easyndk.classes.AndroidNDKHelper;
import com.umeng.mobclickcpp.MobClickCppHelper;
import com.utils.classes.Utils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class CutFruit extends Cocos2dxActivity {
	
	/**
	 * These are the codes that m_handle's switch reads: MSG_EXIT comes from quitGame and
	 * onBackPressed, and MSG_PURCHASE comes from purchase.
	 */
	public static final int MSG_EXIT = 0;
	public static final int MSG_PURCHASE = 1;
	/** The channel handed to Utils, whose SP name becomes "zm_" + channel. */
	public static final String MM_CHANNEL = "default";
	
	/**
	 * The handler, the exit callback and the billing toasts all reach the activity through this
	 * field, so they depend on onCreate having run.
	 */
	public static CutFruit s_activity = null;
	/**
	 * Built in a static initialiser, so one Handler is shared by every instance and bound to the
	 * looper of the thread that first initialised this class.
	 */
	private static Handler m_handle = null;
	
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        MobClickCppHelper.init(this);
        
        // Registers this activity to receive messages sent from native code through
        // AndroidNDKHelper.
        AndroidNDKHelper.SetNDKReciever(this);
        
        initPaySDk();
        
        // Utils is a singleton, so only the first call's activity and channel are kept.
        Utils.sharedUtils(this, MM_CHANNEL);
        
        s_activity = this;
    }
    
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
    
    static {
		// A failed load is only logged, so class initialisation carries on to the handler block.
		try {
    		MobClickCppHelper.loadLibrary();
            System.loadLibrary("cocos2dcpp");
        } catch (UnsatisfiedLinkError e) {
            Log.e("Init error", "Fail to load jni lib");
        }
    }
    
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
    
    static {
		// Runs after the library-loading block because static initialisers run in textual order.
		m_handle = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_EXIT:
					Log.d("fruit:", "on exit message");
					s_activity.showConfirmExitDialog();
					break;
					
				case MSG_PURCHASE:
					Log.d("fruit:", "handle message, purchase item:" + msg.getData().getString("json"));
					JSONObject json;
					try {
						// The string is parsed back into JSON here; a malformed string, or any
						// exception from requestPay, is only logged, and native code is not told.
						json = new JSONObject(msg.getData().getString("json"));
						s_activity.requestPay(json);
					} catch (Exception e) {
						Log.d("fruit:", "handle message, Exception, purchase item" + msg.getData().getString("json"));
					}
					break;
				default:
					break;
				}
			}
		};
	}
    
    /** Posts an exit request to the handler, which shows the exit confirmation. */  
    public void quitGame(){
    	Message msg = new Message();
    	msg.what = MSG_EXIT;
    	m_handle.sendMessage(msg);
    }
	
	public void showConfirmExitDialog()
	{
		// The SDK's exit flow decides the outcome: only on confirmation is native code closed and
		// the activity finished, and cancelling leaves the game running.
		GameInterface.exit(this, new GameInterface.GameExitCallback() {
				@Override
				public void onConfirmExit() {
					Utils.nativeCloseApp();
					s_activity.finish();
				}
				
				@Override
				public void onCancelExit() {
				//用户取消了退出操作
			}
		});
	}
	
	public void purchase(JSONObject json) throws JSONException
	{
		// The object is serialised because the Bundle carries it as a string; handleMessage parses
		// it again.
		String sJson = json.toString();
		Log.d("fruit:", "start purchase " + sJson);
		 
    	Message msg = new Message();
    	msg.what = MSG_PURCHASE;
    	
    	Bundle bundle = new Bundle();
    	bundle.putString("json", sJson);
    	msg.setData(bundle);
    	
    	// If there is no handler, the request is only logged and no billing starts.
    	if (m_handle != null)
    	{
    		m_handle.sendMessage(msg);
    	}
    	else
    	{
    		Log.d("fruit:", "purchase' handle is null, fail to send message" + sJson);
    	}
	}
	
	public void moreGame(JSONObject json) throws JSONException
	{		
		Utils.moreGame();
	}
	
	/**
	 * Reports the SDK's music setting to native code as an "openMusic" or "closeMusic" message
	 * with an empty payload.
	 */
	public void checkMusic(JSONObject json) throws JSONException
	{
		JSONObject f_json = new JSONObject();
		if (GameInterface.isMusicEnabled())
		{
			AndroidNDKHelper.SendMessageWithParameters("openMusic", f_json);
			Log.d("migu:", "migu oepn music");
		}
		else
		{
			AndroidNDKHelper.SendMessageWithParameters("closeMusic", f_json);
			Log.d("migu:", "migu close music");
		}
	}
	
	public void purchaseSuccess(final JSONObject json)
	{
		// Forwards the order JSON unchanged; purchaseFailed below does the same under its own
		// message name.
		AndroidNDKHelper.SendMessageWithParameters("purchaseSuccess", json);
	}
	
	public void purchaseFailed(final JSONObject json)
	{
		AndroidNDKHelper.SendMessageWithParameters("purchaseFailed", json);
	}
	
	public void requestPay(JSONObject json)
	{

		// This is the single billing entry used by the handler.
		requestEgamePay(json);
		
	}

	public void initPaySDk()
	{
		// onCreate calls this before Utils is set up and before s_activity is published.
		GameInterface.initializeApp(this);
	}
	
	@Override 
	public void onBackPressed() 
	{
		Log.d("fruit:", "on key down");
    	// Back presses post MSG_EXIT instead of finishing, so leaving always goes through
    	// showConfirmExitDialog.
    	Message msg = new Message();
    	msg.what = MSG_EXIT;
    	m_handle.sendMessage(msg);
	}
	
	public void requestEgamePay(JSONObject json)
	{
		try
		{
			// Copies the order into a final local so that the pay callback can send it back after
			// doBilling returns.
			final JSONObject f_json = new JSONObject(json.toString());
			// A missing payCode throws JSONException, which is only printed, so native code
			// receives no result.
			String payCode = json.getString("payCode");
			Log.d("fruit:", "request fruit pay" + json.toString());
			
			// An already activated code only shows a toast, and neither purchaseSuccess nor
			// purchaseFailed is sent.
			if (GameInterface.getActivateFlag(payCode)){
				String msg = payCode + "已购买过";
				Toast.makeText(s_activity, msg, Toast.LENGTH_SHORT).show();
			}
			else
			{
				GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
					
					@Override
					public void onResult(int resultCode, String billingIndex, Object obj) {
						String result;
						// 1 = success, 2 = failure, anything else = cancelled
						switch (resultCode) {
					        case 1:{
					                result = "购买道具：[" + billingIndex + "] 成功！";
					                // On success no toast is shown; native code is only notified.
					                purchaseSuccess(f_json);
					                break;
					        }
					        case 2:{
					                result = "购买道具：[" + billingIndex + "] 失败！";
					                Toast.makeText(s_activity, result, Toast.LENGTH_SHORT).show();
					                purchaseFailed(f_json);
					                break;
					        }
					        default:{
					                result = "购买道具：[" + billingIndex + "] 取消！";
					                Toast.makeText(s_activity, result, Toast.LENGTH_SHORT).show();
					                // Failure and cancellation both reach native code as
					                // purchaseFailed, and only the toast text differs.
					                purchaseFailed(f_json);
					                break;
					        }
					        
						}
					}
				};
				// Starts billing for payCode, and the outcome arrives later in
				// payCallback.onResult.
				GameInterface.doBilling(s_activity, 2,2,payCode,null,payCallback);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
