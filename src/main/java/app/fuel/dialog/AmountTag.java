/*
 * Holds the raw text of an amount field together with its parsed Float, which is null when
 * validation failed or the value was zero. It is stored as the field's view tag, so a later check
 * can tell whether the text changed. Equality, hashing and the string form all use both fields
 * together.
 */
package app.fuel.dialog;

import java.util.Arrays;

public final class AmountTag extends com.google.android.gms.internal.ads.a_2 {
    public final String text;
    public final Float amount;

    public AmountTag( final String text, final Float amount ) {
        this.text = text;
        this.amount = amount;
    }

    @Override
    public final boolean equals( final Object o ) {
        boolean equal = false;

        if ( o != null && AmountTag.class == o.getClass() ) {
            final AmountTag other = (AmountTag)o;
            // Arrays.equals compares the two pairs element by element with equals, so two null
            // amounts match, and Float.equals tells 0.0 from -0.0.
            equal = Arrays.equals(
                new Object[]{ this.text, this.amount },
                new Object[]{ other.text, other.amount }
            );
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        return AmountTag.class.hashCode() + Arrays.hashCode( new Object[]{ this.text, this.amount } ) * 31;
    }

    @Override
    public final String toString() {
        final Object[] values = { this.text, this.amount };
        final String[] names;

        if ( "a;b".length() == 0 ) {
            names = new String[0];
        }
        else {
            names = "a;b".split( ";" );
        }

        final StringBuilder builder = new StringBuilder();
        com.google.android.gms.internal.ads.a_2.r( AmountTag.class, builder, "[" );

        // Labels are paired with values by index: text "40" and amount 40.0 append "a=40, b=40.0"
        // before the closing bracket.
        for ( int i = 0; i < names.length; i++ ) {
            builder.append( names[i] );
            builder.append( "=" );
            builder.append( values[i] );

            if ( i != names.length - 1 ) {
                builder.append( ", " );
            }
        }

        return builder.append( "]" ).toString();
    }
}
