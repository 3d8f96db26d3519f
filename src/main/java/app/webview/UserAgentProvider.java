/*
 * Supplies the platform's default WebView user-agent string from WebSettings.getDefaultUserAgent,
 * under the key returned by getKey.
 */
package app.webview;

import android.content.Context;
import android.webkit.WebSettings;

import atd.deviceinfo.UserAgentSource;

public final class UserAgentProvider implements UserAgentSource {

    @Override
    public String getKey() {
        return atd.strings.StringDecryptor.decrypt(-134028541140520L);
    }

    @Override
    public Object getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
