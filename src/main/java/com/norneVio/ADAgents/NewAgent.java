/*
 * Adapts an ad SDK to the framework's ADParam lifecycle for icons, banners, interstitials, video
 * interstitials, rewarded videos and native messages. Interstitials and both video types are
 * loaded first and kept in a SparseArray keyed by param id. The matching show call then removes
 * the ad, so each loaded ad is shown at most once. Banners load and show in a single call. SDK
 * callbacks become status calls on the param, such as setStatusLoadSuccess, openSuccess, openFail
 * and setStatusClosed. Icon and banner views are also kept per id so the close calls can take them
 * off the screen.
 */
package com.norneVio.ADAgents;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.sigmob.BannerAd;
import com.ad.sigmob.MiniVideoDialog;
import com.ad.sigmob.PlaqueAd;
import com.ad.sigmob.PlaqueVideoAd;
import com.ad.sigmob.RewardVideoAd;
import com.norneVio.Vigame.R;
import com.qapp.appunion.sdk.newapi.AdData;
import com.qapp.appunion.sdk.newapi.NativeApi;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADManager;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.core.kinetic.api.CoreManager;
import com.vimedia.core.kinetic.common.param.Utils;

public class NewAgent {
    /**
     * Interstitials by param id. An entry leaves on load failure or when openInterstitial takes
     * it.
     */
    private SparseArray<PlaqueAd> plaqueAds = new SparseArray<PlaqueAd>();
    private SparseArray<PlaqueVideoAd> plaqueVideoAds = new SparseArray<PlaqueVideoAd>();
    /**
     * Icon views by param id. After openIcon the entry is the wrapper FrameLayout, not the view
     * the SDK delivered.
     */
    private SparseArray<View> iconViews = new SparseArray<View>();
    /**
     * Icon ad objects by param id, put and removed in the same load callbacks as iconViews.
     */
    private SparseArray<com.qapp.appunion.sdk.newapi.icon.a> iconAds = new SparseArray<com.qapp.appunion.sdk.newapi.icon.a>();
    /**
     * Banner views by param id. An entry is added only once a banner view is in the container, so
     * closeBanner can find and remove it.
     */
    private SparseArray<View> bannerViews = new SparseArray<>();
    private SparseArray<RewardVideoAd> rewardVideoAds = new SparseArray<RewardVideoAd>();
    /**
     * A single flag for all params, so it reflects only the most recently shown rewarded video.
     */
    private boolean rewardComplete = false;

    public NewAgent() {
    }

    public void release() {
    }

    /**
     * One dialog reused across icon clicks. It is created on first use with the activity current
     * at that moment, and later shows reuse that same dialog.
     */
    private MiniVideoDialog iconDialog;

    void showIconDialog(AdData data, com.qapp.appunion.sdk.newapi.icon.a iconAd) {
        if (iconDialog == null) {
            iconDialog = new MiniVideoDialog(CoreManager.getInstance().getActivity(), com.qapp.appunion.sdk.R.style.APINativeDialog);
        }
        // The dismiss listener is replaced on every call so it acts on the iconAd of the latest
        // click.
        iconDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clears the manager's icon-dialog flag on dismiss, so the flag set after showing
                // is true only while the dialog is up.
                iconAd.s(false);
                ADManager.getInstance().setIconDialog(false);
            }
        });
        // show() runs before bindData() fills in the content, so the dialog is already showing
        // when the data is bound.
        iconDialog.show();
        iconDialog.bindData(data, iconAd.q(), false);
        ADManager.getInstance().setIconDialog(true);
    }

    //--------------------- icon------------------------
    public void loadIcon(final ADParam param) {
        Log.i("VigameNewAgent", "load" + param.getType() + ",id" + param.getId());
        final com.qapp.appunion.sdk.newapi.icon.a iconAd = new com.qapp.appunion.sdk.newapi.icon.a(SDKManager.getInstance().getApplication(), param.getCode());
        // Of the callbacks below, a records the failure and clears both maps, c stores the
        // delivered view with the ad object, b reports the click, and onAdShow reports the open.
        iconAd.r(new com.qapp.appunion.sdk.newapi.icon.a.f() {
            @Override
            public void a(String errorMsg) {
                param.setStatusLoadFail("", errorMsg);
                // Both entries are cleared, so a later openIcon for this id fails with "view is
                // null" instead of showing an old view.
                iconAds.remove(param.getId());
                iconViews.remove(param.getId());

                Log.i("VigameNewAgent", param.getType() + " load failed:" + errorMsg);
            }

            @Override
            public void c(View view) {
                param.setStatusLoadSuccess();
                // The ad object and its view are stored under the same id; openIcon reads only the
                // view.
                iconAds.put(param.getId(), iconAd);
                iconViews.put(param.getId(), view);

                Log.i("VigameNewAgent", param.getType() + " load success,id" + param.getId());
            }

            @Override
            public void b(AdData data) {
                param.onClicked();

                // Only a click on a "miniVideo" ad whose type is 1 opens the dialog; any other
                // click is only reported.
                if (data.getAdType().equals("miniVideo") && data.getType() == 1) {
                    showIconDialog(data, iconAd);
                }

                Log.i("VigameNewAgent", param.getType() + " onAdClicked,id" + param.getId());
            }

            @Override
            public void onAdShow() {
                // openIcon also calls openSuccess after adding the view, so both the open and this
                // show event report success.
                param.openSuccess();

                Log.i("VigameNewAgent", param.getType() + " onAdShow,id" + param.getId());
            }
        });
    }

    public void openIcon(final ADParam param, final ADContainer container) {
        Log.i("VigameNewAgent", "open icon" + param.getType() + ",id" + param.getId());
        // Checked before the stored view is read, so a missing container fails the open and leaves
        // iconViews as it was.
        if (container == null || container.getActivity() == null) {
            Log.i("VigameNewAgent", param.getType() + "ADContainer is null");
            param.openFail("", "ADContainer is null");
            return;
        }
        View view = iconViews.get(param.getId());
        if (view != null) {
            if (view.getParent() != null) {
                // Already open: the stored wrapper leaves the screen and its icon is placed anew.
                UIConmentUtil.removeView(view);
                // A view that has a parent is taken to be the wrapper from an earlier open, whose
                // only child is the icon. That child is detached too so it can go into a new
                // wrapper.
                view = ((ViewGroup) view).getChildAt(0);
                UIConmentUtil.removeView(view);
            }
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            String widthValue = param.getValue("width");
            // An empty value keeps WRAP_CONTENT (-2). A non-empty value must be an integer, or
            // parseInt throws NumberFormatException. For example, "120" gives a width of 120 px.
            if (widthValue.length() > 0) {
                width = Integer.parseInt(widthValue);
            }

            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            String heightValue = param.getValue("height");
            if (heightValue.length() > 0) {
                height = Integer.parseInt(heightValue);
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

            // When x or y is empty, the margin takes WRAP_CONTENT's value, -2.
            int x = ViewGroup.LayoutParams.WRAP_CONTENT;
            String xValue = param.getValue("x");
            if (xValue.length() > 0) {
                x = Integer.parseInt(xValue);
            }

            int y = ViewGroup.LayoutParams.WRAP_CONTENT;
            String yValue = param.getValue("y");
            if (yValue.length() > 0) {
                y = Integer.parseInt(yValue);
            }

            // The left and top margins place the icon; right and bottom get MATCH_PARENT's value,
            // -1. For example, x "30" and y "50" give margins (30, 50, -1, -1).
            layoutParams.setMargins(x, y, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            Log.i("VigameNewAgent", "open " + param.getType() + " ,x=" + x + ",y=" + y + ",width=" + width + ",height=" + height);
            // A new wrapper is made on every open; it holds the icon at these layout params and is
            // what goes into the container.
            FrameLayout layout = new FrameLayout(SDKManager.getInstance().getApplication());
            String positionName = Utils.getValueSafely(param.getParams(), "positionName");
            // Two position names give the icon a fixed resource id; any other name, or none,
            // leaves its id as it was.
            if (!TextUtils.isEmpty(positionName)) {
                if ("chouj".equals(positionName)) {
                    view.setId(R.id.dn_id_icon_chouj);
                } else if ("mini_video".equals(positionName)) {
                    view.setId(R.id.dn_id_icon_mini_video);
                }
            }
            layout.addView(view, layoutParams);

            // The stored entry is replaced by the wrapper layout, so closeIcon removes the
            // wrapper, not the raw icon view.
            iconViews.put(param.getId(), layout);
            // Added under the "icon" tag, then success is reported at once, without waiting for
            // the SDK's show event.
            container.addADView(layout, "icon");
            param.openSuccess();

        } else {
            Log.i("VigameNewAgent", "open " + param.getType() + " failed," + param.getType() + " view is null,id" + param.getId());
            param.openFail("", param.getType() + " view is null");
        }
    }

    public void closeIcon(ADParam param) {
        Log.i("VigameNewAgent", "Close " + param.getType() + ",id" + param.getId());
        // After an open this is the wrapper. Removing it from both the map and its parent means
        // openIcon for this id fails until the icon loads again. A second close finds nothing but
        // still marks the param closed.
        View iconView = iconViews.get(param.getId());
        if (iconView != null) {
            iconViews.remove(param.getId());
            if (iconView.getParent() != null) {
                ((ViewGroup) iconView.getParent()).removeView(iconView);
            }
        }
        param.setStatusClosed();
    }

    //--------------------- icon------------------------
    //--------------------- banner------------------------
    public void openBanner(ADParam param, ADContainer container) {
        if (container == null || container.getActivity() == null) {
            Log.i("VigameNewAgent", "Banner ADContainer is null");
            param.openFail("", "ADContainer is null");
            return;
        }
        // A new banner object is created on every open, and loading and showing happen together.
        // Nothing is stored until onLoaded delivers a view.
        BannerAd bannerAd = new BannerAd(SDKManager.getInstance().getApplication(), param.getCode());
        bannerAd.load(new BannerAd.BannerListener() {
            @Override
            public void onLoaded(View view) {
                // A late result after a close becomes an empty openFail; the view is never added
                // or stored.
                if (param.getStatus() == ADParam.ADItemStaus_Closed || param.getStatus() == ADParam.ADItemStaus_Closing) {
                    param.openFail("", "");
                } else {
                    container.addADView(view, "banner");
                    param.openSuccess();
                    // The id is set and the view stored only after the view is in the container;
                    // closeBanner finds it through this map.
                    view.setId(R.id.dn_id_banner);
                    bannerViews.put(param.getId(), view);

                    Log.i("VigameNewAgent", "Banner open success");
                }
            }

            @Override
            public void onAdClicked() {
                param.onClicked();

                Log.i("VigameNewAgent", "Banner clicked");
            }

            @Override
            public void onAdClose() {
                // A close from the SDK goes through closeBanner, so the status and the stored view
                // are cleared the same way as for a caller's close.
                closeBanner(param);

                Log.i("VigameNewAgent", "Banner closed");
            }

            // openSuccess can also be reported from onLoaded(), so a successful banner may call
            // openSuccess twice.
            @Override
            public void onAdShow() {
                param.onADShow();
                param.openSuccess();

                Log.i("VigameNewAgent", "Banner show");
            }

            @Override
            public void onError(String errorMsg) {
                // Since loading is part of opening here, any SDK error is reported as an open
                // failure with an empty code.
                param.openFail("", errorMsg);

                Log.i("VigameNewAgent", "Banner open Failed,errorMsg:" + errorMsg);
            }
        });
    }

    /**
     * Marks the param closed first, so a banner that arrives later is rejected by the status check
     * in onLoaded().
     */
    public void closeBanner(ADParam param) {
        Log.i("VigameNewAgent", "closeBanner");
        param.setStatusClosed();
        View bannerView = bannerViews.get(param.getId());
        UIConmentUtil.removeView(bannerView);
        // The entry is removed last, so a later close for this id finds nothing to remove.
        bannerViews.remove(param.getId());
    }

    //--------------------- banner------------------------
    //--------------------- plaque------------------------

    public void loadPlaque(final ADParam param) {
        PlaqueAd plaqueAd = new PlaqueAd(SDKManager.getInstance().getApplication(), param.getCode());
        plaqueAd.load(new PlaqueAd.AdLoadListener() {
            @Override
            public void onSuccess() {
                // onDataLoaded is called before setStatusLoadSuccess, the same order as in
                // loadPlaqueVideo.
                param.onDataLoaded();
                param.setStatusLoadSuccess();

                Log.i("VigameNewAgent", "Plaque load success");
            }

            @Override
            public void onError(String errorMsg) {
                param.setStatusLoadFail("", errorMsg);
                plaqueAds.remove(param.getId());

                Log.i("VigameNewAgent", "Plaque load failed,errorMsg:" + errorMsg);
            }
        });
        // Stored right after load() starts and before any result, so openInterstitial can find it;
        // onError removes it again.
        plaqueAds.put(param.getId(), plaqueAd);
    }

    public void openInterstitial(ADParam param, ADContainer container) {
        Log.i("VigameNewAgent", "openInterstitial");
        PlaqueAd plaqueAd = plaqueAds.get(param.getId());
        // The entry is taken out before any check. It is discarded even when the container is
        // missing, and another load is needed before the next show.
        plaqueAds.remove(param.getId());
        if (container == null || container.getActivity() == null) {
            Log.i("VigameNewAgent", "Interstitial ADContainer is null");
            param.openFail("", "ADContainer is null");
            return;
        }
        if (plaqueAd != null) {
            plaqueAd.show(container.getActivity(), new PlaqueAd.AdEventListener() {
                @Override
                public void onAdShow() {
                    param.onADShow();

                    Log.i("VigameNewAgent", "Plaque onAdShow");
                }

                @Override
                public void onAdClicked() {
                    param.onClicked();

                    Log.i("VigameNewAgent", "Plaque onAdClicked");
                }

                @Override
                public void onAdClose() {
                    // Success is reported only when the interstitial is closed, followed at once
                    // by the closed status; the show event only calls onADShow.
                    param.openSuccess();
                    param.setStatusClosed();

                    Log.i("VigameNewAgent", "Plaque onAdClose");
                }
            });
        } else {
            // Reached when nothing is stored for this id: never loaded, load failed, or already
            // taken by an earlier open.
            param.openFail("", "interstitial is null");
        }
    }

    //--------------------- plaque------------------------
    //--------------------- plaque Video------------------------
    public void loadPlaqueVideo(final ADParam param) {
        PlaqueVideoAd plaqueVideo = new PlaqueVideoAd(SDKManager.getInstance().getApplication(), param.getCode());
        // Unlike loadPlaque, the ad is stored before load() is called; onError removes it.
        plaqueVideoAds.put(param.getId(), plaqueVideo);
        plaqueVideo.load(new PlaqueAd.AdLoadListener() {
            @Override
            public void onSuccess() {
                Log.i("VigameNewAgent", "PlaqueVideo load success");

                param.onDataLoaded();
                param.setStatusLoadSuccess();
            }

            @Override
            public void onError(String errorMsg) {
                Log.i("VigameNewAgent", "PlaqueVideo load failed,errorMsg:" + errorMsg);
                param.setStatusLoadFail("", errorMsg);
                plaqueVideoAds.remove(param.getId());
            }
        });
    }

    public void showPlaqueVideo(ADParam param, ADContainer container) {
        PlaqueVideoAd plaqueVideo = plaqueVideoAds.get(param.getId());
        // Taken out before any check, as in openInterstitial, so each loaded video is shown at
        // most once.
        plaqueVideoAds.remove(param.getId());
        if (container == null || container.getActivity() == null) {
            Log.i("VigameNewAgent", "VideoInterstitial ADContainer is null");
            param.openFail("", "ADContainer is null");
            return;
        }
        if (plaqueVideo != null) {
            // Shown without an activity; the container is only checked, never used.
            plaqueVideo.show(new PlaqueAd.AdEventListener() {
                @Override
                public void onAdShow() {
                    Log.i("VigameNewAgent", "PlaqueVideo onAdShow");

                    param.onADShow();
                }

                @Override
                public void onAdClicked() {
                    Log.i("VigameNewAgent", "PlaqueVideo onAdClicked");

                    param.onClicked();
                }

                @Override
                public void onAdClose() {
                    Log.i("VigameNewAgent", "PlaqueVideo onAdClose");

                    // As with interstitials, success is reported on close and the closed status
                    // follows.
                    param.openSuccess();
                    param.setStatusClosed();
                }
            });
        } else {
            param.openFail("", "plaqueVideo is null");
        }
    }

    //--------------------- plaque Video------------------------
    //--------------------- rewardVideo------------------------
    public void loadRewardVideo(final ADParam param) {
        RewardVideoAd rewardVideo = new RewardVideoAd(SDKManager.getInstance().getApplication(), param.getCode());
        // Stored before loading. On success only setStatusLoadSuccess is called, not onDataLoaded.
        rewardVideoAds.put(param.getId(), rewardVideo);
        rewardVideo.load(new PlaqueAd.AdLoadListener() {
            @Override
            public void onSuccess() {
                Log.i("VigameNewAgent", "RewardVideo loaded");
                param.setStatusLoadSuccess();
            }

            @Override
            public void onError(String errorMsg) {
                param.setStatusLoadFail("", errorMsg);
                Log.i("VigameNewAgent", "RewardVideo load failed,errorMsg=" + errorMsg);
                rewardVideoAds.remove(param.getId());
            }
        });
    }

    public void showRewardVideo(final ADParam param, ADContainer container) {
        RewardVideoAd rewardVideo = rewardVideoAds.get(param.getId());
        rewardVideoAds.remove(param.getId());
        // Reset before showing, so a finish from an earlier video cannot count for this one.
        rewardComplete = false;
        // The container is never checked.
        if (rewardVideo != null) {
            rewardVideo.show(new RewardVideoAd.RewardVideoListener() {
                @Override
                public void onAdShow() {
                    Log.i("VigameNewAgent", "RewardVideo onVideoShow");
                    param.onADShow();
                }

                @Override
                public void onVideoStart() {
                    Log.i("VigameNewAgent", "RewardVideo onVideoStart");
                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoFinished() {
                    Log.i("VigameNewAgent", "RewardVideo onVideoFinished");
                    // The reward is granted as soon as playback finishes, before the user closes
                    // the ad.
                    rewardComplete = true;
                    param.onADReward();
                }

                @Override
                public void onAdClose() {
                    Log.i("VigameNewAgent", "RewardVideo onAdClose");
                    // Only a video that reached onVideoFinished() before closing counts as a
                    // success; closing early reports a failure.
                    if (rewardComplete) {
                        param.openSuccess();
                    } else {
                        param.openFail("", "Video is not complete");
                    }
                    // The closed status is set after either result.
                    param.setStatusClosed();
                }

                @Override
                public void onAdClicked() {
                    Log.i("VigameNewAgent", "RewardVideo onAdClicked");
                    param.onClicked();
                }
            });
        } else {
            // Reached when nothing is stored for this id: never loaded, load failed, or already
            // shown.
            param.openFail("", "rewardVideo is null");
        }
    }

    //--------------------- rewardVideo------------------------
    public void openNotSupported(ADParam param, ADContainer container) {
        // Always fails the open, using the same message in the log and in openFail; the container
        // is ignored.
        Log.i("VigameNewAgent", "不支持在模块里面展示");
        param.openFail("", "不支持在模块里面展示");
    }

    public void closeMessage(ADParam param) {
        // Only the status changes; no view is removed, since no message view is stored here.
        Log.i("VigameNewAgent", "Msg CloseMsg");
        param.setStatusClosed();
    }

    public void markLoaded(ADParam param) {
        // Sets load success directly, with no SDK request and no stored ad behind it.
        param.setStatusLoadSuccess();
    }

    public void loadMessage(final ADParam param) {
        // The NativeApi instance is not stored. MsgLoadCallback carries the param and builds the
        // native data when the result arrives.
        NativeApi qaAds = new NativeApi(SDKManager.getInstance().getApplication(), param.getCode());
        qaAds.loadAd(1, new MsgLoadCallback(this, param));
    }
}
