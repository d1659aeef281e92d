/*
 * Tests the anchor's product pickers against the test backend. SelectProductsActivityV2 has tabs
 * of RecyclerViews in a ViewPager. The older SelectProductsActivity and SelectProducts2Activity
 * have pages of pull-to-refresh ListViews. The add and edit forms are shown as popups. Each test
 * logs in a fresh anchor with Anchor.login, seeds products, coupons and rooms straight into the
 * store, opens a picker with a live_id extra, and taps rows. It then checks both the screen
 * (linked count label, row titles, toasts) and the store. The maps the store hands back are its
 * live rows, so assertions on p, room or keep see the backend's later changes without reading
 * again. Screens that start other screens are driven by taking the next started intent, starting
 * it by hand, and returning its result with AppRunner.returnResult. Anything opened through
 * Anchor.start is destroyed by close() after each test.
 */
package com.star.livecloud.products;

import static com.star.livecloud.AppRunner.popup;
import static backend.Store.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.livecloud.AppRunner;
import com.star.livecloud.R;
import com.star.livecloud.activity.RelateAddProductActivity;
import com.star.livecloud.activity.SelectProducts2Activity;
import com.star.livecloud.activity.SelectProductsActivity;
import com.star.livecloud.activity.SelectProductsActivityV2;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.YuanBean;
import com.star.livecloud.helper.LiveRTCBodyPresenterBefore;
import com.star.livecloud.utils.AppBaseUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import javax.imageio.ImageIO;

import backend.AccountActions;
import backend.ProductActions;

/**
 * The product pickers: linking products and coupons to a room, a short video or the room about to
 * go live; the older pickers of a room being created or of an existing room; the product forms.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductPickersTest {

    static SelectProductsActivityV2 picker(String liveId, boolean shortVideo) {
        // isShortVideo is passed through as given; every test here passes false.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectProductsActivityV2.class)
                .putExtra("live_id", liveId).putExtra("isShortVideo", shortVideo);
        return AppRunner.start(i);
    }

    /** Shows tab i and returns its list once it holds n rows. */
    static RecyclerView tab(SelectProductsActivityV2 act, int i, int n) {
        ViewPager pager = act.findViewById(R.id.viewPager);
        // Waits until the pager has an adapter with more than i pages, since tabs arrive after the
        // picker's first load.
        AppRunner.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > i);
        // Switches pages without a smooth scroll, so no animation has to run.
        pager.setCurrentItem(i, false);
        // The picker installs a new adapter on each reload; getItem hands out its current page.
        AppRunner.waitFor(() -> {
            // The pager is laid out on each poll so the chosen page's fragment gets created and
            // inflated.
            Anchor.layout(pager);
            return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView() != null;
        });
        // getItem is asked again here, after the wait, so the list comes from the current adapter.
        // rows then waits for n rows; with n of 0 it returns as soon as the list has an adapter.
        return Anchor.rows(act, ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView(), n);
    }

    static String linked(SelectProductsActivityV2 act) {
        // Reads the linked-count label, whose text the tests compare whole with the count
        // included.
        return ((TextView) act.findViewById(R.id.tvRelateNum)).getText().toString();
    }

    /** Opens the add/edit form of the picker (llAdd, or a started edit), waiting for its popup. */
    static View form(Intent started) {
        RelateAddProductActivity add = AppRunner.start(started);
        // Delivers window focus by hand; the wait below ends once the popup that holds etTitle is
        // showing.
        add.onWindowFocusChanged(true);
        AppRunner.waitFor(() -> popup() != null && popup().findViewById(R.id.etTitle) != null);
        return popup();
    }

    /**
     * Goes through setText, so the form's input handling applies; in j4, for example, a typed
     * price of 12.3456 reads back as 12.34.
     */
    static void type(View form, String title, String price, String link) {
        ((EditText) form.findViewById(R.id.etTitle)).setText(title);
        ((EditText) form.findViewById(R.id.etPrice)).setText(price);
        ((EditText) form.findViewById(R.id.etLink)).setText(link);
    }

    /** Taps the cover, picks a picture in the gallery and saves the crop. */
    static void pickCover(Activity host, View cover, int color) throws Exception {
        // The name includes the colour so calls with different colours write different files.
        File img = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + color + ".jpg");
        BufferedImage b = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        // Only pixel (0, 0) takes the colour; the rest of the 120 by 120 image stays black.
        b.setRGB(0, 0, color);
        ImageIO.write(b, "jpg", img);
        cover.performClick();
        Intent pick = AppRunner.nextStarted();
        // Tapping the cover has to start an ACTION_PICK intent; otherwise the test fails here.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the picked file's URI back to host as a RESULT_OK result, as if the gallery had
        // returned it.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        Intent cropIntent = AppRunner.nextStarted();
        // The crop screen that host then starts is started for real, so its own save button
        // produces the result.
        Activity crop = AppRunner.start(cropIntent);
        Anchor.tapText(crop.getWindow().getDecorView(), "保存");
        // The crop result goes back to host through the intent that started it.
        AppRunner.returnResult(host, cropIntent, crop);
    }

    @Test
    public void j1LinksAndUnlinksProductsAndCouponsOfARoom() throws Exception {
        Anchor a = Anchor.login("f-j1-");
        String resId = a.room("直播一");
        Map<String, Object> p = ProductActions.addProduct(a.st, a.userId, "淘宝", "茶杯", "9.90", "19.90", "", "https://shop.example/1");
        Map<String, Object> c = ProductActions.addCoupon(a.st, a.userId, 1, "100", "10", -1, "2024-01-01", "2030-01-01");
        SelectProductsActivityV2 act = picker(resId, false);

        // Tab 1 holds the anchor's products and tab 2 the coupons.
        RecyclerView products = tab(act, 1, 1);
        Anchor.tap(products, 0, R.id.chooseLayout);
        // Each link waits for the label, since the link call goes to the backend before the count
        // changes.
        AppRunner.waitFor(() -> linked(act).equals("已关联1"));
        RecyclerView coupons = tab(act, 2, 1);
        Anchor.tap(coupons, 0, R.id.chooseLayout);
        AppRunner.waitFor(() -> linked(act).equals("已关联2"));
        Map<String, Object> room = a.st.findFirst("rooms", m -> resId.equals(m.get("res_id")));
        // Links are stored on the room as one comma list in linking order: the product id, then
        // the coupon's cid, for example "5,3".
        assertEquals(p.get("id") + "," + c.get("cid"), room.get("maibei_ids"));

        // Tapping the same row again unlinks it; tab() is called again because a reload may have
        // replaced the adapter.
        Anchor.tap(tab(act, 1, 1), 0, R.id.chooseLayout);
        AppRunner.waitFor(() -> linked(act).equals("已关联1"));
        AppRunner.waitToast("取消关联成功");
        // After the product is unlinked, only the coupon's cid is left in the list.
        assertEquals(String.valueOf(c.get("cid")), room.get("maibei_ids"));

        act.findViewById(R.id.btnBack).performClick();
        // Back returns RESULT_OK with the room's res_id as live_id.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(resId, shadowOf(act).getResultIntent().getStringExtra("live_id"));
    }

    @Test
    public void j2PicksProductsLocallyBeforeGoingLive() throws Exception {
        Anchor a = Anchor.login("f-j2-");
        Map<String, Object> p = ProductActions.addProduct(a.st, a.userId, "淘宝", "台灯", "59", "99", "", "https://shop.example/3");
        // Clears the app-wide local product list so picks from an earlier test don't count here.
        AppBaseUtils.getInstance().localProductList.clear();
        // A live_id of "0" means no room exists yet: picks are kept locally, and getProductStr
        // reports them as an id list.
        SelectProductsActivityV2 act = picker("0", false);
        Anchor.tap(tab(act, 1, 1), 0, R.id.chooseLayout);
        AppRunner.waitFor(() -> linked(act).equals("已关联1"));
        assertEquals(String.valueOf(p.get("id")), LiveRTCBodyPresenterBefore.getProductStr());
        // No room's link list gained the product, so nothing was sent to a room.
        assertTrue(a.st.find("rooms", m -> String.valueOf(m.get("maibei_ids")).contains(String.valueOf(p.get("id")))).isEmpty());

        // A second picker for live_id "0" reads the same local list, so its row comes up already
        // linked (is_link "1").
        SelectProductsActivityV2 again = picker("0", false);
        RecyclerView rows = tab(again, 1, 1);
        AppRunner.waitFor(() -> linked(again).equals("已关联1"));
        assertEquals("1", ((ProductBean) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(0)).getIs_link());
        Anchor.tap(rows, 0, R.id.chooseLayout);
        // Unlinking locally updates the label right away, with no wait for a reply.
        assertEquals("已关联0", linked(again));
        assertEquals("", LiveRTCBodyPresenterBefore.getProductStr());
    }

    @Test
    public void j4AddsAnExternalLinkProduct() throws Exception {
        Anchor a = Anchor.login("f-j4-");
        SelectProductsActivityV2 act = picker(a.room("直播四"), false);
        // With n of 0 this only waits for tab 0's list to get an adapter, so the add button is
        // ready.
        tab(act, 0, 0);
        act.findViewById(R.id.llAdd).performClick();
        // llAdd starts a separate RelateAddProductActivity; form() starts that intent by hand.
        Intent started = AppRunner.nextStarted();
        View form = form(started);
        type(form, "手工商品", "12.3456", "https://shop.example/own");
        // The price is cut to two decimals as it is typed: 12.3456 becomes 12.34, not 12.35.
        assertEquals("12.34", ((EditText) form.findViewById(R.id.etPrice)).getText().toString());
        // The popup's context is the form activity, which also receives the picture results.
        RelateAddProductActivity add = (RelateAddProductActivity) ((View) form).getContext();
        pickCover(add, form.findViewById(R.id.ivCover), Color.RED);
        form.findViewById(R.id.llSave).performClick();
        AppRunner.waitFor(add::isFinishing);
        AppRunner.waitToast("添加成功");
        Map<String, Object> p = a.st.findFirst("products", x -> "手工商品".equals(x.get("pname")));
        // Products added from the form are stored with type "2", the same type ownProduct writes.
        assertEquals("2", p.get("type"));
        // The cover is uploaded, so the stored img is a backend files URL.
        assertTrue(String.valueOf(p.get("img")).startsWith(a.backend.url() + "/files/"));

        // Returning the form's result to the picker makes it reload tab 0, which the poll below
        // waits for.
        AppRunner.returnResult(act, started, add);
        AppRunner.waitFor(() -> "手工商品".equals(Anchor.text(tab(act, 0, 0), 0, R.id.tv_title_product_activity)));
    }

    @Test
    public void j5EditsAndDeletesAnOwnProduct() throws Exception {
        Anchor a = Anchor.login("f-j5-");
        // Two own products, where p is added before q.
        Map<String, Object> p = a.ownProduct("旧名字");
        Map<String, Object> q = a.ownProduct("要删掉");
        SelectProductsActivityV2 act = picker(a.room("直播五"), false);
        // Rows come newest first, so row 1 is p and row 0 is q.
        RecyclerView own = tab(act, 0, 2);
        Anchor.tap(own, 1, R.id.iv_more_corse_adapter);
        // The edit entry of the row's more-popup starts the same form activity, with this product
        // in its intent.
        popup().findViewById(R.id.tv_edit_more_popuwindow).performClick();
        Intent edit = AppRunner.nextStarted();
        View form = form(edit);
        EditText title = form.findViewById(R.id.etTitle);
        assertEquals("旧名字", title.getText().toString());
        ImageView cover = form.findViewById(R.id.ivCover);
        // The edit form loads the stored cover asynchronously; saving waits for it, because the
        // form refuses a save with no picture.
        AppRunner.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        title.setText("新名字");
        form.findViewById(R.id.llSave).performClick();
        Activity add = (Activity) form.getContext();
        AppRunner.waitFor(add::isFinishing);
        // The stored row itself is renamed, not a copy.
        assertEquals("新名字", p.get("pname"));
        AppRunner.returnResult(act, edit, add);
        // Polls tab() each time, since the reload after the result can swap the adapter.
        AppRunner.waitFor(() -> "新名字".equals(Anchor.text(tab(act, 0, 2), 1, R.id.tv_title_product_activity)));

        Anchor.tap(tab(act, 0, 2), 0, R.id.iv_more_corse_adapter);
        // Deleting goes straight from the more-popup, with no form.
        popup().findViewById(R.id.tv_delete_more_popuwindow).performClick();
        AppRunner.waitToast("删除成功");
        assertEquals(null, a.st.get("products", (Long) q.get("id")));
        // With q gone, tab 0 holds one row, and the renamed p now sits at row 0.
        AppRunner.waitFor(() -> "新名字".equals(Anchor.text(tab(act, 0, 1), 0, R.id.tv_title_product_activity)));
    }

    @Test
    public void listsPageByTwentyAndSearchByName() throws Exception {
        Anchor a = Anchor.login("f-page-");
        // 25 products, more than one page, with number 7 given a distinct name for the search.
        for (int i = 1; i <= 25; i++) {
            ProductActions.addProduct(a.st, a.userId, "拼多多", (i == 7 ? "水杯" : "商品") + i, "1", "2", "", "https://s.example/" + i);
        }
        SelectProductsActivityV2 act = picker(a.room("分页"), false);
        RecyclerView rows = tab(act, 1, 20);
        // The first page brings 20 rows; the tall probe layout shows the end of the list, so the
        // next page may already have followed.
        int first = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size();
        // Either 20 or all 25 rows are accepted here, depending on whether the second page has
        // already loaded.
        assertTrue(first == 20 || first == 25);
        // Scrolling to the last row and laying out again on each poll triggers loading of the next
        // page.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppRunner.waitFor(() -> {
            Anchor.layout(rows);
            return ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 25;
        });
        ((EditText) ((View) rows.getParent().getParent()).findViewById(R.id.etSearch)).setText("水杯");
        AppRunner.waitFor(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1);
        // Only "水杯7" contains the search text, so a single row remains.
        assertEquals("水杯7", Anchor.text(rows, 0, R.id.tv_title_product_activity));
    }

    @Test
    public void aFailedLinkLeavesTheRowUnlinked() throws Exception {
        Anchor a = Anchor.login("f-fail-");
        // A room that belongs to another anchor, so the backend refuses the link.
        Map<String, Object> other = AccountActions.addAnchor(a.st, "f-other-" + System.nanoTime(), "pw");
        Map<String, Object> room = a.st.insert("rooms", map("user_id", other.get("user_id"), "title", "别人的直播", "maibei_ids", ""));
        String othersRoom = String.valueOf(room.get("id"));
        // res_id is set to the room's id, the same way Anchor.room does.
        room.put("res_id", othersRoom);
        ProductActions.addProduct(a.st, a.userId, "淘宝", "杯子", "1", "2", "", "https://s.example/c");
        SelectProductsActivityV2 act = picker(othersRoom, false);
        RecyclerView rows = tab(act, 1, 1);
        Anchor.tap(rows, 0, R.id.chooseLayout);
        // The backend's error reaches the user as a toast.
        AppRunner.waitToast("该用户下不存在此直播");
        // After the failure, the row's is_link stays "0", the label stays at 0, and the room's
        // list stays empty.
        assertEquals("0", ((ProductBean) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(0)).getIs_link());
        assertEquals("已关联0", linked(act));
        assertEquals("", room.get("maibei_ids"));
    }

    @Test
    public void addFormNeedsTitleCoverAndAnHttpLink() throws Exception {
        Anchor a = Anchor.login("f-form-");
        SelectProductsActivityV2 act = picker(a.room("直播"), false);
        act.findViewById(R.id.llAdd).performClick();
        View form = form(AppRunner.nextStarted());
        View save = form.findViewById(R.id.llSave);
        // Saving is checked field by field, one toast per try: first the name, then the picture,
        // then the link, then its scheme.
        save.performClick();
        assertEquals("请输入商品名称", Anchor.toast());
        type(form, "无图", "1", "");
        save.performClick();
        assertEquals("请上传商品图片", Anchor.toast());
        pickCover((Activity) form.getContext(), form.findViewById(R.id.ivCover), Color.BLUE);
        save.performClick();
        assertEquals("请输入商品链接", Anchor.toast());
        type(form, "无图", "1", "ftp://shop.example/x");
        save.performClick();
        assertEquals("链接需以http://或https://开头", Anchor.toast());
        // None of the failed saves wrote a product for this anchor.
        assertTrue(a.st.find("products", x -> a.userId.equals(x.get("user_id"))).isEmpty());
    }

    static <T extends Activity> T open(Class<T> type, String liveId, String chosen) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("live_id", liveId);
        // The extra carries the ids already chosen, and is added only when there are some.
        if (chosen != null) i.putExtra("RELATE_PRODUCTS_ID", chosen);
        // Started through Anchor.start so close() can destroy it after the test.
        return Anchor.start(i);
    }

    @After
    public void close() {
        // Destroys the screens in reverse order of starting, whether the test passed or failed.
        Anchor.destroy();
    }

    /** Page i of the picker, once its list holds n rows. */
    static View page(FragmentActivity act, int i, int n) {
        ViewPager pager = act.findViewById(R.id.pager);
        pager.setCurrentItem(i, false);
        Anchor.layout(pager);
        // instantiateItem returns the fragment the adapter already holds for page i, after the
        // layout above has created it.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        // Waits until the page has a view and its list counts at least n rows.
        AppRunner.waitFor(() -> f.getView() != null && count(f.getView()) >= n);
        return f.getView();
    }

    static ListView list(View page) {
        return ((PullToRefreshListView) page.findViewById(R.id.lvList)).getRefreshableView();
    }

    static int count(View page) {
        ListView l = list(page);
        // Header and footer rows (the pull-to-refresh list adds its own) are left out; with no
        // adapter the count is 0.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Row i as the list draws it. */
    static View row(View page, int i) {
        ListView l = list(page);
        // Passing no convertView makes the adapter build a fresh row on each call, offset past the
        // header rows; clicks on it run the listeners the adapter sets.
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
        // Local picks are kept in LitePal's ProductBean table; emptying it first keeps earlier
        // tests out of this one.
        LitePal.deleteAll(ProductBean.class);
        Map<String, Object> p1 = ProductActions.addProduct(a.st, a.userId, "淘宝", "一号", "1", "2", "", "https://s.example/1");
        Map<String, Object> p2 = ProductActions.addProduct(a.st, a.userId, "淘宝", "二号", "1", "2", "", "https://s.example/2");
        Map<String, Object> p3 = ProductActions.addProduct(a.st, a.userId, "淘宝", "三号", "1", "2", "", "https://s.example/3");

        SelectProductsActivity first = open(SelectProductsActivity.class, "", null);
        // With no chosen ids, page 0 lists all three products, newest first.
        View pick = page(first, 0, 3);
        assertEquals("三号", title(pick, 0));
        row(pick, 0).findViewById(R.id.iv_choose_product_adapter).performClick();
        row(pick, 1).findViewById(R.id.iv_choose_product_adapter).performClick();
        pick.findViewById(R.id.llBtn).performClick();
        assertTrue(first.isFinishing());
        // The two picks come back as "id3,id2", in the order they were tapped.
        assertEquals(id(p3) + "," + id(p2), result(first));

        // Reopening with that list leaves only the unpicked product on page 0.
        SelectProductsActivity second = open(SelectProductsActivity.class, "", result(first));
        pick = page(second, 0, 1);
        assertEquals(1, count(pick));
        row(pick, 0).findViewById(R.id.iv_choose_product_adapter).performClick();
        pick.findViewById(R.id.llBtn).performClick();
        // The new pick is appended after the earlier ones, giving "id3,id2,id1".
        assertEquals(id(p3) + "," + id(p2) + "," + id(p1), result(second));

        SelectProductsActivity third = open(SelectProductsActivity.class, "", result(second));
        // Page 1 holds the three chosen products; tapping row 1 (p2) unpicks it, leaving
        // "id3,id1".
        View chosen = page(third, 1, 3);
        row(chosen, 1).findViewById(R.id.iv_choose_product_adapter).performClick();
        chosen.findViewById(R.id.llBtn).performClick();
        assertEquals(id(p3) + "," + id(p1), result(third));
        assertEquals(2, count(chosen));
        assertEquals("一号", title(chosen, 1));
        // The local table now holds exactly the two products still chosen.
        assertEquals(2, LitePal.findAll(ProductBean.class).size());
    }

    static void fill(View form, String title, String link) {
        ((EditText) form.findViewById(R.id.etTitle)).setText(title);
        ((EditText) form.findViewById(R.id.etLink)).setText(link);
    }

    @Test
    public void j8AddsAndFiltersProductsInTheRoomPicker() throws Exception {
        Anchor a = Anchor.login("f-j8-");
        ProductActions.addProduct(a.st, a.userId, "京东", "京东货", "1", "2", "", "https://s.example/j");
        ProductActions.addProduct(a.st, a.userId, "淘宝", "淘宝货", "1", "2", "", "https://s.example/t");
        // Unlike the V2 picker, this one takes a real room res_id and opens on pages of ListViews.
        SelectProducts2Activity act = open(SelectProducts2Activity.class, a.room("八"), null);
        View page = page(act, 0, 2);

        page.findViewById(R.id.llAdd).performClick();
        // Here the add form is a popup on the picker itself, not a separate activity.
        View add = popup();
        fill(add, "自己的", "https://s.example/own");
        pickCover(act, add.findViewById(R.id.ivCover), Color.GREEN);
        add.findViewById(R.id.llSave).performClick();
        // The new product is listed first, so page 0 grows from 2 rows to 3.
        AppRunner.waitFor(() -> count(page) == 3);
        assertEquals("自己的", title(page, 0));
        assertTrue(String.valueOf(a.st.findFirst("products", x -> "自己的".equals(x.get("pname"))).get("img")).contains("/files/"));

        page.findViewById(R.id.llAdd).performClick();
        // The same popup view is reused for the second add; no picture is picked this time, so the
        // save is refused.
        fill(add, "没选图", "https://s.example/none");
        add.findViewById(R.id.llSave).performClick();
        assertEquals("请上传商品图片", Anchor.toast());
        assertNull(a.st.findFirst("products", x -> "没选图".equals(x.get("pname"))));

        page.findViewById(R.id.ll_yuan_relateproduct_fragment).performClick();
        AppRunner.waitFor(() -> popup().findViewById(R.id.lv_main_chooseyuan_popuwindow) != null);
        ListView sources = popup().findViewById(R.id.lv_main_chooseyuan_popuwindow);
        // Finds the source by its customer name, since its position in the source list isn't
        // fixed.
        int jd = 0;
        while (!"京东".equals(((YuanBean) sources.getAdapter().getItem(jd)).getCustomer_name())) jd++;
        // Passing a null view to performItemClick is enough for the source list's item listener.
        sources.performItemClick(null, jd, jd);
        // The filter applies only after the search button is tapped.
        page.findViewById(R.id.tv_search_relateproduct_fragment).performClick();
        AppRunner.waitFor(() -> count(page) == 1);
        assertEquals("京东货", title(page, 0));
    }

    @Test
    public void localEditAndDeleteUseTheServerId() throws Exception {
        Anchor a = Anchor.login("f-local-");
        LitePal.deleteAll(ProductBean.class);
        // A linked-shop product, plus two own products; newest first, so the page lists "删掉的",
        // then "留着改", then "占位".
        ProductActions.addProduct(a.st, a.userId, "淘宝", "占位", "1", "2", "", "https://s.example/x");
        Map<String, Object> keep = a.ownProduct("留着改");
        Map<String, Object> gone = a.ownProduct("删掉的");
        SelectProductsActivity first = open(SelectProductsActivity.class, "", null);
        View pick = page(first, 0, 3);
        row(pick, 0).findViewById(R.id.iv_choose_product_adapter).performClick();
        row(pick, 1).findViewById(R.id.iv_choose_product_adapter).performClick();
        // Rows 0 and 1 become local picks, listed by server id in the result extra.
        pick.findViewById(R.id.llBtn).performClick();

        SelectProductsActivity second = open(SelectProductsActivity.class, "", result(first));
        // Page 1 shows only the two chosen own products, with "删掉的" at row 0 and "留着改" at row 1.
        View chosen = page(second, 1, 2);
        assertEquals("删掉的", title(chosen, 0));
        row(chosen, 1).findViewById(R.id.iv_more_corse_adapter).performClick();
        popup().findViewById(R.id.tv_edit_more_popuwindow).performClick();
        View edit = popup();
        AppRunner.waitFor(() -> ((ImageView) edit.findViewById(R.id.ivCover)).getDrawable() instanceof BitmapDrawable);
        ((EditText) edit.findViewById(R.id.etTitle)).setText("改好了");
        edit.findViewById(R.id.llSave).performClick();
        // The backend row keep was renamed, so the edit of a local pick used the server id.
        AppRunner.waitFor(() -> "改好了".equals(keep.get("pname")));

        row(chosen, 0).findViewById(R.id.iv_more_corse_adapter).performClick();
        popup().findViewById(R.id.tv_delete_more_popuwindow).performClick();
        AppRunner.waitFor(() -> count(chosen) == 1);
        // Deleting a local pick also removes the server row.
        assertNull(a.st.get("products", (Long) gone.get("id")));
        // One local entry is left: the edited product.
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
        // Tapping row 0 of the unlinked page links the newest product, p2, to the room right away.
        row(unlinked, 0).findViewById(R.id.iv_choose_product_adapter).performClick();
        AppRunner.waitFor(() -> count(unlinked) == 1);
        // The room's list now holds only p2's id.
        assertEquals(id(p2), room.get("maibei_ids"));
        View linked = page(act, 1, 1);
        assertEquals("乙", title(linked, 0));
        // On the linked page, the same button unlinks, which empties the room's list.
        row(linked, 0).findViewById(R.id.iv_choose_product_adapter).performClick();
        AppRunner.waitFor(() -> count(linked) == 0);
        assertEquals("", room.get("maibei_ids"));

        // llCurrent on page 0 links every product listed there, so the room ends with two ids and
        // page 1 with two rows.
        page(act, 0, 2).findViewById(R.id.llCurrent).performClick();
        AppRunner.waitFor(() -> String.valueOf(room.get("maibei_ids")).split(",").length == 2);
        AppRunner.waitFor(() -> count(page(act, 1, 2)) == 2);
    }
}
