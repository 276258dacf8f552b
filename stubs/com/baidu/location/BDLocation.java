// Stand-in for the Baidu location SDK's BDLocation (library not served): a result type and the
// province (admin area) of the fix, null when there is none.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final String province;

    public BDLocation(int locType, String province) {
        this.locType = locType;
        this.province = province;
    }

    public int getLocType() { return locType; }

    public String getProvince() { return province; }
}
