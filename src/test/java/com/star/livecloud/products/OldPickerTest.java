package com.star.livecloud.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.SelectProducts2Activity;
import com.star.livecloud.activity.SelectProductsActivity;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.YuanBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.ProductActions;

/** The older pickers: choosing products for a room being created (kept locally) or for an existing room. */
@RunWith(RobolectricTestRunner.class)
public class OldPickerTest {

    static <T extends Activity> T open(Class<T> type, String liveId, String chosen) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("live_id", liveId);
        if (chosen != null) i.putExtra("RELATE_PRODUCTS_ID", chosen);
        return Anchor.start(i);
    }

    @After
    public void close() {
        Anchor.destroy();
    }

    /** Page i of the picker, once its list holds n rows. */
    static View page(FragmentActivity act, int i, int n) {
        ViewPager pager = act.findViewById(R.id.pager);
        pager.setCurrentItem(i, false);
        Anchor.layout(pager);
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        AppRunner.waitFor(() -> f.getView() != null && count(f.getView()) >= n);
        return f.getView();
    }

    static ListView list(View page) {
        return ((PullToRefreshListView) page.findViewById(R.id.lvList)).getRefreshableView();
    }

    static int count(View page) {
        ListView l = list(page);
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Row i as the list draws it. */
    static View row(View page, int i) {
        ListView l = list(page);
        return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
    }

    static String title(View page, int i) {
        return ((TextView) row(page, i).findViewById(R.id.tv_title_product_activity)).getText().toString();
    }

    static String result(Activity a) {
        return shadowOf(a).getResultIntent().getStringExtra("RELATE_PRODUCTS_ID");
    }

    static String id(Map<String, Object> row) {
        return String.valueOf(row.get("id"));
    }

    @Test
    public void j6KeepsThePicksOfARoomBeingCreated() throws Exception {
        Anchor a = Anchor.login("f-j6-");
        LitePal.deleteAll(ProductBean.class);
        Map<String, Object> p1 = ProductActions.addProduct(a.st, a.userId, "淘宝", "一号", "1", "2", "", "https://s.example/1");
        Map<String, Object> p2 = ProductActions.addProduct(a.st, a.userId, "淘宝", "二号", "1", "2", "", "https://s.example/2");
        Map<String, Object> p3 = ProductActions.addProduct(a.st, a.userId, "淘宝", "三号", "1", "2", "", "https://s.example/3");

        SelectProductsActivity first = open(SelectProductsActivity.class, "", null);
        View pick = page(first, 0, 3);
        assertEquals("三号", title(pick, 0));
        row(pick, 0).findViewById(R.id.iv_choose_product_adapter).performClick();
        row(pick, 1).findViewById(R.id.iv_choose_product_adapter).performClick();
        pick.findViewById(R.id.llBtn).performClick();
        assertTrue(first.isFinishing());
        assertEquals(id(p3) + "," + id(p2), result(first));

        SelectProductsActivity second = open(SelectProductsActivity.class, "", result(first));
        pick = page(second, 0, 1);
        assertEquals(1, count(pick));
        row(pick, 0).findViewById(R.id.iv_choose_product_adapter).performClick();
        pick.findViewById(R.id.llBtn).performClick();
        assertEquals(id(p3) + "," + id(p2) + "," + id(p1), result(second));

        SelectProductsActivity third = open(SelectProductsActivity.class, "", result(second));
        View chosen = page(third, 1, 3);
        row(chosen, 1).findViewById(R.id.iv_choose_product_adapter).performClick();
        chosen.findViewById(R.id.llBtn).performClick();
        assertEquals(id(p3) + "," + id(p1), result(third));
        assertEquals(2, count(chosen));
        assertEquals("一号", title(chosen, 1));
        assertEquals(2, LitePal.findAll(ProductBean.class).size());
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void form(View form, String title, String link) {
        ((EditText) form.findViewById(R.id.etTitle)).setText(title);
        ((EditText) form.findViewById(R.id.etLink)).setText(link);
    }

    @Test
    public void j8AddsAndFiltersProductsInTheRoomPicker() throws Exception {
        Anchor a = Anchor.login("f-j8-");
        ProductActions.addProduct(a.st, a.userId, "京东", "京东货", "1", "2", "", "https://s.example/j");
        ProductActions.addProduct(a.st, a.userId, "淘宝", "淘宝货", "1", "2", "", "https://s.example/t");
        SelectProducts2Activity act = open(SelectProducts2Activity.class, a.room("八"), null);
        View page = page(act, 0, 2);

        page.findViewById(R.id.llAdd).performClick();
        View add = popup();
        form(add, "自己的", "https://s.example/own");
        LinkProductsTest.pickCover(act, add.findViewById(R.id.ivCover), Color.GREEN);
        add.findViewById(R.id.llSave).performClick();
        AppRunner.waitFor(() -> count(page) == 3);
        assertEquals("自己的", title(page, 0));
        assertTrue(String.valueOf(a.st.findFirst("products", x -> "自己的".equals(x.get("pname"))).get("img")).contains("/files/"));

        page.findViewById(R.id.llAdd).performClick();
        form(add, "没选图", "https://s.example/none");
        add.findViewById(R.id.llSave).performClick();
        assertEquals("请上传商品图片", Anchor.toast());
        assertNull(a.st.findFirst("products", x -> "没选图".equals(x.get("pname"))));

        page.findViewById(R.id.ll_yuan_relateproduct_fragment).performClick();
        AppRunner.waitFor(() -> popup().findViewById(R.id.lv_main_chooseyuan_popuwindow) != null);
        ListView sources = popup().findViewById(R.id.lv_main_chooseyuan_popuwindow);
        int jd = 0;
        while (!"京东".equals(((YuanBean) sources.getAdapter().getItem(jd)).getCustomer_name())) jd++;
        sources.performItemClick(null, jd, jd);
        page.findViewById(R.id.tv_search_relateproduct_fragment).performClick();
        AppRunner.waitFor(() -> count(page) == 1);
        assertEquals("京东货", title(page, 0));
    }

    @Test
    public void localEditAndDeleteUseTheServerId() throws Exception {
        Anchor a = Anchor.login("f-local-");
        LitePal.deleteAll(ProductBean.class);
        ProductActions.addProduct(a.st, a.userId, "淘宝", "占位", "1", "2", "", "https://s.example/x");
        Map<String, Object> keep = a.ownProduct("留着改");
        Map<String, Object> gone = a.ownProduct("删掉的");
        SelectProductsActivity first = open(SelectProductsActivity.class, "", null);
        View pick = page(first, 0, 3);
        row(pick, 0).findViewById(R.id.iv_choose_product_adapter).performClick();
        row(pick, 1).findViewById(R.id.iv_choose_product_adapter).performClick();
        pick.findViewById(R.id.llBtn).performClick();

        SelectProductsActivity second = open(SelectProductsActivity.class, "", result(first));
        View chosen = page(second, 1, 2);
        assertEquals("删掉的", title(chosen, 0));
        row(chosen, 1).findViewById(R.id.iv_more_corse_adapter).performClick();
        popup().findViewById(R.id.tv_edit_more_popuwindow).performClick();
        View edit = popup();
        AppRunner.waitFor(() -> ((ImageView) edit.findViewById(R.id.ivCover)).getDrawable() instanceof BitmapDrawable);
        ((EditText) edit.findViewById(R.id.etTitle)).setText("改好了");
        edit.findViewById(R.id.llSave).performClick();
        AppRunner.waitFor(() -> "改好了".equals(keep.get("pname")));

        row(chosen, 0).findViewById(R.id.iv_more_corse_adapter).performClick();
        popup().findViewById(R.id.tv_delete_more_popuwindow).performClick();
        AppRunner.waitFor(() -> count(chosen) == 1);
        assertNull(a.st.get("products", (Long) gone.get("id")));
        assertEquals(1, LitePal.findAll(ProductBean.class).size());
    }

    @Test
    public void j7LinksAndUnlinksProductsOfAnExistingRoom() throws Exception {
        Anchor a = Anchor.login("f-j7-");
        String resId = a.room("已有直播");
        Map<String, Object> p1 = ProductActions.addProduct(a.st, a.userId, "京东", "甲", "1", "2", "", "https://s.example/a");
        Map<String, Object> p2 = ProductActions.addProduct(a.st, a.userId, "京东", "乙", "1", "2", "", "https://s.example/b");
        Map<String, Object> room = a.st.findFirst("rooms", m -> resId.equals(m.get("res_id")));
        SelectProducts2Activity act = open(SelectProducts2Activity.class, resId, null);

        View unlinked = page(act, 0, 2);
        row(unlinked, 0).findViewById(R.id.iv_choose_product_adapter).performClick();
        AppRunner.waitFor(() -> count(unlinked) == 1);
        assertEquals(id(p2), room.get("maibei_ids"));
        View linked = page(act, 1, 1);
        assertEquals("乙", title(linked, 0));
        row(linked, 0).findViewById(R.id.iv_choose_product_adapter).performClick();
        AppRunner.waitFor(() -> count(linked) == 0);
        assertEquals("", room.get("maibei_ids"));

        page(act, 0, 2).findViewById(R.id.llCurrent).performClick();
        AppRunner.waitFor(() -> String.valueOf(room.get("maibei_ids")).split(",").length == 2);
        AppRunner.waitFor(() -> count(page(act, 1, 2)) == 2);
    }
}
