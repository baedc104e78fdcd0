/*
 * Value object that pairs a FloatPoint with an android Point. Its equals, hashCode and toString
 * are built from those two fields, in order.
 */
package app.gesture;

import android.graphics.Point;

import com.google.android.gms.internal.ads.a_2;

import java.util.Arrays;

public final class ScreenTarget extends a_2
{
	public final FloatPoint position;
	public final Point point;

	public ScreenTarget(FloatPoint position,Point point)
	{
		this.position = position;
		this.point = point;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean z = false;
		if (obj != null)
		{
			Class<?> class2 = obj.getClass();
			if (ScreenTarget.class == class2)
			{
				Object[] values = new Object[]{position, point};
				ScreenTarget other=(ScreenTarget)obj;
				Object[] otherValues = new Object[]{other.position, other.point};
				// Arrays.equals compares each element with equals. FloatPoint does not override
				// equals, so two targets match only when they share the same FloatPoint instance
				// and have equal Points.
				z = Arrays.equals(values, otherValues);
			}
		}
		return z;
	}

	@Override
	public int hashCode()
	{
		int hash = Arrays.hashCode(new Object[]{position, point});
		hash *= 0x1F;
		return hash + ScreenTarget.class.hashCode();
	}

	// Record-style text: each listed name paired with its value.
	@Override
	public String toString()
	{
		int i = 0;
		Object[] values = new Object[]{position, point};
		String[] names;
		if ("a;b".length() == 0)
		{
			names = new String[0];
		} else
		{
			// Gives the names a and b, so the text ends like a=<position>, b=<point>].
			names = "a;b".split(";");
		}
		Class<ScreenTarget> type = ScreenTarget.class;
		StringBuilder stringBuilder = new StringBuilder();
		a_2.r(type, stringBuilder, "[");
		for (; i < names.length; i++)
		{
			stringBuilder.append(names[i]);
			stringBuilder.append("=");
			stringBuilder.append(values[i]);
			if (i != names.length - 1)
			{
				stringBuilder.append(", ");
			}
		}
		return stringBuilder.append("]").toString();
	}
}
