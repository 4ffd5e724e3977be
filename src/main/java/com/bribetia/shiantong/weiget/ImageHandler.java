/*
 * Drives timed carousel paging for ShouyeActivity. Each MSG_UPDATE_IMAGE advances a page counter,
 * pushes it to the activity's vp, and schedules the next update through the activity's handler
 * after MSG_DELAY (4000 ms). Pausing works by clearing pending updates and resuming works by
 * scheduling one. Page-change messages resync the counter.
 */
package com.bribetia.shiantong.weiget;

import android.os.Handler;
import android.os.Message;

import com.bribetia.shiantong.ShouyeActivity;

import java.lang.ref.WeakReference;

public class ImageHandler extends Handler{
    /** 请求更新显示的View。*/
    public  static final int MSG_UPDATE_IMAGE = 1;
    /** 请求暂停轮播。*/
    public  static final int MSG_KEEP_SILENT = 2;
    /** 请求恢复轮播。*/
    protected  static final int MSG_BREAK_SILENT = 3;
    /**
     * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使下一个视图的位置出错。
     */
    public  static final int MSG_PAGE_CHANGED = 4;

    //轮播时间间隔（单位：毫秒）
    public static final long MSG_DELAY = 4000;

    //使用弱引用持有外部类引用->防止handler内存泄露
    private WeakReference<ShouyeActivity> weakReference;

    /**
     * The last page index shown or reported. It grows by one per update, so MSG_PAGE_CHANGED with
     * arg1 5 makes the next update show page 6.
     */
    private int currentItem = 0;

    public ImageHandler(WeakReference<ShouyeActivity> wk){
        weakReference = wk;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
       ShouyeActivity activity = weakReference.get();
       if (activity==null){
           //Activity已经回收，无需再处理UI了
           return ;
       }
       //检查消息队列并移除未发送的消息，这主要是防止过度刷新
       if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)){
           activity.handler.removeMessages(MSG_UPDATE_IMAGE);
       }
        switch (msg.what) {
            case MSG_UPDATE_IMAGE:
                currentItem++;
                activity.vp.setCurrentItem(currentItem);
                //准备下次播放
                activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_KEEP_SILENT:
                //只要不发送消息就暂停了
                break;
            case MSG_BREAK_SILENT:
                activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_PAGE_CHANGED:
                //记录当前的页号，避免播放的时候页面显示不正确。
                currentItem = msg.arg1;
                break;
            default:
                break;
        }
    }
}
