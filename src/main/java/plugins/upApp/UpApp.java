/*
 * Takes a callback ID and a list of app-store package names from a web page and opens the store
 * details page for a fixed app package. upApp keeps the webview, activity and callback ID in
 * fields that later steps read. initData copies the list, and toStore picks an installed store
 * from it. An error callback goes back when the list is empty or unreadable, or when no listed
 * store is installed.
 */
package plugins.upApp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 * Apk升级插件
 * 
 */
public class UpApp extends StandardFeature {
	private Activity activity;
	private IWebview pIWebview;
	private String CallBackID = null;
	//接收HTML页面传来的应用市场包名列表
	private JSONArray arry;
	
	private ArrayList<String> marketPkgs;
	
	//接收Html传来的参数并调用升级方法
	public void upApp(IWebview pWebview, JSONArray array) {
		pIWebview = pWebview;
		activity = pWebview.getActivity();
		// Index 0 of the JS arguments holds the callback ID and index 1 the array of store package
		// names.
		CallBackID = array.optString(0);
		arry = array.optJSONArray(1);
		try {
			if (arry.length() > 0) {
				initData();
			} else {
				//返回错误码
				JSUtil.execCallback(pIWebview, CallBackID, "", JSUtil.ERROR,
						true);
			}
		} catch (JSONException e) {
			JSUtil.execCallback(pIWebview, CallBackID, "", JSUtil.ERROR, true);
			e.printStackTrace();
		}
	}
	private void initData() throws JSONException {
		marketPkgs = new ArrayList<String>();
		for (int i = 0; i < arry.length(); i++) {
			marketPkgs.add(arry.getString(i));
		}
		toStore("cn.com.seldara.dealer2");
	}

	/**
	 * 跳转apk市场
	 */
	private void toStore(String appPkg) {
		TextUtils.isEmpty(appPkg);
		List<String> pName = getPackageList();
		String marketPkg = null;
		// marketPkg ends as the first entry in list order that is installed, so the list order
		// sets the preference; for example, list [A, B] with only B installed gives B.
		for (int i = 0; i < pName.size(); i++) {
			for(int j = 0; j < marketPkgs.size(); j++){
				if(isAvilible(pName, marketPkgs.get(j))){
					marketPkg = marketPkgs.get(j);
					break;
				}
			}
		}
		if(marketPkg == null){
			JSUtil.execCallback(pIWebview, CallBackID, "", JSUtil.ERROR, true);
			return;
		}
		// The market URI asks a store to show the details page for appPkg, and setPackage sends
		// the intent only to the chosen store.
		Uri uri = Uri.parse("market://details?id=" + appPkg);  
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		if (!TextUtils.isEmpty(marketPkg)) {
			intent.setPackage(marketPkg);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
	/**
	 * 获取安装的package
	 */
	private List<String> getPackageList(){
		PackageManager localPackageManager = activity.getPackageManager();
		// If the system returns null, the list stays empty, so no store matches and toStore sends
		// the error callback.
		List<PackageInfo> pinfo = localPackageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pf = pinfo.get(i).packageName;
				pName.add(pf);
			}
		}
		return pName;
	}
	/**
	 * 是否安装对应市场
	 */
	private boolean isAvilible(List pName, String packageName) {  
		return pName.contains(packageName);
	}
	
}
