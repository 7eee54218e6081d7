package com.lordator.api.service;

import com.lordator.api.entity.AccountsUsers;
import com.lordator.api.entity.Candidate;
import com.lordator.api.request.ForgotPasswordRequest;
import com.lordator.api.request.LoginRequest;
import com.lordator.api.response.UserAuthResponse;

import java.util.Map;

/**
 * Interface for AccountsUsersService
 */
public interface AccountsUsersServiceInterface {

	/**
	 * Authenticates a user with the provided login credentials.
	 * 
	 * @param request The login request containing the user's email and password.
	 * @return A UserAuthResponse object containing the authentication token.
	 */
	public UserAuthResponse doAuthentication(LoginRequest request);

	void forgotPassword(ForgotPasswordRequest request);
	
	/**
	 * Returns the saved account paired with the auth token issued for or already stored on it.
	 */
	public Map.Entry<AccountsUsers, String> createCandidateAccount(Candidate candidate,
			String plainPassword,boolean emailVerified,boolean phoneVerified);
}
