/*
 * Builds a bottom popup menu with three fixed icon buttons above a five-column grid of ten menu
 * entries. The grid entries are built from a string array plus three parallel arrays of ids, day
 * icons and night icons, and handed to MenuAdapter. Clicks on the fixed icons and on grid entries
 * both reach one MenuClickListener as a view id. updateItems pushes the browser state into the
 * adapter and restyles the frame for the theme.
 */
package com.vs.browser.ui.popupmenu;

import app.ui.menu.MenuAdapter;
import app.ui.menu.MenuClickListener;
import app.ui.menu.MenuItem2;

import app.util.DisplayUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevia.browser.plut.R;

import java.util.ArrayList;

public class PopupMenu extends RelativeLayout implements View.OnClickListener
{
	public Context context;

	public RecyclerView recyclerView;

	public ImageView firstIcon;
	public ImageView secondIcon;
	public ImageView thirdIcon;
	public View containerView;
	
	public MenuAdapter adapter;

	// Click listeners
	public MenuClickListener itemClickListener;

	// Icons
	public static final int[] lightIcons = {R.mipmap.bk, R.mipmap.bv, R.drawable.ec,
            R.mipmap.be, R.mipmap.cx, R.drawable.e3, R.drawable.ea, R.drawable.ee,
            R.drawable.ek, R.drawable.eg};
	
	public static final int[] nightIcons = {R.mipmap.bl, R.mipmap.bw, R.drawable.ed,
            R.mipmap.bf, R.mipmap.cy, R.drawable.e4, R.drawable.eb, R.drawable.ef,
            R.drawable.el, R.drawable.eh};

    public static final int[] itemIds = {R.id.ps, R.id.q0, R.id.q6, R.id.pp, R.id.q4,
                                          R.id.pq, R.id.q5, R.id.q9, R.id.q_, R.id.qd};

	public PopupMenu(final Context context)
	{
		this(context, null);
	}

	public PopupMenu(final Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * findViews must run before bindClickListeners and setupAdapter, because both use the views it
	 * finds.
	 */
	public PopupMenu(final Context context, AttributeSet attrs, int defAttr)
	{
		super(context, attrs, defAttr);
		this.context = context;

		// Inflate layout
		LayoutInflater.from(context).inflate(R.layout.h0, this);

		// Find views
		findViews();

		// Bind click listeners
		bindClickListeners();

		// Setup adapter
		setupAdapter();
        
		// Runs once after the first layout, because it removes itself. It sets the width to the
		// screen width, the height to DisplayUtil.dpToPx(context, 230), and an 8 dp spacing on the
		// bottom, left and right margins; the top margin is untouched. The cast needs
		// RelativeLayout params from the parent.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    
					int spacing = DisplayUtil.dpToPx(context, 8.0F);
                    LayoutParams params = (LayoutParams) getLayoutParams();
					params.width = DisplayUtil.getScreenWidth(context);
					params.height = DisplayUtil.dpToPx(context, 230.0F);
					params.bottomMargin = spacing;
					params.leftMargin = spacing;
					params.rightMargin = spacing;
                    setLayoutParams(params);
                }
            });
	}

	public final void bindClickListeners()
	{
		firstIcon.setOnClickListener(this);
        secondIcon.setOnClickListener(this);
        thirdIcon.setOnClickListener(this);
	}

	public final void setupAdapter()
	{
        // The string array must have no more entries than the three parallel arrays, or indexing
        // them throws ArrayIndexOutOfBoundsException; fewer titles simply leave the last ids
        // unused.
        String[] titles = context.getResources().getStringArray(R.array.g);
		ArrayList<MenuItem2> items = new ArrayList<>(10);
        
        // Convert items to data
        for (int i = 0, size = titles.length; i < size; i++)
            items.add(new MenuItem2(itemIds[i], titles[i], lightIcons[i], nightIcons[i]));
        
		// Five columns with ten entries gives two rows of five.
		recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
		recyclerView.setHasFixedSize(true);
		adapter = new MenuAdapter(context, items);
		recyclerView.setAdapter(adapter);
	}

	public final void findViews()
	{
		firstIcon = (ImageView) findViewById(R.id.qc);
        secondIcon = (ImageView) findViewById(R.id.pu);
        thirdIcon = (ImageView) findViewById(R.id.q1);
		containerView = findViewById(R.id.h0);
		recyclerView = (RecyclerView) findViewById(android.R.id.list);
	}

	public void updateItems(final boolean tabAvailable, final boolean nightMode,
							final boolean bookmarkAvailable, final boolean offlineMode,
							final boolean fullscreenMode, final boolean translated)
	{
		// The adapter receives the full state, while this view only uses nightMode to restyle its
		// own frame and fixed icons.
		adapter.updateState(tabAvailable, nightMode, bookmarkAvailable,
				offlineMode, fullscreenMode, translated);
		
		setNightMode(nightMode);
	}

	@Override
	public void onClick(final View v)
	{
		// Only the three fixed icons reach this path; the id passed on is the clicked view's id.
		if (itemClickListener != null)
			itemClickListener.onMenuItemClick(v.getId());
	}

	public void setNightMode(final boolean nightMode)
	{
        if (nightMode)
        {
            setBackgroundResource(R.drawable.b8);
            firstIcon.setImageResource(R.mipmap.ci);
            secondIcon.setImageResource(R.mipmap.bp);
            thirdIcon.setImageResource(R.mipmap.by);
            containerView.setBackgroundResource(R.color.ak);
        }
        else
        {
            setBackgroundResource(R.drawable.b7);
            containerView.setBackgroundResource(R.color.in);
            firstIcon.setImageResource(R.mipmap.ch);
            secondIcon.setImageResource(R.mipmap.bo);
            thirdIcon.setImageResource(R.mipmap.bx);
            containerView.setBackgroundResource(R.color.in);
        }
	}

	/**
	 * Set one listener for both paths: the fixed icons through onClick and the grid entries
	 * through the adapter.
	 */
	public void setOnItemClickListener(final MenuClickListener listener)
	{
		itemClickListener = listener;
		adapter.setListener(listener);
	}
}
