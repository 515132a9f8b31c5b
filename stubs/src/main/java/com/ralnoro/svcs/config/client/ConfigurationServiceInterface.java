/* Stand-in for the platform's configuration service: the settings of each software component (see standin.ConfigurationService). */
package com.ralnoro.svcs.config.client;

import java.util.List;
import java.util.Properties;

public interface ConfigurationServiceInterface {
    Properties getSettings(String component);

    List getApplicationNames();
}
