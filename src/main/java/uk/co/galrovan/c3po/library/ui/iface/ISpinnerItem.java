/*
 * Contract for a spinner entry: a key plus the text to display.
 */
package uk.co.galrovan.c3po.library.ui.iface;

public interface ISpinnerItem {
	Object getKey();
	String getDisplayName();
}
