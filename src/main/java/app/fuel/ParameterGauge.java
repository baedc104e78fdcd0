package app.fuel;

import parameters.ManagedParameter;
import parameters.ParameterDisplay;

import app.gauge2.ParamRegistry;

/**
 * attach is called on a gauge when another gauge replaces it.
 */
public interface ParameterGauge extends ParameterDisplay, ManagedParameter {
  void attach(ParamRegistry registry);
  boolean isLinked();
}
