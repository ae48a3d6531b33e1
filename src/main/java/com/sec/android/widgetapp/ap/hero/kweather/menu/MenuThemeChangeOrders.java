/*
 * Lets the user reorder the theme city list by long-pressing a row near its reorder handle and
 * dragging a floating snapshot of it, then saves that order to the database. The list adapter
 * shows mWorkingArrayList. During a drag it is rebuilt from mMoveResultList with the dragged item
 * left out and an empty placeholder row at the target index mToPosition. On release the item fills
 * that slot and the result becomes the new mMoveResultList. Moving the finger past the band
 * mTop..mBottom steps the target by whole rows, and holding it near the list's top or bottom edge
 * starts a timed repeating scroll. The Done action view is shown disabled and is enabled once a
 * finished drag leaves an order that differs from the loaded one; saving puts current-location
 * entries first.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.MyLinearLayout;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MenuThemeChangeOrders extends Activity implements IActivityVisibleState {
	
	private ListView mListView;
	/**
	 * Last drag y after clamping in processDragMove; the scroll runnables read it to decide
	 * whether the finger is still inside a scroll zone.
	 */
	int mCurrentY;	
	/**
	 * Drag y recorded when the target reached the last row of a list taller than the visible area;
	 * processDragMove ignores re-targeting until the finger rises at least a third of a row above
	 * it.
	 */
	int mLastY;	
	private static final int SCROLL_DELAY = 300;
	/**
	 * mTop and mBottom bound the vertical band of the current target row; crossing either edge
	 * moves the target by whole rows.
	 */
	private int mTop;
	private int mBottom;
	/**
	 * Height in pixels of the pressed row, used as the unit for every step, margin and bound.
	 */
	private int mHeight;
	private Bitmap bitmap;
	private Rect mTempRect = new Rect();
	/**
	 * Index the dragged item would land on; RefreshListView clamps it into 0..mItemCount-1.
	 */
	private int mToPosition;
	/**
	 * Row count taken once in onCreate; the rebuild loops assume the lists keep this many entries.
	 */
	private int mItemCount;
	private int mMovingItemIndex;

	/**
	 * Order as loaded; finalizeDrag compares against it to enable or disable Done.
	 */
	private ArrayList<CityListItem> mOrgItemList;
	private View mDragView;
	/**
	 * Backing list of the adapter; during a drag it holds the placeholder instead of the moving
	 * item.
	 */
	private ArrayList<CityListItem> mWorkingArrayList;
	/**
	 * Order after the last finished drag; RefreshListView rebuilds from it and doneRun saves it.
	 */
	private ArrayList<CityListItem> mMoveResultList;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;
	private CityListItem mMovingItem = null;
	private Dialog mPopupDialog = null;
	private Context mCtx;		
	boolean mIsVisible;
	boolean mIsLastScroll = false;
	private boolean mNeedScrollUp;
	private boolean mNeedScrollDown;
	private boolean mBMove = false;
	private int mListMaxCount;
	
	private ActionBar actionbar = null;
	private RelativeLayout actionbarLayout = null;
	private RelativeLayout actionbarBack = null;
   	private TextView actionbarTitle = null;
   	private View doneView = null;
    private View cancelView = null;	
    
    private ImageView cancelBtnImg = null;
    private ImageView doneBtnImg = null;
    private TextView doneBtnTxt = null;
    
    private OrderItemAdapter mOrderAdapter;
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {    	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weatherclockmenuchangeorder_actionbar);
		
		if (actionbar == null) {
			actionbar = this.getActionBar();
			if (actionbar != null) {
				actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));

				actionbarLayout = (RelativeLayout)RelativeLayout.inflate(this, R.layout.actionbar_back_logo_title, null);
				actionbar.setCustomView(actionbarLayout);

				actionbarTitle = (TextView)actionbarLayout.findViewById(R.id.actionbarTitleText);
				actionbarBack = (RelativeLayout)actionbarLayout.findViewById(R.id.actionbarBack);
				
				actionbar.setDisplayShowHomeEnabled(false);
				actionbar.setDisplayUseLogoEnabled(false);
				
				actionbar.setDisplayShowTitleEnabled(false);
				actionbar.setDisplayShowCustomEnabled(true);

    			actionbarTitle.setText(getString(R.string.menu_change_orders));
    			actionbarTitle.setVisibility(View.INVISIBLE);		
    			
				// Back finishes without saving; no result is set here.
				actionbarBack.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}	
		
		this.setActivityVisibleState(true);
		SLog.setContext(this);

		mCtx = this;

		// build locale object variable
		locale = getBaseContext().getResources().getConfiguration().locale;
		
		mListView = (ListView)findViewById(R.id.settings_list);
		// Long-press starts a drag, the key listener swallows two key codes, and the touch
		// listener detects handle hits and drives drag moves.
		mListView.setOnItemLongClickListener(mOnItemLongClickListener);
		mListView.setOnKeyListener(mOnKeyListener);	
		mListView.setOnTouchListener(mOnTouchListener);
		mOrgItemList = DBHelper.getAllThemeCityList(mCtx);
		mItemCount = mOrgItemList.size();
		// Separate lists, so rebuilding the adapter's list leaves the loaded order and the
		// committed order untouched until a drop is committed.
		mWorkingArrayList = new ArrayList<CityListItem>();
		mWorkingArrayList.addAll(mOrgItemList);
		mOrderAdapter = new OrderItemAdapter(this, R.layout.weatherclockmenuchangeorderrow, mWorkingArrayList);
		mMoveResultList = new ArrayList<CityListItem>();
		mMoveResultList.addAll(mOrgItemList);
		mListView.setAdapter(mOrderAdapter);
		// List haptics are off; the long-press handler fires feedback itself only when a drag
		// really starts.
		mListView.setHapticFeedbackEnabled(false);
	}
	

    /**
     * Saves the new order, or just finishes when the move result list is empty. RESULT_OK is set
     * first; a failed DB update overrides it with NOT_ENOUGHT_SPACE_ERR and a null intent.
     */
    public void doneRun()
    {
		// The launching intent is handed back with RESULT_OK before anything is saved.
		Intent intent = getIntent();
		this.setResult(Activity.RESULT_OK, intent);
		
		// mMoveResultList starts as a full copy of the loaded list, so it is empty only when no
		// cities were loaded.
		if(!mMoveResultList.isEmpty()){		
			ArrayList<CityListItem> mCLItemArray = DBHelper.getAllThemeCityList(mCtx);
			// Walks backwards so removing an entry does not shift indices still to be visited.
			for(int j=mMoveResultList.size()-1; j>=0; j--) {
				if("cityId:current".equals(mMoveResultList.get(j).getLocation())) {
					mMoveResultList.remove(j);
				}
			}
			// Re-reads the database and inserts each current-location entry at index 0, so it
			// leads the saved order whatever the drag did. Example: database [cur, X, Y] and
			// result [X, cur, Y] become [X, Y], then [cur, X, Y].
			for(int i=0; i<mCLItemArray.size(); i++) {			
				
				if(mCLItemArray.get(i).getLocation().equals("cityId:current")) {							
					CityListItem mCLItem = mCLItemArray.get(i);	
					mMoveResultList.add(0, mCLItem);
				}
			}					
			// A result of -1 is treated as a storage failure, replacing the result with
			// NOT_ENOUGHT_SPACE_ERR and a null intent.
			int result = DBHelper.updateThemeChangeOrder(mCtx, mMoveResultList);
			if(-1 == result){
				this.setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
				finish();
			}else {	

				// The confirmation toast is posted to mHandler, then the activity finishes.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Util.toast(MenuThemeChangeOrders.this, R.string.change_message);
					}
				});
				finish();
			}
		}else{
			finish();
		}
	}

	// actionbar Save->Done button disabled Method
	private void setButton(){

		// Both action views must already exist from onCreateOptionsMenu; before that this does
		// nothing.
		if(doneView == null || cancelView == null) return;

		doneBtnImg.getDrawable().setAlpha(51);//20%
		final int textColor = 51;		
		doneBtnTxt.setTextColor(Color.argb(textColor, 235, 235, 235));

		// done button disabled
		doneView.findViewById(R.id.topLayout).setEnabled(false);

	}

	// actionbar Save->Done button enabled Method
	private void setButtonState(){

		// Acts only while the done layout is disabled, so repeated calls after enabling change
		// nothing.
		if(doneView != null && !doneView.findViewById(R.id.topLayout).isEnabled()){

			doneView.findViewById(R.id.topLayout).setEnabled(true);

			doneBtnImg.getDrawable().setAlpha(255);//100%
			final int textColor = 255;		
			doneBtnTxt.setTextColor(Color.argb(textColor, 235, 235, 235));
		}
	}

	@Override
	public boolean isActivityVisible() {	
		return this.mIsVisible;
	}

	@Override
	public void setActivityVisibleState(boolean onoff) {
		this.mIsVisible = onoff;
	}	

	@Override
	protected void onPause() {
		super.onPause();
		this.setActivityVisibleState(false);
		// Ends any drag so the overlay window is removed and the drop committed before the
		// activity leaves the screen.
		finalizeDrag();
		if (mPopupDialog != null) {
			try {
			// Dismiss failures are ignored.
			mPopupDialog.dismiss();
			} catch (Exception e) {}
		}
	}	
	
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Returns true for the two listed key codes, consuming them so the list does not act
			// on them; other keys pass through.
			return (23 == keyCode || 66 == keyCode);
		}
	};
	
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if(view != null){
			    // A drag starts only when the last ACTION_DOWN landed near the reorder handle; the
			    // long press is consumed either way.
			    if (perform) {
			        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			        // Target and start index both begin at the pressed row.
			        mToPosition = position;
                mMovingItemIndex = position;
			        mMovingItem = mWorkingArrayList.get(position);
			        Rect r = mTempRect;
			        view.getDrawingRect(r);
			        view.setDrawingCacheEnabled(true);
			        // Snapshot of the row, shown in the overlay window while dragging.
			        bitmap = Bitmap.createBitmap(view.getDrawingCache());
			        mHeight = view.getHeight();			
			        // DragPoint is the bottom minus a third of a row, so the band becomes exactly
			        // the row: height 90 and bottom 270 give mTop 180 and mBottom 270.
			        AdjustBound(view.getBottom()-mHeight/3);
			        view.setVisibility(View.VISIBLE);
			        startDragging(bitmap, view.getBottom());
			        // Places the snapshot at the row's middle; that y lies inside the band, so the
			        // target does not move yet.
			        processDragMove(0, view.getBottom() - mHeight/2);
			        // First rebuild puts the placeholder at the pressed row and leaves out the
			        // moving item: [A,B,C,D] pressing B gives [A,_,C,D].
			        RefreshListView();
			        mOrderAdapter.notifyDataSetChanged();
			    }
			}
			return true;
		}
	};
	/**
	 * Set by an ACTION_DOWN near the handle and cleared when a drag ends with UP or CANCEL; gates
	 * the long-press drag.
	 */
	protected boolean perform = false;
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent ev) {	
			 // Marks touch activity for the idle check in mTouchRunnable.
			 mBMove = true;
			
			if(mDragView != null){
				final int action = ev.getAction();
			    switch (action) {
			        case MotionEvent.ACTION_DOWN:
			              break;
			        case MotionEvent.ACTION_MOVE:
			            // Coordinates are relative to the list view.
			            int x = (int)ev.getX();
			            int y = (int)ev.getY();
			            processDragMove(x, y);
			            break;		            
			        case MotionEvent.ACTION_CANCEL:		            	
			        case MotionEvent.ACTION_UP:
			        	finalizeDrag();	
			            perform = false;			        	
			      break;
			    }
			}else{				
				
				// With no drag active, finalizeDrag does nothing on UP; a CANCEL schedules
				// mTouchRunnable when mTouchHandle is set.
				if(ev.getAction() == MotionEvent.ACTION_UP){
					finalizeDrag();
				}else if(ev.getAction() == MotionEvent.ACTION_CANCEL){
					if(mTouchHandle != null){
					 mTouchHandle.postDelayed(mTouchRunnable, SCROLL_DELAY);
					}
				}		            

				final int action = ev.getAction();
		        switch (action) {
		            case MotionEvent.ACTION_DOWN:	            		
		            	// view is the list, so this finds the first reorder icon among its rows.
		            	// Only x is checked, widened by half the icon width on each side: an icon
		            	// spanning 600..680 accepts 560 < x < 720.
		            	ImageView iv = (ImageView) view.findViewById(R.id.reorder);
		            	if (iv != null) {	            		
		            		int ivWidth = iv.getWidth()/2;
		            		if(ev.getX() > iv.getLeft() - ivWidth && ev.getX() < iv.getRight() + ivWidth) {	            			
		            			perform = true;	
		            		}
		            	}		            	
		                break;		            
		        }
			}
			// Returns false so the ListView still receives every event, including those it needs
			// to detect the long press.
			return false;
		}
	};

    private Handler mTouchHandle;
    
    Handler scrollHandler = new Handler();
    Runnable runnableUp = new Runnable() {
        @Override
        public void run() {
            // Repeats every SCROLL_DELAY while mNeedScrollUp stays set and the last drag y is
            // above the top scroll zone; each pass scrolls one row and moves the target up one.
            if (mNeedScrollUp && mCurrentY < getTopScrollMargin()) {
                if (mListView.getFirstVisiblePosition() >= 0) {
                    scrollUp();
                    scrollHandler.postDelayed(runnableUp, SCROLL_DELAY);
                }
                // At target row 0 the list is pinned to its very top.
                if(mToPosition==0) {
            		mListView.setSelectionFromTop(0, 0);        		
                }
            }
        }
    };
    Runnable runnableDown = new Runnable() {
        @Override
        public void run() {
            // Mirror of runnableUp for the bottom zone.
            if (mNeedScrollDown && mCurrentY > mListView.getBottom() - getBottomScrollMargin()) {
                if (mListView.getFirstVisiblePosition() < mListView.getCount()) {
                    scrollDown();
                    scrollHandler.postDelayed(runnableDown, SCROLL_DELAY);
                }
                // When the target is the last row, that row is aligned with the list top.
                if(mToPosition==mItemCount-1) {
            		mListView.setSelectionFromTop(mToPosition, 0);        		
                }
            }
        }
    };
    
    Runnable mTouchRunnable = new Runnable() {
        @Override
        public void run() {				
				// Idle check: if a touch arrived since the last run, clear the mark and check
				// again after SCROLL_DELAY; otherwise stop and end the drag.
				if(mBMove==true){			
					mBMove = false;
					mTouchHandle.postDelayed(this, SCROLL_DELAY);
				}else{  
					mBMove = false;				
					mTouchHandle.removeCallbacks(this);
					finalizeDrag();
				}

        }
    };
    
    
    /**
     * Views are recycled, so every shown property, visibility included, is set on each getView
     * call.
     */
    public class OrderItemAdapter extends ArrayAdapter<CityListItem> {
       private LayoutInflater mVi;
       private int mResourceID;
       
       public OrderItemAdapter(Context context, int resourceId, List<CityListItem> objects) {
          super(context, resourceId, objects);
          mResourceID = resourceId;
          mVi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           CityListItem item = getItem(position);
           
           LinearLayout ItemView;
           if (convertView == null) {
              ItemView = (LinearLayout)mVi.inflate
                 (mResourceID, parent, false);
           } else {
              ItemView = (LinearLayout) convertView;
           }
           
          // The placeholder has an empty city name; it is hidden but keeps its space, leaving a
          // gap where the item will drop.
          if(item.getCityName() == null || "".equals(item.getCityName())){
              ItemView.setVisibility(View.INVISIBLE);
           } else{
              ItemView.setVisibility(View.VISIBLE);
           }

            MyLinearLayout topLayout = (MyLinearLayout) ItemView.findViewById(R.id.topLayout) ;
            TextView textview = (TextView) ItemView.findViewById(R.id.TextView_Main_Row);
          TextView textStateview = (TextView) ItemView.findViewById(R.id.rowstatelistname);          
          
			textview.setText(item.getCityName());
			
			if(locale.getLanguage().equals(Locale.ENGLISH.getLanguage())){
				textStateview.setText(item.getStateEng() );
			}else{
				textStateview.setText(item.getState());
			}
          
          // Accessibility text built from city name and state.
          topLayout.setContentDescription(Util.getChangeOrderRowTTS(MenuThemeChangeOrders.this, item.getCityName(), item.getState()));
	           
           return ItemView;				
        }
									
	}	

    private Toast toastHint;
    Locale locale;
    Handler mHandler = new Handler();
    
    @Override
    public boolean onCreateOptionsMenu(Menu menus) {
    	super.onCreateOptionsMenu(menus);
    	boolean result = false;
    	
    	if(menus != null){

    		// Cleared before inflating so repeated calls do not duplicate items.
    		if (menus.size() != 0) {
    			menus.clear();
    		}

    		this.getMenuInflater().inflate(R.menu.weatherclocklistsave, menus);

    		// Relies on menu order: item 0 is cancel and item 1 is done, and their action views
    		// carry the buttons.
    		cancelView = menus.getItem(0).getActionView();
    		doneView = menus.getItem(1).getActionView();	    	

    		cancelBtnImg = (ImageView)cancelView.findViewById(R.id.cancelBtnImg);
    		doneBtnImg = (ImageView)doneView.findViewById(R.id.doneBtnImg);			
    		doneBtnTxt = (TextView)doneView.findViewById(R.id.doneBtnTxt);

    		// Icons show in landscape and hide in portrait; other orientations leave them as
    		// inflated.
    		int screenMode = getResources().getConfiguration().orientation;
    		if(screenMode == Configuration.ORIENTATION_LANDSCAPE) {
    			cancelBtnImg.setVisibility(View.VISIBLE);
    			doneBtnImg.setVisibility(View.VISIBLE);			
    		}else if(screenMode == Configuration.ORIENTATION_PORTRAIT){
    			cancelBtnImg.setVisibility(View.GONE);
    			doneBtnImg.setVisibility(View.GONE);
    		}

			doneView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					doneRun();
				}
			});


			cancelView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// Done starts disabled each time the menu is built.
			setButton();


			result = true;
		}
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home returns true at once; unmatched ids return false even if super handled them.
		boolean result = super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
			case R.id.menu_Save:
				doneRun();				
				result = true;
			break;

			case R.id.menu_Cancel:
				finish();
				result = true;
			break;

			case android.R.id.home:
				finish();                		
				return true;

			default:
				result = false;
			break;			
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.setActivityVisibleState(true);
		SLog.setContext(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
		// Detaches list listeners, clears the lists and removes all pending callbacks from the
		// three handlers so no queued scroll, toast or idle check runs afterward.
		cleanResource();
	}

	public void cleanResource() {
		mListView.setOnItemLongClickListener(null);
		mListView.setOnTouchListener(null);
		if (mOrderAdapter != null) {
			mOrderAdapter.clear();
			mOrderAdapter = null;
		}
		if (doneView != null)
			doneView = null;
		if (cancelView != null)
			cancelView = null;
		if (mOrgItemList != null) {
			mOrgItemList.clear();
			mOrgItemList = null;
		}
		if (mMoveResultList != null) {
			mMoveResultList.clear();
			mMoveResultList = null;
		}
		if (mWorkingArrayList != null) {
			mWorkingArrayList.clear();
			mWorkingArrayList = null;
		}
		if (mTouchHandle != null) {
			mTouchHandle.removeCallbacksAndMessages(null);
			mTouchHandle = null;
		}		
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}		
		if (scrollHandler != null) {			
			scrollHandler.removeCallbacksAndMessages(null);
			scrollHandler = null;
		}
		
		mTempRect = null;
		mDragView = null;
		mWindowManager = null;
		mWindowParams = null;
		mListView = null;
		mMovingItem = null;
		actionbar = null;
		mPopupDialog = null;
		mOnKeyListener = null;
		mOnItemLongClickListener = null;
		mOnTouchListener = null;
		mOrderAdapter = null;
		actionbar = null;
		actionbarLayout = null;
		actionbarBack = null;
		actionbarTitle = null;
		doneView = null;
		cancelView = null;
		cancelBtnImg = null;
		doneBtnImg = null;
		doneBtnTxt = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		// Ends any drag before the new configuration is applied, committing the drop and removing
		// the overlay.
		finalizeDrag();
		super.onConfigurationChanged(newConfig);
		
		if((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) && toastHint != null) {
			toastHint.cancel();
			toastHint = null;
		}	
		
		if(cancelBtnImg!=null && doneBtnImg!=null){
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				cancelBtnImg.setVisibility(View.VISIBLE);
				doneBtnImg.setVisibility(View.VISIBLE);			
			}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				cancelBtnImg.setVisibility(View.GONE);
				doneBtnImg.setVisibility(View.GONE);			
			}
		}
	}
	
	/**
	 * Rebuilds the adapter list from mMoveResultList, leaving out mMovingItem and adding an empty
	 * placeholder at mToPosition. Out-of-range targets are clamped and return false, so callers
	 * skip the notify and the band shift.
	 */
	private boolean RefreshListView() {
		final int ListMaxValue = mItemCount - 1;
		if (mToPosition < 0) {
			mToPosition = 0;
			return false;
		}

		if (mToPosition > ListMaxValue) {
			mToPosition = ListMaxValue;
			return false;
		}

		mWorkingArrayList.clear();

		final CityListItem emptyItem = new CityListItem("", "", "", "", "", "", "", "", null, "", "");
		CityListItem tempMoveResult;
		int mMoveResultIndex = 0;

		// Example: [A,B,C,D] moving B to target 2 yields A, then C because B is skipped, the
		// placeholder, then D, giving [A,C,_,D].
		for (int i = 0; i < mItemCount; i++) {

			if (mToPosition == i) {

				// placeholder at the drop position, except for the last item
				if(mToPosition!=ListMaxValue){
					// At the last index no placeholder is added, so the list is one short: moving
					// B to 3 gives [A,C,D].
					mWorkingArrayList.add(emptyItem);
				}

			} else {

				tempMoveResult = mMoveResultList.get(mMoveResultIndex);

				if (tempMoveResult.equals(mMovingItem)) {
					mMoveResultIndex++;
				}

				// Keeps the read in range when the skipped item was the last in the result list.
				if (mMoveResultIndex < mItemCount) {
					mWorkingArrayList.add(mMoveResultList.get(mMoveResultIndex));
				}

				mMoveResultIndex++;
			}

		}

		mIsLastScroll = false;
		// Whole rows that fit in the list: height 900 with rows of 90 gives 10.
		mListMaxCount = mListView.getHeight()/mHeight;

		if(mToPosition == ListMaxValue && ListMaxValue >=  mListMaxCount){

			// add a trailing empty item when the list is longer than the visible area
			if(mMovingItemIndex!=ListMaxValue){
			// A trailing empty row adds room below the last item, unless the moving item began
			// last.
			mWorkingArrayList.add(emptyItem);
			}

			// Locks re-targeting in processDragMove until the finger rises a third of a row above
			// mLastY, and resets the band around that y.
			mIsLastScroll = true;
			mLastY = mCurrentY;			
			AdjustBound(mLastY);
		}

		return true;
	}

	/**
	 * Commits the drop: mMoveResultList takes mMovingItem at mToPosition and the working-list
	 * entry at every other index, which replaces the placeholder. [A,C,_,D] with target 2 gives
	 * [A,C,B,D]; [A,C,D] with target 3 gives [A,C,D,B].
	 */
	private void RefreshListViewAll() {
		if (mMovingItem != null) {

			mMoveResultList.clear();
			CityListItem tempMovingItem;

			for (int i = 0; i < mItemCount; i++) {

				if (i == mToPosition) {
					mMoveResultList.add(mMovingItem);
				} else {
					tempMovingItem = mWorkingArrayList.get(i);
					mMoveResultList.add(tempMovingItem);
				}
			}

			mWorkingArrayList.clear();
			mWorkingArrayList.addAll(mMoveResultList);
		}

		mMovingItem = null;
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean result = false;
		result = super.onKeyLongPress(keyCode, event);
		return result;
	}
	
	private void AdjustBound(int DragPoint) {

		// Band spans two thirds of a row above DragPoint and one third below: height 90 and
		// DragPoint 300 give mTop 240 and mBottom 330.
		mTop = DragPoint - mHeight * 2/3;
		mBottom = DragPoint + mHeight * 1/3;		

	}
	
	private void startDragging(Bitmap bm, int y) {

		// Adds the snapshot as an overlay window just below y. It is not touchable, so touches
		// keep reaching the list, and a non-null mDragView marks a drag in progress.
		mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.gravity = Gravity.TOP;
		mWindowParams.x = 0;		
		mWindowParams.y = y + 10;

		mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowParams.width = WindowManager.LayoutParams.FILL_PARENT;
		mWindowParams.flags
				= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		mWindowParams.format = PixelFormat.TRANSLUCENT;
		mWindowParams.windowAnimations = 0;


		ImageView v = new ImageView(mCtx);
		v.setImageBitmap(bm);
		mWindowManager = (WindowManager)mCtx.getSystemService("window");
		mWindowManager.addView(v, mWindowParams);
		mDragView = v;
	}
	
	private void processDragMove(int x, int y) {
		
		 int max = this.getMaxY();		 
		  // y below a fifth of a row snaps to 0, and y above getMaxY is capped.
		  if (y < mHeight/5) {
			  y = 0;
			} else if (y > max) {
			  y = max;
			}
		  mCurrentY = y;
		  dragView(x, y);
			  
		  if (!mIsLastScroll || mLastY - y >= mHeight/3){
			  if (y < mTop) {
	    			if (mToPosition < 0) return;
	    			// One step per whole row beyond mTop, plus one: mTop 180, y 50 and height 90
	    			// give 130/90+1 = 2 steps. Each successful step shifts the band up one row,
	    			// floored at a fifth of a row.
	    			int moveCount = (int)((mTop - y) / mHeight) + 1;
	    			for (int i = 0; i < moveCount; i++) {
	    				if (moveUp()) {
	    					mBottom = mTop;
		    				mTop -= mHeight;
	    					if (mTop < mHeight/5) {
		    					mTop = mHeight/5;
		    					mBottom = mTop + mHeight;
		    		    	}
	    				}
	    			}
	    		} else if (y > mBottom) {
	    			// Same stepping downward; a band pushed past getMaxY is reset just below it.
	    			int moveCount = (int)((y - mBottom) / mHeight) + 1;
	    			for (int i = 0; i < moveCount; i++) {
	    				if (moveDown()) {
	    					mTop = mBottom;
		    				mBottom += mHeight;
	    					if (mTop > getMaxY()) {
		    					mTop = getMaxY() + mHeight/5;
		    					mBottom = mTop + mHeight;
		    		    	}
	    				}    				
	    			}
	    		}

	    		// Inside both margins the flags clear, so any running scroll stops at its next
	    		// pass.
	    		if (y > getTopScrollMargin() && y <= mListView.getBottom() - getBottomScrollMargin()) {
	    			mNeedScrollDown = false;
	    			mNeedScrollUp = false;
	    		}
	    		// Entering a zone posts one runnable; the flag keeps more from stacking up.
	    		if (y < getTopScrollMargin() && !mNeedScrollUp) {
	    			mNeedScrollUp = true;
	    			scrollHandler.postDelayed(runnableUp, SCROLL_DELAY); 
	    		} else if (y > mListView.getBottom() - getBottomScrollMargin() && !mNeedScrollDown) {
	    			mNeedScrollDown = true;
	    			scrollHandler.postDelayed(runnableDown, SCROLL_DELAY); 
	    		}
		  }
	}
	private void finalizeDrag() {
		// Does nothing unless a drag is active. Otherwise it removes the overlay, commits the
		// drop, resets the adapter to redraw and enables Done only when the order differs from the
		// loaded one.
		if(mDragView != null){
			stopDragging();
			this.RefreshListViewAll();
			mListView.setAdapter(mOrderAdapter);

			if(!this.mOrgItemList.equals(this.mMoveResultList)){
				setButtonState();
			}else{				
				setButton();
			}		    
		}
	}
	
	private int getMinY() {
		// Top limit for the snapshot: getMaxY minus the list height plus one row.
		int top = getMaxY() - mListView.getHeight() + mHeight;		
		return top;
	}

	private int getMaxY() {
		// Screen height less one and a half rows: 1920 and 90 give 1785.
		return getResources().getDisplayMetrics().heightPixels - mHeight - mHeight/2;
	}
	
	private int getBottomScrollMargin() {
		// The bottom scroll zone reaches one and a third rows above the list's bottom.
		return mHeight + mHeight/3;
	}
	
	private int getTopScrollMargin() {
		return getMinY() + mHeight/3;
	}
	
	private boolean moveDown() {
		// Advances the target and rebuilds; the adapter is notified only when the target stayed in
		// range.
		mToPosition++;
		boolean result = this.RefreshListView();		

		if(result)
			mOrderAdapter.notifyDataSetChanged();
		
		return result;
	}
	
	private void scrollDown() {
        // Moves the first visible row and the target down one, aligning that row with the list
        // top.
        int fv = mListView.getFirstVisiblePosition();
        fv++;
        moveDown();
        mListView.setSelection(fv);
        mListView.setSelectionFromTop(fv, 0);
	}
	
	private boolean moveUp() {
		mToPosition--;
		boolean result = this.RefreshListView();

		if(result)
			mOrderAdapter.notifyDataSetChanged();

		return result;	    		
	}
	
	private void scrollUp() {
        // Moves the first visible row and the target up one, aligning that row with the list top.
        int fv = mListView.getFirstVisiblePosition();
        fv--;
        moveUp();
        mListView.setSelection(fv);
        mListView.setSelectionFromTop(fv, 0); 
	}

	
	private void dragView(int x, int y) {
		// Clamps y to getMinY..getMaxY and places the window half a row below it.
		final int minY = getMinY();
		final int maxY = getMaxY();

		if (y < minY) {
			y = minY;
		} else if (y > maxY) {
			y = maxY;
		}
		mWindowParams.y = mHeight / 2 + y;
		mWindowManager.updateViewLayout(mDragView, mWindowParams);

	}

	private void stopDragging() {
		// Removes the overlay and clears both scroll flags so the runnables stop at their next
		// pass.
		if (mDragView != null) {
			mWindowManager.removeView(mDragView);
			mDragView = null;
			mNeedScrollUp = false;
			mNeedScrollDown = false;
		}
	}
	
	
}
