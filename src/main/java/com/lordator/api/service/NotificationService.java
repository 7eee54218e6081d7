package com.lordator.api.service;

/**
 * Sends one-time codes to users. Two beans implement it: "emailServiceImpl" for email and
 * "twilioSmsService" for SMS; each supports only its own channel.
 */
public interface NotificationService {

    void sendVerificationEmail(String to, String otp);

    void sendSms(String to, String message);
}
