/*
 * Formats a date as month, day and year, and a numeric duration as a minutes string.
 */
package com.miteria.hsw.util;

import android.content.Context;

import com.miteria.hsw.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import roboguice.util.Strings;

public class DateUtils
{
	public static String getFormattedDate(Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The month name follows the device default locale, but the order stays month, day, year.
		// The day has no leading zero, so day 5 prints "5".
		String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
		String day = Strings.toString(cal.get(Calendar.DAY_OF_MONTH));
		String year = Strings.toString(cal.get(Calendar.YEAR));

		return String.format("%1$s %2$s, %3$s", month, day, year);
	}

	public static String getFormattedTime(Context context, long time)
	{
		String result = null;
		if (time > 0)
		{
			// Integer division drops the remainder, so 150 gives 2 and 59 gives 0. Zero or
			// negative input skips formatting and returns null.
			final long minutes = time / 60;
			result = String.format(context.getString(R.string.minutes_format), minutes);
		}
		return result;
	}
}
