package com.lordator.api.request;

import lombok.Data;

/**
 * A link with its fetched preview. Stored as JSON (website_links_json) and read back with a default
 * ObjectMapper, so it must keep exactly these four properties.
 */
@Data
public class LinkMetaRequest {
    private String url;
    private String title;
    private String description;
    private String logo;
}
