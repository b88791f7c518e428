/*
 * Turns flat Bookmark rows into linked BookmarkNode objects and a pre-ordered list for the tree
 * adapter. buildTree makes one node per bookmark and links parent and child wherever a folder id
 * matches an id. buildVisibleTree walks each node reporting isRoot depth-first, marking nodes
 * checked up to expandLevel. filterVisible later keeps roots and nodes whose isParentChecked
 * holds.
 */
package app.bookmark.tree;

import app.bookmark.fragment.BookmarkNode;

import com.vs.browser.core.db.Bookmark;

import java.util.ArrayList;
import java.util.List;

public class BookmarkTreeBuilder {

   public static void flattenTree(List<BookmarkNode> nodes, BookmarkNode node, int expandLevel, int currentLevel) {

      // A node is added before its children, so each parent precedes all its descendants in the
      // list.
      nodes.add(node);

      // Roots are level 1: with expandLevel 1 roots are checked but their children at level 2 are
      // not; expandLevel 0 checks nothing.
      if (expandLevel >= currentLevel) {
         node.setChecked(true);
      }

      if (node.isLeaf()) {
         return;
      }

      for (int i = 0; i < node.getChildren().size(); i++) {
         flattenTree(nodes, node.getChildren().get(i), expandLevel, currentLevel + 1);
      }
   }

   public static List<BookmarkNode> buildTree(List<Bookmark> bookmarkList) {

      List<BookmarkNode> nodeList = new ArrayList<>();
      for (Bookmark bookmark : bookmarkList) {

         long id = bookmark.getId();
         long parentId = bookmark.getFolderId();
         String title = bookmark.getTitle();
         BookmarkNode node = new BookmarkNode(id, parentId, title);
         nodeList.add(node);
      }

      // Link every pair of nodes where one is the parent of the other
      for (int i = 0; i < nodeList.size(); i++) {

         BookmarkNode node = nodeList.get(i);
         for (int j = i + 1; j < nodeList.size(); j++) {

            BookmarkNode tmp = nodeList.get(j);
            // Since j starts after i, each pair is compared once and both directions are tested
            // there; three bookmarks give three comparisons.
            if (tmp.getFolderId() == node.getId()) {

               node.getChildren().add(tmp);
               tmp.setParent(node);

            } else if (tmp.getId() == node.getFolderId()) {

               tmp.getChildren().add(node);
               node.setParent(tmp);
            }
         }
      }

      for (BookmarkNode node : nodeList) {
         prepareNode(node);
      }

      return nodeList;
   }

   public static void prepareNode(BookmarkNode node) {}

   public static List<BookmarkNode> buildVisibleTree(List<Bookmark> bookmarkList, int expandLevel) {

      List<BookmarkNode> nodeList = new ArrayList<>();
      List<BookmarkNode> allNodeList = buildTree(bookmarkList);
      // Only nodes reporting isRoot start a walk; every other node reaches the result through its
      // ancestors' children lists.
      List<BookmarkNode> rootNodeList = filterFolders(allNodeList);

      for (BookmarkNode node : rootNodeList) {
         flattenTree(nodeList, node, expandLevel, 1);
      }
      return nodeList;
   }

   public static List<BookmarkNode> filterFolders(List<BookmarkNode> nodeList) {

      List<BookmarkNode> tempList = new ArrayList<>();
      for (BookmarkNode node : nodeList) {

         if (node.isRoot()) {
            tempList.add(node);
         }
      }
      return tempList;
   }

   public static List<BookmarkNode> filterVisible(List<BookmarkNode> nodeList) {

      List<BookmarkNode> tempList = new ArrayList<>();
      for (BookmarkNode node : nodeList) {

         // Input order is kept, so the parent-before-child order from buildVisibleTree carries
         // into the visible list.
         if (node.isRoot() || node.isParentChecked()) {

            prepareNode(node);
            tempList.add(node);
         }
      }
      return tempList;
   }
}
