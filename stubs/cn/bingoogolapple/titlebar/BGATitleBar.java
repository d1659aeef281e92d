/* Stand-in for the BGATitleBar library (not served here): a title bar with a left, title, right and
   second-right text; taps go to the Delegate. Texts and icons come from the layout attributes
   bgatitlebar_titleText, bgatitlebar_leftText, bgatitlebar_rightText, bgatitlebar_rightSecondaryText,
   bgatitlebar_leftDrawable, bgatitlebar_rightDrawable and bgatitlebar_rightSecondaryDrawable. */
package cn.bingoogolapple.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Adds four TextViews to a RelativeLayout and passes their taps to the Delegate. The library reads
 * its attributes through its declared styleable; this stub matches the attribute names directly on
 * the AttributeSet, so any value that comes only from a style is not seen. A right item with no
 * text and no right drawable is hidden, and a left item with neither text nor a left icon gets a
 * large default arrow.
 */
public class BGATitleBar extends RelativeLayout implements View.OnClickListener {
    public interface Delegate {
        void onClickLeftCtv();

        void onClickTitleCtv();

        void onClickRightCtv();

        void onClickRightSecondaryCtv();
    }

    private final TextView leftCtv;
    private final TextView titleCtv;
    private final TextView rightCtv;
    private final TextView rightSecondaryCtv;
    private Delegate delegate;

    public BGATitleBar(Context context) {
        this(context, null);
    }

    public BGATitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftCtv = addItem(ALIGN_PARENT_LEFT, 0, 15);
        rightCtv = addItem(ALIGN_PARENT_RIGHT, 0, 15);
        rightCtv.setId(View.generateViewId());
        rightSecondaryCtv = addItem(LEFT_OF, rightCtv.getId(), 15);
        titleCtv = addItem(CENTER_IN_PARENT, 0, 18);
        titleCtv.setSingleLine(true);
        if (attrs != null) {
            applyAttrs(attrs);
        }
        if (leftCtv.getText().length() == 0 && leftCtv.getCompoundDrawables()[0] == null) {
            leftCtv.setText("\u2039");
            leftCtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        }
        showIfSet(rightCtv);
        showIfSet(rightSecondaryCtv);
    }

    private TextView addItem(int rule, int anchor, int textSp) {
        TextView view = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        view.setCompoundDrawablePadding(pad / 3);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (anchor != 0) {
            lp.addRule(rule, anchor);
        } else {
            lp.addRule(rule);
        }
        if (rule == CENTER_IN_PARENT) {
            lp.height = LayoutParams.WRAP_CONTENT;
        }
        view.setOnClickListener(this);
        addView(view, lp);
        return view;
    }

    private void applyAttrs(AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            int res = attrs.getAttributeResourceValue(i, 0);
            String value = attrs.getAttributeValue(i);
            if ("bgatitlebar_titleText".equals(name)) {
                setText(titleCtv, res, value);
            } else if ("bgatitlebar_leftText".equals(name)) {
                setText(leftCtv, res, value);
            } else if ("bgatitlebar_rightText".equals(name)) {
                setText(rightCtv, res, value);
            } else if ("bgatitlebar_rightSecondaryText".equals(name)) {
                setText(rightSecondaryCtv, res, value);
            } else if ("bgatitlebar_leftDrawable".equals(name) && res != 0) {
                leftCtv.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
            } else if ("bgatitlebar_rightDrawable".equals(name) && res != 0) {
                rightCtv.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
            } else if ("bgatitlebar_rightSecondaryDrawable".equals(name) && res != 0) {
                rightSecondaryCtv.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
            }
        }
    }

    private static void setText(TextView view, int res, String value) {
        if (res != 0) {
            view.setText(res);
        } else {
            view.setText(value);
        }
    }

    private static void showIfSet(TextView view) {
        boolean set = view.getText().length() > 0 || view.getCompoundDrawables()[2] != null;
        view.setVisibility(set ? View.VISIBLE : View.GONE);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public BGATitleBar setTitleText(CharSequence text) {
        titleCtv.setText(text);
        return this;
    }

    public BGATitleBar setTitleText(int resId) {
        titleCtv.setText(resId);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (delegate == null) {
            return;
        }
        if (v == leftCtv) {
            delegate.onClickLeftCtv();
        } else if (v == titleCtv) {
            delegate.onClickTitleCtv();
        } else if (v == rightCtv) {
            delegate.onClickRightCtv();
        } else if (v == rightSecondaryCtv) {
            delegate.onClickRightSecondaryCtv();
        }
    }
}
