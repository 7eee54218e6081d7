/*
 * Fixed error-message texts kept as public constants. They let responses share one wording for
 * missing credentials, expired or invalid sessions and tokens, invalid requests, unexpected server
 * errors and validation failures.
 */
package com.lordator.api.constants;

public class ErrorMessages {
	
	public static final String CREDENTIALS_NOT_FOUND = "Credentials not found";
    public static final String SESSION_EXPIRED = "Session Expired. Please try logging in again.";
    public static final String INVALID_SESSION = "Invalid Session";
    public static final String INVALID_TOKEN = "Invalid Token";
    public static final String EXPIRED_TOKEN = "Invalid - Expired/Broken token";
    public static final String BROKEN_SESSION = "Broken Session";
    public static final String INVALID_REQUEST_INITIATED = "Invalid Request initiated";
    public static final String INTERNAL_SERVER_ERROR = "Unexpected Error occured. Please try again";
    public static final String CHECK_VALIDATION = "Please check for validation errors";

}
