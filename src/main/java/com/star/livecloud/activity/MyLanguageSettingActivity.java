/*
 * Shows a list of eleven language labels, highlights the row matching the language code stored on
 * the user record, and asks for confirmation when a row is tapped. Confirming maps the tapped
 * row's label text to a Locale and a short code, applies the Locale to the app resources,
 * broadcasts a refresh action and writes the code into the user record. That stored code is what
 * the adapter reads back to choose the highlighted row, so the list and the dialog share state
 * through the user record. Touch dispatch is overridden so that pressing outside a focused
 * EditText hides the soft keyboard. Labels flow from arrObjectItems into AdpObjectList, and the
 * shared dialog field lets both dialog buttons dismiss the dialog.
 */
package com.star.livecloud.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.livecloud.R;
import com.star.livecloud.bean.UserBeanDB;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.utils.LanguageUtils;

/**
 * 界面语言切换
 */
public class MyLanguageSettingActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Holds the most recent confirmation dialog. Each row tap replaces it, and both dialog buttons
     * dismiss through this field rather than through the dialog argument their callbacks receive.
     */
    public AlertDialog dialog;
    private AdpObjectList adpObjectList = null;
    private PullToRefreshListView lvList;
    /**
     * Display labels in list order. The adapter reads this same list, and the confirm handler
     * compares the tapped text against hard-coded labels, so a resource string must equal one of
     * those labels for its row to pick a matching locale.
     */
    private ArrayList<String> arrObjectItems = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_language_setting);
        // The order of these adds is the row order on screen.
        arrObjectItems.add(getString(R.string.activity_language_chineseSim));
        arrObjectItems.add(getString(R.string.activity_language_chineseTra));
        arrObjectItems.add(getString(R.string.activity_language_englishUS));
        arrObjectItems.add(getString(R.string.activity_language_korean));
        arrObjectItems.add(getString(R.string.activity_language_japanese));
        arrObjectItems.add(getString(R.string.activity_language_thai));
        arrObjectItems.add(getString(R.string.activity_language_spanish));
        arrObjectItems.add(getString(R.string.activity_language_german));
        arrObjectItems.add(getString(R.string.activity_language_italian));
        arrObjectItems.add(getString(R.string.activity_language_russian));
        arrObjectItems.add(getString(R.string.activity_language_malay));
        // The current resource locale is read here only for the log line below.
        Locale locale = getResources().getConfiguration().locale;
        Log.i("iiiii",locale.getLanguage() + locale.getCountry());



        // Items are added before initView, so the adapter sees the full list on its first layout.
        initView();
    }

    private void initView() {
        ///////////////////////////////初始化titilebar/////////////////////////////
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvTitle)).setText(getText(R.string.activity_language_setting));
        // INVISIBLE hides the option area but keeps its space in the title bar, unlike GONE.
        findViewById(R.id.loOption).setVisibility(View.INVISIBLE);
        ///////////////////////////////初始化listview/////////////////////////////
        adpObjectList = new AdpObjectList(mContext, arrObjectItems);
        lvList = (PullToRefreshListView) findViewById(R.id.lvList);
        // Lets the list scroll while its refresh indicator is showing.
        lvList.setScrollingWhileRefreshingEnabled(true);
        lvList.setAdapter(adpObjectList);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN runs the keyboard check. It runs before super, so the keyboard is
        // hidden whichever view then receives the press.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isShouldHideInput returns false for a null view.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached when no view in the window consumed a non-down event. This is the same
        // window-then-onTouchEvent path the base dispatch takes.
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * rectangle in window coordinates. The bounds are strict, so a touch exactly on an edge counts
     * as outside. Example: an EditText at (100,200) sized 300x80 gives right 400 and bottom 280. A
     * touch at (50,250) is outside and returns true; a touch at (150,250) is inside and returns
     * false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0}; //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom); //点击的是输入框区域，保留点击EditText的事件
        }
        return false;
    }

    /**
     * Caches a row's views plus their original text colors and tick visibility, so a recycled row
     * that was highlighted can be restored.
     */
    public class ViewHolder {
        TextView tvLanguageName = null;
        ImageView ivTick = null;
        ColorStateList defaultNameColors = null;
        int defaultTickVisibility;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack: {
                finish();
                break;
            }
        }
    }

    /**
     * 数组对象的适配器(语言)
     */
    public class AdpObjectList extends BaseAdapter {
        /**
         * Keeps a reference to the list passed in, so getCount and getItem reflect that same list.
         */
        private ArrayList<?> arrListItem;

        public AdpObjectList(Context mContext, ArrayList<?> arrListItem) {
            this.arrListItem = arrListItem;
        }

        @Override
        public int getCount() {
            return arrListItem.size();
        }

        @Override
        public Object getItem(int position) {
            return arrListItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates only when no recycled view is offered. A fresh row's holder records its
            // default color and visibility before any highlighting touches them.
            if (view == null) {
                LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = factory.inflate(R.layout.list_item_language, null);
                holder = new ViewHolder();
                holder.tvLanguageName = (TextView) view.findViewById(R.id.tvLanguageName);
                holder.ivTick = (ImageView) view.findViewById(R.id.ivTick);
                // Captured at inflate time so the else branch below can undo the green highlight
                // on a reused row.
                holder.defaultNameColors = holder.tvLanguageName.getTextColors();
                holder.defaultTickVisibility = holder.ivTick.getVisibility();
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //初始化赋值(带默认选中功能)
            String strObject = arrListItem.get(position).toString();
            holder.tvLanguageName.setText(strObject);
            // A row is highlighted when the full name that LanguageUtils gives for the stored
            // language code equals this row's label.
            if (strObject.equals(LanguageUtils.getLanguageFullName(UserDBUtils.getUserDB().getLanguage()))) {
                int color = getResources().getColor(R.color.green1);
                ((TextView) view.findViewById(R.id.tvLanguageName)).setTextColor(color);
                view.findViewById(R.id.ivTick).setVisibility(View.VISIBLE);
            } else {
                holder.tvLanguageName.setTextColor(holder.defaultNameColors);
                // Both properties are reset because a recycled row may have been the highlighted
                // one last time it was bound.
                holder.ivTick.setVisibility(holder.defaultTickVisibility);
            }
            // The listener is set again on every bind. It reads the language from the tapped row's
            // text rather than from the position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String lang;
                    final TextView tvLang = (TextView) v.findViewById(R.id.tvLanguageName);
                    lang = tvLang.getText().toString();
                    dialog = new AlertDialog.Builder(MyLanguageSettingActivity.this)
                            .setPositiveButton(getString(R.string.lbl_enter), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String langCode  = "";
                                    DisplayMetrics dm = getResources().getDisplayMetrics();
                                    Configuration config = getResources().getConfiguration();
                                    // Defaulting to English means a label matching no case still
                                    // applies Locale.ENGLISH, while langCode stays empty.
                                    config.locale = Locale.ENGLISH;
                                    switch (lang) {
                                        case "English":
                                            //切换为英文
                                            config.locale = Locale.ENGLISH;
                                            langCode = "en";
                                            break;
                                        case "简体中文":
                                            //切换为中文
                                            config.locale = Locale.SIMPLIFIED_CHINESE;
                                            langCode = "zh-hans";
                                            break;
                                        case "繁體中文":
                                            //切换为中文
                                            config.locale = Locale.TRADITIONAL_CHINESE;
                                            langCode = "zh-hant";
                                            break;
                                        case "한글":
                                            //切换为韩文
                                            config.locale = Locale.KOREAN;
                                            langCode = "ko";
                                            break;
                                        case "日本語":
                                            //切换为日文
                                            config.locale = Locale.JAPANESE;
                                            langCode = "ja";
                                            break;
                                        case "ไทย":
                                            //切换泰文
                                            config.locale = new Locale("th", "TH");
                                            langCode = "th";
                                            break;
                                        case "русский язык":
                                            //切换为俄文
                                            config.locale = new Locale("ru", "RU");
                                            langCode = "ru";
                                            break;
                                        case "El español":
                                            //切换为西班牙文
                                            config.locale=new Locale("es", "ES");
                                            langCode = "es";
                                            break;
                                        case "Deutsch":
                                            //切换为德文
                                            config.locale= Locale.GERMAN;
                                            langCode = "de";
                                            break;
                                        case "Italiano":
                                            //切换为意大利文
                                            config.locale= Locale.ITALIAN;
                                            langCode = "it";
                                            break;
                                        case "Malaysia":
                                            //切换为米来西亚文
                                            config.locale=new Locale("ms","LATN");
                                            langCode = "ms";
                                            break;
                                    }
                                    // Changes the configuration of the app resources. Views that
                                    // are already inflated keep their old text, which is why a
                                    // refresh broadcast follows.
                                    getResources().updateConfiguration(config, dm); //页面更改语言
                                    //切換語言后刷新當前activity
                                    Intent intent = new Intent("BROADCAST_REFRESH_ACTIVITY");
                                    sendBroadcast(intent);
                                    //更改數據庫語言
                                    UserBeanDB userBeanDB = new UserBeanDB();
                                    userBeanDB.setLanguage(langCode);
                                    UserDBUtils.upData(userBeanDB);

                                    // The dialog is closed only after the locale, broadcast and
                                    // database update are all done.
                                    MyLanguageSettingActivity.this.dialog.dismiss();
                                }
                            }).setNegativeButton(getText(R.string.lbl_cancle), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyLanguageSettingActivity.this.dialog.dismiss();
                                }
                            }).setTitle(getString(R.string.activity_language_text1) + " " + lang + " "+ getString(R.string.activity_language_text2))
                            .create();
                    dialog.show();
                }
            });
            return view;
        }
    }
}
