/*
 * Builds a banner view for a requested size, taking the template, layout and localized texts from
 * the AdConfig and wiring a click that launches the ad with the same config. The chosen indexes
 * are packed into one result code, which goes into the launch request and into the tracking string
 * returned with the view.
 */
package com.appbrain.ads;

import android.content.Context;
import android.view.View;

import com.appbrain.AdId;
import com.appbrain.AdOptions;
import com.appbrain.comeback.Source;
import com.appbrain.util.Scheduler;

/**
 * Creates banners and returns them as views and the analytics strings of the ads.
 */
public final class BannerFactory extends BannerFactoryBase {

  public final Context context;
  public final AdConfig config;

  public BannerFactory(Context context, AdConfig config) {
    this.context = context;
    this.config = config;
  }

  public static BannerFactory create(Context context, AdConfig config) {
    return new BannerFactory(context, config);
  }

  @Override
  public Banner createBanner(int width, int height) {
    BannerTemplates.Template template;
    int templateIndex;
    // A wide size always uses the wide template with index 7, and size NONE produces no banner.
    int sizeKind = BannerFactoryBase.sizeCode(width, height);
    switch (sizeKind) {
      case BannerFactoryBase.SizeKind.WIDE:
        templateIndex = 7;
        template = BannerTemplates.WIDE;
        break;
      case BannerFactoryBase.SizeKind.NONE:
        return null;
      default:
        templateIndex = config.getTemplateIndex();
        template = BannerTemplates.templates[templateIndex];
        break;
    }
    AdId adId = config.getAdId();
    // The indexes are packed with multipliers 16, 128 and 1024. For example, layout 3, template 7,
    // title 2 and subtitle 1 give 3 + 112 + 256 + 1024 = 1395. The fields stay apart only while
    // layout is below 16, template below 8 and title below 8.
    int resultCode = config.getLayoutIndex() + templateIndex * 16
        + config.getTitleIndex() * 128 + config.getSubtitleIndex() * 1024;
    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AdOptions options = new AdOptions();
        options.setAdId(adId);
        options.setAnalyticsString(config.getAnalyticsString());
        AdLauncher.Request request =
            new AdLauncher.Request(new AdRequestOptions(options), Source.BANNER);
        request.resultCode = resultCode;
        request.bannerClick = true;
        AdLauncher.launch(Scheduler.getActivity(context), request);
        config.recordClick();
      }
    };
    BannerTemplates.Layout layout = BannerTemplates.layouts[config.getLayoutIndex()];
    // Texts follow the device language, and the title and subtitle indexes must fit the arrays
    // below, which have four and three entries.
    String language = context.getResources().getConfiguration().locale.getLanguage();
    String callToAction = Strings.get(titleStringIds[config.getTitleIndex()], language);
    String promotion = Strings.get(subtitleStringIds[config.getSubtitleIndex()], language);
    BannerTemplates.Info info = new BannerTemplates.Info(
        callToAction, promotion, layout, width, height,
        onClickListener);
    View view = template.create(context, info);
    Tracking.Builder builder = new Tracking.Builder();
    builder.setValue(resultCode);
    // With an ad id, the tracking also gets the id's index and the encoded analytics string.
    if (adId != null) {
      builder.setIndex(adId.getIndex());
      builder.setValue(AdLauncher.encode(config.getAnalyticsString()));
    }
    return new BannerFactoryBase.Banner(view, builder.toString());
  }

  public static final int[] titleStringIds = {0, 1, 2, 3};
  public static final int[] subtitleStringIds = {23, 4, 24};
}
