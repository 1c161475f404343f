/*
 * Loads ads for a placement by trying its ordered list of ad units (layers) one at a time on a
 * Handler. A layer that cannot start, fails or times out hands over to the next layer until one
 * fills or the last one fails. A per-placement PlacementState holds the listener, request time,
 * loading flag and active layer, and a Placement-keyed cache holds the filled ad. loadAd seeds
 * both and posts message 1, the adapter callbacks update them, and a repeating message 3 reloads
 * cached placements whose refresh interval has passed. Listener events go through notifyListener
 * as numeric event codes.
 */
package com.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.calnotro.adlibrary.internal.bean.AdConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class AdLoader {

	//Ad缓存
    private HashMap<AdConfig.Placement, AdWrapper> placementCache;

	//PlacementState状态
	private HashMap<String, PlacementState> placementStates;

	//刷新时间
	private int refreshIntervalMs;

	//加载超时时间
	private int loadTimeoutMs;
	/**
	 * Context passed to adapters, analytics and SharedPreferences; reward units use the activity
	 * in activityRef instead.
	 */
	private Context context;
	/**
	 * Reset on every loadAd to the activity current at that moment and held weakly; loadLayer
	 * skips a reward unit once it has been cleared.
	 */
	private WeakReference<Activity> activityRef;

	/**
	 * Names of placements requested through loadAd; refreshPlacements only reloads these, and
	 * onLayerFailed only leaves a null cache entry for these.
	 */
	private HashSet<String> enabledPlacements;
	/**
	 * While true, notifyListener drops events and the adapter callbacks ignore failures and
	 * destroy loaded ads; resume clears it.
	 */
	private boolean shutdown;

	//处理三类消息：1 加载广告，2 加载超时，3 定时刷新
	private LoadHandler handler;

	/**
	 * Arguments are seconds and are stored as milliseconds, replacing the 60 s / 20 s values set
	 * first; e.g. (30, 15) gives 30000 and 15000. A refresh interval of 0 or less never starts the
	 * refresh loop here.
	 */
	public AdLoader(Context context, int refreshIntervalSec, int loadTimeoutSec) {
		placementStates = new HashMap<>();
		placementCache = new HashMap<>();
		refreshIntervalMs = 60 * 1000;
		loadTimeoutMs = 20 * 1000;
		// The no-argument Handler constructor binds to the looper of the thread that builds this
		// AdLoader, so all three message kinds run on that thread.
		handler = new LoadHandler();

		enabledPlacements = new HashSet<>();
		shutdown = false;

		this.context = context;
		refreshIntervalMs = refreshIntervalSec * 1000;
		loadTimeoutMs = loadTimeoutSec * 1000;
		AdLogger.logInfoFormat("AdLoader:refresh interval:%d, load timeout:%d", refreshIntervalMs, loadTimeoutMs);

		//启动定时器
		if(refreshIntervalMs > 0) {
			//定时刷新任务(3)
			handler.sendEmptyMessageDelayed(3, 5000);
		}
	}

	//处理消息
	private class LoadHandler extends Handler{
		//处理收到的消息
		@Override
		public void handleMessage(Message msg) {
			int layer;
			AdConfig.Placement placement;
			long elapsed;
			// Message 1 carries the layer index in arg1 and the Placement in obj; an enabled unit
			// is loaded, and a null or disabled one is skipped to the next layer.
			if (msg.what == 1) {

				layer = msg.arg1;
				placement = (AdConfig.Placement) msg.obj;
				// An index past the end is only logged, and the loading state is left as it was.
				if (layer >= placement.units.size()) {
					AdLogger.logError("no layer layer, check code");
					return;
				}
				AdConfig.AdUnit unit = placement.units.get(layer);
				if(unit != null && unit.enable){
					AdLoader.this.loadLayer(placement, layer);
				}else {

				// A skipped unit arms no timeout; e.g. with 3 units and layer 2 disabled, the
				// chain ends in onLayerFailed with that disabled unit.
				if (layer + 1 < placement.units.size()) {

					//加载下一个广告
					sendMessage(Message.obtain(this, 1, layer + 1, 0, placement));
				} else {
					onLayerFailed(AdError.LOAD_FAILED, placement, unit);
				}
				return;

				}
			}
			//刷新
			else if(msg.what == 3){
				//刷新Ad
				refreshPlacements();
				// Re-arms the 5 s tick, so refreshPlacements runs every 5 s while the loop is on;
				// each placement's own interval decides whether it reloads.
				sendEmptyMessageDelayed(3, 5000);

			} else if (msg.what == 2) { // load ad timeout
				// Message 2 is the timeout armed by loadLayer for the layer in arg1.
				layer = msg.arg1;
				placement = (AdConfig.Placement) msg.obj;
				// The timeout only counts if the placement still has state and this is its active
				// layer; after a fill or a final failure the layer is -1, and after a failover it
				// is higher, so stale timeouts are dropped.
				if (!placementStates.containsKey(placement.name) || !isLayerActive(placement.name, layer)) {
					return;
				}
				// Before the last layer, a timeout moves on without cancelling the slow load; if
				// that ad arrives later, onAdLoaded decides whether to keep it.
				if (layer + 1 < placement.units.size()) {
					AdConfig.AdUnit unit = placement.units.get(layer);
					AdLogger.logInfoFormat("%s %s(%s) ad load timeout, try next layer...", unit.platform, unit.type, placement.name);
					sendMessage(Message.obtain(this, 1, layer + 1, 0, placement));
				}
				else {
					elapsed = elapsedSinceLoad(placement.name);
					// e.g. a request at t=0 whose last layer started at t=5 s with a 20 s timeout
					// fires at t=25 s, elapsed is 25000, so the check is posted again 35000 ms
					// later.
					if (elapsed < 60 * 1000) {
						// last layer timed out, wait until 60 seconds have passed since the request
						handler.sendMessageDelayed(Message.obtain(handler, 2, layer, 0, placement),
								60 * 1000 - elapsed);
					}
					else if (layer < placement.units.size()) {
						AdConfig.AdUnit unit = placement.units.get(layer);
						AdLogger.logInfoFormat("%s %s(%s) ad load timeout, all layers done.", unit.platform, unit.type, placement.name);
						// Reports TIMEOUT with the last unit, which clears loading and may
						// schedule a retry.
						onLayerFailed(AdError.TIMEOUT, placement, placement.units.get(layer));
					}
				}
			}
		}
	}

	/***
	 * 发出请求
	 */
	public void loadAd(AdConfig.Placement placement, AdLoadListener listener) {
		// Request with no AdSpec that prefers an unshown cached ad.
		loadAd(placement, null, listener, true);
	}

	/***
	 * 发出请求
	 */
	public void loadAd(AdConfig.Placement placement, AdSpec adSpec, AdLoadListener listener, boolean cacheFirst) {
		AdWrapper cachedAd;

		// A request made while one is loading only swaps in the new listener and spec, so the
		// running chain reports to the latest caller.
		PlacementState state = placementStates.get(placement.name);
		if (state != null && state.loading) {
			state.listener = listener;
			state.spec = adSpec;
			AdLogger.logInfoFormat("too frequent load request(%s), ignore...", placement.name);
			return;
		}
		else {
			// Otherwise a new PlacementState replaces any old one, so retryCount and the layer
			// fields start over from a fresh object.
			state = new PlacementState();
		}
		state.listener = listener;
		state.spec = adSpec;
		// The request time drives both the refresh interval and the 60 s wait on the last layer's
		// timeout.
		state.timestamp = System.currentTimeMillis();
		state.loading = true;
		placementStates.put(placement.name, state);
		// A requested placement joins the refresh loop; a reward unit loads with the activity in
		// front at the request.
		enabledPlacements.add(placement.name);
		activityRef = new WeakReference<>(AdContext.getInstance().getCurrentActivity());

		// return cached ad
		if (cacheFirst && placementCache.containsKey(placement)) {
			cachedAd = placementCache.get(placement);
			// Only a non-null wrapper that has not been shown is reused; a null entry left by
			// onLayerFailed or a shown ad falls through to a fresh load.
			if (cachedAd != null && !cachedAd.isShown()) {
				AdLogger.logInfo("load ad from cache:" + placement.name);
				// Loading is cleared here because no layer is started, and onAdLoaded gets true to
				// mark a cache hit.
				placementStates.get(placement.name).loading = false;
				if (listener != null) {
					listener.onAdLoaded(cachedAd, true);
				}
				return;
			}
		}
		// 发送消息
		handler.sendMessage(Message.obtain(handler, 1, 0, 0, placement));
	}

	//刷新
	public void refreshPlacements() {
		// Runs on every message-3 tick and can also be called directly; it does nothing while
		// AdSwitch reports ads disabled.
		if (AdSwitch.getInstance().isDisabled()) {
			return;
		}

		AdConfig.Placement placement = null;
		// Only placements with a cache entry are walked, a null entry after a final failure
		// included; the explicit iterator lets entries be removed during the walk.
		Iterator<Map.Entry<AdConfig.Placement, AdWrapper>> it = placementCache.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<AdConfig.Placement, AdWrapper> entry = it.next();
			placement = entry.getKey();
			if (!enabledPlacements.contains(placement.name)) {
				continue;
			}

			AdWrapper wrapper = entry.getValue();
			if (wrapper != null) {
				View view = wrapper.getView();
				// A cached view with no parent is not on screen, so it is kept instead of being
				// replaced.
				if (view != null && view.getParent() == null) {
					AdLogger.logInfoFormat("cached ad view(%s) not attached to window, ignore...", placement.name);
					continue;
				}
			}

			PlacementState state = placementStates.get(placement.name);
			if (state == null) {
				// no callback
				AdLogger.logInfoFormat("no listener(%s), ignore...", placement.name);
				continue;
			}

			if (state.loading) {
				AdLogger.logInfoFormat("ad placement(%s) is loading, ignore...", placement.name);
				continue;
			}

			if (placement.refresh_interval < 0) { // no refresh ad
				continue;
			}


			// refresh_interval below 0 opts out, 0 to 9 uses the global interval, and 10 or more
			// is seconds, e.g. 30 gives 30000 ms.
			int interval = refreshIntervalMs;
			if (placement.refresh_interval >= 10) {
				interval = placement.refresh_interval * 1000;
			}
			// e.g. with a 60000 ms interval and a timestamp 45 s old, the placement waits for a
			// later tick.
			if (System.currentTimeMillis() - state.timestamp < interval) {
				continue;
			}

			// refresh
			state.timestamp = System.currentTimeMillis();
			// The entry is removed and its ad destroyed before reloading, so getCachedAd returns
			// null until the new load fills it.
			it.remove();
			if (wrapper != null) {
				wrapper.destroy();
			}
			// Marking the state as loading keeps loadAd from starting a second chain and lets
			// onAdLoaded cache and deliver the new ad.
			placementStates.get(placement.name).loading = true;
			AdLogger.logDebugFormat("refresh ad placement(%s)...", placement.name);
			handler.sendMessage(Message.obtain(handler, 1, 0, 0, placement));
		}
	}


	//清除调用的监听器
	public void clearListener(AdConfig.Placement placement) {
		// The state is kept, so a running load goes on; with no listener, notifyListener only
		// resets loading on a load event.
		if (placementStates.containsKey(placement.name)) {
			placementStates.get(placement.name).listener = null;
		}
	}

	//应用配置中的加载超时时间和刷新时间，并清空缓存
	public void applyConfig(AdConfig config) {
		// Config values are seconds. The refresh loop stops when the new interval is 0 and
		// restarts only if the old one was 0, so a running loop is never posted twice.
		long oldInterval = refreshIntervalMs;
		loadTimeoutMs = config.getAd_load_timeout() * 1000;
		refreshIntervalMs = config.getAd_refresh_interval() * 1000;
		if (refreshIntervalMs == 0) {
			handler.removeMessages(3);
		}
		else if (oldInterval == 0) {
			handler.sendEmptyMessageDelayed(3, 5000);
		}
		// Emptying the cache also takes every placement out of the refresh walk until it is cached
		// again.
		placementCache.clear();
	}



	// eventCode: -1 requested, 0 loaded, 1 clicked, 2 impression, 3 completed, 4 closed, 5 rewarded
	private void notifyListener(final AdWrapper wrapper, final AdConfig.Placement placement, final AdConfig.AdUnit unit,
								final int eventCode) {

		//已关闭LoadAd
		if(shutdown){
			return;
		}
		//没有这个placement的状态则不通知
		if (!placementStates.containsKey(placement.name)) {
			return;
		}
		// With no listener the event is dropped, but a load event (0) still clears loading and the
		// active layer, so refresh and later requests are not blocked.
		final AdLoadListener listener = placementStates.get(placement.name).listener;
		if (listener == null) {
			if (eventCode == 0) {
				placementStates.get(placement.name).loading = false;
				placementStates.get(placement.name).layer = -1;
			}
			return;
		}
		// A caller thread without a Looper has the event posted to the handler's thread through
		// dispatchListenerEvent; otherwise it is delivered at once on the caller's thread.
		if (Looper.myLooper() == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dispatchListenerEvent(eventCode, listener, unit, placement, wrapper);
				}
			});
		}
		else {
			if (eventCode == -1) {
				listener.onAdRequested(unit);
			}
			else if (eventCode == 0) {
				// A fill ends the request: layer -1 drops pending timeouts, and cachedLayer 0
				// stops any later-arriving layer from replacing this ad, since no index is below
				// 0.
				placementStates.get(placement.name).loading = false;
				placementStates.get(placement.name).layer = -1;
				placementStates.get(placement.name).cachedLayer = 0;
				listener.onAdLoaded(wrapper, false);
			}
			else if (eventCode == 1) {
				listener.onAdClicked(unit);
			}
			else if (eventCode == 2) {
				listener.onAdImpression(unit);
			}
			else if (eventCode == 3) {
				listener.onAdCompleted(unit);
			}
			else if (eventCode == 4) {
				listener.onAdClosed(unit);
			}
			else if (eventCode == 5) {
				listener.onAdRewarded(unit);
			}
		}
	}

	/**
	 * Same event mapping as the direct branch of notifyListener, run from the handler queue; it
	 * reads placementStates again at run time, so a load event needs the state to still exist.
	 */
	private void dispatchListenerEvent(int eventCode, AdLoadListener listener, AdConfig.AdUnit unit, AdConfig.Placement placement, AdWrapper wrapper) {
		// runs on the handler's thread
		if (eventCode == -1) {
			listener.onAdRequested(unit);
		}
		else if (eventCode == 0) {
			placementStates.get(placement.name).loading = false;
			placementStates.get(placement.name).layer = -1;
			placementStates.get(placement.name).cachedLayer = 0;
			listener.onAdLoaded(wrapper, false);
		}
		else if (eventCode == 1) {
			listener.onAdClicked(unit);
		}
		else if (eventCode == 2) {
			listener.onAdImpression(unit);
		}
		else if (eventCode == 3) {
			listener.onAdCompleted(unit);
		}
		else if (eventCode == 4) {
			listener.onAdClosed(unit);
		}
		else if (eventCode == 5) {
			listener.onAdRewarded(unit);
		}
	}

	/**
	 * Final failure once no layer is left; it logs and records fail_final even when the placement
	 * has no state.
	 */
	private void onLayerFailed(AdError error, AdConfig.Placement placement, AdConfig.AdUnit unit) {
		AdLogger.logErrorFormat("%s %s ad(%s) load failed:%s", unit != null ? unit.platform : null, unit != null ? unit.type : null, placement.name, error.message);

		Analytics.onEventWithLabel(context, "ad_event_" + placement.name, "fail_final");
		if (!placementStates.containsKey(placement.name)) {
			return;
		}

		// cachedLayer 9999 is above any layer index, so an ad that arrives late after this failure
		// is still cached by onAdLoaded's replace branch, without a listener callback.
		PlacementState state = placementStates.get(placement.name);
		AdLoadListener listener = state.listener;
		state.loading = false;
		state.layer = -1;
		state.cachedLayer = 9999;
		if (listener != null) {
			listener.onAdFailed(error, unit);
			// A placement that was requested but has no cache entry gets a null one, so
			// refreshPlacements retries it on its interval.
			if (!placementCache.containsKey(placement) && enabledPlacements.contains(placement.name)) {
				placementCache.put(placement, null);
			}
		}

		// At most two automatic retries, each 3 s after its failure; the third failure schedules
		// none. retryCount goes back to zero only through a new PlacementState or in retryLoad.
		if (state.retryCount < 2) {
			state.retryCount++;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					retryLoad(placement);
				}
			}, 3000);
		}
	}

	/**
	 * Restarts from layer 0 only when nothing is loading; if a load is already running, it resets
	 * the retry budget instead. The placement's state must still exist.
	 */
	private void retryLoad(AdConfig.Placement placement) {
		PlacementState state = placementStates.get(placement.name);
		if (!state.loading) {
			Analytics.onEventWithLabel(context, "ad_event_retry", placement.name);
			AdLogger.logInfo("retry on error:" + placement.name);
			state.loading = true;
			state.timestamp = System.currentTimeMillis();
			handler.sendMessage(handler.obtainMessage(1, 0, 0, placement));
		}
		else {
			state.retryCount = 0;
		}
	}


	/**
	 * True only when the state's active layer equals this index; it is -1 after a fill or a final
	 * failure.
	 */
	private boolean isLayerActive(String name, int layer) {
		return (placementStates.containsKey(name) && placementStates.get(name).layer == layer);
	}

	private boolean isLoading(String name) {
		if (placementStates.containsKey(name)) {
			return placementStates.get(name).loading;
		}
		return false;
	}

	/**
	 * Milliseconds since the last request or refresh time, or 0 when the placement has no state.
	 */
	private long elapsedSinceLoad(String name) {
		if (placementStates.containsKey(name)) {
			return System.currentTimeMillis() - placementStates.get(name).timestamp;
		}
		return 0;
	}

	/**
	 * Builds a callback bound to this placement and layer, picks the adapter for the unit's
	 * platform and starts a load by unit type. A started load reports a request event and arms a
	 * timeout; otherwise the chain moves on at once.
	 */
	private void loadLayer(final AdConfig.Placement placement, final int layer){
		final AdConfig.AdUnit unit = placement.units.get(layer);
		String adid = unit.ad_id;
		AdLogger.logDebugFormat("load %s %s ad:%s(%s)", unit.platform, unit.type, placement.name, adid);


		//将函数接口实现在这里
		AdLoadCallback callback = new AdLoadCallback() {

			@Override
			public void onAdFailed(AdError error) {
				WeakHashMap<String, String> labels = new WeakHashMap<String, String>();
				labels.put("platform", unit.platform);
				Analytics.onEventWithMap(context, "ad_event_" + placement.name, "fail", labels);

				if (shutdown) {
					AdLogger.logInfo("AdLoader shutdown, don't request layer layer");
					return;
				}
				// Only the active layer may advance the chain; a failure from a layer already
				// passed over by its timeout is ignored.
				if (!isLayerActive(placement.name, layer)) {
					// not active, ignore
				} else {
					if (layer + 1 < placement.units.size()) {
						AdLogger.logErrorFormat("%s %s ad(%s) load failed:%s", unit.platform, unit.type, placement.name, error.message);
						handler.sendMessage(Message.obtain(handler, 1, layer + 1, 0, placement));
					} else {
						//最后一层获取广告失败，通知placement广告加载失败
						onLayerFailed(error, placement, unit);
					}
				}
			}

			@Override
			public void onAdLoaded(AdWrapper wrapper) {
				AdLogger.logInfoFormat("%s %s ad loaded %s", unit.platform, unit.type, placement.name);
				WeakHashMap<String, String> labels = new WeakHashMap<String, String>();
				labels.put("platform", unit.platform);
				Analytics.onEventWithMap(context, "ad_event_" + placement.name, "fill", labels);
				if (shutdown) {
					AdLogger.logInfo("AdLoader shutdown, ignore loaded ad");
					wrapper.destroy();
					return;
				}

				PlacementState state = placementStates.get(placement.name);
				// While the request is still loading, the first ad to arrive wins: it is cached
				// and delivered, and that ends loading.
				if (isLoading(placement.name)) {
					// still loading: cache the ad and notify the listener
					placementCache.put(placement, wrapper);
					if (state != null) {
						state.cachedLayer = layer;
					}
					notifyListener(wrapper, placement, unit, 0);
				}
				else if(state!=null) {
					// Once loading has ended, a late ad replaces the cache only if its layer is
					// earlier; e.g. cachedLayer 2 and late layer 1 replaces, while late layer 3 is
					// destroyed.
					if (layer < state.cachedLayer) { // can replace cached ad
						AdLogger.logInfoFormat("%d layer %s %s (%s) ad loaded, replace current(%d layer) cache", layer, unit.platform, unit.type, placement.name, state.cachedLayer);
						state.cachedLayer = layer;
						placementCache.put(placement, wrapper);
					}
					else {
						wrapper.destroy();
						AdLogger.logInfoFormat("%s %s (%s) ad loaded, but placement ad has been filled by higher layer ad, ignored",
								unit.platform, unit.type, placement.name);
					}
				}


			}

			@Override
			public void onAdClicked() {
				WeakHashMap<String, String> labels = new WeakHashMap<String, String>();
				labels.put("platform", unit.platform);
				Analytics.onEventWithMap(context, "ad_event_" + placement.name, "click", labels);
				AdLogger.logDebugFormat("%s %s ad clicked %s", unit.platform, unit.type, placement.name);
				notifyListener(null, placement, unit, 1);
			}

			@Override
			public void onAdShown() {
				WeakHashMap<String, String> labels = new WeakHashMap<String, String>();
				labels.put("platform", unit.platform);
				Analytics.onEventWithMap(context, "ad_event_" + placement.name, "impression", labels);
				AdLogger.logDebugFormat("%s %s ad impression %s", unit.platform, unit.type, placement.name);
				notifyListener(null, placement, unit, 2);

				SharedPreferences prefs = context.getSharedPreferences("adsdk", Context.MODE_PRIVATE);
				// Counts impressions across launches in SharedPreferences and logs milestones at
				// 5, 20 and 100; nothing past 100 is saved, so each milestone fires once.
				int impression = prefs.getInt("ad_impression", 0) + 1;
				if (impression == 5) {
					AdContext.getInstance().getStatistics().logEvent("ad_show5");
				} else if (impression == 20) {
					AdContext.getInstance().getStatistics().logEvent("ad_show20");
				} else if (impression == 100) {
					AdContext.getInstance().getStatistics().logEvent("ad_show100");
				}
				if (impression <= 100) {
					prefs.edit().putInt("ad_impression", impression).apply();
				}
			}

			@Override
			public void onAdClosed() {
				WeakHashMap<String, String> labels = new WeakHashMap<String, String>();
				labels.put("platform", unit.platform);
				Analytics.onEventWithMap(context, "ad_event_" + placement.name, "close", labels);
				AdLogger.logDebugFormat("%s %s ad closed %s", unit.platform, unit.type, placement.name);
				notifyListener(null, placement, unit, 4);
			}



			@Override
			public void onVideoCompleted() {
				WeakHashMap<String, String> labels = new WeakHashMap<String, String>();
				labels.put("platform", unit.platform);
				Analytics.onEventWithMap(context, "ad_event_" + placement.name, "complete", labels);
				AdLogger.logDebugFormat("%s %s ad completed %s", unit.platform, unit.type, placement.name);
				notifyListener(null, placement, unit, 3);
			}

			@Override
			public void onRewarded() {
				WeakHashMap<String, String> labels = new WeakHashMap<String, String>();
				labels.put("platform", unit.platform);
				Analytics.onEventWithMap(context, "ad_event_" + placement.name, "reward", labels);
				AdLogger.logDebugFormat("%s %s ad rewarded %s", unit.platform, unit.type, placement.name);
				notifyListener(null, placement, unit, 5);
			}
		};

		// A platform with no adapter is skipped like a unit that cannot start, and the last layer
		// ends with UNKNOWN_PLATFORM.
		AdNetworkAdapter adapter = AdLoaderFactory.getInstance().getLoader(unit.platform);
		int status;
		if (adapter != null) {
			// Recording the layer before the load starts makes it the active layer checked by the
			// timeout and failure paths.
			if(placementStates.containsKey(placement.name)){
				placementStates.get(placement.name).layer = layer;
			}
			// Type names: "int" interstitial, any "native" prefix a native variant, "banner",
			// "reward" and "offerwall"; native and banner also need the state's AdSpec.
			if(unit.type.equals("int")){
				adapter.loadInterstitial(context, adid, callback);
				status = 1;
			}else if(unit.type.startsWith("native")){
				if(placementStates.containsKey(placement.name)){
					adapter.loadNative(context, adid, placementStates.get(placement.name).spec, NativeAdType.fromTypeName(unit.type), new AdOptions(unit.clickable_area, unit.closebutton_size, unit.min_showtime, unit.action_color), callback);
					status = 1;
				} else{
					status = 0;
				}
			}else if(unit.type.equals("banner")){
				if(placementStates.containsKey(placement.name)){
					adapter.loadBanner(context, adid, placementStates.get(placement.name).spec, callback);
					status = 1;
				}else{
					status = 0;
				}
			}else if(unit.type.equals("reward")){
				// Reward units load with the activity saved by the last loadAd, not the context.
				Activity activity = activityRef != null ? activityRef.get() : null;
				if(activity != null) { // activity may destroyed
					adapter.loadRewardedVideo(activity, adid, callback);
					status = 1;
				}else{
					AdLogger.logInfo("activity weak ref is null, don't load reward");
					status = 0;
				}
			}else if(unit.type.equals("offerwall")) {
				adapter.loadFullScreenAd(context, adid, callback);
				status = 1;
			}else{
				AdLogger.logError("unknown ad type");
				status = 0;
			}
			// Status 0 means nothing was started, so the chain advances at once without a timeout.
			if (status == 0) {
				if (layer + 1 < placement.units.size()) {
					AdLogger.logErrorFormat("%s %s ad(%s) load failed:%s", unit.platform, unit.type, placement.name, "unit error");
					handler.sendMessage(Message.obtain(handler, 1, layer + 1, 0, placement));
				} else {
					onLayerFailed(AdError.LOAD_FAILED, placement, unit);
				}
			}
			else {
				notifyListener(null, placement, unit, -1);
				// The timeout carries this layer index and is ignored later if the layer is no
				// longer active.
				handler.sendMessageDelayed(Message.obtain(handler, 2, layer, 0, placement), loadTimeoutMs);
			}
		}else{
			//没有合适的适配器
			if (layer + 1 < placement.units.size()) {
				AdLogger.logErrorFormat("%s %s ad(%s) load failed:%s", unit.platform, unit.type, placement.name, "unknown platform");
				handler.sendMessage(Message.obtain(handler, 1, layer + 1, 0, placement));
			} else {
				onLayerFailed(AdError.UNKNOWN_PLATFORM, placement, unit);
			}
		}
	}

	/**
	 * Clears the shutdown flag so events and loaded ads are handled again.
	 */
	public void resume() {
		shutdown = false;
	}

	/**
	 * Returns null both for a missing entry and for the null entry left after a final failure.
	 */
	public AdWrapper getCachedAd(AdConfig.Placement placement) {
		if (placementCache.containsKey(placement)) {
			return placementCache.get(placement);
		}
		return null;
	}

}
