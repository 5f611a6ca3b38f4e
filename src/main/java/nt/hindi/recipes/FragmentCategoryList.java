/*
 * Lists the recipe categories from the database, numbered from 1, and opens
 * FragmentCategoryDescription for the tapped category. onCreateView hides the keyboard, logs a
 * screen view, sets up a banner that stays hidden until an ad loads, then reads the category names
 * and binds them to the list through IndexAdapter. A tap first looks up the category's recipe ids.
 * It swaps fragments only when there is at least one id, and otherwise shows a toast.
 */
package nt.hindi.recipes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import nt.hindi.recipes.database.DatabaseHelper;
import nt.hindi.recipes.miscellaneous.CommonClass;

/**
 * The suppressed lint warnings match IndexAdapter.getView, which inflates a new row with a null
 * parent on every call instead of reusing the recycled view.
 */
@SuppressLint({"ViewHolder", "InflateParams"})
public class FragmentCategoryList extends Fragment {
	private DatabaseHelper DB;
	private CommonClass CC;

	/** List to Display CATEGORY List **/
	private ListView listCategory;
	// Category names in database order; a row's position in this list is also the index handed to
	// the description fragment.
	private ArrayList<String> dataList;
	private AdView ads;
	private Context mContext;
	private Activity mActivity;
	private Typeface tf;

	public FragmentCategoryList(Activity activity, Context context) {
		mActivity = activity;
		mContext = context;
	}

	public FragmentCategoryList() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A fragment that the system makes again (after a rotation or a restart) comes from the
		// constructor above and takes its activity and context here.
		mActivity = activity;
		mContext = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_category_list, container,
				false);
		tf = Typeface.createFromAsset(mContext.getAssets(), CommonClass.TYPEFACE_NAME);
		InputMethodManager inputMethodManager = (InputMethodManager) mActivity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Swallows the exception raised when no view has focus and getCurrentFocus returns null.
		try {
			inputMethodManager.hideSoftInputFromWindow(mActivity
					.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}

		// GOOGLE ANALYTICS
		// Get tracker.
		try {
			Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(
					R.xml.global_tracker);
			t.setScreenName("CATEGORY LIST FRAGMENT");
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// ADMOB VIEW
		ads = (AdView) v.findViewById(R.id.ads);
		ads.loadAd(new AdRequest.Builder().build());
		ads.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				ads.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				ads.setVisibility(View.VISIBLE);
			}
		});
		// The banner starts hidden; the listener shows it only once an ad has loaded.
		ads.setVisibility(View.GONE);
		// ADMOB VIEW

		CC = new CommonClass(mContext, mActivity);
		/** Initializing Database */
		DB = new DatabaseHelper(mContext);

		/** Importing and Setting CATEGORY list in List View */
		dataList = DB.getCategoryList();
		listCategory = (ListView) v.findViewById(R.id.listCategory);
		listCategory.setAdapter(new IndexAdapter(dataList));
		listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// FETCHING IDS OF THE SELECTED CATEGORY
				ArrayList<Integer> allId = DB
						.getCategoryID(dataList.get(pos));
				// The ids are only checked for emptiness here; the description fragment loads them
				// again itself.
				if (allId.size() > 0) {
					// IF FOUND
					FragmentCategoryDescription CategoryDescriptionFragment = new FragmentCategoryDescription(
							mActivity, mContext);
					/** Sending Data to FragmentCategoryDescription **/
					Bundle data = new Bundle();
					// The description fragment re-reads the category list and indexes it with this
					// position, so both reads must return the categories in the same order.
					data.putInt(CommonClass.CATEGORY_ITEM, pos);
					data.putString(CommonClass.CATEGORY_ITEM_TEXT, dataList.get(pos));
					CategoryDescriptionFragment.setArguments(data);

					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction ft = fragmentManager
							.beginTransaction();
					// The transaction replaces the content of frame_container and is not added to
					// the back stack.
					ft.replace(R.id.frame_container,
							CategoryDescriptionFragment);
					ft.commit();
				} else {
					// IF NOT FOUND
					CC.toastMessage(getString(R.string.msg_no_Jokes),
							R.drawable.ic_fail);
				}
			}
		});
		DB.close();// CLOSE DATABASE CONNECTION

		return v;
	}

	// Sends one event under category CATEGORY LIST through a fresh tracker on each call.
	public void analyticEventHit(String hitAction, String hitLabel) {
		Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(
				R.xml.global_tracker);
		t.setScreenName("CATEGORY LIST FRAGMENT");
		t.send(new HitBuilders.EventBuilder().setCategory("CATEGORY LIST")
				.setAction(hitAction).setLabel(hitLabel).build());
	}

	// Only calls the superclass, as does onPause below.
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/** List Adapter for Setting the data in ListView */
	public class IndexAdapter extends BaseAdapter {

		/**
		 * Keeps the list instance it was given, so the rows show whatever that list holds.
		 */
		private ArrayList<String> dataList;

		public IndexAdapter(ArrayList<String> dataList) {
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		/**
		 * Returns the position itself rather than the name; the name is read from dataList.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Inflates a fresh row on every call, ignoring the recycled view. The title uses tf
			// and a 1-based number: position 2 shows "3. " followed by the trimmed name.
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.custom_index_item, null);
			TextView list_item_title = (TextView) rowView
					.findViewById(R.id.list_item_title);
			list_item_title.setTypeface(tf);
			list_item_title.setText((position + 1) + ". "
					+ dataList.get(position).trim());
			return rowView;
		}
	}
}
