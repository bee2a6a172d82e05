package com.synora.android.jobs.home;

import com.synora.android.backend.Backend;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The host's stand-in for Algolia's servers: the app's Algolia client calls
 * https://APPID-dsn.algolia.net (and its fallback hosts); the host hands those requests to the
 * backend replacement, which answers topic searches (TopicSearchHandler). Other https hosts stay
 * unreachable, as they are here. Installed once in the JVM (one JVM per test class).
 */
final class AlgoliaHost {

    private static boolean installed;

    private AlgoliaHost() {
    }

    static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String host = url.getHost();
                if (!host.endsWith(".algolia.net") && !host.endsWith(".algolianet.com")) {
                    throw new java.net.UnknownHostException(host);
                }
                return new URL(Backend.baseUrl() + url.getFile()).openConnection();
            }
        });
    }
}
