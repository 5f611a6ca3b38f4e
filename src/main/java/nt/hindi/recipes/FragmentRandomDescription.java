/*
 * Shows one recipe at a time, picked by the database's random selection, with a slide-in animation
 * and a count of recipes left. It lets the user step to another recipe, mark one as a favourite,
 * share it, or change the text size, alignment, line spacing and style. onCreateView wires the
 * views, loads an ad, sends an analytics screen hit, reapplies the four text settings saved in
 * shared preferences, then calls display for the first pick. display fills the views from the
 * database, builds shareMessage for the share menu and writes the shown recipe's random status
 * back. Each text-setting change is committed to preferences before it is applied to the views.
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

import nt.hindi.recipes.database.DatabaseHelper;
import nt.hindi.recipes.miscellaneous.CommonClass;
import nt.hindi.recipes.miscellaneous.Detail;

public class FragmentRandomDescription extends Fragment implements View.OnClickListener {

	/**
	 * Recipe now on screen. It is set by display and read by the favourite button, and stays null
	 * until a display call succeeds.
	 */
	private Detail Data;
	private DatabaseHelper DB;
	private CommonClass CC;
	private ScrollView svDetail;
	private TextView tvCategoryTitle, tvTitle, tvIngredientText, tvIngredient,
			tvMethodText, tvMethod, tvPosition, tvTotalPosition;
	private ImageView btnNext, btnFavorite, btnPrevious;
	private int story = 1;
	/**
	 * Category, name, ingredients and method joined with Hindi labels in display. It is handed
	 * unchanged to each share action, and stays null if no recipe was ever shown.
	 */
	private String shareMessage;

	AdView ads;
	SharedPreferences changeFontPref;
	Typeface tf;

	Activity mActivity;
	Context mContext;

	/**
	 * Lets the caller hand over the host activity and context before attach, although onAttach
	 * overwrites both of them.
	 */
	public FragmentRandomDescription(Activity activity, Context context) {
		this.mActivity = activity;
		this.mContext = context;
	}

	public FragmentRandomDescription() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A fragment that the system makes again (after a rotation or a restart) comes from the
		// constructor above and takes its activity and context here.
		mActivity = activity;
		// Later asset, preference, database, CommonClass and analytics calls all use this
		// application context rather than the activity.
		mContext = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_shayari, container, false);

		// The custom typeface is loaded before the views are styled because the text-style setter
		// below reuses tf for every styled view.
		tf = Typeface.createFromAsset(mContext.getAssets(), CommonClass.TYPEFACE_NAME);

		// THIS FUNCTION USED FOR HIDING KEYBOARD DISPLAY
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus returns null when nothing has focus, so the resulting exception is
		// swallowed and the keyboard step is skipped.
		try {
			imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
		}

		// FOR WINDOW TRACKING
		try {
			// Get tracker.
			Tracker t = GoogleAnalytics.getInstance(mContext)
					.newTracker(R.xml.global_tracker);
			// Set screen name.
			t.setScreenName("RANDOM DESCRIPTION FRAGMENT");
			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
		ads = (AdView) v.findViewById(R.id.ads);

		ads.loadAd(new AdRequest.Builder().build());
		// Visibility follows the load result: the banner is shown on success and removed from the
		// layout on failure.
		ads.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int errCode) {
				super.onAdFailedToLoad(errCode);
				ads.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded() {

				super.onAdLoaded();
				ads.setVisibility(View.VISIBLE);
			}
		});
		// Starts hidden, so the banner takes no room before the first load result arrives.
		ads.setVisibility(View.GONE);

		svDetail = (ScrollView) v.findViewById(R.id.sv);
		svDetail.smoothScrollTo(0, 0);

		// MAIN INDEX INITIALIZATION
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
		tvPosition = (TextView) v.findViewById(R.id.tvPosition);
		tvTotalPosition = (TextView) v.findViewById(R.id.tvTotalPosition);

		// BUTTON INITIALIZATION
		btnNext = (ImageView) v.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		btnFavorite = (ImageView) v.findViewById(R.id.btnFavourite);
		btnFavorite.setOnClickListener(this);
		btnPrevious = (ImageView) v.findViewById(R.id.btnPrevious);
		btnPrevious.setOnClickListener(this);
		// The previous button is hidden and has no case in onClick, so only forward steps are
		// offered.
		btnPrevious.setVisibility(View.GONE);

		CC = new CommonClass(mContext, mActivity);
		changeFontPref = mContext.getSharedPreferences(CommonClass.PREF_NAME,
				Activity.MODE_PRIVATE);

		DB = new DatabaseHelper(mContext);

		// Saved settings are reapplied only after all five text views and tf exist, because each
		// setter touches them. The defaults are 35 px, centred, a line-spacing multiplier of 1 and
		// normal style.
		setCustomTextSize(changeFontPref.getFloat("FontSize", 35));
		setCustomTextAlignment(changeFontPref
				.getInt("FontAlignment", Gravity.CENTER));
		setCustomTextLineSpacing(changeFontPref.getInt("TextLineSpacing", 1));
		setCustomTextStyle(changeFontPref.getInt("TextStyle", Typeface.NORMAL));

		// Lets the fragment take part in the options menu, so onOptionsItemSelected receives the
		// share and text-setting items.
		setHasOptionsMenu(true);

		// A failed first load is only logged, which leaves Data and shareMessage null.
		try {
			display(DB.getRandomId(), -500, 500, "Next");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	public void next() {
		// Another pick is loaded only while the database reports a positive random count. At zero
		// the user gets the already-last warning instead.
		if (DB.getRandomCount() > 0) {
			display(DB.getRandomId(), -500, 500, "Next");
		} else {

			CC.toastMessage(getString(R.string.msg_already_last),
					R.drawable.ic_warning);
		}
	}

	/**
	 * Fills every view from the recipe with the given id. Position is the horizontal start offset,
	 * in pixels, of the slide-in. With 500, the title, ingredients and method start 500 px right
	 * of their place and slide into it over 1000 ms, and fill-after keeps the end state.
	 */
	public void display(int Id, float titlePosition, float Position, String via) {
		Data = DB.getDetail(Id);
		svDetail.smoothScrollTo(0, 0);

		tvCategoryTitle.setText(Data.getCategory().trim());
		// One animation object is attached to all three views, so they move in step.
		Animation detailAnim = new TranslateAnimation(Position, 0, 0, 0);
		detailAnim.setDuration(1000);
		detailAnim.setFillAfter(true);

		tvTitle.setText(Data.getName());
		tvIngredientText.setText("व्यंजन घटक");
		tvIngredient.setText(Data.getIngridient());
		tvMethodText.setText("व्यंजन विधि");
		tvMethod.setText(Data.getMethod());

		tvTitle.setAnimation(detailAnim);
		tvIngredient.setAnimation(detailAnim);
		tvMethod.setAnimation(detailAnim);

		// The share text uses trimmed fields, while the on-screen name, ingredients and method
		// keep their original spacing.
		shareMessage = "श्रेणी : "
				+ Data.getCategory().trim()
				+ " \nव्यंजन नाम : "
				+ Data.getName().trim()
				+ " \nव्यंजन घटक : "
				+ Data.getIngridient().trim()
				+ " \nव्यंजन विधि : "
				+ Data.getMethod().trim();

		tvPosition.setText("Remaining Recipes");
		Animation animationFadeIn = AnimationUtils.loadAnimation(mActivity,
				R.anim.fade_in);
		// The count is read before setRandomStatus below updates this recipe, and one is taken off
		// it: a count of 10 shows " 9".
		tvTotalPosition.setText(" " + (DB.getRandomCount() - 1));
		tvTotalPosition.setAnimation(animationFadeIn);
		setFavoriteIcon(Data.getFavourite());
		setRandomStatus(Data.getRandomStatus());

		Log.i("DETAIL", shareMessage);
	}

	/**
	 * Any status other than FAVOURITE_INACTIVE shows the button as selected.
	 */
	public void setFavoriteIcon(int status) {
		if (status == Detail.FAVOURITE_INACTIVE) {
			btnFavorite.setSelected(false);
		} else {
			btnFavorite.setSelected(true);
		}
	}

	/**
	 * When the status equals FAVOURITE_INACTIVE, the method sets it to FAVOURITE_ACTIVE and stores
	 * the change. Any other value leaves the database untouched.
	 */
	public void setRandomStatus(int status) {
		if (status == Detail.FAVOURITE_INACTIVE) {
			Data.setRandomStatus(Detail.FAVOURITE_ACTIVE);
			DB.setRandomStatus(Data);
		}
	}

	/**
	 * Inflates the share and text-setting menu through the activity's inflater and reports that
	 * the menu should be shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = mActivity.getMenuInflater();

		inflater.inflate(R.menu.jokes_detail, menu);
		super.onCreateOptionsMenu(menu, inflater);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every branch sends an analytics event first. The share branches all pass shareMessage.
		// Only Facebook checks connectivity, and it opens a separate activity with the text in the
		// ShareData extra.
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
			// getTextSize returns pixels and setCustomTextSize applies pixels, so each press moves
			// the size by 3 px: 35 becomes 38, then 41.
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
		}

		// The base result is returned whether or not an item was handled here.
		return super.onOptionsItemSelected(item);
	}

	// CUSTOM TEXT SIZE
	void setCustomTextSize(Float TextSize) {
		// commit writes synchronously before the views change, so the new value is already stored
		// when the next onCreateView reads it.
		changeFontPref.edit().putFloat("FontSize", TextSize).commit();

		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
		tvIngredientText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
		tvIngredient.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
		tvMethodText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
		tvMethod.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
	}

	// CUSTOM TEXT ALIGNMENT
	void setCustomTextAlignment(int GravityType) {
		changeFontPref.edit().putInt("FontAlignment", GravityType).commit();

		tvTitle.setGravity(GravityType);
		tvIngredientText.setGravity(GravityType);
		tvIngredient.setGravity(GravityType);
		tvMethodText.setGravity(GravityType);
		tvMethod.setGravity(GravityType);

	}

	// CUSTOM TEXT LINE SPACING
	void setCustomTextLineSpacing(int LineSpacing) {
		changeFontPref.edit().putInt("TextLineSpacing", LineSpacing).commit();

		// Adds 1 px of extra spacing and uses the stored value as the line-height multiplier,
		// which is 1, 2 or 3 from the menu.
		tvTitle.setLineSpacing(1, LineSpacing);
		tvIngredientText.setLineSpacing(1, LineSpacing);
		tvIngredient.setLineSpacing(1, LineSpacing);
		tvMethodText.setLineSpacing(1, LineSpacing);
		tvMethod.setLineSpacing(1, LineSpacing);
	}

	// CUSTOM TEXT STYLE
	void setCustomTextStyle(int TextStyle) {
		changeFontPref.edit().putInt("TextStyle", TextStyle).commit();

		// The style is applied on top of the custom typeface, and the platform synthesizes bold or
		// italic when the font lacks that variant.
		tvTitle.setTypeface(tf, TextStyle);
		tvIngredientText.setTypeface(tf, TextStyle);
		tvIngredient.setTypeface(tf, TextStyle);
		tvMethodText.setTypeface(tf, TextStyle);
		tvMethod.setTypeface(tf, TextStyle);
	}

	/**
	 * Builds a fresh tracker from the global_tracker configuration on each call and sends one
	 * event under the RANDOM DESCRIPTION category with the given action and label.
	 */
	public void analyticEventHit(String hitAction, String hitLabel) {
		Tracker t = GoogleAnalytics.getInstance(mContext)
				.newTracker(R.xml.global_tracker);
		t.setScreenName("RANDOM DESCRIPTION FRAGMENT");
		t.send(new HitBuilders.EventBuilder().setCategory("RANDOM DESCRIPTION")
				.setAction(hitAction).setLabel(hitLabel).build());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btnFavourite:
			analyticEventHit("Footer", "Favourite");
			// Nothing to toggle when no recipe was loaded (an empty list or a failed load).
			if (Data == null)
				break;
			// Toggles between the two favourite values, updating the button, the in-memory recipe
			// and the database together, then confirms with a toast.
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
		// Next goes through next(), which checks the remaining random count before loading.
		case R.id.btnNext:
			analyticEventHit("Footer", "Next");
			next();
			break;
		}

	}

	/**
	 * The lifecycle overrides below only forward to the base class, and none of them saves or
	 * releases state.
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
