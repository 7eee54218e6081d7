/*
 * Immutable category id and search text, read from same-named JSON keys.
 */
package com.lordator.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public record JobCategoryRequest(
        @JsonProperty("jobCategoryId") Long jobCategoryId,
        @JsonProperty("searchParam") String searchParam
) {}
