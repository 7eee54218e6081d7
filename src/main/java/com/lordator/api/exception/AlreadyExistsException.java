/*
 * Unchecked exception carrying only a message, signalling something already exists.
 */
package com.lordator.api.exception;

public class AlreadyExistsException extends RuntimeException {

    public AlreadyExistsException(String message) {
        super(message);
    }
}
