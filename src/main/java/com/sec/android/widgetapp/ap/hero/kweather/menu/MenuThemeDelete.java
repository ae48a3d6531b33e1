/*
 * Shows a multi-select list of theme cities that the user can delete. onCreate loads the deletable
 * entries from DBHelper, inserts a synthetic "select all" entry at position 0, and shows them
 * through the inner ThemeListAdapter, which draws each checkbox from the ListView's checked state.
 * Row clicks keep row 0 and mSelectAllState in step with the other rows and enable or dim the Done
 * action. Done or Save opens a confirmation dialog with the number of checked rows from position 1
 * on; on confirm, delete() removes their theme codes through DBHelper and finishes. The ListView's
 * checked positions are the shared selection state, and list positions match mInfoList indexes
 * because of the inserted row.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.kweather.common.MyLinearLayout;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import com.sec.android.widgetapp.ap.hero.kweather.tw.TwSoftkeyItem;

import java.util.ArrayList;
import java.util.Locale;

public class MenuThemeDelete extends ListActivity implements
		IActivityVisibleState {
	/** Class Variables */
	private Context ctx;
	private Intent mIntent;
	private ThemeListAdapter mDeleteListAdapter;
	/**
	 * True once row 0 has selected everything. A click on row 0 toggles it, and a click on any
	 * other row recomputes it from rows 1 onward.
	 */
	private Boolean mSelectAllState = false;
	/**
	 * Holds the confirmation dialog from runSave; delete() posts its toast only while this is
	 * null.
	 */
	private Dialog mDeletedialog = null;
	private TwSoftkeyItem mDeleteButton;
	private ArrayList<CityListItem> mInfoList;
	private ListView mListView;
	boolean mIsVisible;
	Locale locale;
	private Toast toastHint;

	/**
	 * Emptied of pending callbacks and released in cleanResource.
	 */
	Handler mHandler = new Handler();

	private ActionBar actionbar = null;
	private RelativeLayout actionbarLayout = null;
	private RelativeLayout actionbarBack = null;
	private TextView actionbarTitle = null;
	private View doneView = null;
	private View cancelView = null;
	private ImageView cancelBtnImg = null;
	private ImageView doneBtnImg = null;
	private TextView doneBtnTxt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weatherclockmenudelete_actionbar);

		/** Set the Action Bar */
		if (actionbar == null) {

			actionbar = getActionBar();

			if (actionbar != null) {
				actionbar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tw_ab_transparent_holo_light));

				actionbarLayout = (RelativeLayout) View.inflate(this,
						R.layout.actionbar_back_logo_title, null);
				actionbar.setCustomView(actionbarLayout);
				actionbarTitle = (TextView) actionbarLayout
						.findViewById(R.id.actionbarTitleText);
				actionbarBack = (RelativeLayout) actionbarLayout
						.findViewById(R.id.actionbarBack);

				actionbar.setDisplayShowHomeEnabled(false);
				actionbar.setDisplayUseLogoEnabled(false);
				actionbar.setDisplayShowTitleEnabled(false);
				actionbar.setDisplayShowCustomEnabled(true);

				actionbarTitle.setText(getString(R.string.menu_delete_title));
				// The title text is set but kept invisible, so the action bar shows only the back
				// area and logo.
				actionbarTitle.setVisibility(View.INVISIBLE);

				actionbarBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
			}
		}
		setActivityVisibleState(true);
		SLog.setContext(MenuThemeDelete.this);
		ctx = this;
		// Read once here; the adapter shows English state names when this language is English.
		locale = getBaseContext().getResources().getConfiguration().locale;

		mListView = getListView();
		mListView.setItemsCanFocus(false);
		// Multiple-choice mode makes the ListView keep the per-position checked flags that
		// runSave, delete, setCheckStatus and the adapter all read.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mInfoList = DBHelper.getAllThemeCityListForDelete(ctx);

		// Row 0 is the "select all" entry
		CityListItem mCLItem = new CityListItem(
				getResources().getString(R.string.select_all_text),
				getResources().getString(R.string.select_all_text), "", "", "",
				"", "", "", "", "", "");
		// Inserting at index 0 shifts every database entry by one: with 3 cities the count is 4,
		// and the real entries sit at positions 1 to 3.
		mInfoList.add(0, mCLItem);

		mDeleteListAdapter = new ThemeListAdapter(this,
				R.layout.weatherclockchecklistrow, mInfoList);
		setListAdapter(mDeleteListAdapter);
	}

	// Listener For Screen Rotation
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Turning to either orientation cancels any hint toast still showing.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				|| newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (toastHint != null) {
				toastHint.cancel();
				toastHint = null;
			}
		}

		// These images exist only after onCreateOptionsMenu has run. Landscape shows them and
		// portrait hides them, the same rule applied when the menu is built.
		if (cancelBtnImg != null && doneBtnImg != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				cancelBtnImg.setVisibility(View.VISIBLE);
				doneBtnImg.setVisibility(View.VISIBLE);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				cancelBtnImg.setVisibility(View.GONE);
				doneBtnImg.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cleanResource();
	}

	/**
	 * Runs from onDestroy, releasing listeners, the adapter, the list and view references so none
	 * of them outlive the activity.
	 */
	public void cleanResource() {
		if (doneView != null)
			doneView = null;
		if (cancelView != null)
			cancelView = null;
		if (mDeleteButton != null) {
			mDeleteButton.setOnClickListener(null);
		}
		if (mDeleteListAdapter != null) {
			mDeleteListAdapter.clear();
			mDeleteListAdapter = null;
		}
		if (mInfoList != null) {
			mInfoList.clear();
			mInfoList = null;
		}
		if (mHandler != null) {
			// Passing null removes every pending callback, including a toast posted by delete().
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		mListView = null;
		mIntent = null;
		mDeletedialog = null;
		mDeleteButton = null;

		actionbar = null;
		actionbarLayout = null;
		actionbarBack = null;
		actionbarTitle = null;
		doneView = null;
		cancelView = null;
		ctx = null;

		cancelBtnImg = null;
		doneBtnImg = null;
		doneBtnTxt = null;

	}

	@Override
	public boolean isActivityVisible() {
		return mIsVisible;
	}

	@Override
	public void setActivityVisibleState(boolean onoff) {
		mIsVisible = onoff;
	}

	@Override
	protected void onPause() {
		super.onPause();
		setActivityVisibleState(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputes mSelectAllState from the checked positions when the screen returns to the
		// foreground.
		setCheckStatus();
		setActivityVisibleState(true);
		SLog.setContext(MenuThemeDelete.this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menus) {
		super.onCreateOptionsMenu(menus);
		boolean isCreateMenu = false;
		if (menus != null) {
			isCreateMenu = true;
			// Existing items are cleared before inflating so that repeated calls do not duplicate
			// the actions.
			if (menus.size() != 0)
				menus.clear();
			MenuInflater menuInflater = getMenuInflater();
			menuInflater.inflate(R.menu.weatherclocklistsave, menus);

			// Relies on the menu resource listing Cancel first and Done second, each with an
			// action view.
			cancelView = menus.getItem(0).getActionView();
			doneView = menus.getItem(1).getActionView();

			cancelBtnImg = (ImageView) cancelView
					.findViewById(R.id.cancelBtnImg);
			doneBtnImg = (ImageView) doneView.findViewById(R.id.doneBtnImg);
			doneBtnTxt = (TextView) doneView.findViewById(R.id.doneBtnTxt);

			final int screenMode = getResources().getConfiguration().orientation;

			if (screenMode == Configuration.ORIENTATION_LANDSCAPE) {
				cancelBtnImg.setVisibility(View.VISIBLE);
				doneBtnImg.setVisibility(View.VISIBLE);
			} else if (screenMode == Configuration.ORIENTATION_PORTRAIT) {
				cancelBtnImg.setVisibility(View.GONE);
				doneBtnImg.setVisibility(View.GONE);
			}

			doneView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					runSave();
				}
			});

			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// setButton dims Done first, and setDeleteButtonState then enables it again if any row
			// is already checked.
			setButton();
			setDeleteButtonState();
		}
		return isCreateMenu;

	}

	// Save
	private void runSave() {
		ArrayList<String> deleteCheckArrays = new ArrayList<String>();
		SparseBooleanArray sba = mListView.getCheckedItemPositions();

		// Starting at 1 skips the select-all row. With rows 0, 2 and 3 checked, num is 2.
		for (int i = 1; i < mDeleteListAdapter.getCount(); i++) {
			if (sba.get(i, false) == true) {
				// Locations only feed the count; delete() reads the checked rows again and
				// collects theme codes instead.
				deleteCheckArrays.add(mInfoList.get(i).getLocation());
			}
		}

		int num = deleteCheckArrays.size();

		// CONFIRM_DELETE_THEME: delete confirmation popup; BUTTON_POSITIVE: yes, BUTTON_NEGATIVE: no
		mDeletedialog = CommonDialog.showDialog(MenuThemeDelete.this,
				CommonDialog.CONFIRM_DELETE_THEME, num, new DialogInteraction() {
					@Override
					public void click(int buttonType) {
						// Yes deletes and closes the screen; No only dismisses the dialog, and any
						// exception from dismiss is ignored.
						if (buttonType == CommonDialog.BUTTON_POSITIVE) {
							delete();
							finish();
						} else if (buttonType == CommonDialog.BUTTON_NEGATIVE) {
							if (mDeletedialog != null) {
								try {
									mDeletedialog.dismiss();
								} catch (Exception e) {
								}
							}
						}
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean isProcessed = true;
		// Home and Cancel close without deleting, Save goes through the same confirmation as Done,
		// and any other id returns false.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_Cancel:
			finish();
			break;
		case R.id.menu_Save:
			runSave();
			break;
		default:
			isProcessed = false;
			break;
		}
		return isProcessed;

	}

	// Delete
	private void delete() {
		ArrayList<String> deleteCheckArrays = new ArrayList<String>();
		SparseBooleanArray sba = mListView.getCheckedItemPositions();

		for (int i = 1; i < mDeleteListAdapter.getCount(); i++) {
			if (sba.get(i, false) == true) {
				deleteCheckArrays.add(mInfoList.get(i).getThemeCode());
			}
		}

		// The checked theme codes are also attached to this activity's own intent under
		// "deleteLocation".
		getIntent().putExtra("deleteLocation", deleteCheckArrays);

		if (deleteCheckArrays.size() > 0) {
			int result = DBHelper.deleteThemeCitys(ctx, deleteCheckArrays);
			// A result of -1 from DBHelper is passed to setResult before closing.
			if (result == -1) {
				setResult(result);
				finish();
			} else {
				if (mDeletedialog == null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Util.toast(MenuThemeDelete.this,
									R.string.delete_message);
						}
					});
					finish();
				}
			}
		} else {
			// With nothing checked, nothing is deleted and RESULT_OK is returned with mIntent as
			// its data.
			setResult(RESULT_OK, mIntent);
			finish();
		}
	}

	private void setButton() {
		if (doneView != null && cancelView != null) {
			// An alpha of 51 out of 255 (about 20%) draws Done as disabled; setDeleteButtonState
			// restores 255 when a row is checked.
			doneBtnImg.getDrawable().setAlpha(51);
			doneBtnTxt.setTextColor(Color.argb(51, 235, 235, 235));
			doneView.findViewById(R.id.topLayout).setEnabled(false);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		TwCheckBox cb = (TwCheckBox) v.findViewById(R.id.checkbox_check);
		// A tap on row 0 checks or unchecks every position, row 0 included, depending on
		// mSelectAllState, and updates the tapped checkbox directly.
		if (position == 0) {
			if (mSelectAllState == false) {
				for (int i = 0; i < mListView.getCount(); i++) {
					mListView.setItemChecked(i, true);
				}
				cb.setChecked(true);
				mSelectAllState = true;
			} else {
				for (int i = 0; i < mListView.getCount(); i++) {
					mListView.setItemChecked(i, false);
				}
				cb.setChecked(false);
				mSelectAllState = false;
			}
		} else {
			// For any other row, row 0 mirrors whether rows 1 onward are all checked. Example:
			// with 3 cities, rows 1 and 2 checked and row 3 tapped gives true, so row 0 becomes
			// checked.
			boolean allcheck = isAllItemChecked();
			if (allcheck == true) {
				mSelectAllState = true;
			} else {
				mSelectAllState = false;
			}
			cb.setChecked(allcheck);
			mListView.setItemChecked(0, allcheck);
		}

		setDeleteButtonState();
	}

	private boolean isAllItemChecked() {
		boolean allcheck = true;
		// Row 0 is skipped. If the list holds only row 0, the loop never runs and the method
		// returns true.
		for (int i = 1; i < mListView.getCount(); i++) {
			if (mListView.isItemChecked(i) == false) {
				allcheck = false;
				break;
			}
		}
		return allcheck;
	}

	private void setDeleteButtonState() {

		boolean isitemchecked = false;
		if (doneView != null) {
			// Any checked position enables Done, row 0 included.
			for (int i = 0; i < mListView.getCount(); i++) {
				if (mListView.isItemChecked(i) == true) {
					isitemchecked = true;
					doneView.findViewById(R.id.topLayout).setEnabled(true);
					doneBtnImg.getDrawable().setAlpha(255);
					doneBtnTxt.setTextColor(Color.argb(255, 235, 235, 235));
					break;
				}
			}

			if (!isitemchecked) {
				doneView.findViewById(R.id.topLayout).setEnabled(false);
				doneBtnImg.getDrawable().setAlpha(51);
				doneBtnTxt.setTextColor(Color.argb(51, 235, 235, 235));
			}
		}
	}

	private void setCheckStatus() {
		ArrayList<String> deleteCheckArrays = new ArrayList<String>();
		SparseBooleanArray sba = mListView.getCheckedItemPositions();
		String Location;

		int nCheckCnt = 0;
		// Unlike runSave and delete, this count includes row 0, so mSelectAllState is true only
		// when every position, row 0 included, is checked.
		for (int i = 0; i < mDeleteListAdapter.getCount(); i++) {
			if (sba.get(i, false) == true) {
				Location = mInfoList.get(i).getLocation();
				deleteCheckArrays.add(Location);
				nCheckCnt++;
			}
		}
		int nTotalCtn = mDeleteListAdapter.getCount();

		if (nCheckCnt == nTotalCtn) {
			mSelectAllState = true;
		} else {
			mSelectAllState = false;
		}
	}

	/**
	 * Adapts mInfoList to check rows. Position 0 is styled as the select-all row and the rest as
	 * city rows.
	 */
	public class ThemeListAdapter extends ArrayAdapter<CityListItem> {

		private Context context;
		private ArrayList<CityListItem> items;

		public ThemeListAdapter(Context context, int textViewResourceId,
				ArrayList<CityListItem> items) {
			super(context, textViewResourceId, items);
			this.context = context;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled convertView is reused, so every field below is set again on each call to
			// clear values from the row's previous position.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// City row
				v = vi.inflate(R.layout.weatherclockchecklistrow, null);
			}

			CityListItem cityItem = items.get(position);
			if (cityItem != null) {
				MyLinearLayout topLayout = (MyLinearLayout) v
						.findViewById(R.id.topLayout);
				TextView tv = (TextView) v.findViewById(R.id.rowcitylistname);
				TextView tvState = (TextView) v
						.findViewById(R.id.rowstatelistname);

				TwCheckBox cb = (TwCheckBox) v
						.findViewById(R.id.checkbox_check);
				// Row 0 gets the select-all background and hides the state line; city rows clear
				// the background and show it.
				if (position == 0) {
					topLayout
							.setBackgroundResource(R.drawable.delete_all_selector);
					tvState.setVisibility(View.GONE);
					tv.setGravity(Gravity.CENTER_VERTICAL);
				} else {
					topLayout.setBackgroundResource(0);
					tvState.setVisibility(View.VISIBLE);
					tv.setGravity(Gravity.LEFT);

				}
				tv.setText(cityItem.getCityName());
				if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
					tvState.setText(cityItem.getStateEng());
				} else {
					tvState.setText(cityItem.getState());
				}
				int isChecked = position;
				boolean isCheck = false;
				// The checkbox follows the ListView's checked flag for this position rather than
				// the item, so recycled rows show the right state.
				isCheck = mListView.isItemChecked(isChecked);
				if (isCheck == true) {
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}

				// The accessibility description combines city name, state and checked state.
				topLayout.setContentDescription(Util.getDeleteRowTTS(
						MenuThemeDelete.this, cityItem.getCityName(),
						cityItem.getState(), isCheck));

			}
			return v;
		}
	}
}
