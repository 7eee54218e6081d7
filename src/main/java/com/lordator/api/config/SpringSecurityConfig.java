/*
 * Sets up stateless, CSRF-free security with two filter chains that share one CORS policy. The
 * first chain, ordered 1, claims API docs, Swagger UI, /auth and /public paths and lets every
 * request through. The second, ordered 2, matches everything else and requires an authenticated
 * request. It inserts AuthenticationFilter, built from the JWT service, user service and object
 * mapper injected here, after the username/password filter. The ordering matters: the catch-all
 * pattern would also match the public paths, so running it first would demand authentication on
 * login and docs.
 */
package com.lordator.api.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lordator.api.jwt.JwtService;
import com.lordator.api.service.AccountsUsersService;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configurers.AuthorizeHttpRequestsConfigurer;
import org.springframework.security.config.annotation.web.configurers.CorsConfigurer;
import org.springframework.security.config.annotation.web.configurers.CsrfConfigurer;
import org.springframework.security.config.annotation.web.configurers.SessionManagementConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.CorsConfigurationSource;
import org.springframework.web.cors.UrlBasedCorsConfigurationSource;

@Configuration
@EnableWebSecurity
public class SpringSecurityConfig {

	@Autowired
	private ObjectMapper objectMapper;

	@Autowired
	private JwtService jwtService;

	@Autowired
	private AccountsUsersService userService;

	/**
	 * Read from the cors.allowed.origins property; Spring splits a comma-separated value into
	 * separate entries, so "a,b" yields two allowed origins.
	 */
	@Value("${cors.allowed.origins}")
	private String[] allowedOrigins;

	// ================= CORS =================

	@Bean
	public CorsConfigurationSource corsConfigurationSource() {

		CorsConfiguration corsConfig = new CorsConfiguration();

		corsConfig.setAllowedOrigins(Arrays.asList(allowedOrigins));

		corsConfig.setAllowedMethods(List.of(
				"GET", "POST", "PUT", "DELETE", "OPTIONS"));

		corsConfig.setAllowedHeaders(List.of("*"));

		// Allowing credentials means a bare * cannot be used as an allowed origin, because Spring
		// rejects that combination; explicit origins from the property are required.
		corsConfig.setAllowCredentials(true);

		UrlBasedCorsConfigurationSource source = new UrlBasedCorsConfigurationSource();
		// Registered for every path, so the same origins, methods and headers apply to both filter
		// chains.
		source.registerCorsConfiguration("/**", corsConfig);

		return source;
	}

	// ================= PUBLIC CHAIN =================

	@Bean
	@Order(1)
	public SecurityFilterChain publicFilterChain(HttpSecurity http) throws Exception {

		// The public chain uses this securityMatcher, so requests outside these patterns fall
		// through to the next chain. No token filter is added here, so these endpoints run with no
		// authentication.
		http.securityMatcher(
				"/v3/api-docs/**",
				"/swagger-ui/**",
				"/swagger-ui.html",
				"/auth/**",
				"/public/**")
				.authorizeHttpRequests(auth -> auth.anyRequest().permitAll())
				.csrf(csrf -> csrf.disable())
				.cors(cors -> cors.configurationSource(corsConfigurationSource()))
				.sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS));

		return http.build();
	}

	// ================= API CHAIN =================

	@Bean
	@Order(2)
	public SecurityFilterChain apiFilterChain(HttpSecurity http) throws Exception {

		http.securityMatcher("/**")

				.csrf(csrf -> csrf.disable())

				.cors(cors -> cors.configurationSource(corsConfigurationSource()))

				.sessionManagement(session -> session
						.sessionCreationPolicy(SessionCreationPolicy.STATELESS))

				.authorizeHttpRequests(auth -> auth.anyRequest().authenticated())

				.addFilterAfter(
						new AuthenticationFilter(jwtService, userService, objectMapper),
						UsernamePasswordAuthenticationFilter.class);

		return http.build();
	}
}
