package com.lordator.api.exception;

import org.springframework.http.HttpStatus;

/**
 * Unchecked, so callers need not declare it, and by default it rolls back a Spring transaction.
 * Carries the HTTP status the thrower chose for the answer.
 */
public class BusinessException extends RuntimeException {

    private final HttpStatus status;

    public BusinessException(String message, HttpStatus status) {
        super(message);
        this.status = status;
    }

    public HttpStatus getStatus() {
        return status;
    }
}
