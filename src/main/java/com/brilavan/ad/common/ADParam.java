package com.brilavan.ad.common;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.utils.LogUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One ad placement. Its status changes and events are logged through LogUtil under the tag "ADParam".
 */
public class ADParam implements Serializable {
    public static final int ADItemStaus_None = 0;
    public static final int ADItemStaus_LoadSuccess = 1;
    public static final int ADItemStaus_LoadFail = 2;
    public static final int ADItemStaus_Opened = 3;
    public static final int ADItemStaus_OpenFail = 4;
    public static final int ADItemStaus_Closed = 5;

    public enum EVENTStatus { LOADDATA, LOADSUCC, LOADFAIL, SHOW, CLICKED }

    private static final String TAG = "ADParam";

    private final int id;
    private final String type;
    private final String code;
    private final String positionName;
    private final String openType;
    private final int substyle;
    private final HashMap<String, String> params;
    private int status = ADItemStaus_None;
    private transient NativeData nativeData;

    public ADParam(int id, String type, String code, String positionName, String openType, int substyle,
                   HashMap<String, String> params) {
        this.id = id;
        this.type = type;
        this.code = code;
        this.positionName = positionName;
        this.openType = openType;
        this.substyle = substyle;
        this.params = params != null ? params : new HashMap<String, String>();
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

    public String getPositionName() {
        return positionName;
    }

    public String getOpenType() {
        return openType;
    }

    public int getSubstyle() {
        return substyle;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getValue(String key) {
        String value = params.get(key);
        return value != null ? value : "";
    }

    public int getStatus() {
        return status;
    }

    NativeData getNativeData() {
        return nativeData;
    }

    private void changeStatus(int newStatus, String event, String errCode, String msg) {
        status = newStatus;
        log(event, errCode, msg);
    }

    private void log(String event, String errCode, String msg) {
        String line = event + " id=" + id + " type=" + type + " code=" + code;
        if (errCode != null || msg != null) {
            line += " errCode=" + errCode + " msg=" + msg;
            LogUtil.e(TAG, line);
        } else {
            LogUtil.i(TAG, line);
        }
    }

    public void setStatusLoadSuccess() {
        changeStatus(ADItemStaus_LoadSuccess, "setStatusLoadSuccess", null, null);
    }

    public void setStatusLoadFail(String errCode, String msg) {
        changeStatus(ADItemStaus_LoadFail, "setStatusLoadFail", errCode, msg);
    }

    public void openSuccess() {
        changeStatus(ADItemStaus_Opened, "openSuccess", null, null);
    }

    public void openFail(String errCode, String msg) {
        changeStatus(ADItemStaus_OpenFail, "openFail", errCode, msg);
    }

    public void setStatusClosed() {
        changeStatus(ADItemStaus_Closed, "setStatusClosed", null, null);
    }

    public void setNativeDataLoadSuccess(NativeData data) {
        nativeData = data;
        changeStatus(ADItemStaus_LoadSuccess, "setNativeDataLoadSuccess", null, null);
    }

    public void setNativeDataClosedStatus() {
        nativeData = null;
        changeStatus(ADItemStaus_Closed, "setNativeDataClosedStatus", null, null);
    }

    public void onDataLoaded() {
        log("onDataLoaded", null, null);
    }

    public void onADShow() {
        log("onADShow", null, null);
    }

    public void onClicked() {
        log("onClicked", null, null);
    }

    public void onSelfShow() {
        log("onSelfShow", null, null);
    }

    public static void splashTrack(String platform, EVENTStatus status, String code) {
        LogUtil.i(TAG, "splashTrack platform=" + platform + " event=" + status + " code=" + code);
    }
}
