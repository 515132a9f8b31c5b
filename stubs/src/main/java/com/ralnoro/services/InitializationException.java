/* Stand-in for the platform's failure to start its services (checked). */
package com.ralnoro.services;

public class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }
}
