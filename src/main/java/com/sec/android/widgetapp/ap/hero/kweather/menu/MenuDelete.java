/*
 * Lets the user check saved cities and delete them after a confirmation dialog. onCreate loads the
 * cities from DBHelper, inserts a synthetic select-all row at position 0 and shows them in a
 * multiple-choice list; the adapter is backed by mInfoList, so list position i maps to
 * mInfoList.get(i). Row clicks keep the select-all row, mSelectAllState and the done button in
 * step. The done action runs runSave, which opens the dialog, and the dialog's positive button
 * calls delete, which removes the checked cities through DBHelper before the activity finishes.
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
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockApplication;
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

/**
 * mIsVisible backs IActivityVisibleState: it is set true in onCreate and onResume and false in
 * onPause.
 */
public class MenuDelete extends ListActivity implements IActivityVisibleState {
	private ListView mListView;
	private Intent mIntent;
	/**
	 * onListItemClick flips it when row 0 is clicked and recomputes it for other rows;
	 * setCheckStatus resyncs it on resume.
	 */
	private Boolean mSelectAllState = false;
	private WeatherClockListAdapter mDeleteListAdapter;
	/**
	 * Holds the confirmation dialog from runSave. While it is showing, runSave ignores new save
	 * requests, and onDestroy dismisses it.
	 */
	private Dialog mDeletedialog = null;
	/**
	 * Cities from DBHelper with the select-all item at index 0, shared with the adapter, so
	 * indexes match list positions.
	 */
	private ArrayList<CityListItem> mInfoList;
	private Context ctx;
	private TwSoftkeyItem mDeleteButton;
	private Toast toastHint;
	private ActionBar actionbar = null;
	private RelativeLayout actionbarLayout = null;
	private RelativeLayout actionbarBack = null;
	private TextView actionbarTitle = null;
	private View doneView = null;
	private View cancelView = null;
	private ImageView cancelBtnImg = null;
	private ImageView doneBtnImg = null;
	private TextView doneBtnTxt = null;
	/**
	 * Read once in onCreate; getView shows English names only when this locale's language is
	 * English.
	 */
	Locale locale;
	Handler mHandler = new Handler();
	boolean mIsVisible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weatherclockmenudelete_actionbar);

		if (actionbar == null) {
			actionbar = getActionBar();

			if (actionbar != null) {

				actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));

				actionbarLayout = (RelativeLayout) View.inflate(this, R.layout.actionbar_back_logo_title, null);
				actionbar.setCustomView(actionbarLayout);

				actionbarTitle = (TextView) actionbarLayout.findViewById(R.id.actionbarTitleText);
				actionbarBack = (RelativeLayout) actionbarLayout.findViewById(R.id.actionbarBack);

				// Hides the home icon, logo and stock title so only the custom layout with its
				// back area shows.
				actionbar.setDisplayShowHomeEnabled(false);
				actionbar.setDisplayUseLogoEnabled(false);
				actionbar.setDisplayShowTitleEnabled(false);
				actionbar.setDisplayShowCustomEnabled(true);

				actionbarTitle.setText(getString(R.string.menu_delete_title));
				actionbarTitle.setVisibility(View.INVISIBLE);

				actionbarBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}

		setActivityVisibleState(true);

		SLog.setContext(this);

		ctx = this;

		locale = getBaseContext().getResources().getConfiguration().locale;

		mListView = getListView();

		mListView.setItemsCanFocus(false);
		// Multiple-choice mode makes the ListView keep each row's checked state. Every selection
		// method reads that state through isItemChecked or getCheckedItemPositions.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		mInfoList = DBHelper.getAllCityListForDelete(ctx);

		// Synthetic select-all item: both name fields hold the select-all text, so getView shows
		// it in either language branch. The other fields are empty.
		CityListItem mCLItem = new CityListItem(getResources().getString(R.string.select_all_text), getResources().getString(R.string.select_all_text), "", "", "", "", "", "", "", "", "");

		mInfoList.add(0, mCLItem);

		mDeleteListAdapter = new WeatherClockListAdapter(MenuDelete.this,
				R.layout.weatherclockchecklistrow, mInfoList);

		setListAdapter(mDeleteListAdapter);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// A change to either orientation cancels any hint toast still on screen.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (MenuDelete.this.toastHint != null) {
				MenuDelete.this.toastHint.cancel();
				MenuDelete.this.toastHint = null;
			}
		}

		// The button images exist only after onCreateOptionsMenu has run. They show in landscape
		// and hide in portrait, the same rule that method applies when it builds the menu.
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

		// Exceptions from dismiss are swallowed so teardown always reaches cleanResource.
		if (mDeletedialog != null) {
			try {
				mDeletedialog.dismiss();
			} catch (Exception e) {
				// ignore
			}
		}
		cleanResource();
	}

	/**
	 * release resource
	 */
	public void cleanResource() {
		// Runs from onDestroy. It detaches the delete button listener, empties the adapter and
		// city list, and removes all pending handler work, so a toast posted by delete that has
		// not run yet is dropped.
		if (doneView != null) {
			doneView = null;
		}

		if (cancelView != null) {
			cancelView = null;
		}
		if(mDeleteButton != null) {
			mDeleteButton.setOnClickListener(null);
		}
		if(mDeleteListAdapter != null) {
			mDeleteListAdapter.clear();
			mDeleteListAdapter = null;
		}
		if(mInfoList != null) {
			mInfoList.clear();
			mInfoList = null;
		}
		
		if(mHandler != null) {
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
	
	/**
	 * items is the same list handed to the ArrayAdapter superclass, so getView reads rows straight
	 * from it by position.
	 */
	public class WeatherClockListAdapter extends ArrayAdapter<CityListItem> {

		private Context context;

		private ArrayList<CityListItem> items;

		public WeatherClockListAdapter(Context context, int textViewResourceId,
				ArrayList<CityListItem> items) {

			super(context, textViewResourceId, items);

			this.context = context;

			this.items = items;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			CityListItem p = null;

			// Rows are recycled through convertView, so each branch below resets every property
			// the other branch changes.
			if (v == null) {

				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				v = vi.inflate(R.layout.weatherclockchecklistrow, null);

			}

			p = items.get(position);

			if (p != null) {

				MyLinearLayout topLayout = (MyLinearLayout) v
						.findViewById(R.id.topLayout);

				TextView nameTextView = (TextView) v
						.findViewById(R.id.rowcitylistname);

				TextView stateTextView = (TextView) v
						.findViewById(R.id.rowstatelistname);

				TwCheckBox cb = (TwCheckBox) v.findViewById(R.id.checkbox_check);

                // Position 0 is the select-all row: it gets its own background, no state line and
                // a vertically centred name. Other rows clear the background with resource 0 and
                // show the state.
                if (position == 0) {
					topLayout.setBackgroundResource(R.drawable.delete_all_selector);
					stateTextView.setVisibility(View.GONE);
                    nameTextView.setGravity(Gravity.CENTER_VERTICAL);
                } else {
					topLayout.setBackgroundResource(0);

					stateTextView.setVisibility(View.VISIBLE);
                    nameTextView.setGravity(Gravity.LEFT);
                }
				

				String lang = Locale.ENGLISH.getLanguage();

				if (locale.getLanguage().equals(lang)) {

					nameTextView.setText(p.getCityNameEng());

					stateTextView.setText(p.getStateEng());

				} else {

					nameTextView.setText(p.getCityName());

					stateTextView.setText(p.getState());

				}

					int positionCheck = position;
					// The checkbox mirrors the ListView's checked state instead of keeping its
					// own, so a recycled row shows the right tick.
					boolean isCheck = mListView.isItemChecked(positionCheck);
					if (isCheck == true) {
						cb.setChecked(true);

					} else {
						cb.setChecked(false);
					}

					// The spoken description always uses the local city name and state, whatever
					// the locale, plus the checked flag.
					topLayout.setContentDescription(Util.getDeleteRowTTS(MenuDelete.this, p.getCityName(), p.getState(), isCheck));

			}

			return v;
		}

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

		// Resyncs mSelectAllState with the check states the list currently holds.
		setCheckStatus();

		setActivityVisibleState(true);
		SLog.setContext(this);

		// With hardware keys the menu is rebuilt. That fetches the action views again and
		// reapplies the done-button state.
		if ( WeatherClockApplication.HARDKEY_USE ) {
			invalidateOptionsMenu();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menus) {
		super.onCreateOptionsMenu(menus);
		if (menus != null) {
			// Clearing first keeps a rebuilt menu from holding duplicate items.
			if (menus.size() != 0) {
				menus.clear();
			}

			getMenuInflater().inflate(R.menu.weatherclocklistsave, menus);

			// The views are taken by position: the weatherclocklistsave menu must list cancel
			// first and done second.
			cancelView = menus.getItem(0).getActionView();

			doneView = menus.getItem(1).getActionView();

			cancelBtnImg = (ImageView) cancelView.findViewById(R.id.cancelBtnImg);
			doneBtnImg = (ImageView) doneView.findViewById(R.id.doneBtnImg);
			doneBtnTxt = (TextView) doneView.findViewById(R.id.doneBtnTxt);

			int screenMode = getResources().getConfiguration().orientation;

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

			/* set button alpha */
			setButton();
			// setButton has just disabled done. This call enables it again if any row is checked,
			// so a rebuilt menu keeps the current selection's state.
			setDeleteButtonState();

			return true;
		} else {
			return false;
		}

	}

	/**
	 * execute save menu
	 */
	private void runSave() {
		// A save while the dialog is up is ignored, so repeated taps open only one dialog.
		if (mDeletedialog != null && mDeletedialog.isShowing()) {
			return;
		} else {
			ArrayList<String> deleteCheckArrays = new ArrayList<String>();
			SparseBooleanArray sba = mListView.getCheckedItemPositions();
			if (sba != null) {
				// Starts at 1 to skip the select-all row. The locations gathered here only give
				// the count for the dialog; delete gathers them again.
				for (int i = 1; i < mDeleteListAdapter.getCount(); i++) {
					if (sba.get(i, false)) {
						String Location = mInfoList.get(i).getLocation();
						deleteCheckArrays.add(Location);
					}
				}
				// Example: with 3 cities the adapter count is 4, so checking all three gives num
				// 3, which equals 4 - 1.
				int num = deleteCheckArrays.size();
				// Every real city is selected while the current-location check returns 0, so dialog
				// CONFIRM_ALL_DELETE is shown. Otherwise dialog CONFIRM_DELETE is shown with the
				// count. In both dialogs BUTTON_POSITIVE deletes and closes, and BUTTON_NEGATIVE
				// only dismisses.
				if (num == mDeleteListAdapter.getCount() - 1
						&& DBHelper.getCheckCurrentCityLocation(ctx) == 0) {
					mDeletedialog = CommonDialog.showDialog(MenuDelete.this,
							CommonDialog.CONFIRM_ALL_DELETE,
							new DialogInteraction() {

								@Override
								public void click(int button) {

									// Positive deletes and then finishes; negative only closes the
									// dialog and keeps the selection.
									if (button == CommonDialog.BUTTON_POSITIVE) {
										delete();
										finish();

									} else if (button == CommonDialog.BUTTON_NEGATIVE) {
										if (mDeletedialog != null) {
											try {
												mDeletedialog.dismiss();
											} catch (Exception e) {
												// ignore
											}
										}
									}

								}

							});
				} else {
					// This dialog also receives num, the number of cities about to be deleted.
					mDeletedialog = CommonDialog.showDialog(
							MenuDelete.this,
							CommonDialog.CONFIRM_DELETE, num,
							new DialogInteraction() {

								@Override
								public void click(int button) {

									if (button == CommonDialog.BUTTON_POSITIVE) {
										delete();
										finish();

									} else if (button == CommonDialog.BUTTON_NEGATIVE) {
										if (mDeletedialog != null) {
											try {
												mDeletedialog.dismiss();
											} catch (Exception e) {
												// ignore
											}
										}
									}

								}

							});
				}
			} else {
				// Without checked positions nothing is asked or deleted; the error is only logged.
				SLog.e("", "runSave : getCheckedItemPositions is null");
				return;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Returns true for the home, cancel and save ids and false for any other id, after the
		// superclass has seen the item.
		boolean bResult = true;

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
			bResult = false;
			break;
		}

		return bResult;
	}

	/**
	 * execute delete menu
	 */
	private void delete() {

		// Rebuilds the checked locations from the list instead of reusing runSave's, again
		// skipping index 0.
		ArrayList<String> deleteCheckArrays = new ArrayList<String>();
		SparseBooleanArray sba = mListView.getCheckedItemPositions();
		if (sba != null) {
			for (int i = 1; i < mDeleteListAdapter.getCount(); i++) {
				if (sba.get(i, false)) {
					String Location = mInfoList.get(i).getLocation();
					deleteCheckArrays.add(Location);
				}
			}
			// The list goes onto the intent that started this activity under deleteLocation; for
			// an empty selection it is empty.
			getIntent().putExtra("deleteLocation", deleteCheckArrays);

			if (deleteCheckArrays.size() > 0) {

				int result = DBHelper.deleteCitys(ctx, deleteCheckArrays);
				// -1 equals Activity.RESULT_OK, so in this case the caller gets RESULT_OK with no
				// data intent and the activity finishes at once.
				if (result == -1) {
					setResult(result);
					finish();
					return;
				}
				// The toast and finish here run only when no dialog reference is held. The dialog
				// callbacks that call delete finish the activity themselves.
				if (mDeletedialog == null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Util.toast(MenuDelete.this,
									R.string.delete_message);
						}
					});
					finish();
				}
			} else {
				// With no city checked nothing is deleted, and RESULT_OK is returned with mIntent
				// as data.
				setResult(RESULT_OK, mIntent);
				finish();
			}
		} else {
			SLog.e("", "delete : getCheckedItemPositions is null");
			return;
		}

	}

	/**
	 * Gives done its disabled look: alpha 51 of 255 is 20%, the text turns grey and its topLayout
	 * is disabled. doneBtnImg and doneBtnTxt are set in the same menu build as doneView.
	 */
	private void setButton() {
		if (doneView != null && cancelView != null) {
			/* disable done button */
			doneBtnImg.getDrawable().setAlpha(51); // 20% alpha
			doneBtnTxt.setTextColor(Color.rgb(118, 136, 151));

			doneView.findViewById(R.id.topLayout).setEnabled(false);
		}
	}

	/**
	 * list item click
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		TwCheckBox cb = (TwCheckBox) v.findViewById(R.id.checkbox_check);

		// Row 0 sets every row, itself included, to the opposite of mSelectAllState. For example,
		// starting from false, all rows become checked and the flag turns true.
		if (position == 0) {
			if (!mSelectAllState) {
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
			// For another row the ListView has already toggled its check. Row 0 and the flag then
			// follow whether rows 1 onward are all checked; for example, unchecking one of three
			// cities unchecks row 0.
			boolean allcheck = isAllItemChecked();
			if (allcheck) {
				mSelectAllState = true;
			} else {
				mSelectAllState = false;
			}
			cb.setChecked(allcheck);

			mListView.setItemChecked(0, allcheck);
		}
		setDeleteButtonState();
	}

	/**
	 * check all list item
	 */
	private boolean isAllItemChecked() {
		// Only rows 1 onward count. With no cities the loop never runs and the result is true.
		boolean bResult = true;
		for (int j = 1; j < mListView.getCount(); j++) {
			if (!mListView.isItemChecked(j)) {
				bResult = false;
				break;
			}
		}
		return bResult;
	}

	private void setDeleteButtonState() {

		// Before the menu exists doneView is null and nothing changes. After that, done is enabled
		// when at least one row, row 0 included, is checked.
		if (doneView != null) {
			boolean bResult = false;
			for (int i = 0; i < mListView.getCount(); i++) {
				if (mListView.isItemChecked(i)) {
					bResult = true;
					break;
				}
			}
			if (bResult) {
				doneView.findViewById(R.id.topLayout).setEnabled(true);

				/* enable done button */
				doneBtnImg.getDrawable().setAlpha(255); // 100% alpha
				// Full alpha and white text restore the enabled look that setButton dims.
				doneBtnTxt.setTextColor(Color.argb(255, 255, 255, 255));

			} else {
				doneView.findViewById(R.id.topLayout).setEnabled(false);

				/* disable done button */
				doneBtnImg.getDrawable().setAlpha(51); // 20% alpha
				doneBtnTxt.setTextColor(Color.rgb(118, 136, 151));
			}
		}
	}

	private void setCheckStatus() {
		// Counts checked rows from 0, the select-all row included. mSelectAllState becomes true
		// only when every row is checked; for example, 3 cities need 4 checked rows.
		int nCheckCnt = 0;
		ArrayList<String> deleteCheckArrays = new ArrayList<String>();
		SparseBooleanArray sba = mListView.getCheckedItemPositions();
		if (sba != null) {
			for (int i = 0; i < mDeleteListAdapter.getCount(); i++) {
				if (sba.get(i, false)) {
					String Location = mInfoList.get(i).getLocation();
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
		} else {
			SLog.e("", "setCheckStatus : getCheckedItemPositions is null");
			return;
		}
	}

}
