/*
 * Blends a new value into a stored weight held in builder. kind 0 works in double arithmetic, and
 * any other kind works in truncating int arithmetic.
 */
package math.curve;

import app.notification.NotificationStyle;

public final class WeightedMean extends NotificationStyle {
    public final int kind;

    public WeightedMean(Number number, int kind) {
        super(number, false);
        this.kind = kind;
    }

    public Double weightedAverage(Double value, Double freq, Double weight) {
        double valueDouble = value;
        Double value2 = (Double) (Number) this.builder;
        double oldPrior = value2 * valueDouble;
        double freqDouble = freq;
        double totalWeight = weight * freqDouble + oldPrior;
        double sumPrior = value2;
        // Returns (weight*freq + builder*value) / (weight + builder). For builder 3, value 10,
        // freq 2 and weight 1, this gives (2+30)/4 = 8.0. A zero denominator gives Infinity or
        // NaN.
        return totalWeight / (weight + sumPrior);
    }

    @Override
    public final Number computeValue(Number value, Integer freq) {
        switch (this.kind) {
            case 0: {
                Integer weight = 1;
                // Widens all inputs to double with a fixed weight of 1.
                return weightedAverage(value.doubleValue(), freq.doubleValue(), weight.doubleValue());
            }
            default: {
                Integer weightFactor = 1;
                int valueInt = (Integer) value;
                Integer current = (Integer) (Number) this.builder;
                int combinedValue = current.intValue() * valueInt;
                int freqInt = freq;
                int weightedTotal = weightFactor.intValue() * freqInt + combinedValue;
                int currentInt = current;
                // Integer division truncates: with builder 3, value 10 and freq 3, the result is
                // 33/4 = 8. A builder of -1 makes the divisor 0 and throws ArithmeticException.
                return weightedTotal / (weightFactor.intValue() + currentInt);
            }
        }
    }
}
