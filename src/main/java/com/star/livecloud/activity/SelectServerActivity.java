/*
 * Lists in a grid the server accounts passed in the intent and logs in to the one the user taps.
 * initView turns the login_result extra into ServerInfo rows for AdpObjectList, keeping the
 * account and password from the intent. A tap stores the row's server_id and login_name in fields,
 * posts a login, saves the returned user through setUserInfo and then asks for the protocol state.
 * An accepted protocol goes straight to onRoomMainActivity; otherwise the agreement dialog is
 * shown, and its confirm button, handled in onClick, continues there.
 */
package com.star.livecloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.bean.AnchorLoginBean;
import com.star.livecloud.bean.GetProtocoBean;
import com.star.livecloud.bean.RsBean;
import com.star.livecloud.bean.SrBean;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.APPBaseDBUtils;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseDialog;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.imageview.MyGlideUtil;

public class SelectServerActivity extends MyBaseSwipeBackActivity
        implements View.OnClickListener {

    @BindView(R.id.btnBack)
    LinearLayout returnLL;
    @BindView(R.id.tvTitle)
    TextView titie;
    @BindView(R.id.loOption)
    LinearLayout rightTopLL;
    @BindView(R.id.gvTables)
    GridView gridview;
    private boolean isProtocol = true;
    private List<ServerInfo> serverList = new ArrayList<ServerInfo>();
    private String account = "", password = "", server_id = "", login_name = "";
    private MyBaseDialog dlg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_select);

        // Binding must happen before initView, which uses the bound toolbar and grid views.
        ButterKnife.bind(this);
        getSwipeBackLayout().setEdgeTrackingEnabled(
                1
        );
        initView();
    }

    private void initView() {
        isProtocol = MyUtil.getBooleanPreferences(mContext, "isProtocol");
        Intent intent = getIntent();
        // Without the isShowBackBtn extra the back button is hidden; INVISIBLE keeps its place in
        // the toolbar, and no click listener is attached.
        if (intent.getBooleanExtra("isShowBackBtn", false)) {
            returnLL.setVisibility(View.VISIBLE);
            returnLL.setOnClickListener(this);
        } else {
            returnLL.setVisibility(View.INVISIBLE);
        }
        rightTopLL.setVisibility(View.VISIBLE);
        titie.setText(getString(R.string.lbl_select_server_please));

        // Both values are kept for the login request and for the UserBeanDB built in setUserInfo.
        account = getIntent().getStringExtra("account");
        password = getIntent().getStringExtra("password");

        // Requires the login_result extra to be present; each SrBean becomes one ServerInfo, so a
        // list of three yields three grid cells in the same order.
        List<SrBean> login_result = (List<SrBean>) getIntent()
                .getSerializableExtra("login_result");
        for (int i = 0; i < login_result.size(); i++) {
            ServerInfo item = new ServerInfo();

            item.user_img = login_result.get(i).getHeadimgurl();
            item.user_name = login_result.get(i).getUser_name();
            item.server_name = login_result.get(i).getName();

            item.server_id = login_result.get(i).getServer_id();
            item.login_name = login_result.get(i).getLogin_name();
            serverList.add(item);
        }

        AdpObjectList adpObject = new AdpObjectList(mContext, serverList);
        gridview.setAdapter(adpObject);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                this.finish();
                break;
            // Declining only closes the dialog; the screen stays and nothing is saved.
            case R.id.btn_confirm_no:
                if (dlg != null) {
                    dlg.dismiss();
                }
                isProtocol = true;
                break;
            // Accepting stores the preference and continues to the main screen.
            case R.id.btn_confirm_ok:
                if (dlg != null) {
                    dlg.dismiss();
                }
                isProtocol = true;
                MyUtil.putBooleanPreferences(mContext, "isProtocol", isProtocol);
                onRoomMainActivity();
                break;
            default:
                break;
        }
    }

    /**
     * One grid row; server_id is held as an int and becomes a string only when the row is tapped.
     */
    class ServerInfo {
        String user_img = "";
        String user_name = "";
        String server_name = "";
        int server_id = 0;
        String login_name = "";
    }

    /**
     * Items are cast back to ServerInfo in getView and in the click handler, so the list must hold
     * only ServerInfo.
     */
    public class AdpObjectList extends BaseAdapter {
        private List<?> arrListItem;

        public AdpObjectList(Context context, List<?> items) {
            arrListItem = items;
        }

        public View getView(final int listItemPos, View convertView,
                            ViewGroup parent) {
            View listItemView = convertView;
            ViewHolder holder;
            // A row is inflated only when no recycled view is passed in; the holder is kept in the
            // view's tag so later calls reuse its looked-up fields.
            if (listItemView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                listItemView = inflater.inflate(R.layout.list_item_login_user,
                        null);
                holder = new ViewHolder(listItemView);
                listItemView.setTag(holder);
            } else {
                holder = (ViewHolder) listItemView.getTag();
            }
            ServerInfo item = (ServerInfo) arrListItem.get(listItemPos);

            MyGlideUtil.loadByBurglarproofChain(mContext, item.user_img, MyGlideUtil.getDefaulOptions(), holder.ivUserImg);

            holder.tvUserName.setText(item.user_name);
            holder.tvServerName.setText(item.server_name);
            // The position is stored as a string tag and read back when the row is clicked, so a
            // recycled row reports the position it was last bound to.
            holder.llitem.setTag(Integer.toString(listItemPos));
            holder.llitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int sn = MyUtil
                            .getIntFromString((String) v.getTag());
                    // Sets the activity fields that the request parameters below and setUserInfo
                    // read later; for example, server_id 12 becomes "12".
                    server_id = "" + ((ServerInfo) arrListItem.get(sn)).server_id;
                    login_name = ((ServerInfo) arrListItem.get(sn)).login_name;
                    OkUtil.postAudience(this, server_id, new OkUtil.BasetParams() {
                        @Override
                        public void setHttpParams(HttpParams httpParams) {
                            httpParams.put("api_type", OkUtil.LOGIN);
                            httpParams.put("account", login_name);
                            httpParams.put("password", password);
                            httpParams.put("server_id", server_id);
                            httpParams.put("system", 2);
                            httpParams.put("cid", APPBaseDBUtils.getAPPBaseDB().getC_id());
                        }
                    }, new JsonCallback<AnchorLoginBean>() {
                        @Override
                        public void onSuccess(Response<AnchorLoginBean> response) {
                            // The user record is saved before the protocol check, so it exists
                            // whichever way getProtocolInfo continues.
                            setUserInfo
                                    (response.body());
                            getProtocolInfo();
                        }
                    });
                }
            });
            return listItemView;
        }

        public int getCount() {
            return arrListItem.size();
        }

        public Object getItem(int item) {
            return arrListItem.get(item);
        }

        public long getItemId(int pos) {
            return pos;
        }
    }

    public class ViewHolder {
        @BindView(R.id.ivUserImg)
        ImageView ivUserImg;
        @BindView(R.id.tvUserName)
        TextView tvUserName;
        @BindView(R.id.tvServerName)
        TextView tvServerName;
        @BindView(R.id.llItem)
        LinearLayout llitem;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    private void setUserInfo(AnchorLoginBean data) {
        if (data == null) {
            return;
        }
        // Turns the rs payload into JSON with fastjson and parses it with Gson into a typed
        // RsBean; this activity's account, password and server_id fields fill the rest of the
        // record.
        RsBean d = new Gson().fromJson(JSON.toJSONString(data.getRs()), RsBean.class);
        // The sex flag is true only for "1", and getSex must not return null; the finished record
        // is saved through UserDBUtils.upData.
        UserBeanDB userBeanDB = new UserBeanDB(
                d.getUuid(), d.getUser_id(), account, password,
                d.getPayPwd(), d.getHeadimgurl(), d.getOauthToken(),
                d.getPhone(), d.getSex().equals("1"), d.getRealMoney(), d.getStatus(),
                d.getLive_type(), d.getM_type(), null, server_id, account,
                data.getS_id(), 2, null, null, d.getWs_name(), d.getIs_set_watermark(), d.getVertical_cover_url(), d.getName());
        UserDBUtils.upData(userBeanDB);
    }


    private void getProtocolInfo() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put("api_type", OkUtil.GET_PROTOCOL);
            }
        }, new JsonCallback<GetProtocoBean>() {
            @Override
            public void onSuccess(Response<GetProtocoBean> response) {
                // An agreement value of "1" skips the dialog; any other value shows the agreement
                // text returned in the same response.
                if (response.body().getRs().getProtocol_isagree().equals("1")) {
                    onRoomMainActivity();
                } else {
                    show_Protocol(response.body().getRs().getWebsite_agreement());
                }
            }
        });
    }

    private void onRoomMainActivity() {
        // Starts the main screen, sends a local broadcast with the close action, then finishes
        // this screen.
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);

        Intent closeDengluActivity = new Intent("com.star.alivc.action.CloseDengluActivity");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(closeDengluActivity);
        finish();

    }

    public void show_Protocol(String websiteAgreement) {
        try {
            // dlg is kept so onClick can dismiss it; an exception while creating or showing it is
            // caught and leaves this screen as it is.
            dlg = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgProtocol", "", websiteAgreement, this, this);
            dlg.show();
        } catch (Exception e) {

        }
    }
}
