/*
 * Models one node of a bookmark folder tree, with a parent link, a mutable child list, an id, a
 * folder id, a title and a check flag. Depth is computed by walking parent links up to the root.
 * Unchecking a node clears the flag through its whole subtree, while checking changes only that
 * node.
 */
package app.bookmark.fragment;

import java.util.ArrayList;
import java.util.List;

public class BookmarkNode {

    public BookmarkNode parent;
    public List<BookmarkNode> children = new ArrayList<BookmarkNode>();
    public long folderId = 0;
    public long id;
    public String title;
    public boolean checked = false;

    public BookmarkNode() {
    }


    public BookmarkNode(long id, long folderId, String title) {
        this.id = id;
        this.folderId = folderId;
        this.title = title;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public List<BookmarkNode> getChildren() {
        return children;
    }

    public long getFolderId() {
        return folderId;
    }

    public long getId() {
        return id;
    }

    /**
     * Recursive: a root returns 0, its child 1 and a grandchild 2, so the cost grows with the
     * depth.
     */
    public int getDepth() {
        return parent == null ? 0 : parent.getDepth() + 1;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    public boolean isParentChecked() {
        if (parent == null) return false;
        return parent.isChecked();
    }

    /**
     * Only a false value cascades to the children, so checking a folder leaves its descendants
     * unchanged.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked == false) {
            for (BookmarkNode child : children) {
                child.setChecked(checked);
            }
        }
    }

    /**
     * Only sets the back link; the caller must also add this node to the parent's children list,
     * since nothing here does that.
     */
    public void setParent(BookmarkNode parent) {
        this.parent = parent;
    }

}
