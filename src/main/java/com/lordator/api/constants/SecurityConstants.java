/*
 * Holds the header name and the Bearer prefix used to find a token. The prefix keeps its trailing
 * space, so removing it leaves only the token.
 */
package com.lordator.api.constants;

public class SecurityConstants {

	public static final String TOKEN_PREFIX = "Bearer ";
	public static final String AUTH_HEADER = "Authorization";

}
