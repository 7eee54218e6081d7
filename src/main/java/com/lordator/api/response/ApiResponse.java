package com.lordator.api.response;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.http.HttpStatus;

/**
 * Response body of most endpoints: JSON {headers, data}. data may be an entity, a DTO, a List, a
 * Map or a Page.
 */
@Data
@NoArgsConstructor
public class ApiResponse {

    /** The status part; the no-arg constructor leaves it for setHeaders. */
    private HeaderInfo headers;

    /** The payload; stays null when nothing is set. */
    private Object data;

    /**
     * The timestamp is taken at construction. The numeric code comes from httpStatus, so a null
     * httpStatus throws.
     */
    public ApiResponse(String status, String message, HttpStatus httpStatus) {
        this.headers = new HeaderInfo(status, message, httpStatus.value(), LocalDateTime.now());
    }
}
