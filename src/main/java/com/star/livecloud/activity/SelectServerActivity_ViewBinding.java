/*
 * Binds the four views SelectServerActivity needs from its layout into that activity's fields, and
 * clears them again on unbind. The one-argument constructor searches the window's decor view. The
 * two-argument one takes any root view. After unbind the binding holds no target, so a second
 * unbind throws.
 */
package com.star.livecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.star.livecloud.R;

public class SelectServerActivity_ViewBinding implements Unbinder {

    private SelectServerActivity target;

    @UiThread
    public SelectServerActivity_ViewBinding(SelectServerActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectServerActivity_ViewBinding(SelectServerActivity target, View source)
    {
        this.target = target;
        // Each lookup is required, and the quoted field name is used in the error that the library
        // raises when the id is missing or has another view type.
        target.returnLL = Utils.findRequiredViewAsType(source, R.id.btnBack, "field \'returnLL\'", LinearLayout.class);
        target.titie = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field \'titie\'", TextView.class);
        target.rightTopLL = Utils.findRequiredViewAsType(source, R.id.loOption, "field \'rightTopLL\'", LinearLayout.class);
        target.gridview = Utils.findRequiredViewAsType(source, R.id.gvTables, "field \'gridview\'", GridView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // Copying to a local before nulling the field lets the views still be cleared while the
        // binding already reports itself as unbound.
        SelectServerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.returnLL = null;
        target.titie = null;
        target.rightTopLL = null;
        target.gridview = null;
    }
}
