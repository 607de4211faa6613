/*
 * Captures display metrics, CPU core count, carrier, brand, model, Wi-Fi name, storage size, root
 * status, build time and time-zone offset when constructed. toJson writes them under keys "a" to
 * "l", and fromJson does nothing. Results from the helper methods are turned into strings by
 * concatenating them with "". The three display values stay ints, so in the JSON they appear as
 * numbers while the rest appear as strings.
 */
package com.cyvalio.sdk.core.model;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cyvalio.sdk.core.ui2.DeviceUtils;
import com.cyvalio.sdk.core.ui2.CommonUtils;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtDeviceInfo implements JsonModel{
    public final String TYPE_NAME = "DevExt";

    public int densityDpi = 0;
    public int widthPixels = 0;
    public int heightPixels = 0;
    public String cpuCores;
    public String carrierId;
    public String brand;
    public String model;
    public String wifiName;
    public String storageSize;
    public String rootStatus;
    public String buildTime;
    public String timeZoneOffset;

    public final String keyA = "a";
    public final String keyB = "b";
    public final String keyC = "c";
    public final String keyD = "d";
    public final String keyE = "e";
    public final String keyF = "f";
    public final String keyG = "g";
    public final String keyH = "h";
    public final String keyI = "i";
    public final String keyJ = "j";
    public final String keyK = "k";
    public final String keyL = "l";

    public ExtDeviceInfo(Context context){
        // Metrics come from the default display at construction; a later rotation or resize does
        // not update them.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        densityDpi = displayMetrics.densityDpi;
        widthPixels = displayMetrics.widthPixels;
        heightPixels = displayMetrics.heightPixels;
        cpuCores = DeviceUtils.getCpuCores() + "";
        carrierId = DeviceUtils.getCarrierId(context);
        brand = Build.BRAND;
        model = Build.MODEL;
        wifiName = DeviceUtils.getWifiName(context) ;
        storageSize = DeviceUtils.getStorageSize(context) + "";
        rootStatus = CommonUtils.isRooted() + "";
        // Build.TIME is in milliseconds since the epoch. getRawOffset is the zone's standard
        // offset in milliseconds, without daylight saving; for example, UTC+8 gives "28800000".
        buildTime = Build.TIME+"";
        timeZoneOffset = TimeZone.getDefault().getRawOffset()+"";
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(this.keyA, this.densityDpi);

            json.put(this.keyB, this.widthPixels);

            json.put(this.keyC, this.heightPixels);

            json.put(this.keyD, this.cpuCores);

            json.put(this.keyE, this.carrierId);

            json.put(this.keyF, this.brand);

            json.put(this.keyG, this.model);

            json.put(this.keyH, this.wifiName);

            json.put(this.keyI, this.storageSize);

            json.put(this.keyJ, this.rootStatus);

            json.put(this.keyK, this.buildTime);

            json.put(this.keyL, this.timeZoneOffset);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned only when a put throws.
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {

    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }}
