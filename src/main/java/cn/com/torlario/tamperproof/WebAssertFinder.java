/*
 * Walks the web app's asset folder, or a given list of files under it, and builds a WebResourceVO
 * holding the app's id and version plus a name and MD5 hash for each included asset. Both readfile
 * variants append to one list owned by the instance, so repeated calls on the same finder
 * accumulate entries.
 */
package cn.com.torlario.tamperproof;

import android.content.Context;

import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.constant.YUConfiguration;
import cn.com.torlario.tamperproof.vo.AdmWebResourceInfo;
import cn.com.torlario.tamperproof.vo.WebResourceVO;
import cn.com.torlario.util.StringUtil;
import cn.com.torlario.util.file.FileMD5Hash;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class WebAssertFinder {
    private WebResourceVO vo = null;
    private Context context = null;
    private YUConfiguration inst = null;
    private List<AdmWebResourceInfo> infoList = new ArrayList<>();

    public WebAssertFinder(Context context) {
        this.context = context;
        this.inst = YUConfiguration.getInstance(context, YUAppConstants.webappId);
        this.vo = new WebResourceVO();
        this.vo.setAppId(this.inst.getProperty(YUAppConstants.APP_ID));
        // Integer.valueOf fails with NumberFormatException when the property is missing.
        // YuAppConstantInitializer must therefore have stored these keys before a finder is made.
        this.vo.setAppMajor(Integer.valueOf(this.inst.getProperty(YUAppConstants.APP_RES_MAJOR)));
        this.vo.setAppVersion(this.inst.getProperty(YUAppConstants.APP_VERSION_NAME));
        this.vo.setAppVersionCode(Integer.valueOf(this.inst.getProperty(YUAppConstants.APP_VERSION_CODE)));
    }

    /**
     * An asset path whose listing is non-empty is treated as a folder and recursed into; anything
     * else is read as a file. Each nested call sets the same list on the same VO, so the outermost
     * return sees every entry.
     */
    public WebResourceVO readfile(String filepath) throws IOException {
        String[] filelist = this.context.getResources().getAssets().list(filepath);
        int count = filelist.length;
        for (int i = 0; i < count; i++) {
            String[] s = this.context.getResources().getAssets().list(filepath + "/" + filelist[i]);
            if (s.length != 0) {
                readfile(filepath + "/" + filelist[i]);
            } else {
                AdmWebResourceInfo aInfo = readAsset(filepath + "/" + filelist[i]);
                if (aInfo != null) {
                    this.infoList.add(aInfo);
                }
            }
        }
        this.vo.setList(this.infoList);
        return this.vo;
    }

    public WebResourceVO readfile(String filepath, String[] webResPaths) throws IOException {
        // With no paths given, the VO is returned with whatever the list already holds.
        if (webResPaths == null || webResPaths.length == 0) {
            this.vo.setList(this.infoList);
            return this.vo;
        }
        int count = webResPaths.length;
        for (int i = 0; i < count; i++) {
            AdmWebResourceInfo aInfo = readAsset(filepath + "/" + webResPaths[i]);
            if (aInfo != null) {
                this.infoList.add(aInfo);
            }
        }
        this.vo.setList(this.infoList);
        return this.vo;
    }

    private AdmWebResourceInfo readAsset(String filepath) throws FileNotFoundException, IOException {
        String miniType = StringUtil.trimNull(YUConfiguration.getInstance(this.context, YUAppConstants.webappId).getProperty("integrity#mini-type"));
        File file = new File(filepath);
        // A mini-type of "*" or an empty one accepts every file. Otherwise the extension is
        // everything after the first dot in the path and must appear anywhere in the mini-type
        // text. With "js,css,html", "index.html" passes and "a.min.js" yields "min.js" and is
        // skipped. A name without a dot yields "" and always passes.
        if (!miniType.equals("*") && !miniType.equals("")) {
            String fileExt = "";
            if (filepath.indexOf(".") > 0) {
                fileExt = filepath.substring(filepath.indexOf(".") + ".".length());
            }
            if (miniType.indexOf(fileExt) < 0) {
                return null;
            }
        }
        AdmWebResourceInfo aInfo = new AdmWebResourceInfo();
        InputStream in = this.context.getResources().getAssets().open(filepath);
        // Read to the end, so the hash covers the whole asset however the stream hands it out.
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            content.write(buffer, 0, n);
        }
        in.close();
        byte[] bytes = content.toByteArray();
        String resName = file.getName();
        String resFullName = resName;
        String absPath = file.getAbsolutePath().replace("\\", "/");
        // Keeps the absolute path from the slash before www/ onward, so "/apps/shop/www/js/a.js"
        // gives "/js/a.js". Without www/ only the file name is used.
        if (absPath.indexOf("www/") >= 0) {
            resFullName = absPath.substring(absPath.indexOf("www/") + "www/".length() - 1);
        }
        aInfo.setResName(resName);
        aInfo.setResFullname(resFullName);
        aInfo.setResHash(FileMD5Hash.getMD5String(bytes));
        return aInfo;
    }
}
