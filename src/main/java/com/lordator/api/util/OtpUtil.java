package com.lordator.api.util;

import java.security.NoSuchAlgorithmException;

import org.springframework.stereotype.Component;

@Component
public class OtpUtil {

	/**
	 * Returns a one-time code of the given number of random digits (AppUtil.generateOTP); leading
	 * zeros are kept.
	 */
	public String generateOtp(int length) {
		try {
			return AppUtil.generateOTP(length);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("No strong random generator", e);
		}
	}
}
