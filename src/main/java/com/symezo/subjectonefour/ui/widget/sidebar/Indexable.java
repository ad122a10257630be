package com.symezo.subjectonefour.ui.widget.sidebar;

/**
 * An item of an alphabetic list: getIndex gives the letter it is filed under.
 */
public interface Indexable {
    String getIndex();
}
