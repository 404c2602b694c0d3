/*
 * Returns an identifier for the web view caller and keeps it stable across calls by saving it
 * under the key "id" in the activity's private preferences. getdeviceid stores the calling
 * activity, then getId reads the saved value or builds a new one through getInfo. The result is
 * also written into the shared app configuration and sent to the JavaScript callback as payload,
 * status and message.
 */
package cn.com.torlario.plugins.deviceid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.constant.YUConfiguration;
import cn.com.torlario.constant.YuAppConstantInitializer;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdPlugin extends StandardFeature {
	/**
	 * Set only by getdeviceid; getId and getInfo dereference it, so they must not run before that
	 * call.
	 */
	private Activity activity;

	public void getdeviceid(IWebview pWebview, JSONArray array){
		activity = pWebview.getActivity();
		// The first argument is the callback id that the result is returned to.
		String CallBackID = array.optString(0);
		String deviceId = getId();
		YuAppConstantInitializer.getInit(activity.getApplicationContext());
		 YUConfiguration mConfiguration = YUConfiguration.getInstance(activity.getApplicationContext(), YUAppConstants.webappId);
		 mConfiguration.setProperty(YUAppConstants.APP_DEVICEID, deviceId);
		JSONObject json=new JSONObject();
		try {
			json.put("payload", deviceId);
			json.put("status", true);
			json.put("message", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		JSUtil.execCallback(pWebview, CallBackID, json, JSUtil.OK, true);
	}

	public void unbind(IWebview pWebview, JSONArray array) {
			Toast.makeText(pWebview.getActivity(), "unbind",
					Toast.LENGTH_SHORT).show();						
	}
	
	/**
	 * An empty or missing "id" counts as not yet created; commit writes it synchronously, so every
	 * later call returns the same value without asking getInfo again.
	 */
	public String getId(){
		SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);
		String id = sp.getString("id", "");
		if(id.equals("")){
			SharedPreferences.Editor editor = sp.edit();
			String info = getInfo();
			editor.putString("id", info);
			editor.commit();
			return info;
		}
		else{
			return id;
		}
	}

	/**
	 * String concatenation turns a null device or subscriber id into the text "null" rather than
	 * failing.
	 */
	public String getInfo(){
		TelephonyManager tp = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		
		String DeviceId = tp.getDeviceId();
		String SubscriberId = tp.getSubscriberId();
		String packname = activity.getPackageName();
		return DeviceId+SubscriberId+packname;
	}
}
