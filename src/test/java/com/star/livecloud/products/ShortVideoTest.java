package com.star.livecloud.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.MainActivity;
import com.star.livecloud.activity.SelectProductsActivityV2;
import com.star.livecloud.demo.ActionFenxiangActivity;
import com.star.livecloud.fragment.ShortVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.ProductActions;

/** The anchor's short videos: the list and its filters, shelf actions, sharing, playing, editing, recording. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    /** The home screen switched to the short-video tab; its list once it holds n rows. */
    static RecyclerView videos(MainActivity main, int n) {
        main.findViewById(R.id.ll_short_video).performClick();
        AppRunner.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(ShortVideoFragment.TAG) != null);
        View root = main.getSupportFragmentManager().findFragmentByTag(ShortVideoFragment.TAG).getView();
        return Anchor.rows(main, root, n);
    }

    static int count(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w.getContentView();
    }

    @Test
    public void j10ListsOwnVideosAndFiltersThem() throws Exception {
        Anchor a = Anchor.login("f-j10-");
        a.video("公开已发布");
        Map<String, Object> draft = a.video("私密草稿");
        draft.put("sv_status", 0);
        draft.put("open_onoff", "0");
        MainActivity main = AppRunner.start(a.main);
        RecyclerView list = videos(main, 2);
        assertEquals("私密草稿", Anchor.text(list, 0, R.id.tv_title));
        assertEquals("草稿", Anchor.text(list, 0, R.id.tvStatus));
        assertEquals("已发布", Anchor.text(list, 1, R.id.tvStatus));

        main.getSupportFragmentManager().findFragmentByTag(ShortVideoFragment.TAG).getView().findViewById(R.id.loOption).performClick();
        AppRunner.waitFor(() -> Anchor.find(popup(), "教育") != null);
        Anchor.tapText(popup(), "已发布");
        Anchor.tapText(popup(), "公开");
        popup().findViewById(R.id.tv_finish).performClick();
        AppRunner.waitFor(() -> count(list) == 1);
        assertEquals("公开已发布", Anchor.text(Anchor.rows(main, list, 1), 0, R.id.tv_title));
    }

    @Test
    public void j11TakesAVideoOffTheShelfPutsItBackAndDeletesIt() throws Exception {
        Anchor a = Anchor.login("f-j11-");
        Map<String, Object> v = a.video("上下架");
        MainActivity main = AppRunner.start(a.main);
        RecyclerView list = videos(main, 1);

        Anchor.tapText(list, "下架");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        AppRunner.waitFor(() -> "下架".equals(Anchor.text(list, 0, R.id.tvStatus)));
        assertEquals(6, v.get("sv_status"));
        Anchor.tapText(list, "发布");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        AppRunner.waitFor(() -> "已发布".equals(Anchor.text(list, 0, R.id.tvStatus)));
        Anchor.tapText(list, "删除");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_twosimple_dialog).performClick();
        AppRunner.waitFor(() -> count(list) == 0);
        assertEquals("删除成功", Anchor.toast());
        assertEquals(null, a.st.get("videos", (Long) v.get("id")));
    }

    @Test
    public void j12SharesAVideoFromTheList() throws Exception {
        Anchor a = Anchor.login("f-j12-");
        Map<String, Object> v = a.video("分享我");
        MainActivity main = AppRunner.start(a.main);
        Anchor.tapText(videos(main, 1), "分享");
        Intent share = AppRunner.nextStarted();
        assertEquals(ActionFenxiangActivity.class.getName(), share.getComponent().getClassName());
        ActionFenxiangActivity sheet = AppRunner.start(share);
        cn.sharesdk.framework.ShareSDK.clearShares();
        sheet.findViewById(R.id.llWechat).performClick();
        AppRunner.waitFor(sheet::isFinishing);
        cn.sharesdk.framework.ShareSDK.Share s = cn.sharesdk.framework.ShareSDK.getShares().get(0);
        assertEquals("Wechat", s.platform);
        assertEquals("分享我", s.params.getTitle());
        assertEquals(v.get("qrcode_url"), s.params.getUrl());
    }

    @Test
    public void j3LinksProductsToAVideo() throws Exception {
        Anchor a = Anchor.login("f-j3-");
        Map<String, Object> v = a.video("带货");
        Map<String, Object> p = ProductActions.addProduct(a.st, a.userId, "京东", "耳机", "99", "199", "", "https://shop.example/2");
        MainActivity main = AppRunner.start(a.main);
        Anchor.tapText(videos(main, 1), "宝贝");
        SelectProductsActivityV2 picker = AppRunner.follow();
        RecyclerView products = LinkProductsTest.tab(picker, 1, 1);
        Anchor.tap(products, 0, R.id.chooseLayout);
        AppRunner.waitFor(() -> LinkProductsTest.linked(picker).equals("已关联1"));
        assertEquals(String.valueOf(p.get("id")), v.get("maibei_ids"));
    }
}
