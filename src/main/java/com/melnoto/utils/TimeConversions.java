package com.melnoto.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

public class TimeConversions
{
	public static final String CN = "TimeConversions";
	
	public static final long TIME_MS_PER_SECOND							= 1000;			// number of milliseconds in a second		
	public static final long TIME_MS_PER_MIN							= 1000 * 60;	// number of milliseconds in a minute		
	public static final long TIME_MS_PER_HOUR							= 1000*60*60;	// number of milliseconds in an hour
	/**
	 * Computed in int arithmetic; 86,400,000 still fits in an int before it is widened to long.
	 */
	public static final long TIME_MS_PER_DAY							= 1000*60*60*24;	// number of milliseconds in a day

	public static final long TIME_SECONDS_PER_MIN						= 60;			// number of seconds in a minute
	public static final long TIME_SECONDS_PER_HOUR						= 60*60;			// number of seconds in an hour
	public static final long TIME_SECONDS_PER_DAY						= 60*60*24;		// number of seconds in a day
	
	public static final long TIME_DAYS_PER_WEEK							= 7;			// number of days in a week
	/**
	 * Leap days are not counted.
	 */
	public static final long TIME_DAYS_PER_YEAR							= 365;			// number of days in a year
		
	public static final String TIME_AM									= "am";
	public static final String TIME_PM									= "pm";
	
	public static final String JANUARY									= "january";
	public static final String FEBRUARY									= "february";
	public static final String MARCH									= "march";
	public static final String APRIL									= "april";
	public static final String MAY										= "may";
	public static final String JUNE										= "june";
	public static final String JULY										= "july";
	public static final String AUGUST									= "august";
	public static final String SEPTEMBER								= "september";
	public static final String OCTOBER									= "october";
	public static final String NOVEMBER									= "november";
	public static final String DECEMBER									= "december";
	
	public static final String MONDAY									= "monday";
	public static final String TUESDAY									= "tuesday";
	public static final String WEDNESDAY								= "wednesday";
	public static final String THURSDAY									= "thursday";
	public static final String FRIDAY									= "friday";
	public static final String SATURDAY									= "saturday";
	public static final String SUNDAY									= "sunday";
	
	public static final String FREQUENCY_YEARLY							= "yearly";
	public static final String FREQUENCY_MONTHLY						= "monthly";
	public static final String FREQUENCY_WEEKLY							= "weekly";
	public static final String FREQUENCY_DAILY							= "daily";
	public static final String FREQUENCY_HOURLY							= "hourly";
	public static final String FREQUENCY_MINUTELY						= "minutely";
	public static final String FREQUENCY_SECONDLY						= "secondly";
	public static final String FREQUENCY_NEVER							= "never";
	public static final String FREQUENCY_OFF							= "off";
	
	/**
	 * get the number of days since the beginning of the epoch (1/1/1970)
	 * @param time
	 * @return
	 */
	public static final int getDaysSince_Jan_1_1970(long time)
	{
		String logPrefix = CN + ".getDaysSinceBeginning(): ";
		int retVal = 0;
		
		//	get the logger to use
		Logger logger = Logger.getLogger("profiler");
		
		// take the time passed in and set it totay's calendar
		Calendar curCal = Calendar.getInstance();
		// Calendar uses the JVM default time zone, so days are counted by local date, not UTC
		// date.
		curCal.setTime(new Date(time));
		int timePassedInDayOfYear = curCal.get(Calendar.DAY_OF_YEAR);
		// reset the calendar to the start of the day
		curCal.set(Calendar.HOUR_OF_DAY, 0);
		curCal.set(Calendar.MINUTE, 0);
		curCal.set(Calendar.SECOND, 0);
		curCal.set(Calendar.MILLISECOND, 0);
		// calculate zone offset
		long zoneOffset = curCal.get(Calendar.ZONE_OFFSET);
		// calculate dst
		long dst = curCal.get(Calendar.DST_OFFSET);
		
		// get the time in ms
		long curTime = curCal.getTime().getTime();
		// Adding the offsets to local midnight gives that local date's midnight as if it were UTC,
		// so the division comes out whole. Example at UTC+2: local midnight of 2 Jan 1970 is
		// 79,200,000 ms; adding 7,200,000 gives 86,400,000, which is 1 day.
		long totTime = curTime+zoneOffset+dst;
		
		// divide by the number of milliseconds in a day to get the number of days
		double daysSince = (double)totTime/(double)TIME_MS_PER_DAY;
		
		// put together total number of days since Jan 1, 1970
		retVal = (int)daysSince;

		if (logger.isDebugEnabled())
		{
			logger.debug(logPrefix + " Calculating days since beginning");
			logger.debug("   "+logPrefix + " time passed in");
			logger.debug("   "+logPrefix + "    time in ms-->"+time);
			logger.debug("   "+logPrefix + "    date-->"+new Date(time));
			logger.debug("   "+logPrefix + "    day of year-->"+timePassedInDayOfYear);
			logger.debug("   "+logPrefix + " time after setting hour, min, sec, ms to 0");
			logger.debug("   "+logPrefix + "    time in ms-->"+curCal.getTimeInMillis());
			logger.debug("   "+logPrefix + "    date-->"+new Date(curCal.getTimeInMillis()));
			logger.debug("   "+logPrefix + "    day of year-->"+curCal.get(Calendar.DAY_OF_YEAR));
			logger.debug("   "+logPrefix + " zone offset and dst");
			logger.debug("   "+logPrefix + "    zoneOffset-->"+zoneOffset);
			logger.debug("   "+logPrefix + "    dst-->"+dst);
			logger.debug("   "+logPrefix + " UTC time (taking time after setting hour, min, sec, ms to zero and adding in zoneOffset and dst)");
			logger.debug("   "+logPrefix + "    time in ms-->"+totTime);
			logger.debug("   "+logPrefix + "    date-->"+new Date(totTime));
			logger.debug("   "+logPrefix + " Day since beginning (double)-->"+daysSince);
			logger.debug("   "+logPrefix + " Day since beginning (return value)-->"+retVal);
		}
		return retVal;
	}
	
	/**
	 * get the current timezone offset plus the DST offset in ms
	 * @return
	 */
	public static final long getZoneDstOffsetInMs()
	{
		Calendar cal = Calendar.getInstance();
		// These offsets are for the current instant, so the DST part can differ from what applies
		// at another time.
		long tzOffset = cal.get(Calendar.ZONE_OFFSET);
		long dstOffset = cal.get(Calendar.DST_OFFSET);
		
		return tzOffset + dstOffset;
	}
	
	/**
	 * return the <code>Calendar</code> field of the <code>time</code> parameter
	 * @param time
	 * @param field
	 * @return
	 */
	public static final int getCalendarField(long time, int field)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		
		// field is a Calendar constant, read in the default time zone and locale.
		return cal.get(field);
	}
	
	/**
	 * calculate a date given the units from today
	 * @param field //Calendar.DAY_OF_MONTH //example
	 * @param amountOfTime //10 days from today
	 * @return
	 */
	public static long calculateDate(int field,int amountOfTime)
	{
		Calendar cal = Calendar.getInstance();
		// A negative amount goes back in time. Overflow into larger fields is handled, so 40 days
		// from 25 Jan lands in March.
		cal.add(field,amountOfTime);
		return cal.getTimeInMillis();
	}
	
	/**
	 * take the time in ms and put it into a nice time format (seconds, minutes, hours, days)
	 * @param lTimeinMs
	 * @return
	 */
	public static String getTimeString(long lTimeinMs)
	{
		// "0.#" keeps at most one decimal, so 90,000 ms shows as "1.5 minutes" and 59,999 ms
		// rounds to "60 seconds". Only a value that formats exactly as "1" gets the singular unit.
		DecimalFormat df = new DecimalFormat("0.#");
		String dec;
		// Each threshold picks the unit. For example, 3,600,000 ms and up, but under a day, is
		// shown in hours.
		if (lTimeinMs < TimeConversions.TIME_MS_PER_MIN)
		{
			float floatTime = (float)lTimeinMs / (float)TimeConversions.TIME_MS_PER_SECOND;
			dec = df.format(floatTime);
			if (dec.equals("1") || dec.equals("1.0"))
			{
				return dec + " second";
			}
			else
			{
				return df.format(floatTime) + " seconds";
			}
		}
		else if (lTimeinMs < TimeConversions.TIME_MS_PER_HOUR)
		{
			float floatTime = (float)lTimeinMs / (float)TimeConversions.TIME_MS_PER_MIN;
			dec = df.format(floatTime);
			if (dec.equals("1") || dec.equals("1.0"))
			{
				return dec + " minute";
			}
			else
			{
				return df.format(floatTime) + " minutes";
			}
		}
		else if (lTimeinMs < TimeConversions.TIME_MS_PER_DAY)
		{
			float floatTime = (float)lTimeinMs / (float)TIME_MS_PER_HOUR;
			dec = df.format(floatTime);
			if (dec.equals("1") || dec.equals("1.0"))
			{
				return dec + " hour";
			}
			else
			{
				return df.format(floatTime) + " hours";
			}
		}
		else
		{
			float floatTime = (float)lTimeinMs / (float)TimeConversions.TIME_MS_PER_DAY;
			dec = df.format(floatTime);
			if (dec.equals("1") || dec.equals("1.0"))
			{
				return dec + " day";
			}
			else
			{
				return df.format(floatTime) + " days";
			}
		}
	}

	/**
	 * given a string day of week, return a <code>Calendar<code> day of week
	 * @param dayOfWeek
	 * @return
	 */
	public static int getDayOfWeekAsInt(String dayOfWeek)
	{
		// Unknown names fall back to Sunday, and a null name throws NullPointerException.
		int day = Calendar.SUNDAY;
		if (dayOfWeek.equalsIgnoreCase(MONDAY))
		{
			day = Calendar.MONDAY;
		}
		else if (dayOfWeek.equalsIgnoreCase(TUESDAY))
		{
			day = Calendar.TUESDAY;
		}
		else if (dayOfWeek.equalsIgnoreCase(WEDNESDAY))
		{
			day = Calendar.WEDNESDAY;
		}
		else if (dayOfWeek.equalsIgnoreCase(THURSDAY))
		{
			day = Calendar.THURSDAY;
		}
		else if (dayOfWeek.equalsIgnoreCase(FRIDAY))
		{
			day = Calendar.FRIDAY;
		}
		else if (dayOfWeek.equalsIgnoreCase(SATURDAY))
		{
			day = Calendar.SATURDAY;
		}
		
		return day;
	}

	/**
	 * given a <code>Calendar</code> day of week, return the day of week as a string
	 * @param dayOfWeek
	 * @return
	 */
	public static final String getDayOfWeekAsString(int dayOfWeek)
	{
		// Any int other than Calendar.MONDAY through SATURDAY, including out-of-range values, maps
		// to "sunday".
		String retVal = SUNDAY;
		
		if (dayOfWeek == Calendar.MONDAY)
		{
			retVal = MONDAY;
		}
		else if (dayOfWeek == Calendar.TUESDAY)
		{
			retVal = TUESDAY;
		}
		else if (dayOfWeek == Calendar.WEDNESDAY)
		{
			retVal = WEDNESDAY;
		}
		else if (dayOfWeek == Calendar.THURSDAY)
		{
			retVal = THURSDAY;
		}
		else if (dayOfWeek == Calendar.FRIDAY)
		{
			retVal = FRIDAY;
		}
		else if (dayOfWeek == Calendar.SATURDAY)
		{
			retVal = SATURDAY;
		}
		
		return retVal;
	}
	
	/**
	 * return the next time to check given an hour of day (0-23), minute of hour
	 * (0-59), second (0-59), millisecond (0-999) and frequency
	 * @param year //?
	 * @param month //? - Calendar.{Month} - Calendar.JANUARY-Calendar.DECEMBER
	 * @param dayOfWeek //- Calendar.{Day of week} - Calendar.SUNDAY-Calendar.SATURDAY
	 * @param dayOfMonth //? - 1-31
	 * @param hour - 0-23
	 * @param min - 0-59
	 * @param sec - 0-59
	 * @param ms - 0-999
	 * @param frequency - daily, weekly, monthly, yearly
	 * @return next time milliseconds from epoc to check
	 */
	public static long getNextTimeInMs(int year, int month, int dayOfWeek, int dayOfMonth, int hour, int min, int sec, int ms, String frequency)
	{
		// Uses the current clock as the reference time.
		return getNextTimeInMs(new Date(System.currentTimeMillis()), year, month, dayOfWeek, dayOfMonth, hour, min, sec, ms, frequency);
	}
	
	/**
	 * return the next time to check given an hour of day (0-23), minute of hour
	 * (0-59), second (0-59), millisecond (0-999) and frequency
	 * @param date date to use including year, month, day, hour, min, sec, & ms
	 * @param timeToCheckYear
	 * @param timeToCheckMonth - Calendar.JANUARY-Calendar.DECEMBER .  Preceded by ints
	 * @param timeToCheckDayOfWeek - Calendar.SUNDAY-Calendar.SATURDAY  Preceded by ints
	 * @param timeToCheckDayOfMonth - 1-31 . Preceded by ints
	 * @param timeToCheckHour - 0-23
	 * @param timeToCheckMin - 0-59
	 * @param timeToCheckSec - 0-59
	 * @param timeToCheckMs - 0-999
	 * @param frequency - secondly, minutely, hourly, daily, weekly, monthly, yearly
	 * @return next time milliseconds from epoc to check
	 */
	public static long getNextTimeInMs(Date date, int timeToCheckYear, int timeToCheckMonth, int timeToCheckDayOfWeek, int timeToCheckDayOfMonth, int timeToCheckHour, int timeToCheckMin, int timeToCheckSec, int timeToCheckMs, String frequency)
	{
		Logger logger = Logger.getLogger("profiler");
		String logPrefix = CN + ".getNextTimeInMs(): ";

		Calendar curTime = Calendar.getInstance();
		curTime.setTime(date);
		// timeToCheck starts at date. Any field skipped below (year 0 or less, or a negative
		// value) keeps date's value.
		Calendar timeToCheck = Calendar.getInstance();
		timeToCheck.setTime(date);
		
		try
		{
			if (timeToCheckYear > 0)
			{
				timeToCheck.set(Calendar.YEAR, timeToCheckYear);
			}
			// For each field, a value in range is set, a value above range throws, and a value
			// below range is skipped as if it were not given.
			if (timeToCheckMonth >= Calendar.JANUARY && timeToCheckMonth <= Calendar.DECEMBER)
			{
				timeToCheck.set(Calendar.MONTH, timeToCheckMonth);
			}
			else if (timeToCheckMonth > Calendar.DECEMBER)
			{
				throw new Exception("Invalid month specified ("+timeToCheckMonth+").  Valid values must be >= Calendar.JANUARY ("+Calendar.JANUARY+") && <= Calendar.DECEMBER ("+Calendar.DECEMBER+")");
			}
			if (timeToCheckDayOfWeek >= Calendar.SUNDAY && timeToCheckDayOfWeek <= Calendar.SATURDAY)
			{
				timeToCheck.set(Calendar.DAY_OF_WEEK, timeToCheckDayOfWeek);
			}
			else if (timeToCheckDayOfWeek > Calendar.SATURDAY)
			{
				throw new Exception("Invalid day of week specified ("+timeToCheckDayOfWeek+").  Valid values must be >= Calendar.SUNDAY ("+Calendar.SUNDAY+") && <= Calendar.SATURDAY ("+Calendar.SATURDAY+")");
			}
			if (timeToCheckDayOfMonth > 0 && timeToCheckDayOfMonth <= 31)
			{
				// If both day of week and day of month are given, Calendar resolves the date from
				// the field set last, so the day of month wins.
				timeToCheck.set(Calendar.DAY_OF_MONTH, timeToCheckDayOfMonth);
			}
			else if (timeToCheckDayOfMonth == 0 || timeToCheckDayOfMonth > 31)
			{
				throw new Exception("Invalid day of month specified ("+timeToCheckDayOfMonth+").  Valid values must be >= 1 && <= 31");
			}
			if (timeToCheckHour >= 0 && timeToCheckHour <= 23)
			{
				timeToCheck.set(Calendar.HOUR_OF_DAY, timeToCheckHour);
			}
			else if (timeToCheckHour > 23)
			{
				throw new Exception("Invalid hour specified ("+timeToCheckHour+").  Valid values must be >= 0 && <= 23");
			}
			if (timeToCheckMin >= 0 && timeToCheckMin <= 59)
			{
				timeToCheck.set(Calendar.MINUTE, timeToCheckMin);
			}
			else if (timeToCheckMin > 59)
			{
				throw new Exception("Invalid minute specified ("+timeToCheckMin+").  Valid values must be >= 0 && <= 59");
			}
			if (timeToCheckSec >= 0 && timeToCheckSec <= 59)
			{
				timeToCheck.set(Calendar.SECOND, timeToCheckSec);
			}
			else if (timeToCheckSec > 59)
			{
				throw new Exception("Invalid second specified ("+timeToCheckSec+").  Valid values must be >= 0 && <= 59");
			}
			if (timeToCheckMs >= 0 && timeToCheckMs <= 999)
			{
				timeToCheck.set(Calendar.MILLISECOND, timeToCheckMs);
			}
			else if (timeToCheckMs > 999)
			{
				throw new Exception("Invalid millisecond specified ("+timeToCheckMs+").  Valid values must be >= 0 && <= 999");
			}

			// force the calendar to recompute its time from the fields set above
			timeToCheck.getTimeInMillis();
			
			// if the time to check is in the past
			if (curTime.after(timeToCheck))
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(logPrefix + "current time (" + curTime.getTimeInMillis() + ") " + curTime.getTime() + " is after timeToCheck (" + timeToCheck.getTimeInMillis() + ") " + timeToCheck.getTime());
				}
	
				// increment time to check by the frequency
				if (frequency.equalsIgnoreCase(FREQUENCY_YEARLY))
				{
					// Moves the target into date's year and keeps its month, day and time. A year
					// is added only if the target is still behind date.
					timeToCheck.set(Calendar.YEAR, curTime.get(Calendar.YEAR));
					timeToCheck.getTimeInMillis();
					if (curTime.after(timeToCheck))
					{
						timeToCheck.add(Calendar.YEAR, 1);
					}
				}
				else if (frequency.equalsIgnoreCase(FREQUENCY_MONTHLY))
				{
					timeToCheck.set(Calendar.YEAR, curTime.get(Calendar.YEAR));
					timeToCheck.set(Calendar.MONTH, curTime.get(Calendar.MONTH));
					timeToCheck.getTimeInMillis();
					if (curTime.after(timeToCheck))
					{
						timeToCheck.add(Calendar.MONTH, 1);
					}
				}
				else if (frequency.equalsIgnoreCase(FREQUENCY_WEEKLY))
				{
					timeToCheck.set(Calendar.YEAR, curTime.get(Calendar.YEAR));
					// Anchors to date's day first. Setting DAY_OF_WEEK then moves within that same
					// week, and one week is added if that weekday has already passed.
					timeToCheck.set(Calendar.DAY_OF_YEAR, curTime.get(Calendar.DAY_OF_YEAR));
					timeToCheck.getTimeInMillis();
					if (timeToCheckDayOfWeek >= Calendar.SUNDAY && timeToCheckDayOfWeek <= Calendar.SATURDAY)
					{
						timeToCheck.set(Calendar.DAY_OF_WEEK, timeToCheckDayOfWeek);
					}
					timeToCheck.getTimeInMillis();
					if (curTime.after(timeToCheck))
					{
						timeToCheck.add(Calendar.WEEK_OF_YEAR, 1);
					}
				}
				else if (frequency.equalsIgnoreCase(FREQUENCY_DAILY))
				{
					timeToCheck.set(Calendar.YEAR, curTime.get(Calendar.YEAR));
					timeToCheck.set(Calendar.DAY_OF_YEAR, curTime.get(Calendar.DAY_OF_YEAR));
					timeToCheck.getTimeInMillis();
					if (curTime.after(timeToCheck))
					{
						timeToCheck.add(Calendar.DAY_OF_YEAR, 1);
					}
				}
				else if (frequency.equalsIgnoreCase(FREQUENCY_HOURLY))
				{
					timeToCheck.set(Calendar.YEAR, curTime.get(Calendar.YEAR));
					timeToCheck.set(Calendar.DAY_OF_YEAR, curTime.get(Calendar.DAY_OF_YEAR));
					timeToCheck.set(Calendar.HOUR_OF_DAY, curTime.get(Calendar.HOUR_OF_DAY));
					timeToCheck.getTimeInMillis();
					if (curTime.after(timeToCheck))
					{
						timeToCheck.add(Calendar.HOUR_OF_DAY, 1);
					}
				}
				else if (frequency.equalsIgnoreCase(FREQUENCY_MINUTELY))
				{
					timeToCheck.set(Calendar.YEAR, curTime.get(Calendar.YEAR));
					timeToCheck.set(Calendar.DAY_OF_YEAR, curTime.get(Calendar.DAY_OF_YEAR));
					timeToCheck.set(Calendar.HOUR_OF_DAY, curTime.get(Calendar.HOUR_OF_DAY));
					timeToCheck.set(Calendar.MINUTE, curTime.get(Calendar.MINUTE));
					timeToCheck.getTimeInMillis();
					if (curTime.after(timeToCheck))
					{
						timeToCheck.add(Calendar.MINUTE, 1);
					}
				}
				else if (frequency.equalsIgnoreCase(FREQUENCY_SECONDLY))
				{
					timeToCheck.set(Calendar.YEAR, curTime.get(Calendar.YEAR));
					timeToCheck.set(Calendar.DAY_OF_YEAR, curTime.get(Calendar.DAY_OF_YEAR));
					timeToCheck.set(Calendar.HOUR_OF_DAY, curTime.get(Calendar.HOUR_OF_DAY));
					timeToCheck.set(Calendar.MINUTE, curTime.get(Calendar.MINUTE));
					timeToCheck.set(Calendar.SECOND, curTime.get(Calendar.SECOND));
					timeToCheck.getTimeInMillis();
					if (curTime.after(timeToCheck))
					{
						timeToCheck.add(Calendar.SECOND, 1);
					}
				}
				else
				{
					// "off" and "never" leave the past target unchanged, so the caller gets a time
					// already behind date.
					boolean invalidFrequencyException = !(frequency.equalsIgnoreCase(FREQUENCY_OFF) || frequency.equalsIgnoreCase(FREQUENCY_NEVER)) ? true : false;
					if (invalidFrequencyException)
					{
						throw new Exception("Invalid frequency ("+frequency+") specified. Must be a valid frequency of "+CN+".FREQUENCY_<"+FREQUENCY_YEARLY+", "+FREQUENCY_MONTHLY+", "+FREQUENCY_WEEKLY+", "+FREQUENCY_DAILY+", "+FREQUENCY_HOURLY+", "+FREQUENCY_MINUTELY+", "+FREQUENCY_SECONDLY+", "+FREQUENCY_NEVER+", "+FREQUENCY_OFF + ">");
					}
				}
			}
		}
		catch (Exception e)
		{
			logger.error(logPrefix + "Exception caught calculating next time", e);
			// Any failure, including the range errors above and a null frequency once the target
			// is in the past, returns 0 (the epoch) instead of throwing.
			timeToCheck.setTimeInMillis(0L);
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug(logPrefix + "("+timeToCheck.getTimeInMillis()+", frequency: "+frequency+"): "+new Date(timeToCheck.getTimeInMillis()));
		}
		
		return timeToCheck.getTimeInMillis();
	}

	/**
	 * parse a string date and return the milliseconds from epoch.  There is an example below of the date format
	 * @param timeString "2008/08/28 09:45:00"
	 * @param timeFormat - You can specify the format that the date is in using something like "yyyy/MM/dd HH:mm:ss".  For specifics on date format, read the SimpleDateFormat class
	 * @return
	 */
	public static long parseDate(String timeString, String timeFormat)
	{
		//	get the logger to use
		Logger logger = Logger.getLogger("profiler");
		String logPrefix = CN + ".getTimeFromFormat(): ";
		
		long time = 0;
		// An invalid format pattern throws IllegalArgumentException, which is not caught here.
		SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
		try
		{
			// On a parse error this returns 0, which cannot be told apart from a string that
			// parses to the epoch. Parsing is lenient by default, so a month of 13 rolls into the
			// next year instead of failing.
			Date date = dateFormat.parse(timeString);
			time = date.getTime();
		}
		catch (ParseException pe)
		{
			logger.error(logPrefix, pe);
		}
		
		return time;
	}
	
	/**
	 * format the date from time in milliseconds to a string format of your choosing.
	 * For more information on format, see SimpleDateFormat java doc
	 * @param time
	 * @param format "yyyy/MM/dd HH:mm:ss"
	 */
	public static String formatDate(long time, String format)
	{
		// Formats in the JVM default time zone and locale.
		SimpleDateFormat df = new SimpleDateFormat(format);
		String dateTimeString = df.format(new Date(time));
		
		return dateTimeString;
	}

	/**
	 * Get the start of hour in milliseconds given a time in ms
	 * @param time
	 * @return
	 */
	public static long getStartOfHourInMs(long time)
	{
		Logger logger = Logger.getLogger("profiler");
		String logPrefix = CN + ".getTopOfHourInMs(): ";
		
		Calendar hourCal = Calendar.getInstance();
		hourCal.setTime(new Date(time));
		// Only the minute and smaller fields are cleared, so the result is the start of the local
		// hour.
		hourCal.set(Calendar.MINUTE, 0);
		hourCal.set(Calendar.SECOND, 0);
		hourCal.set(Calendar.MILLISECOND, 0);

		if (logger.isDebugEnabled())
		{
			logger.debug(logPrefix + "calculated top of hour from time (" + time + ") to be-->" + hourCal.getTimeInMillis() + ", as date: " + hourCal.getTime());
		}
		
		return hourCal.getTimeInMillis();
	}

	/**
	 * Get the start of day in milliseconds given a time in ms
	 * @param time
	 * @return
	 */
	public static long getStartOfDayInMs(long time)
	{
		Logger logger = Logger.getLogger("profiler");
		String logPrefix = CN + ".getTopOfDayInMs(): ";
		
		Calendar dayCal = Calendar.getInstance();
		dayCal.setTime(new Date(time));
		dayCal.set(Calendar.HOUR_OF_DAY, 0);
		dayCal.set(Calendar.MINUTE, 0);
		dayCal.set(Calendar.SECOND, 0);
		dayCal.set(Calendar.MILLISECOND, 0);

		if (logger.isDebugEnabled())
		{
			logger.debug(logPrefix + "calculated top of day from time (" + time + ") to be-->" + dayCal.getTimeInMillis() + ", as date: " + dayCal.getTime());
		}
		
		return dayCal.getTimeInMillis();
	}

	/**
	 * Get the start of week in milliseconds given a time in ms
	 * @param time
	 * @return
	 */
	public static long getStartOfWeekInMs(long time, Locale locale)
	{
		Logger logger = Logger.getLogger("profiler");
		String logPrefix = CN + ".getTopOfWeekInMs(): ";
		
		if (locale == null)
		{
			locale = Locale.getDefault();
		}

		// locale only chooses the first day of the week. The time zone is still the JVM default.
		Calendar weekCal = Calendar.getInstance(locale);
		Date date = new Date(time);
		weekCal.setTime(date);
		// set hours, min, sec, ms to 0
		weekCal.set(Calendar.HOUR_OF_DAY, 0);
		weekCal.set(Calendar.MINUTE, 0);
		weekCal.set(Calendar.SECOND, 0);
		weekCal.set(Calendar.MILLISECOND, 0);
		// get the day of week
		int dow = weekCal.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers the days Sunday 1 through Saturday 7. With Monday (2) as first day and
		// a Sunday (1): 1 − 2 = −1, plus 7 gives 6 days back.
		int daysBack = dow - weekCal.getFirstDayOfWeek();
		// the day of week may come before the locale's first day of week in Calendar numbering
		if (daysBack < 0)
		{
			daysBack += TIME_DAYS_PER_WEEK;
		}
		// get the day of year
		int doy = weekCal.get(Calendar.DAY_OF_YEAR);
		// set the day of year to back to go to the beginning of the week depending on the locale
		doy -= daysBack;
		// doy can drop to zero or below early in January, and a lenient Calendar rolls that into
		// the previous year. Example: Sunday 2 Jan minus 6 days gives −4, which is 27 Dec.
		weekCal.set(Calendar.DAY_OF_YEAR, doy);

		if (logger.isDebugEnabled())
		{
			logger.debug(logPrefix + "calculated top of week from time (" + time + ") to be-->" + weekCal.getTimeInMillis() + ", as date: " + weekCal.getTime());
			logger.debug("   "+logPrefix + "first day of week-->" + weekCal.getFirstDayOfWeek());
			logger.debug("   "+logPrefix + "day of week-->" + dow);
			logger.debug("   "+logPrefix + "going back " + daysBack + " days to beginning of week");
		}
		
		return weekCal.getTimeInMillis();
	}

	/**
	 * Get the start of month in milliseconds given a time in ms
	 * @param time
	 * @return
	 */
	public static long getStartOfMonthInMs(long time)
	{
		Logger logger = Logger.getLogger("profiler");
		String logPrefix = CN + ".getTopOfMonthInMs(): ";
		
		Calendar monthCal = Calendar.getInstance();
		monthCal.setTime(new Date(time));
		// set the day to the first of the month
		monthCal.set(Calendar.DAY_OF_MONTH, 1);
		// set the hours, min, sec, ms to 0
		monthCal.set(Calendar.HOUR_OF_DAY, 0);
		monthCal.set(Calendar.MINUTE, 0);
		monthCal.set(Calendar.SECOND, 0);
		monthCal.set(Calendar.MILLISECOND, 0);

		if (logger.isDebugEnabled())
		{
			logger.debug(logPrefix + "calculated top of month from time (" + time + ") to be-->" + monthCal.getTimeInMillis() + ", as date: " + monthCal.getTime());
		}
		
		return monthCal.getTimeInMillis();
	}
	
}
