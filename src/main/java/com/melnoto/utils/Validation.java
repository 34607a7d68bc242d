/*
 * Clamps percentage numbers into the range 0 to 100 and keeps null as null. Each boxed overload
 * passes its value to the Number version, which returns a Double only when clamping. The overload
 * then converts the result back to its own type.
 */
package com.melnoto.utils;

public class Validation
{
	/**
	 * Works on doubleValue, so -5 gives 0.0, 150 gives 100.0, and 42 comes back as the same
	 * object.
	 */
	public static Number validatePerentBoundry(Number num)
	{
		Number retVal = num;
		if (num != null)
		{
			double val = num.doubleValue();
			// NaN fails both comparisons and is returned unchanged.
			if (val < 0)
			{
				retVal = new Double(0.0);
			}
			else if (val > 100)
			{
				retVal = new Double(100.0);
			}
		}
		return retVal;
	}
	public static Short validatePercentBoundry(Short num)
	{
		Short retVal = num;
		
		Number newNum = validatePerentBoundry(num);
		
		if (newNum != null)
		{
			retVal = new Short(newNum.shortValue());
		}
		
		return retVal;
	}

	public static Integer validatePercentBoundry(Integer num)
	{
		Integer retVal = num;
		
		Number newNum = validatePerentBoundry(num);
		
		if (newNum != null)
		{
			retVal = new Integer(newNum.intValue());
		}
		
		return retVal;
	}

	public static Long validatePercentBoundry(Long num)
	{
		Long retVal = num;
		
		Number newNum = validatePerentBoundry(num);
		
		if (newNum != null)
		{
			retVal = new Long(newNum.longValue());
		}
		
		return retVal;
	}

	public static Float validatePercentBoundry(Float num)
	{
		Float retVal = num;
		
		Number newNum = validatePerentBoundry(num);
		
		if (newNum != null)
		{
			retVal = new Float(newNum.floatValue());
		}
		
		return retVal;
	}

	public static Double validatePercentBoundry(Double num)
	{
		Double retVal = num;
		
		Number newNum = validatePerentBoundry(num);
		
		if (newNum != null)
		{
			retVal = new Double(newNum.doubleValue());
		}
		
		return retVal;
	}
}
