/*
 * Builds one SVAddOrEditRequest from the intent, the form and server data, then sends it on save.
 * Categories load first, and in edit mode their arrival triggers loading the video so the grid can
 * mark its category. In publish mode, a save while fileId is null runs signature, then
 * TXUGCPublish upload, then save, and the upload's file id, video URL and cover URL fill the
 * request. A later tap with fileId set goes straight to saving. One loading dialog spans the chain
 * and is hidden when a step fails or when the save finishes.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.R;
import com.star.livecloud.adapter.VideoPublishTypeAdapter;
import com.star.livecloud.bean.SVAddOrEditInfo;
import com.star.livecloud.bean.SVAddOrEditRequest;
import com.star.livecloud.bean.SVTypeInfo;
import com.star.livecloud.bean.SVUploadSignatureInfo;
import com.star.livecloud.bean.ServerDataResult;
import com.star.livecloud.bean.ShortVideoOneInfo;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.event.MessageEvent;
import com.star.livecloud.utils.OkUtil;
import com.tencent.ugc.TXUGCPublish;
import com.tencent.ugc.TXUGCPublishTypeDef;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.selrivo.base.MyBaseSwipeBackActivity;
import org.selrivo.imageview.MyGlideUtil;

/**
 * Publishes a recorded short video or edits one already published. Publish mode ("isPublish" true,
 * "outputPath", "coverPath"): get an upload signature, upload video and cover to VOD, then save
 * the video with its title, category and privacy. Edit mode ("videoId"): load the video, then save
 * the changed fields. RESULT_OK and a MessageEvent follow a successful save.
 */
public class ShortVideoPublishActivity extends MyBaseSwipeBackActivity implements View.OnClickListener {

    private BGATitleBar title;
    private ImageView ivCover;
    private EditText etTitle;
    private ImageView ivOpenSwitch;
    private VideoPublishTypeAdapter typeAdapter;
    /**
     * Backing list shared with the adapter; it is refilled in place, so the adapter always sees
     * the same list object.
     */
    private final List<SVTypeInfo> types = new ArrayList<>();

    /**
     * Read once in onCreate; it picks the title text, the cover source, whether the video is
     * fetched, whether an upload happens and the save type.
     */
    private boolean isPublish;
    private String outputPath;
    private String coverPath;
    /** The video being edited, or the new one once uploaded. */
    private final SVAddOrEditRequest request = new SVAddOrEditRequest();
    /**
     * Created only when an upload starts; onDestroy drops its listener so a late result does not
     * reach a finished screen.
     */
    private TXUGCPublish publisher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_publish);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        isPublish = getIntent().getBooleanExtra("isPublish", false);
        outputPath = getIntent().getStringExtra("outputPath");
        coverPath = getIntent().getStringExtra("coverPath");
        // Null unless passed in; save sends id only when it is set.
        request.id = getIntent().getStringExtra("videoId");

        title = (BGATitleBar) findViewById(R.id.title);
        ivCover = (ImageView) findViewById(R.id.ivCover);
        etTitle = (EditText) findViewById(R.id.etTitle);
        ivOpenSwitch = (ImageView) findViewById(R.id.ivPrivacySettingSwitch);
        RecyclerView rvType = (RecyclerView) findViewById(R.id.recycler_view);
        ivOpenSwitch.setOnClickListener(this);
        findViewById(R.id.tvSave).setOnClickListener(this);
        title.setTitleText(isPublish ? "发布视频" : "编辑视频");
        title.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                onBackPressed();
            }

            @Override
            public void onClickTitleCtv() {
            }

            @Override
            public void onClickRightCtv() {
            }

            @Override
            public void onClickRightSecondaryCtv() {
            }
        });

        // Shows four categories per row.
        rvType.setLayoutManager(new GridLayoutManager(this, 4));
        typeAdapter = new VideoPublishTypeAdapter(types);
        rvType.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the tapped category's id and classid; showType then marks the grid again.
                request.type_id = types.get(position).id;
                request.classid = types.get(position).classid;
                showType();
            }
        });
        // The switch starts from the request's default open_onoff until edit mode loads the real
        // value.
        showOpen();
        if (isPublish) {
            // In publish mode the preview is the local cover file; edit mode fills it from the
            // server in getVideo.
            Glide.with(this).load(coverPath).into(ivCover);
        }
        getTypes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (publisher != null) {
            publisher.setListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPrivacySettingSwitch:
                // Toggles between 1 and 0; any value other than 1 becomes 1.
                request.open_onoff = request.open_onoff == 1 ? 0 : 1;
                showOpen();
                break;
            case R.id.tvSave:
                // The trimmed title is kept in the request even when the checks below fail.
                request.title = etTitle.getText().toString().trim();
                if (TextUtils.isEmpty(request.title)) {
                    displayToastShort("请输入视频标题");
                } else if (TextUtils.isEmpty(request.type_id)) {
                    displayToastShort("请选择视频分类");
                } else if (isPublish && request.fileId == null) {
                    getSignature();
                } else {
                    save();
                }
                break;
        }
    }

    private void showOpen() {
        ivOpenSwitch.setImageResource(request.open_onoff == 1 ? R.drawable.live_settings_btn_switch_s_1
                : R.drawable.live_settings_btn_switch_n);
    }

    /** Marks the chosen category in the grid. */
    private void showType() {
        // Walks only the child views the RecyclerView currently holds and maps each one back to
        // its adapter position; a position outside the list, such as -1 for a view being removed,
        // stays unselected.
        RecyclerView rv = (RecyclerView) findViewById(R.id.recycler_view);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int position = rv.getChildAdapterPosition(child);
            // A category with a null id never matches, and a null type_id matches no category.
            child.setSelected(position >= 0 && position < types.size()
                    && types.get(position).id != null && types.get(position).id.equals(request.type_id));
        }
    }

    private void getTypes() {
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.GET_SHORTVIDEO_TYPE);
            }
        }, new JsonCallback<ServerDataResult<List<SVTypeInfo>>>() {
            @Override
            public void onSuccess(Response<ServerDataResult<List<SVTypeInfo>>> response) {
                // Clears before adding so a repeated call does not duplicate rows; a null list
                // leaves the grid empty.
                types.clear();
                if (response.body().data != null) {
                    types.addAll(response.body().data);
                }
                typeAdapter.notifyDataSetChanged();
                // Edit mode fetches the video only after the categories arrive, so showType has
                // categories to compare against.
                if (!isPublish) {
                    getVideo();
                }
            }
        });
    }

    private void getVideo() {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.APP_GET_ONE_SHORTVIDEO);
                params.put("id", request.id);
            }
        }, new JsonCallback<ServerDataResult<ShortVideoOneInfo>>() {
            @Override
            public void onSuccess(Response<ServerDataResult<ShortVideoOneInfo>> response) {
                ShortVideoOneInfo info = response.body().data;
                // With no data the form stays empty and the request keeps only its id.
                if (info == null) return;
                etTitle.setText(info.title);
                request.type_id = info.type_id;
                request.classid = info.classid;
                request.video_url = info.video_url;
                request.cover_url = info.cover_url;
                // Keeping the existing fileid, video_url and cover_url means save sends them back
                // unchanged and no upload happens.
                request.fileId = info.fileid;
                // Only the string "0" means off; any other value, including null, turns the switch
                // on.
                request.open_onoff = "0".equals(info.open_onoff) ? 0 : 1;
                showOpen();
                MyGlideUtil.loadByBurglarproofChain(mContext, info.cover_url, MyGlideUtil.getDefaulOptions(), ivCover);
                // Posted so showType runs on a later pass of the main thread, after the grid has
                // had a chance to lay out the rows added by notifyDataSetChanged.
                etTitle.post(new Runnable() {
                    @Override
                    public void run() {
                        showType();
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    private void getSignature() {
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.APP_GET_SIGNATURE);
            }
        }, new JsonCallback<SVUploadSignatureInfo>() {
            @Override
            public void onSuccess(Response<SVUploadSignatureInfo> response) {
                // The dialog stays open here; the upload or the save hides it.
                upload(response.body().signature);
            }

            @Override
            public void onError(Response<SVUploadSignatureInfo> response) {
                super.onError(response);
                // Only failure hides the dialog here, since success continues into the upload.
                hideLoading();
            }
        });
    }

    private void upload(String signature) {
        // Built on the application context so the uploader does not hold this activity.
        publisher = new TXUGCPublish(getApplicationContext());
        publisher.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                // A non-zero retCode is a failed upload; its descMsg is shown and nothing is
                // saved.
                if (result.retCode != 0) {
                    hideLoading();
                    displayToastShort("上传失败：" + result.descMsg);
                    return;
                }
                request.fileId = result.videoId;
                request.video_url = result.videoURL;
                request.cover_url = result.coverURL;
                save();
            }
        });
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = signature;
        param.videoPath = outputPath;
        param.coverPath = coverPath;
        // A non-zero return means the upload did not start and no listener call follows, so the
        // dialog is hidden here.
        if (publisher.publishVideo(param) != 0) {
            hideLoading();
            displayToastShort("上传失败：找不到视频文件");
        }
    }

    /** type "1" adds a new video, "2" saves an edited one (id). */
    private void save() {
        request.type = isPublish ? "1" : "2";
        showLoadingDialog();
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams params) {
                params.put(OkUtil.API_TYPE, OkUtil.APP_SHORTVIDEO_SAVE);
                // id and classid are sent only when set; the other fields are put whatever their
                // value.
                if (request.id != null) params.put("id", request.id);
                params.put("type", request.type);
                params.put("title", request.title);
                params.put("type_id", request.type_id);
                if (request.classid != null) params.put("classid", request.classid);
                params.put("open_onoff", request.open_onoff);
                params.put("fileid", request.fileId);
                params.put("video_url", request.video_url);
                params.put("cover_url", request.cover_url);
            }
        }, new JsonCallback<SVAddOrEditInfo>() {
            @Override
            public void onSuccess(Response<SVAddOrEditInfo> response) {
                if (!TextUtils.isEmpty(response.body().msg)) {
                    displayToastShort(response.body().msg);
                }
                // Posts a MessageEvent tagged with this class name to EventBus subscribers.
                EventBus.getDefault().post(new MessageEvent("ShortVideoPublishActivity", "ShortVideoPublishActivity"));
                // Returns the id that came in the intent; save does not read a new id from the
                // response.
                setResult(RESULT_OK, new Intent().putExtra("videoId", request.id));
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }
}
