/*
 * Builds a bottom tools menu with one fixed menu button above a five-column grid of ten tool
 * entries. The entries are built from a string array and parallel id and icon arrays, and given to
 * MenuAdapter. The fixed button and the grid entries both report clicks as view ids to a single
 * MenuClickListener. The sizing, the state update and the theme switch follow the same steps as
 * PopupMenu.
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

public class ToolsMenu extends RelativeLayout implements View.OnClickListener
{
	public Context context;

	public RecyclerView recyclerView;

	public ImageView menuButton;
	public View containerView;
	
	public MenuAdapter adapter;

	// Click listeners
	public MenuClickListener itemClickListener;

	// Icons
	public static final int[] lightIcons = {R.drawable.ei, R.drawable.e5, R.drawable.em, R.drawable.ek,
		R.mipmap.cf, R.drawable.e9, R.mipmap.cn, R.drawable.e7, R.mipmap.d3, R.mipmap.bm};
	
	public static final int[] nightIcons = {R.drawable.ej, R.drawable.e6, R.drawable.en, R.drawable.el,
		R.mipmap.cg, R.drawable.e_, R.mipmap.co, R.drawable.e8, R.mipmap.d4, R.mipmap.bn};

    public static final int[] itemIds = {R.id.q7, R.id.pz, R.id.qf, R.id.qa, R.id.qb,
                                          R.id.q3, R.id.qe, R.id.q2, R.id.qg, R.id.pt};

	public ToolsMenu(final Context context)
	{
		this(context, null);
	}

	public ToolsMenu(final Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * findViews also sets the grid layout manager, so it has to run before setupAdapter attaches
	 * the adapter.
	 */
	public ToolsMenu(final Context context, AttributeSet attrs, int defAttr)
	{
		super(context, attrs, defAttr);
		this.context = context;

		// Inflate layout
		LayoutInflater.from(context).inflate(R.layout.h7, this);

		// Find views
		findViews();

		// Bind click listeners
		bindClickListeners();

		// Setup adapter
		setupAdapter();
        
		// Runs once after the first layout. It gives full screen width, a height from
		// DisplayUtil.dpToPx(context, 230), and 8 dp bottom, left and right margins, and requires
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
		menuButton.setOnClickListener(this);
	}

	public final void setupAdapter()
	{
        // Titles beyond the tenth entry would index past the parallel arrays and throw; fewer
        // titles leave trailing ids unused.
        String[] titles = context.getResources().getStringArray(R.array.n);
		ArrayList<MenuItem2> items = new ArrayList<>(10);
        
        // Convert items to data
        for (int i = 0, size = titles.length; i < size; i++)
            items.add(new MenuItem2(itemIds[i], titles[i], lightIcons[i], nightIcons[i]));
        
		adapter = new MenuAdapter(context, items);
		recyclerView.setAdapter(adapter);
	}

	public final void findViews()
	{
        menuButton = (ImageView) findViewById(R.id.pu);
		containerView = findViewById(R.id.h0);
		recyclerView = (RecyclerView) findViewById(android.R.id.list);
		// Five columns with ten entries gives two rows.
		recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
	}

	public void updateItems(final boolean tabAvailable, final boolean nightMode,
							final boolean bookmarkAvailable, final boolean offlineMode,
							final boolean fullscreenMode, final boolean translated)
	{
		// Passes the state on to the adapter; only nightMode also restyles this view's background,
		// menu button and container.
		adapter.updateState(tabAvailable, nightMode, bookmarkAvailable,
								 offlineMode, fullscreenMode, translated);
		setNightMode(nightMode);
	}

	@Override
	public void onClick(final View v)
	{
		// Only the menu button is wired to this method, so the id passed on is always that
		// button's id.
		if (itemClickListener != null)
			itemClickListener.onMenuItemClick(v.getId());
	}

	public void setNightMode(final boolean nightMode)
	{
        if (nightMode)
        {
            setBackgroundResource(R.drawable.b8);
            menuButton.setImageResource(R.mipmap.bp);
            containerView.setBackgroundResource(R.color.ak);
        }
		else
        {
            setBackgroundResource(R.drawable.b7);
            menuButton.setImageResource(R.mipmap.bo);
            containerView.setBackgroundResource(R.color.in);
        }
	}

	/**
	 * The same listener serves both the menu button and the grid entries routed by the adapter.
	 */
	public void setOnItemClickListener(final MenuClickListener listener)
	{
		itemClickListener = listener;
		adapter.setListener(listener);
	}
}
