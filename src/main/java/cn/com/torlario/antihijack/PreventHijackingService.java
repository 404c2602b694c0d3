package cn.com.torlario.antihijack;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Polls once a second and shows a warning toast whenever the app's process is no longer in the
 * foreground, that is another package's activity is on top.
 */
public class PreventHijackingService extends Service {
    private boolean hasStart = false;
    private Toast toast = null;
    HashMap<String, Class<?>> mSadStories = new HashMap<>();
    Handler mHandler = new Handler();
    Runnable mTask = new Runnable() {
        @Override
        public void run() {
            // The platform lists only the app's own tasks, so the app's own process tells instead:
            // it leaves the foreground as soon as another package's activity covers the app.
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(process);
            if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                showTextToast("用户界面被遮挡，小心劫持风险");
            }
            // Reposts itself, so the check repeats every 1000 ms until the callbacks are removed.
            mHandler.postDelayed(mTask, 1000L);
        }
    };

    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        this.mHandler.removeCallbacks(this.mTask);
        this.mTask = null;
        super.onDestroy();
    }

    public void onTaskRemoved(Intent rootIntent) {
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // hasStart keeps repeated start commands from queuing a second polling loop.
        if (!this.hasStart) {
            this.hasStart = true;
            this.mHandler.postDelayed(this.mTask, 1000L);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public boolean stopService(Intent name) {
        this.mHandler.removeCallbacks(this.mTask);
        this.mTask = null;
        this.hasStart = false;
        return super.stopService(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void showTextToast(String msg) {
        // One Toast is reused so repeated warnings replace the text instead of stacking new
        // toasts.
        if (this.toast == null) {
            this.toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            this.toast.setText(msg);
        }
        this.toast.show();
    }
}
