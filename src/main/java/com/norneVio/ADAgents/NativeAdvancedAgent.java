/*
 * Loads and shows one native-advanced ad at a time for ADParam requests. loadAd builds a single
 * handler and sizes it from the request, or from a container width saved by an earlier layout. It
 * adds a close-button layout into the handler's view group and starts the load. On success the
 * view is wrapped in NativeAdData and handed to the param; the registerAd callback records the
 * container, saves its measured size to preferences and resumes the handler. While an ad is
 * loaded, new requests are parked in pendingParams, and closeAd or the close button frees the
 * handler and loads the first parked request.
 */
package com.norneVio.ADAgents;

import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norneVio.adapter.MobivistaAdapter;
import com.mbridge.msdk.out.MBMultiStateEnum;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;
import com.sdk.mintegral.msdk.R;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.ad.nat.NativeAdData;
import com.vimedia.ad.nat.NativeData;
import com.vimedia.core.common.ui.DipUtils;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.core.common.utils.SPUtil;

import java.util.List;

public class NativeAdvancedAgent {
    /**
     * Set by every constructor call, so getInstance returns the most recently built agent, not
     * necessarily the first one.
     */
    private static NativeAdvancedAgent instance;
    /**
     * The one live ad handler; it is non-null from loadAd until a load failure or
     * releaseAndLoadNext, and loadAd starts nothing new while it is set.
     */
    private MBNativeAdvancedHandler handler;
    /**
     * Handlers keyed by ADParam id, added on load success and removed on release.
     */
    private SparseArray<MBNativeAdvancedHandler> handlers = new SparseArray<>();
    /**
     * Requests parked while an ad is loaded, keyed by id, so a second request with the same id
     * replaces the first.
     */
    private SparseArray<ADParam> pendingParams = new SparseArray<>();

    /**
     * Last measured container size in pixels, read back from preferences on each load and
     * overwritten when a registered container lays out.
     */
    private int savedWidth;
    private int savedHeight;

    private ImageView closeButton;
    private View adView;
    /**
     * True from load success until close, failure or release; loadAd uses it to decide whether to
     * park a request.
     */
    private boolean adLoaded;
    /**
     * Container view groups handed to registerAd, keyed by param id and dropped on release.
     */
    private SparseArray<View> groups = new SparseArray<>();

    public NativeAdvancedAgent() {
        instance = this;
    }

    public static NativeAdvancedAgent getInstance() {
        if (instance == null) {
            new NativeAdvancedAgent();
        }
        return instance;
    }

    /**
     * Marks the param closed and takes the ad view out of its parent, then frees the handler and
     * starts the next parked request.
     */
    public void closeAd(final ADParam param) {
        param.setStatusClosed();
        UIConmentUtil.removeView(adView);
        releaseAndLoadNext(param);
    }

    /**
     * Frees the ad of this param, by closeAd or by the close button, and loads the next parked
     * request.
     */
    private void releaseAndLoadNext(ADParam param) {
        // Cleared first so that the parked request loaded below is not parked again by loadAd.
        adLoaded = false;
        if (handler != null) {
            handler.onPause();
            // Nulling the handler lets the following loadAd build a new one instead of returning
            // early.
            handler.release();
            handler = null;
        }
        handlers.remove(param.getId());
        groups.remove(param.getId());
        if (pendingParams.size() != 0) {
            if (pendingParams.size() > 0) {
                // SparseArray keeps its keys in ascending order, so the lowest parked id goes
                // next: with ids 7 and 3 parked, 3 loads. It is removed only after loadAd, which
                // cannot re-park it because adLoaded is already false.
                int id = pendingParams.keyAt(0);
                ADParam adParam = pendingParams.get(id);
                loadAd(adParam);
                pendingParams.remove(id);
            }
        }
    }

    public void loadAd(final ADParam param) {

        Log.i(MobivistaAdapter.TAG,"MVNativeAdvancedAgent   isReLoad  = " + adLoaded);
        Log.i(MobivistaAdapter.TAG,"MVNativeAdvancedAgent   adParam.getId() = " + param.getId());
        // Requests made while an ad is loaded are parked and reported as failed with reason
        // "ReLoad", so the caller gets an answer while the request waits for a close.
        if (adLoaded) {
            pendingParams.put(param.getId(), param);
            param.setStatusLoadFail("", "ReLoad");
            return;
        }

        // While a handler exists, further calls return here without any callback; a failed load
        // releases its handler, so the next load starts a new one.
        if (handler == null) {
            String code = param.getCode();
            handler = new MBNativeAdvancedHandler(SDKManager.getInstance().getCurrentActivity(), "" , code);
            // The params map must hold width and height as numeric strings; Integer.valueOf throws
            // on a missing or non-numeric value before any listener is set.
            int w = Integer.valueOf(param.getParams().get("width"));// 传入的参数
            int h = Integer.valueOf(param.getParams().get("height")); // 获取传入的参数

            // Size saved by an earlier layout, or 0 if none has been saved yet.
            savedWidth = SPUtil.getInt("mobivista","yuansWidth",0);
            savedHeight = SPUtil.getInt("mobivista","yuansHeight",0);

            // A zero in either given dimension falls back to the saved width. With a saved width
            // of 1080 the view is set to 970 by 500, and with nothing saved it is 500 by 500.
            if (w == 0 || h == 0) {
                if (savedWidth == 0 || savedHeight == 0) {
                    handler.setNativeViewSize(500, 500);
                }else {
                    handler.setNativeViewSize(savedWidth - 110, 500);
                }
            }else {
                handler.setNativeViewSize(w, h);
            }
            handler.setCloseButtonState(MBMultiStateEnum.negative);
            handler.setPlayMuteState(1);
            handler.autoLoopPlay(3);

            RelativeLayout layout = new RelativeLayout(SDKManager.getInstance().getCurrentActivity());
            // With attachToRoot true, inflate adds the close layout to the handler's view group
            // and returns that group. adView is therefore the handler's own view group, and the
            // close button is looked up inside it.
            adView = LayoutInflater.from(SDKManager.getInstance().getCurrentActivity()).inflate(R.layout.mtg_native_close, handler.getAdViewGroup(), true);
            closeButton = adView.findViewById(R.id.img_close);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // 有关布局的设置会影响展示效果,
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//相对于父类布局的位置（例如，设置该控件在父类布局的靠右）
            closeButton.setLayoutParams(lp);

            // 设置关闭按钮
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SDKManager.getInstance().closeYuansAD(param.getPositionName());
                    Log.i(MobivistaAdapter.TAG, "close" + param.getId());
                    releaseAndLoadNext(param);
                }
            });
            handler.setAdListener(new NativeAdvancedAdListener() {
                @Override
                public void closeFullScreen(MBridgeIds ids) {
                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   closeFullScreen" + ids.getUnitId());
                }

                @Override
                public void onClick(MBridgeIds ids) {
                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   onClick");
                    param.onClicked();
                }

                @Override
                public void onClose(MBridgeIds ids) {
                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   onClose" + ids.getUnitId());
                    adLoaded = false;
                    if (param.getOpenType().equals("plaque")) {
                        param.openSuccess();
                    }
                    SDKManager.getInstance().closeYuansAD(param.getPositionName());
                }

                @Override
                public void onLeaveApp(MBridgeIds ids) {
                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   onLeaveApp" + ids.getUnitId());
                }

                @Override
                public void onLoadFailed(MBridgeIds ids, String s) {
                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   onLoadFailed : " + ids.getUnitId() + "-" + s);
                    param.setStatusLoadFail("", s);
                    adLoaded = false;
                    handler.release();
                    handler = null;
                }

                @Override
                public void onLoadSuccessed(MBridgeIds ids) {
                    // Set before the data is handed over, so any loadAd triggered from inside
                    // setNativeDataLoadSuccess is parked rather than started.
                    adLoaded = true;
                    handlers.put(param.getId(), handler);
                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   onLoadSuccessed " + param.getId());
                    NativeAdData nativeData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
                    nativeData.setRenderType("model");
                    // The handler's view group, with the close layout inside it, serves as the
                    // media view of a model-rendered ad.
                    nativeData.setMediaView(adView);
                    nativeData.setRegisterListener(new NativeData.RegisterListener() {
                        @Override
                        public void registerAd(ViewGroup viewGroup, List<View> views, FrameLayout.LayoutParams layoutParams) {
                            groups.put(param.getId(), viewGroup);
                            Log.i(MobivistaAdapter.TAG, "put " + param.getId());
                            viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Removed at once so the size is saved only on the first
                                    // layout pass after registration.
                                    viewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    savedWidth = viewGroup.getWidth();
                                    savedHeight = viewGroup.getHeight();

                                    // Stored in pixels in the mobivista preferences, where the
                                    // next loadAd reads them for requests given no size.
                                    SPUtil.setInt("mobivista", "yuansWidth", savedWidth);
                                    SPUtil.setInt("mobivista", "yuansHeight",savedHeight);

                                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent    width = "
                                            + viewGroup.getWidth() + "--height = " + viewGroup.getHeight());

                                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent    width = "
                                            + DipUtils.px2dip(SDKManager.getInstance().getCurrentActivity(), viewGroup.getWidth()) + "--height = " +
                                            DipUtils.px2dip(SDKManager.getInstance().getCurrentActivity(), viewGroup.getHeight()));
                                }
                            });
                            // Checked because the ad may have been released between load and
                            // registration.
                            if (handler != null) {
                                handler.onResume();
                            }
                        }
                    });
                    param.setNativeDataLoadSuccess(nativeData);
                }

                @Override
                public void onLogImpression(MBridgeIds ids) {
                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   onLogImpression" + ids.getUnitId());
                    param.onADShow();
                }

                @Override
                public void showFullScreen(MBridgeIds ids) {
                    Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   showFullScreen" + ids.getUnitId());
                }
            });
            handler.load();
        }
    }

    /**
     * Only logs; the handler is neither released nor cleared here.
     */
    public void onDestroy() {
        if (handler != null) {
            Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   mbNativeAdvancedHandler.onDestroy()");
        }
    }

    /**
     * Forward the activity lifecycle to the current handler, if there is one.
     */
    public void onPause() {
        if (handler != null) {
            Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   mbNativeAdvancedHandler.onPause()");
            handler.onPause();
        }
    }

    public void onResume() {
        if (handler != null) {
            Log.i(MobivistaAdapter.TAG, "MVNativeAdvancedAgent   mbNativeAdvancedHandler.onResume()");
            handler.onResume();
        }
    }
}
