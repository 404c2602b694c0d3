/*
 * Collects hashes of the bundled web assets on a background thread, has TamperproofValidator post
 * them to the integrity server, and reports the verdict to a ResultListener. The worker thread
 * wraps the server reply, or a read or network failure, in a JSON object with status and message
 * and sends it to the handler. The handler then calls result_ok or result_error on the thread that
 * created this processor. A new asset finder is made for each call, so entries from earlier runs
 * are not mixed in.
 */
package cn.com.torlario.tamperproof;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.tamperproof.vo.WebResourceVO;
import cn.com.torlario.util.NetworkUtil;
import cn.com.torlario.util.StringUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class TamperproofProcessor {
    private Context context;
    private ResultListener resultListener;
    private String resPaths = null;
    private boolean checkAll = false;
    /**
     * Built with the no-argument Handler constructor, so it binds to the creating thread's Looper
     * and the listener runs there. Only the exact string "true" counts as success; anything else,
     * including a missing status, goes to result_error.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject js = (JSONObject) msg.obj;
            String status = js.optString("status");
            String responseText = js.optString("message");
            if (status.equals("true")) {
                resultListener.result_ok(responseText);
            } else {
                resultListener.result_error(responseText);
            }
        }
    };

    public interface ResultListener {
        void result_error(String str);

        void result_ok(String str);
    }

    public TamperproofProcessor(Context context, boolean checkAll, String resPaths) {
        this.context = context;
        this.checkAll = checkAll;
        this.resPaths = StringUtil.trimNull(resPaths);
    }

    public TamperproofProcessor(Context context, boolean checkAll) {
        this(context, checkAll, null);
    }

    /**
     * Returns without any callback when there is no network connection. The listener is stored
     * before the thread starts, so the handler sees it set for this run.
     */
    public void process(ResultListener resultListener) throws Exception {
        if (!isNetworkConnect(this.context)) {
            return;
        }
        final WebAssertFinder finder = new WebAssertFinder(this.context);
        final TamperproofValidator tpValidator = new TamperproofValidator();
        this.resultListener = resultListener;
        new Thread(new Runnable() {
            WebResourceVO vo = new WebResourceVO();
            String responseText = null;

            @Override
            public void run() {
                try {
                    // With checkAll, the whole www tree is hashed. Otherwise resPaths is a
                    // comma-separated list of files relative to www, such as
                    // "index.html,js/app.js".
                    if (checkAll) {
                        this.vo = finder.readfile("apps/" + YUAppConstants.webappId + "/www");
                    } else {
                        this.vo = finder.readfile("apps/" + YUAppConstants.webappId + "/www", resPaths.split(","));
                    }
                } catch (IOException fe) {
                    JSONObject js = new JSONObject();
                    try {
                        js.put("status", false);
                        js.put("message", fe.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.obj = js;
                    handler.sendMessage(msg);
                    return;
                }
                try {
                    Message msg = tpValidator.complete(context, this.vo);
                    handler.sendMessage(msg);
                } catch (SocketTimeoutException timeout) {
                    this.responseText = "网络请求超时";
                    JSONObject js = new JSONObject();
                    try {
                        js.put("status", "false");
                        js.put("message", this.responseText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.obj = js;
                    handler.sendMessage(msg);
                } catch (Exception ex) {
                    this.responseText = "网络请求错误";
                    JSONObject js = new JSONObject();
                    try {
                        js.put("status", "false");
                        js.put("message", this.responseText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.obj = js;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * process overwrites this with its own argument.
     */
    public void setOnResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    private boolean isNetworkConnect(Context ctx) {
        return new NetworkUtil().isNetworkConnect(ctx);
    }
}
