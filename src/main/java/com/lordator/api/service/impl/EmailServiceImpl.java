/*
 * Implements the email side of the code-sending interface: it builds a plain-text message holding
 * the code and hands it to Spring's mail sender, while the SMS method refuses the call.
 */
package com.lordator.api.service.impl;

import com.lordator.api.service.NotificationService;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Service;

/**
 * Sends verification codes by email through the SMTP server in the spring.mail settings. A failed
 * send throws a MailException.
 */
@Service
@Slf4j
public class EmailServiceImpl implements NotificationService {

    private final JavaMailSender mailSender;

    /**
     * Sender address from app.mail.from, set on every message.
     */
    private final String fromAddress;

    public EmailServiceImpl(JavaMailSender mailSender, @Value("${app.mail.from}") String fromAddress) {
        this.mailSender = mailSender;
        this.fromAddress = fromAddress;
    }

    @Override
    public void sendVerificationEmail(String to, String otp) {
        SimpleMailMessage message = new SimpleMailMessage();
        message.setFrom(fromAddress);
        message.setTo(to);
        message.setSubject("Your verification code");
        message.setText("Your verification code is " + otp + ".\n\n"
                + "If you did not request this code, you can ignore this email.");
        // Sends synchronously; a MailException propagates to the caller, so the log line below
        // runs only after a successful send.
        mailSender.send(message);
        log.info("EmailServiceImpl | sendVerificationEmail | Sent to {}", to);
    }

    @Override
    public void sendSms(String to, String message) {
        // Always throws, so code that sends SMS must be wired to the SMS bean, not this one.
        throw new UnsupportedOperationException("SMS is not sent by the email service");
    }
}
