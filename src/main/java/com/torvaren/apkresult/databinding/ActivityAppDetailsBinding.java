/*
 * Binds the views of the activity_app_details layout to typed fields, so callers reach them
 * without their own lookups. Either inflate overload inflates the layout and passes its root to
 * bind. bind looks up every id under that root in a fixed order and wraps the included app bar in
 * its own AppBarBinding. Only then does it build the instance through the private constructor. The
 * first missing id stops the lookups and raises a NullPointerException naming that id, so an
 * instance exists only when all of its views were found.
 */
package com.torvaren.apkresult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.torvaren.apkresult.R;
import com.smaato.sdk.banner.widget.BannerView;
import com.startapp.sdk.ads.banner.Banner;

/**
 * Holds one final reference per id-bearing view that bind resolves. Each field is set once, in the
 * private constructor, which only bind calls. So every field of an instance points at a view
 * inside the tree returned by getRoot().
 */
public final class ActivityAppDetailsBinding implements ViewBinding {
  /**
   * This is the inflated layout root, kept private and exposed through getRoot(). It is typed as
   * RelativeLayout because bind casts the root to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BannerView adView1;

  @NonNull
  public final Banner adView2;

  /**
   * Holds the AppBarBinding made from the included app bar, not the bar's view itself. The bar's
   * own child views are read through this nested binding.
   */
  @NonNull
  public final AppBarBinding appBar;

  @NonNull
  public final AppCompatTextView appCat;

  @NonNull
  public final WebView appDetailWebView;

  @NonNull
  public final AppCompatImageView appLogo;

  @NonNull
  public final AppCompatButton btnDownloadAPK;

  @NonNull
  public final AppCompatButton btnDownloadAPK2;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardView1;

  @NonNull
  public final NestedScrollView contentView;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat3;

  @NonNull
  public final AppCompatRatingBar ratingBarSmall;

  @NonNull
  public final LinearLayoutCompat ratingLayout;

  @NonNull
  public final ShimmerFrameLayout shimmer;

  @NonNull
  public final AppCompatImageView sponsorBtnClick;

  @NonNull
  public final AppCompatImageView sponsorBtnClick1;

  @NonNull
  public final CardView sponsorBtnClickCardView1;

  @NonNull
  public final CardView sponsorBtnClickCardView2;

  @NonNull
  public final Banner startBanner1;

  @NonNull
  public final Banner startBanner2;

  @NonNull
  public final AppCompatTextView tvAppBy;

  @NonNull
  public final AppCompatTextView tvRatingOutOf;

  @NonNull
  public final AppCompatTextView tvRatingText;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvUpdatedDate;

  @NonNull
  public final AppCompatTextView tvVersion;

  @NonNull
  public final AppCompatTextView tvWhatsNewTitle;

  @NonNull
  public final WebView whatsNewWebView;

  /**
   * Private, so the only way to get an instance is through bind, directly or through inflate. Each
   * argument has already been null-checked there.
   */
  private ActivityAppDetailsBinding(@NonNull RelativeLayout rootView, @NonNull BannerView adView1,
      @NonNull Banner adView2, @NonNull AppBarBinding appBar, @NonNull AppCompatTextView appCat,
      @NonNull WebView appDetailWebView, @NonNull AppCompatImageView appLogo,
      @NonNull AppCompatButton btnDownloadAPK, @NonNull AppCompatButton btnDownloadAPK2,
      @NonNull CardView cardView, @NonNull CardView cardView1, @NonNull NestedScrollView contentView,
      @NonNull LinearLayoutCompat linearLayoutCompat3, @NonNull AppCompatRatingBar ratingBarSmall,
      @NonNull LinearLayoutCompat ratingLayout, @NonNull ShimmerFrameLayout shimmer,
      @NonNull AppCompatImageView sponsorBtnClick, @NonNull AppCompatImageView sponsorBtnClick1,
      @NonNull CardView sponsorBtnClickCardView1, @NonNull CardView sponsorBtnClickCardView2,
      @NonNull Banner startBanner1, @NonNull Banner startBanner2, @NonNull AppCompatTextView tvAppBy,
      @NonNull AppCompatTextView tvRatingOutOf, @NonNull AppCompatTextView tvRatingText,
      @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvUpdatedDate,
      @NonNull AppCompatTextView tvVersion, @NonNull AppCompatTextView tvWhatsNewTitle,
      @NonNull WebView whatsNewWebView) {
    this.rootView = rootView;
    this.adView1 = adView1;
    this.adView2 = adView2;
    this.appBar = appBar;
    this.appCat = appCat;
    this.appDetailWebView = appDetailWebView;
    this.appLogo = appLogo;
    this.btnDownloadAPK = btnDownloadAPK;
    this.btnDownloadAPK2 = btnDownloadAPK2;
    this.cardView = cardView;
    this.cardView1 = cardView1;
    this.contentView = contentView;
    this.linearLayoutCompat3 = linearLayoutCompat3;
    this.ratingBarSmall = ratingBarSmall;
    this.ratingLayout = ratingLayout;
    this.shimmer = shimmer;
    this.sponsorBtnClick = sponsorBtnClick;
    this.sponsorBtnClick1 = sponsorBtnClick1;
    this.sponsorBtnClickCardView1 = sponsorBtnClickCardView1;
    this.sponsorBtnClickCardView2 = sponsorBtnClickCardView2;
    this.startBanner1 = startBanner1;
    this.startBanner2 = startBanner2;
    this.tvAppBy = tvAppBy;
    this.tvRatingOutOf = tvRatingOutOf;
    this.tvRatingText = tvRatingText;
    this.tvTitle = tvTitle;
    this.tvUpdatedDate = tvUpdatedDate;
    this.tvVersion = tvVersion;
    this.tvWhatsNewTitle = tvWhatsNewTitle;
    this.whatsNewWebView = whatsNewWebView;
  }

  /**
   * Overrides ViewBinding.getRoot() with the narrower RelativeLayout return type, so callers can
   * use layout-specific methods without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The root therefore gets no layout params from a
   * parent, and the caller must attach getRoot() to the window or view tree itself.
   */
  @NonNull
  public static ActivityAppDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * root. When it is false, parent may be null and is used only while inflating.
   */
  @NonNull
  public static ActivityAppDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. With true, LayoutInflater
    // would return parent instead of the layout root, and bind would then search the wrong view.
    // Passing parent still lets the root take layout params suited to that parent.
    View root = inflater.inflate(R.layout.activity_app_details, parent, false);
    if (attachToParent) {
      // The root is attached by hand after inflation, so bind below still receives the inflated
      // root rather than the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can be used on a tree inflated elsewhere, as long as its root holds all of these ids. The
   * lookups search the views under rootView, and the root itself must be a RelativeLayout.
   * Otherwise the cast below throws ClassCastException, but only after every lookup has succeeded.
   */
  @NonNull
  public static ActivityAppDetailsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in "id".
    int id;
    missingId: {
      // id is reassigned before each lookup rather than after, so that when a break happens it
      // names the view that just failed.
      id = R.id.ad_view1;
      BannerView adView1 = ViewBindings.findChildViewById(rootView, id);
      if (adView1 == null) {
        break missingId;
      }

      id = R.id.ad_view2;
      Banner adView2 = ViewBindings.findChildViewById(rootView, id);
      if (adView2 == null) {
        break missingId;
      }

      id = R.id.app_bar;
      // The included app bar is looked up as a plain View, because its concrete type lives in its
      // own layout. It is then converted to a nested binding.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // This runs as soon as the app bar is found, before the later ids are checked. Any failure
      // inside AppBarBinding.bind is therefore raised from there, not from the missing-id path of
      // this method.
      AppBarBinding binding_appBar = AppBarBinding.bind(appBar);

      id = R.id.appCat;
      AppCompatTextView appCat = ViewBindings.findChildViewById(rootView, id);
      if (appCat == null) {
        break missingId;
      }

      id = R.id.appDetailWebView;
      WebView appDetailWebView = ViewBindings.findChildViewById(rootView, id);
      if (appDetailWebView == null) {
        break missingId;
      }

      id = R.id.appLogo;
      AppCompatImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.btnDownloadAPK;
      AppCompatButton btnDownloadAPK = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadAPK == null) {
        break missingId;
      }

      id = R.id.btnDownloadAPK2;
      AppCompatButton btnDownloadAPK2 = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadAPK2 == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cardView1;
      CardView cardView1 = ViewBindings.findChildViewById(rootView, id);
      if (cardView1 == null) {
        break missingId;
      }

      id = R.id.contentView;
      NestedScrollView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat3;
      LinearLayoutCompat linearLayoutCompat3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat3 == null) {
        break missingId;
      }

      id = R.id.rating_bar_small;
      AppCompatRatingBar ratingBarSmall = ViewBindings.findChildViewById(rootView, id);
      if (ratingBarSmall == null) {
        break missingId;
      }

      id = R.id.ratingLayout;
      LinearLayoutCompat ratingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingLayout == null) {
        break missingId;
      }

      id = R.id.shimmer;
      ShimmerFrameLayout shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }

      id = R.id.sponsorBtnClick;
      AppCompatImageView sponsorBtnClick = ViewBindings.findChildViewById(rootView, id);
      if (sponsorBtnClick == null) {
        break missingId;
      }

      id = R.id.sponsorBtnClick1;
      AppCompatImageView sponsorBtnClick1 = ViewBindings.findChildViewById(rootView, id);
      if (sponsorBtnClick1 == null) {
        break missingId;
      }

      id = R.id.sponsorBtnClickCardView1;
      CardView sponsorBtnClickCardView1 = ViewBindings.findChildViewById(rootView, id);
      if (sponsorBtnClickCardView1 == null) {
        break missingId;
      }

      id = R.id.sponsorBtnClickCardView2;
      CardView sponsorBtnClickCardView2 = ViewBindings.findChildViewById(rootView, id);
      if (sponsorBtnClickCardView2 == null) {
        break missingId;
      }

      id = R.id.startBanner1;
      Banner startBanner1 = ViewBindings.findChildViewById(rootView, id);
      if (startBanner1 == null) {
        break missingId;
      }

      id = R.id.startBanner2;
      Banner startBanner2 = ViewBindings.findChildViewById(rootView, id);
      if (startBanner2 == null) {
        break missingId;
      }

      id = R.id.tvAppBy;
      AppCompatTextView tvAppBy = ViewBindings.findChildViewById(rootView, id);
      if (tvAppBy == null) {
        break missingId;
      }

      id = R.id.tvRatingOutOf;
      AppCompatTextView tvRatingOutOf = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingOutOf == null) {
        break missingId;
      }

      id = R.id.tvRatingText;
      AppCompatTextView tvRatingText = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUpdatedDate;
      AppCompatTextView tvUpdatedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdatedDate == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      AppCompatTextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tvWhatsNewTitle;
      AppCompatTextView tvWhatsNewTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWhatsNewTitle == null) {
        break missingId;
      }

      id = R.id.whatsNewWebView;
      WebView whatsNewWebView = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewWebView == null) {
        break missingId;
      }

      // Reached only when none of the lookups broke out of the block. Each argument is already
      // known to be non-null here. Keep this argument list in the same order as the constructor's
      // parameters: several share a type, for example the two Banner pairs, and swapping them
      // would still compile.
      return new ActivityAppDetailsBinding((RelativeLayout) rootView, adView1, adView2,
          binding_appBar, appCat, appDetailWebView, appLogo, btnDownloadAPK, btnDownloadAPK2,
          cardView, cardView1, contentView, linearLayoutCompat3, ratingBarSmall, ratingLayout,
          shimmer, sponsorBtnClick, sponsorBtnClick1, sponsorBtnClickCardView1,
          sponsorBtnClickCardView2, startBanner1, startBanner2, tvAppBy, tvRatingOutOf,
          tvRatingText, tvTitle, tvUpdatedDate, tvVersion, tvWhatsNewTitle, whatsNewWebView);
    }
    // getResourceName gives the full name in the form package:type/entry, for example
    // "com.torvaren.apkresult:id/shimmer", so the message identifies which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is reported. A layout missing both appCat and
    // tvTitle would name appCat alone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
