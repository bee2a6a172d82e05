// Part of the backend replacement (the real Synora backend can't be had): the table of endpoints.
// Every base URL of the app points at the one server, so requests are told apart by method and
// path only.
package com.synora.android.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Router {

    public interface Handler {
        Reply handle(Call call);
    }

    /** One endpoint: method and a path pattern whose "{name}" segments bind path variables. */
    public static final class Route {
        public final String method;
        public final String pattern;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.segments = split(pattern);
            this.handler = handler;
        }

        Map<String, String> match(String[] pathSegments) {
            if (pathSegments.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), RecordedRequest.decode(pathSegments[i]));
                } else if (!s.equals(pathSegments[i])) {
                    return null;
                }
            }
            return vars;
        }

        @Override
        public String toString() {
            return method + " " + pattern;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public Router add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
        return this;
    }

    public List<Route> routes() {
        return Collections.unmodifiableList(routes);
    }

    /** The first route that fits, with its variables; literal routes are listed before patterns. */
    Object[] find(String method, String path) {
        String[] pathSegments = split(path);
        boolean pathKnown = false;
        for (int pass = 0; pass < 2; pass++) {
            for (Route route : routes) {
                boolean literal = !route.pattern.contains("{");
                if ((pass == 0) != literal) {
                    continue;
                }
                Map<String, String> vars = route.match(pathSegments);
                if (vars == null) {
                    continue;
                }
                pathKnown = true;
                if (route.method.equalsIgnoreCase(method)) {
                    return new Object[]{route, vars};
                }
            }
        }
        return pathKnown ? new Object[]{null, null} : null;
    }

    static String[] split(String path) {
        String trimmed = path;
        while (trimmed.endsWith("/") && trimmed.length() > 1) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        if (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/", -1);
    }
}
