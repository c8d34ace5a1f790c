/*
 * Static helpers over the WebView provider: reading the loaded WebView package and exposing
 * feature-gated provider calls. getPackageInfo uses WebViewPackages on API 26 and above; below
 * that it reflects into the hidden platform factory and returns null when the reflection fails.
 * Each feature method first checks WebViewFeature support, throwing its unsupported exception, and
 * only then reaches the provider from WebViewProviderFactory.
 */
package app.webview;

import app.webview.api.WebViewAdapter;
import app.webview.api.WebViewFeature;
import app.webview.api.WebViewPackages;
import app.webview.api.WebViewProvider;
import app.webview.api.WebViewProviderFactory;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public abstract class WebViewSupport {

    @SuppressWarnings("unused")
    private static final Uri wildcardUri = Uri.parse("*");

    @SuppressWarnings("unused")
    private static final Uri emptyUri = Uri.parse("");

    private static WebViewProviderBoundaryInterface createProvider(WebView webView) {
        return getProviderFactory().createWebView(webView);
    }

    public static PackageInfo getPackageInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WebViewPackages.getPackageInfo();
        }
        try {
            return reflectLoadedPackageInfo();
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException |
                 NoSuchMethodException e) {
            // Any reflection failure reports the package as unknown, returning null rather than
            // throwing.
            return null;
        }
    }

    private static WebViewProvider getProviderFactory() {
        return WebViewProviderFactory.getProvider();
    }

    // Before API 26 the loaded WebView package is only reachable through the hidden WebViewFactory.
    private static PackageInfo reflectLoadedPackageInfo() throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
        Method method = webViewFactoryClass.getMethod("getLoadedPackageInfo");
        // The method is static, so invoke takes a null receiver, and the result is cast as
        // returned.
        return (PackageInfo) method.invoke(null);
    }

    private static WebViewAdapter createAdapter(WebView webView) {
        return new WebViewAdapter(createProvider(webView));
    }

    public static boolean isMultiProcessEnabled2() {
        // Support is checked before the provider is touched, so unsupported setups fail with
        // WebViewFeature's exception rather than inside a provider call.
        if (!WebViewFeature.MULTI_PROCESS.isSupported()) {
            throw WebViewFeature.unsupported();
        }
        return getProviderFactory().getStatics().isMultiProcessEnabled();
    }

    public static void setViewFlag(WebView webView, boolean flag) {
        if (!WebViewFeature.VIEW_FLAG.isSupported()) {
            throw WebViewFeature.unsupported();
        }
        // No adapter is cached; each call goes back through the provider factory for this WebView.
        createAdapter(webView).setFlag(flag);
    }
}
