/*
 * Shows a bottom sheet of moderation actions for one chat comment: ban or unban the commenter,
 * delete the comment, or cancel. getInstance builds and shows it, passing the comment as a
 * serialized ChatItem under the key data. createView reads that item and hides buttons according
 * to its uType, delete_status and say_status, and onActivityCreated then wires the buttons to
 * onClick. Each action posts a request through OkUtil.postAnchor and closes the dialog when the
 * response succeeds. Only a delete reports back, through CommentOperationDialog_Listener.
 */
package com.star.livecloud.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mylhyl.circledialog.AbsBaseCircleDialog;
import com.star.livecloud.R;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.imageview.MyGlideUtil;
import org.selrivo.items.ChatItem;

public class CommentOperationDialog extends AbsBaseCircleDialog implements View.OnClickListener{
    /**
     * Receives the result of a successful delete. It must be set before a delete can succeed,
     * because onSuccess calls it without a null check.
     */
    private CommentOperationDialog_Listener myDialogFragment_Listener;
    private View mRootView;
    /**
     * The comment being acted on, read from the arguments in createView and used by every action.
     */
    private ChatItem item;
    public void setOnDateInputListener(CommentOperationDialog_Listener myDialogFragment_Listener) {
        this.myDialogFragment_Listener = myDialogFragment_Listener;
    }
    /**
     * Back press and outside taps do not close the dialog, so only the cancel button or a
     * successful request dismisses it. The arguments are set before show so that createView can
     * read them.
     */
    public static CommentOperationDialog getInstance(Bundle args, FragmentManager fragmentManager,String TAG){
        CommentOperationDialog commentOperationDialog = new CommentOperationDialog();
        commentOperationDialog.setCanceledBack(false);
        commentOperationDialog.setCanceledOnTouchOutside(false);
        commentOperationDialog.bottomFull();
        commentOperationDialog.setArguments(args);
        commentOperationDialog.show(fragmentManager,TAG);
        return commentOperationDialog;
    }
    @Override
    public void onClick(View v) {
        // Ban sends status 1 and unban sends status 2 for the same member id, and both go through
        // bansaySetting.
        switch (v.getId()) {
            case R.id.bt_bansay:
               //禁言
                bansaySetting(item.idx,1,item);
                break;
            case R.id.bt_cancle_bansay:
                //取消禁言
                bansaySetting(item.idx,2,item);
                break;
            case R.id.bt_delet_comments:
              deleteComment();
                break;
            case R.id.bt_cancle:
                dismiss();
                break;

        }
    }
    @Override
    public View createView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {

      mRootView= layoutInflater.inflate(R.layout.dialog_comment_operation, viewGroup, false);
       Bundle bundle= getArguments();
       if (bundle!=null){
           // Callers must pass a ChatItem under data, because initview dereferences item without a
           // check.
           item= (ChatItem) bundle.getSerializable("data");
       }
        initview();
        return mRootView;
    }

    private void initview() {
        MyGlideUtil.loadByBurglarproofChain(getContext(),item.image,MyGlideUtil.getHeadOptions(),(ImageView) mRootView.findViewById(R.id.iv_picture));
        ((TextView)mRootView.findViewById(R.id.tv_name)).setText(item.name);
        // For uType 1 and 2, say_status picks which ban button is shown, with "1" showing unban.
        // Type 3 gets neither ban button, and any other type, such as 4, keeps the layout's
        // default visibility. In each listed case the delete button stays only when delete_status
        // is "1".
        switch (item.uType){
            case "1":
            case "2":
                if (!item.delete_status.equals("1")){
                    mRootView.findViewById(R.id.bt_delet_comments).setVisibility(View.GONE);
                }
                   if (item.say_status.equals("1")){
                       mRootView.findViewById(R.id.bt_cancle_bansay).setVisibility(View.VISIBLE);
                       mRootView.findViewById(R.id.bt_bansay).setVisibility(View.GONE);
                   }else {
                       mRootView.findViewById(R.id.bt_cancle_bansay).setVisibility(View.GONE);
                       mRootView.findViewById(R.id.bt_bansay).setVisibility(View.VISIBLE);
                   }
                break;
            case "3":
                if (!item.delete_status.equals("1")){
                    mRootView.findViewById(R.id.bt_delet_comments).setVisibility(View.GONE);
                }
                mRootView.findViewById(R.id.bt_cancle_bansay).setVisibility(View.GONE);
                mRootView.findViewById(R.id.bt_bansay).setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are attached here because getView returns the root inflated by createView only
        // after the view has been created.
        View v=getView();
        v.findViewById(R.id.bt_bansay).setOnClickListener(this);
        v.findViewById(R.id.bt_cancle_bansay).setOnClickListener(this);
        v.findViewById(R.id.bt_delet_comments).setOnClickListener(this);
        v.findViewById(R.id.bt_cancle).setOnClickListener(this);    }

    private void bansaySetting(final String id, final int status, final ChatItem item){
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE,OkUtil.SET_POWER_SAY);
                httpParams.put("user_id",UserDBUtils.getUserDB().getUserIdx());
                httpParams.put("member_id",id);
                httpParams.put("status",status);
                // Members with uType 4 are sent as member_type 2 and everyone else as 1; for
                // example, a uType 2 commenter gives member_type 1.
                httpParams.put("member_type", "4".equals(item.uType)?2:1);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }
            @Override
            public void onSuccess(Response<ResponseBean> response) {
              // Only a successful response closes the dialog; otherwise it stays open until the
              // user cancels.
              dismiss();

            }
        });
    }

    //删除评论
    private void deleteComment(){
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE,OkUtil.DELETE_COMMENT);
                httpParams.put("user_id",UserDBUtils.getUserDB().getUserIdx());
                // The server identifies the comment by its resource, content, type, time, position
                // index and saying id, all taken from item.
                httpParams.put("res_id",item.res_id);                                        //资源ID
                httpParams.put("content",item.content);                                        //评论内容
                httpParams.put("content_type",item.type);
                httpParams.put("createtime",item.getCreatetime());                             //话语时间
                httpParams.put("comment_index",item.comment_index);                             //当前位置索引
                httpParams.put("saying_id",item.idx);
            }
        }, new JsonCallback<ResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }
            @Override
            public void onSuccess(Response<ResponseBean> response) {
                // Reports type 2 and the item's position to the listener before closing.
                myDialogFragment_Listener.getDataFrom_DialogFragment(2,item.pos);
              dismiss();//成功后关闭弹窗

            }
        });
    }
    public interface CommentOperationDialog_Listener{

        void getDataFrom_DialogFragment(int type, int position);
    }
}
