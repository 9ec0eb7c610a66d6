/*
 * Contract for progress views whose animation speed is scaled by a factor.
 */
package com.netease.money.widgets.hubprogress;

public interface Indeterminate {
    public void setAnimationSpeed(float scale);
}
