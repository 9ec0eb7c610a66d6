/*
 * Contract for progress views that take a maximum and a current position.
 */
package com.netease.money.widgets.hubprogress;

public interface Determinate {
    public void setMax(int max);

    public void setProgress(int position);
}
