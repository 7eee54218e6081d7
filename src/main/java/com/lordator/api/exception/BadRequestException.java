package com.lordator.api.exception;

/**
 * Unchecked, so callers need not declare it, and by default it rolls back a Spring transaction.
 * Signals a client error, answered with 400.
 */
public class BadRequestException extends RuntimeException {

    public BadRequestException(String message) {
        super(message);
    }
}
