/*
 * List row contract: an id, a title, and whether the row is a section header.
 */
package uk.co.galrovan.c3po.library.ui.classes.listview;

public interface IListItem
{
    int getId();

    String getTitle();

    boolean isSection();
}
