/*
 * Shows a course introduction in a RecyclerView with a padded text header. Once the host activity
 * exists, the course named by its "id" extra is fetched. The reply's brief_info_json is parsed
 * into a head text and content rows. The header shows that head text, or the plain brief intro
 * when it is empty, and the rows fill the adapter.
 */
package com.star.livecloud.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.star.livecloud.adapter.IntroductionAdapter;
import com.star.livecloud.bean.CourseDataBean;
import com.star.livecloud.bean.CurriculumBean;
import com.star.livecloud.bean.IntroductionBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import org.selrivo.base.MyBaseFragment;

/**
 * The introduction page of a course home: the head text and the text-and-picture rows of the
 * course's brief_info_json, or its plain brief intro when there are none. The course is the one
 * in the host screen's "id" extra.
 */
public class CatalogFragment extends MyBaseFragment {

    private IntroductionAdapter adapter;
    private TextView headView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new IntroductionAdapter();
        headView = new TextView(inflater.getContext());
        // 12dp converted to pixels for the screen density, e.g. 36 px at density 3.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        headView.setPadding(pad, pad, pad, pad);
        adapter.addHeaderView(headView);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing extra leaves id null, and that null is still put into the request.
        final String id = getActivity().getIntent().getStringExtra("id");
        OkUtil.postAnchor(this, new OkUtil.BasetParams() {
            @Override
            public void setHttpParams(HttpParams httpParams) {
                httpParams.put(OkUtil.API_TYPE, OkUtil.GET_COURSE_DATA);
                httpParams.put("user_id", UserDBUtils.getUserDB().getUserIdx());
                httpParams.put("id", id);
            }
        }, new JsonCallback<CurriculumBean>() {
            @Override
            public void onSuccess(Response<CurriculumBean> response) {
                // Nothing is shown when the reply has no course_data.
                if (adapter != null && response.body().getCourse_data() != null) {
                    show(response.body().getCourse_data());
                }
            }
        });
    }

    private void show(CourseDataBean data) {
        IntroductionBean intro = null;
        Object json = data.getBrief_info_json();
        try {
            Gson gson = new Gson();
            // brief_info_json may arrive as a JSON string or as an already parsed object. The
            // object is written back to JSON and read again so Gson can map it onto
            // IntroductionBean.
            if (json instanceof String) {
                intro = gson.fromJson((String) json, IntroductionBean.class);
            } else if (json != null) {
                intro = gson.fromJson(gson.toJson(json), IntroductionBean.class);
            }
        } catch (Exception e) {
            // Any parse failure falls back to the plain brief intro with no rows.
            intro = null;
        }
        // Example: head_content "" and brief_intro "About" shows "About"; if both are empty, the
        // header is hidden.
        String head = intro != null && !TextUtils.isEmpty(intro.getHead_content())
                ? intro.getHead_content() : data.getBrief_intro();
        headView.setText(head == null ? "" : head);
        headView.setVisibility(TextUtils.isEmpty(head) ? View.GONE : View.VISIBLE);
        adapter.setNewData(intro == null ? null : intro.getContents());
    }
}
