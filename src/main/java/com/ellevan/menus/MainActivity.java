/*
 * Installs a web view client on the Capacitor bridge that answers GET requests for localhost
 * directory paths with the bundled index.html from that directory. Any request it declines or that
 * throws falls through to the bridge's normal handling.
 */
package com.ellevan.menus;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.BridgeWebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class MainActivity extends BridgeActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The bridge field is used next, so the parent setup must run first.
    super.onCreate(savedInstanceState);

    // Serve <dir>/index.html from the bundled assets when a directory URL on
    // localhost is requested (e.g. http://localhost/admin/).
    bridge.getWebView().setWebViewClient(new BridgeWebViewClient(bridge) {
      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
          WebResourceResponse res = serveDirectoryIndex(view, request);
          if (res != null) return res;
        } catch (Exception ignored) {}
        // A null result or any exception falls back to the bridge's own request handling.
        return super.shouldInterceptRequest(view, request);
      }

      private WebResourceResponse serveDirectoryIndex(WebView view, WebResourceRequest request) {
        if (!"GET".equals(request.getMethod())) return null;
        Uri url = request.getUrl();
        if (!"localhost".equals(url.getHost())) return null;
        String path = url.getPath();
        if (path == null || path.equals("/")) return null;
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        // Paths made only of slashes, such as "//", become empty after trimming.
        if (path.isEmpty()) return null;
        // Leave real file requests (anything with a dot in the last segment) alone.
        int lastSlash = path.lastIndexOf('/');
        String lastSegment = path.substring(lastSlash + 1);
        if (lastSegment.contains(".")) return null;
        InputStream stream;
        try {
          // Example: "/admin/" trims to "/admin" and opens "public/admin/index.html". A missing
          // asset throws IOException, which yields null.
          stream = view.getContext().getAssets().open("public" + path + "/index.html");
        } catch (IOException notADirectory) {
          return null;
        }
        // The response has no extra headers, and the web view reads the asset from the open
        // stream.
        return new WebResourceResponse("text/html", "utf-8", 200, "OK", new HashMap<String, String>(), stream);
      }
    });
  }
}
