/*
 * Shows bookmarks as an indented, collapsible tree in a ListView. The constructor builds a
 * pre-ordered node list once through BookmarkTreeBuilder, keeping allNodes as the full list and
 * visibleNodes as the subset on screen. A row click toggles that node's checked flag, rebuilds
 * visibleNodes from allNodes, refreshes the list, then tells the optional listener. Subclasses
 * draw rows in createView, and getView indents them by depth.
 */
package app.bookmark.tree;

import app.bookmark.fragment.BookmarkNode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.vs.browser.core.db.Bookmark;

import java.util.List;

public abstract class BookmarkTreeAdapter extends BaseAdapter {

   public NodeClickListener listener;
   public List<BookmarkNode> allNodes;
   public List<BookmarkNode> visibleNodes;

   public LayoutInflater inflater;

   public interface NodeClickListener {
      void onNodeClick(BookmarkNode clickedNode, int position, View view);
   }

   public BookmarkTreeAdapter(ListView listView, Context context, List<Bookmark> bookmarks, int expandLevel) {

      super();

      allNodes = BookmarkTreeBuilder.buildVisibleTree(bookmarks, expandLevel);
      visibleNodes = BookmarkTreeBuilder.filterVisible(allNodes);
      inflater = LayoutInflater.from(context);
      // Replaces any item click handler already set on the list, and assumes the list shows this
      // adapter so click positions index visibleNodes.
      listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
   }

   private void onItemClick(AdapterView parent, View view, int position, long id) {
      // Runs before the listener, so the listener gets the node at the same position in the
      // rebuilt visibleNodes.
      toggleNode(position);

      if (listener != null) {
         listener.onNodeClick(visibleNodes.get(position), position, view);
      }
   }

   public final void toggleNode(int position) {

      BookmarkNode clickedNode = visibleNodes.get(position);
      // Null entries and nodes reporting isLeaf are left alone.
      if (clickedNode != null && !clickedNode.isLeaf()) {

         clickedNode.setChecked(!clickedNode.isChecked());
         // The visible list is rebuilt from allNodes rather than edited, so allNodes order decides
         // display order.
         visibleNodes = BookmarkTreeBuilder.filterVisible(allNodes);
         notifyDataSetChanged();
      }
   }

   public abstract View createView(BookmarkNode node, int position, View convertView, ViewGroup parent);

   public void setListener(NodeClickListener listener) {
      this.listener = listener;
   }

   @Override
   public int getCount() {
      return visibleNodes.size();
   }

   @Override
   public Object getItem(int position) {
      return visibleNodes.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Ids are positions, so they shift whenever visibleNodes is rebuilt.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {

      // A position past the end falls back to the last visible node.
      BookmarkNode node = position < visibleNodes.size() ? visibleNodes.get(position) : visibleNodes.get(visibleNodes.size() - 1);
      View v = createView(node, position, convertView, parent);
      // Indent by tree depth
      v.setPadding(node.getDepth() * 36, 3, 3, 3);
      return v;
   }

}
