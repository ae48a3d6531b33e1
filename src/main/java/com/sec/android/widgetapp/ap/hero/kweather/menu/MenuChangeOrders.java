/*
 * Lets the user reorder the saved cities by long-pressing a row's reorder handle and dragging a
 * snapshot of that row, then saves the new order to the database when Done is pressed. Three lists
 * hold the shared state: the order read at start, the order after the last drop, and the adapter's
 * working list. During a drag the working list leaves out the moving city and holds an invisible
 * placeholder at the target index. A long press adds a floating image window, and touch moves feed
 * processDragMove, which shifts the target one row at a time through moveUp and moveDown and
 * schedules auto-scroll runnables near the list edges. finalizeDrag removes the window, merges the
 * working list into the saved order, and enables Done only when that order differs from the
 * original.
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
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockApplication;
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

public class MenuChangeOrders extends Activity implements IActivityVisibleState {

    private Context mCtx;
    private ListView mListView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private Rect mTempRect = new Rect();
    /**
     * Order as read from the database in onCreate; it is compared with mMoveResultList to decide
     * whether Done is enabled.
     */
    private ArrayList<CityListItem> mOrgItemList;
    /**
     * Order after the last completed drop; RefreshListView reads from it, RefreshListViewAll
     * rebuilds it and doneRun saves it.
     */
    private ArrayList<CityListItem> mMoveResultList;
    /**
     * Backing list of mOrderAdapter; during a drag it lacks the moving city and holds an empty
     * placeholder at mToPosition.
     */
    private ArrayList<CityListItem> mWorkingArrayList;
    private CityListItem mMovingItem = null;
    /**
     * Floating snapshot window added by startDragging; a non-null value means a drag is in
     * progress, which the touch listener and finalizeDrag test.
     */
    private View mDragView;
    /**
     * Index the dragged city had when the long press began.
     */
    private int mMovingItemIndex;
    private Dialog mPopupDialog = null;
    private ActionBar actionbar = null;
    private RelativeLayout actionbarLayout = null;
    private RelativeLayout actionbarBack = null;
    private TextView actionbarTitle = null;
    private View doneView = null;
    private View cancelView = null;
    private ImageView cancelBtnImg = null;
    private ImageView doneBtnImg = null;
    private TextView doneBtnTxt = null;
    private Toast toastHint;
    /**
     * mTop and mBottom bound a band of y values about one row high; the target index stays put
     * while y is inside it and moves when y crosses either edge.
     */
    private int mTop;
    private int mBottom;
    /**
     * Index where the dragged city would drop; RefreshListView clamps it to 0..mItemCount-1.
     */
    private int mToPosition;
    /**
     * Fixed in onCreate from the number of cities loaded; the index loops in RefreshListView and
     * RefreshListViewAll run up to it.
     */
    private int mItemCount;
    /**
     * Set when the target reached the last index of a list at least a screen tall; processDragMove
     * then waits for the finger to come back up before moving again.
     */
    boolean mIsLastScroll = false;    
    /**
     * Latest clamped drag y, read by the auto-scroll runnables.
     */
    int mCurrentY;
    /**
     * y at which the last-row state began.
     */
    int mLastY;
    boolean mIsVisible;
    /**
     * Read once in onCreate; getView uses it to choose between English and local names.
     */
    Locale locale;
    /**
     * Posts the save toast; its pending callbacks are removed in cleanResource.
     */
    Handler mHandler = new Handler();

    /**
     * Consumes DPAD center and Enter so the list does not act on them; other keys fall through to
     * default handling.
     */
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER: {
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Starts a drag only when perform was set by an ACTION_DOWN on the reorder handle; the long
     * click is consumed either way.
     */
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (view != null) {
				if (perform) {                     
	                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
	                // Target and origin both start at the pressed row.
	                mToPosition = position;                
	                mMovingItemIndex = position;
	                mMovingItem = mWorkingArrayList.get(position);                
	                view.getDrawingRect(mTempRect);                                    

	                // Take a snapshot of the row to drag around
	                view.setDrawingCacheEnabled(true);
	                bitmap = Bitmap.createBitmap(view.getDrawingCache());                                    
	                // The pressed row's height serves as the row height for all later band, clamp
	                // and scroll math.
	                mHeight = view.getHeight();
	                
	                // Also need to set the bound for end and begin                
	                AdjustBound(view.getBottom() - mHeight / 3);
	                view.setVisibility(View.VISIBLE);
	                
	                // The overlay starts near the row's bottom; the next call moves it to the
	                // row's center, y = bottom - height/2.
	                startDragging(bitmap, view.getBottom());
	                processDragMove(0, view.getBottom() - mHeight / 2);
	                
	                // Rebuilds the working list with the placeholder at the pressed row, so the
	                // row appears lifted out of the list.
	                RefreshListView();
	                mOrderAdapter.notifyDataSetChanged();
            	}
            }
            return true;
        }
    };
    protected boolean perform = false;
    private Bitmap bitmap;                
    /**
     * Drives a drag once mDragView exists and otherwise only watches for presses on the reorder
     * handle; it returns false so the list still gets every event for its own scrolling and
     * long-press detection.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
    	@Override
        public boolean onTouch(View view, MotionEvent ev) {
            // Marks that a touch event arrived; mTouchRunnable polls this flag to tell whether
            // touches have stopped.
            mBMove = true;
            
        	if (mDragView != null) {
            	switch (ev.getAction()) {
            	case MotionEvent.ACTION_UP:
            	case MotionEvent.ACTION_CANCEL:
                    // Release or cancel drops the city at the current target and clears perform,
                    // so the next long press needs a fresh press on the handle.
                    finalizeDrag();
                    perform=false;
                    break;
            	case MotionEvent.ACTION_MOVE:
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    processDragMove(x, y);
                    break;
                default:
                	break;
            	}
        	} else {                
                // Without a drag this call does nothing, since finalizeDrag tests mDragView.
                if(ev.getAction()==MotionEvent.ACTION_UP){                	
                	finalizeDrag();                }
                else if(ev.getAction()==MotionEvent.ACTION_CANCEL) {
                	// The watchdog is posted only if a handler has been assigned to mTouchHandle.
                	if (mTouchHandle != null) {
                	    mTouchHandle.postDelayed(mTouchRunnable, 300);
                	}
                }            	
        		switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:

					// Looks up the reorder icon under the list and accepts a touch whose x lies
					// within the icon widened by half its width on each side; for an icon spanning
					// 600 to 680, x between 560 and 720 counts.
					ImageView iv = (ImageView)view.findViewById(R.id.reorder);
					if (iv != null) {
					int width = iv.getWidth() / 2;                        
					if (ev.getX() > iv.getLeft() - width && ev.getX() < iv.getRight() + width) {
					perform=true;
					}
					}
					break;
        			}
        	}
            return false;
        }
    };

    /**
     * Binds a city to a row; placeholder items with a null or empty city name are set INVISIBLE,
     * so they keep their space as the gap where the dragged city will land.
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
        	        	        	
        	CityListItem item = (CityListItem) getItem(position);

        	LinearLayout ItemView;
			// Reuses the recycled row when one is given; the cast assumes the row layout's root is
			// a LinearLayout.
			if (convertView == null) {
				ItemView = (LinearLayout) mVi.inflate(mResourceID, parent, false);
			} else {
				ItemView = (LinearLayout) convertView;
			}

			if(item.getCityName() == null || "".equals(item.getCityName())) {
				ItemView.setVisibility(View.INVISIBLE);
			} else {
				ItemView.setVisibility(View.VISIBLE);
			}
			
            MyLinearLayout topLayout = (MyLinearLayout) ItemView.findViewById(R.id.topLayout);
            TextView textview = (TextView) ItemView.findViewById(R.id.TextView_Main_Row);
            TextView textStateview = (TextView) ItemView.findViewById(R.id.rowstatelistname);            
			// Shows English city and state names when the startup locale's language is English,
			// and the local ones otherwise.
			if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
	            textview.setText(item.getCityNameEng());
	            textStateview.setText(item.getStateEng());
			} else {
	            textview.setText(item.getCityName());
	            textStateview.setText(item.getState());
			}
			// The spoken description always uses the local names, whatever the display language.
			topLayout.setContentDescription(Util.getChangeOrderRowTTS(MenuChangeOrders.this, item.getCityName(), item.getState()));
			return ItemView;
        }
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.weatherclockmenuchangeorder_actionbar);
    	// Replaces the action bar contents with a custom back-and-title layout; the title is kept
    	// invisible and the back area finishes the activity.
    	if (actionbar == null) {
		actionbar = getActionBar();
                if (actionbar != null) {
	                actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));
	                actionbarLayout = (RelativeLayout) View.inflate(this, R.layout.actionbar_back_logo_title, null);
	                actionbar.setCustomView(actionbarLayout);
	                actionbarTitle = (TextView)actionbarLayout.findViewById(R.id.actionbarTitleText);
	                actionbarBack = (RelativeLayout)actionbarLayout.findViewById(R.id.actionbarBack);
	                actionbar.setDisplayShowHomeEnabled(false);
    	            actionbar.setDisplayUseLogoEnabled(false); 
	                actionbar.setDisplayShowTitleEnabled(false);
    	            actionbar.setDisplayShowCustomEnabled(true);
    	            actionbarTitle.setText(getString(R.string.menu_change_orders)); 
                    actionbarTitle.setVisibility(View.INVISIBLE);
                    actionbarBack.setOnClickListener(new View.OnClickListener() {
                             public void onClick(View v){MenuChangeOrders.this.finish();
    	                   }
                    });
                }
        }
    	setActivityVisibleState(true);
    	SLog.setContext(this);
    	mCtx = this;
        locale = getBaseContext().getResources().getConfiguration().locale;
        mListView = (ListView) findViewById(R.id.settings_list);        
        // Long click starts a drag, the touch listener moves and ends it, and the key listener
        // blocks center and Enter.
        mListView.setOnItemLongClickListener(mOnItemLongClickListener);
        mListView.setOnKeyListener(mOnKeyListener);
        mListView.setOnTouchListener(mOnTouchListener);
        
        // The list that we are going to show is borrowed directly from the DB
        mOrgItemList = DBHelper.getAllCityListWithoutSameCity(mCtx,0);
        // The count is taken once; RefreshListView and RefreshListViewAll assume each list holds
        // this many cities.
        mItemCount = mOrgItemList.size();
        // Separate copies let dragging change the working and result lists while mOrgItemList
        // keeps the starting order.
        mWorkingArrayList = new ArrayList<CityListItem>();
        mWorkingArrayList.addAll(mOrgItemList);

        // Create the adapater with this new list which is capable of doing vertical shift
        mOrderAdapter = new OrderItemAdapter(this, R.layout.weatherclockmenuchangeorderrow, mWorkingArrayList);

        // mMoveResult list is the list which indicate the change result after moving
        mMoveResultList = new ArrayList<CityListItem>();
        mMoveResultList.addAll(mOrgItemList);
        mListView.setAdapter(mOrderAdapter);
        // Haptics on the list itself are off; the long-press handler triggers feedback on the
        // pressed row.
        mListView.setHapticFeedbackEnabled(false); 
    }
    
    /**
     * Returns RESULT_OK unless the DB update reports -1. In that case result code
     * NOT_ENOUGHT_SPACE_ERR is set instead and the activity finishes either way.
     */
    public void doneRun(){
        Intent intent = getIntent();
    	setResult(RESULT_OK, intent);
        
        // 1. Skip the update when there are no cities to reorder
        if (!mMoveResultList.isEmpty()) {
        	// The edited list came from getAllCityListWithoutSameCity, so the entry whose location
        	// is cityId:current is looked up in the full list and put at index 0 before saving;
        	// each match is inserted at the front.
        	ArrayList<CityListItem> mCLItemArray = DBHelper.getAllCityList(mCtx);        	
            for(int i=0; i<mCLItemArray.size(); i++) {
            	if(mCLItemArray.get(i).getLocation().equals("cityId:current")) {            	
            		CityListItem mCLItem = mCLItemArray.get(i);
            		mMoveResultList.add(0, mCLItem);
            	}
            }
        	// 2. Update the change in DB
            int result = DBHelper.updateChangeOrder(mCtx, mMoveResultList);
            if(-1 == result){
            	setResult(Constants.NOT_ENOUGHT_SPACE_ERR,null);
                finish();
            } else {
				// The toast is posted to mHandler, so it runs after this click handling returns.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Util.toast(MenuChangeOrders.this, R.string.change_message);
					}
				});
                finish();
            }
        } else {            
            finish();
        }
    }
    
    /**
     * Greys out Done with image alpha 51 of 255 and a muted text color, and disables its
     * topLayout; it acts only once the menu has created both action views.
     */
    private void setButton() {
	    if ((doneView != null) && (cancelView != null)) {
	            doneBtnImg.getDrawable().setAlpha(51); //20%
	            doneBtnTxt.setTextColor(Color.rgb(118, 136, 151));
	            doneView.findViewById(R.id.topLayout).setEnabled(false);
	    }
	}
    
    /**
     * Re-enables Done with full alpha and white text, but only if it is currently disabled, so
     * repeated calls change nothing.
     */
    private void setButtonState() {
	    if (doneView != null) {
	    if (!doneView.findViewById(R.id.topLayout).isEnabled()) {
		    	doneView.findViewById(R.id.topLayout).setEnabled(true);
		    	doneBtnImg.getDrawable().setAlpha(255); //100%
		    	doneBtnTxt.setTextColor(Color.argb(255, 255, 255, 255));
		    }
	    }
	}

    @Override
	public boolean isActivityVisible() {
		return mIsVisible;
	}
	/**
	 * Flag read through isActivityVisible; onCreate and onResume set it true and onPause sets it
	 * false.
	 */
	public void setActivityVisibleState(boolean onoff) {
		mIsVisible = onoff;
	}    
    
    @Override
    protected void onPause() {
        super.onPause();
    	setActivityVisibleState(false);

        // Ends any drag in progress so the overlay window does not outlive the pause and the drop
        // is committed.
        finalizeDrag();
        // Make sure the popup dialog is closed
        if (mPopupDialog != null) {
            // Any exception from dismiss is ignored.
            try {
                mPopupDialog.dismiss();
            } catch (Exception e) {}
        }
    }
    
	/**
	 * Rebuilds the Cancel and Done action views each time; clearing first keeps a repeated inflate
	 * from adding duplicate items.
	 */
	public boolean onCreateOptionsMenu(Menu menus){
		super.onCreateOptionsMenu(menus);
		boolean result = false;

		if(menus != null) {
			if(menus.size() != 0){
				menus.clear();				
			}
			getMenuInflater().inflate(R.menu.weatherclocklistsave, menus);
			// Relies on the menu resource listing cancel first and done second.
			cancelView = menus.getItem(0).getActionView();
			doneView = menus.getItem(1).getActionView();
			cancelBtnImg = (ImageView) cancelView.findViewById(R.id.cancelBtnImg);
			doneBtnImg = (ImageView) doneView.findViewById(R.id.doneBtnImg);
			doneBtnTxt = (TextView) doneView.findViewById(R.id.doneBtnTxt);

			// Button icons show in landscape and are hidden in portrait.
			int screenMode = this.getResources().getConfiguration().orientation;
			if(screenMode == Configuration.ORIENTATION_LANDSCAPE){
				cancelBtnImg.setVisibility(View.VISIBLE);
				doneBtnImg.setVisibility(View.VISIBLE);
			} else if(screenMode == Configuration.ORIENTATION_PORTRAIT) {
				cancelBtnImg.setVisibility(View.GONE);
				doneBtnImg.setVisibility(View.GONE);
			}
			doneView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					doneRun();
				}				
			});
			cancelView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
   			// Done starts enabled only if the current result order differs from the starting
   			// order; List.equals compares the lists element by element.
   			if (mOrgItemList != null && mMoveResultList != null) {
		        if (!mOrgItemList.equals(mMoveResultList)) {
	                setButtonState();
		        } else {
	                setButton();
		        }
   			} else {
	            setButton();
    	    }
			result = true;
		}
		return result;
	}

	/**
	 * Handles the same actions when they are chosen as plain menu items, plus the home button.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
		super.onOptionsItemSelected(item);

		switch (item.getItemId())
		{
		case R.id.menu_Cancel:
			finish();
			return true;
		case R.id.menu_Save:
			doneRun();
			return true;
		case android.R.id.home:
			finish();
			return true;
		}
		return false;
	}

    @Override
    protected void onResume() {
    	super.onResume();
    	setActivityVisibleState(true);
    	SLog.setContext(this);
		// With hardware keys in use the menu is rebuilt, which runs onCreateOptionsMenu again.
		if (WeatherClockApplication.HARDKEY_USE) {
			invalidateOptionsMenu();                        
		}
        // Refreshes the Done state; both button methods do nothing until the action views exist.
        if (mOrgItemList != null && mMoveResultList != null) {
	            if (!mOrgItemList.equals(mMoveResultList)) {
	                setButtonState();
	            } else {
	                setButton();
	            }
	    } else {
                setButton();
        }       
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the last row snapshot taken by a long press.
        if(bitmap!=null){
        	bitmap.recycle();
        }
        cleanResource();

	}
    
	/**
	 * Detaches listeners, empties the lists and drops pending handler callbacks, then nulls the
	 * references.
	 */
	public void cleanResource() {
		
    	mListView.setOnItemLongClickListener(null);
    	mListView.setOnTouchListener(null);    	    	    
    	
		if (mOrderAdapter != null) {
			mOrderAdapter.clear();
			mOrderAdapter = null;
		}
		
	    if (doneView != null) {
	    		doneView = null;
	    }
		
	    if (cancelView != null) {
	    		cancelView = null;
	    }
		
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
	    
		// Pending callbacks are removed before each handler is nulled, so queued scroll, watchdog
		// or toast runnables do not run against the cleared fields.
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

    /**
     * Drops the dragged city first because the overlay was positioned for the old layout, then
     * cancels any hint toast and shows the button icons only in landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // need to finish the list adapter drag surface view
        finalizeDrag();
        super.onConfigurationChanged(newConfig);
        if (  newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE 
        	 || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {        
	        	if (toastHint != null) {
	                toastHint.cancel();
	                toastHint = null;            
	        	}
        }
		if (cancelBtnImg != null && doneBtnImg != null) {        
	        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        		cancelBtnImg.setVisibility(View.VISIBLE);
	            doneBtnImg.setVisibility(View.VISIBLE);
	        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	        		cancelBtnImg.setVisibility(View.GONE);
	            doneBtnImg.setVisibility(View.GONE);
	        }
		}
    }
    
    /**
     * Set by every touch event and cleared by mTouchRunnable.
     */
    private boolean mBMove = false;
    
    /**
     * Function to refresh the list to show the moving effect
     * And it will record the result of movement on mMoveResultList
     * @return true if the list was refreshed
     */
    private boolean RefreshListView() {    
        
        int listindex = 0;
        int ListMaxValue = mItemCount - 1;
        
        // An out-of-range target is pulled back to the nearest end and reported as no move, so
        // callers leave the band and adapter unchanged.
        if (mToPosition < 0) {
            mToPosition = 0;
            return false;
        } else if (mToPosition > ListMaxValue) {
            mToPosition = ListMaxValue;
            return false;
        }
                
        // Rebuilds the working list from the saved order, skipping the moving city and putting an
        // empty placeholder at the target index.
        mWorkingArrayList.clear();
        CityListItem emptyItem = new CityListItem("", "", "", "", "", "", "");
                
        // With saved order A,B,C,D, B moving and target 0, the loop yields placeholder,A,C,D; i
        // advances only when a saved item is consumed, and it is bumped once more to skip the
        // moving city.
        for (int i = 0; i < mItemCount; ) {
            
            if (mToPosition == listindex) {
                // At the last index no placeholder is added inside the loop: with target 3 in the
                // order above the result is A,C,D, and RefreshListViewAll later puts B after them.
                if (mToPosition == ListMaxValue) {
                    // Do nothing
                } else {
                    mWorkingArrayList.add(emptyItem);
                }
            } else {        

                CityListItem tempMoveResult = mMoveResultList.get(i);            
                
                if (tempMoveResult.equals(mMovingItem)) {
                	i++;
             	}                
                if (i < mItemCount) {
                	mWorkingArrayList.add(mMoveResultList.get(i));
                }
                // move to the next result item
                i++;
            }
            listindex++;
        }
        
        mIsLastScroll = false;
        // Rows that fit in the list's height; for example, a 900-pixel list with 90-pixel rows
        // gives 10.
        mListMaxCount = mListView.getHeight()/mHeight; //Get the max number of items/row in the curent screen view

        // When the target is the last index of a list at least that long, a trailing placeholder
        // is added unless the city started last, and the band is recentred on the current y for
        // the last-row wait in processDragMove.
        if (mToPosition == ListMaxValue && ListMaxValue >= mListMaxCount) {
            if(mMovingItemIndex != ListMaxValue) {            	
                mWorkingArrayList.add(emptyItem);
            }
		mIsLastScroll = true;    
		mLastY = mCurrentY;                
            AdjustBound(mLastY);
        }
        return true;
    }

    /**
     * When finalize the dragdrop of one item
     * We call this function to make it real
     */
    private void RefreshListViewAll() {
        
        // Merges the moving city back in: index mToPosition takes it and every other index takes
        // the working item at the same index, which lines up because the placeholder sits at
        // mToPosition; placeholder,A,C,D with target 0 gives B,A,C,D.
        if (mMovingItem != null) {        
            mMoveResultList.clear();
            
            for (int i = 0; i < mItemCount; i++) {
                
                if (i == mToPosition) {
                    mMoveResultList.add(mMovingItem);
                } else {
                    // i is not the current position 
                    //so we try to add item in the mWorkingArrayList into the 
                    //list by increase i 1 every time
                        CityListItem tempMovingItem = mWorkingArrayList.get(i);
                        mMoveResultList.add(tempMovingItem);
                }
                
            }        
            // The working list then mirrors the saved order with no placeholder.
            mWorkingArrayList.clear();
            mWorkingArrayList.addAll(mMoveResultList);
        }
        // Cleared even when no drag took place, so no city counts as moving until the next long
        // press.
        mMovingItem = null;
    }
    
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }
    
    private OrderItemAdapter mOrderAdapter;

    /**
     * Adjust the bound of that moving item
     * @param DragPoint
     */
    private void AdjustBound(int DragPoint){        
	// The band spans two thirds of a row above the point and one third below; with height 90 and
	// point 300 it runs from 240 to 330.
	int top = DragPoint -mHeight *2/3;
	int bottom = mHeight *1/3 +DragPoint;
        mTop = top;
        mBottom = bottom;
    }

    /**
     * Row height in pixels, captured at the long press.
     */
    private int mHeight;
    
    /**
     * Shows the snapshot in its own window above the activity; the window is neither focusable nor
     * touchable, so touches keep reaching the list, and it keeps the screen on while shown. It is
     * pinned to the top at full width, and dragView later changes only its y.
     */
    private void startDragging(Bitmap bm, int y) {        
        mWindowParams = new WindowManager.LayoutParams();
        mWindowParams.gravity = Gravity.TOP;
        mWindowParams.x = 0;
        mWindowParams.y = y + 10; // A little offset to help the animation of moving
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.windowAnimations = 0;
        
        ImageView v = new ImageView(mCtx);
        v.setImageBitmap(bm);

        mWindowManager = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(v, mWindowParams);
        mDragView = v;
    }
                    
    /**
     * y below a fifth of a row snaps to 0 and y above getMaxY is capped there; the overlay
     * follows, and the target moves one row for each row height crossed outside the band.
     */
    private void processDragMove(int x, int y) {
    	boolean moveResult;
    	int maxY = getMaxY();
    	if(y < mHeight / 5) {
    		y = 0;
    	} else if(y > maxY) {
    		y = maxY;
    	} 
        mCurrentY = y;
        dragView(x, y);
        
    	// If it is the last one, wait until it is dragged far enough back up
    	if (mIsLastScroll) {
	    		// With height 90 and mLastY 1700, moves resume only once y is 1670 or less.
	    		if(mLastY-y < mHeight/3){ 	
			// when the y value changed is less than mHeight/3, we do not start to trigger the event.
			return;    	  
	    	}
	    }
        
        if (y < mTop) {
            if (mToPosition >= 0) {
                // Each row crossed is one move: with height 90, mTop 360 and y 200, 160/90+1 gives
                // 2 calls to moveUp. Only successful moves shift the band, and its top is kept at
                // least a fifth of a row down.
                int scrollCount = (mTop - y) / mHeight + 1;
                for (int i = 0; i < scrollCount; i++) {
						moveResult = moveUp();
						if (moveResult) {
							mBottom = mTop;
	                        mTop = mTop - mHeight;
	                        if (mTop < mHeight / 5) {
	                            mTop = mHeight / 5;
	                            mBottom = mTop + mHeight;
	                        }
	                    }
                }
            } else {
                return;
            }
        } else if (y > mBottom) {
            // Mirror of the upward case; when the band's top passes getMaxY it is set a fifth of a
            // row below that limit.
            int scrollCount = (y - mBottom) / mHeight + 1;
            for (int i = 0; i < scrollCount; i++) {
                	moveResult = moveDown();
                	if (moveResult) {
                	    mTop = mBottom;
                	    mBottom = mBottom + mHeight;
                    if (mTop > getMaxY()) {
                        mTop = getMaxY() + mHeight / 5;
                        mBottom = mTop + mHeight;
                    }
                }
            }
        }
        
        // Between the margins any pending auto-scroll is switched off, and the runnables then stop
        // rescheduling themselves.
        if (y > getTopScrollMargin() && y <= mListView.getBottom() - getBottomScrollMargin()) {
            mNeedScrollDown = false;
            mNeedScrollUp = false;
        }
        
        // The flags allow only one scroll chain per direction; each chain starts after 300 ms.
        if (y < getTopScrollMargin() && !mNeedScrollUp) {
            mNeedScrollUp = true;
            // initiate scroll
            scrollHandler.postDelayed(runnableUp, 300);            
        } else if (y > mListView.getBottom() - getBottomScrollMargin() && !mNeedScrollDown) {
            mNeedScrollDown = true;
            scrollHandler.postDelayed(runnableDown, 300);
        } 
    }

    /**
     * Does nothing unless a drag is in progress; otherwise removes the overlay, commits the order,
     * sets the adapter again so the list rebinds, and updates the Done state.
     */
    private void finalizeDrag() {
        if (mDragView != null) {
            stopDragging();
            RefreshListViewAll();
            mListView.setAdapter(mOrderAdapter);
            if (!mOrgItemList.equals(mMoveResultList)) {
                setButtonState();
            } else {
                setButton();
            }
        }
    }

    private boolean mNeedScrollUp;
    private boolean mNeedScrollDown;
    private static final int SCROLL_DELAY=300;
    private int mListMaxCount;

    /**
     * Runs the auto-scroll runnables on the thread that created the activity.
     */
    Handler scrollHandler = new Handler();
    
    /**
     * Repeats every SCROLL_DELAY while the scroll-up flag is set and the finger stays above the
     * top margin; each pass scrolls the list and moves the target up a row. At target 0 the list
     * is pinned to its very top.
     */
    Runnable runnableUp = new Runnable() {
        @Override
        public void run() {
            if (mNeedScrollUp && mCurrentY < getTopScrollMargin()) {
                if (mListView.getFirstVisiblePosition() >= 0) {
                    scrollUp();
                    scrollHandler.postDelayed(runnableUp, SCROLL_DELAY);
                }
                if (mToPosition == 0) {
                    // if it is the first item, we need to scroll to the very top
                    mListView.setSelectionFromTop(0, 0);
                }
            }
        }
    };
    
    /**
     * Downward counterpart of runnableUp; when the target reaches the last index, that row is
     * aligned to the top of the list.
     */
    Runnable runnableDown = new Runnable() {
        @Override
        public void run() {
            if (mNeedScrollDown && mCurrentY > mListView.getBottom() - getBottomScrollMargin()) {
                if (mListView.getFirstVisiblePosition() < mListView.getCount()) {
                    scrollDown();
                    scrollHandler.postDelayed(runnableDown, SCROLL_DELAY);
                }
                if (mToPosition == mItemCount - 1) {
                    // if it is the last item, we need to scroll to the very bottom
                    mListView.setSelectionFromTop(mToPosition, 0);
                }
            }
        }
    };
    
    /**
     * Smallest overlay y, one list height above getMaxY plus a row: with display 1920, row 90 and
     * list 1500, maxY is 1785 and minY is 375.
     */
    private int getMinY() {
        return (getMaxY() - mListView.getHeight() + mHeight);
    }

    /**
     * Largest drag y, the display height minus one and a half rows; 1785 in the example above.
     */
    private int getMaxY() {
        return getResources().getDisplayMetrics().heightPixels - mHeight - mHeight/2;
    }

    /**
     * We should enable auto-scrolling if this many vertical pixels
     *  away from the top/bottom edge of the ListView.
     */
    private int getBottomScrollMargin() {
        // For a 90-pixel row this is 120, so downward scrolling starts 120 pixels above the list's
        // bottom.
        return mHeight + mHeight / 3;
    }

    /**
     * We should enable auto-scrolling if this many vertical pixels
     *  away from the top/bottom edge of the ListView.
     */
    private int getTopScrollMargin() {
        // A third of a row below getMinY; 405 in the example above.
        return getMinY() + mHeight / 3;
    }

    /**
     * Advances the target and redraws on success; the Done state is not touched here but is set
     * when the drag ends.
     */
    private boolean moveDown() {
        mToPosition++;
        boolean result = RefreshListView();
        if (result) {			
			mOrderAdapter.notifyDataSetChanged();
        }
        return result;
    }

    /**
     * Moves the target down a row and puts the next row at the top of the list.
     */
    private void scrollDown() {
        int fv = mListView.getFirstVisiblePosition();
        fv++;
        moveDown();
        mListView.setSelection(fv);
        mListView.setSelectionFromTop(fv, 0);
    }

    /**
     * Like moveDown, but it also refreshes the Done state after a successful move.
     */
    private boolean moveUp() {
        mToPosition--;
        boolean result = RefreshListView();
        if (result) {
            mOrderAdapter.notifyDataSetChanged();
	            if (!mOrgItemList.equals(mMoveResultList)) {
	                setButtonState();
	            } else {
	                setButton();
	            }
        }
        return result;
        
    }

    private void scrollUp() {
        int fv = mListView.getFirstVisiblePosition();
        fv--;
        moveUp();
        mListView.setSelection(fv);
        mListView.setSelectionFromTop(fv, 0);
    }

    /**
     * Clamps y to getMinY..getMaxY and places the overlay half a row below it.
     */
    private void dragView(int x, int y) {
    	int minY = getMinY();
    	int maxY = getMaxY();
    	if(y < minY) {
    		y = minY;
    	} else if(y > maxY) {
    		y = maxY;
    	}
        mWindowParams.y = y + mHeight / 2;
        mWindowManager.updateViewLayout(mDragView, mWindowParams);
    }

    /**
     * Removes the overlay window and clears both scroll flags, which the runnables test before
     * rescheduling.
     */
    private void stopDragging() {
        if (mDragView != null) {
            mWindowManager.removeView(mDragView);
            mDragView = null;
            mNeedScrollUp = false;
            mNeedScrollDown = false;
        }
    }
    
    private Handler mTouchHandle;

    /**
     * Watchdog after a cancelled touch: while touch events keep arriving it polls again every 300
     * ms, and once a full interval passes with none it stops and ends the drag.
     */
    Runnable mTouchRunnable = new Runnable() {
        @Override
        public void run() {
            if(mBMove) {
                mBMove = false;
                mTouchHandle.postDelayed(this, 300);
            } else {
                mBMove = false;
                mTouchHandle.removeCallbacks(this);
                finalizeDrag();
            }
        }
    };	
}
