package com.lordator.api.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

public class TimeAgoUtil {

	/**
	 * Formats a past time relative to now, e.g. "just now", "1 minute ago", "5 hours ago",
	 * "3 days ago", "2 months ago", "1 year ago". A future time gives "just now", null gives null.
	 */
	public static String format(LocalDateTime dateTime) {
		if (dateTime == null) {
			return null;
		}
		Date then = Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
		Date now = new Date();

		long minutes = AppUtil.getDifferenceBetweenDates(then, now, "minutes");
		if (minutes < 1) {
			return "just now";
		}
		if (minutes < 60) {
			return ago(minutes, "minute");
		}
		long hours = AppUtil.getDifferenceBetweenDates(then, now, "hours");
		if (hours < 24) {
			return ago(hours, "hour");
		}
		long days = AppUtil.getDifferenceBetweenDates(then, now, "days");
		if (days < 30) {
			return ago(days, "day");
		}
		if (days < 365) {
			return ago(days / 30, "month");
		}
		return ago(days / 365, "year");
	}

	private static String ago(long amount, String unit) {
		return amount + " " + unit + (amount == 1 ? "" : "s") + " ago";
	}
}
