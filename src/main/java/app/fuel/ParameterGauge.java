package app.fuel;

import parameters.ManagedParameter;
import parameters.ParameterDisplay;

import app.gauge2.ParamRegistry;

/**
 * release is called on a gauge when another gauge replaces it.
 */
public interface ParameterGauge extends ParameterDisplay, ManagedParameter {
  void release(ParamRegistry registry);
  boolean isLinked();
}
