/*
 * Reads one file from the app's assets into a String, reading the stream to its end in 4096-byte
 * chunks and decoding the bytes with the platform default charset.
 */
package cn.com.torlario.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadAssetsFile {

	public static String readAssetFile(Context mContext,String url) {

		// An empty or null path shows a short toast and returns an empty string, while a failed
		// read returns null.
		if(TextUtils.isEmpty(url)) {
			Toast.makeText(mContext, url+"不存在，请检查！", Toast.LENGTH_SHORT).show();
			return "";
		}
		AssetManager assets = mContext.getAssets();
        String content = null;
        try {
            //读取Assets目录下的指定文件
            InputStream iStream = assets.open(url);
            // Read to the end: one read may hand out less than the whole asset.
            ByteArrayOutputStream contentBytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = iStream.read(buffer)) != -1; ) {
                contentBytes.write(buffer, 0, n);
            }
            iStream.close();
            // The no-argument toString() decodes with the platform default charset.
            content = contentBytes.toString();     //读取文件的内容
        } catch (IOException e) {
            e.printStackTrace();
		} catch (Exception e) {
            e.printStackTrace();
		}
		return content;
	}

}
