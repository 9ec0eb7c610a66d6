package com.netease.money.ui.base.widget;

import android.support.v4.app.DialogFragment;

/** Base of the app's dialog fragments ({@link BaseDailogFragment} builds the content). */
public class NeDialogFragment extends DialogFragment {
}
