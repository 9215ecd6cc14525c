/*
 * Builds rule views and keeps a first-in, first-out pool of RuleConfigItemView instances for
 * reuse. The single instance is created lazily, and on creation it fills the pool with ten views
 * built from the shared application context. A screen takes item views with createConfigView. When
 * it is done with a container, it hands them back through cacheItemViews, which finds them through
 * the tags that getDisplayView sets. Image and panel views are built fresh on each call and are
 * never pooled.
 */
package com.galmevo.lnkg2.ui.rule;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.tools.Log;

import java.util.LinkedList;

public class DevRuleFactory {
    //默认创建数量
    private final static int DEF_CREATE_SIZE = 10;

    /**
     * Declared volatile so that the double-checked locking in getFactory cannot hand another
     * thread a partly built instance.
     */
    private static volatile DevRuleFactory sFactory;

    private LinkedList<RuleConfigItemView> mCacheItemViews = new
            LinkedList<RuleConfigItemView>();

    private DevRuleFactory() {
        initCacheItemViews(ShareData.sAppContext);
    }

    public static DevRuleFactory getFactory() {
        if(sFactory == null) {
            synchronized (DevRuleFactory.class) {
                if(sFactory == null) {
                    sFactory = new DevRuleFactory();
                }
            }
        }
        return sFactory;
    }

    private void initCacheItemViews(Context ctx) {
        RuleConfigItemView view;
        //默认创建10个备用
        for (int i = 0; i < DEF_CREATE_SIZE; i++) {
            view = new RuleConfigItemView(ctx);
            view.setCacheState(true);
            // Entering the cache state clears the bind flag, so each prefilled view binds on its
            // first getDisplayView.
            mCacheItemViews.offer(view);
        }
    }

    public void cacheItemViews(LinearLayout viewContainer) {
        int childCount = viewContainer.getChildCount();
        RuleConfigItemView itemView;
        for (int i = 0; i < childCount; i++) {
            View view = viewContainer.getChildAt(i);
            Object tag = view.getTag();
            // Children that were not returned by a RuleConfigItemView's getDisplayView carry no
            // such tag, so they are only removed and not pooled.
            if(!(tag instanceof RuleConfigItemView)) continue;

            itemView = (RuleConfigItemView)tag;
            itemView.setCacheState(true);
            // A pooled view drops its listener, which holds the page that set it.
            itemView.setOnClickListener(null, true);
            mCacheItemViews.offer(itemView);
        }
        // All children must be detached before a pooled root can be added to another parent, since
        // an Android view can have only one parent.
        viewContainer.removeAllViews();
    }

    /**
     * Takes the pool head, or builds a new view with ctx when the pool is empty. A reused view
     * keeps its previous icon, description and config item but no listener, so the caller must set
     * them again.
     */
    public @NonNull RuleConfigItemView createConfigView(@NonNull Context ctx) {
        Log.Tools.d("cache item size : %d.", mCacheItemViews.size());

        RuleConfigItemView pollItem = mCacheItemViews.poll();
        if(pollItem == null) {//无缓存View
            pollItem = new RuleConfigItemView(ctx.getApplicationContext());
        }

        // Leaving the cache state keeps mHasBind as it was reset on pooling, so the caller's next
        // getDisplayView rebinds with the data the caller sets.
        pollItem.setCacheState(false);
        return pollItem;
    }

    public @NonNull  AbsDevRuleView createImageView(@NonNull Context ctx,
                                                    @DrawableRes int drawbleRid, @NonNull String desc) {
        ImageRuleView imgRuleView = new ImageRuleView(ctx);
        imgRuleView.setIconRid(drawbleRid);
        imgRuleView.setConfigDesc(desc);
        return imgRuleView;
    }

    public @NonNull AbsDevRuleView createImageView(@NonNull Context ctx,
                                                   @NonNull String mbUrl, @NonNull String desc) {
        ImageRuleView imgRuleView = new ImageRuleView(ctx);
        imgRuleView.setIconPath(mbUrl);
        imgRuleView.setConfigDesc(desc);
        return imgRuleView;
    }

    public @NonNull AbsDevRuleView createPanelView(@NonNull Context ctx,
                                                   int initValue, @NonNull String desc) {
        PanelRuleView panelView = new PanelRuleView(ctx).setInitData(initValue);
        panelView.setConfigDesc(desc);
        return panelView;
    }

}
