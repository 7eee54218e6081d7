package com.lordator.api.config;

import com.lordator.api.constants.AppConstants;
import com.lordator.api.constants.ErrorMessages;
import com.lordator.api.exception.AlreadyExistsException;
import com.lordator.api.exception.BadRequestException;
import com.lordator.api.exception.BusinessException;
import com.lordator.api.exception.DuplicateResourceException;
import com.lordator.api.exception.NotFoundException;
import com.lordator.api.exception.ResourceNotFoundException;
import com.lordator.api.response.ErrorResponse;

import jakarta.persistence.EntityNotFoundException;
import jakarta.validation.ConstraintViolationException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.HttpStatusCode;
import org.springframework.http.ProblemDetail;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.method.annotation.HandlerMethodValidationException;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * Turns what leaves a controller into an ErrorResponse with the fitting status. Without it the
 * error dispatch to /error is denied by the stateless API chain and the client gets an empty 403.
 * Controllers that catch their own exceptions are not affected.
 * <p>
 * The base class maps Spring MVC's own exceptions to their status (unreadable body, missing
 * parameter or part, wrong method, unknown path, upload too large, ...), ResponseStatusException
 * included, which keeps its own status and reason; createResponseEntity gives them the
 * ErrorResponse body.
 */
@RestControllerAdvice
@Slf4j
public class GlobalExceptionHandler extends ResponseEntityExceptionHandler {

	@ExceptionHandler(BusinessException.class)
	public ResponseEntity<Object> handleBusiness(BusinessException ex) {
		return error(ex.getStatus(), ex.getMessage());
	}

	@ExceptionHandler(BadRequestException.class)
	public ResponseEntity<Object> handleBadRequest(BadRequestException ex) {
		return error(HttpStatus.BAD_REQUEST, ex.getMessage());
	}

	@ExceptionHandler({ NotFoundException.class, ResourceNotFoundException.class, EntityNotFoundException.class })
	public ResponseEntity<Object> handleNotFound(RuntimeException ex) {
		return error(HttpStatus.NOT_FOUND, ex.getMessage());
	}

	@ExceptionHandler({ AlreadyExistsException.class, DuplicateResourceException.class })
	public ResponseEntity<Object> handleConflict(RuntimeException ex) {
		return error(HttpStatus.CONFLICT, ex.getMessage());
	}

	// Method validation of @Validated beans
	@ExceptionHandler(ConstraintViolationException.class)
	public ResponseEntity<Object> handleConstraintViolation(ConstraintViolationException ex) {
		ErrorResponse body = validationError();
		ex.getConstraintViolations().forEach(v -> {
			String path = v.getPropertyPath().toString();
			addError(body, path.substring(path.lastIndexOf('.') + 1), v.getMessage());
		});
		return ResponseEntity.badRequest().body(body);
	}

	// Anything else; the details stay in the log
	@ExceptionHandler(Exception.class)
	public ResponseEntity<Object> handleOther(Exception ex) {
		log.error("GlobalExceptionHandler | handleOther | Unhandled exception", ex);
		return error(HttpStatus.INTERNAL_SERVER_ERROR, ErrorMessages.INTERNAL_SERVER_ERROR);
	}

	// @Valid on a request body
	@Override
	protected ResponseEntity<Object> handleMethodArgumentNotValid(MethodArgumentNotValidException ex,
			HttpHeaders headers, HttpStatusCode status, WebRequest request) {
		ErrorResponse body = validationError();
		ex.getBindingResult().getAllErrors().forEach(e -> addError(body,
				e instanceof FieldError fieldError ? fieldError.getField() : e.getObjectName(), e.getDefaultMessage()));
		return ResponseEntity.badRequest().body(body);
	}

	// Constraints on controller method parameters, e.g. @RequestParam @Email
	@Override
	protected ResponseEntity<Object> handleHandlerMethodValidationException(HandlerMethodValidationException ex,
			HttpHeaders headers, HttpStatusCode status, WebRequest request) {
		ErrorResponse body = validationError();
		ex.getParameterValidationResults().forEach(result -> result.getResolvableErrors().forEach(e -> addError(body,
				e instanceof FieldError fieldError ? fieldError.getField() : result.getMethodParameter().getParameterName(),
				e.getDefaultMessage())));
		return ResponseEntity.badRequest().body(body);
	}

	@Override
	protected ResponseEntity<Object> createResponseEntity(Object body, HttpHeaders headers, HttpStatusCode statusCode,
			WebRequest request) {
		HttpStatus status = HttpStatus.valueOf(statusCode.value());
		String detail = body instanceof ProblemDetail problem ? problem.getDetail() : null;
		log.warn("GlobalExceptionHandler | {} | {}", status.value(), detail);
		return ResponseEntity.status(status).headers(headers)
				.body(new ErrorResponse(AppConstants.FAILED, detail != null ? detail : status.getReasonPhrase(), status));
	}

	private ResponseEntity<Object> error(HttpStatus status, String message) {
		log.warn("GlobalExceptionHandler | {} | {}", status.value(), message);
		return ResponseEntity.status(status).body(new ErrorResponse(AppConstants.FAILED, message, status));
	}

	private ErrorResponse validationError() {
		return new ErrorResponse(AppConstants.FAILED, ErrorMessages.CHECK_VALIDATION, HttpStatus.BAD_REQUEST);
	}

	// Several messages for one field are joined
	private void addError(ErrorResponse body, String field, String message) {
		body.getErrorlist().merge(field, String.valueOf(message), (first, next) -> first + "; " + next);
	}
}
