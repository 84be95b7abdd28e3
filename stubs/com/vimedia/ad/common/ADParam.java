package com.vimedia.ad.common;

import com.vimedia.ad.nat.NativeAdData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the ad framework's ADParam: one ad request that the framework hands an agent. Each
 * call that the agent makes on it is appended to its list of events.
 */
public class ADParam {
    public static final int ADItemStaus_Init = 0;
    public static final int ADItemStaus_Loading = 1;
    public static final int ADItemStaus_LoadFail = 2;
    public static final int ADItemStaus_LoadSuccess = 3;
    public static final int ADItemStaus_Opening = 4;
    public static final int ADItemStaus_Opened = 5;
    public static final int ADItemStaus_Closing = 6;
    public static final int ADItemStaus_Closed = 7;

    public enum EVENTStatus {LOADSUCC, LOADFAIL, LOADDATA, LOADDATAFAIL, SHOW, CLICKED, CLOSE}

    /** What the cold-start splashes tracked, one line each: "sdk EVENT code". */
    public static final List<String> splashEvents = new ArrayList<>();

    public interface NativeDataColseListener {
        void nativeClose();
    }

    /** What the agent reported, in order. */
    public final List<String> events = new ArrayList<>();
    private final int id;
    private final String type;
    private final String code;
    private final HashMap<String, String> params = new HashMap<>();
    private int status = ADItemStaus_Init;
    private int rewardStatus;
    private NativeAdData nativeData;
    private NativeDataColseListener nativeDataColseListener;

    public ADParam(int id, String type, String code) {
        this.id = id;
        this.type = type;
        this.code = code;
    }

    public static void splashTrack(String sdk, EVENTStatus status, String code) {
        splashEvents.add(sdk + " " + status + " " + code);
    }

    /** Sets a request parameter (openType, positionName, width, height, x, y, tradeId, sid, ...). */
    public ADParam put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getValue(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    public int getIntValue(String key) {
        try {
            return Integer.parseInt(getValue(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getOpenType() {
        return getValue("openType");
    }

    public String getPositionName() {
        return getValue("positionName");
    }

    public String getTradeId() {
        return getValue("tradeId");
    }

    public String getSid() {
        return getValue("sid");
    }

    public int getStatus() {
        return status;
    }

    public int getRewardStatus() {
        return rewardStatus;
    }

    public NativeAdData getNativeData() {
        return nativeData;
    }

    public void startLoad() {
        status = ADItemStaus_Loading;
    }

    public void setStatusLoadFail(String code, String reason) {
        status = ADItemStaus_LoadFail;
        events.add("loadFail:" + code + ":" + reason);
    }

    public void setStatusLoadFail(String code, String reason, String platformCode, String platformReason) {
        setStatusLoadFail(code, reason);
    }

    public void setStatusLoadSuccess() {
        status = ADItemStaus_LoadSuccess;
        events.add("loadSuccess");
    }

    public void onDataLoaded() {
        events.add("dataLoaded");
    }

    public void setNativeDataLoadSuccess(NativeAdData data) {
        nativeData = data;
        status = ADItemStaus_LoadSuccess;
        events.add("nativeData");
        SDKManager.getInstance().nativeLoaded(this);
    }

    public void openSuccess() {
        status = ADItemStaus_Opened;
        events.add("openSuccess");
    }

    public void openFail(String code, String reason) {
        events.add("openFail:" + code + ":" + reason);
    }

    public void onADShow() {
        events.add("show");
    }

    public void onSelfShow() {
        events.add("selfShow");
    }

    public void onClicked() {
        events.add("click");
    }

    public void onADReward() {
        events.add("reward");
    }

    public void setRewardStatus(int rewardStatus) {
        this.rewardStatus = rewardStatus;
    }

    public void setStatusClosed() {
        status = ADItemStaus_Closed;
        events.add("closed");
    }

    public void setmNativeDataColseListener(NativeDataColseListener listener) {
        nativeDataColseListener = listener;
    }

    /** The framework closes this native ad. */
    void closeNative() {
        events.add("nativeClosed");
        if (nativeDataColseListener != null) {
            nativeDataColseListener.nativeClose();
        }
    }
}
