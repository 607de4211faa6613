/*
 * Holds string constants: three groups of short letter codes and a group of method-style names
 * such as "getInstance" and lifecycle names. Values repeat across constants, so equal strings do
 * not mean equal constant names.
 */
package com.cyvalio.sdk.core.model;

public class MethodNames {
    public static final String slotA = "a";
    public static final String slotB = "b";
    public static final String slotC = "c";
    public static final String slotD = "d";
    public static final String slotE = "e";
    public static final String slotF = "f";
    public static final String slotG = "g";
    public static final String slotH = "h";
    public static final String slotI = "i";

    /**
     * This group starts at "e", so altSlotA equals slotE, and altSlotB through altSlotE equal
     * slotF through slotI.
     */
    public static final String altSlotA = "e";
    public static final String altSlotB = "f";
    public static final String altSlotC = "g";
    public static final String altSlotD = "h";
    public static final String altSlotE = "i";
    public static final String altSlotF = "j";
    public static final String altSlotG = "k";
    public static final String altSlotH = "l";

    /**
     * slotJ through slotM repeat the values of slotA through slotD.
     */
    public static final String slotJ = "a";
    public static final String slotK = "b";
    public static final String slotL = "c";
    public static final String slotM = "d";

    public static final String cstName = "cst";
    public static final String ptName = "pt";
    public static final String isSupportName = "isSupport";
    public static final String getInstanceName = "getInstance";
    public static final String onCreateName = "onCreate";
    public static final String onDestroyName = "onDestroy";
    public static final String onPauseName = "onPause";
    public static final String onResumeName = "onResume";
    public static final String onStopName = "onStop";
    public static final String onRestartName = "onRestart";
    /**
     * getInstanceAltName and getInstanceAltName2 hold the same "getInstance" value as
     * getInstanceName.
     */
    public static final String getInstanceAltName = "getInstance";
    public static final String initName = "init";
    public static final String getInstanceAltName2 = "getInstance";
}
