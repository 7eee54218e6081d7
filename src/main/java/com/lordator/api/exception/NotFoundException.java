/*
 * Unchecked exception carrying only a message; callers need not declare or catch it.
 */
package com.lordator.api.exception;

public class NotFoundException extends RuntimeException {

    public NotFoundException(String message) {
        super(message);
    }
}
