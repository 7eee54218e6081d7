package com.lordator.api.response;

import java.time.LocalDateTime;

/**
 * The header part of ApiResponse and ErrorResponse. statusCode is boxed, so callers pass an int
 * (HttpStatus.value()) and read it back with intValue(). The timestamp is written by Boot's
 * ObjectMapper, which knows java.time.
 */
public record HeaderInfo(
        String status,
        String message,
        Integer statusCode,
        LocalDateTime timestamp
) {}
