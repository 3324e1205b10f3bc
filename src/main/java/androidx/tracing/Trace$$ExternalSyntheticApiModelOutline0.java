/*
 * Static helpers that each forward their arguments unchanged to a single Android platform or
 * library call and return any result directly. They build content-trigger URIs, web messages and
 * tracing config builders, start a foreground service and save styleable attribute data; no state
 * is kept between calls.
 */
package androidx.tracing;

import android.app.Notification;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.TracingConfig;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.foreground.SystemForegroundService;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static WebMessage createWebMessage(String message, WebMessagePort[] ports) {
        return new WebMessage(message, ports);
    }

    /**
     * Uses the three-argument overload, so the caller's foreground service type reaches the
     * service together with the notification id.
     */
    public static void startForeground(SystemForegroundService service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }

    /**
     * Forwards all six arguments in the same order, so callers must pass them in the order the
     * ViewPager2 method expects.
     */
    public static void saveStyleableAttributeData(ViewPager2 pager, Context context, int[] attrs, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        pager.saveAttributeDataForStyleable(context, attrs, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    public static TracingConfig.Builder createTracingConfigBuilder() {
        return new TracingConfig.Builder();
    }

    /**
     * Has no body, so calling it has no effect.
     */
    public static void doNothing() {
    }

    /**
     * Like doNothing, it returns at once and has no effect.
     */
    public static void noop() {
    }
}
