/* Stand-in for the platform's service failure (checked). */
package com.ralnoro.services;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
