package com.lordator.api.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lordator.api.constants.AppConstants;
import com.lordator.api.constants.ErrorMessages;
import com.lordator.api.constants.SecurityConstants;
import com.lordator.api.entity.AccountsUsers;
import com.lordator.api.jwt.JwtService;
import com.lordator.api.response.ErrorResponse;
import com.lordator.api.service.AccountsUsersService;
import com.lordator.api.util.LoginUserProfile;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwtException;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Collections;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Authenticates the requests of the API chain by their bearer token. Not a bean: as a component
 * Boot would also register it for every URL, the public ones included. The principal is a
 * LoginUserProfile and the credentials the account id, as LoginUser reads them. A missing, bad or
 * expired token, or an unknown user, ends the request with a 401 ErrorResponse.
 */
public class AuthenticationFilter extends OncePerRequestFilter {

	private final JwtService jwtService;

	private final AccountsUsersService userService;

	private final ObjectMapper objectMapper;

	public AuthenticationFilter(JwtService jwtService, AccountsUsersService userService, ObjectMapper objectMapper) {
		this.jwtService = jwtService;
		this.userService = userService;
		this.objectMapper = objectMapper;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {

		String header = request.getHeader(SecurityConstants.AUTH_HEADER);
		if (header == null || !header.startsWith(SecurityConstants.TOKEN_PREFIX)) {
			writeError(response, ErrorMessages.CREDENTIALS_NOT_FOUND);
			return;
		}

		String email;
		try {
			email = jwtService.extractUsername(header.substring(SecurityConstants.TOKEN_PREFIX.length()));
		} catch (ExpiredJwtException e) {
			writeError(response, ErrorMessages.SESSION_EXPIRED);
			return;
		} catch (JwtException | IllegalArgumentException e) {
			writeError(response, ErrorMessages.INVALID_TOKEN);
			return;
		}

		AccountsUsers user = email == null ? null : userService.loadUserByUsername(email);
		if (user == null) {
			writeError(response, ErrorMessages.INVALID_SESSION);
			return;
		}

		LoginUserProfile profile = new LoginUserProfile();
		profile.setLoginAttributes(user);

		// The 3-arg constructor marks the token authenticated; the 2-arg one would be denied
		SecurityContext context = SecurityContextHolder.createEmptyContext();
		context.setAuthentication(
				new UsernamePasswordAuthenticationToken(profile, user.getId(), Collections.emptyList()));
		SecurityContextHolder.setContext(context);

		filterChain.doFilter(request, response);
	}

	private void writeError(HttpServletResponse response, String message) throws IOException {
		ErrorResponse error = new ErrorResponse(AppConstants.FAILED, message, HttpStatus.UNAUTHORIZED);
		response.setStatus(HttpStatus.UNAUTHORIZED.value());
		response.setContentType(MediaType.APPLICATION_JSON_VALUE);
		response.setCharacterEncoding("UTF-8");
		objectMapper.writeValue(response.getOutputStream(), error);
	}
}
