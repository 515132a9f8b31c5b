/* Stand-in for the platform's user context class; only its static access to the information service is used. */
package com.ralnoro.services.user;

import com.ralnoro.services.information.InformationServiceInterface;

public class UserContext {
    public static InformationServiceInterface getInformationService() {
        return new standin.InformationService();
    }
}
