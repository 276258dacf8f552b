/*
 * Wraps a Baidu LocationClient to take single high-accuracy fixes and forwards each result to an
 * optional ListenerForPositon, either as an error or as the province name. Callers construct it
 * with an application context and an activity context, register listeners, then call
 * positionOnceInit. positionOnceInit creates the client, attaches myListener, applies
 * initLocation's options and starts it; positionOnceAgain reuses that client for another fix.
 * Separately, openGPSSettings reads whether the GPS provider is enabled and reports the result to
 * an optional ListenerForGprs.
 */
package com.sollelix.htkg.utils;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class MyLocation {
    /**
     * Given to LocationClient; the activity context in conext is used only for the LocationManager
     * lookup.
     */
    Context applicationConext;//定位用的。
    Context conext;//上下文环境
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    private ListenerForPositon myListenerForPositon;
    private ListenerForGprs myListenerForGprs;


    public MyLocation(Context applicationContext, Context mainActivityContext) {
        conext = mainActivityContext;
        this.applicationConext = applicationContext;
    }


    /**
     * 注册定位监听
     */
    public void positionOnceInit() {
        //声明LocationClient类
        mLocationClient = new LocationClient(applicationConext);
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);

       //设置附加信息
        initLocation();

        //开始定位
        mLocationClient.start();


    }//end of 注册监听

    /**
     * 再次定位一次
     */
    public void positionOnceAgain() {
        // Needs positionOnceInit to have run first, or mLocationClient is still null and this
        // throws NullPointerException; with a scan span of 0 each start yields one fix.
        mLocationClient.start();
    }


    /**
     * 停止定位
     */
    public void stopPosition() {
        // The null check lets stopPosition run before positionOnceInit without effect.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }


    /**
     * 设置定位参数
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系

        option.setScanSpan(0);//0 即仅定位一次

        option.setIsNeedAddress(true);//需要地址信息

        option.setOpenGps(true);//使用gps

        option.setLocationNotify(true);//GPS有效时输出GPS结果

        option.setIsNeedLocationDescribe(true);//需要位置语义化结果

        option.setIsNeedLocationPoiList(true);//需要POI结果

        option.setIgnoreKillProcess(false);

        option.SetIgnoreCacheException(false);

        option.setEnableSimulateGps(false);
        // Options are applied here, before positionOnceInit calls start, so the first request
        // already uses them.
        mLocationClient.setLocOption(option);
    }


    /**
     * 自定义实现类 实现定位回调 定位结束后 会调用此函数
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * Only the two exception types count as failure; every other location type goes to
         * getPositionSucceed with whatever getProvince returns.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            // 62、63 为定位失败
            if (location.getLocType() == BDLocation.TypeNetWorkException ||
                    location.getLocType() == BDLocation.TypeCriteriaException) {
                // With no listener registered the result is dropped; the field is read at delivery
                // time, so a listener set after start still receives it.
                if (myListenerForPositon != null) {
                    myListenerForPositon.getPositionError();
                }
            } else {
                if (myListenerForPositon != null) {
                    myListenerForPositon.getPositionSucceed(location.getProvince());
                }
            }

        }

    }//end of class MyLocationListener

    /**
     * 定位结果监听者
     */
    public interface ListenerForPositon {
        //获取定位错误
        public void getPositionError();

        //获取定位成功
        public void getPositionSucceed(String province);
    }

    public void setMyListenerForPositon(ListenerForPositon myListenerForPositon) {
        this.myListenerForPositon = myListenerForPositon;
    }

    //Gprs监听者
    public interface ListenerForGprs {
        public void GprsOpened();

        public void GprsClosed();
    }

    //Gprs监听注册函数
    public void setMyListenerForGprs(ListenerForGprs myListenerForGprs) {
        this.myListenerForGprs = myListenerForGprs;
    }

    //检查GPS是否开启并通知监听者
    public void openGPSSettings() {
        LocationManager alm = (LocationManager) conext.getSystemService(Context.LOCATION_SERVICE);
        // Only reports the GPS provider's state to the listener; nothing is opened or changed
        // here.
        if (!alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (myListenerForGprs != null) {
                myListenerForGprs.GprsClosed();
            }
        } else {
            if (myListenerForGprs != null) {
                myListenerForGprs.GprsOpened();
            }
        }
    }


}//end of class
