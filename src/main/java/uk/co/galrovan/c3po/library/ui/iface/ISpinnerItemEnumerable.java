/*
 * Spinner entry that can also report the name of an enum member.
 */
package uk.co.galrovan.c3po.library.ui.iface;

public interface ISpinnerItemEnumerable extends ISpinnerItem {
	String getEnumMemberName();
}
