package com.branelin.base.utils;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.branelin.comm.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivityHookUtil {


    private static final String TAG = "ActivityHookUtil";

    /**
     * 屏蔽跳转到应用商店（market://）的操作
     */
    public static void hookStartActivity() {
        LogUtil.e(TAG, "hookStartActivity");
        try {
            // 反射替换Instrumentation
            Class<?> clazzActivityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = clazzActivityThread.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver to get the
            // process's ActivityThread.
            Object local = currentActivityThreadMethod.invoke(null);

            Field mInstrumentationField = clazzActivityThread.getDeclaredField("mInstrumentation");
            mInstrumentationField.setAccessible(true);
            Instrumentation instrumentation = (Instrumentation) mInstrumentationField.get(local);
            Instrumentation proxyInstr = new ProxyInstrumentation(instrumentation);
            // Calling this twice wraps a proxy in another proxy; each layer applies the same
            // check.
            mInstrumentationField.set(local, proxyInstr);
        } catch (Exception e) {
            LogUtil.e(TAG, "hookStartActivity exception: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public static void hookStartActivity(Activity activity) {
        LogUtil.e(TAG, "ActivityUtil hookStartActivity: " + activity);
        try {
            // 反射替换Instrumentation
            Class<?> clazzActivity = Class.forName("android.app.Activity");
            // Each activity keeps its own mInstrumentation field, so an activity created before
            // the global swap can still hold the unwrapped instance; this variant patches that one
            // activity.
            Field mInstrumentationField = clazzActivity.getDeclaredField("mInstrumentation");
            mInstrumentationField.setAccessible(true);
            Instrumentation instrumentation = (Instrumentation) mInstrumentationField.get(activity);
            Instrumentation proxyInstr = new ProxyInstrumentation(instrumentation);
            mInstrumentationField.set(activity, proxyInstr);
        } catch (Exception e) {
            LogUtil.e(TAG, "ActivityUtil hookStartActivity: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only execStartActivity with this seven-argument signature is forwarded to base; every other
     * Instrumentation method runs the proxy's own inherited code.
     */
    public static class ProxyInstrumentation extends android.app.Instrumentation {

        private final Instrumentation base;

        public ProxyInstrumentation(Instrumentation base) {
            this.base = base;
        }

        public ActivityResult execStartActivity(
                Context who, IBinder contextThread, IBinder token, Activity target,
                Intent intent, int requestCode, Bundle options) {
            LogUtil.e(TAG, "ProxyInstrumentation execStartActivity: " + intent);
            if (intent.getData() != null) {
                String data = intent.getData().toString();
                LogUtil.e(TAG, "ProxyInstrumentation execStartActivity data:" + data);
                if (data != null && data.startsWith("market://")) {
                    // The start is dropped silently: the caller gets no result, no exception and
                    // no new screen.
                    return null;
                }
            }
            try {
                // The method is not public API, so it is looked up by reflection on every call.
                Method execStartActivity = Instrumentation.class.getDeclaredMethod("execStartActivity",
                        Context.class, IBinder.class, IBinder.class, Activity.class,
                        Intent.class, int.class, Bundle.class);
                execStartActivity.setAccessible(true);
                return (ActivityResult) execStartActivity.invoke(base, who,
                        contextThread, token, target, intent, requestCode, options);
            } catch (Exception e) {
                if (e instanceof InvocationTargetException && e.getCause() instanceof RuntimeException) {
                    // Unwrapping rethrows framework errors, such as a missing target activity, to
                    // the caller just as they would be raised without the proxy.
                    throw (RuntimeException) e.getCause();
                }
                LogUtil.e("dev", "ProxyInstrumentation execStartActivity exception: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
            // Reached only after a non-runtime reflection failure; the start is lost and only the
            // log records it.
            return null;
        }
    }
}
