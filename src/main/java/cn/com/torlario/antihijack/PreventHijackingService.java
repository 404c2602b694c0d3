package cn.com.torlario.antihijack;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.util.HashMap;

/**
 * Polls once a second and shows a warning toast whenever the top activity of the foremost task
 * belongs to another package.
 */
public class PreventHijackingService extends Service {
    private boolean hasStart = false;
    private Toast toast = null;
    HashMap<String, Class<?>> mSadStories = new HashMap<>();
    Handler mHandler = new Handler();
    Runnable mTask = new Runnable() {
        @Override
        public void run() {
            // Asks for just one running task, so index 0 is the foremost task and topActivity is
            // what the user currently sees.
            ComponentName topComponent = ((ActivityManager.RunningTaskInfo) ((ActivityManager) PreventHijackingService.this.getSystemService("activity")).getRunningTasks(1).get(0)).topActivity;
            if (!topComponent.getPackageName().equals(PreventHijackingService.this.getPackageName())) {
                PreventHijackingService.this.showTextToast("用户界面被遮挡，小心劫持风险");
            }
            // Reposts itself, so the check repeats every 1000 ms until the callbacks are removed.
            PreventHijackingService.this.mHandler.postDelayed(PreventHijackingService.this.mTask, 1000L);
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
        Toast toast = this.toast;
        if (toast == null) {
            this.toast = Toast.makeText(getApplicationContext(), msg, 0);
        } else {
            toast.setText(msg);
        }
        this.toast.show();
    }
}
