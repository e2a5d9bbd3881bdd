/*
 * Finds the device's latitude and longitude by trying sources in turn. When GPS is on, it reads
 * the last known fix from the best enabled provider; otherwise it registers for updates and reads
 * the last network fix. When both leave 0,0, it posts the GSM cell to serviceUrl. getPosition
 * returns the result in a map with positionMode 1 for the first two sources and 2 for the cell
 * fallback. latitude and longitude are shared with locationListener and kept between calls, so a
 * later getPosition can read a fix the listener delivered.
 */
package com.android.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * Get Position Class
 */
public class GetLocalLonLat {
    /**
     * 0,0 means no fix yet, and getPosition uses that pair to decide on the cell fallback.
     */
    double latitude = 0.0d;
    double longitude = 0.0d;
    private Context context;
    private LocationManager locationManager;
    private Location lastLocation;

    private String serviceUrl = "http://tracking.example:8080/V6MobileInterface/GetLonLatByApn";

    public String getUrl() {
        return serviceUrl;
    }

    public void setUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public GetLocalLonLat(Context context) {
        this.context = context;
    }

    /**
     * lat and lon come back as Double and positionMode as Integer. Mode 2 is reported even when
     * the cell lookup also fails and the coordinates stay 0,0.
     */
    public Map<String, Object> getPosition() {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // 1.GPS Position
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // true limits the choice to enabled providers; null means none fits, which goes straight
        // to the 0,0 check.
        String provider = locationManager.getBestProvider(criteria, true);

        if (provider != null) {
            // This checks only that GPS is on; the fix itself is read from the chosen provider.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                lastLocation = locationManager
                        .getLastKnownLocation(provider);
                if (lastLocation != null) {
                    latitude = lastLocation.getLatitude();
                    longitude = lastLocation.getLongitude();
                }
            } else {
                // 2.Network Position
                // 获得位置变化的间隔
                long minTime = 1000;
                // 获得位置变化的距离间隔
                float minDistance = 0;

                // 注册新的位置处理的监听者，其主要方法是onLocationChanged()
                locationManager.requestLocationUpdates(provider, minTime,
                        minDistance, locationListener);
                // The listener fires later, so this reads only the cached network fix; the
                // registered updates fill the fields afterwards.
                Location networkLocation = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (networkLocation != null) {
                    latitude = networkLocation.getLatitude();
                    longitude = networkLocation.getLongitude();
                }
            }
        }

        if (latitude == 0.0d && longitude == 0.0d) {
            // 3.Cell position
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telManager) {
                CellLocation cell = telManager.getCellLocation();
                // Only a GSM cell gives the cid and lac that the service is sent; any other cell
                // type skips the lookup.
                GsmCellLocation loc = cell instanceof GsmCellLocation ? (GsmCellLocation) cell : null;
                if (null != loc) {
                    int cellId = loc.getCid();
                    int lac = loc.getLac();

                    Map<String, String> param = new HashMap<String, String>();
                    param.put("lac", String.valueOf(lac));
                    param.put("cellid", String.valueOf(cellId));

                    // The reply is read as status,longitude,latitude: 1,116.4,39.9 sets longitude
                    // 116.4 and latitude 39.9, and any other status leaves 0,0. A non-numeric part
                    // throws NumberFormatException out of getPosition.
                    String result = HttpClientUtil.httpPost(serviceUrl, param);
                    if (!"".equals(result) && result.length() > 0
                            && result.contains(",")) {
                        String[] arr = result.split(",");
                        if ("1".equals(arr[0])) {
                            longitude = Double.valueOf(arr[1]);
                            latitude = Double.valueOf(arr[2]);
                        }
                    }
                }
            }

            resultMap.put("lat", latitude);
            resultMap.put("lon", longitude);
            resultMap.put("positionMode", 2);
        } else {
            resultMap.put("lat", latitude);
            resultMap.put("lon", longitude);
            resultMap.put("positionMode", 1);
        }

        return resultMap;
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Unregisters after the first fix, so each registration yields one update.
            locationManager.removeUpdates(this);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
}
