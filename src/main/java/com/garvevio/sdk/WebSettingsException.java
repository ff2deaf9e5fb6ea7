/*
 * Checked exception that carries only a message, passed to Exception.
 */
package com.garvevio.sdk;

public class WebSettingsException extends Exception {
    public WebSettingsException(String errorMessage) {
        super(errorMessage);
    }
}
