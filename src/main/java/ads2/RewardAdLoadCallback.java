/*
 * Load callback type for rewarded ads, adding nothing to LoadCallbackBase.
 */
package ads2;

import ads.LoadCallbackBase;

public abstract class RewardAdLoadCallback
  extends LoadCallbackBase {}
