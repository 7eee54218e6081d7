/*
 * Carries a single URL; unvalidated, so a missing url arrives as null.
 */
package com.lordator.api.request;

import lombok.Data;

@Data
public class SimpleLinkRequest {
    private String url;
}
