package app.bookmark.transfer;

import app.log.LogUtils;
import app.util.IoUtils;
import app.util.PathUtils;
import app.util.StorageUtils;
import app.browser.database.BookmarkDao2;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Node;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vs.browser.core.db.Bookmark;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okio.BufferedSink;
import okio.Okio;

import org.jsoup.nodes.Element;

public class BookmarkTransfer {

   public static boolean imported;

   public static void writeFolder(BufferedSink bufferedSink, Bookmark folder) {

      if (bufferedSink == null) {
         return;
      }

      if (folder == null) {
         return;
      }

      try {

         bufferedSink.writeUtf8("<DT><H3 DATA=\"FOLDER\">");
         bufferedSink.writeUtf8(TextUtils.htmlEncode(folder.getTitle()));
         bufferedSink.writeUtf8("</H3>\n");
         bufferedSink.writeUtf8("<DL><p>\n");

         List<Bookmark> bookmarkList = BookmarkDao2.getInstance().queryByFolderId(folder.getId());
         if (bookmarkList != null) {
            for (Bookmark b : bookmarkList) {

               if (b.isBookmarkFolder()) {
                  writeFolder(bufferedSink, b);
               } else {
                  writeBookmark(bufferedSink, b);
               }

            }
         }

         bufferedSink.writeUtf8("</DL><p>\n");

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static String exportBookmarks(Context context) {

      String filepath = null;
      BufferedSink bufferedSink = null;

      try {

         List<Bookmark> bookmarks = BookmarkDao2.getInstance().queryByFolderId(0);
         if (bookmarks == null) {
            return null;
         }

         String storagePath = StorageUtils.getStoragePath(context);
         SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
         filepath = storagePath + "PureBrowser" + formatter.format(new Date(System.currentTimeMillis())) + ".html";

         File file = new File(filepath);
         if (file.exists()) {
            file.delete();
         }
         if (!file.createNewFile()) {
            return null;
         }

         bufferedSink = Okio.buffer(Okio.sink(file));

         // Netscape bookmark file header
         bufferedSink.writeUtf8("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n<!-- This is an automatically generated file.\n"
               + "It will be read and overwritten.\n"
               + "DO NOT EDIT! -->\n"
               + "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n"
               + "<TITLE>Bookmarks</TITLE>\n"
               + "<H1>Bookmarks</H1>\n"
               + "<DL><p>\n");

         for (Bookmark b : bookmarks) {
            if (b.isBookmarkFolder()) {
               writeFolder(bufferedSink, b);
            } else {
               writeBookmark(bufferedSink, b);
            }
         }

         bufferedSink.writeUtf8("</DL><p>");
         bufferedSink.flush();

         if (!PathUtils.fileExists(filepath)) {
            filepath = null;
         }

      } catch (Exception e) {
         e.printStackTrace();
         filepath = null;
      } finally {
         IoUtils.closeQuietly(bufferedSink);
      }
      return filepath;
   }

   public static boolean importBookmarks(Context context, Uri uri) {

      imported = false;
      InputStream inputStream = null;
      long times = System.currentTimeMillis();

      try {

         if (uri != null) {

            inputStream = context.getContentResolver().openInputStream(uri);

            Element doc = Jsoup.parse(inputStream, "UTF-8", "");
            if (doc != null) {
               Element rootElement = doc.getElementsByTag("dl").first();
               if (rootElement != null) {
                  parseFolder(rootElement, 0);
               } else {
                  // No <DL> list: collect every link in the document instead
                  importLinks(doc);
               }
            }
         }

      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         IoUtils.closeQuietly(inputStream);
      }

      times = System.currentTimeMillis() - times;
      LogUtils.logFormatted("importBookmarks times=%d", times);
      return imported;
   }

   public static long addBookmark(String title, String url, long folderId) {

      BookmarkDao2 dao = BookmarkDao2.getInstance();
      long createdAt = System.currentTimeMillis();

      Bookmark bookmark = new Bookmark(null,
            title,
            url,
            1,
            createdAt,
            createdAt,
            true,
            null,
            folderId,
            1,
            0,
            0,
            "",
            "",
            0);
      return dao.insert(bookmark);
   }

   public static long addFolder(String title, long folderId) {

      BookmarkDao2 dao = BookmarkDao2.getInstance();
      long createdAt = System.currentTimeMillis();

      Bookmark folder = new Bookmark(null,
            title,
            "",
            1,
            createdAt,
            createdAt,
            true,
            null,
            folderId,
            null,
            1,
            0,
            "",
            "",
            0);
      return dao.insert(folder);
   }

   public static void parseFolder(Element folder, long folderId) {

      if (folder == null) {
         return;
      }

      List<Node> nodes = folder.childNodes();
      for (int i = 0; i < nodes.size(); i++) {

         Node node = nodes.get(i);
         if (node instanceof Element) {

            Element ele = (Element) node;
            if ("dt".equalsIgnoreCase(ele.tagName())) {

               int size = ele.childrenSize();
               if (size > 0) {

                  // A <DT> holds either an <H3> folder header with its nested <DL>, or an <A> link
                  Element element = ele.child(0);
                  if ("h3".equalsIgnoreCase(element.tagName())) {

                     long newFolderId = addFolder(element.text(), folderId);
                     if (newFolderId == -1) {
                        continue;
                     }

                     parseFolder(ele.getElementsByTag("dl").first(), newFolderId);
                     imported = true;

                  } else if ("a".equalsIgnoreCase(element.tagName())) {

                     String title = element.text();
                     if (TextUtils.isEmpty(title)) {
                        title = element.attr("title");
                     }

                     if (addBookmark(title, element.attr("href"), folderId) != -1) {
                        imported = true;
                     }
                  }

               }

            }
         }
      }
   }

   public static void saveBookmarks(ArrayList<Bookmark> bookmarks) {

      BookmarkDao2 dao = BookmarkDao2.getInstance();
      dao.insertAll(bookmarks);
   }

   public static void importLinks(Element doc) {

      try {

         ArrayList<Bookmark> bookmarkList = new ArrayList<>();

         for (Element e : doc.select("a[href]")) {

            String url = e.attr("href");
            String title = e.attr("title");

            if (TextUtils.isEmpty(title)) {
               title = e.text();
            }

            long createdAt = System.currentTimeMillis();
            Bookmark bookmark = new Bookmark(null,
                  title,
                  url,
                  1,
                  createdAt,
                  createdAt,
                  true,
                  null,
                  0L,
                  1,
                  0,
                  0,
                  "",
                  "",
                  0);
            bookmarkList.add(bookmark);
         }

         if (!bookmarkList.isEmpty()) {
            saveBookmarks(bookmarkList);
            imported = true;
         }

      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void writeBookmark(BufferedSink bufferedSink, Bookmark bookmark) {

      if (bufferedSink == null) {
         return;
      }

      if (bookmark == null) {
         return;
      }

      try {

         bufferedSink.writeUtf8("<DT><A HREF=\"");
         bufferedSink.writeUtf8(TextUtils.htmlEncode(bookmark.getUrl()));
         bufferedSink.writeUtf8("\">");
         bufferedSink.writeUtf8(TextUtils.htmlEncode(bookmark.getTitle()));
         bufferedSink.writeUtf8("</A>\n");

      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
