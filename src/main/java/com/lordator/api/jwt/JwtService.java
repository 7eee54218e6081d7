package com.lordator.api.jwt;

import com.lordator.api.constants.SecurityConstants;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.io.Decoders;
import io.jsonwebtoken.security.Keys;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Issues and reads the HMAC-signed JWTs. The subject is the account email. Access tokens live 15
 * minutes (callers report expiresIn 900), refresh tokens 7 days, as long as their stored row.
 */
@Service
public class JwtService {

    private static final long ACCESS_TOKEN_VALIDITY_MS = TimeUnit.MINUTES.toMillis(15);
    private static final long REFRESH_TOKEN_VALIDITY_MS = TimeUnit.DAYS.toMillis(7);
    private static final String CANDIDATE_ID_CLAIM = "candidateId";

    private final SecretKey key;

    /**
     * The secret is base64 and must decode to at least 256 bits, otherwise startup fails.
     */
    public JwtService(@Value("${jwt.secret}") String secret) {
        this.key = Keys.hmacShaKeyFor(Decoders.BASE64.decode(secret));
    }

    /**
     * Claims with a null value are left out, so extractCandidateId gives null for them.
     */
    public String generateToken(String subject, Map<String, Object> claims) {
        Map<String, Object> nonNullClaims = new HashMap<>();
        if (claims != null) {
            claims.forEach((name, value) -> {
                if (value != null) {
                    nonNullClaims.put(name, value);
                }
            });
        }
        long now = System.currentTimeMillis();
        return Jwts.builder()
                .subject(subject)
                .claims(nonNullClaims)
                .issuedAt(new Date(now))
                .expiration(new Date(now + ACCESS_TOKEN_VALIDITY_MS))
                .signWith(key)
                .compact();
    }

    /**
     * The random id keeps two refresh tokens of one user in the same second apart, since the
     * stored rows are looked up by the token string.
     */
    public String generateRefreshToken(String subject) {
        long now = System.currentTimeMillis();
        return Jwts.builder()
                .subject(subject)
                .id(UUID.randomUUID().toString())
                .issuedAt(new Date(now))
                .expiration(new Date(now + REFRESH_TOKEN_VALIDITY_MS))
                .signWith(key)
                .compact();
    }

    /**
     * Throws a JwtException for a bad, unsigned or expired token and IllegalArgumentException for
     * a null or blank one.
     */
    public String extractUsername(String token) {
        return extractClaims(token).getSubject();
    }

    /**
     * Small ids come back from JSON as Integer, so the value is converted through Number.
     */
    public Long extractCandidateId(String token) {
        Object candidateId = extractClaims(token).get(CANDIDATE_ID_CLAIM);
        return candidateId instanceof Number number ? number.longValue() : null;
    }

    /**
     * Returns the bearer token without its prefix, or null when the header is absent or not a
     * bearer header.
     */
    public String extractTokenFromRequest(HttpServletRequest request) {
        String header = request.getHeader(SecurityConstants.AUTH_HEADER);
        if (header == null || !header.startsWith(SecurityConstants.TOKEN_PREFIX)) {
            return null;
        }
        return header.substring(SecurityConstants.TOKEN_PREFIX.length());
    }

    private Claims extractClaims(String token) {
        return Jwts.parser()
                .verifyWith(key)
                .build()
                .parseSignedClaims(token)
                .getPayload();
    }
}
