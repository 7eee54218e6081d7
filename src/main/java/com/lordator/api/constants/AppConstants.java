/*
 * Status values passed as the first argument when building an ApiResponse.
 */
package com.lordator.api.constants;

public class AppConstants {
	
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";
}
