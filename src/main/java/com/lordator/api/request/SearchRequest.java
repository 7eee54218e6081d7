package com.lordator.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Explicit JSON name lets Jackson bind the record's constructor; a missing key becomes null.
 */
public record SearchRequest(
        @JsonProperty("searchParam") String searchParam
) {}
