/*
 * A base fragment that starts activities and reports lifecycle events to JPush. The gotoActivity
 * overloads all end in one of two builders: one copies a Bundle into the Intent, the other stores
 * a single Serializable under the _entity key. Both builders add any given intent flags and then
 * call startActivity.
 */
package com.privaria.certification.certification.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import java.io.Serializable;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseFragment extends SupportFragment {
    /**
     * The extra key for the Serializable entity; the receiving activity has to read the extra with
     * this same string.
     */
    protected String _entity = "_entity";

    protected void gotoActivity(Class<? extends Activity> cls, Bundle args) {
        // Passing null as the varargs array means no flags are added, because the builder skips a
        // null array.
        gotoActivity(cls, args, null);
    }

    protected void gotoActivity(Class<? extends Activity> cls, Bundle args, int... flags) {
        Intent intent = new Intent(getActivity(), cls);
        if (args != null)
            intent.putExtras(args);
        if (flags != null && flags.length > 0) {
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }
        startActivity(intent);
    }

    protected <T extends Serializable> void gotoActivity(Class<?> cls, T entity, int... flags) {
        Intent intent = new Intent(getActivity(), cls);
        if (entity != null)
            intent.putExtra(_entity, entity);
        if (flags != null && flags.length > 0) {
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }
        startActivity(intent);
    }

    protected void gotoActivity(Class<?> cls, int... flags) {
        // The cast picks the Serializable builder with no entity, so only flags are applied.
        gotoActivity(cls, (Serializable) null, flags);
    }

    protected void gotoActivity(Class<?> cls) {
        // The int[] cast picks the flags overload; without it, a bare null would match both the
        // int... and the Serializable overloads.
        gotoActivity(cls, (int[]) null);
    }

    protected <T extends Serializable> void gotoActivity(Class<?> cls, T entity) {
        gotoActivity(cls, entity, (int[]) null);
    }





    //极光推送
    @Override
    public void onResume() {
        // JPush is told before the superclass resumes, and likewise before it pauses in onPause.
        JPushInterface.onResume(getContext());
        super.onResume();
    }

    @Override
    public void onPause() {
        JPushInterface.onPause(getContext());
        super.onPause();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
