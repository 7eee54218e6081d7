package com.lordator.api.util;

import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.web.multipart.MultipartFile;

public class AppUtil {
	public static final String SYSTEM_DATE_FORMAT = "yyyy-MM-dd";
	public static final String INPUT_DATE_FORMAT = "yyyy-MM-dd";
	public static final String INPUT_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String INPUT_TIME_FORMAT = "HH:mm:ss";

	/**
	 * Method sanitize the string
	 *
	 * @param input
	 * @return
	 */
	public static String sanitizeInputString(String input) {
		if (input == null)
			return input;
		input = input.trim();

		return input;
	}

	/**
	 * Method sanitize the phone numbers
	 *
	 * @param input
	 * @return
	 */
	public static String sanitizePhoneNumber(String input) {
		if (input == null)
			return input;
		input = input.trim();
		// Remove strings which might be part of cross site script and SQL injection
		input = input.replaceAll("['\\<\\>\\\"\\=\\;\\ \\-\\(\\)]", "");

		return input;
	}

	/**
	 * Method sanitize the file name
	 *
	 * @param file
	 * @return
	 */
	public static String sanitizeFileName(MultipartFile file) {
		String fileName = "";
		if (file == null)
			return fileName;
		if (file.getOriginalFilename() == null)
			return fileName;

		fileName = file.getOriginalFilename();

		if (fileName != null) {
			fileName = fileName.replace(" ", "_");
		}

		return fileName;
	}

	/**
	 * Method removes the blanks from the file name
	 *
	 * @param fileName
	 * @return
	 */
	public static String replaceBlanksInFileName(String fileName) {
		return fileName.replace(" ", "_");
	}

	/**
	 * Method sanitizes the given file name
	 *
	 * @param fileName
	 * @return
	 */
	public static String sanitizeFileName(String fileName) {
		// Replace non-alphanumeric characters except dots and hyphens with underscores
		String baseName = fileName.replaceAll("[^a-zA-Z0-9\\.\\-_]", "_");
		// URL encode the entire filename
		return URLEncoder.encode(baseName, StandardCharsets.UTF_8);
	}

	/**
	 * Method to convert the input date into Date format
	 *
	 * @param date
	 * @return
	 * @throws ParseException
	 */
	public static Date convertSystemDateToDate(String date) throws ParseException {
		if (date != null && !date.isEmpty()) {
			Date convertdate = new SimpleDateFormat(SYSTEM_DATE_FORMAT).parse(date);
			return convertdate;
		} else {
			return null;
		}
	}

	public static Date convertInputDateToDate(String date) throws ParseException {
		if (date != null && !date.isEmpty()) {
			Date convertdate = new SimpleDateFormat(INPUT_DATE_FORMAT).parse(date);
			return convertdate;
		} else {
			return null;
		}
	}

	public static Date convertInputTimeToDate(String date) throws ParseException {
		if (date != null && !date.isEmpty()) {
			Date convertdate = new SimpleDateFormat(INPUT_TIME_FORMAT).parse(date);
			return convertdate;
		} else {
			return null;
		}
	}

	public static Date convertInputDateTimeToDate(String date) throws ParseException {
		if (date != null && !date.isEmpty()) {
			Date convertdate = new SimpleDateFormat(INPUT_DATETIME_FORMAT).parse(date);
			return convertdate;
		} else {
			return null;
		}
	}

	public static LocalDate convertToLocalDate(Date dateToConvert) {
		return LocalDate.ofInstant(dateToConvert.toInstant(), ZoneId.systemDefault());
	}

	public static LocalDateTime convertToLocalDateTime(Date dateToConvert) {
		return LocalDateTime.ofInstant(dateToConvert.toInstant(), ZoneId.systemDefault());
	}

	public static Boolean validPhoneNo(String phoneNo) {
		// validate phone numbers of format "1234567890"
		if (phoneNo == null)
			return false;
		if (phoneNo.matches("\\d{10}"))
			return true;

		// validating phone number with -, . or spaces
		else if (phoneNo.matches("\\d{3}[-\\.\\s]\\d{3}[-\\.\\s]\\d{4}"))
			return true;

		// validating phone number with the area code in brackets
		else if (phoneNo.matches("\\(\\d{3}\\)-\\d{3}-\\d{4}"))
			return true;

		// return false if nothing matches the input
		else
			return false;
	}


	public static Boolean validNumber(String number) {
		// validate the number of format "[0-9]+" which represents the numeric value
		if (!number.matches("[0-9]+"))
			return false;
		return true;
	}

	public static Long calculateAge(Date dateOfBirth) {
		// Convert Date to local date
		LocalDate date = Instant.ofEpochMilli(dateOfBirth.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
		// Calculate age
		Long years = ChronoUnit.YEARS.between(date, LocalDate.now());
		return years;
	}

	public static Integer generateRandomNumber(int minRange, int maxRange) throws NoSuchAlgorithmException {
		// create object for SecureRandom
		Random random = SecureRandom.getInstanceStrong();
		// return the generated random value
		Integer randomNumber = random.nextInt(maxRange - minRange + 1) + minRange;
		return randomNumber;
	}

	public static Boolean isValidEmail(String value) {
		Pattern pattern = Pattern
				.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
		Matcher mat = pattern.matcher(value);
		if (mat.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param value
	 * @param places
	 * @return
	 */
	public static Double decimalRoundOff(Double value, Integer places) {
		if (value == null)
			return 0.0;
		DecimalFormat df = new DecimalFormat("#.##");
		switch (places) {
			case 1 -> {
				df = new DecimalFormat("#.#");
			}
			case 2 -> {
				df = new DecimalFormat("#.##");
			}
			case 3 -> {
				df = new DecimalFormat("#.###");
			}
			case 4 -> {
				df = new DecimalFormat("#.####");
			}
			default -> {
				df = new DecimalFormat("#.#####");
			}
		}
		df.setRoundingMode(RoundingMode.CEILING);
		return Double.parseDouble(df.format(value));
	}

	/**
	 * Method to get difference between two dates
	 *
	 * @param startDate
	 * @param endDate
	 * @param differenceIn
	 * @return
	 */
	public static Long getDifferenceBetweenDates(Date startDate, Date endDate, String differenceIn) {

		long duration = endDate.getTime() - startDate.getTime();

		long difference;
		switch (differenceIn) {
			case "seconds":
				difference = TimeUnit.MILLISECONDS.toSeconds(duration);
				break;
			case "minutes":
				difference = TimeUnit.MILLISECONDS.toMinutes(duration);
				break;
			case "hours":
				difference = TimeUnit.MILLISECONDS.toHours(duration);
				break;
			default:
				difference = TimeUnit.MILLISECONDS.toDays(duration);
				break;
		}
		return difference;

	}

	/**
	 * Method to get the UTC date
	 *
	 * @return
	 */
	public static String getUtcDate() {
		String dateUtc = "";
		// Format the date before showing
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateUtc = dateFormat.format(new Date());
		return dateUtc;
	}

	/**
	 * Checks if the string is blank
	 *
	 * @param value
	 * @return
	 */
	public static boolean isBlankString(String value) {
		boolean isEmpty = true;
		if (value != null && !value.equals("")) {
			isEmpty = false;
		}
		return isEmpty;
	}

	public static String capitalize(String str) {
		if (str == null || str.isEmpty()) {
			return str;
		}

		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}

	/**
	 * Method to generate the file name
	 *
	 * @param file
	 * @return
	 */
	public static String generateFileName(MultipartFile file) {
		String fileName = "";
		if (file == null)
			return fileName;
		if (file.getOriginalFilename() == null)
			return fileName;

		fileName = file.getOriginalFilename();

		if (fileName != null) {
			fileName = fileName.replace(" ", "_");
		}

		return fileName;
	}


	/**
	 * Method to generate the otp
	 *
	 * @param len
	 * @return
	 */
	public static String generateOTP(int len) throws NoSuchAlgorithmException {
		String numbers = "0123456789";
		// SecureRandom to generate random characters
		Random random = SecureRandom.getInstanceStrong();
		// store the characters in char array
		char[] otp = new char[len];
		for (int row = 0; row < len; row++) {
			otp[row] = numbers.charAt(random.nextInt(numbers.length()));
		}
		return String.valueOf(otp);
	}

	/**
	 * Method to format the date
	 *
	 * @param date
	 * @return
	 */
	public String getFormattedDate(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		return dateFormat.format(date);
	}

	/**
	 * Method to get the key
	 *
	 */
	public static void getKey(){
		SecureRandom secureRandom = new SecureRandom();
		byte[] key = new byte[32]; // 32 bytes for 256-bit key
		secureRandom.nextBytes(key);

		// Convert the key to a Base64 encoded string
		String base64Key = Base64.getEncoder().encodeToString(key);
		System.out.println(base64Key);
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder hexString = new StringBuilder();
		for (byte b : bytes) {
			hexString.append(String.format("%02x", b));
		}
		return hexString.toString();
	}
	
	public static String[] splitPhoneNumber(String fullPhoneNumber) {
	    if (fullPhoneNumber == null || fullPhoneNumber.isEmpty()) {
	        return new String[]{"", ""};
	    }

	    String cleanNumber = fullPhoneNumber.replaceAll("[\\s-()]", "");

	    if (!cleanNumber.startsWith("+")) {
	        return new String[]{"", cleanNumber};
	    }

	    if (cleanNumber.startsWith("+1") && cleanNumber.length() > 2) {
	        return new String[]{"+1", cleanNumber.substring(2)};
	    }

	    if (cleanNumber.startsWith("+91") && cleanNumber.length() > 3) {
	        return new String[]{"+91", cleanNumber.substring(3)};
	    }

	    return new String[]{"", cleanNumber};
	}

    /**
     * Generate campaign number in format CMP-00001
     */
    public static String generateCampaignNo(Long id) {
        return "CMP-" + String.format("%05d", id);
    }

}
