package com.melnoto.utils;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;

public class NumberFormatter
{

    public NumberFormatter()
    {
    }

    public static Vector removeExponent(Vector values)
    {
        Vector modifiedValues = new Vector();
        for(int i = 0; i < values.size(); i++)
        {
            Object value = values.elementAt(i);
            // Null becomes "". Any type other than Float or Double goes through toString().
            if(value == null)
                value = "";
            Class clss = value.getClass();
            if(clss == java.lang.Float.class)
            {
                double v = ((Float)value).doubleValue();
                // Plain notation in the default locale with no grouping. Java's default number
                // format keeps at most three fraction digits: 1.5E7 gives "15000000" and 1.23456
                // gives "1.235".
                NumberFormat formatter = NumberFormat.getNumberInstance();
                formatter.setGroupingUsed(false);
                modifiedValues.add(formatter.format(v));
            } else
            if(clss == java.lang.Double.class)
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

    /**
     * Same rules as the Vector version, applied to one value.
     */
    public static Object removeExponent(Object value)
    {
        Object modValue;
        modValue = "";
        if(value == null)
            value = "";
        Class clss;
        clss = value.getClass();
        if(clss == java.lang.Float.class)
        {
            double v = ((Float)value).doubleValue();
            NumberFormat formatter = NumberFormat.getNumberInstance();
            formatter.setGroupingUsed(false);
            modValue = formatter.format(v);
        } else
        if(clss == java.lang.Double.class)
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
     * The trip through text rounds to three fraction digits, so 1.23456f comes back as about
     * 1.235f.
     */
    public static float removeExponentFromFloat(float value)
    {
        Object modValue;
        float modifiedValue;
        modValue = "";
        modifiedValue = 0.0F;
        double v = (new Float(value)).doubleValue();
        // The English locale gives the '.' that Float.valueOf reads, whatever the default locale.
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
        formatter.setGroupingUsed(false);
        modValue = formatter.format(v);
        modifiedValue = Float.valueOf(modValue.toString()).floatValue();
        return modifiedValue;
    }

    public static String processFloat(float f)
    {
        // The English locale makes '.' the decimal separator whatever the default locale is.
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
        formatter.setGroupingUsed(false);
        return formatter.format(f);
    }
}
