/*
 * Unchecked exception; GlobalExceptionHandler answers it with 404, using its message as the error
 * text.
 */
package com.lordator.api.exception;

public class ResourceNotFoundException extends RuntimeException {

    public ResourceNotFoundException(String message) {
        super(message);
    }
}
