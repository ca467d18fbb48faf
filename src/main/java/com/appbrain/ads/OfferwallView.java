/*
 * Shows the offerwall in a WebView, with a loading overlay on top until the page makes progress.
 * On creation it reads the request options and source from the arguments, picks the endpoint, and
 * prefetches in the background a URL that carries a gzipped, base64 encoded event describing the
 * request. The page loads once that URL is ready, either at once or after a background fetch. It
 * talks back through a JavaScript bridge registered as adApi, which can close the view or log
 * clicks. Timestamps are collected only when debug mode is on.
 */
package com.appbrain.ads;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.comeback.ComebackEvent;
import com.appbrain.comeback.Source;
import com.appbrain.messages.AdResponse;
import com.appbrain.request.Encoder;
import com.appbrain.request.EncoderSettings;
import com.appbrain.util.BackgroundTask;
import com.appbrain.util.DataLoader;
import com.appbrain.util.DataSource;
import com.appbrain.util.DeviceInfo;
import com.appbrain.util.Dimensions;
import com.appbrain.util.ErrorLogger;
import com.appbrain.util.Scheduler;
import com.appbrain.util.ViewRegistry;
import com.appbrain.util.WebViewUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

/**
 * A container of a webView that loads the offerwall and keeps track of offerwall specific
 * callbacks.
 */
public final class OfferwallView extends AdViewBase {

  public static final Encoder encoder = new Encoder(new EncoderSettings());
  /**
   * These are the sources for which isCloseEvent reports true.
   */
  public static final Set<Source> closingEvents =
      Collections.unmodifiableSet(new HashSet<Source>(Arrays.asList(
          Source.SKIPPED_INTERSTITIAL, Source.DIRECT, Source.USER_COMEBACK_INTERSTITIAL_EVENT,
          Source.ACTIVITY_STARTED_INTERSTITIAL_EVENT)));
  public final ResponseBuilder eventHandler;

  public Source source;
  public WebView webView;
  public String baseUrl;
  public AdRequestOptions options;
  public JsBridge adInterface;
  public LinearLayout container;
  public long startTime = SystemClock.elapsedRealtime();
  /**
   * Set once the URL is loaded straight from an already fetched result, after which later load
   * calls return at once.
   */
  public boolean loaded = false;
  /**
   * Null outside debug mode, which turns recordTimestamp into a no-op.
   */
  public List<Long> timings = null;
  public Bundle args;
  /**
   * Computes the offerwall URL for the loader. The fetch reads args, options, source and baseUrl,
   * so it must not run before onCreateView has set them.
   */
  public DataLoader dataLoader =
      new DataLoader(new DataSource() {
        @Override
        public Object fetch() {
          ComebackEvent.Builder builder = ComebackEvent.newBuilder();
          builder.setOrientation(getActivity().getResources().getConfiguration().orientation);
          builder.setSource(source);
          // A missing time bucket reads as -1 and is left out, and the bool flag is set only when
          // its key is present.
          int bt = args.getInt("bt", -1);
          if (bt != -1) {
            builder.setTimeBucket(bt);
          }
          if (args.containsKey("bo")) {
            builder.setBoolFlag(args.getBoolean("bo"));
          }
          if (options.getAdId() != null) {
            builder.setIndex(options.getAdId().getIndex());
          }
          String page = isFullscreen() ? "full" : "frag";
          String analytics = options.getAnalyticsString();
          // The page is "full" or "frag", and with analytics "a=1" it becomes "a=1&full".
          builder.setPage(TextUtils.isEmpty(analytics) ? page : analytics + "&" + page);
          AdResponse.Builder response = eventHandler.buildResponse(builder.build(), "ow");
          String request = encodeData(response);
          // Appends with & when baseUrl already has a query, so "base?x=1" gives
          // "base?x=1&data=...".
          String url = baseUrl + (baseUrl.contains("?") ? "&" : "?") + request;
          SystemClock.elapsedRealtime();
          eventHandler.getExtras();
          return url;
        }
      });

  /**
   * Creates a container of a webView that loads the offerwall and keeps track of offerwall specific
   * callbacks.
   *
   * @param args the arguments from the previous state and those given to start the view
   */
  public OfferwallView(Args args) {
    super(args);
    Math.random();
    Double.parseDouble(
        Config.Holder.getInstance().getValues().get("log_offerwall_chance", "0.0"));
    if (Debug.isEnabled()) {
      // In debug mode the recorder gets an empty list and timings are collected; otherwise it gets
      // null.
      eventHandler = new EventRecorder(new ArrayList<>());
      timings = new ArrayList<>();
    } else {
      eventHandler = new EventRecorder(null);
    }
    recordTimestamp();
  }

  /**
   * Serializes the event after the encoder processes it, gzips the bytes and returns them as a
   * "data=" query parameter. The base64 is URL-safe, with no padding or line breaks, so it can be
   * appended to a URL without escaping.
   */
  public static String encodeData(AdResponse.Builder event) {
    encoder.process(event);
    byte[] bytes = event.build().toByteArray();
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    try {
      GZIPOutputStream gz = new GZIPOutputStream(os);
      gz.write(bytes);
      gz.flush();
      gz.close();
    } catch (Exception e) {
      // Ignore
    }
    return "data=" + Base64.encodeToString(os.toByteArray(),
        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
  }

  @Override
  public View onCreateView(Bundle args, Bundle savedInstanceState) {
    recordTimestamp();
    this.args = args;
    // Without request options the view can't be built, so null is returned.
    options = (AdRequestOptions) args.getSerializable("intlop");
    if (options == null) {
      ErrorLogger.logError("Can't show offerwall without options");
      return null;
    }
    // A missing "src" arg maps to the unknown source, and only the no-Play-Store source switches
    // the endpoint.
    source = Source.fromNumber(args.getInt("src", Source.UNKNOWN_SOURCE.getNumber()));
    Endpoint sourceEndpoint = Endpoint.DEFAULT;
    if (source == Source.NO_PLAY_STORE) {
      sourceEndpoint = Endpoint.NO_PLAY_STORE;
    }
    baseUrl = sourceEndpoint.toString();
    // Starts building the URL early so it may be ready by the time load runs; this needs options,
    // source and baseUrl set above.
    BackgroundTask.run(new Runnable() {
      @Override
      public void run() {
        dataLoader.get();
      }
    });
    recordTimestamp();
    webView = WebViewUtil.createWebView(getActivity());
    if (webView == null) {
      return null;
    }
    recordTimestamp();

    // Bridge callbacks close the view, warn when the page asks to open a nested offerwall, and log
    // ad clicks.
    adInterface = new JsBridge(getHostActivity(), true, new JsBridge.Listener() {

      @Override
      public void onClose() {
        close();
      }

      @Override
      public void onNestedShow() {
        ErrorLogger.logWarning("AdJavaScriptInterface.showOfferWall() called from offerwall");
      }

      @Override
      public void onAdClicked() {
        Events.log(getEventSource(), Events.Event.AD_CLICKED);
      }
    }, options.getAdId());

    recordTimestamp();
    Lookup.attach(webView);

    // The name adApi must match the calls the page makes, such as adApi.close() below.
    webView.addJavascriptInterface(adInterface, "adApi");

    webView.setWebChromeClient(new OfferwallChromeClient());
    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedError(WebView view, int errorCode, String description,
          String failingUrl) {
        boolean closed = isClosed();
        boolean isConnected = AdLauncher.isConnected();
        new StringBuilder("error ").append(errorCode).append(" ").append(description)
            .append(" on url ").append(failingUrl).append(" isClosed: ").append(closed)
            .append(" has internet: ").append(isConnected);
        // When online or already closed, the page's own close handler is run on the failing URL.
        // When offline, the user sees a toast and the view closes directly.
        if (isConnected || closed) {
          WebViewUtil.evaluate(view, failingUrl, "adApi.close()");
          return;
        }
        Toast.makeText(getActivity(), "You are not connected to the internet", Toast.LENGTH_SHORT).show();
        close();
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isClosing = isClosed();
        // Returning true once closed stops any further navigation.
        if (isClosing) {
          return isClosing;
        }
        // Relative, base-endpoint and data: URLs load inside the WebView. Other URLs are handed to
        // Lookup, and a true result keeps the WebView from loading them.
        if (!url.startsWith("/") && !url.startsWith(baseUrl) && !url.startsWith("data:")) {
          Uri uri = Uri.parse(url);
          return Lookup.canHandle(getHostActivity(), uri)
              || Lookup.canOpen(getHostActivity(), uri);
        }
        return false;
      }
    });
    webView.setVerticalScrollBarEnabled(true);
    webView.setHorizontalScrollBarEnabled(false);
    recordTimestamp();
    container = new LinearLayout(getActivity());
    recordTimestamp();
    // This first try loads only if the URL is already built. The second call, after the view is
    // wrapped, fetches the URL in the background when needed.
    load(false);
    recordTimestamp();
    int padding = Dimensions.dpToPx(16.0F);
    // The overlay shows a spinner and a loading text on a rounded, padded background, centered
    // horizontally.
    GradientDrawable background = new GradientDrawable();
    background.setColor(-2013265920);
    background.setCornerRadius(padding);
    ProgressBar progress = new ProgressBar(getActivity());
    progress.setIndeterminate(true);
    // Tinting the spinner needs API 21 or later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      progress.setIndeterminateTintList(ColorStateList.valueOf(Color.LTGRAY));
    }
    TextView loading = new TextView(getActivity());
    loading.setText(Strings.get(25, DeviceInfo.getInstance().getLanguage()));
    loading.setTextColor(Color.LTGRAY);
    loading.setPadding(0, padding, 0, 0);
    container.setOrientation(LinearLayout.VERTICAL);
    container.setGravity(Gravity.CENTER_HORIZONTAL);
    ViewRegistry.getInstance().setBackground(container, background);
    container.setPadding(padding, padding, padding, padding);
    container.addView(progress, LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    container.addView(loading, LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    recordTimestamp();
    View view = AdLauncher.wrapView(webView, this.container);
    load(true);
    recordTimestamp();
    return view;
  }

  @Override
  public String getName() {
    return "offerwall";
  }

  /**
   * A no-op once closed or already gone, since it is called both from the delayed task and from
   * page progress.
   */
  private void hideContainer() {
    if (!isClosed() && container.getVisibility() != View.GONE) {
      container.setVisibility(View.GONE);
    }
  }

  /**
   * Loads the offerwall page once its data is available. If the data isn't ready yet and
   * {@code tryLoad} is set, the data is fetched in the background first.
   */
  public void load(boolean tryLoad) {
    if (loaded) {
      return;
    }
    // Loads the URL and hides the overlay 2.5 seconds later, even if progress never passes the
    // threshold.
    final Runnable showTask = new Runnable() {
      @Override
      public void run() {
        webView.loadUrl((String) dataLoader.get());
        container.postDelayed(new Runnable() {
          @Override
          public void run() {
            hideContainer();
          }
        }, 2500L);
        SystemClock.elapsedRealtime();
      }
    };
    // If the URL is not ready and tryLoad is false, nothing happens and a later call must retry.
    boolean dataLoaded = dataLoader.isLoaded();
    if (dataLoaded) {
      showTask.run();
      loaded = true;
      return;
    }
    if (tryLoad) {
      // The fetch runs in the background, then the page loads in onPostExecute.
      new BackgroundTask() {
        @Override
        public Object doInBackground() {
          dataLoader.get();
          return null;
        }

        @Override
        public void onPostExecute(Object unused) {
          showTask.run();
        }
      }.execute(new Void[0]);
    }
  }

  @Override
  public boolean onBackPressed() {
    // Back steps through the page history first; returning false lets the host handle back when
    // there is no history.
    if (webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return false;
  }

  @Override
  public void onPause() {
    // Registration with ViewRegistry follows the pause and resume cycle.
    ViewRegistry.getInstance().unregister(webView);
  }

  @Override
  public void onResume() {
    ViewRegistry.getInstance().register(webView);
    // The bridge is null if onCreateView returned early.
    JsBridge adInterface = this.adInterface;
    if (adInterface != null) {
      adInterface.onResume();
    }
  }

  @Override
  public void disableJavascript() {
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(false);
  }

  @Override
  public boolean isCloseEvent() {
    return closingEvents.contains(source);
  }

  /**
   * Records the elapsed realtime in milliseconds into timings when debug mode is on.
   */
  public void recordTimestamp() {
    List<Long> timings = this.timings;
    if (timings != null) {
      timings.add(Long.valueOf(SystemClock.elapsedRealtime()));
    }
  }

  public final class OfferwallChromeClient extends WebChromeClient {
    public int progressThreshold;

    public OfferwallChromeClient() {
      Config.Holder.getInstance();
      // The progress threshold comes from config key "ophs", with 20 as the default.
      progressThreshold = Config.getInt("ophs", 20);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
      // Progress above the threshold, for example 21 with the default, hides the overlay through
      // the main thread. This can fire several times, which hideContainer tolerates.
      if (progress > progressThreshold) {
        Scheduler.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            new StringBuilder("progress ").append(progress);
            hideContainer();
          }
        });
      }
      super.onProgressChanged(view, progress);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      new StringBuilder("message: ").append(consoleMessage.sourceId()).append(":")
          .append(consoleMessage.lineNumber()).append(" - ").append(consoleMessage.message());
      // Returning true marks console messages as handled, so the WebView does not log them itself.
      return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
      new StringBuilder().append(message).append(" - ").append(url);
      // Alerts are confirmed at once without any dialog, so page scripts never block on them.
      jsResult.confirm();
      return true;
    }
  }
}
