/*
 * Callback base class with empty hooks, so subclasses override only the calls they need.
 */
package com.netease.money.i.common.util.tasks;

public class ImplAysncListener {
    public void onPreExecute() {

    }

    public void onPostExecute(Object obj) {

    }
}
