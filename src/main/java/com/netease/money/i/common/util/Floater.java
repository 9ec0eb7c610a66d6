package com.netease.money.i.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pins a section's tab bar while the page scrolls past the section: the bar is moved out of its
 * place into an overlay container at the top of the screen, and back when the section is in view
 * again. The callers keep the bar that is pinned and pass it back on the next scroll.
 */
public class Floater {

    /** The pinned bar's padding as it was in its place. */
    private final Rect savedPadding;
    /** Padding of the overlay container when a bar is pinned, or null to leave it. */
    private Rect padding;
    /** Padding given to the bar while it is pinned, or null to keep its own. */
    private Rect stafulPadding;
    private ViewGroup overFlowFix;

    public Floater(Rect savedPadding) {
        this.savedPadding = savedPadding;
    }

    public void setPadding(Rect padding) {
        this.padding = padding;
    }

    public void setStafulPadding(Rect stafulPadding) {
        this.stafulPadding = stafulPadding;
    }

    public void setOverFlowFix(ViewGroup overFlowFix) {
        this.overFlowFix = overFlowFix;
    }

    /**
     * For a section of a scroll view: pins the bar in tabParent while scrollY lies between the
     * section's top and the point where the section's end would push the bar out.
     *
     * @return the pinned bar, or null when the bar is in its place
     */
    public View floater(int scrollY, int sectionTop, ViewGroup tabParent, View section, View pinned) {
        if (tabParent == null || overFlowFix == null) {
            return pinned;
        }
        // A pinned bar is no longer in tabParent, so the caller's view is used; otherwise the bar
        // is tabParent's first child.
        View bar = pinned != null ? pinned : firstChild(tabParent);
        if (bar == null) {
            return null;
        }
        // Without a section, only scrolling back above sectionTop unpins.
        int sectionBottom = section != null ? section.getBottom() : Integer.MAX_VALUE;
        // Unpins once less than a bar height of the section remains: top 500, bottom 2000, bar 100
        // pins for scrollY 500 to 1899.
        boolean inSection = scrollY >= sectionTop && scrollY < sectionBottom - bar.getHeight();
        return place(inSection, bar, tabParent, pinned);
    }

    /**
     * For a list whose header holds the bar: pins the bar with id barId while the header's bar
     * place is above the list's top on screen (or scrolled out of the list).
     */
    public View floater(int listTopOnScreen, ViewGroup tabParent, View list, View pinned, int barId,
                             ViewGroup overFlowFix) {
        if (overFlowFix != null) {
            // A container passed here replaces the stored one for later calls too.
            this.overFlowFix = overFlowFix;
        }
        if (this.overFlowFix == null) {
            return pinned;
        }
        if (tabParent == null) {
            return pinned;
        }
        View bar = pinned != null ? pinned : tabParent.findViewById(barId);
        if (bar == null) {
            return pinned;
        }
        // A header that is hidden or detached from the window, e.g. scrolled out of the list,
        // counts as above, so the bar stays pinned.
        boolean headerShown = tabParent.isShown() && tabParent.getWindowToken() != null;
        int[] location = new int[2];
        tabParent.getLocationOnScreen(location);
        boolean above = !headerShown || location[1] < listTopOnScreen;
        return place(above, bar, tabParent, pinned);
    }

    private View place(boolean pin, View bar, ViewGroup tabParent, View pinned) {
        if (pin && pinned == null) {
            // Saved only when newly pinned, before stafulPadding replaces it, so unpinning
            // restores the bar's own padding; one saved padding means one bar per Floater.
            savedPadding.set(bar.getPaddingLeft(), bar.getPaddingTop(), bar.getPaddingRight(), bar.getPaddingBottom());
            // Keeps the emptied tabParent at the bar's height so the content below does not jump
            // up.
            tabParent.setMinimumHeight(bar.getHeight());
            // Removed first: a view that still has a parent cannot be added to another, addView
            // throws.
            tabParent.removeView(bar);
            if (stafulPadding != null) {
                bar.setPadding(stafulPadding.left, stafulPadding.top, stafulPadding.right, stafulPadding.bottom);
            }
            if (padding != null) {
                overFlowFix.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }
            overFlowFix.addView(bar);
            overFlowFix.setVisibility(View.VISIBLE);
            return bar;
        }
        if (!pin && pinned != null) {
            overFlowFix.removeView(pinned);
            pinned.setPadding(savedPadding.left, savedPadding.top, savedPadding.right, savedPadding.bottom);
            tabParent.addView(pinned);
            return null;
        }
        // Already in the wanted state: nothing moves.
        return pinned;
    }

    private static View firstChild(ViewGroup parent) {
        return parent.getChildCount() > 0 ? parent.getChildAt(0) : null;
    }
}
