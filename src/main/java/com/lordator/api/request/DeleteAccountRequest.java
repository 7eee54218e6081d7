package com.lordator.api.request;

import lombok.Data;

/**
 * The reason is optional and only logged with the deletion.
 */
@Data
public class DeleteAccountRequest {
    private String reason;
}
