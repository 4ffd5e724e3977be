package com.bribetia.shiantong.util.netstate;

/**
 * 网络状态改变观察者
 */
public class NetChangeObserver
{
    /**
     * 网络连接连接时调用
     * 
     * @param type
     */
    public void onConnect(NetWorkUtil.NetType type)
    {
    }

    /**
     * 当前没有网络连接
     */
    public void onDisConnect()
    {
    }
}
