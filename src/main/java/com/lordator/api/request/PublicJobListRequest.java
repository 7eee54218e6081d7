/*
 * Holds paging and optional filter values for a public job listing, defaulting to page 0 with ten
 * items.
 */
package com.lordator.api.request;

import jakarta.validation.constraints.PositiveOrZero;

import lombok.Data;

@Data
public class PublicJobListRequest {
    // Pagination params
    @PositiveOrZero(message = "Page number must be zero or positive")
    private int page = 0;

    @PositiveOrZero(message = "Page size must be positive")
    private int size = 10;
    // Optional search params
    private String searchTerm;
    private String location;
    private String jobType;
}
