/*
 * On each connectivity broadcast, checks whether a Wi-Fi, ethernet or mobile network is connected
 * and, if so, tells Glue to reaccess. The first qualifying broadcast after construction or reset
 * only sets a flag. API 21 and later scan every network; older versions query the three types one
 * by one. A broadcast with no such connected network, such as a disconnect, does nothing and does
 * not use up the skip.
 */
package com.nortario.bootstrap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

class NetworkChangeReceiver
                extends BroadcastReceiver {
    //注册后第一次收到的网络广播不通知
    private boolean firstSkipped = false;

    /**
     * Example: broadcasts for connect, disconnect, connect give skip, nothing, notify.
     */
    private void notifyNetworkChanged() {
        if(firstSkipped) {
            Glue.getInstance().onNetworkChanged();
        }else
            firstSkipped = true;
    }

    public void reset() {
        firstSkipped = false;
    }

    @Override
    public void onReceive(Context context , Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null) {
            return;
        }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                // Returns at the first qualifying network, so one broadcast notifies at most once.
                for(Network network : networks) {
                    NetworkInfo info = cm.getNetworkInfo(network);
                    if(info == null) {
                        continue;
                    }
                    if(info.isConnected()){
                        //检查是否是wifi,以太网以及移动网络
                        int type = info.getType();
                        // Connected networks of any other type fall through, and the scan
                        // continues.
                        switch (type) {
                            case ConnectivityManager.TYPE_WIFI :
                            case ConnectivityManager.TYPE_ETHERNET :
                            case ConnectivityManager.TYPE_MOBILE :{
                                Logger.debug("数据已连接, 连接类型" + info.getTypeName());
                                notifyNetworkChanged();
                                return;
                            }
                        }
                    }
                }
            }else {
                // Checked in the order Wi-Fi, mobile, ethernet, stopping at the first one
                // connected, so this path also notifies at most once.
                NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if(info != null && info.isConnected()) {
                    notifyNetworkChanged();
                } else {
                    info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if(info != null && info.isConnected()) {
                        notifyNetworkChanged();
                    }else {
                        info = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                        if(info != null && info.isConnected()) {
                            notifyNetworkChanged();
                        }
                    }
                }
            }
    }

}
