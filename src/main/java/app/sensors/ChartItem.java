/*
 * Mutable description of one chart: an optional title, size and icon, its ParameterDisplay dashes
 * and a layout weight. CardFactory appends to dashes after construction, and the constructor
 * leaves minValue null and offset 0.
 */
package app.sensors;

import parameters.ParameterDisplay;
import app.monitors.PreferenceChangeListener;

public final class ChartItem
{
    public String title;
    public float size;
    public Float minValue;
    public final PreferenceChangeListener icon;
    public ParameterDisplay[] dashes;
    public float weight;
    public float offset;

    public ChartItem(String title, float size, PreferenceChangeListener icon,
                     ParameterDisplay[] dashes, float weight) {

        this.title = title;
        this.size = size;
        this.icon = icon;
        this.dashes = dashes;
        this.weight = weight;
    }
}
