/*
 * Posts the asset report to the integrity server and turns the reply into a Message; the caller is
 * the one that sends it.
 */
package cn.com.torlario.tamperproof;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.constant.YUConfiguration;
import cn.com.torlario.tamperproof.vo.WebResourceVO;

import com.google.gson.Gson;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TamperproofValidator {
    /**
     * Gson serializes the report, which is posted as UTF-8 JSON to the integrity#server-path
     * value. On HTTP 200 the body must be a JSON object, because parsing it otherwise throws
     * JSONException. Any other status yields a fixed failure object with status "false". The
     * connection manager is shut down on both paths.
     */
    public Message complete(Context context, WebResourceVO resVO) throws IOException, JSONException {
        YUConfiguration configInst = YUConfiguration.getInstance(context, YUAppConstants.webappId);
        Message msg = new Message();
        String url = configInst.getProperty("integrity#server-path");
        HttpPost request = new HttpPost(url);
        request.addHeader("Accept", "application/json");
        request.addHeader("Content-Type", "application/json");
        Gson gson = new Gson();
        String param = gson.toJson(resVO);
        Log.i("param", param);
        StringEntity se = new StringEntity(param, "UTF-8");
        request.setEntity(se);
        HttpClient httpClient = new DefaultHttpClient();
        // Connecting may take up to 10 seconds before execute fails.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
        HttpResponse httpResponse = httpClient.execute(request);
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            String responseText = EntityUtils.toString(httpResponse.getEntity());
            httpClient.getConnectionManager().shutdown();
            Log.i("responseText", responseText);
            JSONObject responseJsonObj = new JSONObject(responseText);
            msg.obj = responseJsonObj;
            return msg;
        }
        httpClient.getConnectionManager().shutdown();
        String errorText = "某些错误";
        JSONObject js = new JSONObject();
        try {
            js.put("status", "false");
            js.put("message", errorText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msg.obj = js;
        return msg;
    }
}
