/*
 * Holds typed references to the views of the activity_download layout so callers can reach them
 * without looking each one up themselves. Callers get an instance in one of two ways: through an
 * inflate overload, which inflates the layout and hands its root to bind, or by calling bind
 * directly on a root inflated elsewhere. bind searches below the root for each required view and
 * gives up at the first absent one. When all are found, it passes them to the private constructor,
 * which only stores them. The fields are final, so a binding keeps referring to the same views for
 * its whole life.
 */
package com.torvaren.apkresult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.torvaren.apkresult.R;
import com.smaato.sdk.banner.widget.BannerView;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.Mrec;

/**
 * Once bind returns, every public field refers to a view found under the root, so none of them is
 * null; the layout must therefore supply each ID with a view of the matching class.
 */
public final class ActivityDownloadBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object bind received, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Unlike the other fields, this is not a view but a nested binding built from the view with ID
   * app_bar, so the views inside that included part are reached through it.
   */
  @NonNull
  public final AppBarBinding appBar;

  @NonNull
  public final AppCompatTextView appCat;

  @NonNull
  public final AppCompatImageView appLogo;

  /**
   * Three fields share the BannerView type and two share Banner, and they are told apart only by
   * ID; if two of these IDs were swapped in the layout, bind would still succeed but each field
   * would refer to the other view.
   */
  @NonNull
  public final BannerView bannerView;

  @NonNull
  public final BannerView bannerView1;

  @NonNull
  public final BannerView bannerView2;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardView1;

  @NonNull
  public final AppCompatImageView getItOnBtn;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final AppCompatImageView joinTelegram;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat3;

  @NonNull
  public final Mrec mRec;

  @NonNull
  public final LinearLayout playStoreLayout;

  @NonNull
  public final AppCompatTextView playStoreLinkTitle;

  @NonNull
  public final AppCompatRatingBar ratingBarSmall;

  @NonNull
  public final LinearLayoutCompat ratingLayout;

  @NonNull
  public final RecyclerView rvApkList;

  @NonNull
  public final AppCompatImageView shareMe;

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
   * Only bind calls this, and it does no checks of its own; several parameters share a type, so
   * the argument order in bind must match this parameter list one for one or fields silently
   * receive the wrong views.
   */
  private ActivityDownloadBinding(@NonNull RelativeLayout rootView, @NonNull AppBarBinding appBar,
      @NonNull AppCompatTextView appCat, @NonNull AppCompatImageView appLogo,
      @NonNull BannerView bannerView, @NonNull BannerView bannerView1,
      @NonNull BannerView bannerView2, @NonNull CardView cardView, @NonNull CardView cardView1,
      @NonNull AppCompatImageView getItOnBtn, @NonNull RelativeLayout itemLayout,
      @NonNull AppCompatImageView joinTelegram, @NonNull LinearLayoutCompat linearLayoutCompat3,
      @NonNull Mrec mRec, @NonNull LinearLayout playStoreLayout,
      @NonNull AppCompatTextView playStoreLinkTitle, @NonNull AppCompatRatingBar ratingBarSmall,
      @NonNull LinearLayoutCompat ratingLayout, @NonNull RecyclerView rvApkList,
      @NonNull AppCompatImageView shareMe, @NonNull ShimmerFrameLayout shimmer,
      @NonNull AppCompatImageView sponsorBtnClick, @NonNull AppCompatImageView sponsorBtnClick1,
      @NonNull CardView sponsorBtnClickCardView1, @NonNull CardView sponsorBtnClickCardView2,
      @NonNull Banner startBanner1, @NonNull Banner startBanner2,
      @NonNull AppCompatTextView tvAppBy, @NonNull AppCompatTextView tvRatingOutOf,
      @NonNull AppCompatTextView tvRatingText, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvUpdatedDate, @NonNull AppCompatTextView tvVersion,
      @NonNull AppCompatTextView tvWhatsNewTitle, @NonNull WebView whatsNewWebView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appCat = appCat;
    this.appLogo = appLogo;
    this.bannerView = bannerView;
    this.bannerView1 = bannerView1;
    this.bannerView2 = bannerView2;
    this.cardView = cardView;
    this.cardView1 = cardView1;
    this.getItOnBtn = getItOnBtn;
    this.itemLayout = itemLayout;
    this.joinTelegram = joinTelegram;
    this.linearLayoutCompat3 = linearLayoutCompat3;
    this.mRec = mRec;
    this.playStoreLayout = playStoreLayout;
    this.playStoreLinkTitle = playStoreLinkTitle;
    this.ratingBarSmall = ratingBarSmall;
    this.ratingLayout = ratingLayout;
    this.rvApkList = rvApkList;
    this.shareMe = shareMe;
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
   * Narrows the View return type of ViewBinding.getRoot to RelativeLayout, the type bind cast the
   * root to, so callers need no cast of their own.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the layout parameters declared on the
   * layout's root element are not applied, and the caller has to put the returned root into a
   * hierarchy itself.
   */
  @NonNull
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because attaching through it would make it return
    // the parent instead of the layout's root, and bind would then search the wrong view; parent
    // here only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_download, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, otherwise this throws NullPointerException
      // before bind runs.
      parent.addView(root);
    }
    // bind searches the freshly inflated root, so a layout that lacks a required view makes
    // inflate fail exactly as bind does.
    return bind(root);
  }

  /**
   * Looks up every required view among the descendants of rootView, in a fixed order. If one is
   * absent, it throws NullPointerException naming the first missing ID in that order, for example
   * "Missing required view with ID: com.torvaren.apkresult:id/appCat". A view that is found but has a
   * different class fails with ClassCastException at its assignment instead.
   */
  @NonNull
  public static ActivityDownloadBinding bind(@NonNull View rootView) {
    // Each lookup that fails breaks out with id holding the missing view's ID.
    int id;
    // Leaving the block normally is possible only through the return at its end; every break skips
    // that return and lands on the throw below.
    missingId: {
      // This ID is checked first, so a layout missing several views reports app_bar before any of
      // the others.
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, so any exception from
      // AppBarBinding.bind comes before the remaining lookups run.
      AppBarBinding binding_appBar = AppBarBinding.bind(appBar);

      id = R.id.appCat;
      // findChildViewById searches only the descendants of rootView, never rootView itself, so an
      // ID placed on the root element would be reported as missing.
      AppCompatTextView appCat = ViewBindings.findChildViewById(rootView, id);
      if (appCat == null) {
        break missingId;
      }

      id = R.id.appLogo;
      AppCompatImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.bannerView;
      BannerView bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.bannerView1;
      BannerView bannerView1 = ViewBindings.findChildViewById(rootView, id);
      if (bannerView1 == null) {
        break missingId;
      }

      id = R.id.bannerView2;
      BannerView bannerView2 = ViewBindings.findChildViewById(rootView, id);
      if (bannerView2 == null) {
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

      id = R.id.getItOnBtn;
      AppCompatImageView getItOnBtn = ViewBindings.findChildViewById(rootView, id);
      if (getItOnBtn == null) {
        break missingId;
      }

      id = R.id.itemLayout;
      RelativeLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.joinTelegram;
      AppCompatImageView joinTelegram = ViewBindings.findChildViewById(rootView, id);
      if (joinTelegram == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat3;
      LinearLayoutCompat linearLayoutCompat3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat3 == null) {
        break missingId;
      }

      id = R.id.mRec;
      Mrec mRec = ViewBindings.findChildViewById(rootView, id);
      if (mRec == null) {
        break missingId;
      }

      id = R.id.playStoreLayout;
      LinearLayout playStoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (playStoreLayout == null) {
        break missingId;
      }

      id = R.id.playStoreLinkTitle;
      AppCompatTextView playStoreLinkTitle = ViewBindings.findChildViewById(rootView, id);
      if (playStoreLinkTitle == null) {
        break missingId;
      }

      // The resource ID is rating_bar_small while the field is ratingBarSmall; a missing rating
      // bar is therefore reported under the name rating_bar_small, and renaming the ID in the
      // layout means changing this constant.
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

      id = R.id.rvApkList;
      RecyclerView rvApkList = ViewBindings.findChildViewById(rootView, id);
      if (rvApkList == null) {
        break missingId;
      }

      id = R.id.shareMe;
      AppCompatImageView shareMe = ViewBindings.findChildViewById(rootView, id);
      if (shareMe == null) {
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

      // This is the last of the 34 lookups, so reaching the return below means every one of them
      // found a view.
      id = R.id.whatsNewWebView;
      WebView whatsNewWebView = ViewBindings.findChildViewById(rootView, id);
      if (whatsNewWebView == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup, so a root that is not a RelativeLayout
      // passes all 34 lookups and then fails with ClassCastException at this line.
      return new ActivityDownloadBinding((RelativeLayout) rootView, binding_appBar, appCat,
          appLogo, bannerView, bannerView1, bannerView2, cardView, cardView1, getItOnBtn,
          itemLayout, joinTelegram, linearLayoutCompat3, mRec, playStoreLayout, playStoreLinkTitle,
          ratingBarSmall, ratingLayout, rvApkList, shareMe, shimmer, sponsorBtnClick,
          sponsorBtnClick1, sponsorBtnClickCardView1, sponsorBtnClickCardView2, startBanner1,
          startBanner2, tvAppBy, tvRatingOutOf, tvRatingText, tvTitle, tvUpdatedDate, tvVersion,
          tvWhatsNewTitle, whatsNewWebView);
    }
    // Reached only through a break, with id still holding the constant of the lookup that failed;
    // getResourceName turns it into the package:type/name form that ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
