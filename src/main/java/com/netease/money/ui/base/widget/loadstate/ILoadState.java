/*
 * Callbacks for the start, finish and success of a load, with state codes.
 */
package com.netease.money.ui.base.widget.loadstate;

public interface ILoadState {

    void onLoadStart(String tag, int stateCode);

    void onLoadFinish(String msg, int stateCode);

    void onLoadSuccess();
}
