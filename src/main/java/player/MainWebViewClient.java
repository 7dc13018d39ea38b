/*
 * Keeps the activity's WebView on the app's own pages and switches between the web view and an
 * error view. Navigation requests that isAppUrl accepts load in place. Other main-frame http and
 * https links open through an ACTION_VIEW intent, and every non-app request is blocked. A
 * main-frame load error sets the activity's loaded flag and shows the error view, and that flag
 * then stops onPageFinished from revealing the web view.
 */
package player;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.neatv.tv.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Uri url = request.getUrl();
        if (MainActivity.isAppUrl(this.activity, url.toString())) return false;
        // Starting the external activity can fail, for example when no app handles the URL. The
        // exception is dropped and the request still stays blocked.
        if (request.isForMainFrame()) {
            if (Intrinsics.areEqual(url.getScheme(), "http") || Intrinsics.areEqual(url.getScheme(), "https")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, url);
                    this.activity.startActivity(intent);
                } catch (Exception ignored) { }
            }
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        // running is recomputed at every page start and is true only while an app URL is loading.
        this.activity.running = MainActivity.isAppUrl(this.activity, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        MainActivity mainActivity = this.activity;
        // After a main-frame error, loaded is already true here, so the error view stays up rather
        // than being swapped for the failed page.
        if (!mainActivity.loaded) {
            View view2 = mainActivity.root;
            if (view2 == null) {
                // Each of these checks throws if the view field was never assigned.
                Intrinsics.throwUninitializedPropertyAccessException("root");
                throw null;
            }
            view2.setBackgroundColor(Theme.backgroundColor);
            View view3 = mainActivity.errorView;
            if (view3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("errorView");
                throw null;
            }
            view3.setVisibility(View.GONE);
            View view4 = mainActivity.webView;
            if (view4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("web");
                throw null;
            }
            view4.setVisibility(View.VISIBLE);
            View view5 = mainActivity.webView;
            if (view5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("web");
                throw null;
            }
            view5.requestFocus();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(error, "error");
        // Errors for subresources and subframes are ignored.
        if (request.isForMainFrame()) {
            this.activity.loaded = true;
            this.activity.showError();
        }
    }
}
