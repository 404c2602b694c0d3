package cn.com.torlario.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class ReadAssetsFile {

	/**
	 * Returns "" with a toast when url is null or empty, and null when opening or reading the
	 * asset throws.
	 */
	public static String readAssetFile(Context mContext,String url) {

		if(TextUtils.isEmpty(url)) {
			Toast.makeText(mContext, url+"不存在，请检查！", Toast.LENGTH_SHORT).show();
			return "";
		}
		AssetManager assets = mContext.getAssets();
        String typeModeString = null;
        try {
            //读取Assets目录下的指定文件
            InputStream iStream = assets.open(url);
            int size_is = iStream.available();
            byte[] byte_new = new byte[size_is];
            iStream.read(byte_new);
            iStream.close();
            // Bytes are decoded with the platform default charset.
            typeModeString = new String(byte_new);     //读取文件的内容
        } catch (IOException e) {
		} catch (Exception e) {
		}
		return typeModeString;
	}

}
