package com.lordator.api.util;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
public class Utility {

	/**
	 * Returns the remote address of the current request. Must run inside a request.
	 */
	public String getClientIP() {
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
		HttpServletRequest request = attributes.getRequest();
		return request.getRemoteAddr();
	}

	/**
	 * Returns the current UTC time as "yyyy-MM-dd HH:mm:ss".
	 */
	public String getUtcDate() {
		return AppUtil.getUtcDate();
	}
}
