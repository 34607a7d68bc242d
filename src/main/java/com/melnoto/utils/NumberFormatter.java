/*
 * Turns numbers into plain decimal text, without exponent notation or grouping separators. Float
 * and Double values go through a default-locale NumberFormat, so the decimal mark follows the
 * locale and at most three fraction digits are kept, rounded. Any other value becomes its
 * toString, and null becomes "". The two float helpers use the English locale instead.
 */
package com.melnoto.utils;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

public class NumberFormatter
{

    public NumberFormatter()
    {
    }

    /**
     * Maps each element by the same rule as removeExponent(Object), so the result keeps the
     * input's size and order; a null element becomes "".
     */
    public static Vector removeExponent(Vector values)
    {
        Vector modifiedValues = new Vector();
        for(int i = 0; i < values.size(); i++)
        {
            Object value = values.elementAt(i);
            if(value == null)
                value = "";
            Class clss = value.getClass();
            // A Float is widened first, so 0.1f becomes 0.10000000149011612, and the three-digit
            // limit still prints "0.1". 1.5E7 prints "15000000".
            if(clss == Float.class)
            {
                double v = ((Float)value).doubleValue();
                NumberFormat formatter = NumberFormat.getNumberInstance();
                formatter.setGroupingUsed(false);
                modifiedValues.add(formatter.format(v));
            } else
            if(clss == Double.class)
            {
                double v = ((Double)value).doubleValue();
                NumberFormat formatter = NumberFormat.getNumberInstance();
                formatter.setGroupingUsed(false);
                modifiedValues.add(formatter.format(v));
            } else
            {
                modifiedValues.add(value.toString());
            }
        }

        return modifiedValues;
    }

    public static Object removeExponent(Object value)
    {
        Object modValue;
        if(value == null)
            value = "";
        Class clss = value.getClass();
        if(clss == Float.class)
        {
            double v = ((Float)value).doubleValue();
            NumberFormat formatter = NumberFormat.getNumberInstance();
            formatter.setGroupingUsed(false);
            modValue = formatter.format(v);
        } else
        if(clss == Double.class)
        {
            double v = ((Double)value).doubleValue();
            NumberFormat formatter = NumberFormat.getNumberInstance();
            formatter.setGroupingUsed(false);
            modValue = formatter.format(v);
        } else
        {
            modValue = value.toString();
        }
        return modValue;
    }

    /**
     * Rounds through text: 1.23456f formats as "1.235" and is read back as 1.235f.
     */
    public static float removeExponentFromFloat(float value)
    {
        // The English locale gives the '.' that Float.valueOf reads, whatever the default locale.
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
        formatter.setGroupingUsed(false);
        return Float.valueOf(formatter.format(value)).floatValue();
    }

    /**
     * Uses the same English, ungrouped format as removeExponentFromFloat but returns the text; for
     * example, 2.5E-4f gives "0" because only three fraction digits are kept.
     */
    public static String processFloat(float f)
    {
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
        formatter.setGroupingUsed(false);
        return formatter.format(f);
    }
}
