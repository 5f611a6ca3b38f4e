/*
 * Hosts the app's main screen: a navigation drawer of eight entries, where each choice either
 * swaps the fragment in the content frame, opens a store link or shows a dialog. onCreate styles
 * the action bar and sends an analytics screen hit. It may show an interstitial ad when launched
 * from the splash page, prepares the database, registers for push and shows a pending
 * notification, then builds the drawer and shows entry 0. The first four drawer entries carry
 * counts read from DatabaseHelper and are rebuilt each time the drawer opens. displayView holds
 * the per-entry logic and saves the chosen index under the "DrawerItem" preference, which the
 * drawer restores as its checked row when opened.
 */
package nt.hindi.recipes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.ArrayList;

import nt.hindi.recipes.database.DatabaseHelper;
import nt.hindi.recipes.miscellaneous.CommonClass;
import nt.hindi.recipes.sliding.NavDrawerItem;
import nt.hindi.recipes.sliding.NavDrawerListAdapter;

@SuppressLint({"InflateParams","Recycle","NewApi"})
public class ActivityMain extends ActionBarActivity{

	// Despite its name, this preferences file is used here only to keep the last chosen drawer
	// index under the "DrawerItem" key.
	SharedPreferences changeFontPref;
	// #nav_drawer #start
	String[] mDrawerItemTitle;
	// Holds icon resource ids parallel to mDrawerItemTitle; it is recycled after each read, so
	// every rebuild obtains a fresh one.
	public TypedArray mDrawerItemImages;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	int mPosition = -1;
	// pageType is the PAGE extra of the launching intent and is null when no extra was sent.
	String mTitle = "", pageType;

	// slide menu items
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;
	// #nav_drawer #end

	// Common Object
	private CommonClass CC;
	private Context mContext;
	private DatabaseHelper DB;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The icon is set to a transparent drawable so only the title shows; the background color
		// is parsed from a string resource, and a malformed color string would make
		// Color.parseColor throw and stop onCreate.
		this.getSupportActionBar().setTitle(
				getString(R.string.app_name));
		this.getSupportActionBar().setIcon(
				new ColorDrawable(getResources()
						.getColor(android.R.color.transparent)));
		this.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor(getString(R.string.header_color))));

		// Analytics failures are caught and printed so they do not stop the screen from being
		// built.
		try {
			// analytic google
			Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(
					R.xml.global_tracker);
			tracker.setScreenName(getString(R.string.dashboard_activity));
			tracker.send(new HitBuilders.AppViewBuilder().build());

		} catch (Exception e) {
			e.printStackTrace();
		}

		pageType = getIntent().getStringExtra(CommonClass.PAGE);
		changeFontPref = this.getSharedPreferences(CommonClass.PREF_NAME,
				Context.MODE_PRIVATE);

		// The null check comes first, so a launch without the extra skips the ad instead of
		// throwing.
		if (pageType != null && pageType.equalsIgnoreCase(CommonClass.PAGE_SPLASH)) {
			final InterstitialAd interstitial = new InterstitialAd(this);
			interstitial
					.setAdUnitId(getString(R.string.google_ads_interstitialAdId));

			AdRequest adRequestInterstitial = new AdRequest.Builder().build();

			interstitial.loadAd(adRequestInterstitial);

			// show() runs from onAdLoaded, so the ad appears only once loading completes; a failed
			// load leaves the screen as it is.
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					interstitial.show();
				}
			});
		}

		// Both helpers must exist before the push, notification and drawer code below, which call
		// them.
		CC = new CommonClass(ActivityMain.this, ActivityMain.this);
		DB = new DatabaseHelper(ActivityMain.this);
		// The first start copies the prebuilt database from assets before any query.
		try {
			DB.CreateDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Without a kept push key, GCM is asked for one; GCMIntentService.onRegistered keeps it.
		if (CC.getSessionPushKey() == null) {
			GCMRegistrar.register(this, getString(R.string.not_sender_id));
		}

		// **** "Notification" Code Start *****//
		// Condition - If today notification is not displayed then show
		if (CC.checkPendingNotification()) {
			CC.displayNotification();
		}
		// **** "Notification" Code End *****//

		mDrawerItemTitle = getResources().getStringArray(R.array.strDrawerItem);
		// Index i of the title array pairs with index i of the image array; the code reads indices
		// 0 to 7, so both arrays need at least eight entries.
		mDrawerItemImages = getResources().obtainTypedArray(
				R.array.imgArrayDrawerItem);
		mTitle = (String) getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		navDrawerItems = new ArrayList<NavDrawerItem>();

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_navigation_drawer, R.string.app_name,
				R.string.app_name) {
			// invalidateOptionsMenu makes the action bar menu be rebuilt for the new drawer state.
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {

				// The arrays are read again because the TypedArray was recycled at the end of
				// onCreate and after each earlier opening, and a recycled TypedArray cannot be
				// read.
				mDrawerItemTitle = getResources().getStringArray(
						R.array.strDrawerItem);
				mDrawerItemImages = getResources().obtainTypedArray(
						R.array.imgArrayDrawerItem);
				mTitle = (String) getTitle();

				// Clearing first keeps the list at eight rows instead of appending another set on
				// every opening; counts are fetched fresh so changes made in other screens show
				// up.
				navDrawerItems.clear();
				// The four-argument constructor adds a counter, turned into a String by
				// concatenating it with "", so a count of 12 becomes "12".
				navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[0],
						mDrawerItemImages.getResourceId(0, -1), true, ""
								+ DB.getDetailCount()));
				navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[1],
						mDrawerItemImages.getResourceId(1, -1), true, ""
								+ DB.getRandomCount()));
				navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[2],
						mDrawerItemImages.getResourceId(2, -1), true, ""
								+ DB.getFavouriteCount()));
				navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[3],
						mDrawerItemImages.getResourceId(3, -1), true, ""
								+ DB.getCategoryCount()));
				navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[4],
						mDrawerItemImages.getResourceId(4, -1)));
				navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[5],
						mDrawerItemImages.getResourceId(5, -1)));
				navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[6],
						mDrawerItemImages.getResourceId(6, -1)));
				navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[7],
						mDrawerItemImages.getResourceId(7, -1)));
				mDrawerItemImages.recycle();
				adapter = new NavDrawerListAdapter(getApplicationContext(),
						navDrawerItems);
				mDrawerList.setAdapter(adapter);

				// The default of 0 checks the first row when no choice was ever saved.
				mDrawerList.setItemChecked(
						changeFontPref.getInt("DrawerItem", 0), true);

				mDrawerList.setSelection(changeFontPref.getInt("DrawerItem", 0));
				invalidateOptionsMenu();
			}
		};

		// The same eight rows as in onDrawerOpened, built here so the drawer has content before
		// its first opening; getResourceId returns -1 where an entry has no resource.
		navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[0],
				mDrawerItemImages.getResourceId(0, -1), true, ""
						+ DB.getDetailCount()));
		navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[1],
				mDrawerItemImages.getResourceId(1, -1), true, ""
						+ DB.getRandomCount()));
		navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[2],
				mDrawerItemImages.getResourceId(2, -1), true, ""
						+ DB.getFavouriteCount()));
		navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[3],
				mDrawerItemImages.getResourceId(3, -1), true, ""
						+ DB.getCategoryCount()));
		navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[4],
				mDrawerItemImages.getResourceId(4, -1)));
		navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[5],
				mDrawerItemImages.getResourceId(5, -1)));
		navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[6],
				mDrawerItemImages.getResourceId(6, -1)));
		navDrawerItems.add(new NavDrawerItem(mDrawerItemTitle[7],
				mDrawerItemImages.getResourceId(7, -1)));

		// Closed after the count queries; displayView and onDrawerOpened still call DB afterwards
		// through this same helper object.
		DB.close();
		mDrawerItemImages.recycle();
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		adapter = new NavDrawerListAdapter(getApplicationContext(),
				navDrawerItems);
		mDrawerList.setAdapter(adapter);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		// The toggle must be the drawer listener so its onDrawerOpened and onDrawerClosed
		// overrides run.
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Entry 0 is shown at startup, which also saves 0 as the drawer index.
		displayView(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.jokes_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home button tap to open or close the drawer; other items fall
		// through to the default handling.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		// Fragments are swapped without addToBackStack, so back leaves the activity directly
		// instead of stepping through earlier drawer choices.
		finish();
		super.onBackPressed();
		return;
	}

	// ****************Event Code Start*********************//
	// Slider Navigation Code
	// ****************Event Code Start*********************//
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position matches the case numbers in displayView because the rows are added in index
			// order 0 to 7.
			displayView(position);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Syncs the drawer indicator with the drawer's open or closed state after any restored
		// state has been applied.
		mDrawerToggle.syncState();
	}

	// Every branch that picks a fragment also closes the drawer, checks a row, sends an analytics
	// event, saves the index and sets the subtitle. Branches that only show a dialog, a toast or a
	// store page leave fragment null.
	private void displayView(int position) {

		// update the main content by replacing fragments
		Fragment fragment = null;
		switch (position) {
		case 0:
			mDrawerLayout.closeDrawer(mDrawerList);
			mDrawerList.setItemChecked(0, true);
			mDrawerList.setSelection(0);
			analyticEventHit("SideBar", "Index");

			fragment = new FragmentDescription(this,
					getApplicationContext());
			changeFontPref.edit().putInt("DrawerItem", 0).commit();
			// The title is wrapped in a font tag so Html.fromHtml renders the subtitle in white;
			// mDrawerItemTitle must have an entry at the chosen index.
			getSupportActionBar().setSubtitle(
					Html.fromHtml("<font color='#FFFFFF'>"
							+ mDrawerItemTitle[position] + "</font>"));
			break;
		case 1:
			// With a random count below 1, no fragment opens; a non-cancelable dialog appears
			// instead, and its OK button calls editRandomStatusDatabase before dismissing.
			if (DB.getRandomCount() < 1) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);
				alertDialogBuilder
						.setMessage(getString(R.string.msg_no_Jokes))
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										DB.editRandomStatusDatabase();
										dialog.dismiss();
									}
								});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} else {
				mDrawerLayout.closeDrawer(mDrawerList);
				mDrawerList.setItemChecked(1, true);
				mDrawerList.setSelection(1);
				analyticEventHit("SideBar", "Random");
				fragment = new FragmentRandomDescription(this,
						getApplicationContext());
				changeFontPref.edit().putInt("DrawerItem", 1).commit();
				getSupportActionBar().setSubtitle(
						Html.fromHtml("<font color='#FFFFFF'>"
								+ mDrawerItemTitle[position] + "</font>"));
			}
			break;
		case 2:
			// Favourites are counted by the size of the id list; with none, only a dialog appears.
			if (DB.getAllFavouriteID().size() < 1) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);
				alertDialogBuilder
						.setMessage(getString(R.string.msg_no_favourite))
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} else {
				mDrawerLayout.closeDrawer(mDrawerList);
				mDrawerList.setItemChecked(2, true);
				mDrawerList.setSelection(2);
				analyticEventHit("SideBar", "Favorites");
				fragment = new FragmentFavoriteDescription(this,
						getApplicationContext());
				changeFontPref.edit().putInt("DrawerItem", 2).commit();
				getSupportActionBar().setSubtitle(
						Html.fromHtml("<font color='#FFFFFF'>"
								+ mDrawerItemTitle[position] + "</font>"));
			}

			break;
		case 3:
			// Before the category list opens, the same editRandomStatusDatabase call used by the
			// random dialog runs whenever the random count is below 1.
			if (DB.getRandomCount() < 1) {
				DB.editRandomStatusDatabase();
			}
			mDrawerLayout.closeDrawer(mDrawerList);
			mDrawerList.setItemChecked(3, true);
			mDrawerList.setSelection(3);
			analyticEventHit("SideBar", "Categories");
			fragment = new FragmentCategoryList(this,
					getApplicationContext());
			changeFontPref.edit().putInt("DrawerItem", 3).commit();
			getSupportActionBar().setSubtitle(
					Html.fromHtml("<font color='#FFFFFF'>"
							+ mDrawerItemTitle[position] + "</font>"));
			break;
		case 4:
			// The event is sent before the online check, so it is counted even when no fragment
			// opens.
			analyticEventHit("SideBar", "ContactUs");
			// When offline, only a warning toast is shown and the drawer stays as it was.
			if (CC.isOnline()) {
				mDrawerLayout.closeDrawer(mDrawerList);
				mDrawerList.setItemChecked(0, true);
				fragment = new FragmentContactUs(getApplicationContext(),
						ActivityMain.this);
				changeFontPref.edit().putInt("DrawerItem", 4).commit();
				getSupportActionBar().setSubtitle(
						Html.fromHtml("<font color='#FFFFFF'>"
								+ mDrawerItemTitle[position] + "</font>"));
			} else {
				CC.toastMessage(getString(R.string.msg_no_internet), R.drawable.ic_warning);
			}
			break;
		case 5:
			analyticEventHit("SideBar", "RateUs");
			// startActivity throws when no app handles market: links; the toast then says so.
			try {
				if (CC.isOnline()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="
							+ getPackageName()));
					startActivity(intent);
				} else {
					CC.toastMessage(getString(R.string.msg_no_internet), R.drawable.ic_warning);
				}

			} catch (Exception e) {
				CC.toastMessage(getString(R.string.msg_app_not_install), R.drawable.ic_fail);
			}
			break;
		case 6:
			analyticEventHit("SideBar", "AboutUs");
			mDrawerLayout.closeDrawer(mDrawerList);
			mDrawerList.setItemChecked(0, true);
			fragment = new FragmentAboutUs(ActivityMain.this);
			changeFontPref.edit().putInt("DrawerItem", 6).commit();
			getSupportActionBar().setSubtitle(
					Html.fromHtml("<font color='#FFFFFF'>"
							+ mDrawerItemTitle[position] + "</font>"));
			break;
		case 7:
			analyticEventHit("SideBar", "MoreApps");
			// As in case 5, a failing startActivity lands in the catch and shows the not-installed
			// toast.
			try {
				if (CC.isOnline()) {

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("market://search?q=pub:SampleDeveloper"));
					startActivity(intent);

				} else {
					CC.toastMessage(getString(R.string.msg_no_internet), R.drawable.ic_warning);
				}

			} catch (Exception e) {
				CC.toastMessage(getString(R.string.msg_app_not_install), R.drawable.ic_fail);
			}
			break;
		default:
			break;
		}

		// replace removes whatever fragment is in frame_container; with no fragment, only the log
		// line is written and the content is left unchanged.
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();
		} else {
			// error in creating fragment
			Log.e("FRAGMENT", "Error in creating fragment");
		}

	}
	// ****************Event Code End*********************//
	// Slider Navigation Code
	// ****************Event Code End*********************//

	// ****************Analytic Event*********************//
	// User defined method
	public void analyticEventHit(String hitAction, String hitLabel) {
		// A tracker is built from the global_tracker configuration on each call; the category is
		// the dashboard name, while action and label come from the caller, such as "SideBar" and
		// "Random".
		Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(
				R.xml.global_tracker);
		tracker.setScreenName(getString(R.string.dashboard_activity));
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(getString(R.string.dashboard_name))
				.setAction(hitAction).setLabel(hitLabel).build());
	}

	// ****************Activity Method*********************//
	// Activity's LifeCycle
	// ****************Activity Method*********************//
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The reportActivityStart() method adds an "active user".
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Completes the "active user" report that was initiated in onStart().
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		// Sends any hits still stored locally before the activity is torn down.
		GoogleAnalytics.getInstance(this).dispatchLocalHits();
		super.onDestroy();
	}
}
