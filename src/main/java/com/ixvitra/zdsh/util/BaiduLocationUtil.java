/*
 * Wraps a Baidu LocationClient behind one lazily created shared instance. init starts a fresh
 * client for a given callback, and each non-null fix is written to AppHolder.MAPX (longitude) and
 * AppHolder.MAPY (latitude) before that callback receives it; stop halts the current client.
 */
package com.ixvitra.zdsh.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixvitra.zdsh.common.AppHolder;

public class BaiduLocationUtil {

    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    private BaiduLocationUtilListener mLocationListener;
    private static BaiduLocationUtil instance;
    public static BaiduLocationUtil getInstance(){
        if (instance==null){
            instance=new BaiduLocationUtil();
        }
        return instance;
    }

    /**
     * Each call stops the client of an earlier call, stores the callback and builds a new client
     * with GPS and full address info. It then starts the client and asks for a fix at once.
     */
    public void init(Context context,BaiduLocationUtilListener locationUtilListener){
        // Stopping first keeps a client from an earlier call from running beside the new one.
        stop();
        mLocationListener=locationUtilListener;
        myListener = new MyLocationListener();
        LocationClientOption option= new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");// 设置地址信息，仅设置为“all”时有地址信息，默认无地址信息
        mLocationClient = new LocationClient(context);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener( myListener ); //注册监听函数
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
            mLocationClient.requestLocation();
        }
    }

    public void stop(){
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is dropped, so neither the globals nor the callback see it.
            if (location == null)
                return;
            // The globals are set before the callback so it can read them; the callback comes from
            // init, which must run first.
            AppHolder.MAPX = location.getLongitude();
            AppHolder.MAPY = location.getLatitude();
            mLocationListener.loactionEnd(location);
        }
        @Override
        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    public interface BaiduLocationUtilListener{
        public void loactionEnd(BDLocation location);
    }

}
