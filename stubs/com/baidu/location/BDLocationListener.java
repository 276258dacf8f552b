// Stand-in for the Baidu location SDK's BDLocationListener (library not served).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
