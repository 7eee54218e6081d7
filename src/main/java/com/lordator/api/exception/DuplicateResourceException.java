/*
 * Unchecked exception carrying only a caller-supplied message; callers need not declare it.
 */
package com.lordator.api.exception;

public class DuplicateResourceException extends RuntimeException {
    public DuplicateResourceException(String message) {
        super(message);
    }
}
