/*
 * Lets the user draw on a captured screenshot and then save or share the result. The bitmap comes
 * from BitmapHolder and is shown in a ScrawlView placed inside a PicScrollView. Toolbar buttons
 * switch between panning, pen, eraser and text, and an undo button calls into the canvas. The
 * palette panel only writes the chosen color, size, shape and effect into fields; they reach the
 * canvas later, when the OK button or the palette checkbox selects the pen again. Saving and
 * sharing run SaveScreenshotTask, which writes the file off the main thread, requests a media
 * scan, then posts a result or opens a share chooser and always closes the activity.
 */
package com.calnevia.browser.screenshot;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BlurMaskFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.util.FileProviderAuthority;
import app.util.ToastUtils;
import app.bus.annotation.Subscriber;
import com.calnevia.browser.plut.R;
import app.screenshot.editor.BitmapHolder;
import app.screenshot.editor.ScreenshotViewer;
import app.screenshot.editor.shape.BrushPaint;
import app.screenshot.editor.shape.Shape;
import app.screenshot.editor.shape.ShapeFactory;

public class ScrawlActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ScrawlView.OnDrawedListener {
    /**
     * Toolbar tools; at most one of hand, pen, eraser and text shows the selected background at a
     * time, because each switch first clears all four through clearButtonBackgrounds.
     */
    public ImageButton penHandButton;
    public ImageButton penSelectButton;
    public ImageButton penEraserButton;
    public ImageButton penTextButton;
    public ImageButton penUndoButton;
    public CheckBox paletteCheckBox;

    public View saveButton;
    public View shareButton;
    public View discardButton;
    public View okButton;

    public LinearLayout paletteLayout;
    public LinearLayout sizeLayout;
    public LinearLayout colorLayout;
    public LinearLayout shapeLayout;
    public LinearLayout effectLayout;

    /**
     * The canvas and the scroll container take turns handling touch; setScrollMode keeps exactly
     * one of them active.
     */
    public ScrawlView scrawlView;
    public PicScrollView scrollView;

    /**
     * Built once in onCreate and reused by applyMaskFilter, so switching effects never allocates a
     * new filter.
     */
    public MaskFilter embossFilter;
    public MaskFilter blurFilter;

    /**
     * True while the hand tool is active: the ScrollView scrolls and the canvas ignores touches.
     */
    public boolean scrollMode = false;

    /**
     * currentDrawing is the shape ScrawlView draws with now; pendingDrawing is a copy made when
     * pen or eraser is tapped, and selectPen adopts it when the panel is confirmed.
     */
    public Shape currentDrawing = null;
    public Shape pendingDrawing = null;

    public ShapeFactory drawingFactory = null;

    public List<ImageButton> penColorButtons = null;
    public List<ImageButton> sizeButtons = null;
    public List<ImageButton> shapeButtons = null;
    public List<ImageButton> effectButtons = null;

    /**
     * Parallel to the button lists built in the init methods: entry i becomes the tag of the i-th
     * button, and the click listeners read the tag back instead of indexing these arrays.
     */
    public int[] penColors = new int[8];
    public int[] shapeTypes = new int[5];
    public int[] sizeValues = new int[6];

    /**
     * True for pen mode and false for eraser mode; it decides which palette sections are shown and
     * what the OK button applies.
     */
    public boolean selectMode = true;
    /**
     * Set by ScrawlView through onDrawed; when true, Back asks whether to save before leaving.
     */
    public boolean drawn = false;

    public String savePath;
    public TextView filePathView;
    public EditText fileNameEdit;
    /**
     * Makes the first tap on the file-name field select the whole name; unregisterDownloadReceiver
     * sets it back to true.
     */
    public boolean selectAllOnClick = true;
    /**
     * Palette choices waiting to be applied; a value of 0 for color, width or shape means
     * applyDrawingSettings leaves that property alone.
     */
    public int penColor = 0;
    public int penWidth = 0;
    public int shapeType = 0;
    public int effectType = 0;
    public Context appContext;

    /**
     * Non-null only between registration in saveScreenshot and unregisterDownloadReceiver, so
     * unregistering twice is avoided.
     */
    public DownloadPathReceiver downloadReceiver = null;

    /**
     * Callback from ScrawlView reporting whether anything has been drawn; it only updates the flag
     * that onBackPressed reads.
     */
    @Override
    public void onDrawed(boolean drawed) {
        drawn = drawed;
    }

    /**
     * Reads the launch extras, checks for a bitmap, wires every control, builds the palettes,
     * applies the default pen and selects the starting tool.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        MainThreadNotifier.getInstance().register(this);
        // A TopHeight of 0 gives a full-screen window with no title; the window feature has to be
        // requested before setContentView.
        int top = getIntent().getIntExtra("TopHeight", 0);
        if (top == 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The Whole extra picks the layout and also makes the activity start in pan mode instead
        // of pen mode.
        boolean whole = getIntent().getBooleanExtra("Whole", false);
        int res = whole ? R.layout.scrawl_window_whole :
                R.layout.scrawl_window;
        setContentView(res);
        getIntent().getIntExtra("Orientation", 1);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Without a captured bitmap there is nothing to edit, so the activity ends before any view
        // is looked up; onDestroy then sees a null scrawlView.
        if (BitmapHolder.getInstance().bitmap == null) {
            finish();
            return;
        }
        scrawlView = findViewById(R.id.scrawlview);
        scrawlView.setOnDrawedListener(this);
        // The canvas is sized to the bitmap's pixel size, so a bitmap larger than the screen can
        // be scrolled when pan mode is on.
        scrawlView.getLayoutParams().height = BitmapHolder.getInstance().bitmap.getHeight();
        scrawlView.getLayoutParams().width = BitmapHolder.getInstance().bitmap.getWidth();
        scrawlView.setBitmap(BitmapHolder.getInstance().bitmap);
        // scrollMode is still false here, so the canvas starts out touchable and the ScrollView
        // locked.
        scrawlView.setTouchable(!scrollMode);
        scrollView = findViewById(R.id.scrollview);
        scrollView.setScrollable(scrollMode);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        shareButton = findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        okButton = findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);
        discardButton = findViewById(R.id.discard);
        discardButton.setOnClickListener(this);
        // Emboss lit from direction (1,1,1) with ambient 0.4, specular 6 and blur radius 3.5; blur
        // uses radius 8 with the NORMAL style.
        embossFilter = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
        blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        // 平移
        penHandButton = findViewById(R.id.pen_hand);
        penHandButton.setOnClickListener(this);
        // INVISIBLE rather than GONE, so the hand button keeps its space and the other toolbar
        // buttons do not move.
        if (CaptureWindow.bitmapReady) {
            penHandButton.setVisibility(View.INVISIBLE);
        } else {
            penHandButton.setVisibility(View.VISIBLE);
        }
        // 画笔
        penSelectButton = findViewById(R.id.pen_select);
        penSelectButton.setOnClickListener(this);
        penSelectButton.setBackgroundResource(R.drawable.scrawl_selected_black);
        // 撤销
        penUndoButton = findViewById(R.id.pen_undo);
        penUndoButton.setOnClickListener(this);
        // 橡皮
        penEraserButton = findViewById(R.id.pen_eraser);
        penEraserButton.setOnClickListener(this);
        // 文字
        penTextButton = findViewById(R.id.pen_text);
        penTextButton.setOnClickListener(this);
        // 调色板
        paletteCheckBox = findViewById(R.id.pen_palette);
        paletteCheckBox.setOnCheckedChangeListener(this);
        // 调色面板
        paletteLayout = findViewById(R.id.palettelayout);
        colorLayout = findViewById(R.id.scrawl_window_color);
        sizeLayout = findViewById(R.id.scrawl_window_size);
        shapeLayout = findViewById(R.id.scrawl_window_shape);
        effectLayout = findViewById(R.id.scrawl_window_effect);
        // The panel starts closed; it opens only through the checkbox or when a pen or eraser
        // button is tapped.
        paletteLayout.setVisibility(View.GONE);
        // These must run before applyDefaultPen, which reads the tags of color button 4 and size
        // button 3 from the lists built here.
        initPenColorButtons();
        initSizeButtons();
        initShapeButtons();
        initEffectButtons();
        applyDefaultPen();
        // The partial layout starts with the pen selected, while the whole layout starts panning
        // with the hand button highlighted.
        if (!whole) {
            selectPen();
        } else {
            setScrollMode(true);
            clearButtonBackgrounds();
            penHandButton.setBackgroundResource(R.drawable.scrawl_selected_black);
        }
    }

    @Subscriber
    public void onAccept(ResultWrapper result) {
    }

    /**
     * Frees the canvas when it was created and removes this activity from MainThreadNotifier; the
     * registration from onCreate is undone even if onCreate ended early.
     */
    @Override
    public void onDestroy() {
        if (scrawlView != null) {
            scrawlView.release();
        }
        MainThreadNotifier.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Opens a chooser to send the PNG at path, using the context's title as the chooser title.
     */
    public void shareImage(String path, Activity context) {
        // 分享
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        File file = new File(path);
        // From API 24 on, a content Uri from FileProvider with a read grant is needed, because
        // exposing a file Uri to another app throws; older versions use a plain file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(appContext,
                    FileProviderAuthority.getAuthority(appContext), file);
            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
        }
        mIntent.putExtra(Intent.EXTRA_STREAM, uri);
        mIntent.setType("image/png");
        startActivity(Intent.createChooser(mIntent, context.getTitle()));
    }

    @Override
    public void onBackPressed() {
        // Only asks when something was drawn: Save starts the save flow, Don't save closes the
        // activity, and Cancel just dismisses the dialog.
        if (drawn) {
            // 弹框
            MaterialDialog.Builder b = new MaterialDialog.Builder(this)
                    .title(R.string.exit)
                    .content(R.string.scrawl_exit)
                    .positiveText(R.string.scrawl_exit_save)
                    .neutralText(R.string.scrawl_exit_nosave)
                    .negativeText(R.string.cancel)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(final MaterialDialog dialog, final DialogAction which) {
                            if (which == DialogAction.POSITIVE) {
                                saveScreenshot();
                            } else if (which == DialogAction.NEUTRAL) {
                                // 不保存
                                finish();
                            }
                        }
                    });
            b.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == paletteCheckBox) {
            // Pen mode shows all four sections and calls selectPen, so a pending shape is adopted
            // as the panel opens.
            if (selectMode) {
                if (paletteLayout.getVisibility() != View.VISIBLE) {
                    // 显示面板
                    paletteLayout.setVisibility(View.VISIBLE);
                    colorLayout.setVisibility(View.VISIBLE);
                    sizeLayout.setVisibility(View.VISIBLE);
                    shapeLayout.setVisibility(View.VISIBLE);
                    effectLayout.setVisibility(View.VISIBLE);
                    selectPen();
                } else {
                    paletteLayout.setVisibility(View.GONE);
                }
            } else {
                // Eraser mode shows only the size row, and selectEraser switches the canvas to the
                // eraser shape.
                if (paletteLayout.getVisibility() != View.VISIBLE) {
                    paletteLayout.setVisibility(View.VISIBLE);
                    colorLayout.setVisibility(View.GONE);
                    sizeLayout.setVisibility(View.VISIBLE);
                    shapeLayout.setVisibility(View.GONE);
                    effectLayout.setVisibility(View.GONE);
                    selectEraser();
                } else {
                    paletteLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds the default file name; hh uses a 12-hour clock, and the pattern has no AM/PM field.
     */
    public String getTimestampName() {
        // 获取时间戳，转换成格式时间
        return DateFormat.format("yyyy.MM.dd.hh.mm.ss",
                new Date()).toString();
    }

    @Override
    public void onClick(View v) {
        // Pan mode: closes the palette, gives touches to the ScrollView and highlights the hand
        // button.
        if (v == penHandButton) {
            paletteCheckBox.setChecked(false);
            hidePalette();
            setScrollMode(true);
            clearButtonBackgrounds();
            penHandButton.setBackgroundResource(R.drawable.scrawl_selected_black);
            if (CaptureWindow.bitmapReady) {
                penHandButton.setVisibility(View.INVISIBLE);
            } else {
                penHandButton.setVisibility(View.VISIBLE);
            }
        } else if (v == penSelectButton) {
            // Coming from eraser mode with the panel open, the panel is closed first, so
            // updatePaletteVisibility below opens it again in the pen layout instead of closing
            // it.
            if (!selectMode && (paletteLayout.getVisibility() == View.VISIBLE)) {
                paletteLayout.setVisibility(View.GONE);
            }
            selectMode = true;
            setScrollMode(false);
            clearButtonBackgrounds();
            penSelectButton.setBackgroundResource(R.drawable.scrawl_selected_black);
            // The copy keeps the present shape so selectPen can return to it, with the palette
            // settings applied, after the panel is confirmed.
            pendingDrawing = drawingFactory.copyShape(currentDrawing);
            updatePaletteVisibility();
            // If the checkbox was checked, unchecking it fires onCheckedChanged, which toggles the
            // panel one more time.
            paletteCheckBox.setChecked(false);
        } else if (v == penUndoButton) {
            // Undo is handed to the canvas, and the palette is closed so it does not stay open
            // over the picture.
            scrawlView.finishDrawing();
            paletteCheckBox.setChecked(false);
            hidePalette();
        } else if (v == penEraserButton) {
            // Mirror of the pen branch: an open pen-layout panel is closed so the eraser layout
            // with only sizes can open.
            if (selectMode && (paletteLayout.getVisibility() == View.VISIBLE)) {
                paletteLayout.setVisibility(View.GONE);
            }
            selectMode = false;
            setScrollMode(false);
            clearButtonBackgrounds();
            penEraserButton.setBackgroundResource(R.drawable.scrawl_selected_black);
            pendingDrawing = drawingFactory.copyShape(currentDrawing);
            updatePaletteVisibility();
            paletteCheckBox.setChecked(false);
        } else if (v == penTextButton) {
            setScrollMode(false);
            clearButtonBackgrounds();
            penTextButton.setBackgroundResource(R.drawable.scrawl_selected_black);
            // Text mode goes straight to shape type 7 through applyShape and does not open the
            // palette.
            applyShape(7);
            paletteCheckBox.setChecked(false);
        } else if (v == saveButton) {
            saveScreenshot();
        } else if (v == shareButton) {
            // Sharing saves a timestamped PNG to the cache folder with notifyOnSave false, so when
            // the save succeeds the task opens the share chooser instead of posting a result.
            new SaveScreenshotTask(false,
                    getTimestampName() + ".png",
                    ScreenshotViewer.getCacheDir(getApplicationContext()).toString())
                    .execute();
        } else if (v == okButton) {
            // OK applies the palette choices to the current tool through applyCurrentTool and
            // closes the panel.
            paletteCheckBox.setChecked(false);
            applyCurrentTool();
            hidePalette();
        } else if (v == discardButton) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fills the eight colors and ties each color button to one of them through its tag.
     */
    public final void initPenColorButtons() {
        // 红色
        penColors[0] = 0xffd81f1f;
        // 橙色
        penColors[1] = 0xffff9000;
        // 绿色
        penColors[2] = 0xff5acf21;
        // 蓝色
        penColors[3] = 0xff24a5ff;
        // 紫色
        penColors[4] = 0xffab34ff;
        // 玫红
        penColors[5] = 0xffff34b0;
        // 白色
        penColors[6] = 0xffffffff;
        // 黑色
        penColors[7] = 0xff000000;

        penColorButtons = new ArrayList<>();
        penColorButtons.add((ImageButton) findViewById(R.id.pencolor1));
        penColorButtons.add((ImageButton) findViewById(R.id.pencolor2));
        penColorButtons.add((ImageButton) findViewById(R.id.pencolor3));
        penColorButtons.add((ImageButton) findViewById(R.id.pencolor4));
        penColorButtons.add((ImageButton) findViewById(R.id.pencolor5));
        penColorButtons.add((ImageButton) findViewById(R.id.pencolor6));
        penColorButtons.add((ImageButton) findViewById(R.id.pencolor7));
        penColorButtons.add((ImageButton) findViewById(R.id.pencolor8));

        // The loop runs over the button list, so the layout must contain all eight ids; penColors
        // has exactly eight entries for these buttons.
        for (int i = 0, n = penColorButtons.size(); i < n; ++i) {
            ImageButton button = penColorButtons.get(i);
            button.setTag(penColors[i]);
            button.setOnClickListener(new ColorClickListener());
        }
    }

    /**
     * Size tags hold half the stroke width: SizeClickListener and applyDefaultPen both double
     * them, so the largest button (20) draws 40 pixels wide.
     */
    public final void initSizeButtons() {
        sizeValues[0] = 3;
        sizeValues[1] = 6;
        sizeValues[2] = 9;
        sizeValues[3] = 12;
        sizeValues[4] = 15;
        sizeValues[5] = 20;

        sizeButtons = new ArrayList<>();
        sizeButtons.add((ImageButton) findViewById(R.id.size1));
        sizeButtons.add((ImageButton) findViewById(R.id.size2));
        sizeButtons.add((ImageButton) findViewById(R.id.size3));
        sizeButtons.add((ImageButton) findViewById(R.id.size4));
        sizeButtons.add((ImageButton) findViewById(R.id.size5));
        sizeButtons.add((ImageButton) findViewById(R.id.size6));

        for (int i = 0, n = sizeButtons.size(); i < n; ++i) {
            ImageButton button = sizeButtons.get(i);
            button.setTag(sizeValues[i]);
            button.setOnClickListener(new SizeClickListener());
        }
    }

    /**
     * Shape codes are handed to ShapeFactory as they are; the first button carries 8, which is
     * also the default shape in applyDefaultPen, so that button starts highlighted.
     */
    public final void initShapeButtons() {
        shapeTypes[0] = 8;
        shapeTypes[1] = 1;
        shapeTypes[2] = 2;
        shapeTypes[3] = 4;
        shapeTypes[4] = 3;

        shapeButtons = new ArrayList<>();
        shapeButtons.add((ImageButton) findViewById(R.id.shape1));
        shapeButtons.add((ImageButton) findViewById(R.id.shape2));
        shapeButtons.add((ImageButton) findViewById(R.id.shape3));
        shapeButtons.add((ImageButton) findViewById(R.id.shape4));
        shapeButtons.add((ImageButton) findViewById(R.id.shape5));

        for (int i = 0, n = shapeButtons.size(); i < n; ++i) {
            ImageButton button = shapeButtons.get(i);
            button.setTag(shapeTypes[i]);
            button.setOnClickListener(new ShapeClickListener());
        }

        shapeButtons.get(0).setBackgroundResource(R.drawable.pen_selected_white);
    }

    /**
     * Effect buttons are tagged with their index 0, 1 or 2, which is exactly what applyMaskFilter
     * switches on: solid, emboss and blur.
     */
    public final void initEffectButtons() {
        effectButtons = new ArrayList<>();
        effectButtons.add((ImageButton) findViewById(R.id.effect1));
        effectButtons.add((ImageButton) findViewById(R.id.effect2));
        effectButtons.add((ImageButton) findViewById(R.id.effect3));

        for (int i = 0, n = effectButtons.size(); i < n; ++i) {
            ImageButton button = effectButtons.get(i);
            button.setTag(i);
            button.setOnClickListener(new EffectClickListener());
        }

        effectButtons.get(0).setBackgroundResource(R.drawable.pen_selected_white);
    }

    /**
     * Closes the panel only; the checkbox state is left to the caller.
     */
    public final void hidePalette() {
        if (paletteLayout.getVisibility() == View.VISIBLE) {
            paletteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Default pen: the fourth color (0xff24a5ff) and the third size tag 9, doubled to a width of
     * 18, with shape 8 and the solid effect, set both in BrushPaint and in the fields.
     */
    public final void applyDefaultPen() {
        penColorButtons.get(3).setBackgroundResource(R.drawable.pen_selected_white);
        sizeButtons.get(2).setBackgroundResource(R.drawable.pen_selected_white);
        BrushPaint.getInstance().configure((Integer) penColorButtons.get(3).getTag(),
                (Integer) sizeButtons.get(2).getTag() * 2);
        drawingFactory = new ShapeFactory();
        // A new factory is created here, so this method must run before any tool switch that calls
        // copyShape or createShape.
        currentDrawing = drawingFactory.createShape(8);
        penColor = (Integer) penColorButtons.get(3).getTag();
        penWidth = (Integer) sizeButtons.get(2).getTag() * 2;
        effectType = 0;
        shapeType = 8;
        scrawlView.setDrawing(currentDrawing);
    }

    /**
     * Pen mode sets the chosen color on the present shape and then adopts the pending shape;
     * eraser mode just switches to the eraser shape again.
     */
    public final void applyCurrentTool() {
        if (selectMode) {
            currentDrawing.setColor(penColor);
            selectPen();
        } else {
            selectEraser();
        }
    }

    /**
     * If no pen or eraser tap has stored a pendingDrawing yet, the canvas keeps its present shape
     * and only the tool highlight and touch mode change.
     */
    public final void selectPen() {
        setScrollMode(false);
        clearButtonBackgrounds();
        penSelectButton.setBackgroundResource(R.drawable.scrawl_selected_black);
        if (pendingDrawing != null) {
            currentDrawing = pendingDrawing;
            applyDrawingSettings();
            scrawlView.setDrawing(currentDrawing);
        }
    }

    /**
     * Eraser is shape type 6 from the factory, created with the current penWidth as its stroke.
     */
    public final void selectEraser() {
        setScrollMode(false);
        clearButtonBackgrounds();
        penEraserButton.setBackgroundResource(R.drawable.scrawl_selected_black);
        applyShape(6);
    }

    /**
     * Zero means unset, so a field that is still 0 is skipped; effectType is always 0, 1 or 2 from
     * the effect tags, so the effect is always applied.
     */
    public final void applyDrawingSettings() {
        if (penColor != 0) {
            currentDrawing.setColor(penColor);
        }
        if (penWidth != 0) {
            currentDrawing.setStrokeWidth(penWidth);
        }
        if (shapeType != 0) {
            applyShape(shapeType);
        }
        if (effectType != -1) {
            applyMaskFilter(effectType);
        }
    }

    /**
     * Replaces currentDrawing with a new factory shape that uses the current penWidth and hands it
     * to the canvas; earlier changes to the old shape are not carried over.
     */
    public final void applyShape(int type) {
        currentDrawing = drawingFactory.createShape(type);
        currentDrawing.setStrokeWidth(penWidth);
        if (currentDrawing != null) {
            scrawlView.setDrawing(currentDrawing);
        }
    }

    /**
     * Changes the paint of the present shape: type 0 removes any mask filter, 1 uses the shared
     * emboss, 2 the shared blur.
     */
    public final void applyMaskFilter(int type) {
        Paint paint = currentDrawing.getPaint();
        MaskFilter filter = null;
        switch (type) {
            // 实体
            case 0:
                filter = null;
                break;
            // 浮雕
            case 1:
                filter = embossFilter;
                break;
            // 模糊
            case 2:
                filter = blurFilter;
                break;
            // An unknown type returns before setMaskFilter, so the paint keeps whatever filter it
            // had.
            default:
                return;
        }
        paint.setMaskFilter(filter);
    }

    /**
     * Undo and the palette checkbox are not cleared, since they are never highlighted.
     */
    public final void clearButtonBackgrounds() {
        penHandButton.setBackground(null);
        penSelectButton.setBackground(null);
        penEraserButton.setBackground(null);
        penTextButton.setBackground(null);
    }

    /**
     * The two views get opposite flags, so touches either draw or scroll, never both.
     */
    public final void setScrollMode(boolean enabled) {
        scrollMode = enabled;
        scrawlView.setTouchable(!scrollMode);
        scrollView.setScrollable(scrollMode);
    }

    /**
     * Same toggle as onCheckedChanged but without selecting a tool, so tapping the pen or eraser
     * button only opens or closes the matching panel layout.
     */
    public final void updatePaletteVisibility() {
        if (selectMode) {
            if (paletteLayout.getVisibility() != View.VISIBLE) {
                paletteLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.VISIBLE);
                sizeLayout.setVisibility(View.VISIBLE);
                shapeLayout.setVisibility(View.VISIBLE);
                effectLayout.setVisibility(View.VISIBLE);
            } else {
                paletteLayout.setVisibility(View.GONE);
            }
        } else {
            if (paletteLayout.getVisibility() != View.VISIBLE) {
                paletteLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.VISIBLE);
                shapeLayout.setVisibility(View.GONE);
                effectLayout.setVisibility(View.GONE);
                // The eraser layout changes the panel height, so the ScrollView is asked to
                // redraw.
                scrollView.postInvalidate();
            } else {
                paletteLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on the background thread of SaveScreenshotTask; returns the path that saveToFile gives
     * back, or null when any exception is thrown.
     */
    public String saveImageAndScan(String filePath, String fileDirect) {
        try {
            fileDirect = scrawlView.saveToFile(filePath, fileDirect);
            // A scan request for the written file, so gallery apps can see it without a full media
            // rescan.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(fileDirect))));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return fileDirect;
    }

    /**
     * Sets up a path and name form with a timestamp name and the cache folder, then saves at once
     * using the name the field holds at that moment; the return value is always false.
     */
    public final boolean saveScreenshot() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.DOWNLOAD_PATH");
        downloadReceiver = new DownloadPathReceiver();
        // Registered on appContext, which is this activity, and removed again by
        // unregisterDownloadReceiver at the end of this method.
        appContext.registerReceiver(downloadReceiver, intentFilter);
        LayoutInflater factory = LayoutInflater.from(ScrawlActivity.this);
        final View textEntryView = factory.inflate(R.layout.capture_path_modify, null);
        ScrollView filePathConfirm = (ScrollView) textEntryView
                .findViewById(R.id.capture_confirm_wrapper);
        filePathConfirm.requestFocus();
        LinearLayout fileNameLayout = (LinearLayout) textEntryView
                .findViewById(R.id.capcure_filename_layout);

        LinearLayout filePathLayout = (LinearLayout) textEntryView
                .findViewById(R.id.capcure_filepath_layout);
        fileNameEdit = (EditText) textEntryView
                .findViewById(R.id.capcurealert_filename);
        // The default name has no extension; ".png" is added just before saving.
        fileNameEdit.setText(getTimestampName());

        TextView filePathTitle = (TextView) textEntryView
                .findViewById(R.id.capcure_filepath_title);
        filePathView = (TextView) textEntryView
                .findViewById(R.id.capcurealert_filepath);
        // Returning false leaves the touch to the EditText, so its click listener below still
        // runs.
        fileNameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                fileNameEdit.hasFocus();
                fileNameEdit.requestFocus();
                fileNameEdit.setFocusable(true);
                fileNameEdit.hasFocus();
                return false;
            }
        });
        fileNameEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fileNameEdit.getText().toString();
                // Only the first tap after the form is built selects the whole name; later taps
                // place the cursor normally.
                if (selectAllOnClick) {
                    fileNameEdit.selectAll();
                    selectAllOnClick = false;
                    fileNameEdit.setCursorVisible(true);
                }
            }
        });
        savePath = ScreenshotViewer.getCacheDir(getApplicationContext()).toString();
        // Shows a readable label instead of this storage prefix; the real savePath keeps the raw
        // prefix.
        String showSavePath = savePath.replace("/storage/sdcard0",
                appContext.getString(R.string.capture_mobile));
        filePathView.setText(showSavePath);
        // Tapping the path starts whatever activity handles this action string.
        filePathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent("com.ume.sumebrowser.intent.FileVolumActivity");
                    startActivity(intent);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        String editString = fileNameEdit.getText().toString();
        String pathString = savePath;
        editString += ".png";
        // notifyOnSave is true, so when the save succeeds the task posts a ResultWrapper instead
        // of sharing.
        new SaveScreenshotTask(true, editString, pathString).execute();
        unregisterDownloadReceiver();
        return false;
    }

    /**
     * Replaces the shown folder with the path extra of a DOWNLOAD_PATH broadcast; an empty or
     * missing path leaves the text as it is.
     */
    public final class DownloadPathReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            String action = paramIntent.getAction();
            if (action.equals("android.intent.action.DOWNLOAD_PATH")) {
                String downloadPath = paramIntent.getStringExtra("path");
                if (!TextUtils.isEmpty(downloadPath)) {
                    filePathView.setText(downloadPath);
                }
            }
        }
    }

    /**
     * Also re-arms the select-all-on-first-tap behaviour for the next time the form is built.
     */
    public final void unregisterDownloadReceiver() {
        selectAllOnClick = true;
        if (downloadReceiver != null) {
            appContext.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * 异步保存截图
     */
    public class SaveScreenshotTask extends AsyncTask<Void, Integer, String> {
        /**
         * notifyOnSave picks the success action: true posts a result event, false opens the share
         * chooser.
         */
        public boolean notifyOnSave = false;
        public String fileName;
        public String filePath;

        public SaveScreenshotTask(final boolean shouldNotify,
                                  final String name, final String path) {
            notifyOnSave = shouldNotify;
            fileName = name;
            filePath = path;
        }

        @Override
        public String doInBackground(Void... arg0) {
            return saveImageAndScan(fileName, filePath);
        }

        @Override
        public void onPostExecute(final String filepath) {
            super.onPostExecute(filepath);
            if (filepath != null) {
                if (notifyOnSave) {
                    // The result goes through MainThreadNotifier with code 773 and the saved path,
                    // so subscribers get it after this activity has finished.
                    MainThreadNotifier.getInstance()
                            .post(new ResultWrapper(773, filepath));
                } else {
                    shareImage(filepath, ScrawlActivity.this);
                }
            } else {
                ToastUtils.showToast(getApplicationContext(), R.string.screenshot_save_failed, 0);
            }
            finish();
        }
    }

    /**
     * Doubles the size tag into penWidth, for example tag 15 gives 30; the new width only reaches
     * a shape on the next applyShape or applyDrawingSettings.
     */
    public class SizeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (ImageButton button : sizeButtons) {
                button.setBackgroundDrawable(null);
            }
            int width = (Integer) v.getTag();
            penWidth = width * 2;
            v.setBackgroundResource(R.drawable.pen_selected_white);
        }
    }

    /**
     * Stores the tapped button's color and moves the highlight to it; the canvas is not changed
     * until OK or the checkbox applies the pen.
     */
    public class ColorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (ImageButton button : penColorButtons) {
                button.setBackgroundDrawable(null);
            }
            int color = (Integer) v.getTag();
            penColor = color;
            v.setBackgroundResource(R.drawable.pen_selected_white);
        }
    }

    /**
     * Stores the shape code from the tag; selectPen turns it into a new shape through
     * applyDrawingSettings.
     */
    public class ShapeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (ImageButton button : shapeButtons) {
                button.setBackgroundDrawable(null);
            }
            int shape = (Integer) v.getTag();
            shapeType = shape;
            v.setBackgroundResource(R.drawable.pen_selected_white);
        }
    }

    /**
     * Stores the effect index 0 to 2, which applyMaskFilter later maps to solid, emboss or blur.
     */
    public class EffectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (ImageButton button : effectButtons) {
                button.setBackgroundDrawable(null);
            }
            int effect = (Integer) v.getTag();
            effectType = effect;
            v.setBackgroundResource(R.drawable.pen_selected_white);
        }
    }
}
