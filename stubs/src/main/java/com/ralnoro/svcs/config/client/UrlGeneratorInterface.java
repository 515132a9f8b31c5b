/* Stand-in for the platform's URL generator: the root URL of each software component (see standin.UrlGenerator). */
package com.ralnoro.svcs.config.client;

import java.util.Properties;

public interface UrlGeneratorInterface {
    String getRootUrl(String component);

    String generateInternalUrl(String component, String path, Properties parameters);
}
