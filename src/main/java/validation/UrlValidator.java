package validation;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Tells whether a string is a URL the app can open: http, https or market, with a host.
 */
public final class UrlValidator {

    private UrlValidator() {
    }

    public static boolean isValid(String url) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        try {
            // Surrounding spaces are dropped before parsing. A bare "example.com" parses with no
            // scheme and no host, so it fails.
            URI uri = new URI(url.trim());
            String scheme = uri.getScheme();
            // Scheme case is ignored. A market uri still needs its authority part, which is parsed
            // as the host.
            return uri.getHost() != null && scheme != null
                    && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("market"));
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
