/*
 * Opens the system package installer for an APK whose path the page passes as argument 1, resolved
 * under the app's external storage directory. On Android 7.0 and later the file is shared through
 * a FileProvider content URI with read permission; earlier versions get a file URI.
 */
package plugins.install;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import java.io.File;

import org.json.JSONArray;

public class AppInstall extends StandardFeature {

    private Activity activity;
    private IWebview pIWebview;

    public void installApp(IWebview pWebview, JSONArray array) {
        pIWebview = pWebview;
        activity = pWebview.getActivity();
        install(array);
    }

    public void install(JSONArray array) {
        String filePath = array.optString(1);
        // The first character is dropped, and the rest is appended to the part of the external
        // files path before its first "files". For "/x/app.apk" and ".../Android/data/<pkg>/files"
        // this gives ".../Android/data/<pkg>/x/app.apk". An empty argument makes substring throw.
        filePath = filePath.substring(1);
        File files = activity.getExternalFilesDir("");
        String path1 = files.getAbsolutePath();
        String path2 = path1.substring(0, path1.indexOf("files")) + filePath;
        Log.i("开始安装", "开始执行安装: " + path2);
        File file = new File(path2);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 检测版本等级
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.w("开始安装", "版本大于 N ，开始使用 fileProvider 进行安装");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                        //包名.fileProvider
            Uri contentUri = FileProvider.getUriForFile(activity.getApplication(), "cn.com.seldara.dealer2.fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }
}
