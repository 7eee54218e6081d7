package com.lordator.api.response;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.http.HttpStatus;

@Data
public class ErrorResponse {

	/*
	 * Response body used to display an error
	 */
	
	/** The headers. To display the header part in the Error Message */
	private HeaderInfo headers;
	
	/** The errorlist. To display the body part in the Error Message */
	protected Map<String,String> errorlist= new HashMap<>();
	
	/**
	 * The timestamp is taken at construction. The numeric code comes from statusCode, so a null
	 * statusCode throws. errorlist starts empty for callers to fill.
	 */
	public ErrorResponse(String status,String message,HttpStatus statusCode){
		headers=new HeaderInfo(status, message, statusCode.value(), LocalDateTime.now());
	}
	
}
