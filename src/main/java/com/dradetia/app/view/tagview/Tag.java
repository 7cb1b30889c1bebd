/*
 * Plain data bean for one tag: TagView reads its title and checked state when it is built, and
 * TagListView passes it back on click.
 */
package com.dradetia.app.view.tagview;

/**
 * 一个标签的数据：编号、是否选中、文字。
 */
public class Tag {

    private int id;
    private boolean checked;
    private String title;

    public void setId(int id) {
        this.id = id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
