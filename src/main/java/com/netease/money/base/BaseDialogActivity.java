package com.netease.money.base;

/**
 * Base of the activities shown as dialogs (their theme makes them one); the same hooks as
 * {@link BaseActivity}, without the action bar.
 */
public abstract class BaseDialogActivity extends BaseActivity {
}
