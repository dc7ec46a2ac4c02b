/*
 * Immutable spinner entry that pairs an int key with a display label and an enum member name,
 * exposed through ISpinnerItemEnumerable.
 */
package uk.co.galrovan.c3po.library.ui;

import uk.co.galrovan.c3po.library.ui.iface.ISpinnerItemEnumerable;

public class IntSpinnerItem implements ISpinnerItemEnumerable {
    private Integer _key;
    private String _displayName;
    private String _enumMemberName;

    /**
     * The int comes back boxed as an Integer behind the Object return type.
     */
    @Override
    public Object getKey() {
        return _key;
    }

    @Override
    public String getDisplayName() {
        return _displayName;
    }

    @Override
    public String getEnumMemberName() {
        return _enumMemberName;
    }

    public IntSpinnerItem(int key, String displayName, String enumMemberName) {
        _key = key;
        _displayName = displayName;
        _enumMemberName = enumMemberName;
    }

    /**
     * Adapters that render items by toString show the display name.
     */
    @Override
    public String toString() {
        return getDisplayName();
    }
}
