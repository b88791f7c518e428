/*
 * Shows the open browser windows as a vertical list with buttons to add a window, toggle incognito
 * mode and expand an info text. Tab rows come from setData and are drawn by MultiWindowAdapter.
 * Taps, close buttons, swipes and drags on rows are turned into calls on the MultiWindowCallback
 * set by setCallback. That callback must be set before the user interacts, because most paths call
 * it without a null check. setNightMode restyles this view and passes the flag on to the adapter.
 */
package com.vs.browser.ui.multiwindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.util.DisplayUtil;
import ui.multiwindow.ItemDragCallback;
import ui.multiwindow.TabItem;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.calnevia.browser.plut.R;

import java.util.ArrayList;

public class MultiWindow extends RelativeLayout implements View.OnClickListener
{
	public final Context context;

	public RecyclerView recyclerView;

	public View expandButton;
	public ImageView logoImage;
	public ImageView addButton;
	public ImageButton incognitoButton;
	public TextView infoText;
	/**
	 * Created in setupRecyclerView and held so that setData and setNightMode can reach the same
	 * list adapter.
	 */
	public MultiWindowAdapter adapter;

	// Callback
	public MultiWindowCallback callback;

	// Night mode
	public boolean nightMode;

	public MultiWindow(final Context context)
	{
		this(context, null);
	}

	public MultiWindow(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * The steps run in order: findViews fills the fields that bindClickListeners and
	 * setupRecyclerView then use, so the inflate must come first.
	 */
	public MultiWindow(final Context context, final AttributeSet attrs, final int defAttr)
	{
		super(context, attrs, defAttr);
		this.context = context;

		// Inflate layout
		LayoutInflater.from(context).inflate(R.layout.gz, this);

        // Set background
        setBackgroundResource(R.color.ih);

		// Find views
		findViews();

		// Bind click listeners
		bindClickListeners();

		// Setup recycler view
		setupRecyclerView();
        
        // Runs once after the first layout pass, because the listener removes itself, and widens
        // the view to the full screen width. The cast needs layout params from a RelativeLayout
        // parent.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Only the width is changed; the height keeps whatever the inflated layout or the
                // parent set.
                LayoutParams params = (LayoutParams) getLayoutParams();
				params.width = DisplayUtil.getScreenWidth(context);
				setLayoutParams(params);
            }
        });
	}

	/**
	 * Handles the close button of a row: the row is dropped from the adapter first, then the
	 * callback gets the same position. Any exception, including a missing callback, is printed and
	 * swallowed after the row may already be gone.
	 */
	private void removeItem(BaseQuickAdapter a, View v, int position)
	{
		try
		{
			adapter.remove(position);
			callback.onWindowClosed(position);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void onItemSelected(BaseQuickAdapter a, View v, int position)
	{
		callback.onWindowSelected(position);
	}

	public final void bindClickListeners()
	{
		expandButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		incognitoButton.setOnClickListener(this);
	}

	public final void setupRecyclerView()
	{
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setHasFixedSize(true);

		adapter = new MultiWindowAdapter(context, R.layout.de);
		recyclerView.setAdapter(adapter);

		// set click listener
		adapter.setOnItemChildClickListener((baseQuickAdapter, v, i) -> {
            removeItem(baseQuickAdapter, v, i);
        });
		adapter.setOnItemClickListener((baseQuickAdapter, v, i) -> {
            onItemSelected(baseQuickAdapter, v, i);
        });

		// Setup drag support
		ItemDragCallback dragCallback = new ItemDragCallback(adapter);
		// ItemTouchHelper drives drag gestures through ItemDragCallback, which holds the same
		// adapter the list shows.
		ItemTouchHelper itemGestureHelper = new ItemTouchHelper(dragCallback);
		itemGestureHelper.attachToRecyclerView(recyclerView);

		// Enable swipe support
		adapter.enableSwipeItem();
		adapter.setOnItemSwipeListener(new OnItemSwipeListener() {
			@Override public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder,
												   int pos) { }

			@Override public void clearView(RecyclerView.ViewHolder viewHolder, int pos) { }

			// Only a finished swipe is reported; the start, move and clear hooks are left empty on
			// purpose.
			@Override public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
				callback.onWindowClosed(pos);
			}

			@Override public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder,
													float v, float v1, boolean b) { }
		});
	}

	public final void findViews()
	{
		expandButton = findViewById(R.id.pw);
		logoImage = (ImageView) findViewById(R.id.pv);
		addButton = (ImageView) findViewById(R.id.pr);
		incognitoButton = (ImageButton) findViewById(R.id.q3);
		infoText = (TextView) findViewById(R.id.px);
		recyclerView = (RecyclerView) findViewById(android.R.id.list);
	}

	public void hideInfoText()
	{
		infoText.setVisibility(View.GONE);
	}

    @Override
	public void onClick(final View view)
	{
		// Dispatches by view identity. A click on any other view does nothing, and a null callback
		// throws here.
		if (view == addButton)
		{
			callback.onNewWindow();
		}
		else if (view == incognitoButton)
		{
			callback.onIncognitoToggle();
		}
		else if (view == expandButton)
		{
			// The expand button acts in two steps. The first tap animates the info text into view,
			// and a tap while it is shown hides it and asks the callback to toggle the menu.
			// isShown is also false while an ancestor is hidden.
			if (infoText.isShown())
			{
				callback.onMenuToggle();
				infoText.setVisibility(View.GONE);
			}
			else
			{
				Animation a = AnimationUtils.loadAnimation(context, R.anim.a_);
				infoText.startAnimation(a);
				infoText.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setCallback(final MultiWindowCallback callback)
	{
		this.callback = callback;
	}

	public void setData(final ArrayList<TabItem> data)
	{
		adapter.setNewData(data);
	}

	/**
	 * Picks the incognito icon. Active gives d7 in either theme, and inactive gives d6 when
	 * nightMode is true or d5 otherwise. Call it after setNightMode, since setNightMode resets
	 * this icon to the inactive image.
	 */
	public void setIncognitoMode(final boolean active)
	{
		incognitoButton.setImageResource(active ? R.mipmap.d7 : (nightMode ? R.mipmap.d6 : R.mipmap.d5));
	}

	/**
	 * Swaps every themed resource between its night and day pair, and stores the flag that
	 * setIncognitoMode reads.
	 */
	public void setNightMode(boolean nightMode)
	{
		this.nightMode = nightMode;

		if (nightMode)
		{
			setBackgroundResource(R.color.af);

			expandButton.setBackgroundResource(R.drawable.e1);
			incognitoButton.setBackgroundResource(R.drawable.e1);

			logoImage.setImageResource(R.mipmap.ay);
			incognitoButton.setImageResource(R.mipmap.d6);
			addButton.setImageResource(R.mipmap.am);
			infoText.setTextColor(ContextCompat.getColor(context, R.color.bp));
		}
		else
		{
			setBackgroundResource(R.color.ih);

			expandButton.setBackgroundResource(R.drawable.e0);
			incognitoButton.setBackgroundResource(R.drawable.e0);

			logoImage.setImageResource(R.mipmap.ax);
			incognitoButton.setImageResource(R.mipmap.d5);
			addButton.setImageResource(R.mipmap.an);
			infoText.setTextColor(ContextCompat.getColor(context, R.color.bn));
		}
		adapter.setNightMode(nightMode);
	}

    /**
     * Implemented by the owner of this view; the int indexes are positions in the adapter list.
     */
    public interface MultiWindowCallback
	{
		public void onNewWindow();

		public void onWindowClosed(int index);

		public void onWindowSelected(int index);

		public void onMenuToggle();

		public void onIncognitoToggle();
	}
}
