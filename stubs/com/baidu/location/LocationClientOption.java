// Stand-in for the Baidu location SDK's LocationClientOption (library not served): the stand-in
// LocationClient always answers once from the last known fix, so these settings are accepted and
// have no effect.
package com.baidu.location;

public class LocationClientOption {
    /**
     * Only Hight_Accuracy exists here; the SDK's enum also has Battery_Saving and Device_Sensors.
     */
    public enum LocationMode { Hight_Accuracy }

    public void setLocationMode(LocationMode mode) {}
    public void setCoorType(String coorType) {}
    public void setScanSpan(int span) {}
    public void setIsNeedAddress(boolean b) {}
    public void setOpenGps(boolean b) {}
    public void setLocationNotify(boolean b) {}
    public void setIsNeedLocationDescribe(boolean b) {}
    public void setIsNeedLocationPoiList(boolean b) {}
    public void setIgnoreKillProcess(boolean b) {}
    public void SetIgnoreCacheException(boolean b) {}
    public void setEnableSimulateGps(boolean b) {}
}
