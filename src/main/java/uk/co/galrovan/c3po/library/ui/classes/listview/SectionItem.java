/*
 * List entry that always reports itself as a section header and holds a mutable title.
 */
package uk.co.galrovan.c3po.library.ui.classes.listview;

public class SectionItem implements IListItem
{
    private String _title;
    private int _id;

    /**
     * Leaves the title null until setTitle is called.
     */
    public SectionItem() {}

    public SectionItem(String sectionTitle)
    {
        _title = sectionTitle;
    }

    @Override
    public boolean isSection() {
        return true;
    }

    @Override
    public int getId()
    {
        return _id;
    }

    @Override
    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) { _title = title; }
}
