/*
 * Robolectric tests that start MainActivity, take the WebView from its bridge, and call that
 * WebView's client's shouldInterceptRequest directly. Each response body is compared with the
 * matching index.html read from the source asset tree. setUp must run first, so that a WebView
 * package is set before the activity is built.
 */
package com.ellevan.menus;

import static org.junit.Assert.*;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private WebView webView;

  @Before
  public void start() {
    // Robolectric has no WebView package; set the one a phone has.
    PackageInfo webViewPackage = new PackageInfo();
    webViewPackage.packageName = "com.google.android.webview";
    webViewPackage.versionName = "120.0.0.0";
    ShadowWebView.setCurrentWebViewPackage(webViewPackage);
    // setup() takes the activity through its lifecycle, so the WebView and its client already
    // exist when the tests run.
    webView = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge().getWebView();
  }

  private String page(String method, String url) throws Exception {
    WebResourceResponse res = webView.getWebViewClient().shouldInterceptRequest(webView, new WebResourceRequest() {
      public Uri getUrl() { return Uri.parse(url); }
      public boolean isForMainFrame() { return true; }
      public boolean isRedirect() { return false; }
      public boolean hasGesture() { return false; }
      public String getMethod() { return method; }
      public Map<String, String> getRequestHeaders() { return Map.of(); }
    });
    // A null response means the client did not intercept the request, and the helper passes that
    // on as null.
    return res == null ? null : new String(res.getData().readAllBytes());
  }

  private static String index(String dir) throws Exception {
    // The path is relative, so the tests must run with the module root as the working directory.
    return Files.readString(Path.of("src/main/assets/public", dir, "index.html"));
  }

  @Test
  public void startsAndServesTheStartPage() throws Exception {
    assertEquals("https://localhost", webView.getUrl());
    assertEquals(index(""), page("GET", "https://localhost/"));
  }

  @Test
  public void servesADirectorysIndex() throws Exception {
    assertEquals(index("admin"), page("GET", "https://localhost/admin/"));
    // The form without a trailing slash must serve the same index as "/admin/".
    assertEquals(index("admin"), page("GET", "https://localhost/admin"));
  }

  @Test
  public void leavesOtherRequestsToTheBridge() throws Exception {
    // assertNotEquals also passes when the response is null.
    assertNotEquals(index("admin"), page("GET", "https://localhost/missing/"));
    assertNotEquals(index("admin"), page("POST", "https://localhost/admin/"));
    // Another host must not be intercepted at all.
    assertNull(page("GET", "https://example.com/admin/"));
  }
}
