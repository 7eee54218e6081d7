package com.lordator.api.util;

import java.security.SecureRandom;

import org.springframework.stereotype.Component;

@Component
public class OtpUtil {

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Returns a one-time code of the given number of random digits; leading zeros are kept.
	 */
	public String generateOtp(int length) {
		StringBuilder otp = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			otp.append(RANDOM.nextInt(10));
		}
		return otp.toString();
	}
}
