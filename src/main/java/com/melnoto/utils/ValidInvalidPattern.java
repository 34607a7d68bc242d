package com.melnoto.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidInvalidPattern
{
	/**
	 * find() matches anywhere in s, not the whole string. A null pattern counts as absent. When
	 * both patterns are given, a match of invalidPattern always wins over validPattern.
	 */
	public static boolean isValid(Pattern validPattern, Pattern invalidPattern, String s, boolean treatNullStringAsValid)
	{
		boolean retVal = false;
		
		// if there is a string to look at
		if (s != null)
		{
			// if there is no valid or invalid patterns
			if (validPattern == null && invalidPattern == null)
			{
				retVal = true;
			}
			// if there is no valid pattern but there is an invalid pattern
			// to check, then default to valid since there is no valid pattern
			else if (validPattern == null && invalidPattern != null)
			{
				Matcher matcher = invalidPattern.matcher(s);
				if (matcher.find() == false)
				{
					retVal = true;
				}
			}
			// if there is no invalid pattern but there is a valid pattern to
			// check against
			else if (validPattern != null && invalidPattern == null)
			{
				Matcher matcher = validPattern.matcher(s);
				if (matcher.find() == true)
				{
					retVal = true;
				}
			}
			// if there are both valid and invalid patterns then default to
			// invalid
			else if (validPattern != null && invalidPattern != null)
			{
				// if the invalid pattern succeeds, then the item is invalid
				Matcher invalid = invalidPattern.matcher(s);
				if (invalid.find() == false)
				{
					// if the valid pattern succeeds, then the item is valid
					Matcher valid = validPattern.matcher(s);
					if (valid.find() == true)
					{
						retVal = true;
					}
				}
			}
		}
		// if there is no string to look at
		else
		{
			// A null s is never matched against either pattern; the flag alone decides.
			if (treatNullStringAsValid)
			{
				retVal = true;
			}
		}
		
		return retVal;
	}

	/**
	 * create a <code>Pattern</code> from a string
	 * @param regex
	 * @return
	 */
	public static Pattern createPattern(String regex)
	{
		Pattern retVal = null;
		if (regex != null)
		{
			// chop out white space
			regex = StringUtils.replaceString(regex, " ", "");
			regex = StringUtils.replaceString(regex, "\t", "");
			// Bad syntax throws PatternSyntaxException. A null regex returns null, which isValid
			// treats as no pattern.
			retVal = Pattern.compile(regex);
		}
		
		return retVal;
	}
	
}
