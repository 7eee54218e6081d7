/*
 * Mutable pair of query and location text; Lombok supplies accessors, equality and both
 * constructors.
 */
package com.lordator.api.request;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class JobSuggestionRequest {
    private String query;
    private String location;
}
