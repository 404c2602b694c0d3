package cn.com.seldara.dealer2;

import android.app.Application;
import android.content.Intent;

import cn.com.torlario.antihijack.PreventHijackingService;
import cn.com.torlario.constant.YuAppConstantInitializer;

import com.obnotix.CrashHandler;

/**
 * Sets the program going: the crash handler, the app's constants and configuration, and the
 * anti-hijack service.
 */
public class DealerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.init(this);
        YuAppConstantInitializer.getInit(this);
        startService(new Intent(this, PreventHijackingService.class));
    }
}
