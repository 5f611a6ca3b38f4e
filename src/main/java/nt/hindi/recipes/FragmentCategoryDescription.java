/*
 * Shows one recipe at a time from a chosen category, and lets the user step forward and back
 * through that category's recipe ids, mark a recipe as a favourite, share it, and change text
 * size, alignment, spacing and style. onCreateView binds the views, restores the text settings
 * from shared preferences, reads the category index from the arguments and shows the saved
 * position. next and previous move that index and call display, which loads the recipe and fills
 * the views. The shown recipe (Data), its share text and the preferences are shared by the menu
 * and click handlers, so these handlers rely on onCreateView having run first.
 */
package nt.hindi.recipes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import nt.hindi.recipes.miscellaneous.Detail;

/**
 * Implements OnClickListener itself, so the three footer buttons share one onClick that dispatches
 * on the view id.
 */
public class FragmentCategoryDescription extends Fragment implements
		View.OnClickListener {
	private DatabaseHelper DB;
	private CommonClass CC;
	private Detail Data;

	/** Variables to hold Controls **/
	private TextView tvCategoryTitle, tvTitle, tvIngredientText,
			tvIngredient, tvMethodText, tvMethod, tvPosition,
			tvTotalPosition;
	private ImageView btnNext, btnFavorite, btnPrevious;
	private ScrollView svDetail;

	/** Variables to navigate recipes */
	private int pageStatus = 0, categoryItem;
	/**
	 * All category names; categoryItem indexes into this list to pick the category whose recipe
	 * ids are loaded.
	 */
	private ArrayList<String> dataList;
	/**
	 * Recipe ids of the current category in display order, indexed by pageStatus. It starts empty,
	 * so next and previous only show a toast if loading failed.
	 */
	private ArrayList<Integer> allId = new ArrayList<Integer>();

	/**
	 * Rebuilt by display for each recipe and stays null until a recipe has been shown.
	 */
	private String shareMessage;
	/** Variables for Customized Font */
	SharedPreferences changeFontPref;
	Typeface tf;
	AdView ads;

	Context mContext;
	Activity mActivity;

	public FragmentCategoryDescription(Activity activity, Context context) {
		mActivity = activity;
		mContext = context;
	}

	public FragmentCategoryDescription() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A fragment that the system makes again (after a rotation or a restart) comes from the
		// constructor above and takes its activity and context here.
		mActivity = activity;
		// Replaces whatever context the constructor got with the application context, which the
		// asset, preference and database calls in onCreateView use.
		mContext = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_shayari, container, false);
		tf = Typeface.createFromAsset(mContext.getAssets(), CommonClass.TYPEFACE_NAME);

		InputMethodManager inputMethodManager = (InputMethodManager) mActivity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// getCurrentFocus returns null when no view has focus; the resulting exception is
		// swallowed so the view is still built.
		try {
			inputMethodManager.hideSoftInputFromWindow(mActivity
					.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}

		// Reports a screen view; a failure here is only printed and does not stop the screen from
		// being built.
		try {
			Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(
					R.xml.global_tracker);
			t.setScreenName("CATEGORY DESCRIPTION FRAGMENT");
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
		// The banner starts hidden; the listener shows it once an ad loads and hides it again if
		// loading fails, so no empty space is kept for it.
		ads.setVisibility(View.GONE);
		// ADMOB VIEW

		svDetail = (ScrollView) v.findViewById(R.id.sv);
		svDetail.smoothScrollTo(0, 0);

		/** Initializing Controls **/
		// SELECTED CATEGORY
		tvCategoryTitle = (TextView) v.findViewById(R.id.tvCategoryTitle);
		tvCategoryTitle.setTypeface(tf);
		tvCategoryTitle.setSelected(true);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setTypeface(tf);
		tvIngredientText = (TextView) v.findViewById(R.id.tvIngredientText);
		tvIngredientText.setTypeface(tf);
		tvIngredient = (TextView) v.findViewById(R.id.tvIngredient);
		tvIngredient.setTypeface(tf);
		tvMethodText = (TextView) v.findViewById(R.id.tvMethodText);
		tvMethodText.setTypeface(tf);
		tvMethod = (TextView) v.findViewById(R.id.tvMethod);
		tvMethod.setTypeface(tf);
		// CURRENT POSITION OF RECIPES
		tvPosition = (TextView) v.findViewById(R.id.tvPosition);
		// MAX. POSITION OF RECIPES
		tvTotalPosition = (TextView) v.findViewById(R.id.tvTotalPosition);
		// NEXT NAVIGATION CONTROL
		btnNext = (ImageView) v.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		// FAVOURITE CONTROL
		btnFavorite = (ImageView) v.findViewById(R.id.btnFavourite);
		btnFavorite.setOnClickListener(this);
		// PREVIOUS NAVIGATION CONTROL
		btnPrevious = (ImageView) v.findViewById(R.id.btnPrevious);
		btnPrevious.setOnClickListener(this);

		CC = new CommonClass(mContext, mActivity);
		/** Initialization for Customized Font */
		changeFontPref = mContext.getSharedPreferences(CommonClass.PREF_NAME,
				Activity.MODE_PRIVATE);
		DB = new DatabaseHelper(mContext);

		// These calls must come after every text view is bound and changeFontPref is set. Each one
		// touches all five views and also writes its value back. The defaults are 35 px, centred,
		// single spacing and Typeface.NORMAL.
		setCustomTextSize(changeFontPref.getFloat("FontSize", 35));
		setCustomTextAlignment(changeFontPref.getInt("FontAlignment",
				Gravity.CENTER));
		setCustomTextLineSpacing(changeFontPref.getInt("TextLineSpacing", 1));
		setCustomTextStyle(changeFontPref.getInt("TextStyle", Typeface.NORMAL));

		setHasOptionsMenu(true);

		// Set by FragmentCategoryList from the tapped row's position, and used to index the
		// category list read on the next line.
		categoryItem = getArguments().getInt(CommonClass.CATEGORY_ITEM);
		dataList = DB.getCategoryList();// TOTAL CATEGORY LIST
		// Any failure in this block is swallowed and leaves the screen blank with Data null. This
		// happens with a bad category index, or with an empty category, where the clamp below sets
		// pageStatus to -1 and allId.get throws.
		try {
			allId = DB.getCategoryID(dataList.get(categoryItem));
			// HOLDING LAST SAVED POSITION OF RECIPES
			pageStatus = changeFontPref.getInt("Position" + categoryItem, 0);
			// Clamps the stored position into 0..size-1; for example, a stored 7 with 5 recipes
			// shows index 4.
			if (pageStatus >= allId.size()) {
				pageStatus = allId.size() - 1;
			} else if (pageStatus < 0) {
				pageStatus = 0;
			}
			Log.i("Size", "" + allId.size());

			/** Displaying Last Position of recipes */
			display(allId.get(pageStatus), -500, 500, "Next");
			/**
			 * IF USER VISITS ADDITIONAL TIME ADD 1 TO POSITION
			 */
			if (changeFontPref.getInt("ActionCategory", 0) == 0) {
				changeFontPref.edit().putInt("Position" + categoryItem,
						pageStatus + 1).commit();
			}
			/**
			 * OTHERWISE MINUS 1
			 */
			else {
				changeFontPref.edit().putInt("Position" + categoryItem,
						pageStatus - 1).commit();
			}
		} catch (Exception e) {
		}

		return v;
	}

	/**
	 * Moves forward only while a later recipe exists. It stores the position one ahead, marks the
	 * last direction as forward, then slides the new recipe in from 500 px to the right. At the
	 * last recipe it only shows a toast.
	 */
	public void next() {
		if ((pageStatus + 1) < allId.size()) {
			++pageStatus;
			changeFontPref.edit()
					.putInt("Position" + categoryItem, pageStatus + 1)
					.commit();
			// APPEND 0 FOR NEXT PAGE
			changeFontPref.edit().putInt("ActionCategory", 0).commit();
			display(allId.get(pageStatus), -500, 500, "Next");
		} else {
			CC.toastMessage(getString(R.string.msg_already_last),
					R.drawable.ic_warning);
		}
	}

	/**
	 * Mirror of next: moving from index 3 to 2 stores 1 and marks the direction as backward, and
	 * the recipe slides in from 500 px to the left. At index 0 it only shows a toast.
	 */
	public void previous() {
		if ((pageStatus - 1) >= 0) {
			--pageStatus;
			changeFontPref.edit()
					.putInt("Position" + categoryItem, pageStatus - 1)
					.commit();
			// APPEND 1 FOR PREVIOUS PAGE
			changeFontPref.edit().putInt("ActionCategory", 1).commit();
			display(allId.get(pageStatus), 500, -500, "Previous");
		} else {
			CC.toastMessage(getString(R.string.msg_already_first),
					R.drawable.ic_warning);
		}
	}

	/**
	 * Loads the recipe by id and fills every text view. Position is the horizontal start offset in
	 * pixels of the slide, which ends at the views' own place after 1000 ms and keeps that end
	 * state. via picks the counter fade: "Next" fades in and "Previous" fades out, matched
	 * ignoring case; any other value leaves the counter unchanged.
	 */
	public void display(int Id, float titlePosition, float Position, String via) {
		Data = DB.getDetail(Id);// RECIPE
		svDetail.smoothScrollTo(0, 0);
		tvCategoryTitle.setText(Data.getCategory().trim());

		Animation detailAnim = new TranslateAnimation(Position, 0, 0, 0);
		detailAnim.setDuration(1000);
		detailAnim.setFillAfter(true);

		tvTitle.setText(Data.getName());
		tvIngredientText.setText("व्यंजन घटक"); // ADD INGRIDIENT TEXT
		tvIngredient.setText(Data.getIngridient());
		tvMethodText.setText("व्यंजन विधि"); // ADD METHOD TEXT
		tvMethod.setText(Data.getMethod());

		// One Animation object is shared by title, ingredients and method, so the three move
		// together.
		tvTitle.setAnimation(detailAnim);
		tvIngredient.setAnimation(detailAnim);
		tvMethod.setAnimation(detailAnim);

		// Joins category, name, ingredients and method with Hindi labels, one per line; every
		// share menu item sends this string.
		shareMessage = "श्रेणी : " + Data.getCategory().trim()
				+ " \nव्यंजन नाम : " + Data.getName().trim()
				+ " \nव्यंजन घटक : " + Data.getIngridient().trim()
				+ " \nव्यंजन विधि : " + Data.getMethod().trim();

		if (via.equalsIgnoreCase("Next")) {
			Animation animationFadeIn = AnimationUtils.loadAnimation(mActivity,
					R.anim.fade_in);
			tvPosition.setText("" + (pageStatus + 1));
			tvPosition.setAnimation(animationFadeIn);
		} else if (via.equalsIgnoreCase("Previous")) {
			Animation animationFadeOut = AnimationUtils.loadAnimation(
					mActivity, R.anim.fade_out);
			tvPosition.setText("" + (pageStatus + 1));
			tvPosition.setAnimation(animationFadeOut);
		}
		// The counter is 1-based: with pageStatus 4 and 12 recipes it reads "5" and " of 12".
		tvTotalPosition.setText(" of " + allId.size());

		setFavoriteIcon(Data.getFavourite());
		Log.i("DETAIL", shareMessage);
	}

	/**
	 * Only Detail.FAVOURITE_INACTIVE unselects the button; every other status value selects it.
	 */
	public void setFavoriteIcon(int status) {
		if (status == Detail.FAVOURITE_INACTIVE)
			btnFavorite.setSelected(false);
		else
			btnFavorite.setSelected(true);
	}

	/**
	 * Inflates the detail menu with the activity's inflater, then passes the menu and that
	 * inflater to the fragment's two-argument callback.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Creating Menu
		MenuInflater inflater = mActivity.getMenuInflater();
		inflater.inflate(R.menu.jokes_detail, menu);
		super.onCreateOptionsMenu(menu, inflater);
		return true;
	}

	/**
	 * Each item first sends an analytics event and then acts. Share items pass shareMessage to
	 * CommonClass helpers, and Facebook goes through ActivityDummyFBShare only when CC.isOnline is
	 * true. The text items call the setters below, which also save the choice. The superclass
	 * result is returned for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_facebook:
			analyticEventHit("Share", "Facebook");
			if (CC.isOnline()) {
				try {
					Intent i = new Intent(getActivity(),
							ActivityDummyFBShare.class);
					i.putExtra("ShareData", shareMessage);
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				CC.toastMessage(getString(R.string.msg_no_internet),
						R.drawable.ic_warning);
			}
			break;

		case R.id.menu_google_plus:
			analyticEventHit("Share", "GooglePlus");
			CC.googlePlus(shareMessage);
			break;

		case R.id.menu_whatsapp:
			analyticEventHit("Share", "WhatsApp");
			CC.whatsApp(shareMessage);
			break;

		case R.id.menu_twitter:
			analyticEventHit("Share", "Twitter");
			CC.twitter(shareMessage);
			break;

		case R.id.menu_email:
			analyticEventHit("Share", "Email");
			CC.email(shareMessage);
			break;

		case R.id.menu_sms:
			analyticEventHit("Share", "Message");
			CC.sms(shareMessage);
			break;

		case R.id.menu_increment:
			analyticEventHit("Setting_Text_Size", "TextIncrease");
			// getTextSize returns pixels, the same unit setCustomTextSize applies, so each tap
			// changes the size by 3 px, for example from 35 to 38.
			setCustomTextSize(tvTitle.getTextSize() + 3);
			break;

		case R.id.menu_decrement:
			analyticEventHit("Setting_Text_Size", "TextDecrease");
			setCustomTextSize(tvTitle.getTextSize() - 3);
			break;

		case R.id.menu_left:
			analyticEventHit("Setting_Text_Alignment", "LeftAlign");
			setCustomTextAlignment(Gravity.LEFT);
			break;

		case R.id.menu_center:
			analyticEventHit("Setting_Text_Alignment", "CenterAlign");
			setCustomTextAlignment(Gravity.CENTER);
			break;

		case R.id.menu_right:
			analyticEventHit("Setting_Text_Alignment", "RightAlign");
			setCustomTextAlignment(Gravity.RIGHT);
			break;

		case R.id.menu_single:
			analyticEventHit("Setting_Line_Spacing", "SingleLine");
			setCustomTextLineSpacing(1);
			break;
		case R.id.menu_double:
			analyticEventHit("Setting_Line_Spacing", "DoubleLine");
			setCustomTextLineSpacing(2);
			break;
		case R.id.menu_multiple:
			analyticEventHit("Setting_Line_Spacing", "MultipleLine");
			setCustomTextLineSpacing(3);
			break;

		case R.id.menu_normal:
			analyticEventHit("Setting_Text_Style", "NormalText");
			setCustomTextStyle(Typeface.NORMAL);
			break;
		case R.id.menu_bold:
			analyticEventHit("Setting_Text_Style", "BoldText");
			setCustomTextStyle(Typeface.BOLD);
			break;
		case R.id.menu_italic:
			analyticEventHit("Setting_Text_Style", "ItalicText");
			setCustomTextStyle(Typeface.ITALIC);
			break;
		case R.id.menu_bold_italic:
			analyticEventHit("Setting_Text_Style", "BoldItalicText");
			setCustomTextStyle(Typeface.BOLD_ITALIC);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Saves the size, then applies it in pixels to the five recipe text views; the category title
	 * keeps its own size.
	 */
	void setCustomTextSize(Float TextSize) {
		changeFontPref.edit().putFloat("FontSize", TextSize).commit();
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
		tvIngredientText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
		tvIngredient.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
		tvMethodText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
		tvMethod.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
	}

	/**
	 * Saves the gravity and applies it to the same five views, leaving the category title as it
	 * is.
	 */
	void setCustomTextAlignment(int GravityType) {
		changeFontPref.edit().putInt("FontAlignment", GravityType).commit();
		tvTitle.setGravity(GravityType);
		tvIngredientText.setGravity(GravityType);
		tvIngredient.setGravity(GravityType);
		tvMethodText.setGravity(GravityType);
		tvMethod.setGravity(GravityType);
	}

	/**
	 * setLineSpacing(1, n) adds one extra pixel and multiplies the line height by n, so the menu's
	 * 1, 2 and 3 give single, double and triple spacing.
	 */
	void setCustomTextLineSpacing(int LineSpacing) {
		changeFontPref.edit().putInt("TextLineSpacing", LineSpacing).commit();
		tvTitle.setLineSpacing(1, LineSpacing);
		tvIngredientText.setLineSpacing(1, LineSpacing);
		tvIngredient.setLineSpacing(1, LineSpacing);
		tvMethodText.setLineSpacing(1, LineSpacing);
		tvMethod.setLineSpacing(1, LineSpacing);
	}

	/**
	 * Applies the style on top of the custom typeface tf, so tf must already be created; the
	 * category title keeps tf without a style.
	 */
	void setCustomTextStyle(int TextStyle) {
		changeFontPref.edit().putInt("TextStyle", TextStyle).commit();
		tvTitle.setTypeface(tf, TextStyle);
		tvIngredientText.setTypeface(tf, TextStyle);
		tvIngredient.setTypeface(tf, TextStyle);
		tvMethodText.setTypeface(tf, TextStyle);
		tvMethod.setTypeface(tf, TextStyle);
	}

	/**
	 * Builds a fresh tracker from the global tracker config on each call and sends one event under
	 * category CATEGORY DESCRIPTION with the given action and label.
	 */
	public void analyticEventHit(String hitAction, String hitLabel) {
		Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(
				R.xml.global_tracker);
		t.setScreenName("CATEGORY DESCRIPTION FRAGMENT");
		t.send(new HitBuilders.EventBuilder().setCategory("CATEGORY DESCRIPTION")
				.setAction(hitAction).setLabel(hitLabel).build());
	}

	/**
	 * Each footer click is logged before its action runs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			analyticEventHit("Footer", "Next");
			next();
			break;

		case R.id.btnPrevious:
			analyticEventHit("Footer", "Previous");
			previous();
			break;

		case R.id.btnFavourite:
			analyticEventHit("Footer", "Favorite");
			// Nothing to toggle when no recipe was loaded (an empty list or a failed load).
			if (Data == null)
				break;
			// Flips the favourite flag on the shown recipe, writes it to the database and sets the
			// button's selected state directly, so the icon, Data and the stored row agree.
			if (Data.getFavourite() == Detail.FAVOURITE_INACTIVE) {
				btnFavorite.setSelected(true);
				Data.setFavourite(Detail.FAVOURITE_ACTIVE);
				DB.setFavourite(Data);
				CC.toastMessage(getString(R.string.msg_favourite_added),
						R.drawable.ic_success);
			} else {
				btnFavorite.setSelected(false);
				Data.setFavourite(Detail.FAVOURITE_INACTIVE);
				DB.setFavourite(Data);
				CC.toastMessage(getString(R.string.msg_favourite_remove),
						R.drawable.ic_success);
			}
			break;
		}
	}

	/**
	 * This and the lifecycle overrides below only call the superclass.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
