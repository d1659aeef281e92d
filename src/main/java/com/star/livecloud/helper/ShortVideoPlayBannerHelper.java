/*
 * Loads the products linked to one short video and shows them as a small strip whose image and
 * price rotate every two seconds. initView must run before initData, because the reply handler
 * writes straight into the stored views. A successful reply either hides the strip or shows it and
 * starts the carousel, which a java.util.Timer drives from a background thread while each tick
 * posts its view updates to the UI thread. close cancels the tagged request and the timer and
 * drops the activity reference, after which this helper cannot start another carousel.
 */
package com.star.livecloud.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.SVPlayerProductInfo;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.imageview.MyGlideUtil;

public class ShortVideoPlayBannerHelper {

    private MyBaseActivity mContext;

    /**
     * Position of the product the next tick will show. It is shared by every tick and wrapped back
     * to 0, so it stays valid within one list.
     */
    private int imgIndex=0;
    /**
     * One background Timer thread serves every carousel task this helper starts.
     */
    private Timer mTimer = new Timer();
    /**
     * Kept so that a new product list can cancel the running carousel instead of leaving two tasks
     * writing to the same views.
     */
    private TimerTask  timerTask = null;

    private ImageView ivRelateOne;
    private TextView tvRelatePrice;
    private TextView tvRelateCount;
    private LinearLayout llRelateRoot;

    private String videoId;

    public ShortVideoPlayBannerHelper(MyBaseActivity context){
        this.mContext = context;
    }

    public void initView(ImageView ivRelateOnePic, TextView tvRelatePriceText,
                         LinearLayout llProductRoot,TextView tv_productCount){

        this.ivRelateOne = ivRelateOnePic;
        this.tvRelatePrice = tvRelatePriceText;
        this.llRelateRoot = llProductRoot;
        this.tvRelateCount = tv_productCount;
    }

    public void initData(String id){
        this.videoId = id;


        getAllData();
    }

    private void getAllData(){
        mContext.showLoadingDialog();
        // The request is tagged with this helper, which is what lets cancelTag(this) in close stop
        // it.
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_SHORTVIDEO_PRODUCT);
                params.put("id", videoId);

            }
        }, new JsonCallback<SVPlayerProductInfo>() {

            @Override
            public void onFinish() {
                super.onFinish();
                mContext.hideLoading();

            }

            @Override
            public void onError(Response<SVPlayerProductInfo> response) {
                super.onError(response);
                mContext.hideLoading();
            }

            @Override
            public void onStart(Request<SVPlayerProductInfo, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<SVPlayerProductInfo> response) {
                mContext.hideLoading();

                // A null body is passed on as is, and showProduct returns without touching the
                // views.
                SVPlayerProductInfo info = response.body();
                showProduct(info);
            }
        });
    }

    /**显示关联的商品*/
    private void showProduct(SVPlayerProductInfo info) {
        if(info == null){
            return ;
        }

        // is_open equal to 1 shows the strip; any other value hides it.
        if(info.is_open == 1){
            llRelateRoot.setVisibility(View.VISIBLE);


            if(info.data!=null && !info.data.isEmpty()){
                setProductTimer(info.data);
            }else{
                System.out.println("hbh--info.data.isEmpty()");
            }

            // The count is written even when the product list is empty, so the strip can show a
            // count with no rotating picture.
            tvRelateCount.setText(""+info.pro_num);
        }else{
            llRelateRoot.setVisibility(View.GONE);
        }
    }

    /**设置关联商品轮播*/
    private void setProductTimer(List<ProductBean> data) {
        // Cancelling the previous task first means repeated loads leave exactly one carousel
        // scheduled.
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        final List<ProductBean> result = data;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer callbacks run off the main thread, so the image and text updates are
                // posted to the UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Covers an index left over from a longer earlier list: for example,
                            // index 3 from a five-item list becomes 0 when the new list has two
                            // items.
                            if(imgIndex >= result.size()){
                                imgIndex = 0;
                            }
                            MyGlideUtil.loadByBurglarproofChain(mContext, result.get(imgIndex).getImg(),
                                    MyGlideUtil.getRounded5Options(8), ivRelateOne);

                            tvRelatePrice.setText("¥" + result.get(imgIndex).getPrice());
                            int size = result.size();
                            // Advances with wraparound, so a list of three shows items 0, 1, 2, 0,
                            // 1 and so on.
                            if(imgIndex==size-1){
                                imgIndex = 0 ;
                            }else{
                                imgIndex++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // The first tick runs at once, and later ticks run 2000 ms after each previous run starts.
        mTimer.schedule(timerTask, 0, 2000);
    }

    public void close(){
        // The product request is cancelled too, so no reply reaches the cleared mContext.
        OkGo.getInstance().cancelTag(this);
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }

        if(mContext != null){
            mContext = null;
        }
    }


}
