/*
 * Keeps a back stack of child fragments and shows one at a time in R.id.content with a fade. add
 * shows a fragment and pushes it. back drops top entries that are the one already shown, shows
 * whatever is then on top, and returns it, or null when the stack empties. mOldFragment tracks the
 * visible child and is shared by both paths and by result forwarding.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.intelligent.R;

import java.util.Vector;

public class MainTabFragment extends BaseFragment {

    /**
     * Pushed only by add and popped only in back, so the same fragment may appear more than once.
     */
    private Vector<Fragment> stack = new Vector<Fragment>();
    private Fragment mOldFragment;

    @SuppressLint({"InflateParams", "HandlerLeak"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    public synchronized void add(Fragment fragment) {
        addContentLayout(fragment);
        stack.add(fragment);
    }

    /**
     * Example: with stack [A, B] and B shown, the loop drops B, stops at A, shows A and returns
     * it, leaving [A].
     */
    public synchronized Fragment back() {
        Fragment fragment;
        while (true) {
            fragment = stack.isEmpty() ? null : stack.lastElement();
            if (fragment == null || fragment != mOldFragment)
                break;
            stack.removeElement(fragment);
        }

        if (fragment != null)
            addContentLayout(fragment);
        return fragment;
    }

    private void addContentLayout(Fragment fragment) {
        if (mOldFragment == fragment)
            return;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_fade_in, R.anim.anim_fade_out);
        // MyRoomFragment instances are only hidden, so they stay attached and can be shown again;
        // any other previous fragment is removed.
        if (mOldFragment != null && mOldFragment.isAdded()) {
            if (mOldFragment instanceof MyRoomFragment) {
                transaction.hide(mOldFragment);
            } else {
                transaction.remove(mOldFragment);
            }
        }

        // Set before commit so the next call compares against the newly chosen fragment.
        mOldFragment = fragment;
        if (fragment.isAdded()) {
            if (fragment.isHidden()) {
                transaction.show(fragment);
            } else {
                transaction.show(fragment);
            }
        } else {
            transaction.add(R.id.content, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        transaction.commit();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are passed on, and only to the child currently shown.
        if (Activity.RESULT_OK == resultCode && mOldFragment != null) {
            mOldFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
