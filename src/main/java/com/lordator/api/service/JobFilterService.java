/*
 * Narrows the full set of stored jobs, converted to DTOs, by a chain of optional criteria and
 * returns the survivors newest first. filterJobs loads every row, then applies location/title
 * substring matching, an experience bucket, a salary bucket, work-type and employment-type
 * matching, and a posting period, each step replacing the list. The helper methods turn fixed
 * option strings into bounds or synonym checks, all lowercased before comparison. The only state
 * is the injected repository, so calls do not affect each other.
 */
package com.lordator.api.service;

import com.lordator.api.repository.JobRepository;
import com.lordator.api.request.JobDetailsDTO;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JobFilterService {
	@Autowired
	private JobRepository jobRepository;


	/**
	 * Helper method to check if an employment type matches a job type filter
	 */
	private boolean checkJobTypeMatch(String empType, String jobType) {
	    // A null employment type or a blank filter never matches, so such jobs are rejected rather
	    // than let through.
	    if (empType == null || jobType == null || jobType.trim().isEmpty()) {
	        return false;
	    }
	    
	    String normalizedJobType = jobType.trim().toLowerCase();
	    String normalizedEmpType = empType.toLowerCase().trim();
	    
	    // Handle specific job type variations
	    switch (normalizedJobType) {
	        // Any employment type containing "full" satisfies these synonyms, e.g. "Full-Time
	        // Permanent" lowercases to text containing "full".
	        case "fulltime":
	        case "full-time":
	        case "full time":
	            return normalizedEmpType.contains("full") || 
	                   normalizedEmpType.contains("full-time") || 
	                   normalizedEmpType.contains("full time");
	                   
	        case "parttime":
	        case "part-time":
	        case "part time":
	            return normalizedEmpType.contains("part") || 
	                   normalizedEmpType.contains("part-time") || 
	                   normalizedEmpType.contains("part time");
	                   
	        case "contract":
	        case "contractor":
	            return normalizedEmpType.contains("contract") || 
	                   normalizedEmpType.contains("contractor");
	                   
	        case "internship":
	        case "intern":
	            return normalizedEmpType.contains("intern") || 
	                   normalizedEmpType.contains("internship");
	                   
	        case "freelance":
	        case "freelancer":
	        case "freelancing":
	            return normalizedEmpType.contains("freelance") || 
	                   normalizedEmpType.contains("freelancer") || 
	                   normalizedEmpType.contains("freelancing");
	                   
	        // Unlisted filters fall back to a plain substring test, so "temporary" matches
	        // "temporary staff".
	        default:
	            // For any other job type, do a direct contains check
	            return normalizedEmpType.contains(normalizedJobType);
	    }
	}

	/**
	 * A null argument skips its filter. locationType and jobType may each be a String or a List of
	 * strings; for any other type the location match stays true but the job-type match ends false.
	 */
	public List<JobDetailsDTO> filterJobs(String location, String jobTitle, String experienceRange, String salaryRange,
			Object locationType, Object jobType, String period) {
		// All jobs are fetched and filtering happens in memory on the converted DTOs.
		List<JobDetailsDTO> jobs = jobRepository.findAll().stream().map(JobDetailsDTO::fromEntity) // Convert to DTO for
																									// filtering
				.collect(Collectors.toList());
		// When both are given, a job must contain both as case-insensitive substrings; an empty
		// string matches any non-null field.
		if (location != null && jobTitle != null) {
			jobs = jobs.stream()
					.filter(j -> (j.getLocation() != null && j.getLocation().toLowerCase().contains(location.toLowerCase())
							&& j.getJobTitle() != null
							&& j.getJobTitle().toLowerCase().contains(jobTitle.toLowerCase())))
					.collect(Collectors.toList());
		} else if (location != null) {
			jobs = jobs.stream()
					.filter(j -> (j.getLocation() != null && j.getLocation().toLowerCase().contains(location.toLowerCase())))
					.collect(Collectors.toList());
		} else if (jobTitle != null) {
			jobs = jobs.stream()
					.filter(j -> (j.getJobTitle() != null
							&& j.getJobTitle().toLowerCase().contains(jobTitle.toLowerCase())))
					.collect(Collectors.toList());
		}
		if (experienceRange != null && !experienceRange.isBlank()) {
			jobs = filterByExperience(jobs, experienceRange);
		}
		// A whitespace-only salary string reaches filterBySalary, matches no case and keeps bounds
		// 0 to Double.MAX_VALUE, so only jobs lacking a salary are dropped.
		if (salaryRange != null && !salaryRange.isEmpty()) {
			jobs = filterBySalary(jobs, salaryRange);
		}
		if (locationType != null || jobType != null) {
			jobs = jobs.stream().filter(job -> {
				boolean matchesLocation = true;
				boolean matchesJobType = true;
				// Check location type only if provided
				if (locationType != null) {
					// Jobs with no work type fail whenever locationType is given, even as an empty
					// list.
					if (job.getWorkType() == null) {
						matchesLocation = false;
					} else {
						String workType = job.getWorkType().toLowerCase().trim();
						if (locationType instanceof String) {
							String locTypeStr = ((String) locationType).toLowerCase().trim();
							matchesLocation = checkLocationTypeMatch(workType, locTypeStr);
						} else if (locationType instanceof List<?> locTypeList) {
							// An empty list places no constraint; non-string entries are ignored
							// and any remaining entry may match.
							if (!locTypeList.isEmpty()) {
								matchesLocation = locTypeList.stream().filter(String.class::isInstance).map(String.class::cast)
										.map(String::toLowerCase).map(String::trim)
										.anyMatch(locType -> checkLocationTypeMatch(workType, locType));
							} else {
								matchesLocation = true;
							}
						}
					}
				}
				// Check job type only if provided
				if (jobType != null) {
					// A blank employment type fails whenever jobType is non-null, including an
					// empty list.
					if (job.getEmpType() == null || job.getEmpType().trim().isEmpty()) {
						matchesJobType = false;
					} else {
						String empType = job.getEmpType();
						// Starting at false means a blank string, or a list holding no non-blank
						// string, rejects the job; only an empty list resets it to true.
						matchesJobType = false;
						if (jobType instanceof String) {
							String jobTypeStr = ((String) jobType).trim();
							if (!jobTypeStr.isEmpty()) {
								matchesJobType = checkJobTypeMatch(empType, jobTypeStr);
							}
						} else if (jobType instanceof List<?> jobTypeList) {
							if (!jobTypeList.isEmpty()) {
								for (Object type : jobTypeList) {
									if (type instanceof String) {
										String typeStrEntry = ((String) type).trim();
										if (!typeStrEntry.isEmpty() && checkJobTypeMatch(empType, typeStrEntry)) {
											matchesJobType = true;
											break;
										}
									}
								}
							} else {
								matchesJobType = true;
							}
						}
					}
				}
				return matchesLocation && matchesJobType;
			}).collect(Collectors.toList());
		}
		if (period != null) {
			jobs = filterByPeriod(jobs, period); // Process directly with the DTO list
		}
		// Sorts descending by createdAt. The 'T' separator becomes a space so ISO-style and
		// space-separated stamps share one pattern, and longer strings are cut to 23 characters,
		// seconds plus three fraction digits. Any exception falls back to comparing the raw
		// strings in reverse.
		jobs.sort((j1, j2) -> {
			try {
				// Handle strings with different formats and times
				String dateStr1 = j1.getCreatedAt().replace('T', ' ');
				String dateStr2 = j2.getCreatedAt().replace('T', ' ');
				// The optional sections let a fraction of any width from one to nine digits parse.
				DateTimeFormatter formatter = DateTimeFormatter
						.ofPattern("yyyy-MM-dd HH:mm:ss[.SSS][.S][.SS][.SSS][.SSSS][.SSSSS][.SSSSSS][.SSSSSSS][.SSSSSSSS][.SSSSSSSSS]");
				LocalDateTime date1 = LocalDateTime
						.parse(dateStr1.length() > 19 ? dateStr1.substring(0, 23) : dateStr1, formatter);
				LocalDateTime date2 = LocalDateTime
						.parse(dateStr2.length() > 19 ? dateStr2.substring(0, 23) : dateStr2, formatter);
				return date2.compareTo(date1);
			} catch (Exception e) {
				return j2.getCreatedAt().compareTo(j1.getCreatedAt()); // Fallback to string comparison
			}
		});
		return jobs;
	}

	/**
	 * Callers pass both values lowercased and trimmed. A direct substring match comes first, then
	 * synonyms: "remote" also accepts "work from home", and "onsite" also accepts "on-site" or
	 * "office".
	 */
	private boolean checkLocationTypeMatch(String workType, String locTypeStr) {
		// Check for common variations of "On-Site"
		return workType.contains(locTypeStr) ||
			   (locTypeStr.contains("hybrid") && workType.contains("hybrid")) ||
			   (locTypeStr.contains("remote") && (workType.contains("remote") || workType.contains("work from home"))) ||
			   (locTypeStr.contains("onsite") && (workType.contains("onsite") || workType.contains("on-site") || workType.contains("office") || workType.contains("On-Site")));
	}

	private List<JobDetailsDTO> filterByExperience(List<JobDetailsDTO> jobs, String expRange) {
		// Removing spaces turns "1 - 3" into "1-3". An unrecognised range leaves min and max at 0,
		// so the final test exp >= 0 && exp < 0 rejects every job.
		expRange = expRange.trim().replace(" ", "");
		double min = 0, max = 0;
		switch (expRange) {
		case "0-1":
			min = 0;
			max = 1;
			break;
		case "1-3":
			min = 1;
			max = 3;
			break;
		case "3-6":
			min = 3;
			max = 6;
			break;
		case "6-10":
			min = 6;
			max = 10;
			break;
		case "10+":
			min = 10;
			max = 70;
			break;
		}
		final double finalMin = min, finalMax = max;
		return jobs.stream().filter(j -> {
			try {
				if (j.getExperience() == null)
					return false;
				// Parsing toString() accepts numeric or text experience; unparseable values throw
				// and the job is excluded.
				double exp = Double.parseDouble(j.getExperience().toString());
				if (j.getExpType() != null
						&& (j.getExpType().equalsIgnoreCase("Per Month") || j.getExpType().equalsIgnoreCase("Months"))) {
					// Month-based experience becomes years, e.g. 18 months gives 1.5, which lands
					// in "1-3".
					exp = exp / 12;
				}
				// Only the upper bound is tested here, so negative values also fall in "0-1".
				if (finalMin == 0 && finalMax == 1)
					return exp < 1;
				// The 1-3 range excludes its upper bound
				if (finalMin == 1 && finalMax == 3)
					return exp >= 1 && exp < 3;
				// "3-6" and "6-10" exclude their upper bound too, so 6 falls only in "6-10"; "10+"
				// includes both ends.
				return exp >= finalMin && (finalMax == 70 ? exp <= finalMax : exp < finalMax);
			} catch (Exception e) {
				return false;
			}
		}).collect(Collectors.toList());
	}

	/**
	 * Bounds are monthly amounts; an unrecognised range keeps 0 to Double.MAX_VALUE.
	 */
	private List<JobDetailsDTO> filterBySalary(List<JobDetailsDTO> jobs, String salaryRange) {
		double min = 0;
		double max = Double.MAX_VALUE;

		// Parse salary range in format "min-max"
		switch (salaryRange) {
		case "0-25000":
			min = 0;
			max = 25000;
			break;
		case "25000-50000":
			min = 25000;
			max = 50000;
			break;
		case "50000-100000":
			min = 50000;
			max = 100000;
			break;
		case "100000-200000":
			min = 100000;
			max = 200000;
			break;
		case "200000-":
			min = 200000;
			max = Double.MAX_VALUE;
			break;
		}

		final double finalMin = min;
		final double finalMax = max;

		return jobs.stream().filter(j -> {
			try {
				if (j.getMinSalary() == null || j.getMaxSalary() == null)
					return false;

				double jobMinLPA = j.getMinSalary();
				double jobMaxLPA = j.getMaxSalary();

				double jobMinMonthly = jobMinLPA;
				double jobMaxMonthly = jobMaxLPA;

				// Convert to monthly based on pay frequency
				String payFreq = j.getPay_frequency() != null ? j.getPay_frequency().toLowerCase() : "yearly";
				switch (payFreq) {
				case "yearly":
					jobMinMonthly = jobMinLPA / 12;
					jobMaxMonthly = jobMaxLPA / 12;
					break;
				case "monthly":
				case "per month":
					// Already in monthly format
					break;
				case "weekly":
					jobMinMonthly = jobMinLPA * 4.33; // weeks in a month
					jobMaxMonthly = jobMaxLPA * 4.33;
					break;
				case "daily":
					jobMinMonthly = jobMinLPA * 21.67; // working days in a month
					jobMaxMonthly = jobMaxLPA * 21.67;
					break;
				case "hourly":
					jobMinMonthly = jobMinLPA * 173.33; // working hours in a month
					jobMaxMonthly = jobMaxLPA * 173.33;
					break;
				}

				// If user selected "200000-" option, match all jobs with salary >= 200000
				if (finalMax == Double.MAX_VALUE)
					return jobMaxMonthly >= finalMin;

				// For "0-25000" option, match jobs with max salary <= 25000
				if (finalMin == 0)
					return jobMaxMonthly <= finalMax;

				// For other ranges, check if job salary range lies within the user's required
				// range
				return jobMinMonthly >= finalMin && jobMaxMonthly <= finalMax;
			} catch (Exception e) {
				return false;
			}
		}).collect(Collectors.toList());
	}

	/**
	 * Stamps that do not parse with the pattern below are dropped for every recognised period.
	 */
	private List<JobDetailsDTO> filterByPeriod(List<JobDetailsDTO> jobs, String period) {
		if (period == null || period.isBlank())
			return jobs;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		// Truncating to local midnight today makes the week and month windows start at midnight.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		switch (period.toLowerCase()) {
		case "week":
			// Moving to the locale's first day of week gives the start of the current week; the
			// upper bound now excludes future-dated jobs.
			calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
			Date startOfWeek = calendar.getTime();
			return jobs.stream().filter(j -> {
				try {
					if (j.getCreatedAt() == null)
						return false;
					Date createdAt = sdf.parse(j.getCreatedAt());
					return !createdAt.before(startOfWeek) && !createdAt.after(now);
				} catch (Exception e) {
					return false;
				}
			}).collect(Collectors.toList());
		case "month":
			// Day 1 of the current month at midnight is the inclusive lower bound.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			Date startOfMonth = calendar.getTime();
			return jobs.stream().filter(j -> {
				try {
					if (j.getCreatedAt() == null)
						return false;
					Date createdAt = sdf.parse(j.getCreatedAt());
					return !createdAt.before(startOfMonth) && !createdAt.after(now);
				} catch (Exception e) {
					return false;
				}
			}).collect(Collectors.toList());
		case "24hours":
			// Calculate timestamp for 24 hours ago
			long twentyFourHoursAgo = now.getTime() - (24 * 60 * 60 * 1000);
			Date last24Hours = new Date(twentyFourHoursAgo);
			
			return jobs.stream().filter(j -> {
				try {
					if (j.getCreatedAt() == null)
						return false;
					Date createdAt = sdf.parse(j.getCreatedAt());
					// Job must be created within the last 24 hours
					return createdAt.after(last24Hours) && !createdAt.after(now);
				} catch (Exception e) {
					return false;
				}
			}).collect(Collectors.toList());
		// Unrecognised periods leave the list unfiltered.
		default:
			return jobs;
		}
	}
}
