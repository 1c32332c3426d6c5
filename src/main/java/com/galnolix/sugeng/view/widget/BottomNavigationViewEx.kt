/*
 * Adds selection by menu position and two label-mode switches to the design-library bottom bar.
 * currentItem turns a menu position into the selected item id and back.
 */
package com.galnolix.sugeng.view.widget

import android.content.Context
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.design.widget.BottomNavigationView
import android.util.AttributeSet

/**
 * The main screen's bottom bar: labels always shown, items selected by index.
 */
class BottomNavigationViewEx @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BottomNavigationView(context, attrs, defStyleAttr) {

    /**
     * Setting it selects the item at that index and runs the item-selected listener.
     */
    var currentItem: Int
        get() {
            // Scans the menu for the item whose id is selected; -1 when none matches, as with an
            // empty menu.
            for (i in 0 until menu.size()) {
                if (menu.getItem(i).itemId == selectedItemId) return i
            }
            return -1
        }
        set(index) {
            // The index must be below the menu's item count for the lookup to succeed.
            selectedItemId = menu.getItem(index).itemId
        }

    fun setShiftingMode(enabled: Boolean) {
        // true shows only the selected item's label; false labels every item.
        labelVisibilityMode = if (enabled) LabelVisibilityMode.LABEL_VISIBILITY_SELECTED else LabelVisibilityMode.LABEL_VISIBILITY_LABELED
    }

    /**
     * false keeps every label shown; true lets the bar hide labels as it sees fit.
     */
    fun setLabelVisibilityEnabled(enabled: Boolean) {
        labelVisibilityMode = if (enabled) LabelVisibilityMode.LABEL_VISIBILITY_AUTO else LabelVisibilityMode.LABEL_VISIBILITY_LABELED
    }

    /**
     * A null badge means none; the bar draws no badges.
     */
    fun setBadgeAt(position: Int, badge: String?) {
    }
}
